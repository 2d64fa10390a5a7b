/*
 * Writes to android.util.Log at the level each method names, using TAG where the caller gives no
 * tag.
 */
package base.log;

import android.util.Log;

/**
 * The SDK's log, onto android.util.Log.
 */
public class DebugLog {

    private static final String TAG = "YSDK";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * log and logMessage both write at debug level; logMessage uses the default tag.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMessage(String msg) {
        debug(TAG, msg);
    }

    public static void logException(String tag, Throwable t) {
        // Passing the throwable makes Log print its stack trace after the message.
        Log.e(tag, String.valueOf(t), t);
    }
}
