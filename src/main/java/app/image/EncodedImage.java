package app.image;

/**
 * An image kept in its encoded form (e.g. a contact photo as JPEG), ready to be sent or decoded.
 */
public class EncodedImage {

    public enum ImageFormat {
        JPEG
    }

    public final byte[] bytes;
    public final ImageFormat format;

    public EncodedImage(byte[] bytes, ImageFormat format) {
        this.bytes = bytes;
        this.format = format;
    }
}
