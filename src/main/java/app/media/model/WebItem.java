package app.media.model;

/**
 * Media item that also keeps its source URL, stored as given.
 */
public class WebItem extends MediaItem {
    private String sourceUrl;

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setSourceUrl(String value) {
        this.sourceUrl = value;
    }

    // StorageProtoMapper.toDocumentFileInfo sends the source URL as the MIME type.
    public void setMimeType(String mimeType) {
        setSourceUrl(mimeType);
    }
}
