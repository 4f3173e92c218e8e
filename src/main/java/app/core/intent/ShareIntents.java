package app.core.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that offer content to other apps.
 */
public final class ShareIntents {

    private ShareIntents() {
    }

    /**
     * The system share sheet for one file, with read access granted to the app the user picks.
     */
    public static Intent createShareIntent(String mimeType, Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType != null ? mimeType : "*/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(send, null);
    }
}
