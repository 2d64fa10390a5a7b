/*
 * Listens on the local broadcast helper for the after-pay action and sends a message-push request
 * for the current login, with a success or failure scene and the pay error code. It reports each
 * response, and on ret 0 stores the returned items and posts message 4 to a handler on the
 * framework looper. That handler adds each stored item to the message box's tips box. Registration
 * happens in the constructor after the handler exists, so a broadcast that arrives at once can
 * already post to it.
 */
package app.pay.ui;

import base.log.DebugLog;
import app.sdk.client.core.broadcast.LocalBroadcastHelper;
import msgbox.tips.MsgBoxModule;
import msgbox.push.MsgPushRequest;
import msgbox.push.MsgPushResponse;
import app.report.ErrorReporter;
import app.report.ReportChannel;
import app.user.AccountManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.k.ResponseListener;
import com.tencent.ysdk.shell.framework.k.RequestSender;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AfterPayReceiver extends BroadcastReceiver {

	private MsgBoxModule msgBox;
	/**
	 * Replaced as a whole by each successful response's messageItems; only its values are read,
	 * and each is cast to MsgItem.
	 */
	private HashMap pendingItems = new HashMap();
	private Handler handler = null;

	public AfterPayReceiver(MsgBoxModule msgBox){
		this.msgBox = msgBox;
        Looper mainLooper = FrameworkContext.getInstance().getLooper(0);
		handler = new MessageHandler(mainLooper);
		registerAfterPayReceiver();
	}		
	
    private class MessageHandler extends Handler {
        
        public MessageHandler(Looper looper) {  
            super(looper);
        } 
        
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	// Code 4 is posted only by onReceive's response callback after a ret 0 response, so
        	// pushing runs on this handler's looper rather than on the thread the callback arrives
        	// on.
        	case 4:
        		pushPendingMessages();
        		break;
          	}		
        }
	}
        
	protected void registerAfterPayReceiver() {
    	DebugLog.debug("DataSourceAfterPay", "registerInnerAfterPayBroadcast");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");

		LocalBroadcastHelper.getInstance(FrameworkContext.getInstance().getApplicationContext()).registerReceiver(this, filter);
	}
    
    @Override
    public void onReceive(Context context, final Intent intent) {
        UserLoginRet ret = AccountManager.getInstance().getLoginRet();
        // The pay token replaces the access token only when the platform value is 7; every other
        // platform sends the access token.
        boolean usesPayToken = (7 == ret.platform);
        String token = usesPayToken? ret.getPayToken(): ret.getAccessToken();
        MsgPushRequest.PushScene scene = MsgPushRequest.PushScene.afterpay;
        String sceneStr = intent.getStringExtra("pay_scene");
        // Any pay_scene other than exactly afterPayFailed keeps the afterpay scene, and so does a
        // missing or empty one.
        if(!TextUtils.isEmpty(sceneStr) && sceneStr.equals("afterPayFailed")){
        	scene = MsgPushRequest.PushScene.afterpayFailed;
        }
        String errCode = intent.getStringExtra("pay_errorcode");
        MsgPushRequest request = new MsgPushRequest(scene, ePlatform.getEnum(ret.platform),ret.open_id, token,"", new ResponseListener() {
            public void onResponse(MsgPushResponse response) {
                reportResponse(response);
                if(response.ret == 0){
                    pendingItems = response.messageItems;
                    handler.sendEmptyMessage(4); 					
                } else {
                    DebugLog.error("YSDK MSGBOX", "get bad response");
                }
            }

            @Override
            public void onResult(Object o) {
                onResponse((MsgPushResponse) o);
            }
        });
        // The error code is set whether or not the scene is a failure, and it is null when the
        // extra is absent.
        request.setPayErrCode(errCode);        
        RequestSender.getInstance().send(request);    	
    }

    /**
     * Every response is reported before ret is checked, failed ones included.
     */
    private void reportResponse(MsgPushResponse response) {
        final String json = response.getRawJson();
		
		HashMap data = new HashMap();
		data.put("msg_push_json",json);
		
		UserLoginRet ret = AccountManager.getInstance().getLoginRet();
		ErrorReporter.reportEvent("YSDK_MSG_PUSH_RESPONSE", ret.ret, "", ret.platform, ret.open_id,
				data ,System.currentTimeMillis(), true, ReportChannel.Default, "");		
    }
	
	public void pushPendingMessages(){
		// Adds each value in map iteration order; an empty map adds nothing.
		Iterator iter = pendingItems.entrySet().iterator();
		while (iter.hasNext()) {
	    	Map.Entry entry = (Map.Entry) iter.next();
	    	MsgItem item = (MsgItem)entry.getValue();
	    	
	    	msgBox.tipsBox.addMessage(item);
		}		
	}	
}
