package com.tencent.ysdk.module.pay;

/**
 * A pay result: ret 0 is paid; flag tells why not (4003: the user closed the pay page).
 */
public class PayRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int payState;
}
