package app.sdk.plugin.core.module.user.cloud.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * A successful cloud login: the account from the launch info and the time the login took.
 */
public class FreeLoginInfo {
    private final CgInfo cgInfo;
    private final long costTime;

    public FreeLoginInfo(CgInfo cgInfo, long costTime) {
        this.cgInfo = cgInfo;
        this.costTime = costTime;
    }

    public String getOpenId() {
        return cgInfo.getOpenId();
    }

    public String getAccessToken() {
        return cgInfo.getAccessToken();
    }

    public String getPf() {
        return cgInfo.getPf();
    }

    public String getPfKey() {
        return cgInfo.getPfKey();
    }

    public ePlatform getPlatform() {
        return cgInfo.getPlatform();
    }

    public int getLoginMode() {
        return cgInfo.getLoginMode();
    }

    public CgInfo getCgInfo() {
        return cgInfo;
    }

    /**
     * @return the time the login took, in milliseconds
     */
    public long getCostTime() {
        return costTime;
    }
}
