/*
 * Extends MediaItem with album, camera, rotation and bucket-order fields, each a plain getter and
 * setter pair. It also adds audio-tag setters that write into those same fields instead of fields
 * of their own: duration goes to albumId, track to rotation, year to bucketOrder, artist to
 * albumName, album to albumPath and title to cameraModel. For example, setDuration(215) makes
 * getAlbumId() return 215. Each field therefore holds either the album value or the audio value,
 * and whichever setter runs last wins.
 */
package app.media.model;

public class ExtendedMediaItem extends MediaItem {
    private String albumPath;
    private String albumName;
    private int albumId;
    private String cameraModel;
    private int rotation;
    private int bucketOrder;

    public String getAlbumPath() {
        return this.albumPath;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public String getCameraModel() {
        return this.cameraModel;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getBucketOrder() {
        return this.bucketOrder;
    }

    public void setAlbumPath(String newPath) {
        this.albumPath = newPath;
    }

    public void setAlbumName(String newName) {
        this.albumName = newName;
    }

    public void setAlbumId(int newId) {
        this.albumId = newId;
    }

    public void setCameraModel(String newCameraModel) {
        this.cameraModel = newCameraModel;
    }

    public void setRotation(int newRotation) {
        this.rotation = newRotation;
    }

    public void setBucketOrder(int bucketOrder) {
        this.bucketOrder = bucketOrder;
    }

    // Audio tags, stored where StorageProtoMapper.toAudioFileInfo reads them.

    public void setDuration(int duration) {
        setAlbumId(duration);
    }

    public void setTrack(int track) {
        setRotation(track);
    }

    public void setYear(int year) {
        setBucketOrder(year);
    }

    public void setArtist(String artist) {
        setAlbumName(artist);
    }

    public void setAlbum(String album) {
        setAlbumPath(album);
    }

    public void setTitle(String title) {
        setCameraModel(title);
    }
}
