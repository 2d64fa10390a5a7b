package com.tencent.ysdk.framework.verification;

/**
 * Marks an API class with the SDK version that first supports it.
 */
public @interface YSDKSupportVersion {

    String value();
}
