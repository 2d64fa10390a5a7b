/*
 * Sends the in-game browser's events through ErrorReporter. Each public report method starts from
 * the shared url and floatMenu parameters and adds its own field. It then hands the map to report,
 * which attaches the platform and open id of the logged-in user. appendPushInfo is a separate
 * helper that only rewrites a URL.
 */
package com.tencent.ysdk.shell.framework.report;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import app.report.ErrorReporter;
import app.user.AccountManager;
import common.util.StringUtils;
import common.util.UrlUtils;

/**
 * The in-game browser's events: page shown, time on the page, closed, page started.
 * floatMenu tells a page of the float menu from a normal one.
 */
public class BrowserReport {

    /**
     * @return the URL with pushId and businessId added as query parameters, each when non-empty
     */
    public static String appendPushInfo(String url, String pushId, String businessId) {
        // A null or empty URL comes back unchanged, with no ids added.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        if (!StringUtils.isEmpty(pushId)) {
            // The separator is picked from the URL as it stands at that moment, so the second
            // parameter sees the '?' the first one added. Example: page.html with pushId 7 and
            // businessId x gives page.html?pushId=7&businessId=x. With an empty pushId it gives
            // page.html?businessId=x.
            url += (url.contains("?") ? "&" : "?") + "pushId=" + UrlUtils.encode(pushId);
        }
        if (!StringUtils.isEmpty(businessId)) {
            url += (url.contains("?") ? "&" : "?") + "businessId=" + UrlUtils.encode(businessId);
        }
        return url;
    }

    public static void reportShow(long loadTime, String url, boolean floatMenu) {
        HashMap<String, String> params = params(url, floatMenu);
        params.put("loadTime", String.valueOf(loadTime));
        report("YSDK_BROWSER_SHOW", params);
    }

    public static void reportStayTime(long stayTime, String url, boolean floatMenu) {
        HashMap<String, String> params = params(url, floatMenu);
        params.put("stayTime", String.valueOf(stayTime));
        report("YSDK_BROWSER_STAY_TIME", params);
    }

    public static void reportClose(String url, boolean floatMenu, int reason, boolean visible) {
        HashMap<String, String> params = params(url, floatMenu);
        params.put("reason", String.valueOf(reason));
        params.put("visible", String.valueOf(visible));
        report("YSDK_BROWSER_CLOSE", params);
    }

    public static void reportEvent(String url, boolean floatMenu, String eventType) {
        HashMap<String, String> params = params(url, floatMenu);
        params.put("eventType", eventType);
        report("YSDK_BROWSER_EVENT", params);
    }

    private static HashMap<String, String> params(String url, boolean floatMenu) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        params.put("floatMenu", String.valueOf(floatMenu));
        return params;
    }

    private static void report(String name, HashMap<String, String> params) {
        // The login is read on each report, so an event carries whichever user is logged in when
        // it is sent. Every event here goes out with code 0 and an empty message.
        UserLoginRet ret = AccountManager.getInstance().getLoginRet();
        ErrorReporter.reportEvent(name, 0, "", ret.platform, ret.open_id, params,
                System.currentTimeMillis(), false);
    }
}
