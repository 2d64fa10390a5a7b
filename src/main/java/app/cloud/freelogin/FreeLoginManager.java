/*
 * Lazy singleton that passes login requests to a free-login handler module and cloud-game user API
 * and sits between that handler and the game's login listener. Both collaborators are looked up
 * from the module manager under the same key and cached once found. The manager registers itself
 * as the handler's UserListener, so each login result passes through OnLoginNotify: the requested
 * platform is stamped on it, the account manager is told, and then the outer listener gets it.
 * setLoginInfo parses the cloud launch string into cgLaunchInfo and hands it to the cloud API, and
 * the cloud checks and setupCGLoginInfo later read that parsed info.
 */
package app.cloud.freelogin;

import base.log.DebugLog;
import app.shell.sdk.core.base.util.ApiLogMessage;
import app.sdk.plugin.core.module.Module;
import app.sdk.plugin.core.module.ModuleManager;
import app.sdk.plugin.core.module.user.cloud.CgUserApi;
import app.sdk.plugin.core.module.user.cloud.FreeLoginHandler;
import app.sdk.plugin.core.module.user.cloud.login.CgInfo;
import app.shell.sdk.core.module.user.freelogin.cloud.CloudLaunchInfoParser;
import app.sdk.plugin.core.module.user.cloud.login.CloudLoginChecker;
import app.sdk.plugin.core.module.user.cloud.login.FreeLoginLog;
import app.user.AccountManager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;

/**
 * 无感登录manager，处理无感登录相关业务逻辑
 */
@YSDKSupportVersion("1.3.3")
public class FreeLoginManager implements UserListener, IFreeLoginUserApi {
    private FreeLoginHandler handler; // 无感登录handler
    private CgUserApi cgApi; // 云游戏用户接口api
    /**
     * Set by login and loginWithMemory, then written into each result in OnLoginNotify, so one of
     * those calls must come before the result arrives for the stamp to apply.
     */
    private ePlatform platform; // 登陆平台
    private UserListener listener;
    /**
     * Last result received in OnLoginNotify, kept even when null; loginBeforeCheck copies it out.
     */
    private UserLoginRet loginRet; // 登陆结果
    private String loginInfo;
    private ePlatform loginPlatform = ePlatform.QQ;
    private String cgAccessToken;
    private String cgChannelId;
    /**
     * Starts as an empty CgInfo so cloud checks work before any launch string is set; setLoginInfo
     * replaces it.
     */
    private CgInfo cgLaunchInfo = CgInfo.createEmpty();
    private int cgStatus;
    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance to another thread.
     */
    private static volatile FreeLoginManager instance;

    private FreeLoginManager() {

    }

