package com.tencent.ysdk.shell.framework.web.browser;

import base.log.DebugLog;
import common.util.StringUtils;
import inner.sdk.lib.core.module.identity.IdentityInfo;
import app.user.AccountManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.config.ConfigReader;
import com.tencent.ysdk.shell.framework.devtool.WebDebugTool;
import com.tencent.ysdk.shell.framework.helper.WebErrorReporter;
import com.tencent.ysdk.shell.framework.helper.intent.SchemeLauncher;
import com.tencent.ysdk.shell.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

import java.util.HashMap;
import java.util.Iterator;

final class WebBrowserPresenter implements BrowserLifecycle {
   private final BrowserView browser;
   private Context context;
   /**
    * Receives onShown when a page starts, onHidden when it finishes and onClosed on close; each
    * use is null-checked, so it is optional.
    */
   private WebBrowser.State callback;
   /**
    * Value 8 makes the view start GONE until the page finishes or 3 seconds pass; it is also
    * passed to the bridge and to BrowserManager.unregister.
    */
   private int pageType;
   private YYBJsBridgeProxy jsBridge;
   /**
    * Set by loadUrl and consumed by the next doUpdateVisitedHistory, so the back/forward list
    * restarts from the URL just loaded.
    */
   private boolean historyClearPending;
   /**
    * Pending file-chooser callbacks; a new chooser request first answers the old ones with null,
    * then replaces them.
    */
   protected ValueCallback uploadCallbackAboveL;
   protected ValueCallback uploadCallback;

   /**
    * Assigned only when extras carry "webview_showed_delay", so a true value stays in effect for
    * later loads that omit the key.
    */
   private boolean delayShow = false;

   public WebBrowserPresenter(@NonNull BrowserView browser, int pageType) {
      this.browser = browser;
      this.context = browser.getContext();
      this.pageType = pageType;
      // Passes itself as the BrowserLifecycle listener, so the view's initialize, getPageType and
      // onClose calls come here.
      browser.setListener(this);
   }

   private void injectJsBridge() {
      // 页面防沉迷
      final AntiAddictionJavascriptInterface javascriptInterface = new AntiAddictionJavascriptInterface(this.jsBridge);
      // Page scripts reach the wrapper as the global object __zkPage__.
      this.browser.getWebView().addJavascriptInterface(javascriptInterface, "__zkPage__");
   }

