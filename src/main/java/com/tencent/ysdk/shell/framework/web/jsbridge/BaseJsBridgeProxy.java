/*
 * Routes calls from a page's script to Java handlers and reports results back through a JsBridge.
 * A call arrives as a URL string in invoke. dispatchUrl reads the host as the handler name, the
 * first path segment as the callback id and the second as the callback function name, then looks
 * up a public method of that name on the runtime class by reflection. A host of callBatch instead
 * carries a JSON array in its param query; each entry is rebuilt into its own URL and dispatched
 * the same way. Subclasses add commands just by declaring public methods with the shared (Uri,
 * int, String, String) signature.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import com.tencent.ysdk.libware.file.Logger;
import base.thread.TaskExecutor;
import common.util.StringUtils;
import ysdk.core.inner.impl.module.floating.tab.FloatWindowManager;
import module.settings.SettingsManager;
import app.report.ErrorReporter;
import app.report.EventType;
import app.user.AccountManager;
import lib.core.common.base.util.ui.ScreenUtil;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.tools.YybLiteUtil;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView执行JS PROXY基类，不同page可以继承该类并有选择性重写部分方法
 */
public abstract class BaseJsBridgeProxy {

    /**
     * STATUS_NO and STATUS_OK are strings, not booleans, because they go straight into result
     * payloads such as isMyAPPInstalled's answer and the state entry sent from onResume.
     */
    public static final String STATUS_NO = "0";
    public static final String STATUS_OK = "1";
    /**
     * Values of the type query parameter read by pageControl; a missing, non-numeric or unknown
     * type falls back to reload.
     */
    public static final int PAGE_CONTROL_RELOAD = 0;
    public static final int PAGE_CONTROL_GO_BACK = 1;
    public static final int PAGE_CONTROL_GO_FORWARD = 2;
    protected WebView webView;
    protected Context context;
    public JsBridge mJsBridge;
    /**
     * Key used to find this page's browser in BrowserManager when closing it or hiding its close
     * button.
     */
    protected int webViewId;

    /**
     * Without an explicit id the proxy uses webViewId 2, so closeWebView and hideH5CloseBtn act on
     * whichever browser BrowserManager holds under 2.
     */
    public BaseJsBridgeProxy(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        mJsBridge = new JsBridge(webView, context);
        this.webViewId = 2;
    }

    public BaseJsBridgeProxy(WebView webView, Context context, int webViewId) {
        this.webView = webView;
        this.context = context;
        mJsBridge = new JsBridge(webView, context);
        this.webViewId = webViewId;
    }

