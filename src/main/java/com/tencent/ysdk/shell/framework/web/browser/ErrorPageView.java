package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

/**
 * The browser's error page. It remembers the page last handed to showError; a tap on it hides it,
 * shows the WebView again and reloads that page. The browser view decides when it shows.
 */
public class ErrorPageView extends TextView implements View.OnClickListener {

    private WebView webView;
    private String url;

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void showError(WebView view, String url) {
        this.webView = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (webView == null) {
            return;
        }
        setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}
