package app.media.model;

/**
 * Kinds of stored media. DefaultMediaRepository indexes its caches by ordinal, so the five kinds
 * it loads (PHOTO to ALBUM) must stay first.
 */
public enum MediaKind {
    PHOTO,
    VIDEO,
    AUDIO,
    DOCUMENT,
    ALBUM,
    MMS_ATTACHMENT,
    VIDEO_PREVIEW
}