    private void dispatchUrl(String url) {

        Uri uri = Uri.parse(url);

        String method = uri.getHost();
        if (TextUtils.isEmpty(method)) {
            return;
        }
        List<String> pathSegments = uri.getPathSegments();
        int callbackId = 0;
        String callback = null;

        if (pathSegments != null && pathSegments.size() > 0) {
            try {
                // A non-numeric first segment only logs a stack trace and leaves callbackId at 0,
                // so the call still runs.
                callbackId = Integer.parseInt(pathSegments.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pathSegments.size() > 1) {
                callback = pathSegments.get(1);
            }
        }
        // Only the exact host callBatch goes down the batch path; every other host name is treated
        // as a handler name.
        if (!method.equals("callBatch")) {
            // 直接调用
            invokeMethod(uri, method, callbackId, callback);
        } else {
            // 批量调用
            try {
                // A malformed batch is logged and abandoned. Entries already dispatched before the
                // failing one have run, and no error result is sent for the rest.
                handleBatch(uri);
            } catch (Exception e) {
                Logger.log(e.toString());
                e.printStackTrace();
            }
        }
    }

    private void handleBatch(Uri uri) throws JSONException {
        String batchMethod = uri.getQueryParameter("param");
        JSONArray jsonArray = new JSONArray(batchMethod);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String method = json.getString("method");
            int seqid = json.getInt("seqid");
            String callback = null;
            if (json.has("callback")) {
                callback = json.optString("callback");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("jsb://").append(method).append("/").append(seqid).append("/").append(StringUtils.isEmpty(callback) ? "" : callback).append("?");
            if (json.has("args")) {
                JSONObject argsJson = json.getJSONObject("args");
                if (argsJson != null) {
                    for (Iterator iterator = argsJson.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        String value = argsJson.getString(key);
                        // Decoding before encoding keeps values the page already percent-encoded
                        // from being encoded a second time.
                        value = Uri.decode(value);
                        sb.append(key).append("=").append(Uri.encode(value)).append("&");
                    }
                }
            }
            // seqid and callback are passed directly rather than re-read from the rebuilt URL;
            // that URL only supplies the query parameters handlers read.
            invokeMethod(Uri.parse(sb.toString()), method, seqid, callback);
        }
    }

    /**
     * Reflection resolves only public methods (including inherited ones) with the exact (Uri, int,
     * String, String) signature, so private helpers such as setFloatWindowFlag cannot be called
     * from a page. The handler also receives its own name as the method argument.
     */
    private void invokeMethod(Uri uri, String method, int callbackId, String callBackFun) {
        try {
            if (!StringUtils.isEmpty(method)) {
                Method m = getClass()
                        .getMethod(method, new Class[]{Uri.class,
                                int.class, String.class, String.class});
                m.invoke(this, uri, callbackId, method, callBackFun);
            } else {
                // An empty name can only reach here from a batch entry; it answers with -2, and
                // only when the page supplied a callback name.
                if (!StringUtils.isEmpty(callBackFun)) {
                    mJsBridge.sendResult(callBackFun, callbackId, method, -2);
                }
            }
        } catch (Exception e) {
            // An unknown name (NoSuchMethodException) and any exception thrown inside the handler
            // both end here and answer with -3.
            Logger.logError("JSBridge method has error");
            Logger.log(e.toString());
            if (!StringUtils.isEmpty(callBackFun)) {
                mJsBridge.sendResult(callBackFun, callbackId, method, -3);
            }
        }
    }

    /**
     * Entry point for the page's call URLs. It returns at once; parsing and the handler run later
     * on TaskExecutor's executor, so handlers must not assume the caller's thread.
     */
    public void invoke(final String url) {
        TaskExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                dispatchUrl(url);
            }
        });
    }

    public void closeWebView(Uri uri,
                             int callbackId,
                             String method,
                             String callBackFun) {
        BrowserManager.close(webViewId);
    }

    /**
     * Same close as closeWebView, for callers that have no bridge URL to pass.
     */
    public void closeWebViewFromJavascriptInterface() {
        BrowserManager.close(webViewId);
    }

    public void hideH5CloseBtn(Uri uri,
                               int callbackId,
                               String method,
                               String callBackFun) {
        WebBrowser browser = BrowserManager.get(webViewId);
        if (browser != null) {
            browser.hideCloseButton();
        }
    }

    public void userLogout(Uri uri, int callbackId, String method, String callBackFun) {
        Logger.logWithTag("YSDK_LOGIN_ANTI_ADDICTION", "logout");
        // Posting makes the logout sequence run through TaskExecutor's post queue rather than on
        // the dispatch thread. No result is sent back to the page.
        TaskExecutor.getExecutor().post(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.report("YSDK_User_Logout", 0, "user logout", null, System.currentTimeMillis(), true,
                        EventType.Click, "");
                YSDKApi.logout();

                UserLoginRet userLoginRet = new UserLoginRet();
                userLoginRet.setLoginType(3);
                userLoginRet.ret = 1;
                userLoginRet.flag = 3105;
                userLoginRet.msg = "user logout";
                // Feeding a synthetic UserLoginRet to AccountManager reports the logout through
                // the same path as a real login result.
                AccountManager.getInstance().onLoginRet(userLoginRet);
            }
        });
    }

    public void visitorLogin(Uri uri, int callbackId, String method, String callBackFun) {
        SettingsManager.getInstance().visitorLogin();
    }

    public void registerRealName(Uri uri,
                                 int callbackId,
                                 String method,
                                 String callBackFun) {
        SettingsManager.getInstance().registerRealName();
    }

    public void pageControl(Uri uri, int callbackId, String method, String callBackFun) {
        int type = PAGE_CONTROL_RELOAD;

        try {
            // A missing type makes parseInt throw, which keeps type at PAGE_CONTROL_RELOAD.
            type = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int pageControlType = type;
        if (webView!=null) {
            // The bridge dispatches on a background thread; the WebView is driven on the main one.
            TaskExecutor.getExecutor().post(new Runnable() {
                @Override
                public void run() {
                    if (pageControlType == PAGE_CONTROL_GO_BACK) {
                        webView.goBack();
                    } else if (pageControlType == PAGE_CONTROL_GO_FORWARD) {
                        webView.goForward();
                    } else {
                        webView.reload();
                    }
                }
            });
        }
        // The result is sent as soon as the navigation is posted, without waiting for it to run,
        // and is sent even when webView is null.
        mJsBridge.sendResult(callBackFun, callbackId, method, "");
    }

    public void jumpFloatWindowTab(Uri uri,
                                   int callbackId,
                                   String method,
                                   String callBackFun) {
        try {
            String url = uri.getQueryParameter("url");

            // findTabIndex returns -1 when no floating-window tab matches the URL; in that case
            // the URL opens in a new browser created with the application context.
            int tabIndex = FloatWindowManager.getInstance().findTabIndex(url);
            if (tabIndex != -1) {
                FloatWindowManager.getInstance().switchToTab(tabIndex);
            } else {
                BrowserManager.create(
                        FrameworkContext.getInstance().getApplicationContext(),
                        url, 8);
            }


        } catch (Exception e) {
            // Failures are only logged; the page gets no callback either way.
            Logger.logErrorWithTag("YSDK", "jumpFloatWindowTab");
        }
    }

    /**
     * The flag query selects the floating-window flag: a missing, empty or non-numeric value
     * counts as 0 and sets false, 1 sets true, and any other number changes nothing. No result is
     * sent.
     */
    private void setFloatWindowFlag(Uri uri,
                                    int callbackId,
                                    String method,
                                    String callBackFun) {
        int flag = 0;
        try {
            String flagStr = uri.getQueryParameter("flag");
            if (!StringUtils.isEmpty(flagStr)) {
                flag = Integer.parseInt(flagStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (flag == 0) {
            FloatWindowManager.getInstance().setFlag(false);

        } else if (flag == 1) {
            FloatWindowManager.getInstance().setFlag(true);
        }
    }

    public void showErrorPage(final Uri uri,
                              final int callbackId,
                              final String method,
                              final String callBackFun) {
        // 缺省实现
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            TaskExecutor.getExecutor().post(new Runnable() {
                @Override
                public void run() {
                    setFloatWindowFlag(uri, callbackId, method, callBackFun);
                }
            });
        } else {
            setFloatWindowFlag(uri, callbackId, method, callBackFun);
        }
    }

    public void toast(Uri uri, final int callbackId, final String method, final String callBackFun) {

        int duration = Toast.LENGTH_SHORT;
        try {
            String durationString = uri.getQueryParameter("duration");
            if (!StringUtils.isEmpty(durationString)) {
                // Only a duration exactly equal to Toast.LENGTH_LONG shows a long toast. Example:
                // duration=1 is long, while duration=5 or a non-numeric value is short.
                duration = Integer.parseInt(durationString);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // text may be null when the query lacks it; it is passed to Toast.makeText unchanged. The
        // toast is shown on FrameworkContext's activity rather than this proxy's context.
        final String text = uri.getQueryParameter("text");
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final int finalDuration = duration;
            TaskExecutor.getExecutor().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FrameworkContext.getInstance().getActivity(),
                            text,
                            finalDuration == Toast.LENGTH_LONG ?
                                    Toast.LENGTH_LONG :
                                    Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(FrameworkContext.getInstance().getActivity(),
                    text,
                    duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public void setShake(Uri uri, int callbackId, String method, String callBackFun) {
        // Answers every call with -3 and does nothing else.
        mJsBridge.sendResult(callBackFun, callbackId, method, -3);
    }

    public void setClipboard(final Uri uri,
                             final int callbackId,
                             final String method,
                             final String callBackFun) {
        // Uses the same main-thread check as toast before touching the clipboard service.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            TaskExecutor.getExecutor().post(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(uri, callbackId, method, callBackFun);
                }
            });
        } else {
            copyToClipboard(uri, callbackId, method, callBackFun);
        }
    }

    /**
     * Copies the content query into the clipboard and answers "" on success or -2 when the
     * clipboard service is unavailable. A missing or empty content writes an empty string, so the
     * clipboard is cleared rather than left unchanged.
     */
    private void copyToClipboard(Uri uri,
                                 int callbackId,
                                 String method,
                                 String callBackFun) {
        final String content = uri.getQueryParameter("content");
        // SDK levels above 10 use android.content.ClipboardManager with ClipData; older levels
        // fall back to the android.text version, which only offers setText.
        if (Build.VERSION.SDK_INT > 10) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                if (StringUtils.isEmpty(content)) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
                }
                mJsBridge.sendResult(callBackFun, callbackId, method, "");
            } else {
                mJsBridge.sendResult(callBackFun, callbackId, method, -2);
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                if (StringUtils.isEmpty(content)) {
                    clipboard.setText("");
                } else {
                    clipboard.setText(content);
                }
                mJsBridge.sendResult(callBackFun, callbackId, method, "");
            } else {
                mJsBridge.sendResult(callBackFun, callbackId, method, -2);
            }
        }
    }

    /**
     * Lifecycle notices go to the fixed page function activityStateCallback with callback id 0 and
     * a null method, whether or not the page asked for them. onResume also carries state set to
     * STATUS_OK.
     */
    public void onResume() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("state", STATUS_OK);
        mJsBridge.sendResult("activityStateCallback", 0, null, "onResume", map);
    }

    public void onPause() {
        mJsBridge.sendResult("activityStateCallback", 0, null, "onPause");
    }

    /**
     * Empty hook that subclasses can override to react when the web view closes.
     */
    public void onWebViewClose() {
    }

    public void isMyAPPInstalled(Uri uri,
                                 int callbackId,
                                 String method,
                                 String callBackFun) {
        String data;

        // Answers STATUS_OK or STATUS_NO depending on whether FrameworkContext reports the
        // ePlatform.MyApp platform installed.
        if (FrameworkContext.getInstance().isPlatformInstalled(ePlatform.MyApp)) {
            data = STATUS_OK;
        } else {
            data = STATUS_NO;
        }

        mJsBridge.sendResult(callBackFun, callbackId, method, data);
    }

    public void getChannel(Uri uri, int callbackId, String method, String callBackFun) {
        String data = FrameworkContext.getInstance().getChannel();
        mJsBridge.sendResult(callBackFun, callbackId, method, data);
    }

    public void getYSDKVersion(Uri uri,
                               int callbackId,
                               String method,
                               String callBackFun) {
        String data = FrameworkContext.getInstance().getVersion();
        mJsBridge.sendResult(callBackFun, callbackId, method, data);
    }

    public void getGameScreenDir(Uri uri,
                                 int callbackId,
                                 String method,
                                 String callBackFun) {
        // The orientation value from ScreenUtil is sent as its decimal string form.
        String data = String.valueOf(ScreenUtil.getOrientation(FrameworkContext.getInstance().getActivity()));
        mJsBridge.sendResult(callBackFun, callbackId, method, data);
    }

    public void getYYBLiteVersion(Uri uri,
                                  int callbackId,
                                  String method,
                                  String callBackFun) {
        // The value from YybLiteUtil.getVersion is forwarded as is, with no check for null or
        // empty.
        String data = YybLiteUtil.getVersion();
        mJsBridge.sendResult(callBackFun, callbackId, method, data);
    }

}
