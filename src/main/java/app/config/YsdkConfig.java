/*
 * Value object for one remote config: a guid whitelist, the cloud channel switch, a level and a
 * version. fromJson fills a private instance through a Builder that writes straight into its
 * fields, and the instance is not changed after build. DEFAULT keeps the field initial values: an
 * empty whitelist, the switch on, level "all" and version 0. ConfigManager keys stored instances
 * by level, compares their versions, and reads the switch and whitelist.
 */
package app.config;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 远程配置类，定义YSDK存在哪些远程配置以及每个配置的作用
 */
class YsdkConfig {

    /**
     * 空配置
     */
    static final YsdkConfig DEFAULT = new YsdkConfig();

    /**
     * 灰度白名单
     */
    private final Set guidWhiteList = new HashSet();

    /**
     * sdk是否开启分区路由
     */
    private boolean cloudChannelSwitch = true;

    /**
     * 该配置的等级
     */
    private String configLevel = "all";

    /**
     * 配置的版本号，相同的等级，版本号比较大的会覆盖小的。
     */
    private int configVersion = 0;

    private YsdkConfig() {
    }

    static YsdkConfig fromJson(JSONObject object) {
        if (object == null) {
            // A null object yields the shared DEFAULT, which addConfig would then store under
            // "all" at version 0.
            return DEFAULT;
        }

        Builder builder = new Builder();
        // Missing keys take the org.json opt defaults: the switch becomes false, the version 0 and
        // the level "". Example: {"ysdk_rules_version":2} gives switch false, version 2 and level
        // "", not the field defaults.
        return builder.setGuidWhiteList(object.optString("ysdk_rules_cloud_guid_white_list"))
                .setCloudChannelSwitch(object.optBoolean("ysdk_rules_cloud_channel_switch"))
                .setConfigVersion(object.optInt("ysdk_rules_version"))
                .setConfigLevel(object.optString("ysdk_rules_level"))
                .build();
    }

    String getConfigLevel() {
        return configLevel;
    }

    int getConfigVersion() {
        return configVersion;
    }

    /**
     * 解析白名单，白名单之间用逗号连接
     */
    private void parseGuidWhiteList(String whiteListStr) {
        if (TextUtils.isEmpty(whiteListStr)) {
            return;
        }

        // Example: "a,,b" yields "a" and "b" after the empty piece is skipped. Pieces are not
        // trimmed, so "a, b" stores " b".
        for (final String guid : whiteListStr.split(",")) {
            if (TextUtils.isEmpty(guid)) {
                continue;
            }
            guidWhiteList.add(guid);
        }
    }

    /**
     * 判断guid是否在白名单中
     *
     * @param guid guid
     * @return true:guid在其中，false:guid不在其中
     */
    public boolean isGuidInWhiteList(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return false;
        }
        // Matching is exact and case-sensitive.
        return guidWhiteList.contains(guid);
    }

    /**
     * sdk是否开启分区
     */
    public boolean isCloudChannelSwitch() {
        return cloudChannelSwitch;
    }

    @Override
    public String toString() {
        // The whitelist is left out of this text.
        return "YSDKConfig{" +
                "cloudChannelSwitch=" + cloudChannelSwitch +
                ", configLevel='" + configLevel + '\'' +
                ", configVersion=" + configVersion +
                '}';
    }

    /**
     * YsdkConfig 的 builder
     */
    private static class Builder {

        /**
         * build returns this same instance, so each Builder must produce only one config.
         */
        YsdkConfig config = new YsdkConfig();

        Builder() {
        }

        Builder setGuidWhiteList(String whiteListStr) {
            config.parseGuidWhiteList(whiteListStr);
            return this;
        }

        Builder setCloudChannelSwitch(boolean cloudChannelSwitch) {
            config.cloudChannelSwitch = cloudChannelSwitch;
            return this;
        }

        Builder setConfigVersion(int version) {
            config.configVersion = version;
            return this;
        }

        Builder setConfigLevel(String level) {
            config.configLevel = level;
            return this;
        }

        YsdkConfig build() {
            return config;
        }
    }
}
