package app.content.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The document types the media library lists: office files, PDF and plain text formats.
 */
public class DefaultContentSource implements ContentSource {
    private final Map<String, String> mimeTypes = new LinkedHashMap<>();

    public DefaultContentSource() {
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("odt", "application/vnd.oasis.opendocument.text");
        mimeTypes.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
        mimeTypes.put("odp", "application/vnd.oasis.opendocument.presentation");
        mimeTypes.put("rtf", "application/rtf");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("csv", "text/csv");
    }

    @Override
    public Iterable<String> getNames() {
        return mimeTypes.keySet();
    }

    @Override
    public String resolve(String name) {
        return mimeTypes.get(name);
    }
}
