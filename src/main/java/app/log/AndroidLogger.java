/*
 * Logger sink that passes each call straight to android.util.Log at the matching priority with tag
 * and message unchanged; the exception variants hand the exception to Log so its stack trace is
 * appended.
 */
package app.log;

import android.util.Log;

public class AndroidLogger implements Logger.LogSink {
    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void warnWithException(String tag, String message, Exception e) {
        Log.w(tag, message, e);
    }

    @Override
    public void errorWithException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
