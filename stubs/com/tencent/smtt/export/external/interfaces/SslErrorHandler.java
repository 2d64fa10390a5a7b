// Stand-in for the X5 web engine's SslErrorHandler, handing on to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler system;

    public SslErrorHandler(android.webkit.SslErrorHandler system) {
        this.system = system;
    }

    public void cancel() {
        system.cancel();
    }
}
