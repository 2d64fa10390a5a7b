// Stand-in for the X5 web engine's SslError, handing on to android.net.http.SslError (the one
// android.webkit reports).
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError system;

    public SslError(android.net.http.SslError system) {
        this.system = system;
    }

    public int getPrimaryError() {
        return system.getPrimaryError();
    }
}
