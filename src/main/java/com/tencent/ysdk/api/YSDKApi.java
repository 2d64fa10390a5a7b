package com.tencent.ysdk.api;

import android.app.Activity;

import com.tencent.ysdk.shell.framework.FrameworkContext;

import app.cloud.freelogin.FreeLoginManager;
import app.sdk.plugin.core.module.ModuleManager;
import app.user.AccountManager;

/**
 * The SDK's start: a game calls init from its main activity before any other SDK call.
 */
public class YSDKApi {

    public static void init(Activity activity) {
        FrameworkContext.getInstance().init(activity);
        ModuleManager.getInstance().init();
    }

    public static void logout() {
        FreeLoginManager.getInstance().logout();
        AccountManager.getInstance().onLoginRet(FreeLoginManager.getInstance().getLoginRecord());
    }
}
