package com.tencent.ysdk.module.user;

/**
 * What a game hears back from the user module: login results, wakeups and relation queries.
 */
public interface UserListener {

    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
