/*
 * Runs user login for a cloud-game session by driving CgSdk and reporting results to a single
 * UserListener. The constructor binds two handlers to framework loopers and registers and
 * initialises CgSdk once. Callers store a CgInfo and post a login message; the handler thread runs
 * loginAsync, which hands the CgInfo to the LoginDispatcher chosen by its login mode. The
 * dispatcher answers through loginCallback, and every branch ends in notifyLoginResult, which
 * stores the result as loginRecord and forwards a UserLoginRet to the listener. The sdkReady flag
 * gates forwarding calls to CgSdk, and the cloud ids are read from properties and cached once
 * non-empty.
 */
package app.cloud.freelogin;

import base.log.DebugLog;
import app.sdk.plugin.core.module.Module;
import app.report.ErrorReporter;
import app.report.ReportChannel;
import app.sdk.plugin.core.module.user.LoginStat;
import app.sdk.plugin.core.module.user.cloud.CgUserApi;
import app.sdk.plugin.core.module.user.cloud.FreeLoginHandler;
import app.sdk.plugin.core.module.user.cloud.login.CgInfo;
import app.sdk.plugin.core.module.user.cloud.login.CloudLoginChecker;
import app.sdk.plugin.core.module.user.cloud.login.FreeLoginInfo;
import app.sdk.plugin.core.module.user.cloud.login.FreeLoginLog;
import app.sdk.plugin.core.module.user.cloud.login.LoginCallback;
import app.sdk.plugin.core.module.user.cloud.login.LoginDispatcher;
import app.sdk.plugin.core.module.user.cloud.login.command.CloudEventCommand;
import app.sdk.plugin.core.module.user.cloud.login.event.GameEvent;
import app.sdk.plugin.core.module.user.cloud.login.event.builder.GameEventBuilder;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FreeLoginUserModule extends Module implements FreeLoginHandler, CgUserApi {
    /**
     * Handles only what == 1 on framework looper 0; both sendLoginMessage and loginWithLocalRecord
     * post to it.
     */
    private Handler loginHandler;
    /**
     * Handles only what == 2 on framework looper 1; only sendBgLoginMessage posts to it.
     */
    private Handler bgLoginHandler;
    /**
     * May be null, in which case notifyLoginResult still stores the record but notifies nobody.
     */
    private UserListener userListener;
    /**
     * Last result passed to notifyLoginResult; logout clears it and getLoginRecord replaces a null
     * with a FreeLogin default.
     */
    private UserLoginRet loginRecord;
    /**
     * Starts non-null, but setCgInfo and launchWithCgInfo can store null, which loginAsync answers
     * with flag 103102 instead of dispatching.
     */
    private CgInfo cgInfo = new CgInfo();

    /**
     * Cache for getCloudPlatformId; an empty value counts as not cached, so the property is read
     * again on the next call.
     */
    private String cloudPlatformId;
    private String cloudBizId;

    /**
     * Turns each client event string from CgSdk into a command and runs it.
     */
    private CloudEventCommand eventCommand = new CloudEventCommand();

    /**
     * sdkInited becomes true once register() has returned, even if init() then failed. sdkReady is
     * true only when init() returned without throwing, and it gates loginWith and sendGameEvent.
     */
    private AtomicBoolean sdkInited = new AtomicBoolean(false);
    private AtomicBoolean sdkReady = new AtomicBoolean(false);

    /**
     * Registered with CgSdk in registerCgEvent; device and cloud info are only logged, while
     * client events are executed.
     */
    protected CgSdkEvent cgSdkEvent = new CgSdkEvent() {
        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo) {
            DebugLog.debug("YSDK_CG_LOGIN", "onDeviceInfo deviceInfo is null " + (deviceInfo == null));
            if (deviceInfo == null) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("qimei= ").append(deviceInfo.qimei);
            sb.append("imei= ").append(deviceInfo.imei);
            sb.append("type= ").append(deviceInfo.type);
            sb.append("uevent= ").append(deviceInfo.uevent);
            sb.append("extra= ").append(deviceInfo.extra);
            DebugLog.debug("YSDK_CG_LOGIN", "onDeviceInfo: " + sb.toString());
        }

        @Override
        public void onClientEvent(String eventString) {
            DebugLog.debug("YSDK_CG_LOGIN", "onClientEvent event is null " + (eventString == null));
            try {
                // A null or unparsable string, or a failing command, raises an exception that is
                // logged here so it does not escape into the SDK callback.
                eventCommand.parse(eventString).execute();
            } catch (Exception e) {
                DebugLog.error("YSDK_CG_LOGIN", e.getMessage());
            }
        }

        @Override
        public void onCloudInfo(CloudInfo cloudInfo) {
            DebugLog.debug("YSDK_CG_LOGIN", "onCloudInfo cloudInfo is null " + (cloudInfo == null));
            if (cloudInfo == null) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("deviceId= ").append(cloudInfo.deviceId);
            sb.append("identity= ").append(cloudInfo.identity);
            DebugLog.debug("YSDK_CG_LOGIN", "onDeviceInfo: " + sb.toString());
        }
    };

    /**
     * Passed to every dispatcher by loginAsync; each branch below reaches notifyLoginResult
     * exactly once, directly or through onLoginFail.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(FreeLoginInfo loginInfo) {
            FreeLoginLog.info("onLoginSucc loginMode= " + loginInfo.getLoginMode()
                    + " , cgInfo= " + loginInfo.getCgInfo().toString());
            CgInfo cgInfo = loginInfo.getCgInfo();
            // An invalid CgInfo is treated as a failure with flag 103102, so the listener gets ret
            // -1 and a failure report is sent.
            if (!CgInfo.isValid(cgInfo)) {
                onLoginFail(103102, "cgInfo is invalid");
                return;
            }

            // Free-login mode notifies and reports with the measured cost time; platform mode
            // notifies ret 0, flag 0 without a report; any other mode notifies once through
            // onLoginFail with flag 8004 and is reported twice, once there and once through
            // reportLoginEvent.
            if (CloudLoginChecker.isFreeLogin(cgInfo.getLoginMode())) {
                FreeLoginRet ret = FreeLoginRet.fromInfo(loginInfo);
                DebugLog.debug("YSDK_CG_LOGIN", "freeLoginRet= " + ret.toString());
                notifyLoginResult(ret);
                reportLoginEvent(ret, loginInfo.getCostTime());
            } else if (CloudLoginChecker.isPlatformLogin(cgInfo.getLoginMode())) {
                FreeLoginRet ret = new FreeLoginRet();
                ret.ret = 0;
                ret.flag = 0;
                ret.msg = "platform free login succ!";
                notifyLoginResult(ret);
            } else {
                DebugLog.error("YSDK_CG_LOGIN", "not support this login mode " + cgInfo.getLoginMode());
                onLoginFail(8004, "not support this login mode " + cgInfo.getLoginMode());
                FreeLoginRet err = new FreeLoginRet();
                err.ret = -1;
                err.flag = 8004;
                reportLoginEvent(err, loginInfo.getCostTime());
            }
        }

        @Override
        public void onLoginFail(int flag, String msg) {
            FreeLoginRet record = new FreeLoginRet();
            record.ret = -1;
            record.flag = flag;
            record.msg = msg;

            notifyLoginResult(record);

            // Failure reports carry the isCloudEnv marker and a timestamp in whole seconds, e.g.
            // 1700000000123 ms becomes 1700000000.
            HashMap<String, String> eventExtras = new HashMap<String, String>();
            eventExtras.put("isCloudEnv", "1");
            ErrorReporter.report(record.ret, "login fail", ePlatform.FreeLogin.val(),
                    record.open_id, eventExtras, System.currentTimeMillis() / 1000,
                    true, ReportChannel.Default, "");
        }
    };

    // Runs the login on the looper with index 0.
    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 1) {
                DebugLog.debug("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }
    }

    // Runs the login on the background looper with index 1.
    private class BgLoginHandler extends Handler {
        public BgLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 2 starts a login here; other codes are ignored.
            if (msg.what == 2) {
                DebugLog.debug("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }
    }

    /**
     * Building the module registers and initialises CgSdk as a side effect; a failure there is
     * swallowed and leaves sdkReady false, so later loginWith and sendGameEvent calls return
     * early.
     */
    public FreeLoginUserModule() {
        super.initModule();
        FreeLoginLog.debug("FreeLoginUserModule init start");
        Looper loginLooper = FrameworkContext.getInstance().getLooper(0);
        this.loginHandler = new LoginHandler(loginLooper);
        Looper bgLoginLooper = FrameworkContext.getInstance().getLooper(1);
        this.bgLoginHandler = new BgLoginHandler(bgLoginLooper);
        this.initCgSdk();
        FreeLoginLog.debug("FreeLoginUserModule init finish");
    }

    /**
     * Returns the cached id when non-empty; otherwise reads the property, and an empty result is
     * stored but re-read on the next call.
     */
    private String fetchCloudPlatformId() {
        DebugLog.debug("YSDK_CG_LOGIN", "getCloudPlatformIdInner");
        if (!TextUtils.isEmpty(cloudPlatformId)) {
            return cloudPlatformId;
        }
        try {
            cloudPlatformId = getSysProperty("javaprop.platformid", "");
            DebugLog.debug("YSDK_CG_LOGIN", "platformId= " + cloudPlatformId);
            // Reflection may hand back null, so it is normalised to an empty string before
            // caching.
            if (null == cloudPlatformId) {
                cloudPlatformId = "";
            }
            return cloudPlatformId;
        } catch (Exception e) {
            return "";
        }
    }

    // Reads a hidden Android system property through reflection, falling back to def.
    private static String getSysProperty(String key, String def) {
        String ret = def;

        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The get method is static, so the receiver argument is ignored by invoke; a missing
            // class or method, or any invoke failure, leaves ret at def.
            ret = (String)get.invoke(systemProperties, key, def);
        } catch (Exception e) {
            DebugLog.error("YSDK_CG_LOGIN", "getSysProperty fail " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads a JVM system property through System.getProperty, not the Android property store that
     * getSysProperty reads; an absent key gives null, which becomes "".
     */
    private String fetchCloudChannelId() {
        try {
            String cloudChannelId = System.getProperty("vendor.ysdk.channel");
            DebugLog.debug("YSDK_CG_LOGIN", "cloudChannelId= " + cloudChannelId);
            if (null == cloudChannelId) {
                cloudChannelId = "";
            }
            return cloudChannelId;
        } catch (Exception e) {
            DebugLog.error("YSDK_CG_LOGIN", "getCloudChannelIdInner exception " + e.getMessage());
            return "";
        }
    }


    /**
     * Runs on a handler thread and reads the cgInfo field at that moment, so a setCgInfo call made
     * after the message was posted still changes what is used.
     */
    private void loginAsync() {
        FreeLoginLog.debug("free login OK-loginAsync");

        // A null CgInfo notifies ret 1, flag 103102 and sends no report.
        if (null == cgInfo) {
            DebugLog.error("YSDK_LOGIN", "cgInfo is null");
            FreeLoginRet errRet = new FreeLoginRet();
            errRet.ret = 1;
            errRet.flag = 103102;
            errRet.msg = "cgInfo is null";
            notifyLoginResult(errRet);
            return;
        }

        ePlatform loginPlat = cgInfo.getPlatform();
        LoginDispatcher
                .get(cgInfo.getLoginMode())
                .login(cgInfo, loginCallback);

        // The login statistic is recorded only for free-login mode, right after the dispatcher
        // call returns.
        if (CloudLoginChecker.isFreeLogin(cgInfo.getLoginMode())) {
            LoginStat.report(0, "1", loginPlat);
        }
    }

    /**
     * The extras are filled inside a try, so if any getter throws, the map keeps the entries added
     * so far and the report is still sent.
     */
    public static void reportLoginEvent(FreeLoginRet ret, long costTime) {
        DebugLog.debug("reportFreeLoginEvent");
        HashMap<String, String> eventExtras = new HashMap<String, String>();
        try {
            eventExtras.put("isCloudEnv", "1");
            eventExtras.put("isFirst", String.valueOf(ret.getUserType()));
            eventExtras.put("channel", FrameworkContext.getInstance().getChannel());
            eventExtras.put("regChannel", ret.getRegChannel());
            eventExtras.put("offerid", FrameworkContext.getInstance().getOfferId());
        } catch (Exception e) {
            DebugLog.logException("sandbox", e);
        }
        ErrorReporter.report(
                "YSDK_User_Login_LocalLogin_FREELOGIN",
                ret.flag,
                ret.msg,
                7,
                ret.open_id,
                eventExtras,
                costTime,
                true);
    }

    /**
     * A null result is replaced by ret 1, flag 3104 so the listener is always called with a value.
     */
    private void notifyLoginResult(FreeLoginRet ret) {
        if (ret == null) {
            ret = new FreeLoginRet();
            ret.ret = 1;
            ret.flag = 3104;
            ret.msg = "notify game login ret is null";
        }
        ret.setLoginType(0);
        // The same FreeLoginRet object is kept as the record, while the listener receives a
        // separate UserLoginRet built from it.
        this.loginRecord = ret;

        UserLoginRet notifyRet = new UserLoginRet();
        notifyRet.copy(this.loginRecord);
        notifyRet.platform = ret.platform;
        int type;
        // Token type 6 is set to 3 when the platform is WX, otherwise 1; for example a QQ result
        // gets 1.
        if (notifyRet.platform == ePlatform.WX.val()) {
            type = 3;
        } else {
            type = 1;
        }
        notifyRet.getTokenByType(6).type = type;
        if (userListener != null) {
            userListener.OnLoginNotify(notifyRet);
        }
    }

    /**
     * sdkInited is set only after register and initSdk both return, so if register throws neither
     * flag changes and a later initCgSdk call tries again.
     */
    private void registerCgEvent() {
        DebugLog.debug("YSDK_CG_LOGIN", "registerCgEvent");
        try {
            CgSdk.getInstance().register(cgSdkEvent);
            boolean initRet = initSdk();
            sdkReady.set(initRet);
            sdkInited.set(true);
            // Sent even when init failed; sendInitResultEvent calls CgSdk directly and does not
            // check sdkReady.
            sendInitResultEvent();
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            FreeLoginLog.info("registerCgEvent " + e.getMessage());
        }
    }

    /**
     * Builds an event with the QQ app id and the loaded plugin version and sends its string form;
     * any failure, including a missing native library, is only logged.
     */
    private void sendInitResultEvent() {
        DebugLog.debug("YSDK_CG_LOGIN", "sendYsdkCgInitResultRemoteEvent");
        try {
            GameEventBuilder builder = new GameEventBuilder();
            GameEvent remoteEvent = builder.setAppId(FrameworkContext.getInstance().getQQAppId()).setPluginVersion(
                    PluginManager.getInstance().getLoadedPluginVersion()).build();
            CgSdk.getInstance().sendGameEvent(remoteEvent.toEventString());
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            FreeLoginLog.info("registerCgEvent " + e.getMessage());
        }
    }

    /**
     * Returns false instead of throwing when init fails or the native library cannot be linked;
     * the result becomes sdkReady.
     */
    private synchronized boolean initSdk() {
        try {
            CgSdk.getInstance().init();
            return true;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            FreeLoginLog.info("initCgSdk " + e.getMessage());

            return false;
        }
    }

    /**
     * Returns early once sdkInited is set, so repeat calls do not register the callback again.
     */
    public void initCgSdk() {
        FreeLoginLog.debug("initCGSdk");
        if (sdkInited.get()) {
            FreeLoginLog.info("cgsdk had init");
            return;
        }
        registerCgEvent();
    }


    @Override
    public boolean loginWith(ePlatform platform) {
        DebugLog.debug("YSDK_CG_LOGIN", "loginWith " + platform.pfStr());
        String cgLoginType = "";
        if (ePlatform.QQ == platform) {
            cgLoginType = "qq";
        } else if (ePlatform.WX == platform) {
            cgLoginType = "wechat";
        } else {
            FreeLoginRet errRet = new FreeLoginRet();
            errRet.ret = -1;
            errRet.flag = 8002;
            errRet.msg = "暂不支持此" + platform.pfStr() + "类型的平台登录";
            notifyLoginResult(errRet);
            return false;
        }

        boolean isSupportCgLogin = false;
        try {
            if (!sdkReady.get()) {
                DebugLog.error("YSDK_CG_LOGIN", "loginWith but cgSdk not init succ");
                return isSupportCgLogin;
            }

            isSupportCgLogin = CgSdk.getInstance().loginWith(cgLoginType);
            DebugLog.debug("YSDK_CG_LOGIN", "loginWith finish isSupportCgLogin= " + isSupportCgLogin);
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            FreeLoginLog.error("loginWith " + e.getMessage());
        }
        return isSupportCgLogin;
    }

    @Override
    public void sendGameEvent(String gameEvent) {
        FreeLoginLog.debug("sendGameEvent");
        try {
            if (!sdkReady.get()) {
                DebugLog.error("YSDK_CG_LOGIN", "cgSdk init fail");
                return;
            }

            CgSdk.getInstance().sendGameEvent(gameEvent);
            FreeLoginLog.debug("sendGameEvent finish");
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            FreeLoginLog.info("sendGameEvent " + e.getMessage());
        }
    }

    @Override
    public boolean isCloudEnv() {
        try {
            return CgSdk.getInstance().isCloudGameEnv();
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            return false;
        }
    }

    @Override
    public void setCgInfo(CgInfo cgInfo) {
        this.cgInfo = cgInfo;
    }

    @Override
    public void launchWithCgInfo(CgInfo cgInfo) {
        this.cgInfo = cgInfo;
        FreeLoginLog.info("launch cgInfo= " + this.cgInfo.toString());
        sendLoginMessage();
    }

    @Override
    public String getCloudChannelId() {
        try {
            CgSdk cgSdk = CgSdk.getInstance();
            if (null == cgSdk) {
                return "";
            }

            if (!cgSdk.isCloudGameEnv()) {
                return "";
            }

            return fetchCloudChannelId();
        } catch (Exception |UnsatisfiedLinkError e) {
            return "";
        }
    }

    @Override
    public String getCloudPlatformId() {
        try {
            CgSdk cgSdk = CgSdk.getInstance();
            if (null == cgSdk) {
                return "";
            }

            if (!cgSdk.isCloudGameEnv()) {
                return "";
            }

            return fetchCloudPlatformId();
        } catch (Exception |UnsatisfiedLinkError e) {
            return "";
        }
    }

    @Override
    public String getCloudBizId() {
        DebugLog.debug("YSDK_CG_LOGIN", "getCloudBizId");
        if (!TextUtils.isEmpty(cloudBizId)) {
            return cloudBizId;
        }

        try {
            cloudBizId = getSysProperty("javaprop.gamematrix.bizid", "");
            DebugLog.debug("YSDK_CG_LOGIN", "getCloudBizId= " + cloudBizId);
            if (null == cloudBizId) {
                cloudBizId = "";
            }
            return cloudBizId;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void sendLoginMessage() {
        DebugLog.debug("YSDK_LOGIN", "Free login OK-login");

        Message loginMsg = new Message();
        loginMsg.what = 1;
        this.loginHandler.sendMessage(loginMsg);
    }

    @Override
    public void sendBgLoginMessage() {
        DebugLog.debug("YSDK_LOGIN", "Free login OK-login");

        Message loginMsg = new Message();
        loginMsg.what = 2;
        this.bgLoginHandler.sendMessage(loginMsg);
    }

    @Override
    public void logout() {
        DebugLog.debug("YSDK", "Free logout!");
        this.loginRecord = null;
    }

    @Override
    public void loginWithLocalRecord(boolean resumeEnable) {
        DebugLog.debug("YSDK_LOGIN", "Free login loginWithLocalRecord");
        Message loginMsg = new Message();
        loginMsg.what = 1;
        this.loginHandler.sendMessage(loginMsg);
    }

    @Override
    public void loginWithLaunchRecord() {
        DebugLog.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet cloudLoginRecord) {
        DebugLog.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        DebugLog.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        DebugLog.debug("YSDK", "Free login getLoginRecord");
        if (this.loginRecord == null) {
            this.loginRecord = new UserLoginRet();
            this.loginRecord.platform = ePlatform.FreeLogin.val();
        }
        return this.loginRecord;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        DebugLog.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        DebugLog.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (userRelationListener != null) {
            userRelationListener.OnRelationNotify(null);
        }
    }

    @Override
    public Object getPlatformObject() {
        DebugLog.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        return false;
    }

}
