package app.sdk.plugin.core.module.user.cloud.login;

/**
 * The login modes and launch types a cloud game's launch info carries.
 */
public class CloudLoginChecker {

    /** The launch info carries the openid and access token to log in with. */
    public static final int LOGIN_MODE_FREE = 1;
    /** The platform logged in on the cloud side. */
    public static final int LOGIN_MODE_PLATFORM = 2;

    /** A new launch. */
    public static final int LAUNCH_TYPE_NEW = 1;
    /** A launch that logs in from the stored login record. */
    public static final int LAUNCH_TYPE_RECORD = 2;
    /** A launch that logs in from the launch record. */
    public static final int LAUNCH_TYPE_LAUNCH_RECORD = 3;

    public static boolean isFreeLogin(int loginMode) {
        return loginMode == LOGIN_MODE_FREE;
    }

    public static boolean isPlatformLogin(int loginMode) {
        return loginMode == LOGIN_MODE_PLATFORM;
    }

    public static boolean isValidLaunchType(int launchType) {
        return launchType == LAUNCH_TYPE_NEW || isRecordType(launchType) || isLaunchRecordType(launchType);
    }

    public static boolean isRecordType(int launchType) {
        return launchType == LAUNCH_TYPE_RECORD;
    }

    public static boolean isLaunchRecordType(int launchType) {
        return launchType == LAUNCH_TYPE_LAUNCH_RECORD;
    }
}
