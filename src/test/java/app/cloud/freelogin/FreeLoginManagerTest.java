/*
 * Robolectric tests of FreeLoginManager's free-login path. Each test sets launch info JSON, calls
 * login for a platform, and drains the main looper. It then checks the UserLoginRet delivered to
 * the listener installed in setUp, the account's stored login, and the manager's record. The
 * manager is a shared singleton, so setUp installs a fresh listener bound to this test's list each
 * time.
 */
package app.cloud.freelogin;

import static app.sdk.plugin.core.module.user.cloud.login.CloudLoginChecker.LOGIN_MODE_FREE;
import static app.sdk.plugin.core.module.user.cloud.login.CloudLoginChecker.LOGIN_MODE_PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.user.AccountManager;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeLoginManagerTest {

    /**
     * JUnit builds a new test instance per test, so this list starts empty each time and holds
     * results in delivery order.
     */
    private final List<UserLoginRet> results = new ArrayList<>();
    private final FreeLoginManager manager = FreeLoginManager.getInstance();

    @Before
    public void setUp() {
        // A real, fully set-up activity gives the SDK a context before any login runs.
        YSDKApi.init(Robolectric.buildActivity(Activity.class).setup().get());
        manager.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                results.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
    }

    @Test
    public void freeLoginReachesTheListenerAndTheAccount() {
        manager.setLoginInfo(launchInfo(LOGIN_MODE_FREE, ePlatform.QQ, "openid-1", "token-1"));
        manager.login(ePlatform.QQ);
        // Nothing arrives until the main looper runs, so the result is posted rather than
        // delivered inside login.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        UserLoginRet ret = results.get(0);
        assertEquals(0, ret.ret);
        assertEquals("openid-1", ret.open_id);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertEquals("token-1", ret.getTokenByType(1).value);
        // The account keeps the very object sent to the listener, not an equal copy.
        assertSame(ret, AccountManager.getInstance().getLoginRet());
        assertEquals("openid-1", manager.getLoginRecord().open_id);

        // The cloud client hands the game new launch info, here in platform-login mode.
        CgSdk.getInstance().clientEvent("{\"cmd\":\"launch_info\",\"launch_info\":"
                + launchInfo(LOGIN_MODE_PLATFORM, ePlatform.QQ, "", "") + "}");
        // The launch_info client event leads to a second notify once the looper runs, with ret 0
        // and the platform-login success message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(0, results.get(1).ret);
        assertEquals("platform free login succ!", results.get(1).msg);
    }

    @Test
    public void invalidInfoUnsupportedModeAndPlatformFail() {
        // Text that is not JSON, and an unknown login mode such as 9, each end in a failure
        // notify. Index 0 is the first result, so index 1 is the mode-9 result and index 2 the one
        // from cgInnerLogin.
        assertEquals(103102, login("not json", ePlatform.QQ).flag);
        assertEquals(8004, login(launchInfo(9, ePlatform.QQ, "openid-1", "token-1"), ePlatform.QQ).flag);
        assertEquals(-1, results.get(1).ret);

        // cgInnerLogin turns down the Guest platform by returning false, and it still notifies the
        // listener with flag 8002.
        assertFalse(manager.cgInnerLogin(ePlatform.Guest));
        assertEquals(8002, results.get(2).flag);
    }

    @Test
    public void logoutLeavesAFreshRecord() {
        login(launchInfo(LOGIN_MODE_FREE, ePlatform.QQ, "openid-1", "token-1"), ePlatform.QQ);
        // Logout leaves a record on the FreeLogin platform with ret 0 and an empty open id, and
        // the account's open id becomes empty too.
        YSDKApi.logout();

        UserLoginRet record = manager.getLoginRecord();
        assertEquals(ePlatform.FreeLogin.val(), record.platform);
        assertEquals(0, record.ret);
        assertEquals("", record.open_id);
        assertEquals("", AccountManager.getInstance().getLoginRet().open_id);
    }

    @Test
    public void qqResultsCarryTheChannelAndAccessTokensWxResultsNone() {
        UserLoginRet qq = login(launchInfo(LOGIN_MODE_FREE, ePlatform.QQ, "openid-1", "token-1"), ePlatform.QQ);
        // A QQ result holds two tokens, type 2 then type 1, and getAccessToken yields the type 1
        // value taken from access_token.
        assertEquals(2, qq.token.size());
        assertEquals(2, qq.token.get(0).type);
        assertEquals(1, qq.token.get(1).type);
        assertEquals("token-1", qq.getAccessToken());

        UserLoginRet wx = login(launchInfo(LOGIN_MODE_FREE, ePlatform.WX, "openid-2", "token-2"), ePlatform.WX);
        assertEquals(ePlatform.WX.val(), wx.platform);
        // A WX result has no tokens, and getAccessToken then returns the empty string rather than
        // null.
        assertTrue(wx.token.isEmpty());
        assertEquals("", wx.getAccessToken());
    }

    /**
     * Returns the newest delivered result, so each call inspects only its own login.
     */
    private UserLoginRet login(String launchInfo, ePlatform platform) {
        manager.setLoginInfo(launchInfo);
        manager.login(platform);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    /**
     * Builds launch info with launch_type fixed at 1 and the platform's numeric value. For
     * example, launchInfo(9, p, "a", "b") gives
     * {"login_mode":9,"launch_type":1,"platform":<p.val()>,"openid":"a","access_token":"b"}. The
     * openid and token are inserted unescaped, so they must not contain quotes.
     */
    private static String launchInfo(int loginMode, ePlatform platform, String openid, String token) {
        return "{\"login_mode\":" + loginMode + ",\"launch_type\":1,\"platform\":" + platform.val()
                + ",\"openid\":\"" + openid + "\",\"access_token\":\"" + token + "\"}";
    }
}
