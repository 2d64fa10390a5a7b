/*
 * Holds one process-wide visitor flag behind a lazily built singleton: visitorLogin sets it,
 * registerRealName clears it, and isVisitor reads it. The flag starts false until visitorLogin is
 * called.
 */
package module.settings;

/**
 * The user's settings: whether the user goes on as a visitor.
 */
public class SettingsManager {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile SettingsManager instance;

    private boolean visitor;

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private SettingsManager() {
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void visitorLogin() {
        visitor = true;
    }

    public void registerRealName() {
        visitor = false;
    }
}
