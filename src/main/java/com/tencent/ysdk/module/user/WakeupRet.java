package com.tencent.ysdk.module.user;

/**
 * What a wakeup intent carried. The cloud login handles no wakeups, so it has no fields yet.
 */
public class WakeupRet {
}
