/*
 * Gives callers one shared entry point for pay calls and forwards each call to the module
 * registered as pay in ModuleManager, provided that module implements PayProvider. The provider is
 * looked up on first use and cached once found; until then every call tries the lookup again. When
 * no provider is found, the call only logs an error through Logger.e, and getProductId returns the
 * empty string.
 */
package app.pay.ui;

import app.shell.sdk.core.base.util.ApiLogMessage;
import app.sdk.plugin.core.module.ModuleManager;
import app.sdk.plugin.core.module.Module;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * 与支付有关的所有API接口
 */
@YSDKSupportVersion(value = "1.1.1")
public class PayApi {

    /**
     * Double-checked locking: the volatile instance makes the object built inside the lock visible
     * to threads that skip the lock on the outer check.
     */
    public static PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    private PayApi() {
    }

    private PayProvider provider = null;

    private PayProvider resolveProvider() {

        // A found provider is kept for good; a null result is not cached, so a module registered
        // later is picked up on the next call.
        if (provider != null) {
            return provider;
        }

        final String payModuleName = "pay";// 支付Module的注册关键字
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            Module m = manager.getModule(payModuleName);
            // A module under pay that is not a PayProvider, or a null module, leaves provider
            // null.
            if (m instanceof PayProvider) {
                provider = (PayProvider) m;
            }
        }

        return provider;
    }

    /**
     * 充值
     *
     * @param listener     充值应答回调
     */
    public void recharge(String zoneId, String num, boolean needRedirect, byte[] backURL, String instanceId, PayListener listener) {
        PayProvider impl = resolveProvider();

        if (impl != null) {
            impl.recharge(zoneId, num, needRedirect, backURL, instanceId, listener);
        } else {
            // The log label names the API call, so a missing pay module can be traced to the call
            // that hit it.
            Logger.e(TAG, ApiLogMessage.build("recharge"));
        }
    }

    /**
     * 直接购买道具
     *
     * @param listener     购买结果回调
     */
    public void buyGoodsDirect(String saveValue, String zoneid, boolean needRedirect, byte[] backURL, String callbackUrl, PayListener listener) {
        PayProvider impl = resolveProvider();

        if (impl != null) {
            impl.buyGoodsDirect(saveValue, zoneid, needRedirect, backURL, callbackUrl, listener);
        } else {
            Logger.e(TAG, ApiLogMessage.build("bugGoods"));
        }
    }

    /**
     * 购买道具
     *
     * @param item       待购买的道具
     * @param listener   购买结果回调
     */
    public void buyGoods(String zoneid, PayItem item, String environment, byte[] backURL, boolean needRedirect, String instanceId, String mParam, PayListener listener) {
        PayProvider impl = resolveProvider();

        if (impl != null) {
            impl.buyGoods(zoneid, item, environment, backURL, needRedirect, instanceId, mParam, listener);
        } else {
            Logger.e(TAG, ApiLogMessage.build("buyGoods"));
        }
    }

    /**
     * 请求支付
     *
     * @param triInfo 支付参数
     * @param listener  支付结果回调
     */
    public void payBuyGoods(PayBuyGoodsPara triInfo, PayListener listener) {
        PayProvider impl = resolveProvider();

        if (impl != null) {
            impl.payBuyGoods(triInfo, listener);
        } else {
            Logger.e(TAG, ApiLogMessage.build("buyGoods"));
        }
    }

    /**
     * 获取支付产品的ID
     *
     * @return 购买内容的ID
     */
    public String getProductId(boolean isDirect, PayItem needPay, String zoneId, String goodID) {
        PayProvider impl = resolveProvider();

        if (impl != null) {
            return impl.getProductId(isDirect, needPay, zoneId, goodID);
        } else {
            Logger.e(TAG, ApiLogMessage.build("getPayProductId"));
        }
        // Reached only when no provider resolved; a provider's own result, null included, is
        // returned unchanged above.
        return "";
    }

    /**
     * Returns the cached field without resolving, so it stays null until some forwarding call has
     * found the provider.
     */
    public PayProvider currentProvider() {
        return provider;
    }

    private static final String TAG = "YSDK.PayApi";

    private volatile static PayApi instance;
}
