package core.platform.intents;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.util.FileNameUtils;

/**
 * Builders for the intents that hand content or links to other apps.
 */
public final class IntentUtils {

    private static final String ANY_TYPE = "*/*";

    private IntentUtils() {
    }

    /**
     * Lets the user pick one openable file of the given MIME type.
     */
    public static Intent createFilePickerIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * Sends plain text to the app the user picks; the subject is used by mail-like apps.
     */
    public static Intent createShareIntent(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Opens the content uri in a viewer chosen by the MIME type of the file's extension, with read
     * access granted to that viewer.
     */
    public static Intent createFileIntent(String path, Uri uri) {
        String mimeType = null;
        String extension = FileNameUtils.getExtension(path);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : ANY_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
