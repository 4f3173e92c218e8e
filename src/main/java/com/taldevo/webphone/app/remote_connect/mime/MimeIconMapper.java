/*
 * Maps a MIME type string to a drawable resource id by matching its top-level prefix (image, video
 * or application) against a table filled once in the static initializer, and falls back to the
 * document icon when none matches. The private constructor leaves INSTANCE as the only way to
 * reach the mapper.
 */
package com.taldevo.webphone.app.remote_connect.mime;

import com.taldevo.alienware.mobileconnectng.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MimeIconMapper
{
    private static final String MIME_TYPE_IMAGE_PREFIX = "image";
    private static final String MIME_TYPE_VIDEO_PREFIX = "video";
    private static final String MIME_TYPE_APPLICATION_PREFIX = "application";
    public static final MimeIconMapper INSTANCE;
    private static final Map<String, Integer> RESOURCE_TYPE_MAP;

    static {
        INSTANCE = new MimeIconMapper();
        RESOURCE_TYPE_MAP = new HashMap<String, Integer>();
        MimeIconMapper.RESOURCE_TYPE_MAP.put(MIME_TYPE_IMAGE_PREFIX, R.drawable.ic_london_mime_image);
        MimeIconMapper.RESOURCE_TYPE_MAP.put(MIME_TYPE_VIDEO_PREFIX, R.drawable.ic_london_mime_video);
        MimeIconMapper.RESOURCE_TYPE_MAP.put(MIME_TYPE_APPLICATION_PREFIX, R.drawable.ic_london_mime_doc);
    }

    private MimeIconMapper() {
    }

    /**
     * Checks every key in the table. No key is a prefix of another, so at most one can match, and
     * HashMap iteration order does not change the result. For example, "video/mp4" yields the
     * video icon and "text/plain" keeps the fallback. A null mimeType throws NullPointerException
     * at the startsWith call.
     */
    public final int getIconForMimeType(String mimeType) {
        final Iterator<String> iterator = MimeIconMapper.RESOURCE_TYPE_MAP.keySet().iterator();
        // Falls back to the document icon when no prefix matches
        int n = R.drawable.ic_london_mime_doc;
        while (iterator.hasNext()) {
            final String s = iterator.next();
            Object resourceType = n;
            if (mimeType.startsWith(s)) {
                resourceType = MimeIconMapper.RESOURCE_TYPE_MAP.get(s);
                int intValue;
                if (resourceType == null) {
                    intValue = n;
                }
                else {
                    intValue = (int)resourceType;
                }
                resourceType = intValue;
            }
            n = (int)resourceType;
        }
        return n;
    }
}
