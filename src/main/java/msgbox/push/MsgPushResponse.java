/*
 * Turns the message-push JSON reply into public fields. When ret is 0, every object in the data
 * array becomes a MsgItem stored by message id, and the pay_data object sets payEnabled and
 * payItem. Both parsers share parseMsgItem, which maps JSON keys to MsgItem setters with empty or
 * zero defaults. Each parser fails on its own, so bad pay data does not discard the items.
 */
package msgbox.push;

import base.log.DebugLog;
import base.http.JsonResponse;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.k.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgPushResponse extends HttpResponse {

    /**
     * Keyed by message id. An item whose id repeats replaces the earlier one, and items lacking
     * message_id all share the empty-string key.
     */
    public HashMap messageItems = new HashMap();
    /**
     * Stays true when pay_data is absent or cannot be parsed. A parsed pay_data sets it true only
     * when pay_enable is exactly "1"; a missing field counts as "0", which gives false.
     */
    public boolean payEnabled = true;
    public MsgItem payItem = null;

    private String rawJson = "";

    private void parseResponse(JsonResponse response) {
        parseMsgItems(response);
        parsePayData(response);
    }

    private boolean parseMsgItems(JsonResponse response) {
        if (!response.has("data")) {
            DebugLog.warn("YSDK MSGBOX", response.toString());
            return false;
        }
        try {
            // data is read as text and re-parsed as an array. Entries that are not objects are
            // skipped. If parsing throws partway, the items already stored stay in the map.
            JSONArray jsonArray = new JSONArray(response.optString("data"));
            int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    MsgItem pushMessage = parseMsgItem(json);
                    messageItems.put(pushMessage.getMessageId(), pushMessage);
                }
            }
            return true;
        } catch (Exception e) {
            DebugLog.warn("YSDK MSGBOX", "parseJsonArray false");
            return false;
        }
    }

    private boolean parsePayData(JsonResponse response) {
        if (response.opt("pay_data") == null) {
            DebugLog.warn("YSDK MSGBOX", response.toString());
            return false;
        }
        try {
            JSONObject payDataJson = new JSONObject(response.optString("pay_data", ""));
            payEnabled = payDataJson.optString("pay_enable", "0").equals("1");
            payItem = parseMsgItem(payDataJson);
            return true;
        } catch (Exception e) {
            DebugLog.warn("YSDK MSGBOX", response.toString() + "Error:" + e.getMessage());
            return false;
        }
    }


    /**
     * Numeric fields default to 0 and text fields to empty. The close action is attached only when
     * action_after_close is a JSON object, and its type and text are set only if present, so
     * {"type":2} yields an action with a type but no text set.
     */
    private MsgItem parseMsgItem(JSONObject json) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(json.optString("bg_pic_url", ""));
        msgItem.setH5Url(json.optString("h5_url", ""));
        msgItem.setMessageId(json.optString("message_id", ""));
        msgItem.setMessageType(json.optInt("message_type", 0));
        msgItem.setPushButtonText(json.optString("push_button_text", ""));
        msgItem.setPushButtonUrl(json.optString("push_button_url", ""));
        msgItem.setShowDelaySec(json.optInt("show_delay_sec", 0));
        msgItem.setShowAfterSec(json.optLong("show_after_sec", 0));
        msgItem.setShowFrequency(json.optInt("show_frequency", 0));
        msgItem.setEndTime(json.optLong("end_time", 0));
        msgItem.setShowType(json.optInt("show_type", 0));
        msgItem.setText(json.optString("text", ""));
        msgItem.setTitle(json.optString("title", ""));
        msgItem.setBussinessId(json.optString("bussiness_id",""));
        msgItem.setDuration(json.optLong("duration_time", 0));
        if (!json.has("action_after_close")) {
            return msgItem;
        }
        JSONObject jsonObject = json.optJSONObject("action_after_close");
        if (jsonObject == null) {
            return msgItem;
        }
        MsgItem.MsgAction msgAction = new MsgItem.MsgAction();
        if (jsonObject.has("type")) {
            msgAction.setActionType(jsonObject.optInt("type"));
        }
        if (jsonObject.has("text")) {
            msgAction.setText(jsonObject.optString("text"));
        }
        msgItem.setMsgAction(msgAction);
        return msgItem;
    }


    @Override
    public void parse(JsonResponse response) {
        // rawJson is kept whatever the status. Items and pay data are parsed only when ret is 0;
        // otherwise the fields keep their defaults.
        rawJson = response.toString();
        super.parseRet(response);
        if (ret == 0) {
            parseResponse(response);
        } else {
            DebugLog.warn("YSDK MSGBOX", response.toString());
        }
    }

    public String getRawJson() {
        return rawJson;
    }
}
