package app.content.utils;

/**
 * A set of file extensions and the MIME type of each.
 */
public interface ContentSource {
    /**
     * Extensions without the dot, e.g. "pdf".
     */
    Iterable<String> getNames();

    /**
     * MIME type of the extension, e.g. "application/pdf" for "pdf".
     */
    String resolve(String name);
}
