package app.media.model;

/**
 * A MediaStore bucket: its id, title and the number of photos and videos in it.
 */
public class Album2 extends MediaItem {
    private int itemCount;
    private final String title;

    public Album2(int itemCount, String title) {
        this.itemCount = itemCount;
        this.title = title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getTitle() {
        return title;
    }
}
