/*
 * Holds the app id and plugin version and renders them as JSON with "event" set to
 * EVENT_INIT_RESULT, alongside "appid" and "plugin_version".
 */
package app.sdk.plugin.core.module.user.cloud.login.event;

import org.json.JSONException;
import org.json.JSONObject;

import base.log.DebugLog;

/**
 * The event that tells the cloud client the SDK's cloud module has started.
 */
public class GameEvent {

    public static final String EVENT_INIT_RESULT = "ysdk_cg_init_result";

    private final String appId;
    private final String pluginVersion;

    public GameEvent(String appId, String pluginVersion) {
        this.appId = appId;
        this.pluginVersion = pluginVersion;
    }

    public String toEventString() {
        JSONObject event = new JSONObject();
        try {
            event.put("event", EVENT_INIT_RESULT);
            // With org.json, putting a null value removes the key, so a null appId or version
            // leaves that field out.
            event.put("appid", appId);
            event.put("plugin_version", pluginVersion);
        } catch (JSONException e) {
            // On failure, the fields put so far are still returned.
            DebugLog.logException("YSDK_CG_LOGIN", e);
        }
        return event.toString();
    }
}
