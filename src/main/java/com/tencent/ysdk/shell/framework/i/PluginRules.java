package com.tencent.ysdk.shell.framework.i;

/**
 * The class mapped to the "plugin_rules" config key. Plugin rules belong to a plugin loader this
 * project does not hold, so this is no RuleHandler and ConfigDispatcher drops it.
 */
public class PluginRules {

    public PluginRules() {
    }
}
