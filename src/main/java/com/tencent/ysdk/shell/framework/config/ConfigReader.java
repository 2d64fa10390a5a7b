package com.tencent.ysdk.shell.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.FrameworkContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import base.log.DebugLog;

/**
 * Reads the SDK's settings: key=value lines in the app's assets file ysdkconf.ini. A JVM system
 * property of the same key wins over the file.
 */
public class ConfigReader {

    public static final String FILE_NAME = "ysdkconf.ini";

    private static Properties properties;

    public static String getString(String key, String def) {
        String value = System.getProperty(key);
        if (value == null) {
            value = load().getProperty(key);
        }
        return value == null ? def : value.trim();
    }

    public static boolean getBoolean(String key, boolean def) {
        return Boolean.parseBoolean(getString(key, String.valueOf(def)));
    }

    /**
     * The file is read once the SDK has a context; before that no setting is known.
     */
    private static synchronized Properties load() {
        if (properties != null) {
            return properties;
        }
        Properties p = new Properties();
        Context context = FrameworkContext.getInstance().getApplicationContext();
        if (context == null) {
            return p;
        }
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            p.load(in);
        } catch (IOException e) {
            DebugLog.warn("YSDK_CONFIG", "no " + FILE_NAME + ": " + e.getMessage());
        }
        properties = p;
        return p;
    }
}
