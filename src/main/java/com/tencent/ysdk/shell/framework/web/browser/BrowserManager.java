package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import base.thread.TaskExecutor;

/**
 * Creates, keeps, closes and forgets the in-game browsers, one for each page type.
 */
public class BrowserManager {

    private static final ConcurrentHashMap<Integer, WebBrowser> browsers =
            new ConcurrentHashMap<Integer, WebBrowser>();

    /**
     * Adds a browser panel for this page type to the WindowManager and loads the URL in it. Called
     * off the main thread, it does so on the main thread later and returns null.
     */
    public static WebBrowser create(final Context context, final String url, final int type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The JS bridge calls this from its background thread: views are made on the main one.
            TaskExecutor.getExecutor().post(() -> create(context, url, type));
            return null;
        }
        WebBrowser browser = new WebBrowser(context, 0, 0, type);
        browsers.put(type, browser);
        browser.attach();
        browser.loadUrl(url);
        return browser;
    }

    public static WebBrowser get(int type) {
        return browsers.get(type);
    }

    public static void close(int type) {
        WebBrowser browser = get(type);
        if (browser != null) {
            browser.closeBrowser();
        }
    }

    /**
     * Detaches the browser of this page type and forgets it.
     */
    public static void unregister(int type) {
        WebBrowser browser = browsers.remove(type);
        if (browser != null) {
            browser.detach();
        }
    }
}
