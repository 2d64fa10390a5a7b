package app.sdk.plugin.core.module.user.cloud;

import app.sdk.plugin.core.module.user.cloud.login.CgInfo;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The user module's cloud-game calls, as FreeLoginManager reaches them.
 */
public interface CgUserApi {

    boolean isCloudEnv();

    String getCloudChannelId();

    String getCloudPlatformId();

    String getCloudBizId();

    /** Keeps the launch info for the next login. */
    void setCgInfo(CgInfo cgInfo);

    /** Asks the cloud SDK to log in with this platform. */
    boolean loginWith(ePlatform platform);

    /** Keeps the launch info and logs in with it. */
    void launchWithCgInfo(CgInfo cgInfo);

    void sendGameEvent(String gameEvent);
}
