// Stand-in for the X5 web engine's WebSettings, handing on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    private final android.webkit.WebSettings system;
    // The system engine has no app cache any more: these values are only kept here.
    private boolean appCacheEnabled;
    private String appCachePath;
    private long appCacheMaxSize;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        system.setJavaScriptEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        system.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        system.setAllowFileAccess(allow);
    }

    public void setDatabaseEnabled(boolean enabled) {
        system.setDatabaseEnabled(enabled);
    }

    public void setDatabasePath(String path) {
        system.setDatabasePath(path);
    }

    public void setUseWideViewPort(boolean use) {
        system.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        system.setLoadWithOverviewMode(overview);
    }

    public void setDomStorageEnabled(boolean enabled) {
        system.setDomStorageEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        system.setGeolocationEnabled(enabled);
    }

    /**
     * Nothing in this class reads appCacheEnabled, appCachePath or appCacheMaxSize back, so these
     * three setters leave page loading unchanged, whereas in X5 they configure its engine's cache.
     */
    public void setAppCacheEnabled(boolean enabled) {
        this.appCacheEnabled = enabled;
    }

    public void setAppCachePath(String path) {
        this.appCachePath = path;
    }

    public void setAppCacheMaxSize(long size) {
        this.appCacheMaxSize = size;
    }

    public void setCacheMode(int mode) {
        system.setCacheMode(mode);
    }

    public String getUserAgentString() {
        return system.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        system.setUserAgentString(ua);
    }
}
