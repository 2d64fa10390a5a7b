/*
 * One login token: a type number and its string value.
 */
package com.tencent.ysdk.module.user;

public class UserToken {
    public int type;
    public String value = "";

    @Override
    public String toString() {
        return "UserToken{type=" + type + "}";
    }
}
