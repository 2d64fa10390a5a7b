package ysdk.core.inner.impl.module.floating.tab;

import base.log.DebugLog;

/**
 * The SDK's floating window and its tabs. This project shows no floating window, so it has no
 * tabs: a page asked to open in one opens in a browser instead.
 */
public class FloatWindowManager {

    private static final String TAG = "YSDK_FloatWindow";

    private static final FloatWindowManager instance = new FloatWindowManager();

    private boolean flag;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    private FloatWindowManager() {
    }

    /**
     * @return the index of the tab showing this URL, -1 when there is none
     */
    public int findTabIndex(String url) {
        return -1;
    }

    public void switchToTab(int index) {
        DebugLog.info(TAG, "no tab " + index);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        DebugLog.info(TAG, "flag " + flag);
    }
}
