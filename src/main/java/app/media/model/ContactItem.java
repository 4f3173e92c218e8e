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

    public void setFileName(String fileName) {
        setName(fileName);
    }

    // An MMS attachment keeps its content type in the lookup key.
    public void setMimeType(String mimeType) {
        setLookupKey(mimeType);
    }
}
