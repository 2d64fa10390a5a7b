package inner.sdk.lib.core.module.identity;

/**
 * The ids the app store gives the device and the game's user. This project holds no app store
 * service that hands them out, so both are "".
 */
public class IdentityInfo {

    public static String getYybGuid() {
        return "";
    }

    public static String getGameUid() {
        return "";
    }
}
