/*
 * Base for all media models: plain accessors for id, uri, pixel size, path, name and date added,
 * plus setters that reuse those fields for query values and a name setter that falls back to the
 * file path. Each reused field has a single slot, so a generic setter and its alias overwrite each
 * other; for example, setSize(4096) followed by setDateAdded(0) leaves getDateAdded() at 0.
 */
package app.media.model;

import app.log.Logger;
import app.util.IdValidator;

public abstract class MediaItem {
    private static final String TAG = "e";

    private int id;
    private String uri;
    private int width;
    private int height;
    private String path;
    private String name;
    private long dateAdded;

    public String getUri() {
        return this.uri;
    }

    public int getWidth() {
        return this.width;
    }

    public int getId() {
        return this.id;
    }

    public int getHeight() {
        return this.height;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public void setUri(String newUri) {
        this.uri = newUri;
    }

    public void setWidth(int newWidth) {
        this.width = newWidth;
    }

    public void setId(int newId) {
        this.id = newId;
    }

    public void setHeight(int newHeight) {
        this.height = newHeight;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    // uses the given name, or the last path segment when the name is empty
    public void setNameOrPath(String name, String path, int id) {
        if (!IdValidator.isEmpty(name)) {
            setName(name);
            return;
        }

        // With an empty name and no path, the name is set to "" and not left unset.
        if (path == null || path.isEmpty()) {
            Logger.error(TAG, "setNameOrPath: file id=" + id + " has empty name and path!");
            setName("");
            return;
        }

        // This is the index just after the last slash, or 0 when there is none:
        // "/sdcard/DCIM/a.jpg" gives the start of "a.jpg", and "a.jpg" alone gives 0, keeping the
        // whole string.
        int position = path.lastIndexOf("/") + 1;
        // A path ending in a slash, such as "/sdcard/DCIM/", leaves nothing after it, so the name
        // becomes empty.
        if (position == path.length()) {
            Logger.warn(TAG, "setNameOrPath: file id=" + id + " has empty name, but couldn't extract from path: " + path);
            setName("");
            return;
        }

        Logger.warn(TAG, "setNameOrPath: file id=" + id + " has empty name, using path instead: " + path);
        setName(path.substring(path.lastIndexOf("/") + 1));
    }

    public void setPath(String newPath) {
        this.path = newPath;
    }

    public void setDateAdded(long newDateAdded) {
        this.dateAdded = newDateAdded;
    }

    // The readers (StorageProtoMapper, the repository's month grouping, the album sort) take the
    // bucket from uri, the creation date from width, the modification date from height and the
    // size from dateAdded, so the query results are stored there.

    public void setFile(String name, String path, int id) {
        // The name is resolved from the raw path before the path itself is stored, and the path is
        // kept even when it supplied the name.
        setNameOrPath(name, path, id);
        setPath(path);
    }

    public void setCategory(String category) {
        setUri(category);
    }

    public void setCreatedAt(int createdAt) {
        setWidth(createdAt);
    }

    public void setModifiedAt(int modifiedAt) {
        setHeight(modifiedAt);
    }

    public void setSize(long size) {
        setDateAdded(size);
    }
}
