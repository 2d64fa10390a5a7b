/*
 * Holds the SDK's process-wide state in one lazily created instance: the game's activity, its
 * application context, the settings read through ConfigReader and a background HandlerThread. init
 * must run first. Until then both contexts are null, every setting keeps its empty default and
 * isPlatformInstalled answers false. getLooper gives modules either the main looper or the shared
 * background looper.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigReader;

/**
 * The SDK's framework context: the game's activity, the settings read from the assets, and the
 * loopers the modules run on.
 */
public class FrameworkContext {

    public static final String VERSION = "1.0.0";

    public static final String KEY_QQ_APP_ID = "QQ_APP_ID";
    public static final String KEY_WX_APP_ID = "WX_APP_ID";
    public static final String KEY_OFFER_ID = "OFFER_ID";
    public static final String KEY_OPEN_APP_ID = "OPEN_APP_ID";
    public static final String KEY_CHANNEL = "CHANNEL";
    public static final String KEY_DEBUG = "YSDK_DEBUG";
    public static final String KEY_SANDBOX = "YSDK_SANDBOX";

    /** The app-store app that WakeUpTask wakes up. */
    public static final String MYAPP_PACKAGE = "com.tencent.android.qqdownloader";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads. The second null check inside the lock stops two racing callers from each
     * making an instance.
     */
    private static volatile FrameworkContext instance;

    private Activity activity;
    private Context context;
    private HandlerThread bgThread;

    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    private String openAppId = "";
    private String channel = "";
    private boolean debug;
    private boolean sandbox;

    public static FrameworkContext getInstance() {
        if (instance == null) {
            synchronized (FrameworkContext.class) {
                if (instance == null) {
                    instance = new FrameworkContext();
                }
            }
        }
        return instance;
    }

    private FrameworkContext() {
    }

    public void init(Activity activity) {
        this.activity = activity;
        // The context is stored before the ConfigReader calls below because ConfigReader reads its
        // file through this object's application context. While that context is null, any key
        // without a matching system property comes back as its default.
        this.context = activity.getApplicationContext();
        // ConfigReader keeps the file's contents after its first read with a context, so a later
        // init with another activity gets the same values unless a system property differs.
        qqAppId = ConfigReader.getString(KEY_QQ_APP_ID, "");
        wxAppId = ConfigReader.getString(KEY_WX_APP_ID, "");
        offerId = ConfigReader.getString(KEY_OFFER_ID, "");
        openAppId = ConfigReader.getString(KEY_OPEN_APP_ID, "");
        channel = ConfigReader.getString(KEY_CHANNEL, "");
        debug = ConfigReader.getBoolean(KEY_DEBUG, false);
        sandbox = ConfigReader.getBoolean(KEY_SANDBOX, false);
    }

    /**
     * @param index 0 the main looper, 1 the SDK's background looper
     */
    public synchronized Looper getLooper(int index) {
        // Any index other than 0 gives the background looper. The thread is created on first use
        // and again once it has ended. synchronized stops two callers from starting two threads.
        if (index == 0) {
            return Looper.getMainLooper();
        }
        if (bgThread == null || !bgThread.isAlive()) {
            bgThread = new HandlerThread("YSDK_BG");
            bgThread.start();
        }
        return bgThread.getLooper();
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Context getResourceContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean isPlatformInstalled(ePlatform platform) {
        // Only ePlatform.MyApp is checked; any other platform, or a call before init, answers
        // false. A missing package makes getPackageInfo throw NameNotFoundException, which becomes
        // false.
        if (platform != ePlatform.MyApp || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(MYAPP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
