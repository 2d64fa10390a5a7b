/*
 * Declares the pay operations that the module registered as pay must implement for PayApi to
 * accept it; PayApi forwards its recharge, buy and product-id calls here with their arguments
 * unchanged.
 */
package app.pay.ui;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public interface PayProvider {
    /**
     * 充值
     *
     * @param listener     充值应答回调
     */
    void recharge(String zoneId, String num, boolean needRedirect, byte[] backURL, String instanceId, PayListener listener);


    /**
     * 直接购买道具
     *
     * @param listener     购买结果回调
     */
    void buyGoodsDirect(String saveValue, String zoneid, boolean needRedirect, byte[] backURL, String callbackUrl, PayListener listener);

    /**
     * 购买道具
     *
     * @param item       待购买的道具
     * @param listener   购买结果回调
     */
    void buyGoods(String zoneid, PayItem item, String iMediaId, byte[] backURL, boolean needRedirect, String instanceId, String mParam, PayListener listener);

    void payBuyGoods(PayBuyGoodsPara triInfo, PayListener listener);

    String getProductId(boolean isDirect, PayItem needPay, String zoneId, String goodID);

    /**
     * PayApi forwards nothing to this method, so callers reach it only through a provider
     * instance, such as the one PayApi.currentProvider() returns.
     */
    void pushMessage(boolean isLoginNotify, MsgItem msgItem);
}
