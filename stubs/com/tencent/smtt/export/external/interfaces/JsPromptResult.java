// Stand-in for the X5 web engine's JsPromptResult, handing on to android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult system) {
        super(system);
    }
}
