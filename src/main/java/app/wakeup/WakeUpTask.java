/*
 * Runnable that tries to wake the FrameworkContext.MYAPP_PACKAGE app. It starts that package's
 * SDKSupportService, then test-binds it. If binding fails, it starts an instrumentation component
 * in that package. When the instrumentation start fails, the same instance reposts itself to
 * TaskExecutor, and retryCount carries over between runs until it reaches maxRetries. Outcomes
 * that end an attempt are reported as a "YSDK_Wake_Up" event. wake_up_type is 0 for the bind path
 * and 1 for the instrumentation path.
 */
package app.wakeup;

import base.thread.TaskExecutor;
import app.report.ErrorReporter;
import app.user.AccountManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;

import java.util.HashMap;
import java.util.Map;

public class WakeUpTask implements Runnable {

    private int maxRetries;
    private int retryCount;
    private Context context;
    private TaskExecutor taskScheduler;

    public WakeUpTask(int maxRetries) {
        this.maxRetries = maxRetries;
        // The context is read once at construction. When it is null, run does nothing on every
        // attempt.
        this.context = FrameworkContext.getInstance().getApplicationContext();
        this.taskScheduler = TaskExecutor.getExecutor();
    }

    @Override
    public void run() {
        try {
            if (this.context == null) {
                return;
            }

            Intent intent = this.buildIntent(this.context);
            // Runs on every attempt, including reposted retries, before the bind test.
            this.context.startService(intent);
            this.tryWakeUp(this.context);
        } catch (Exception e) {
            // Exceptions are reported and the attempt ends without a retry.
            ErrorReporter.reportException(null, e);
        }
    }

    /**
     * 唤醒应用宝
     *
     * @param context context
     * @return true:唤醒成功 false:唤醒失败
     */
    boolean tryWakeUp(Context context) {
        // The connection does nothing; it exists only so bindService can test whether the service
        // can be bound.
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        boolean result = context.bindService(this.buildIntent(context), sc, Context.BIND_AUTO_CREATE);
        if (result) { // 组件正常
            // Unbinds at once because the bind only served as a check.
            context.unbindService(sc);
            Map<String, String> infos = new HashMap<String, String>();
            infos.put("wake_up_type",
                    Integer.toString(0));
            this.reportWakeUp(0, infos);
            return true;
        }

        Bundle args = new Bundle();
        args.putString("from", context.getPackageName());
        args.putString("via", "ysdk");
        result = context.startInstrumentation(new ComponentName(FrameworkContext.MYAPP_PACKAGE,
                "com.live.watermelon.Instrumentation"), null, args);
        // Example with maxRetries 2: the first two failures set retryCount to 1 and then 2 and
        // repost. The third failure falls through and reports -1, giving at most three
        // instrumentation attempts.
        if (!result && this.retryCount < this.maxRetries) {
            this.retryCount++;
            this.taskScheduler.post(this);
            // Reposting skips the report, so only the final outcome is reported.
            return false;
        }

        // 上报唤醒应用宝是否成功
        Map<String, String> infos = new HashMap<String, String>();
        infos.put("wake_up_type",
                Integer.toString(1));
        // A successful instrumentation start reports 0, and a final failure reports -1.
        this.reportWakeUp(result ? 0 : -1, infos);
        return result;
    }

    Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("via", "ysdk");
        intent.setComponent(new ComponentName(FrameworkContext.MYAPP_PACKAGE,
                "com.tencent.assistant.sdk.SDKSupportService"));
        return intent;
    }

    void reportWakeUp(int retCode, Map params) {
        // Runs inside run's try block, so a null login result is reported as an exception instead
        // of the event.
        UserLoginRet userLoginRet = AccountManager.getInstance().getLoginRet();
        ErrorReporter.reportEvent("YSDK_Wake_Up", retCode,
                "ysdk wake up yyb", userLoginRet.platform, userLoginRet.open_id, params,
                System.currentTimeMillis(), true);
    }
}
