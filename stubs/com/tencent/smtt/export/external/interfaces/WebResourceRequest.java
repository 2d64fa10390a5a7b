// Stand-in for the X5 web engine's WebResourceRequest, handing on to
// android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest system;

    public WebResourceRequest(android.webkit.WebResourceRequest system) {
        this.system = system;
    }

    public Uri getUrl() {
        return system.getUrl();
    }

    public boolean isForMainFrame() {
        return system.isForMainFrame();
    }
}
