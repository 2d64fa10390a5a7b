/*
 * Times a config pull from start to report and reports the elapsed milliseconds.
 */
package com.tencent.ysdk.shell.framework.i;

import android.os.SystemClock;

import java.util.Map;

import app.report.ErrorReporter;

/**
 * Reports a remote-config pull with the time it took.
 */
public class ConfigPullStat {

    private static long startTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void report(Map<String, String> data) {
        // This writes into the caller's map, which must be mutable. If start was never called,
        // startTime is 0 and cost equals the time since boot.
        data.put("cost", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        ErrorReporter.reportEvent("YSDK_CONFIG_PULL", 0, "pull config", 0, "", data,
                System.currentTimeMillis(), true);
    }
}
