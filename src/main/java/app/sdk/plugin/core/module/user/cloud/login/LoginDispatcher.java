package app.sdk.plugin.core.module.user.cloud.login;

import android.text.TextUtils;

/**
 * Logs in for a login mode. Free login takes the openid and access token the launch info carries;
 * in any other mode the platform logged in on the cloud side, and the login callback judges the
 * mode.
 */
public class LoginDispatcher {

    private final boolean freeLogin;

    private LoginDispatcher(boolean freeLogin) {
        this.freeLogin = freeLogin;
    }

    public static LoginDispatcher get(int loginMode) {
        return new LoginDispatcher(CloudLoginChecker.isFreeLogin(loginMode));
    }

    public void login(CgInfo cgInfo, LoginCallback callback) {
        long start = System.currentTimeMillis();
        if (freeLogin && (TextUtils.isEmpty(cgInfo.getOpenId()) || TextUtils.isEmpty(cgInfo.getAccessToken()))) {
            callback.onLoginFail(103102, "free login needs an openid and an access token");
            return;
        }
        callback.onLoginSuccess(new FreeLoginInfo(cgInfo, System.currentTimeMillis() - start));
    }
}
