/*
 * Stores remote configs keyed by level in a static concurrent map, which RulesResolver fills
 * through addConfig. Writers serialize on the ConfigManager class lock, which the singleton
 * creation also uses. For a level already present, a config with an equal or higher version
 * replaces the stored one. Readers pick the highest-priority level present (openid, then appid,
 * then all) for the cloud channel switch, falling back to DEFAULT. Whitelist checks scan every
 * stored level.
 */
package app.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import base.log.DebugLog;

/**
 * 远程配置的管理类，从远程拉取配置后，将配置和每个配置的等级存在该类中。
 */
public class ConfigManager {

    private static volatile ConfigManager instance;

    /**
     * Keyed by config level, so it holds at most one config per level. Readers iterate it without
     * the lock that writers take.
     */
    private static final Map<String, YsdkConfig> configs = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    /**
     * 如果新配置和旧配置等级相同，则版本号相同或者版本号较大的会覆盖旧配置。
     *
     * @param config 配置
     */
    private void putIfNewer(@NonNull YsdkConfig config) {
        // The check and the put are not atomic on their own; they hold only because addConfig
        // calls this under the class lock.
        if (!configs.containsKey(config.getConfigLevel())) {
            configs.put(config.getConfigLevel(), config);
            return;
        }

        YsdkConfig oldConfig = configs.get(config.getConfigLevel());
        // Example: with version 3 stored, an incoming 3 or 5 replaces it and an incoming 2 is
        // dropped.
        if (oldConfig.getConfigVersion() <= config.getConfigVersion()) {
            configs.put(config.getConfigLevel(), config);
        }
    }

    /**
     * 获取优先级较高的配置，优先级从高到低为：openid > appid > all
     *
     * @return 当前配置
     */
    private YsdkConfig getActiveConfig() {
        if (configs.isEmpty()) {
            // DEFAULT has the switch on and an empty whitelist.
            return YsdkConfig.DEFAULT;
        }

        if (configs.containsKey("openid")) {
            return configs.get("openid");
        }

        if (configs.containsKey("appid")) {
            return configs.get("appid");
        }

        if (configs.containsKey("all")) {
            return configs.get("all");
        }

        // Configs under any other level string are stored but never chosen here.
        return YsdkConfig.DEFAULT;
    }

    void addConfig(YsdkConfig config) {
        synchronized (ConfigManager.class) {
            // A null config is ignored without logging.
            if (config != null) {
                DebugLog.debug("YSDK.YSDKConfigManager", "addYSDKConfig config= " + config.toString());
                putIfNewer(config);
            }
        }
    }

    /**
     * 判断guid是否在灰度白名单中
     *
     * @param guid guid
     * @return true:在灰度白名单中，false:不在灰度白名单中
     */
    public boolean isInAnyWhiteList(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return false;
        }

        if (configs.isEmpty()) {
            return false;
        }

        // Every stored level is checked, not only the active one. A match under "all" counts even
        // when an "openid" config exists.
        for (Map.Entry<String, YsdkConfig> entry : configs.entrySet()) {
            if (entry != null && entry.getValue().isGuidInWhiteList(guid)) { // 只要有一个在白名单中，就返回true
                return true;
            }
        }

        return false;
    }

    /**
     * sdk是否开启分区
     *
     * @return true:开启分区，false:不开启分区
     */
    public boolean isCloudChannelEnabled() {
        // Example: with "appid" stored as false and "all" as true, this returns false.
        return getActiveConfig().isCloudChannelSwitch();
    }
}
