package com.tencent.ysdk.module.user;

/**
 * Hears the answer to a user-info query.
 */
public interface UserRelationListener {

    void OnRelationNotify(UserRelationRet ret);
}
