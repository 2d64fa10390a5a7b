/*
 * Opens a pay dialog on the framework's current activity for every pay call. Recharges and direct
 * buys open the recharge dialog with a zone and an amount. Goods buys fill a PayBuyGoodsPara and
 * open the goods dialog. Each dialog gets its listener wrapped by afterPay, so the caller's
 * listener hears the result before the broadcast goes out. Message pushes go to the module that
 * ModuleManager holds under "msgbox".
 */
package app.pay.ui;

import app.sdk.client.core.broadcast.LocalBroadcastHelper;
import app.sdk.plugin.core.module.Module;
import app.sdk.plugin.core.module.ModuleManager;
import msgbox.tips.MsgBoxModule;

import android.content.Intent;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;

/**
 * The "pay" module: pays on the pay centre's H5 page in an H5PayDialog over the game activity,
 * and after each result sends the after-pay broadcast that AfterPayReceiver waits for.
 */
public class PayModule extends Module implements PayProvider {

    @Override
    public void recharge(String zoneId, String num, boolean needRedirect, byte[] backURL, String instanceId, PayListener listener) {
        H5PayDialog.buildRechargeDialog(FrameworkContext.getInstance().getActivity(), zoneId, num, afterPay(listener)).show();
    }

    @Override
    public void buyGoodsDirect(String saveValue, String zoneid, boolean needRedirect, byte[] backURL, String callbackUrl, PayListener listener) {
        // saveValue fills the slot that recharge gives to num, so a direct buy and a recharge open
        // the same dialog.
        H5PayDialog.buildRechargeDialog(FrameworkContext.getInstance().getActivity(), zoneid, saveValue, afterPay(listener)).show();
    }

    @Override
    public void buyGoods(String zoneid, PayItem item, String iMediaId, byte[] backURL, boolean needRedirect, String instanceId, String mParam, PayListener listener) {
        // Maps an item buy onto payBuyGoods: the item's id becomes the product id and mParam the
        // goods token URL, so both goods paths end in the goods dialog.
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneid;
        para.prodcutId = item.id;
        para.goodsTokenUrl = mParam;
        payBuyGoods(para, listener);
    }

    @Override
    public void payBuyGoods(PayBuyGoodsPara triInfo, PayListener listener) {
        H5PayDialog.buildGoodsDialog(FrameworkContext.getInstance().getActivity(), triInfo, afterPay(listener)).show();
    }

    @Override
    public String getProductId(boolean isDirect, PayItem needPay, String zoneId, String goodID) {
        // For example, isDirect true with goodID "g1" gives "g1"; false gives needPay.id, so
        // needPay must not be null then.
        return isDirect ? goodID : needPay.id;
    }

    /**
     * Looks the message box up by name on each call, so ModuleManager.init must have created it
     * first.
     */
    @Override
    public void pushMessage(boolean isLoginNotify, MsgItem msgItem) {
        ((MsgBoxModule) ModuleManager.getInstance().getModule("msgbox")).tipsBox.addMessage(msgItem);
    }

    /**
     * Passes each result on to the caller's listener, then sends the after-pay broadcast.
     */
    private PayListener afterPay(final PayListener listener) {
        return new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // A null caller listener is allowed, and the broadcast still goes out.
                if (listener != null) {
                    listener.OnPayNotify(ret);
                }
                Intent intent = new Intent(AFTER_PAY_ACTION);
                // Only a non-zero ret marks the scene as failed; a success sends the intent
                // without pay_scene.
                if (ret.ret != 0) {
                    intent.putExtra("pay_scene", "afterPayFailed");
                }
                // The flag always goes out as a string whatever the outcome; for example, flag 0
                // becomes "0".
                intent.putExtra("pay_errorcode", String.valueOf(ret.flag));
                // LocalBroadcastHelper delivers this synchronously to the matching receivers,
                // after the caller's listener has already run.
                LocalBroadcastHelper.getInstance(FrameworkContext.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
        };
    }

    private static final String AFTER_PAY_ACTION = "com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY";
}
