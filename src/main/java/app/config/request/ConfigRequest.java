/*
 * HTTP request to "/conf/get_conf" whose URL carries openappid plus common parameters from the
 * current login result. Both the success and the error callback wrap the outcome in a new
 * ConfigResponse and pass it to the listener's onResult. The listener then decides by ret.
 */
package app.config.request;

import base.http.JsonResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.k.HttpRequest;
import com.tencent.ysdk.shell.framework.k.ResponseListener;

import app.report.ErrorReporter;
import app.user.AccountManager;

public class ConfigRequest extends HttpRequest {

    private ResponseListener listener;

    public ConfigRequest(ResponseListener listener) {
        super("/conf/get_conf");
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        StringBuilder paramBuilder = new StringBuilder();
        try {
            String openappid = FrameworkContext.getInstance().getOpenAppId();
            paramBuilder.append("openappid").append("=").append(openappid);

            UserLoginRet userLoginRet = AccountManager.getInstance().getLoginRet();
            // Any exception here is reported rather than thrown, such as a null login result. The
            // URL is then built from whatever parameters were appended before it.
            paramBuilder.append(getCommonParams(ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id));
        } catch (Exception e) {
            ErrorReporter.reportException(null, e);
        }

        return getUrl() + "?" + paramBuilder.toString();
    }

    @Override
    protected void onResponse(int status, JsonResponse result) {
        ConfigResponse configResponse = new ConfigResponse();
        configResponse.onResponse(status, result);
        // With no listener the result is dropped.
        if (this.listener != null) {
            this.listener.onResult(configResponse);
        }
    }

    @Override
    protected void onError(int status, String errMsg) {
        ConfigResponse configResponse = new ConfigResponse();
        configResponse.onError(status, errMsg);
        if (this.listener != null) {
            this.listener.onResult(configResponse);
        }
    }
}
