package app.sdk.plugin.core.module.user.cloud;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * The user module's login calls, as FreeLoginManager reaches them.
 */
public interface FreeLoginHandler {

    /** Logs in on the login looper. */
    void sendLoginMessage();

    /** Logs in on the background looper. */
    void sendBgLoginMessage();

    void logout();

    void loginWithLocalRecord(boolean resumeEnable);

    void loginWithLaunchRecord();

    void loginWithCloudRecord(UserLoginRet cloudLoginRecord);

    WakeupRet handleIntent(Intent intent);

    UserLoginRet getLoginRecord();

    UserLoginRet getLaunchRecord();

    void setUserListener(UserListener listener);

    void queryUserInfo(UserRelationListener listener);

    Object getPlatformObject();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
