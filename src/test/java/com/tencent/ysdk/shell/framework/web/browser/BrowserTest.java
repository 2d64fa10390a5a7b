package com.tencent.ysdk.shell.framework.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerImpl;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.framework.FrameworkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.user.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private Activity activity;
    /**
     * closed holds onClosed reasons in order. jsCalls keeps every javascript: URL seen, across
     * awaitJs calls, so an answer that arrived earlier is still found.
     */
    private final List<Integer> closed = new ArrayList<Integer>();
    private final List<String> jsCalls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.init(activity);
        login(1, "openid-1", "token-1");
    }

    @Test
    public void browserLoadsWithCookiesAnswersTheBridgeAndCloses() throws Exception {
        String url = "https://game.qq.com/page?x=1";
        WebBrowser browser = open(url, 2, null);
        // BrowserManager is static and keeps the browser under its type until it closes.
        assertSame(browser, BrowserManager.get(2));
        BrowserView2 panel = panel();
        android.webkit.WebView web = web(panel);
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        assertNotNull(Shadows.shadowOf(web).getJavascriptInterface("__zkPage__"));
        String cookies = CookieManager.getInstance().getCookie(url);
        // A qq.com host on platform 1 gets the openid, the access token, logintype MOBILEQ and the
        // QQ app id as cookies, set before the page loads.
        assertTrue(cookies, cookies.contains("openid=openid-1"));
        assertTrue(cookies, cookies.contains("access_token=token-1"));
        assertTrue(cookies, cookies.contains("logintype=MOBILEQ"));
        assertTrue(cookies, cookies.contains("appid=" + FrameworkContext.getInstance().getQQAppId()));

        assertTrue(navigate(web, "jsb://getChannel/7/onChannel"));
        JSONObject answer = new JSONObject(awaitJs(web, "onChannel"));
        assertEquals(0, answer.getInt("code"));
        assertEquals(FrameworkContext.getInstance().getChannel(), answer.getString("data"));
        assertEquals(7, answer.getInt("seqid"));
        assertEquals("getChannel", answer.getString("method"));

        // Pending work is drained first, so isIdle below turns false only for work the bridge
        // posts.
        idle();
        navigate(web, "jsb://pageControl/8/onPageControl?type=0");
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // The loop waits at most 200 × 10 ms, two seconds, for the posted work to arrive.
        for (int i = 0; i < 200 && main.isIdle(); i++) {
            Thread.sleep(10);   // until the bridge's thread has handed work to the main thread
        }
        assertEquals(0, Shadows.shadowOf(web).getReloadInvocations());   // not off the main thread
        awaitJs(web, "onPageControl");
        assertEquals(1, Shadows.shadowOf(web).getReloadInvocations());

        // Closing goes through the close button, which the test below ties to reason 1.
        panel.closeButton.performClick();
        // The page hears onPause before its WebView is destroyed, in the same main-looper task.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Stepping one task at a time, instead of idling, stops right at the destroy. The last
        // loaded URL is then still the one set just before it.
        while (!Shadows.shadowOf(web).wasDestroyCalled() && !looper.isIdle()) {
            looper.runOneTask();
        }
        assertTrue(Shadows.shadowOf(web).wasDestroyCalled());
        String last = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(last, last.startsWith("javascript:activityStateCallback(") && last.contains("onPause"));
        // Once the remaining tasks run, the panel is gone, type 2 is free, and onClosed has fired
        // exactly once, with reason 1.
        idle();
        assertTrue(panels().isEmpty());
        assertNull(BrowserManager.get(2));
        assertEquals("[1]", closed.toString());
    }

    @Test
    public void navigationRunsTheBridgeHandsOtherSchemesToTheSystemAndReloadsAfterAnError()
            throws Exception {
        open("https://game.qq.com/page", 2, null);
        android.webkit.WebView web = web(panel());

        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(navigate(web, "https://game.qq.com/next"));
        // Other schemes are consumed and sent to the system as an ACTION_VIEW intent with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(navigate(web, "weixin://dl/business"));
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // From here, starting an intent no activity resolves throws. The true result shows that
        // the failure does not escape shouldOverrideUrlLoading.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(navigate(web, "mqqapi://card/show"));   // no app handles it: the page stays

        // A load error shows the error page. Tapping it hides the page, shows the WebView again,
        // and reloads the failing URL.
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network",
                "https://game.qq.com/bad");
        View errorPage = panel().findViewById(com.tencent.ysdk.R.id.com_tencent_ysdk_icon_errorpage);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        errorPage.performClick();
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, panel().webView.getVisibility());
        assertEquals("https://game.qq.com/bad", Shadows.shadowOf(web).getLastLoadedUrl());
        // The browser is closed so no panel or manager entry carries over to the next test.
        BrowserManager.close(2);
        idle();
    }

    @Test
    public void outsideTapBackKeyAndCodeCloseWithTheirReasons() {
        HashMap<String, String> extras = new HashMap<String, String>();
        // With webview_outer_close set to false, a tap outside does not close the browser.
        extras.put("webview_outer_close", "false");
        open("https://game.qq.com/page", 3, extras);
        // A click on the panel itself counts as a tap outside the page.
        panel().performClick();
        idle();
        assertEquals(1, panels().size());
        assertTrue(closed.isEmpty());
        BrowserManager.close(3);
        idle();
        assertTrue(panels().isEmpty());

        open("https://game.qq.com/page", 3, null);
        // Without the extra, an outside tap closes the browser, so a new one is opened for the
        // back key.
        panel().performClick();
        idle();
        open("https://game.qq.com/page", 3, null);
        panel().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(panels().isEmpty());
        assertNull(BrowserManager.get(3));
        // In order, the reasons are 4 for the code close, 2 for the outside tap and 3 for the back
        // key.
        assertEquals("[4, 2, 3]", closed.toString());
    }

    @Test
    public void aShowThatFailsBeforeThePanelIsAddedDoesNotThrow() {
        new BrowserView2(activity).show();   // no listener yet: show fails before adding the panel
        assertTrue(panels().isEmpty());
    }

    @Test
    public void callBatchRunsEachMethodAndUnknownMethodsAnswerMinusThree() throws Exception {
        open("https://game.qq.com/page", 2, null);
        android.webkit.WebView web = web(panel());
        // callBatch takes a URL-encoded JSON array. Each entry is answered on its own callback:
        // getYSDKVersion returns the version, and setShake answers -3.
        navigate(web, "jsb://callBatch?param=" + android.net.Uri.encode("["
                + "{\"method\":\"getYSDKVersion\",\"seqid\":1,\"callback\":\"cbA\"},"
                + "{\"method\":\"setShake\",\"seqid\":2,\"callback\":\"cbB\"}]"));
        // An unknown method also answers -3 and echoes the seqid from the path.
        navigate(web, "jsb://noSuchMethod/3/cbC");

        assertEquals(FrameworkContext.getInstance().getVersion(), new JSONObject(awaitJs(web, "cbA")).getString("data"));
        assertEquals(-3, new JSONObject(awaitJs(web, "cbB")).getInt("code"));
        JSONObject unknown = new JSONObject(awaitJs(web, "cbC"));
        assertEquals(-3, unknown.getInt("code"));
        assertEquals(3, unknown.getInt("seqid"));
        BrowserManager.close(2);
        idle();
    }

    @Test
    public void loginCookiesGoOnlyToQqHosts() {
        open("https://example.com/page", 2, null);
        String other = CookieManager.getInstance().getCookie("https://example.com/page");
        // A host outside qq.com gets no login cookie; the cookie string may even be null.
        assertTrue(other == null || !other.contains("openid"));
        BrowserManager.close(2);
        idle();

        // Platform 2 switches the cookies to logintype WX and the WX app id, with the type 3 token
        // as access_token.
        login(2, "openid-wx", "token-wx");
        open("https://pay.qq.com/page", 2, null);
        String cookies = CookieManager.getInstance().getCookie("https://pay.qq.com/page");
        assertTrue(cookies, cookies.contains("logintype=WX"));
        assertTrue(cookies, cookies.contains("appid=" + FrameworkContext.getInstance().getWXAppId()));
        assertTrue(cookies, cookies.contains("access_token=token-wx"));
        BrowserManager.close(2);
        idle();
    }


    /**
     * Builds a login result with one token, of type 3 for platform 2 and type 1 otherwise, and
     * passes it through AccountManager.onLoginRet as a real login would.
     */
    private static void login(int platform, String openid, String token) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform;
        ret.open_id = openid;
        UserToken t = new UserToken();
        t.type = platform == 2 ? 3 : 1;
        t.value = token;
        ret.token.add(t);
        AccountManager.getInstance().onLoginRet(ret);
    }

    /**
     * Extras are applied by reloading the same URL with them after creation. The callback is set
     * afterwards and records only close reasons.
     */
    private WebBrowser open(String url, int type, HashMap<String, String> extras) {
        WebBrowser browser = BrowserManager.create(activity, url, type);
        if (extras != null) {
            browser.loadUrlWithExtras(url, null, extras);
        }
        browser.setCallback(new WebBrowser.State() {
            public void onShown() {
            }

            public void onHidden() {
            }

            public void onClosed(int reason) {
                closed.add(reason);
            }
        });
        return browser;
    }

    /**
     * Only BrowserView2 views count, since the application's window manager may hold other views
     * too.
     */
    private static List<View> panels() {
        WindowManagerImpl wm = (WindowManagerImpl) FrameworkContext.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> panels = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof BrowserView2) {
                panels.add(v);
            }
        }
        return panels;
    }

    /**
     * The panel added last is the browser just opened.
     */
    private static BrowserView2 panel() {
        List<View> panels = panels();
        return (BrowserView2) panels.get(panels.size() - 1);
    }

    /**
     * webView is a container; its first child is the system WebView the shadow tracks.
     */
    private static android.webkit.WebView web(BrowserView2 panel) {
        return (android.webkit.WebView) panel.webView.getChildAt(0);
    }

    /**
     * Calls the browser's client directly. The result tells whether the browser consumed the URL.
     */
    private static boolean navigate(android.webkit.WebView web, String url) {
        return Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper work as it comes, keeping each javascript: URL; returns callback's JSON. */
    private String awaitJs(android.webkit.WebView web, String callback) throws Exception {
        // The last URL is checked after each single task, because a later task can replace it
        // before idle ends.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200; i++) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                String url = Shadows.shadowOf(web).getLastLoadedUrl();
                if (url.startsWith("javascript:") && !jsCalls.contains(url)) {
                    jsCalls.add(url);
                }
            }
            for (String js : jsCalls) {
                if (js.startsWith("javascript:" + callback + "(")) {
                    // Strips the call wrapper: javascript:cbA({"code":0}) yields {"code":0}.
                    return js.substring(js.indexOf('(') + 1, js.length() - 1);
                }
            }
            // Answers can come from another thread, so the method retries up to 200 times, 20 ms
            // apart, about four seconds, before failing.
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + callback);
    }
}
