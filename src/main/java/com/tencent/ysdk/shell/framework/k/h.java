package com.tencent.ysdk.shell.framework.k;

/**
 * Receives a request's response object.
 */
public interface h {
    void a(Object o);
}
