/*
 * RuleHandler that turns each object of the array it receives into a YsdkConfig and adds it to
 * ConfigManager in array order.
 */
package app.config;

import androidx.annotation.NonNull;

import base.log.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RulesResolver implements RuleHandler {

    public RulesResolver() {
    }

    private void resolveArray(JSONArray jsonArray) throws JSONException {

        if (jsonArray == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws on a non-object element, which ends the loop. Elements before
            // it stay added.
            resolveObject(jsonArray.getJSONObject(i));
        }
    }

    private void resolveObject(JSONObject object) {
        if (object == null) {
            return;
        }

        YsdkConfig config = YsdkConfig.fromJson(object);
        ConfigManager.getInstance().addConfig(config);
    }

    @Override
    public void handle(@NonNull JSONArray data) {
        try {
            // Any exception, including JSONException, is logged rather than propagated to the
            // dispatcher.
            resolveArray(data);
        } catch (Exception e) {
            // 防止崩溃
            DebugLog.error("YSDK.YSDKConfigResolver", "resolve fail " + e.getMessage());
        }
    }
}
