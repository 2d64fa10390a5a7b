package com.tencent.ysdk.shell.framework.k;

/**
 * Receives a request's response object.
 */
public interface ResponseListener {
    void onResult(Object o);
}
