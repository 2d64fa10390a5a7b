/*
 * Runs the message box tips end to end under Robolectric. setUp starts a local BackendServer from
 * a temp JSON file, points the SDK at it through a system property, initialises the SDK on a fresh
 * activity and logs a user in. One test closes the pay page so the SDK shows the afterpayFailed
 * messages and checks the tip and its button; the other adds a message straight to the module's
 * tipsBox and checks it removes itself after its delay. Tips are found among the window manager's
 * views, and tearDown stops the server and clears the property so each test starts clean.
 */
package msgbox.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.pay.ui.PayApi;
import app.sdk.plugin.core.module.ModuleManager;
import app.user.AccountManager;
import backend.BackendServer;

import com.tencent.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.k.HttpRequest;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxJobTest {

    /**
     * Only msg_push is given, so the server answers get_conf with a failure for any openappid,
     * answers msg_push without pay_data, and gives an empty array for any scene other than
     * afterpayFailed.
     */
    private static final String DATA = "{\"msg_push\":{\"afterpayFailed\":[{\"message_id\":\"m1\","
            + "\"bussiness_id\":\"b1\",\"text\":\"Pay again for a bonus\",\"push_button_text\":\"Go\","
            + "\"push_button_url\":\"https://example.com/bonus\"}]}}";

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempFile("backend", ".json");
        Files.write(data, DATA.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port, which getPort then reads back to build the URL.
        server = new BackendServer(0, data.toString());
        // Set before any SDK call so the requests made by the code under test reach this local
        // server.
        System.setProperty(HttpRequest.KEY_BACKEND_URL, "http://localhost:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.init(activity);
        // A login result is handed straight to AccountManager, giving the SDK a logged-in user
        // without running a login flow.
        UserLoginRet login = new UserLoginRet();
        login.platform = 1;
        login.open_id = "OPENID_1";
        AccountManager.getInstance().onLoginRet(login);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpRequest.KEY_BACKEND_URL);
    }

    @Test
    public void failedPayShowsTheSceneMessagesAndTheirButtonOpensThePage() throws Exception {
        // The recharge callback is empty; the pay page opens as a dialog, and clicking its close
        // button ends the payment without paying.
        PayApi.getInstance().recharge("1", "60", false, null, "", ret -> { });
        ShadowDialog.getLatestDialog().findViewById(R.id.com_tencent_h5_pay_webview_close).performClick();

        // The tip depends on a real HTTP request to the server, so awaitTip waits for it instead
        // of reading tips() at once.
        TipsView tip = awaitTip();
        // A tip with a button shows its text in the content_check view, while the text-only tip in
        // the other test uses the plain content view.
        TextView text = tip.findViewById(R.id.ysdk_msg_box_tips_content_check);
        TextView button = tip.findViewById(R.id.ysdk_msg_box_tips_check_button);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Pay again for a bonus", text.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.ysdk_msg_box_tips_close_button).getVisibility());

        // Read before the click so the assertions can tell a browser opened by the button from any
        // earlier one.
        Object openBefore = BrowserManager.get(8);
        button.performClick();

        assertNull(tip.getParent());
        assertTrue(tips().isEmpty());
        assertNotNull(BrowserManager.get(8));
        assertNotSame(openBefore, BrowserManager.get(8));
    }

    @Test
    public void textOnlyTipClosesItselfAfterItsDelay() {
        // Only text and a 3 second delay are set, with no button fields, so the tip takes the
        // text-only layout.
        MsgItem item = new MsgItem();
        item.setMessageId("m2");
        item.setText("Thanks for paying");
        item.setShowDelaySec(3);
        ((MsgBoxModule) ModuleManager.getInstance().getModule("msgbox")).tipsBox.addMessage(item);
        // Read without idling the looper, which relies on addMessage attaching the view
        // synchronously.
        TipsView tip = tips().get(0);
        TextView content = tip.findViewById(R.id.ysdk_msg_box_tips_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Thanks for paying", content.getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.ysdk_msg_box_tips_check_button).getVisibility());

        // Idling advances Robolectric's clock: at 2900 ms of the 3 s delay the tip is still
        // attached, and the further 100 ms, reaching 3000 ms, removes it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(tip.getParent());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(tip.getParent());
        assertTrue(tips().isEmpty());
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s of real time, idling the main looper each
     * round so posted work runs; exactly one tip must be showing at the end.
     */
    private TipsView awaitTip() throws InterruptedException {
        for (int i = 0; i < 250 && tips().isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tips().size());
        return tips().get(0);
    }

    /**
     * Tips are window-level views, so they are listed from Robolectric's shadow of the window
     * manager; the list is rebuilt on every call.
     */
    private List<TipsView> tips() {
        List<TipsView> tips = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof TipsView) {
                tips.add((TipsView) view);
            }
        }
        return tips;
    }
}