    public static FreeLoginManager getInstance() {
        if (instance == null) {
            synchronized (FreeLoginManager.class) {
                // Second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new FreeLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only a found module is cached; if the lookup fails, handler stays null and the next call
     * looks again.
     */
    private FreeLoginHandler getHandler() {
        if (handler != null) {
            return handler;
        }
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            Module module = mgr.getModule("user_free_login");
            // A module under this key that is not a FreeLoginHandler leaves handler null, so
            // callers take their log-and-skip branch.
            if (module instanceof FreeLoginHandler) {
                handler = (FreeLoginHandler) module;
            }
        }
        return handler;
    }

    /**
     * Uses the same module key as getHandler; both fields are set only if that module implements
     * both interfaces.
     */
    private CgUserApi getCgApi() {
        if (cgApi != null) {
            return cgApi;
        }
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            Module module = mgr.getModule("user_free_login");
            if (module instanceof CgUserApi) {
                cgApi = (CgUserApi) module;
            }
        }
        return cgApi;
    }

    /**
     * 无感登录前获取上一次记录
     *
     * @param platform 本次登陆平台
     * @param ret      上一次登陆结果
     * @return 上一次登录的平台，ret为null时返回0
     */
    public int loginBeforeCheck(ePlatform platform, UserLoginRet ret) {
        // The background login request goes out first; the copy then takes whatever loginRet holds
        // from the latest OnLoginNotify.
        loginWithMemory(platform);
        if (ret != null) { // 登录结果不为null，更新结果为上次登录结果
            ret.copy(loginRet);
        }
        DebugLog.info("YSDK_LOGIN", "loginBeforeCheck return");
        // Reads ret.platform after the copy, so it is the recorded platform; 0 is returned only
        // when ret is null.
        return ret != null ? ret.platform : 0;
    }

    /**
     * 直登流程
     *
     * @param platform 登陆平台
     */
    public void login(ePlatform platform) {
        // Stored before the request is sent so the asynchronous result can be stamped with this
        // platform.
        this.platform = platform;
        FreeLoginHandler m = getHandler();
        if (m != null) {
            m.sendLoginMessage();
        } else {
            DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("login"));
        }
    }
    /**
     * 内存登录流程
     *
     * @param platform 登陆平台
     */
    public void loginWithMemory(ePlatform platform) {
        this.platform = platform;
        FreeLoginHandler m = getHandler();
        if (m != null) {
            m.sendBgLoginMessage();
        } else {
            DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("loginWithMemory"));
        }
    }

    /**
     * 拿本地记录登录
     */
    public void loginWithLocalRecord(boolean isVariationLogin) {
        FreeLoginHandler m = getHandler();
        if (m != null) {
            m.loginWithLocalRecord(isVariationLogin);
        } else {
            DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("loginWithLocalRecord"));
        }
    }

    public void loginWithLaunchRecord() {
        FreeLoginHandler m = getHandler();
        if (m != null) {
            m.loginWithLaunchRecord();
        } else {
            DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("loginWithLaunchRecord"));
        }
    }

    public void logout() {
        FreeLoginHandler m = getHandler();
        if (m != null) {
            m.logout();
        } else {
            DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("logout"));
        }
    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        FreeLoginHandler m = getHandler();
        if (m != null) {
            ret = m.getLoginRecord();
        } else {
            DebugLog.info("YSDK_LOGIN", "getLoginRecord>>>null");
            // With no handler a failure result is made up: ret 1, flag 1005.
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }
        return ret;
    }

    /**
     * 设置登录回调监听器
     *
     * @param listener 登录回调接口
     */
    public void setUserListener(UserListener listener) {
        // The outer listener is kept here while the handler gets this manager, so every callback
        // passes through this class first.
        this.listener = listener;
        FreeLoginHandler m = getHandler();
        if (m != null) {
            m.setUserListener(this);
        } else {
            DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("setUserListener"));
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FreeLoginHandler m = getHandler();
        if (m != null) {
            return m.onActivityResult(requestCode, resultCode, data);
        }
        DebugLog.error("YSDK_LOGIN_FREE", ApiLogMessage.build("onActivityResult"));
        return false;
    }

    public boolean checkLoginInfo(int cgStatus) {
        // Same check as checkLoginInfoAndReport with reporting turned off.
        return checkLoginInfoAndReport(cgStatus, false);
    }

    @Override
    public boolean isCloudEnv() {
        CgUserApi cgApi = getCgApi();
        if (cgApi == null) {
            return false;
        }
        boolean cloudEnv = cgApi.isCloudEnv();
        DebugLog.info("YSDK_CG_LOGIN", "isCloudEnv= " + cloudEnv);
        return cloudEnv;
    }

    public boolean isCloudLaunchInfoValid() {
        // Requires both a valid parsed info and a launch type the checker accepts; the initial
        // empty info fails the first test.
        return CgInfo.isValid(cgLaunchInfo) && CloudLoginChecker.isValidLaunchType(cgLaunchInfo.getLaunchType());
    }

    public String getCloudChannelId() {
        CgUserApi cgApi = getCgApi();
        if (cgApi == null) {
            return "";
        }
        return cgApi.getCloudChannelId();
    }

    public String getCloudPlatformId() {
        CgUserApi cgApi = getCgApi();
        if (cgApi == null) {
            return "";
        }
        return cgApi.getCloudPlatformId();
    }

    public String getCloudBizId() {
        CgUserApi cgApi = getCgApi();
        if (cgApi == null) {
            return "";
        }
        return cgApi.getCloudBizId();
    }

    @NonNull
    public CgInfo getCloudLaunchInfo() {
        // Never returns null, so callers need no null check.
        return (cgLaunchInfo == null) ? CgInfo.createEmpty() : cgLaunchInfo;
    }

    public boolean checkLoginInfoAndReport(int cgStatus, boolean isReport) {
        // Valid needs non-empty login info and a status other than Guest's value; for example, a
        // non-empty string with cgStatus equal to ePlatform.Guest.val() is still invalid.
        boolean isValid = !TextUtils.isEmpty(loginInfo) && cgStatus != ePlatform.Guest.val();
        DebugLog.debug("YSDK", "isLoginInfoVaild>>>isValid:" + isValid
                + ", mLoginInfo:" + loginInfo
                + ", platform:" + cgStatus);
        if (isReport) {
            FreeLoginRet errRet = new FreeLoginRet();
            errRet.ret = -1;
            // Reports carry ret -1 either way; only the flag tells valid (103103) from invalid
            // (103102). The timestamp is sent in seconds.
            errRet.flag = isValid ? 103103 : 103102;
            errRet.msg = isValid ? "login info is valid" : ("login info is inValid, platform" + cgStatus + ", loginInfo:" + loginInfo);
            FreeLoginUserModule.reportLoginEvent(errRet, System.currentTimeMillis() / 1000);
        }
        return isValid;
    }

    /**
     * Order matters: the string is parsed into cgLaunchInfo before it is handed to the cloud API,
     * and the later cloud checks read this parsed copy.
     */
    public void setLoginInfo(String loginInfo) {
        DebugLog.info("YSDK_LOGIN", "setLoginInfo>>>" + loginInfo);
        this.loginInfo = loginInfo;
        CloudLaunchInfoParser parser = new CloudLaunchInfoParser();
        cgLaunchInfo = parser.parse(loginInfo);
        DebugLog.info("FreeLoginInfoActivity", cgLaunchInfo.toLogString());
        DebugLog.info("YSDK_CG_LOGIN", "cgInfo= " + cgLaunchInfo.toString());
        CgUserApi cgApi = getCgApi();
        if (cgApi != null) {
            cgApi.setCgInfo(cgLaunchInfo);
        }
        DebugLog.info("YSDK_CG_LOGIN", "fill cgInfo");
    }

    public boolean isDebug() {
        return com.tencent.ysdk.shell.framework.FrameworkContext.getInstance().isDebug();
    }

    public String getCgAccessToken() {
        return this.cgAccessToken;
    }

    public boolean cgInnerLogin(ePlatform platform) {
        DebugLog.info("YSDK_CG_LOGIN", "cgInnerLogin " + platform.pfStr());
        CgUserApi cgUserApi = getCgApi();
        if (cgUserApi == null) {
            DebugLog.error("YSDK", "cgInnerLogin is null");
            return false;
        }
        // Returns false when the cloud API is missing, otherwise the API's own result.
        return cgUserApi.loginWith(platform);
    }

    public String getLoginInfo() {
        return this.loginInfo;
    }

    public String getCgChannelId() {
        return this.cgChannelId;
    }

    public int getCgStatus() {
        return this.cgStatus;
    }

    public ePlatform getLoginPlatformFormInfo() {
        return this.loginPlatform;
    }

    public boolean userCloudLoginRecord() {
        // True when the parsed info is valid and its launch type is either a record or a
        // launch-record type.
        boolean isUseRecord = CgInfo.isValid(cgLaunchInfo)
                && (CloudLoginChecker.isRecordType(cgLaunchInfo.getLaunchType())
                || CloudLoginChecker.isLaunchRecordType(cgLaunchInfo.getLaunchType()));
        FreeLoginLog.log("userCloudLoginRecord= " + isUseRecord);
        return isUseRecord;
    }

    public void setupCGLoginInfo() {
        CgUserApi cgUserApi = getCgApi();
        if (cgUserApi == null) {
            DebugLog.error("YSDK", "setupCGLoginInfo but cgUserInterface is null");
            return;
        }
        // Passes the current cgLaunchInfo, which is still the initial empty info unless
        // setLoginInfo ran first.
        cgUserApi.launchWithCgInfo(cgLaunchInfo);
    }

    public void sendGameEvent(String value) {
        CgUserApi cgUserApi = getCgApi();
        if (cgUserApi == null) {
            DebugLog.error("YSDK", "sendGameEvent but cgUserInterface is null");
            return;
        }
        cgUserApi.sendGameEvent(value);
    }

    @Override
    public void OnLoginNotify(UserLoginRet loginRet) {
        // 更新当前登陆平台
        this.loginRet = loginRet;
        // Overwrites the platform the handler reported with the one last requested; if no login
        // call has set platform, the result's value is kept.
        if (loginRet != null && platform != null) {
            loginRet.platform = platform.val();
        }
        // The account manager sees the result before the outer listener does.
        AccountManager.getInstance().onLoginRet(loginRet);
        DebugLog.info("YSDK_LOGIN", "OnLoginNotify>>>");
        if (listener != null) {
            listener.OnLoginNotify(loginRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        // Wakeup and relation callbacks are only forwarded; nothing is stored or changed.
        if (listener != null) {
            listener.OnWakeupNotify(wakeupRet);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        if (listener != null) {
            listener.OnRelationNotify(userRelationRet);
        }
    }
}
