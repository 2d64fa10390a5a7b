/*
 * Builds report events for a tip being shown, closed, jumped from, or timed while visible. Each
 * event starts from a map holding the push id and business id as strings, and may add one
 * event-specific field. reportEvent then stamps it with the current login's platform and open id
 * and the current time before handing it to ErrorReporter.
 */
package msgbox.tips;

import app.report.ErrorReporter;
import app.user.AccountManager;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

/**
 * Reports what the user does with a message box tip.
 */
public class MsgBoxReporter {

    public static void reportShow(String messageId, String bussinessId) {
        reportEvent("YSDK_MsgBox_TIP_SHOW", 0, "tips show", pushInfo(messageId, bussinessId));
    }

    /**
     * @param closeType 1 the close button, 2 closed by itself after show_delay_sec
     */
    public static void reportClose(String messageId, String bussinessId, int closeType) {
        HashMap data = pushInfo(messageId, bussinessId);
        data.put("close_type", String.valueOf(closeType));
        reportEvent("YSDK_MsgBox_TIP_CLOSE", 0, "tips close", data);
    }

    public static void reportJump(String messageId, String bussinessId) {
        reportEvent("YSDK_MsgBox_TIP_JUMP", 0, "tips jump", pushInfo(messageId, bussinessId));
    }

    public static void reportDuration(String messageId, String bussinessId, int visibleMs) {
        HashMap data = pushInfo(messageId, bussinessId);
        // The duration goes as decimal text: reportDuration(id, biz, 1500) puts "1500" under
        // duration.
        data.put("duration", String.valueOf(visibleMs));
        reportEvent("YSDK_MsgBox_TIP_DURATION", 0, "tips duration", data);
    }

    public static void reportEvent(String eventName, int code, String msg, HashMap data) {
        // The login result is read at each call, so an event carries whatever account is logged in
        // when it is sent, not when the tip appeared.
        UserLoginRet ret = AccountManager.getInstance().getLoginRet();
        ErrorReporter.reportEvent(eventName, code, msg, ret.platform, ret.open_id, data,
                System.currentTimeMillis(), true);
    }

    private static HashMap pushInfo(String messageId, String bussinessId) {
        HashMap data = new HashMap<>();
        // The parameters are Strings, so String.valueOf takes its Object overload and turns a null
        // id into the text "null" rather than a null entry.
        data.put("pushId", String.valueOf(messageId));
        data.put("businessId", String.valueOf(bussinessId));
        return data;
    }
}
