package com.tencent.ysdk.shell.framework.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.FrameworkContext;

/**
 * The app store app (YYB) on this device.
 */
public class YybLiteUtil {

    /**
     * @return the installed app store's version name, "" when it is not installed
     */
    public static String getVersion() {
        try {
            PackageInfo info = FrameworkContext.getInstance().getApplicationContext().getPackageManager().getPackageInfo(FrameworkContext.MYAPP_PACKAGE, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
