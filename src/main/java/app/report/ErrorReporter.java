/*
 * Every public overload fills in defaults for the fields it does not take (empty name, platform 0,
 * empty openid or extra) and calls write. write formats all of them into a single info-level line.
 */
package app.report;

import java.util.Map;

import base.log.DebugLog;

/**
 * Writes each report as one log line under the tag YSDK_REPORT. This project has no analytics
 * backend.
 */
public class ErrorReporter {

    public static final String TAG = "YSDK_REPORT";

    public static void reportException(String name, Exception e) {
        // Code -1 marks an exception. msg is String.valueOf(e), so a null e logs "null". The time
        // is taken at the moment of the call.
        write(name, -1, String.valueOf(e), 0, "", null, System.currentTimeMillis(), "");
    }

    public static void reportEvent(String name, int code, String msg, int platform, String openid,
                                   Map params, long time, boolean isRealTime) {
        write(name, code, msg, platform, openid, params, time, "");
    }

    public static void reportEvent(String name, int code, String msg, int platform, String openid,
                                   Map params, long time, boolean isRealTime, ReportChannel channel,
                                   String extra) {
        write(name, code, msg, platform, openid, params, time, extra);
    }

    public static void report(int code, String msg, int platform, String openid, Map params,
                              long time, boolean isRealTime, ReportChannel channel, String extra) {
        // This overload takes no name, so its line shows "event=" with nothing after it.
        write("", code, msg, platform, openid, params, time, extra);
    }

    public static void report(String name, int code, String msg, int platform, String openid,
                              Map params, long time, boolean isRealTime) {
        write(name, code, msg, platform, openid, params, time, "");
    }

    public static void report(String name, int code, String msg, Map params, long time,
                              boolean isRealTime, EventType type, String extra) {
        write(name, code, msg, 0, "", params, time, extra);
    }

    private static void write(String name, int code, String msg, int platform, String openid,
                              Map params, long time, String extra) {
        // params prints through Map.toString, or as "null" when absent; for example,
        // reportException("load", e) gives event=load code=-1 msg=... platform=0 openid=
        // params=null time=... extra=.
        DebugLog.info(TAG, "event=" + name + " code=" + code + " msg=" + msg + " platform="
                + platform + " openid=" + openid + " params=" + params + " time=" + time
                + " extra=" + extra);
    }
}
