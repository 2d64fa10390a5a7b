package com.tencent.ysdk.module.pay;

/**
 * Receives the result of a pay call.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
