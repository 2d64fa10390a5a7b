package com.tencent.ysdk.module.user;

/**
 * The answer to a user-info query. The cloud login answers none, so it has no fields yet.
 */
public class UserRelationRet {
}
