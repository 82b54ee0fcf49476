/*
 * Routes all logging through write, which drops the message unless ServerConfig.logEnabled is true
 * and otherwise passes priority, tag and text to Log.println. Apart from the formatting form of
 * log, the static methods differ only in priority (verbose, debug, info, warn, error) and in
 * whether they take a tag or use TAG. i is the one instance method and is reached through
 * getLogger.
 */
package log;

import android.util.Log;

import app.core.ServerConfig;

/**
 * The app's debug log: every call goes to android.util.Log and prints only while
 * ServerConfig.logEnabled is on. The many names are the forms the callers use.
 */
public class Logger {

    /**
     * The tag used when none is passed or the passed one is null.
     */
    public static final String TAG = "HaloLog";

    /**
     * The single shared instance for callers of getLogger().i.
     */
    private static final Logger INSTANCE = new Logger();

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * Any object is accepted: String.valueOf turns null into the text null and calls toString
     * otherwise.
     */
    private static void write(int priority, String tag, Object msg) {
        if (!ServerConfig.logEnabled) {
            return;
        }
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void log(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * Checks the flag before String.format, so formatting is skipped when logging is off; write
     * then checks the flag again.
     */
    public static void log(String tag, String format, Object... args) {
        if (ServerConfig.logEnabled) {
            write(Log.DEBUG, tag, String.format(format, args));
        }
    }

    public static void d(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debugWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * The int is boxed and printed as its decimal text, so 5 prints as "5".
     */
    public static void debugCount(String tag, int count) {
        write(Log.DEBUG, tag, count);
    }

    public static void logCount(String tag, int count) {
        write(Log.DEBUG, tag, count);
    }

    public static void logValue(String tag, Object value) {
        write(Log.DEBUG, tag, value);
    }

    public static void logPair(String tag, Object value) {
        write(Log.DEBUG, tag, value);
    }

    public static void logTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logMessage(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void print(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void print(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void printTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void printTagged(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void printWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * Verbose priority, the lowest of the levels used here.
     */
    public static void verbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void logVerbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void trace(Object msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void trace(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    /**
     * Error priority, the highest level used here.
     */
    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }
}
