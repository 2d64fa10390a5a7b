/*
 * Keeps a backend reply's ret and msg. onResponse reads them from the JSON body, and onError sets
 * -1 and the error text. ret stays -1 until parsed, and a body without ret also gives -1.
 */
package com.tencent.ysdk.shell.framework.k;

import base.http.JsonResponse;

/**
 * A backend response: ret is the body's ret, non-zero on failure.
 */
public class HttpResponse {

    public int ret = -1;
    public String msg = "";

    public void parseRet(JsonResponse result) {
        ret = result.optInt("ret", -1);
        msg = result.optString("msg");
    }

    public void onResponse(int status, JsonResponse result) {
        parse(result);
    }

    public void onError(int status, String errMsg) {
        ret = -1;
        msg = errMsg;
    }

    public void parse(JsonResponse result) {
        parseRet(result);
    }
}
