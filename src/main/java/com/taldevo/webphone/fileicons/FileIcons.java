package com.taldevo.webphone.fileicons;

import androidx.annotation.NonNull;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.proto.rpc.services.media_type.MediaType;
import com.taldevo.webphone.feed.model.FeedItem;

import app.media.model.MediaKind;

import java.util.HashMap;
import java.util.Map;

/**
 * File icon and mime-types collection and resolver
 */
public class FileIcons {

    public static final String MIME_ANY = "*/*";
    public static final String TEXT_TYPE = "text";
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";
    public static final String AUDIO_TYPE = "audio";

    public static final String PDF_MIME = "application/pdf";
    /**
     * The office types are prefixes of the full MIME strings; startsWith in getFileIcon still
     * matches the longer full types.
     */
    public static final String DOCX_MIME = "application/vnd.openxmlformats-officedocument.wordprocessingml";
    public static final String DOC_MIME = "application/msword";

    public static final String XLSX_MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml";
    public static final String XLS_MIME = "application/vnd.ms-excel";

    public static final String PPTX_MIME = "application/vnd.openxmlformats-officedocument.presentationml";
    public static final String PPT_MIME = "application/vnd.ms-powerpoint";

    private static final Map<String, Integer> ICON_BY_MIME;

    static {
        // Keys are matched as prefixes in HashMap order, which is unspecified. No key may be a
        // prefix of another, or the icon picked would depend on iteration order.
        ICON_BY_MIME = new HashMap<String, Integer>();
        ICON_BY_MIME.put(IMAGE_TYPE, R.drawable.file_image_icon);
        ICON_BY_MIME.put(VIDEO_TYPE, R.drawable.play_video);
        ICON_BY_MIME.put(AUDIO_TYPE, R.drawable.icon_sound_file);

        // fixed for specific applications
        ICON_BY_MIME.put(PDF_MIME, R.drawable.ic_app_pdf_file);
        ICON_BY_MIME.put(DOCX_MIME, R.drawable.ic_app_docx_file);
        ICON_BY_MIME.put(DOC_MIME, R.drawable.ic_app_docx_file);
        ICON_BY_MIME.put(XLSX_MIME, R.drawable.ic_app_xls_file);
        ICON_BY_MIME.put(XLS_MIME, R.drawable.ic_app_xls_file);
        ICON_BY_MIME.put(PPTX_MIME, R.drawable.ic_app_ppt_file);
        ICON_BY_MIME.put(PPT_MIME, R.drawable.ic_app_ppt_file);
    }

    /**
     * Get best icon resources for specified {@code mimeType}
     * @param mimeType input mimetype string
     * @return best matching icon resource
     */
    public static int getFileIcon(String mimeType) {
        if (mimeType == null) {
            return R.drawable.file_generic;
        }

        Integer icon = null;

        // The first key that is a prefix of mimeType wins; "image/png" matches IMAGE_TYPE.
        for (String key : ICON_BY_MIME.keySet()) {
            if (mimeType.startsWith(key)) {
                icon = ICON_BY_MIME.get(key);
                break;
            }
        }

        // Unmatched types, such as "application/zip", fall back to the generic icon.
        return !(icon == null) ? icon : R.drawable.file_generic;
    }

    /**
     * Get special content type for specified {@code mimeType}
     * @param mimeType input mimetype
     * @return special content type for input mimetype
     * @see FeedItem.ContentType2
     */
    public static FeedItem.ContentType2 getFileType(String mimeType) {
        if (mimeType == null) {
            return FeedItem.ContentType2.FILE_GENERIC;
        }

        // Only the top-level type is checked, so every "application/..." type, office files
        // included, is FILE_GENERIC.
        if (mimeType.startsWith(IMAGE_TYPE)) {
            return FeedItem.ContentType2.FILE_IMAGE;
        }

        if (mimeType.startsWith(VIDEO_TYPE)) {
            return FeedItem.ContentType2.FILE_VIDEO;
        }

        if (mimeType.startsWith(AUDIO_TYPE)) {
            return FeedItem.ContentType2.FILE_AUDIO;
        }

        return FeedItem.ContentType2.FILE_GENERIC;
    }

    /**
     * Get Proto {@link MediaType} object from special {@link FeedItem.ContentType2}
     * @param type content type as defined in {@link FeedItem}
     * @return MediaType protocol object as defined in MediaType.proto
     */
    public static MediaType getMediaType(@NonNull FeedItem.ContentType2 type) {
        // A null type throws NullPointerException at the switch, as with any enum switch in Java.
        switch (type) {
            case FILE_IMAGE:
                return MediaType.Image;
            case FILE_VIDEO:
                return MediaType.Video;
            case FILE_AUDIO:
                return MediaType.Audio;
            case FILE_GENERIC:
            // Any other ContentType2 value is also treated as a document.
            default:
                return MediaType.Document;
        }
    }

    /**
     * Get MediaKind object from special {@link FeedItem.ContentType2}
     * @param type content type as defined in {@link FeedItem}
     * @return MediaKind object
     */

    public static MediaKind getMediaCategory(@NonNull FeedItem.ContentType2 type) {
        switch (type) {
            case FILE_IMAGE:
                return MediaKind.PHOTO;
            case FILE_VIDEO:
                return MediaKind.VIDEO;
            case FILE_AUDIO:
                return MediaKind.AUDIO;
            case FILE_GENERIC:
            // Any other ContentType2 value is also treated as a document.
            default:
                return MediaKind.DOCUMENT;
        }
    }
}
