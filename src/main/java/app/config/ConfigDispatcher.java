/*
 * Routes each top-level key of a config JSON object to a handler class looked up in a static
 * key-to-class table. For each key it creates a fresh handler by reflection and passes it that
 * key's JSON array. A key is handled only if it is mapped in the table and its value is an array.
 * A handler is called only if it implements RuleHandler. Keys are independent, so a failure on one
 * does not stop the rest.
 */
package app.config;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.i.PluginRules;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责配置分发，将各个配置交由对应的解析类进行解析
 */
class ConfigDispatcher {

    /**
     * json中每个配置都有一个key，每个key都会有对应的解析类处理。
     * 该静态map定义了各个key对应的解析类。
     */
    private final static HashMap ruleClasses = new HashMap<>();

    static {
        ruleClasses.put("plugin_rules", PluginRules.class);
        // Arrays under this key reach RulesResolver, which turns each element into a YsdkConfig
        // stored in ConfigManager.
        ruleClasses.put("ysdk_rules", RulesResolver.class);
    }

    ConfigDispatcher() {
    }

    /**
     * 解析配置
     *
     * @param config 配置
     */
    public void resolveConfig(JSONObject config) {
        if (config == null) {
            return;
        }

        Logger.d("YSDK_NEW_CONFIG",
                "resolveConfig: " + config.toString());

        Iterator<String> iterator = config.keys();
        while (iterator.hasNext()) {
            String dataKey = iterator.next();
            // optJSONArray yields null when the value is not an array, and dispatch then drops
            // that key.
            JSONArray jsonArray = config.optJSONArray(dataKey);
            dispatch(dataKey, jsonArray);
        }
    }

    /**
     * 将配置分发给对应的解析类
     *
     * @param dataKey   配置的key
     * @param jsonArray 对应的配置列表
     */
    private void dispatch(String dataKey, JSONArray jsonArray) {
        if (TextUtils.isEmpty(dataKey) || jsonArray == null) {
            return;
        }

        // Keys with no entry in the table get null here and are ignored.
        Class dataClass = (Class) ruleClasses.get(dataKey);
        if (dataClass == null) { // 无对应的处理类
            return;
        }

        try {
            // newInstance needs an accessible no-arg constructor. A new handler per key means no
            // handler state carries between keys or pulls.
            Object handler = dataClass.newInstance();
            if (handler instanceof RuleHandler) {
                ((RuleHandler) handler).handle(jsonArray);
            }
        } catch (IllegalAccessException e) {
            // Reflection failures are printed and only this key is skipped.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
