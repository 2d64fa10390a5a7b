/*
 * Tests WakeUpTask run through TaskExecutor. The task starts a fixed support service in another
 * package, with the caller's package under from and ysdk under via, binds to it, and logs a
 * YSDK_Wake_Up report through ErrorReporter. A bindable service gives one start, one unbound
 * connection, and one report with code 0. When binding fails, there are three starts in all and a
 * single report with code -1. With no framework context, nothing is started or reported.
 */
package app.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.report.ErrorReporter;
import base.thread.TaskExecutor;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.FrameworkContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTaskTest {

    /**
     * This is the component every start and bind targets; the unbindable test declares this same
     * name.
     */
    private static final ComponentName SERVICE = new ComponentName(FrameworkContext.MYAPP_PACKAGE,
            "com.tencent.assistant.sdk.SDKSupportService");

    @Test
    public void bindableServiceIsWokenAndReported() {
        YSDKApi.init(Robolectric.buildActivity(Activity.class).setup().get());
        Application app = RuntimeEnvironment.getApplication();

        // The task is posted and the main looper drained, so its work is done before the checks.
        runOnExecutor(new WakeUpTask(2));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE, started.getComponent());
        assertEquals(app.getPackageName(), started.getStringExtra("from"));
        assertEquals("ysdk", started.getStringExtra("via"));
        // One connection was unbound after the wake-up, so the bind does not outlive the task.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        List<String> reports = wakeUpReports();
        assertEquals(1, reports.size());
        // The trailing space after code=0 keeps a longer value that begins the same way from
        // matching.
        assertTrue(reports.get(0).contains("code=0 ") && reports.get(0).contains("wake_up_type=0"));
    }

    @Test
    public void unbindableServiceIsRetriedThenReportedAsFailed() {
        YSDKApi.init(Robolectric.buildActivity(Activity.class).setup().get());
        Application app = RuntimeEnvironment.getApplication();
        // Binding to this component now fails, which drives the retry path.
        shadowOf(app).declareComponentUnbindable(SERVICE);

        runOnExecutor(new WakeUpTask(2));

        int runs = 0;
        // Each loop pass takes one started intent; the count stops at the first null. With
        // WakeUpTask(2) there are three.
        while (shadowOf(app).getNextStartedService() != null) {
            runs++;
        }
        assertEquals(3, runs);
        List<String> reports = wakeUpReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("code=-1 ") && reports.get(0).contains("wake_up_type=1"));
    }

    @Test
    public void nothingIsTriedBeforeInit() throws Exception {
        // Clearing the context by reflection stands for an SDK not yet initialized. The finally
        // restores it so later tests in the same run still have it.
        Field context = FrameworkContext.class.getDeclaredField("context");
        context.setAccessible(true);
        Object initialized = context.get(FrameworkContext.getInstance());
        context.set(FrameworkContext.getInstance(), null);
        try {
            runOnExecutor(new WakeUpTask(2));
        } finally {
            context.set(FrameworkContext.getInstance(), initialized);
        }

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(wakeUpReports().isEmpty());
    }

    private static void runOnExecutor(WakeUpTask task) {
        TaskExecutor.getExecutor().post(task);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> wakeUpReports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ErrorReporter.TAG)) {
            // The trailing space leaves out events whose names merely begin with YSDK_Wake_Up.
            if (item.msg.contains("event=YSDK_Wake_Up ")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }
}
