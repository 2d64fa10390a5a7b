/*
 * Shows a pay web page in a full-screen, bottom-aligned dialog and turns what happens in it into
 * PayListener calls. The static builders put login, sandbox and callback fields into a map, add
 * recharge or goods fields, and encode the map as a query string. The constructor appends that
 * string to the live or sandbox base URL. Back with no web history and the close button report ret
 * 1 with flag 4003, while loading the su callback URL dismisses the dialog and reports ret 0.
 * Dismissal destroys the WebView.
 */
package app.pay.ui;

import base.log.DebugLog;
import common.res.ResourceIds;
import app.user.AccountManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有H5支付的封装，网页用的是支付中心h5
 */
public class H5PayDialog extends Dialog {

    /**
     * Holds the same listener the constructor receives; it is kept as a field because webClient
     * reads it outside the constructor.
     */
    private PayListener payListener;

    public H5PayDialog(@NonNull Context context, String params, final PayListener listener) {
        super(context);
        if(context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        payListener = listener;

        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // webClient is an instance field initializer, which runs after super() and before this
        // constructor body, so it is already set here.
        webView.setWebViewClient(webClient);
        // The same isSandbox() check also sets sandbox=1 in addLoginParams, so the host and that flag
        // always agree.
        String baseUrl = FrameworkContext.getInstance().isSandbox() ? BASE_TEST_H5PAY_URL : BASE_H5PAY_URL;
        String url = baseUrl + params;
        // Only the base URL is logged, so the token values carried in params stay out of the log.
        DebugLog.debug(TAG, "url= " + baseUrl);
        webView.loadUrl(url);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.destroy();
            }
        });

        /**
         * 拦截返回键，如果有返回，则返回上级页面
         */
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                DebugLog.debug(TAG, "keyCode= " + keyCode + " , action= " + event.getAction() + " , canGoBack= " + webView.canGoBack());
                // Only the up event of Back is acted on; down events and other keys return false
                // and keep the default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            DebugLog.debug(TAG, "can go back");
                            webView.goBack();
                            return true;
                        } else {
                            if (listener != null) {
                                PayRet ret = new PayRet();
                                ret.ret = 1;
                                ret.flag = 4003;
                                ret.msg = "pay error";
                                listener.OnPayNotify(ret);
                            }
                            // Returning false after the notify lets the dialog's own Back handling
                            // run, and since applyFullScreenLayout made the dialog cancelable, it
                            // closes and fires onDismiss.
                            return false;
                        }
                    }
                }

                return false;
            }
        });

        LayoutInflater inflater = LayoutInflater.from(FrameworkContext.getInstance().getResourceContext());
        // The layout is inflated from the framework's resource context, with ids resolved by name
        // through ResourceIds.
        View contentView = inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_h5_pay_dialog"), null);
        setContentView(contentView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        FrameLayout webContainer = findViewById(ResourceIds.getViewId("com_tencent_h5_pay_webview_container"));
        // The WebView is created in code and fills the layout's container.
        webContainer.addView(webView, layoutParams);

        //关闭按钮
        findViewById(ResourceIds.getViewId("com_tencent_h5_pay_webview_close")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    PayRet ret = new PayRet();
                    ret.ret = 1;
                    ret.flag = 4003;
                    ret.msg = "pay error";
                    listener.OnPayNotify(ret);
                }
                // Unlike the Back path, this notifies and then dismisses explicitly.
                dismiss();
            }
        });

        applyFullScreenLayout();
    }

    public static H5PayDialog buildRechargeDialog(@NonNull Context context, String zoneId, String saveValue, PayListener listener) {

        Map map = new HashMap();
        // Login fields go in first, and the recharge fields added next sit beside them with no
        // shared keys.
        map = addLoginParams(map);

        map = addRechargeParams(map, zoneId, saveValue);

        String h5Params = encodeParams(map);
        // Logs keys only, leaving values out.
        DebugLog.debug(TAG, "buildRechargeH5PayDialog= " + map.keySet());
        return new H5PayDialog(context, h5Params, listener);
    }

    public static H5PayDialog buildGoodsDialog(@NonNull Context context, PayBuyGoodsPara para, PayListener listener) {

        Map map = new HashMap();

        map = addLoginParams(map);

        // addGoodsParams overwrites the c value set by addLoginParams with goods, so goods pages
        // get c=goods on either platform.
        String h5Params = encodeParams(addGoodsParams(map, para.goodsTokenUrl, para.zoneId, para.saveValue, para.prodcutId));

        return new H5PayDialog(context, h5Params, listener);
    }

    /**
     * Fills the session fields with the pay token for ePlatform.QQ and with the access token for
     * ePlatform.WX. Any other platform gets no c, account, session, openid or openkey fields, but
     * still gets the shared app, sandbox, pf and su fields. Returns the map it was given, or a new
     * one when given null.
     */
    private static Map addLoginParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("m", "buy");
        UserLoginRet ret = AccountManager.getInstance().getLoginRet();
        if (ret.platform == ePlatform.QQ.val()) {
            params.put("c", "game");
            params.put("account", "qq");
            params.put("sessionid", "openid");
            params.put("sessiontype", "kp_actoken");
            params.put("openid", ret.open_id);
            params.put("openkey", ret.getPayToken());

        } else if (ret.platform == ePlatform.WX.val()) {
            params.put("c", "wechat_game");
            params.put("account", "wechat");
            params.put("sessionid", "hy_gameid");
            params.put("sessiontype", "wc_actoken");
            params.put("openid", ret.open_id);
            params.put("openkey", ret.getAccessToken());
        }
        params.put("wxAppid", FrameworkContext.getInstance().getWXAppId());
        params.put("wxAppid2", FrameworkContext.getInstance().getWXAppId());

        //sandbox
        if (FrameworkContext.getInstance().isSandbox()) {
            params.put("sandbox", "1");
        } else {
            params.put("sandbox", "0");
        }

        params.put("appid", FrameworkContext.getInstance().getOfferId());
        params.put("pf", ret.pf);
        params.put("pfkey", ret.pf_key);

        //su
        params.put("su", H5_PAY_CALLBACK_URL);
        return params;
    }

    private static Map addGoodsParams(Map params, String goodsToken, String zoneid, String num, String productId) {
        // buildGoodsDialog always passes a non-empty map here, since addLoginParams always puts m.
        if (params == null || params.isEmpty()) {
            params = new HashMap();
        }
        params.put("params", goodsToken);
        params.put("c", "goods");
        params.put("prodcutId", productId);
        DebugLog.debug("YSDK_PAY", "productId= " + productId);

        return params;
    }

    private static Map addRechargeParams(Map params, String zoneId, String num) {
        if (params == null) {
            params = new HashMap();
        }
        // For zoneId "1" and num "10" this adds n=10, _version=v3, as=1 and zoneid=1, which encode
        // as n=10&_version=v3&as=1&zoneid=1& in whatever order the HashMap yields.
        params.put("n", num);
        params.put("_version", "v3");
        params.put("as", "1");
        params.put("zoneid", zoneId);
        return params;
    }

    private static String encodeParams(Map params) {

        // An empty map gives the empty string, so the loaded URL is just the base URL.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder urlStringBuilder = new StringBuilder();

        try {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Values are URL-encoded as UTF-8 but keys are not. Every pair ends with '&', so
                // {"n":"10"} gives "n=10&". Pair order follows HashMap iteration, not insertion. A
                // null value is sent empty.
                value = URLEncoder.encode(value == null ? "" : value, "UTF-8");
                urlStringBuilder.append(key).append("=").append(value).append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = urlStringBuilder.toString();
        DebugLog.debug(TAG, "generatePayParams url= " + params.keySet());
        return url;
    }


    /**
     * Makes the dialog cancelable by Back and by a touch outside it, and sizes the window to match
     * its parent, anchored at the bottom.
     */
    void applyFullScreenLayout() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow can return null; in that case size and gravity are left as they are.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Decides for each URL whether the WebView loads it itself (false) or this code handles it
     * (true).
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            DebugLog.debug(TAG, "shouldOverrideUrlLoading url= " + url);

            // These schemes are handed to the system through ACTION_VIEW. Returning true stops the
            // WebView from loading them itself, also when no app handles the scheme.
            if (url != null && (url.startsWith(QQ_SCHEME) || url.startsWith(WX_SCHEME) || url.startsWith(SMS_SCHEME))) {
                try {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;

            } else if (url != null && url.equals(H5_PAY_CALLBACK_URL)) {
                //处理支付成功
                DebugLog.debug(TAG, "shouldOverrideUrlLoading pay success");
                // Dismiss is requested before the listener hears ret 0, flag 0 and payState 0.
                H5PayDialog.this.dismiss();

                if (payListener != null) {
                    DebugLog.debug(TAG, "notify pay result");

                    PayRet ret = new PayRet();
                    ret.flag = 0;
                    ret.ret = 0;
                    ret.msg = "pay success";
                    ret.payState = 0;
                    payListener.OnPayNotify(ret);
                }
                return true;
            }

            return false;
        }
    };

    private static final String TAG = "YSDK.H5PayDialog";

    private static final String QQ_SCHEME = "mqqapi://";

    private static final String WX_SCHEME = "weixin://";

    private static final String SMS_SCHEME = "sms://";

    /**
     * 支付成功的h5回调地址
     */
    private static final String H5_PAY_CALLBACK_URL = "https://pay.qq.com/YSDK_H5_PAY_SUCCESS_CALLBACK";

    /**
     * The live and sandbox bases both end in '?', so the encoded params append directly as the
     * query string.
     */
    public static final String BASE_H5PAY_URL = "https://pay.qq.com/h5/index.shtml?";

    public static final String BASE_TEST_H5PAY_URL = "https://sandbox.pay.qq.com/h5/index.shtml?";
}
