/*
 * Tests config pulling against a local BackendServer that serves a JSON file. setUp empties
 * ConfigManager's static config map and writes the rules data to a temp file. It then starts the
 * server on a free port and points HttpRequest at it through a system property before init. The
 * pull finishes off the test thread, so the tests poll: first for a log line tagged with
 * ErrorReporter.TAG that names YSDK_CONFIG_PULL, then for the rules to take effect. The last test
 * feeds RulesResolver directly to show which rule set wins.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.report.ErrorReporter;
import backend.BackendServer;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.k.HttpRequest;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    /**
     * Rules under one app id key: one all-level rule at version 1 that white-lists two guids and
     * switches the cloud channel off.
     */
    private static final String DATA = "{\"sdk_conf\":{\"1000000001\":{\"ysdk_rules\":["
            + "{\"ysdk_rules_level\":\"all\",\"ysdk_rules_version\":1,"
            + "\"ysdk_rules_cloud_guid_white_list\":\"guid-a,guid-b\","
            + "\"ysdk_rules_cloud_channel_switch\":false}]}}}";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // configs is static, so entries from an earlier test would survive without this clear.
        // setAccessible lets the test read the field whatever its access.
        Field configs = ConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map) configs.get(null)).clear();
        Path data = Files.createTempFile("backend", ".json");
        Files.write(data, DATA.getBytes(StandardCharsets.UTF_8));
        // Port 0 asks for any free port; getPort returns the one the server took.
        server = new BackendServer(0, data.toString());
        System.setProperty(HttpRequest.KEY_BACKEND_URL, "http://localhost:" + server.getPort());
        YSDKApi.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // The properties are cleared so later tests fall back to the default backend and app id.
        server.stop();
        System.clearProperty(HttpRequest.KEY_BACKEND_URL);
        System.clearProperty(FrameworkContext.KEY_OPEN_APP_ID);
    }

    @Test
    public void pullConfigAppliesTheBackendRules() throws Exception {
        // The pull report can appear before the rules are applied, hence a second poll of up to
        // 100 × 20 ms, about two seconds.
        ConfigFetcher.getInstance().pullConfig(0);
        assertTrue(awaitPullReport());
        for (int i = 0; i < 100 && !ConfigManager.getInstance().isInAnyWhiteList("guid-a"); i++) {
            Thread.sleep(20);
        }

        assertTrue(ConfigManager.getInstance().isInAnyWhiteList("guid-a"));
        assertFalse(ConfigManager.getInstance().isInAnyWhiteList("guid-c"));
        assertFalse(ConfigManager.getInstance().isCloudChannelEnabled());
    }

    @Test
    public void failedOrSkippedPullsApplyNothing() throws Exception {
        // With argument 2, no pull report shows up within the 300 ms sleep plus the two-second
        // poll.
        ConfigFetcher.getInstance().pullConfig(2);
        Thread.sleep(300);
        assertFalse(awaitPullReport());

        // The data has no entry for this app id. The pull is still reported, but nothing is
        // applied: the white list stays empty and the cloud channel reads enabled, as with no
        // rules at all.
        System.setProperty(FrameworkContext.KEY_OPEN_APP_ID, "unknown");
        // Init runs again so the framework picks up the changed app id property.
        FrameworkContext.getInstance().init(FrameworkContext.getInstance().getActivity());
        ConfigFetcher.getInstance().pullConfig(1);
        assertTrue(awaitPullReport());
        Thread.sleep(300);
        assertFalse(ConfigManager.getInstance().isInAnyWhiteList("guid-a"));
        assertTrue(ConfigManager.getInstance().isCloudChannelEnabled());
    }

    @Test
    public void newerVersionsAndHigherLevelsWin() throws Exception {
        RulesResolver resolver = new RulesResolver();
        resolver.handle(new JSONArray("[{\"ysdk_rules_level\":\"all\",\"ysdk_rules_version\":3,"
                + "\"ysdk_rules_cloud_channel_switch\":true,\"ysdk_rules_cloud_guid_white_list\":\"v3\"}]"));
        // A version 2 rule arriving after version 3 at the same level is ignored, so v2 never
        // enters the white list.
        resolver.handle(new JSONArray("[{\"ysdk_rules_level\":\"all\",\"ysdk_rules_version\":2,"
                + "\"ysdk_rules_cloud_guid_white_list\":\"v2\"}]"));
        assertTrue(ConfigManager.getInstance().isInAnyWhiteList("v3"));
        assertFalse(ConfigManager.getInstance().isInAnyWhiteList("v2"));

        // A second version 3 rule replaces the first. The white list becomes v3b, and the channel
        // reads false because this rule gives no switch, though the earlier v3 set it true.
        resolver.handle(new JSONArray("[{\"ysdk_rules_level\":\"all\",\"ysdk_rules_version\":3,"
                + "\"ysdk_rules_cloud_guid_white_list\":\"v3b\"}]"));
        assertTrue(ConfigManager.getInstance().isInAnyWhiteList("v3b"));
        assertFalse(ConfigManager.getInstance().isCloudChannelEnabled());

        // Levels outrank one another: an appid rule turns the switch on over the all-level rule,
        // and an openid rule then turns it off over both.
        resolver.handle(new JSONArray("[{\"ysdk_rules_level\":\"appid\",\"ysdk_rules_cloud_channel_switch\":true}]"));
        assertTrue(ConfigManager.getInstance().isCloudChannelEnabled());
        resolver.handle(new JSONArray("[{\"ysdk_rules_level\":\"openid\",\"ysdk_rules_cloud_channel_switch\":false}]"));
        assertFalse(ConfigManager.getInstance().isCloudChannelEnabled());
    }

    /**
     * Scans the log up to 100 times, 20 ms apart (about two seconds), and returns false if no pull
     * report shows up.
     */
    private static boolean awaitPullReport() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ErrorReporter.TAG)) {
                if (item.msg.contains("YSDK_CONFIG_PULL")) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }
}
