// Stand-in for the X5 web engine's CookieManager, handing on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private final android.webkit.CookieManager system;

    private CookieManager(android.webkit.CookieManager system) {
        this.system = system;
    }

    /**
     * Each call wraps anew, unlike X5's single instance; all wrappers share Android's one manager.
     */
    public static CookieManager getInstance() {
        return new CookieManager(android.webkit.CookieManager.getInstance());
    }

    public void setAcceptCookie(boolean accept) {
        system.setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        system.setAcceptThirdPartyCookies(webView.getSystemWebView(), accept);
    }

    public void setCookie(String url, String value) {
        system.setCookie(url, value);
    }

    public String getCookie(String url) {
        return system.getCookie(url);
    }
}
