package com.tencent.ysdk.module.user.impl.freelogin;

/**
 * The free (cloud-game) login's user API.
 */
public interface IFreeLoginUserApi {

    boolean isCloudEnv();
}
