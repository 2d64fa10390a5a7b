package msgbox.tips;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.FrameworkContext;

/**
 * Shows each message as a TipsView at the top of the game activity's window.
 */
public class TipsBox {

    public void addMessage(MsgItem item) {
        Activity activity = FrameworkContext.getInstance().getActivity();
        TipsView tipsView = new TipsView(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // TipsView.dismiss removes the tip from this same WindowManager.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(tipsView, params);
        tipsView.bindItem(item);
    }
}
