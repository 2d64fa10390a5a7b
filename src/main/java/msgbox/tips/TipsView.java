/*
 * A pop-up tip view for one message-box item. The constructor inflates a portrait or landscape
 * layout and wires click handling. bindItem fills the texts, records the jump URL and ids, starts
 * a background picture load and shows the tip. With no jump URL the tip shows only its text and
 * closes itself after the item's delay; with one, it shows the icon, button, close button and text
 * and waits for a tap. Every close goes through dismiss, which removes the view from the
 * activity's WindowManager and reports how long the tip was visible.
 */
package msgbox.tips;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.common.base.util.ui.ScreenUtil;
import common.res.ResourceIds;
import common.util.StringUtils;
import module.task.PendingTaskStore;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.o.PushReport;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;

import java.util.HashMap;

/**
 * 消息盒子提示弹窗view
 */
public class TipsView extends RelativeLayout implements View.OnClickListener {

    private TextView pushButton;
    private ImageView closeButton;
    private TextView contentView;
    private TextView checkContentView;
    private LinearLayout tipsLayout;

    String bgPicUrl;
    ImageView iconView;

    private String pushButtonUrl;
    private String messageId;
    private String bussinessId;

    private long showStartTime;
    private IBubbleCommand bubbleCommand;

    public TipsView(Context context) {
        super(context);
        // Any orientation value other than portrait picks the landscape layout.
        if (isLandscape(FrameworkContext.getInstance().getActivity())) {
            LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_msgbox_tips_view_landscape"), this);
        } else {
            LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_msgbox_tips_view_portrait"), this);
        }
        initViews();
        bindListeners();
    }

    private boolean isLandscape(Activity activity) {
        return ScreenUtil.getOrientation(activity) != Configuration.ORIENTATION_PORTRAIT;
    }

    private void initViews() {
        tipsLayout = findViewById(ResourceIds.getViewId("ysdk_msg_box_tips"));
        iconView = findViewById(ResourceIds.getViewId("ysdk_msg_box_tips_icon"));
        contentView = findViewById(ResourceIds.getViewId("ysdk_msg_box_tips_content"));
        checkContentView = findViewById(ResourceIds.getViewId("ysdk_msg_box_tips_content_check"));
        pushButton = findViewById(ResourceIds.getViewId("ysdk_msg_box_tips_check_button"));
        closeButton = findViewById(ResourceIds.getViewId("ysdk_msg_box_tips_close_button"));
    }

    /**
     * Chooses the mode by whether bindItem stored a jump URL. The delayed auto-close reports only
     * when dismiss actually removed the view, so a tip the user already closed produces no second
     * report. For example, show_delay_sec 5 schedules the close 5000 ms later.
     */
    private void show(MsgItem messageData) {

        if (TextUtils.isEmpty(pushButtonUrl)){
            contentView.setVisibility(VISIBLE);
            postDelayed(() -> {
                if (dismiss()){
                    reportResult(4);
                    reportClick(1);
                    MsgBoxReporter.reportClose(messageId,bussinessId,2);
                }
            }, messageData.getShowDelaySec() * 1000L);
        }else {
            iconView.setVisibility(VISIBLE);
            pushButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            checkContentView.setVisibility(VISIBLE);
        }
        showStartTime = System.currentTimeMillis();
        // The ids come from messageData here because bindItem sets the messageId and bussinessId
        // fields only after show returns.
        MsgBoxReporter.reportShow(messageData.getMessageId(),messageData.getBussinessId());
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Dismisses first, then either runs a pending task registered for the same URL or opens the
     * URL in the browser. Result and click reports are sent only on the browser path, while the
     * jump report is sent on both.
     */
    private void handleButtonClick() {
        dismiss();
        if (StringUtils.isEmpty(pushButtonUrl)) {
            return;
        }
        int findIndex = PendingTaskStore.getInstance().indexOf(pushButtonUrl);
        if (findIndex != -1) {
            PendingTaskStore.getInstance().runTask(findIndex);
        } else {
            BrowserManager.create(FrameworkContext.getInstance().getApplicationContext(), pushButtonUrl, 8);
            reportResult(1);
            reportClick(2);
        }
        MsgBoxReporter.reportJump(messageId,bussinessId);
    }

    private void reportResult(int diffReason) {
        PushReport.reportResult(PushReport.appendPushInfo(pushButtonUrl, messageId, bussinessId), diffReason, "4");
    }

    /**
     * An empty value leaves the matching view or field unchanged, so pushButtonUrl and bgPicUrl
     * keep any earlier value. The picture load runs on its own thread and reaches the icon later,
     * after show.
     */
    public void bindItem(MsgItem messageData) {
        if (!StringUtils.isEmpty(messageData.getText())) {
            checkContentView.setText(messageData.getText());
            contentView.setText(messageData.getText());
        }
        if (!StringUtils.isEmpty(messageData.getPushButtonText())) {
            pushButton.setText(messageData.getPushButtonText());
        }
        if (!StringUtils.isEmpty(messageData.getPushButtonUrl())) {
            this.pushButtonUrl = messageData.getPushButtonUrl();
        }
        if (!StringUtils.isEmpty(messageData.getBgPicUrl())) {
            this.bgPicUrl = messageData.getBgPicUrl();
            new Thread(new BitmapLoader(this, messageData)).start();
        }
        show(messageData);
        messageId = messageData.getMessageId();
        bussinessId = messageData.getBussinessId();
        bubbleCommand = messageData.getBubbleCommand();
    }

    @Override
    public void onClick(View view) {
        // A tap on the whole tip acts as the button only when a jump URL exists. In text-only
        // mode, taps on the body do nothing.
        if (view == pushButton || (view == tipsLayout && !StringUtils.isEmpty(pushButtonUrl))) {
            handleButtonClick();
        } else if (view == closeButton) {
            dismiss();
            MsgBoxReporter.reportClose(messageId,bussinessId,1);
        }
    }

    /**
     * Returns true only when the view was attached and got removed, so callers can tell whether
     * this call closed it. The bubble command and the duration report run only on that path. For
     * example, a tip shown for 3.5 s gives visibleMs 3500.
     */
    public boolean dismiss() {
        if (getParent() != null) {
            WindowManager wm = (WindowManager) FrameworkContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
            if (bubbleCommand != null){
                bubbleCommand.execute();
            }
            int visibleMs = (int) (System.currentTimeMillis() - showStartTime);
            MsgBoxReporter.reportDuration(messageId,bussinessId,visibleMs);
            return true;
        }
        return false;
    }

    /**
     * The click types used here are 1 for an automatic close and 2 for a browser jump.
     * String.valueOf turns a null messageId into the text "null".
     */
    public void reportClick(int clickType) {
        HashMap reportData = new HashMap<>();
        reportData.put("click_type", String.valueOf(clickType));
        reportData.put("pushId", String.valueOf(messageId));
        MsgBoxReporter.reportEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click", reportData);
    }
}
