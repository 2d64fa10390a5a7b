/*
 * Runnable that downloads the tip's background picture, decodes it to a Bitmap, reports how long
 * the load took, and posts the result to the icon view for display.
 */
package msgbox.tips;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.o.PushReport;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载背景图并设置到图标
 */
class BitmapLoader implements Runnable {
    final TipsView tipsView;
    final MsgItem item;

    BitmapLoader(TipsView tipsView, MsgItem item) {
        this.tipsView = tipsView;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            // Reads the URL from the view at run time rather than from the item. A null or
            // malformed URL throws, and the catch below swallows it.
            URL url = new URL(tipsView.bgPicUrl);
            long startTime = SystemClock.elapsedRealtime();
            InputStream stream = url.openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
            if (bitmap != null) {
                long costTime = SystemClock.elapsedRealtime() - startTime;
                PushReport.reportPicLoad(costTime, PushReport.appendPushInfo(tipsView.bgPicUrl, item.getMessageId(), item.getBussinessId()), "4");
                tipsView.iconView.post(new ImageApplyTask(this, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
