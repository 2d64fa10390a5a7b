package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import base.log.DebugLog;
import base.thread.TaskExecutor;

/**
 * Creates, keeps, closes and forgets the in-game browsers, one for each page type.
 */
public class BrowserManager {

    private static final ConcurrentHashMap<Integer, WebBrowser> browsers =
            new ConcurrentHashMap<Integer, WebBrowser>();

    /**
     * Adds a browser panel for this page type to the WindowManager and loads the URL in it.
     */
    public static WebBrowser create(final Context context, final String url, final int type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The JS bridge calls this from its background thread: views are made on the main one.
            FutureTask<WebBrowser> task = new FutureTask<WebBrowser>(new Callable<WebBrowser>() {
                @Override
                public WebBrowser call() {
                    return create(context, url, type);
                }
            });
            TaskExecutor.getExecutor().post(task);
            try {
                return task.get();
            } catch (Exception e) {
                DebugLog.logException(WebBrowser.TAG, e);
                return null;
            }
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