   /**
    * Writes nothing for an empty url, a URL with no host, or a host outside .qq.com; cookie
    * acceptance is still switched on before the host check. Caller pairs go in first and the fixed
    * login fields after, so a caller key such as "openid" is replaced by the later cookie with the
    * same name, domain and path.
    */
   private void syncCookies(Context context, String url, HashMap keyValues) {
      if (!StringUtils.isEmpty(url)) {
         CookieSyncManager.createInstance(context);
         CookieManager cookieManager = CookieManager.getInstance();
         cookieManager.setAcceptCookie(true);
         cookieManager.setAcceptThirdPartyCookies(this.browser.getWebView(), true);
         Uri u = Uri.parse(url);
         if (u.getHost() == null) {
            return;
         }

         // The match ignores case and needs the leading dot: "Game.QQ.com" passes, while the bare
         // "qq.com" fails.
         if (!u.getHost().toLowerCase().endsWith(".qq.com")) {
            DebugLog.logMessage("host is not qq.com");
            return;
         }

         String domain = ".qq.com";
         String packageName = context.getPackageName();
         UserLoginRet ret = AccountManager.getInstance().getLoginRet();

         String loginType;
         String appId;

         // Only the WX platform value selects "WX"; QQ and every other value, including an unset
         // one, fall back to "MOBILEQ" with the QQ app id.
         if (ePlatform.QQ.val() == ret.platform || ePlatform.WX.val() != ret.platform) {
            loginType = "MOBILEQ";
            appId = FrameworkContext.getInstance().getQQAppId();
         } else {
            loginType = "WX";
            appId = FrameworkContext.getInstance().getWXAppId();
         }

         if (keyValues != null) {
            Iterator it = keyValues.keySet().iterator();

            while (it.hasNext()) {
               final String key = (String) it.next();
               // Keys and values are cast to String, so a map holding other types throws
               // ClassCastException here.
               final String value = (String) keyValues.get(key);
               // Pairs with an empty key or value are skipped, not written as empty cookies.
               if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                  cookieManager.setCookie(url, buildCookie(key, value, domain));
               }
            }
         }

         // The identity values go through String.valueOf, so non-string values are written as
         // their text form.
         cookieManager.setCookie(url, buildCookie("yyb_guid", String.valueOf(IdentityInfo.getYybGuid()), domain));
         cookieManager.setCookie(url, buildCookie("game_uid", String.valueOf(IdentityInfo.getGameUid()), domain));
         cookieManager.setCookie(url, buildCookie("pf", String.valueOf(ret.platform), domain));
         cookieManager.setCookie(url, buildCookie("logintype", loginType, domain));
         cookieManager.setCookie(url, buildCookie("openid", ret.open_id, domain));
         cookieManager.setCookie(url, buildCookie("access_token", ret.getAccessToken(), domain));
         cookieManager.setCookie(url, buildCookie("pkg_name", packageName, domain));
         cookieManager.setCookie(url, buildCookie("appid", appId, domain));
         // Flushes the cookies written above to storage; loadUrl calls this before loading the
         // page.
         CookieSyncManager.getInstance().sync();
      }
   }

   private void markHistoryClearPending() {
      this.historyClearPending = true;
   }

   /**
    * Example: ("pf", "1", ".qq.com") gives "pf=1; path=/; domain=.qq.com"; with a null domain the
    * result is just "pf=1".
    */
   private static String buildCookie(String key, String value, String domain) {
      String cookie = key + "=" + value;

      if (domain != null) {
         cookie += "; path=/";
         cookie += "; domain=" + domain;
      }

      return cookie;
   }

   public YYBJsBridgeProxy getJsBridge() {
      return this.jsBridge;
   }

   /**
    * The order matters: the bridge must exist before injectJsBridge wraps it.
    */
   @Override
   public void initialize() {
      this.configureSettings();
      this.initJsBridge();
      this.injectJsBridge();
   }

   @Override
   public int getPageType() {
      return this.pageType;
   }

   /**
    * setAllowFileAccess and setAppCacheEnabled are set again further down, and those later calls
    * decide the final values: file access on, app cache on.
    */
   public void configureSettings() {
      WebSettings settings = this.browser.getWebView().getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      settings.setAllowFileAccess(false);
      settings.setDatabaseEnabled(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setDatabasePath(this.browser.getWebView().getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
      settings.setDomStorageEnabled(true);
      settings.setGeolocationEnabled(true);
      // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app-cache limit.
      settings.setAppCacheMaxSize(8388608L);
      settings.setAppCachePath(this.browser.getWebView().getContext().getApplicationContext().getCacheDir().getAbsolutePath());
      settings.setAppCacheEnabled(true);
      // Page events go to PageClient; the chrome client is attached separately in initJsBridge.
      this.browser.getWebView().setWebViewClient(new WebBrowserPresenter.PageClient());
      this.browser.getWebView().setDownloadListener(new WebBrowserPresenter.DownloadListenerImpl());
      // Remote debugging is set only above API 19, from the YSDK_ICON_WEBVIEW_DEBUG config key,
      // which defaults to false.
      if (Build.VERSION.SDK_INT > 19) {
         if (ConfigReader.getBoolean("YSDK_ICON_WEBVIEW_DEBUG", false)) {
            WebView.setWebContentsDebuggingEnabled(true);
            WebDebugTool.onDebugEnabled();
         } else {
            WebView.setWebContentsDebuggingEnabled(false);
         }
      }
      this.browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      this.browser.getWebView().getSettings().setAppCacheEnabled(true);
      this.browser.getWebView().getSettings().setAllowFileAccess(true);
      String userAgentString = this.browser.getWebView().getSettings().getUserAgentString();
      String ysdkVersion = FrameworkContext.getInstance().getVersion();
      String appName = "GameIcon";
      String channelId = FrameworkContext.getInstance().getChannel();
      String jVersion = "JVersion";
      String iconVersion = "1.1.0";
      // Appended with no separator, so the default agent's last token runs straight into
      // "YSDKVersion/<version>/GameIcon/<channel>/JVersion/1.1.0".
      String yUserAgent = "YSDKVersion/" + ysdkVersion + "/" + appName + "/" + channelId + "/" + jVersion + "/" + iconVersion;
      String newUserAgent;
      if (!StringUtils.isEmpty(userAgentString)) {
         newUserAgent = userAgentString + yUserAgent;
      } else {
         newUserAgent = yUserAgent;
      }
      this.browser.getWebView().getSettings().setUserAgentString(newUserAgent);
   }

   public void initJsBridge() {
      // Each call makes a new bridge and chrome client, replacing any earlier ones.
      this.jsBridge = new YYBJsBridgeProxy(this.browser.getWebView(), this.context, this.pageType);
      this.browser.getWebView().setWebChromeClient(new ChromeClient(this.jsBridge, this.context));
      if (Build.VERSION.SDK_INT >= 11) {
         // Strips the three interface names listed below from the WebView on API 11 and above, so
         // pages cannot call them.
         this.browser.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
         this.browser.getWebView().removeJavascriptInterface("accessibility");
         this.browser.getWebView().removeJavascriptInterface("accessibilityTraversal");
      }
   }

   public void loadUrl(String url, HashMap keyValues, HashMap extras) {
      boolean isTransparent = false;
      if (!TextUtils.isEmpty(url) && url.contains("alpha=0")) {
         isTransparent = true;
      }
      DebugLog.log("YSDK", "loadURL");
      if (isTransparent) {
         this.browser.setSize(-1.0F, -1.0F);
      }

      this.browser.setExtras(extras);
      // The view is shown first and may be hidden again below when pageType is 8 or delayShow is
      // set.
      this.browser.show();
      this.syncCookies(this.browser.getWebView().getContext(), url, keyValues);
      if (FrameworkContext.getInstance().isDebug()) {
         DebugLog.log(WebBrowser.TAG, url);
      }

      if (extras != null && extras.containsKey("webview_showed_delay")) {
         // Boolean.valueOf is true only for "true" in any case; any other string gives false, and
         // a non-String value throws ClassCastException.
         this.delayShow = Boolean.valueOf((String) extras.get("webview_showed_delay"));
      }

      this.browser.getWebView().setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
      if (this.pageType == 8) {
         this.browser.getView().setVisibility(View.GONE);
      } else if (this.delayShow) {
         this.browser.getView().setVisibility(View.GONE);
      }

      this.browser.getWebView().loadUrl(url);
      // Arms the history clear after the load starts, so the next history update erases entries
      // from earlier pages.
      this.markHistoryClearPending();
      DebugLog.log("YSDK", "loadURL finish");
   }

   public void setCallback(WebBrowser.State callback) {
      this.callback = callback;
   }

   /**
    * All steps share one try block, so if an early step throws, the later ones are skipped and the
    * error is only printed; for example, a null jsBridge means the callback is not told.
    */
   @Override
   public void onClose(int reason) {
      try {
         BrowserManager.unregister(this.pageType);
         this.jsBridge.onWebViewClose();
         if (this.callback != null) {
            this.callback.onClosed(reason);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Dereferences jsBridge directly, so initialize must already have run; pause has the same need.
    */
   public void resume() {
      this.jsBridge.onResume();
   }

   public void pause() {
      this.jsBridge.onPause();
   }

   private class DownloadListenerImpl implements DownloadListener {

      private DownloadListenerImpl() {
      }

      /**
       * Hands every download to whatever app handles ACTION_VIEW for the URL; NEW_TASK lets
       * startActivity work from a context that is not an Activity. If no app handles the URL,
       * startActivity throws.
       */
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
         Uri uri = Uri.parse(url);
         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         browser.getWebView().getContext().startActivity(intent);
      }
   }

   final class ChromeClient extends WebChromeClient {
      public BaseJsBridgeProxy jsBridge;

      public ChromeClient(BaseJsBridgeProxy jsBridge, Context context) {
         super();
         this.jsBridge = jsBridge;
      }

      /**
       * Confirms each alert at once and returns true, so no dialog is shown and the page
       * continues.
       */
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
         result.confirm();
         return true;
      }

      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
         return super.onJsPrompt(view, url, message, defaultValue, result);
      }

      /**
       * A null message returns false; any other message is passed to handleConsoleMessage and
       * reported as handled, whatever that method returns.
       */
      public boolean onConsoleMessage(ConsoleMessage message) {
         if (message == null) {
            return false;
         } else {
            this.handleConsoleMessage(message.message());
            return true;
         }
      }

      public boolean handleConsoleMessage(String message) {
         if (StringUtils.isEmpty(message)) {
            return false;
         } else if (!message.startsWith("http") && !message.startsWith("https")) {
            if (message.startsWith("jsb://")) {
               if (this.jsBridge != null) {
                  this.jsBridge.invoke(message);
               }

               return true;
            } else {
               return message.equals("about:blank;") || message.equals("about:blank")
                       ? (Build.VERSION.SDK_INT < 11)
                       : false;
            }
         } else {
            return false;
         }
      }

      /**
       * Older single-callback chooser path; acceptType and capture are ignored.
       */
      public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
         this.openFileChooserInternal(uploadFile, null, false);
      }

      public boolean onShowFileChooser(WebView view, ValueCallback filePathCallback,
                                       FileChooserParams fileChooserParams) {
         // The newer path stores only the array-style callback, and returning true tells the
         // WebView the request is taken.
         this.openFileChooserInternal(null, filePathCallback, false);
         return true;
      }

      /**
       * Answering older callbacks with null releases a page still waiting on a previous pick. The
       * chooser opens from the framework activity with request code 51426. If launching throws,
       * the new callbacks stay stored and the error is only printed.
       */
      protected void openFileChooserInternal(ValueCallback callback, ValueCallback callbackAboveL, boolean capture) {
         try {
            DebugLog.log(WebBrowser.TAG, "Open File for Select");
            if (uploadCallback != null) {
               uploadCallback.onReceiveValue(null);
            }

            uploadCallback = callback;
            if (uploadCallbackAboveL != null) {
               uploadCallbackAboveL.onReceiveValue(null);
            }

            uploadCallbackAboveL = callbackAboveL;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            Intent chooserIntent = Intent.createChooser(intent, "");
            FrameworkContext.getInstance().getActivity()
                  .startActivityForResult(chooserIntent, 51426);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private class PageClient extends WebViewClient {
      /**
       * -1 means no load is being timed; onPageStarted sets it and onPageFinished resets it.
       */
      long pageStartTime = -1L;

      private PageClient() {
         super();
      }

      /**
       * This older error path hides the content and shows the error view before reporting. The
       * newer overload below only reports.
       */
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         browser.setContentHidden(true);
         browser.showError(view, failingUrl);
         super.onReceivedError(view, errorCode, description, failingUrl);
         // The report uses the view's original URL, not failingUrl.
         WebErrorReporter.reportError(view.getOriginalUrl(), String.valueOf(errorCode), description);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
         super.onReceivedError(view, request, error);
         WebErrorReporter.reportError(view.getOriginalUrl(), String.valueOf(error.getErrorCode()), "WebResourceError");
      }

      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         browser.showError(view, url);
         if (StringUtils.isEmpty(url)) {
            return false;
         } else if (!url.startsWith("http") && !url.startsWith("https") ) {
            if (url.startsWith("jsb://")) {
               if (jsBridge != null) {
                  jsBridge.invoke(url);
               }

               return true;
            } else if (!url.equals("about:blank;") && !url.equals("about:blank")) {
               SchemeLauncher.open(context, url);
               return true;
            } else {
               return Build.VERSION.SDK_INT < 11;
            }
         } else {
            return false;
         }
      }


      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
         pageStartTime = SystemClock.elapsedRealtime();
         DebugLog.log("WebBrowserPresenter", "pageStart:" + pageStartTime);

         // The page is kept hidden here, then shown by a 3-second timer or by onPageFinished,
         // whichever comes first. Each one shows it only if it is still GONE. Example: a load that
         // finishes at 1.2 s is shown then, and the timer later does nothing.
         if (pageType == 8 || delayShow) {
            browser.getView().setVisibility(View.GONE);

            // The Handler binds to the looper of the calling thread, so the Runnable runs there
            // after 3000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  if (browser.getView().getVisibility() == View.GONE) {
                     browser.getView().setVisibility(View.VISIBLE);
                     browser.getView().requestFocus();
                     DebugLog.log("WebBrowserPresenter", "page show over 3s:" + (SystemClock.elapsedRealtime() - pageStartTime));
                  }
               }
            }, 3000);
         }

         // onShown fires at page start, not when the delayed view becomes visible.
         browser.reportPageEvent(url);
         if (callback != null) {
            callback.onShown();
         }

      }

      @Override
      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         if (pageType == 8 || delayShow) {
            if (browser.getView().getVisibility() == View.GONE) {
               browser.getView().setVisibility(View.VISIBLE);
               browser.getView().requestFocus();
               DebugLog.log("WebBrowserPresenter", "page show less than 3s:" + (SystemClock.elapsedRealtime() - pageStartTime));
            }
         }

         // Reported once per start; resetting to -1 stops a second finish without a new start from
         // reporting again.
         if (pageStartTime > -1L) {
            browser.startTiming(SystemClock.elapsedRealtime() - pageStartTime);
            pageStartTime = -1L;
         }

         if (callback != null) {
            callback.onHidden();
         }

      }

      @Override
      public void doUpdateVisitedHistory(WebView view, String url, boolean reload) {
         super.doUpdateVisitedHistory(view, url, reload);
         // Consumed here so that only the first history update after loadUrl clears the list.
         if (historyClearPending) {
            historyClearPending = false;
            browser.getWebView().clearHistory();
         }

      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
         super.onReceivedHttpError(view, request, errorResponse);
         // Subresource HTTP errors are ignored; only main-frame status codes are reported.
         if (request.isForMainFrame()) {
            WebErrorReporter.reportError(request.getUrl().toString(), String.valueOf(errorResponse.getStatusCode()), "HttpError");
         }

      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
         super.onReceivedSslError(view, handler, error);
         // Reports the primary SSL error code; how the handler proceeds is left to the superclass.
         WebErrorReporter.reportError(view.getOriginalUrl(), String.valueOf(error.getPrimaryError()), "SslError");
      }
   }
}
