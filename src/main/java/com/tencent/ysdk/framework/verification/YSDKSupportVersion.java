package com.tencent.ysdk.framework.verification;

/**
 * The SDK version an API is supported from.
 */
public @interface YSDKSupportVersion {
    String value();
}
