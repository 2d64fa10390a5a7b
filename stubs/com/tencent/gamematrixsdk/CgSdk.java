// Stand-in for the cloud-game client SDK's entry point (a host service inside the cloud game):
// it keeps the game's event listener, says whether the game runs in the cloud, and takes the
// game's events and login requests. Whether the game runs in the cloud is the JVM system property
// cgsdk.cloud_env ("true"). The calls it sends to the cloud client are written to the log under
// the tag CgSdk; clientEvent plays the cloud client sending an event to the game.
package com.tencent.gamematrixsdk;

import android.util.Log;

public class CgSdk {
    public static final String KEY_CLOUD_ENV = "cgsdk.cloud_env";

    private static final String TAG = "CgSdk";
    private static final CgSdk instance = new CgSdk();

    private CgSdkEvent event;

    public static CgSdk getInstance() {
        return instance;
    }

    public void register(CgSdkEvent event) {
        this.event = event;
    }

    public void init() {
        Log.i(TAG, "init, cloud env " + isCloudGameEnv());
    }

    public boolean isCloudGameEnv() {
        return Boolean.getBoolean(KEY_CLOUD_ENV);
    }

    public void sendGameEvent(String gameEvent) {
        Log.i(TAG, "sendGameEvent " + gameEvent);
    }

    /**
     * Asks the cloud client to log in with "qq" or "wechat"; false outside the cloud.
     */
    public boolean loginWith(String type) {
        boolean accepted = isCloudGameEnv() && ("qq".equals(type) || "wechat".equals(type));
        Log.i(TAG, "loginWith " + type + " accepted " + accepted);
        return accepted;
    }

    /**
     * Plays the cloud client: hands an event string to the registered listener.
     */
    public void clientEvent(String eventString) {
        if (event != null) {
            event.onClientEvent(eventString);
        }
    }
}
