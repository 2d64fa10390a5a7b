/*
 * Sends one failed-page event with code -1 through ErrorReporter. The URL and error code go into
 * the parameter map and the description becomes the event message. The platform and open id of the
 * user logged in at report time identify who saw the page.
 */
package com.tencent.ysdk.shell.framework.helper;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import app.report.ErrorReporter;
import app.user.AccountManager;

/**
 * Reports a page of the in-game browser that failed to load.
 */
public class WebErrorReporter {

    public static void reportError(String url, String errorCode, String description) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        params.put("errorCode", errorCode);
        UserLoginRet ret = AccountManager.getInstance().getLoginRet();
        ErrorReporter.reportEvent("YSDK_WEB_ERROR", -1, description, ret.platform, ret.open_id,
                params, System.currentTimeMillis(), false);
    }
}
