package app.cloud.freelogin;

import app.sdk.plugin.core.module.user.cloud.login.FreeLoginInfo;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

/**
 * 直登ret，继承于UserLoginRet主要用于传参
 */
public class FreeLoginRet extends UserLoginRet {
    public String accessToken = "";

    public FreeLoginRet() {
        this.platform = ePlatform.FreeLogin.val();
    }

    /**
     * Builds the result passed to the login callback. With null info it returns a failure (ret -1)
     * that has no account fields, so callers must check ret before reading open_id or accessToken.
     */
    public static FreeLoginRet fromInfo(FreeLoginInfo info) {
        FreeLoginRet ret = new FreeLoginRet();
        if (info == null) {
            ret.ret = -1;
            ret.flag = 103104;
            return ret;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.open_id = info.getOpenId();
        ret.accessToken = info.getAccessToken();
        ret.pf = info.getPf();
        ret.pf_key = info.getPfKey();
        ret.msg = "free login succ!";
        // Replaces the FreeLogin platform set by the constructor with the one carried by the info.
        ret.platform = info.getPlatform().val();
        // Only QQ results carry tokens: first the channel id as the type-2 pay token, then the access
        // token as type 6. Results for other platforms keep an empty token list.
        if (ret.platform == ePlatform.QQ.val()) {
            UserToken payToken = new UserToken();
            payToken.type = 2;
            payToken.value = FreeLoginManager.getInstance().getCloudChannelId();
            ret.token.add(payToken);
            UserToken oauthToken = new UserToken();
            oauthToken.type = 6;
            oauthToken.value = ret.accessToken;
            ret.token.add(oauthToken);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "FreeLoginRet{" +
                "access_token='" + accessToken + '\'' +
                ", platform=" + platform +
                ", open_id='" + open_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", pf='" + pf + '\'' +
                ", pf_key='" + pf_key + '\'' +
                ", create_timestamp=" + create_timestamp +
                ", update_timestamp=" + update_timestamp +
                ", token=" + token +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
