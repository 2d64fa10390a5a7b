package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;

/**
 * Placeholder until the web branch's BrowserManager lands: opens nothing.
 */
public class BrowserManager {

    public static Object create(Context context, String url, int type) {
        return null;
    }
}
