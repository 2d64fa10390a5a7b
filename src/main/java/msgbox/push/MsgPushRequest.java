/*
 * Describes a request to the message-push endpoint that fetches message-box pop-ups. The
 * constructor captures the scene, platform, user identity, token and message list. buildUrl turns
 * these, plus framework and account values, into a query string. Both the success and the error
 * path hand a MsgPushResponse to the caller's listener. setPayErrCode is the only setter, and it
 * affects the URL only if it is called before buildUrl runs.
 */
package msgbox.push;

import base.log.DebugLog;
import base.http.JsonResponse;
import common.util.UrlUtils;
import module.settings.SettingsManager;
import app.user.AccountManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.k.HttpRequest;
import com.tencent.ysdk.shell.framework.k.ResponseListener;

/**
 * 拉取消息盒子弹窗
 */
public class MsgPushRequest extends HttpRequest {

    private ResponseListener callback;
    private String accessToken;
    private String msgList;
    private ePlatform platform;
    private String openId;
    private boolean isVisitor;
    private String payErrCode;

    private String scene;//推送场景

    /**
     * The visitor flag is read once here, so a later change in settings does not reach this
     * request. The scene is sent as the enum constant's name, for example afterpayFailed.
     */
    public MsgPushRequest(PushScene scene, ePlatform platform, String openId, String accessToken, String msgList, ResponseListener callback) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
        this.scene = scene.name();
        this.isVisitor = SettingsManager.getInstance().isVisitor();
    }

    @Override
    protected String buildUrl() {
        StringBuilder param = new StringBuilder();
        param.append("access_token").append("=").append(UrlUtils.encode(accessToken));
        param.append("&").append("msg_list").append("=").append(UrlUtils.encode(msgList));
        param.append("&").append("openappid").append("=").append(FrameworkContext.getInstance().getOpenAppId());
        param.append("&").append("regChannel").append("=").append(UrlUtils.encode(AccountManager.getInstance().getRegChannel()));
        param.append("&").append("channel").append("=").append(UrlUtils.encode(FrameworkContext.getInstance().getChannel()));
        param.append("&").append("offerid").append("=").append(UrlUtils.encode(FrameworkContext.getInstance().getOfferId()));
        param.append("&").append("scene").append("=").append(UrlUtils.encode(scene));
        param.append("&").append("is_visitor").append("=").append(UrlUtils.encode(isVisitor ? "1" : "0"));
        param.append("&").append("pay_errcode").append("=").append(UrlUtils.encode(payErrCode));
        param.append("&").append("is_new_user").append("=").append(AccountManager.getInstance().getLoginInfo().getUserType());
        // 不把 access_token 写进日志
        DebugLog.debug(param.substring(param.indexOf("&")));
        // Common parameters are appended after the debug log, so they never appear in it. If
        // building them throws, the method returns an empty string instead of a URL.
        try {
            param.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getUrl() + "?" + param.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonResponse response) {
        DebugLog.debug("MSG_PUSH",response.toString());
        // Both paths wrap the outcome in a MsgPushResponse, so the listener always receives the
        // same result type. A null listener simply drops it.
        MsgPushResponse msgPushResponse = new MsgPushResponse();
        msgPushResponse.onResponse(statusCode, response);
        if (callback != null) {
            callback.onResult(msgPushResponse);
        }
    }

    @Override
    protected void onError(int statusCode, String errMsg) {
        MsgPushResponse msgPushResponse = new MsgPushResponse();
        msgPushResponse.onError(statusCode, errMsg);
        if (callback != null) {
            callback.onResult(msgPushResponse);
        }
    }

    /**
     * This value is only read inside buildUrl, so it must be set before the request builds its URL
     * to be sent as pay_errcode.
     */
    public void setPayErrCode(String payErrCode) {
        this.payErrCode = payErrCode;
    }

    /**
     * 推送场景
     */
    public enum PushScene {
        login,
        afterpay,
        afterpayFailed
    }
}
