/*
 * Sends cloud-login messages to DebugLog under one fixed tag, with one method per level.
 */
package app.sdk.plugin.core.module.user.cloud.login;

import base.log.DebugLog;

/**
 * The cloud login's log, under one tag, onto DebugLog.
 */
public class FreeLoginLog {

    private static final String TAG = "YSDK_FREE_LOGIN";

    public static void debug(String msg) {
        DebugLog.debug(TAG, msg);
    }

    public static void info(String msg) {
        DebugLog.info(TAG, msg);
    }

    public static void error(String msg) {
        DebugLog.error(TAG, msg);
    }

    /**
     * Logs at debug level, the same as debug, since DebugLog.log forwards to debug.
     */
    public static void log(String msg) {
        DebugLog.log(TAG, msg);
    }
}
