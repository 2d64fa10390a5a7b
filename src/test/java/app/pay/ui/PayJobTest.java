/*
 * Tests the H5 payment dialog in a simulated cloud environment. setUp sets the cloud-env and
 * channel properties, initializes the SDK, and completes a free QQ login with a fixed open id, so
 * payments have an account to build the pay URL from. Each test takes the dialog Robolectric last
 * showed and reaches its WebView. It then drives the WebView client by hand and checks the PayRet
 * values the listener collected.
 */
package app.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.cloud.freelogin.FreeLoginManager;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    private final List<PayRet> results = new ArrayList<>();
    /**
     * The listener adds each PayRet to results, so its size counts reports and its order follows
     * them.
     */
    private final PayListener listener = results::add;

    @Before
    public void setUp() {
        System.setProperty(CgSdk.KEY_CLOUD_ENV, "true");
        // This channel value comes back later as the openkey query parameter.
        System.setProperty("vendor.ysdk.channel", "CH_77");
        YSDKApi.init(Robolectric.buildActivity(Activity.class).setup().get());
        FreeLoginManager.getInstance().setUserListener(null);   // the game's own listener, unused here
        FreeLoginManager.getInstance().setLoginInfo("{\"login_mode\":1,\"launch_type\":1,"
                + "\"platform\":1,\"openid\":\"OPENID_1\",\"access_token\":\"token1\"}");
        FreeLoginManager.getInstance().login(ePlatform.QQ);
        // Draining the looper finishes the login before any test starts a payment.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty(CgSdk.KEY_CLOUD_ENV);
        System.clearProperty("vendor.ysdk.channel");
    }

    @Test
    public void rechargeLoadsThePayPageAndTheSuccessUrlPays() {
        // The first two arguments show up in the pay URL as zoneid 1 and n 60.
        PayApi.getInstance().recharge("1", "60", false, null, "", listener);

        H5PayDialog dialog = (H5PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = systemWebView(dialog);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        // The URL doubles as the failure message, so a wrong prefix shows the whole URL.
        assertTrue(url, url.startsWith(H5PayDialog.BASE_H5PAY_URL));
        Uri query = Uri.parse(url);
        assertEquals("buy", query.getQueryParameter("m"));
        assertEquals("game", query.getQueryParameter("c"));
        assertEquals("qq", query.getQueryParameter("account"));
        assertEquals("OPENID_1", query.getQueryParameter("openid"));
        assertEquals("CH_77", query.getQueryParameter("openkey"));
        assertEquals("1", query.getQueryParameter("zoneid"));
        assertEquals("60", query.getQueryParameter("n"));
        assertEquals("1000000001", query.getQueryParameter("appid"));
        assertEquals("0", query.getQueryParameter("sandbox"));
        // While the page is only loaded, nothing has been reported yet.
        assertTrue(results.isEmpty());
        // No app on the device handles the messenger scheme: the page stays open.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/pay"));
        assertTrue(dialog.isShowing());

        // The success callback URL is consumed and reports a single PayRet with ret 0, and the
        // dialog closes.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://pay.qq.com/YSDK_H5_PAY_SUCCESS_CALLBACK"));

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).ret);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeAndBackWithNoHistoryReport4003() {
        PayApi.getInstance().recharge("1", "60", false, null, "", listener);
        H5PayDialog dialog = (H5PayDialog) ShadowDialog.getLatestDialog();
        // The close button ends the first payment; the second payment below opens a new dialog.
        dialog.findViewById(R.id.com_tencent_h5_pay_webview_close).performClick();

        PayApi.getInstance().buyGoodsDirect("60", "1", false, null, "", listener);
        H5PayDialog second = (H5PayDialog) ShadowDialog.getLatestDialog();
        // The looper is drained so the new dialog's pending work is done before the back key
        // arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Back needs both a down and an up event. With no page history, it closes the dialog
        // rather than going back a page.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // Both ways of leaving report ret 1 and flag 4003, one result each.
        assertEquals(2, results.size());
        for (PayRet ret : results) {
            assertEquals(1, ret.ret);
            assertEquals(4003, ret.flag);
        }
        assertFalse(dialog.isShowing());
        assertFalse(second.isShowing());
    }

    /**
     * The container's first child is a wrapper group, and the system WebView is that group's first
     * child.
     */
    private static WebView systemWebView(H5PayDialog dialog) {
        ViewGroup container = dialog.findViewById(R.id.com_tencent_h5_pay_webview_container);
        return (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }
}
