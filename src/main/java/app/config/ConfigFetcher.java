/*
 * Starts a remote config pull through a double-checked singleton and consumes the reply in a
 * stateless callback. The callback reports the raw reply to ConfigPullStat on every delivered
 * result, including errors, and only then checks ret. On success it passes the sdk_conf object to
 * a new ConfigDispatcher. ConfigPullStat.start runs just before the request is sent, and report
 * runs when the result arrives.
 */
package app.config;

import app.common.ConfigFetcherLock;
import app.config.request.ConfigRequest;
import app.config.request.ConfigResponse;

import com.tencent.ysdk.shell.framework.i.ConfigPullStat;
import com.tencent.ysdk.shell.framework.k.ResponseListener;
import com.tencent.ysdk.shell.framework.k.RequestSender;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigFetcher {

    private static volatile ConfigFetcher instance;

    public static ConfigFetcher getInstance() {
        if (instance == null) {
            // The lock is the ConfigFetcherLock class, and the volatile field makes the second
            // null check see a fully built instance.
            synchronized (ConfigFetcherLock.class) {
                if (instance == null) {
                    instance = new ConfigFetcher();
                }
            }
        }
        return instance;
    }

    private ConfigFetcher() {
    }

    public void pullConfig(int from) {
        // from only gates the pull to the values 0 or 1; it is not passed to the request.
        if (from != 0 && from != 1) {
            return;
        }

        ConfigCallback callback = new ConfigCallback();
        ConfigRequest request = new ConfigRequest(callback);
        ConfigPullStat.start();
        RequestSender.getInstance().send(request);
    }

    private static class ConfigCallback implements ResponseListener {

        public void onResponse(ConfigResponse response) {
            HashMap<String, String> log = new HashMap<>();
            // Falls back to an empty string when the response holds no raw JSON reply.
            String rspStr = (response.getResponse() == null ? "" :
                    response.getResponse().toString());

            // The response is logged before the ret check, so failed requests are recorded too.
            log.put("response", rspStr);
            ConfigPullStat.report(log);

            // A non-zero ret ends here, so nothing is dispatched and existing configs in
            // ConfigManager stay as they are.
            if (response.ret != 0) { // 请求失败
                return;
            }

            JSONObject sdkConfig = response.getSdkConfig();
            // Null when data or data.sdk_conf was absent or not an object.
            if (sdkConfig == null) { // sdk_conf返回为空
                return;
            }

            ConfigDispatcher dispatcher = new ConfigDispatcher();
            dispatcher.resolveConfig(sdkConfig);
        }

        /**
         * This is the ResponseListener entry point. The cast assumes only ConfigResponse objects are
         * delivered here.
         */
        @Override
        public void onResult(Object o) {
            onResponse((ConfigResponse) o);
        }
    }
}
