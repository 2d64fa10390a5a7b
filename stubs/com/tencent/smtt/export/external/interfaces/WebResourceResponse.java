// Stand-in for the X5 web engine's WebResourceResponse, handing on to
// android.webkit.WebResourceResponse.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse system;

    public WebResourceResponse(android.webkit.WebResourceResponse system) {
        this.system = system;
    }

    public int getStatusCode() {
        return system.getStatusCode();
    }
}
