package app.core.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for finally blocks.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream, if there is one, and ignores a failure to close: the caller has already
     * handled the error that matters, or finished its work.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing useful can be done about a failed close here.
        }
    }
}
