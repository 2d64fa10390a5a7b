// Stand-in for the X5 web engine's WebResourceError, handing on to android.webkit.WebResourceError.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    private final android.webkit.WebResourceError system;

    public WebResourceError(android.webkit.WebResourceError system) {
        this.system = system;
    }

    public int getErrorCode() {
        return system.getErrorCode();
    }

    public CharSequence getDescription() {
        return system.getDescription();
    }
}
