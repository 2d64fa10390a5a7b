/*
 * Runs each HttpRequest on TaskExecutor's executor. The request builds its URL, then a blocking
 * GET runs with ten-second connect and read timeouts, and the body is parsed into a JsonResponse.
 * Each outcome goes back through the request's onResponse or onError, never both.
 */
package com.tencent.ysdk.shell.framework.k;

import android.text.TextUtils;

import base.http.JsonResponse;
import base.log.DebugLog;
import base.thread.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Sends the SDK's requests off the main thread and hands each outcome back to its request.
 */
public class RequestSender {

    private static final int TIMEOUT_MS = 10000;

    private static volatile RequestSender instance;

    public static RequestSender getInstance() {
        if (instance == null) {
            synchronized (RequestSender.class) {
                if (instance == null) {
                    instance = new RequestSender();
                }
            }
        }
        return instance;
    }

    private RequestSender() {
    }

    /**
     * Returns at once and the request runs later on the executor, so callbacks should not count on
     * the caller's thread.
     */
    public void send(final HttpRequest request) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sendNow(request);
            }
        });
    }

    private void sendNow(HttpRequest request) {
        String url = request.buildUrl();
        // An empty or null URL from buildUrl ends here with onError(-1, "empty url"), and no
        // connection is opened.
        if (TextUtils.isEmpty(url)) {
            request.onError(-1, "empty url");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 fails, even another 2xx. For example, a 404 becomes
            // onError(404, "http status 404") and the body is never read.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                request.onError(status, "http status " + status);
                return;
            }
            String body = read(connection.getInputStream());
            JsonResponse response;
            try {
                response = new JsonResponse(body);
            } catch (JSONException e) {
                // A 200 whose body is not valid JSON still fails, and onError gets the real
                // status, 200.
                request.onError(status, "bad body: " + e.getMessage());
                return;
            }
            request.onResponse(status, response);
        } catch (IOException e) {
            DebugLog.error("YSDK_HTTP", url + " " + e);
            request.onError(-1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares. The finally
            // block closes the stream even when a read fails.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
