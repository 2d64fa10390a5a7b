package app.sdk.plugin.core.module;

import base.log.DebugLog;

/**
 * A part of the SDK that ModuleManager creates once and hands out by name.
 */
public abstract class Module {

    protected void initModule() {
        DebugLog.debug("YSDK_MODULE", "init " + getClass().getSimpleName());
    }
}
