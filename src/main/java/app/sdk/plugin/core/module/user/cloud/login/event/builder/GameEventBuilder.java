/*
 * Collects the event fields through chained setters and passes them to GameEvent when build is
 * called.
 */
package app.sdk.plugin.core.module.user.cloud.login.event.builder;

import app.sdk.plugin.core.module.user.cloud.login.event.GameEvent;

/**
 * Builds the init-result event sent to the cloud client.
 */
public class GameEventBuilder {
    /**
     * Both fields start empty, so calling build without the setters gives empty strings rather
     * than nulls.
     */
    private String appId = "";
    private String pluginVersion = "";

    public GameEventBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public GameEventBuilder setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
        return this;
    }

    public GameEvent build() {
        return new GameEvent(appId, pluginVersion);
    }
}
