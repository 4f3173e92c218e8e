/*
 * Static logging facade: init stores a sink and a minimum level once, and each level method then
 * checks both before forwarding to the sink. Calling any level method before init throws a
 * RuntimeException. A message passes when the configured level's ordinal is no higher than the
 * method's own level, so the enum order from Trace to Off is the filter order.
 */
package app.log;

import java.util.concurrent.atomic.AtomicReference;

public class Logger {
    public interface LogSink {
        void warn(String tag, String msg);

        void error(String tag, String msg);

        void verbose(String tag, String msg);

        void debug(String tag, String msg);

        void warnWithException(String tag, String message, Exception e);

        void errorWithException(String tag, String msg, Exception e);

        void info(String tag, String msg);
    }

    public enum LogLevel {
        Trace,
        Debug,
        Info,
        Warn,
        Error,
        Off
    }

    /**
     * Holds the sink given to init; null means not initialized, which every level method tests
     * first.
     */
    private static AtomicReference<LogSink> sink = new AtomicReference<>();
    private static final String NOT_INITIALIZED_MESSAGE = "logger wasn't initialized.";
    /**
     * Set together with sink inside init, and read by the level methods only after the sink check
     * has passed.
     */
    private static AtomicReference<LogLevel> level = new AtomicReference<>();
    private static final Object lock = new Object();

    public static void debug(String tag, String msg) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }

        // Example: with level Info (ordinal 2), Debug (1) returns here while Warn (3) and Error
        // (4) go through; level Off (5) blocks every method.
        if (level.get().ordinal() > LogLevel.Debug.ordinal()) {
            return;
        }

        sink.get().debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }
        if (level.get().ordinal() > LogLevel.Error.ordinal()) {
            return;
        }
        sink.get().error(tag, msg);
    }

    public static void errorWithException(String tag, String msg, Exception e) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }
        if (level.get().ordinal() > LogLevel.Error.ordinal()) {
            return;
        }
        sink.get().errorWithException(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }
        if (level.get().ordinal() > LogLevel.Info.ordinal()) {
            return;
        }
        sink.get().info(tag, msg);
    }

    /**
     * This is the first method which should be called
     * on application startup in order to initialize the
     * logging facility.
     *
     * @param logSink
     */
    public static void init(LogSink logSink, LogLevel logLevel) {
        // Only the first init takes effect; later calls return without changing sink or level, and
        // the lock stops two concurrent first calls from both setting them.
        synchronized (lock) {
            if (sink.get() != null) {
                return;
            }
            level.set(logLevel);
            sink.set(logSink);
        }
    }

    /**
     * redact sensitive information according to predefined rules.
     * all logs potentially containing sensitive information should pass through this method.
     *
     * @param object - real object
     * @return the redacted string of the given object.
     */
    public static String toRedactedString(Object object) {
        // A null object becomes " null " so toString is never called on it; whatever the input,
        // the redactor's output is what comes back.
        String msg = object != null ? object.toString() : " null ";
        return LogRedactor.redact(msg);
    }

    public static void logStackTrace(String tag) {
        // Each frame goes through debug, so nothing is written unless the level is Trace or Debug,
        // and calling this before init throws like the other methods.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            debug(tag, element.toString());

        }
    }

    public static void verbose(String tag, String msg) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }

        // Trace is the lowest level, so verbose output appears only when the level is exactly
        // Trace.
        if (level.get().ordinal() > LogLevel.Trace.ordinal()) {
            return;
        }
        sink.get().verbose(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }

        if (level.get().ordinal() > LogLevel.Warn.ordinal()) {
            return;
        }
        sink.get().warn(tag, msg);
    }

    public static void warnWithException(String tag, String msg, Exception e) {
        if (sink.get() == null) {
            throw new RuntimeException(NOT_INITIALIZED_MESSAGE);
        }
        if (level.get().ordinal() > LogLevel.Warn.ordinal()) {
            return;
        }
        sink.get().warnWithException(tag, msg, e);
    }
}
