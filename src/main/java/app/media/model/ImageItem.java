/*
 * Adds image metadata to MediaItem as plain ints with getters and setters: orientation, ISO and
 * aperture. An orientation of 0 makes MediaThumbnailProvider skip rotating the photo's thumbnail.
 */
package app.media.model;

public class ImageItem extends MediaItem {
    private int orientation;
    private int iso;
    private int aperture;

    public int getIso() {
        return this.iso;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getAperture() {
        return this.aperture;
    }

    public void setIso(int newIso) {
        this.iso = newIso;
    }

    public void setOrientation(int newOrientation) {
        this.orientation = newOrientation;
    }

    public void setAperture(int newAperture) {
        this.aperture = newAperture;
    }
}
