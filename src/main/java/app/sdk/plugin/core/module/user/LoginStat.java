/*
 * Sends a login-step report under a fixed event name, with the cloud-environment flag as its only
 * parameter and the platform's numeric value as the platform.
 */
package app.sdk.plugin.core.module.user;

import app.report.ErrorReporter;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.HashMap;

/**
 * Reports a login step.
 */
public class LoginStat {

    public static void report(int code, String isCloudEnv, ePlatform platform) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("isCloudEnv", isCloudEnv);
        // Goes through ErrorReporter, which only logs it.
        ErrorReporter.report("YSDK_User_Login_Stat", code, "", platform.val(), "", extras,
                System.currentTimeMillis(), true);
    }
}
