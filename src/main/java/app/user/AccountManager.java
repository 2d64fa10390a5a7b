/*
 * Keeps one lazily created instance whose login result onLoginRet replaces and the getters read.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Holds the current login result, for the pay, message and browser code.
 */
public class AccountManager {

    private static volatile AccountManager instance;

    /**
     * Starts as an empty result and never becomes null, since onLoginRet ignores null;
     * getRegChannel relies on this.
     */
    private UserLoginRet loginRet = new UserLoginRet();

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
    }

    public UserLoginRet getLoginRet() {
        return loginRet;
    }

    public UserLoginRet getLoginInfo() {
        return getLoginRet();
    }

    public String getRegChannel() {
        return loginRet.getRegChannel();
    }

    /**
     * A null result keeps the previous one in place.
     */
    public void onLoginRet(UserLoginRet ret) {
        if (ret != null) {
            loginRet = ret;
        }
    }
}
