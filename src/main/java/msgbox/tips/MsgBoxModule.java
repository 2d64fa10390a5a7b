package msgbox.tips;

import app.pay.ui.AfterPayReceiver;
import app.sdk.plugin.core.module.Module;

/**
 * The "msgbox" module: the tips box, fed by the after-pay messages.
 */
public class MsgBoxModule extends Module {

    public TipsBox tipsBox;

    public MsgBoxModule() {
        tipsBox = new TipsBox();
        new AfterPayReceiver(this);
    }
}
