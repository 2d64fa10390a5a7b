/*
 * Turns a native result into a call of the page's JavaScript callback. Each sendResult builds a
 * JSON object holding code, plus data on success. send then adds seqid, method and any extras, and
 * loads javascript:callback(json) into the WebView.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import base.log.DebugLog;
import base.thread.TaskExecutor;
import common.util.StringUtils;

/**
 * Answers the page: calls its callback function with one JSON result, on the main thread (at once
 * when called there, so that a close's onPause reaches the WebView before it is destroyed).
 */
public class JsBridge {

    private static final String TAG = "YSDK_JsBridge";

    private final WebView webView;

    public JsBridge(WebView webView, Context context) {
        this.webView = webView;
    }

    /**
     * A failure: code is negative.
     */
    public void sendResult(String callback, int seqid, String method, int code) {
        // No data key is written on this path, so the page sees only code, seqid and method.
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
        } catch (JSONException e) {
            DebugLog.logException(TAG, e);
        }
        send(callback, seqid, method, result, null);
    }

    public void sendResult(String callback, int seqid, String method, String data) {
        sendResult(callback, seqid, method, data, null);
    }

    public void sendResult(String callback, int seqid, String method, String data, Map extra) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0);
            result.put("data", data);
        } catch (JSONException e) {
            DebugLog.logException(TAG, e);
        }
        send(callback, seqid, method, result, extra);
    }

    private void send(String callback, int seqid, String method, JSONObject result, Map extra) {
        // With no callback name the page gets no answer at all, whether the call succeeded or
        // failed.
        if (StringUtils.isEmpty(callback)) {
            return;
        }
        try {
            result.put("seqid", seqid);
            result.put("method", method);
            // Extras are written last, so an extra keyed code, data, seqid or method replaces the
            // value set before it. Every key must be a String, or the cast below throws.
            if (extra != null) {
                for (Iterator it = extra.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    result.put(key, extra.get(key));
                }
            }
        } catch (JSONException e) {
            DebugLog.logException(TAG, e);
        }
        // Example: callback cb, seqid 5, method m and code -2 load
        // javascript:cb({"code":-2,"seqid":5,"method":"m"}).
        final String js = "javascript:" + callback + "(" + result.toString() + ")";
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            webView.loadUrl(js);
            return;
        }
        // Off the main thread the load is posted instead, so it runs after send returns.
        TaskExecutor.getExecutor().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
