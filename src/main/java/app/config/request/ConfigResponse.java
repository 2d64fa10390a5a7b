/*
 * Parses a config reply. It keeps the raw JSON and, only when ret is 0, pulls data.sdk_conf out
 * for ConfigFetcher to dispatch. Each step that finds a piece missing leaves sdkConfig null.
 */
package app.config.request;

import base.log.DebugLog;
import base.http.JsonResponse;

import com.tencent.ysdk.shell.framework.k.HttpResponse;

import org.json.JSONObject;

public class ConfigResponse extends HttpResponse {

    private JSONObject sdkConfig;
    private JsonResponse response;

    @Override
    public void parse(JsonResponse result) {
        // Stored before the ret check so failed replies can still be reported by the fetcher.
        response = result;

        // parseRet fills the inherited ret checked below.
        super.parseRet(result);
        if (ret != 0) {
            DebugLog.warn("YSDK_RSP", "PullNewConfigResponse failed: " + result.toString());
            return;
        }

        parseSdkConfig(result);
    }

    private void parseSdkConfig(JsonResponse response) {
        if (response == null) {
            return;
        }

        if (!response.has("data")) {
            return;
        }

        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return;
        }

        if (!data.has("sdk_conf")) {
            return;
        }

        // optJSONObject gives null when sdk_conf is not an object.
        sdkConfig = data.optJSONObject("sdk_conf");
    }

    public JSONObject getSdkConfig() {
        return sdkConfig;
    }

    public JsonResponse getResponse() {
        return response;
    }
}
