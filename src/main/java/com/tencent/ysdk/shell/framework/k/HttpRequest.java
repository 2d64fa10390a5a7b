package com.tencent.ysdk.shell.framework.k;

import base.http.JsonResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigReader;

import common.util.UrlUtils;

/**
 * A GET request to the SDK backend, sent by RequestSender.
 */
public abstract class HttpRequest {

    /** The setting that holds the backend's base URL. */
    public static final String KEY_BACKEND_URL = "YSDK_URL";

    private final String path;

    public HttpRequest(String path) {
        this.path = path;
    }

    /**
     * @return the backend base URL followed by this request's path
     */
    protected String getUrl() {
        return ConfigReader.getString(KEY_BACKEND_URL, "") + path;
    }

    /**
     * @return the common query parameters, each starting with '&'
     */
    protected String getCommonParams(ePlatform platform, String openid) {
        return "&platform=" + platform.val() + "&openid=" + UrlUtils.encode(openid);
    }

    /**
     * @return the full URL to send, or "" to send nothing
     */
    protected abstract String buildUrl();

    protected abstract void onResponse(int status, JsonResponse result);

    protected abstract void onError(int status, String errMsg);
}
