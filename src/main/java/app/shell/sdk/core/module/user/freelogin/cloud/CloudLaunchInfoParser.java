package app.shell.sdk.core.module.user.freelogin.cloud;

import android.text.TextUtils;

import app.sdk.plugin.core.module.user.cloud.login.CgInfo;
import app.sdk.plugin.core.module.user.cloud.login.FreeLoginLog;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a cloud game's launch info, a JSON object:
 * {"login_mode":1,"launch_type":1,"platform":1,"openid":"..","access_token":"..","pf":"..","pf_key":".."}
 * (login modes and launch types in CloudLoginChecker, platform an ePlatform value).
 */
public class CloudLaunchInfoParser {

    /**
     * @return the launch info, or an empty CgInfo when the text is empty or not a JSON object
     */
    public CgInfo parse(String launchInfo) {
        if (TextUtils.isEmpty(launchInfo)) {
            return CgInfo.createEmpty();
        }
        try {
            JSONObject json = new JSONObject(launchInfo);
            return new CgInfo(json.optInt("login_mode"), json.optInt("launch_type"),
                    ePlatform.getEnum(json.optInt("platform")), json.optString("openid"),
                    json.optString("access_token"), json.optString("pf"), json.optString("pf_key"));
        } catch (JSONException e) {
            FreeLoginLog.error("launch info is not JSON: " + e.getMessage());
            return CgInfo.createEmpty();
        }
    }
}
