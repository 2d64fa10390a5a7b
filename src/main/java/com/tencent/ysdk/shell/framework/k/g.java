package com.tencent.ysdk.shell.framework.k;

import base.http.JsonResponse;

/**
 * A backend response: a_4 is the body's ret, non-zero on failure.
 */
public class g {

    public int a_4 = -1;
    public String msg = "";

    public void a(JsonResponse result) {
        a_4 = result.optInt("ret", -1);
        msg = result.optString("msg");
    }

    public void a(int status, JsonResponse result) {
        b(result);
    }

    public void a(int status, String errMsg) {
        a_4 = -1;
        msg = errMsg;
    }

    public void b(JsonResponse result) {
        a(result);
    }
}
