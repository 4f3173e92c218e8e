package app.media.model;

/**
 * Layout of a photo or video as shown: taller than wide (or square) is PORTRAIT.
 */
public enum AssetLayoutItem {
    PORTRAIT,
    LANDSCAPE
}
