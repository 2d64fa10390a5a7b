package com.tencent.ysdk.framework.dynamic.manager;

import com.tencent.ysdk.shell.framework.FrameworkContext;

/**
 * The SDK's plugins. This project runs as one piece, so the loaded plugin is the SDK itself.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    private PluginManager() {
    }

    public String getLoadedPluginVersion() {
        return FrameworkContext.getInstance().getVersion();
    }
}
