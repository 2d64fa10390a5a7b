// Stand-in for the X5 web engine's WebChromeClient, handing on to android.webkit.WebChromeClient:
// WebView.setWebChromeClient installs an android.webkit.WebChromeClient on the system WebView
// that calls these methods. The defaults do what android.webkit.WebChromeClient's do.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        return false;
    }

    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams system;

        public FileChooserParams(android.webkit.WebChromeClient.FileChooserParams system) {
            this.system = system;
        }
    }
}
