/*
 * Carries the outcome and identity of one login: result codes, the platform number, the user's ids
 * and profile fields, timestamps and a list of typed tokens. copy fills this object from another
 * one. The token lookups search that list by type, and the access and pay token getters wrap that
 * search with fixed type numbers.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.ArrayList;

/**
 * A login result: who is logged in, on which platform, with which tokens.
 */
public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    public long update_timestamp;
    public int errorCode;
    public ArrayList<UserToken> token = new ArrayList<>();

    private int userType;
    private int loginType;
    private String regChannel = "";

    /**
     * A null source leaves every field as it was. The token list is rebuilt from new UserToken
     * objects, so a token changed later in either object does not reach the other; the strings are
     * shared because they cannot change.
     */
    public void copy(UserLoginRet other) {
        if (other == null) {
            return;
        }
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        nick_name = other.nick_name;
        pf = other.pf;
        pf_key = other.pf_key;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        errorCode = other.errorCode;
        token = new ArrayList<>();
        for (UserToken t : other.token) {
            UserToken copy = new UserToken();
            copy.type = t.type;
            copy.value = t.value;
            token.add(copy);
        }
        userType = other.userType;
        loginType = other.loginType;
        regChannel = other.regChannel;
    }

    public int getUserType() {
        return userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * @return the token of this type, or a new empty one that is not in the list
     */
    public UserToken getTokenByType(int type) {
        // The first token with a matching type wins, so a later duplicate of that type is never
        // returned. When nothing matches, the new token has value "", and setting its value leaves
        // the list unchanged.
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        UserToken empty = new UserToken();
        empty.type = type;
        return empty;
    }

    /**
     * @return the access token: type 3 for WX, type 1 otherwise
     */
    public String getAccessToken() {
        // Example: when platform equals ePlatform.WX.val() and only a type 1 token is stored, no
        // type 3 token is found and the result is "".
        return getTokenByType(platform == ePlatform.WX.val() ? 3 : 1).value;
    }

    public String getPayToken() {
        return getTokenByType(2).value;
    }

    @Override
    public String toString() {
        // Token values are not printed, because UserToken.toString writes only the type.
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', platform="
                + platform + ", open_id='" + open_id + "', token=" + token + "}";
    }
}
