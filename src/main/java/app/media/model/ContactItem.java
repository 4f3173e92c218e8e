package app.media.model;

/**
 * Media item that also keeps a contact lookup key, stored as given.
 */
public class ContactItem extends MediaItem {
    private String lookupKey;

    public String getLookupKey() {
        return this.lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }
}
