package com.tencent.ysdk.module.pay;

/**
 * What the goods pay page is opened with.
 */
public class PayBuyGoodsPara {
    public String goodsTokenUrl = "";
    public String zoneId = "";
    public String saveValue = "";
    public String prodcutId = "";
}
