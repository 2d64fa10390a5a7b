/*
 * Forwards to DebugLog in two groups: d, debug, log and logWithTag write debug lines, while e,
 * error, logError and logErrorWithTag write error lines. The methods without a tag argument use
 * "YSDK", the same default tag DebugLog uses.
 */
package com.tencent.ysdk.libware.file;

import base.log.DebugLog;

/**
 * Short names for the SDK's log, onto DebugLog.
 */
public class Logger {

    private static final String TAG = "YSDK";

    public static void d(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        DebugLog.error(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        DebugLog.error(tag, msg);
    }

    public static void log(String msg) {
        DebugLog.debug(TAG, msg);
    }

    public static void logError(String msg) {
        DebugLog.error(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        DebugLog.error(tag, msg);
    }
}
