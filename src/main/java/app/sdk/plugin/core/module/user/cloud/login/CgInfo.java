/*
 * Carries the parsed launch fields and a mark of whether they came from launch info. The
 * seven-argument constructor sets that mark. The no-argument constructor and createEmpty leave it
 * unset, with empty strings, mode and type 0, and platform None. isValid tests only the mark, so a
 * parsed object with missing fields still counts as valid. No setters exist, so the values stay
 * fixed once built.
 */
package app.sdk.plugin.core.module.user.cloud.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * A cloud game's launch info: how to log in, and the account it carries.
 */
public class CgInfo {
    private int loginMode;
    private int launchType;
    /**
     * These defaults keep the getters from returning null for an empty CgInfo.
     */
    private ePlatform platform = ePlatform.None;
    private String openId = "";
    private String accessToken = "";
    private String pf = "";
    private String pfKey = "";
    /** True only when parsed from launch info. */
    private boolean fromLaunchInfo;

    public CgInfo() {
    }

    public CgInfo(int loginMode, int launchType, ePlatform platform, String openId,
                  String accessToken, String pf, String pfKey) {
        this.loginMode = loginMode;
        this.launchType = launchType;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.pf = pf;
        this.pfKey = pfKey;
        // Set even when the arguments are zero or empty; for example, launch info "{}" parses to
        // mode 0, platform None and empty strings, yet counts as valid.
        this.fromLaunchInfo = true;
    }

    public static CgInfo createEmpty() {
        return new CgInfo();
    }

    /**
     * Valid when parsed from launch info, whatever its login mode.
     */
    public static boolean isValid(CgInfo cgInfo) {
        // A null argument is allowed and gives false.
        return cgInfo != null && cgInfo.fromLaunchInfo;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getLaunchType() {
        return launchType;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    /**
     * The fields without the access token.
     */
    public String toLogString() {
        return "CgInfo{loginMode=" + loginMode + ", launchType=" + launchType + ", platform="
                + platform + ", openId='" + openId + "', pf='" + pf + "', pfKey='" + pfKey
                + "', valid=" + fromLaunchInfo + "}";
    }

    @Override
    public String toString() {
        // Unlike toLogString, this includes the access token, and string concatenation of a CgInfo
        // calls this method.
        return "CgInfo{loginMode=" + loginMode + ", launchType=" + launchType + ", platform="
                + platform + ", openId='" + openId + "', accessToken='" + accessToken + "', pf='"
                + pf + "', pfKey='" + pfKey + "', valid=" + fromLaunchInfo + "}";
    }
}
