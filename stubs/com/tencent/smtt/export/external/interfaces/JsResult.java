// Stand-in for the X5 web engine's JsResult, handing on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult system;

    public JsResult(android.webkit.JsResult system) {
        this.system = system;
    }

    public void confirm() {
        system.confirm();
    }
}
