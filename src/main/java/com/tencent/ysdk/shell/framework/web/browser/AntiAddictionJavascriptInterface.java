package com.tencent.ysdk.shell.framework.web.browser;

import android.webkit.JavascriptInterface;

import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

/**
 * The page's anti-addiction object (window.__zkPage__): the page closes itself through it.
 */
class AntiAddictionJavascriptInterface {

    private final YYBJsBridgeProxy jsBridge;

    AntiAddictionJavascriptInterface(YYBJsBridgeProxy jsBridge) {
        this.jsBridge = jsBridge;
    }

    @JavascriptInterface
    public void closeWebView() {
        jsBridge.closeWebViewFromJavascriptInterface();
    }
}
