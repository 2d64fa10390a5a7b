/*
 * Only logs, at info level, that WebView debugging is on.
 */
package com.tencent.ysdk.shell.framework.devtool;

import base.log.DebugLog;

public class WebDebugTool {

    public static void onDebugEnabled() {
        DebugLog.info("YSDK_WebDebug", "WebView debugging is on");
    }
}
