package com.tencent.ysdk.shell.framework.o;

import com.tencent.ysdk.shell.framework.report.BrowserReport;

import java.util.HashMap;

import app.report.ErrorReporter;

/**
 * Reports on the pages a pushed message leads to.
 */
public class PushReport {

    /**
     * @return the URL with the message's push id and business id appended
     */
    public static String appendPushInfo(String url, String msgId, String bizId) {
        return BrowserReport.appendPushInfo(url, msgId, bizId);
    }

    /**
     * Reports how long a pushed message's picture took to load.
     */
    public static void reportPicLoad(long cost, String url, String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("cost", String.valueOf(cost));
        data.put("type", type);
        ErrorReporter.reportEvent("YSDK_PUSH_PIC_LOAD", 0, url, 0, "", data,
                System.currentTimeMillis(), true);
    }

    /**
     * Reports how a pushed message's page ended: 1 opened, 4 the tip closed by itself.
     */
    public static void reportResult(String url, int reason, String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("reason", String.valueOf(reason));
        data.put("type", type);
        ErrorReporter.reportEvent("YSDK_PUSH_RESULT", 0, url, 0, "", data,
                System.currentTimeMillis(), true);
    }
}
