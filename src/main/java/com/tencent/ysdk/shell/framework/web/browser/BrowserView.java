/*
 * The presenter drives the browser panel only through these calls. It reaches the panel's WebView
 * and root view and passes a BrowserLifecycle listener, through which the panel answers.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * The browser panel as its presenter drives it.
 */
interface BrowserView {

    Context getContext();

    void setSize(float widthPercent, float heightPercent);

    void setListener(BrowserLifecycle listener);

    void show();

    WebView getWebView();

    View getView();

    void setContentHidden(boolean hidden);

    void showError(WebView view, String url);

    void reportPageEvent(String eventName);

    void startTiming(long delay);

    void setExtras(HashMap extras);
}
