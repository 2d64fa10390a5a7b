package com.tencent.ysdk.module.pay;

/**
 * A goods item to buy.
 */
public class PayItem {
    public String id = "";
}
