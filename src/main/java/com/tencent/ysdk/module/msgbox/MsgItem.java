/*
 * Holds one message's fields as plain properties. String fields start empty and numbers start at
 * 0, so an item filled only in part still reads without nulls. msgAction and bubbleCommand start
 * null. PayModule.pushMessage hands such items to the message box's tips.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

/**
 * One message of the message box, as the backend sends it.
 */
public class MsgItem {

    private String bgPicUrl = "";
    private String h5Url = "";
    private String messageId = "";
    private int messageType;
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    /**
     * showDelaySec is the only numeric field here with a getter.
     */
    private int showDelaySec;
    /**
     * showAfterSec, endTime and duration take long values; the other numeric fields take int.
     */
    private long showAfterSec;
    private int showFrequency;
    private long endTime;
    private int showType;
    private String text = "";
    private String title = "";
    private String bussinessId = "";
    private long duration;
    /**
     * Null until setMsgAction is called.
     */
    private MsgAction msgAction;
    private IBubbleCommand bubbleCommand;

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        // The setters store the reference as given, so passing null replaces the empty default
        // with null.
        this.bgPicUrl = bgPicUrl;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    /**
     * @return the command to run when the tip closes; nothing sets one yet, so null
     */
    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }

    /**
     * What to do after the tip closes (action_after_close).
     */
    public static class MsgAction {
        /**
         * actionType starts at 0 and text starts empty until the setters run.
         */
        private int actionType;
        private String text = "";

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
