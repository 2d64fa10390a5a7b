package app.sdk.plugin.core.module.user.cloud.login;

/**
 * Hears how a cloud login ended.
 */
public interface LoginCallback {

    void onLoginSuccess(FreeLoginInfo loginInfo);

    void onLoginFail(int flag, String msg);
}
