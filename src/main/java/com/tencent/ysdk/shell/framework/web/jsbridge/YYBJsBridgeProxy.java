package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import lib.core.common.base.module.share.manager.ShareManager;

/**
 * The JS bridge of the SDK's browser pages: every method of BaseJsBridgeProxy, and the share
 * manager a game registers.
 */
public class YYBJsBridgeProxy extends BaseJsBridgeProxy {

    private ShareManager shareManager;

    public YYBJsBridgeProxy(WebView webView, Context context, int webViewId) {
        super(webView, context, webViewId);
    }

    public void regShareManagerBBS(ShareManager shareManager) {
        this.shareManager = shareManager;
    }
}
