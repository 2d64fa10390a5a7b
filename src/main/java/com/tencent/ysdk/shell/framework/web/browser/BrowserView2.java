/*
 * Shows a web page in a RelativeLayout that is added straight to the application's WindowManager
 * as a panel window. The window is either a centred percentage of the screen or the full screen.
 * The constructors inflate the layout and compute size and offsets, and show() turns those into
 * window and container layout params. startTiming and closeWithReason mark the start and end of an
 * exposure period that is reported through BrowserReport. Closing is posted to the WebView's
 * queue: it reports, notifies the listener, then removes the window and destroys the WebView.
 * Extras from setExtras feed page URLs, event names, outside-click closing and forced full screen.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.FrameworkContext;
import com.tencent.ysdk.shell.framework.report.BrowserReport;

import java.lang.reflect.Field;
import java.util.HashMap;

import com.tencent.ysdk.libware.file.Logger;
import lib.core.common.base.util.ui.ScreenUtil;
import common.res.ResourceIds;

class BrowserView2 extends RelativeLayout implements BrowserView, View.OnClickListener {
    private Context context;

    /**
     * Popup size in pixels, set by setSize or setPixelSize and applied at the next show().
     */
    private int popupWidth;
    private int popupHeight;
    public WebView webView;
    private int screenWidth;
    private int screenHeight;

    protected BrowserLifecycle listener;

    /**
     * FLOAT_MENU changes the window shape in show() and sets the float-menu flag in every report.
     */
    private WebBrowser.DisplayMode displayMode;
    private boolean fillScreen = false;

    /**
     * -1 means no timer is running: reportVisibleDuration then reports nothing and resets to -1
     * after each report.
     */
    private long visibleSince = -1;//记录曝光开始时间
    /**
     * Keys read here are pushId, businessId, webview_outer_close and webview_force_fullscreen, and
     * every value is cast to String; reportVisibleDuration clears the map.
     */
    private HashMap extras;
    /**
     * True between startTiming and reportVisibleDuration, and passed to the close report.
     */
    private boolean visible = false;



    /**
     * Fetched once from the application context and cached in windowManager, so show() and
     * closeWithReason share the same manager.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null)
            windowManager = (WindowManager) FrameworkContext.getInstance().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    private WindowManager windowManager;

    private ErrorPageView errorPage;
    private RelativeLayout webContainer;
    protected Button closeButton;
    /**
     * Half of the screen space the popup leaves unused, used as the window's x and y in show().
     */
    private int offsetX;
    private int offsetY;
    /**
     * Set only by setExtras and never reset here; in show() it overrides the chosen size with full
     * screen.
     */
    private boolean forceFullscreen;


    /**
     * Returns "" once closeWithReason has nulled the WebView; otherwise the original URL, with
     * push info appended when extras are set.
     */
    private String getPageUrl() {
        if (null == this.webView) {
            return "";
        }

        String url=this.webView.getOriginalUrl();
        if(this.extras!=null){
            url=BrowserReport.appendPushInfo(url, (String) this.extras.get("pushId"),
                    (String) this.extras.get("businessId"));
        }

        return url;
    }


    /**
     * 根据status_bar_height获取状态栏的高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);

            // The height is already in result, so if the context is not an Activity the
            // ClassCastException is caught and the bar height is kept.
            boolean fullScreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (fullScreen) {
                result = 0;
            }
            Logger.debug("Browser", "status_bar_height:" + result);
        } catch (Exception e) {
            Logger.error("Browser", e.toString());
        }
        return result;
    }

    public BrowserView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        // The fields are still 0 here, so setSize falls back to the orientation defaults.
        setSize(popupWidth, popupHeight);
    }

    public BrowserView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setSize(popupWidth, popupHeight);
    }

    public BrowserView2(Context context) {
        super(context);
        this.context = context;
        initViews();
        setSize(popupWidth, popupHeight);
    }

    public BrowserView2(Context context, float widthPercent, float heightPercent) {
        super(context);
        this.context = context;
        initViews();
        setSize(widthPercent, heightPercent);
    }


    @Override
    public void setSize(float widthPercent, float heightPercent) {

        this.screenWidth = getScreenWidth();
        getStatusBarHeight();
        screenHeight = ScreenUtil.getScreenHeight(FrameworkContext.getInstance().getApplicationContext());
        // 0 picks defaults: portrait 90%×70%, landscape 70%×85%.
        if (widthPercent == 0 || heightPercent == 0) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                widthPercent = 90;
                heightPercent = 70;
            } else {
                widthPercent = 70;
                heightPercent = 85;
            }
        }
        // -1 in either dimension means full screen with no offset.
        if (widthPercent == -1 || heightPercent == -1) {
            popupWidth = screenWidth;
            popupHeight = screenHeight;
            fillScreen = true;
            offsetX = 0;
            offsetY = 0;
        } else {
            // Example: a 1080×1920 portrait screen at 90/70 gives a 972×1344 popup, offsetX =
            // 1080·10/200 = 54 and offsetY = 1920·30/200 = 288.
            popupWidth = (int) (screenWidth * widthPercent / 100.0f);
            popupHeight = (int) (screenHeight * heightPercent / 100.0f);
            fillScreen = false;
            offsetX = (int) (screenWidth * (100.0f - widthPercent) / 200.0f);
            offsetY = (int) (screenHeight * (100.0f - heightPercent) / 200.0f);
        }
    }

    /**
     * Leaves offsets and fillScreen as they were, so the popup is still placed by the last setSize
     * call.
     */
    public void setPixelSize(float width, float height) {
        popupWidth = (int) width;
        popupHeight = (int) height;
    }

    private int getScreenWidth() {
        // An Activity context uses the activity's width; other contexts use the whole screen
        // width.
        if (context instanceof Activity) {
            return ScreenUtil.getActivityWidth((Activity) context);
        }
        return ScreenUtil.getScreenWidth(context);
    }

    public void setDisplayMode(WebBrowser.DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Reports the time since startTiming, then resets the timer, visibility and extras, so a
     * second call before the next startTiming reports nothing.
     */
    protected void reportVisibleDuration() {
        if(this.visibleSince==-1)//未开始计时则不记录
            return;
        long duration = SystemClock.elapsedRealtime() - this.visibleSince ;
        BrowserReport.reportStayTime(duration, getPageUrl(),
                WebBrowser.DisplayMode.FLOAT_MENU == this.displayMode);
        this.visibleSince = -1;//置为-1
        this.visible = false;
        this.extras = null;
    }

    @Override
    public void setListener(BrowserLifecycle listener) {
        this.listener = listener;
        // initialize runs at once, so a null listener throws here.
        this.listener.initialize();
    }

    /**
     * Inflates through the framework's resource context and finds views by name via ResourceIds.
     * Clicks on this view, the container and the close button all reach onClick.
     */
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(FrameworkContext.getInstance().getResourceContext());
        inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_sample"), this);
        webContainer = findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_h5_container"));
        errorPage = findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_errorpage"));
        // div添加关闭事件
        closeButton = findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_h5_xx"));
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
        webContainer.setOnClickListener(this);

        webView = findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_webView"));

    }

    @Override
    public void show() {
        try {
            windowManager = getWindowManager();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            // A float menu spans the full height at popup width and is not touch modal, so touches
            // outside it pass to the windows below.
            if (WebBrowser.DisplayMode.FLOAT_MENU == this.displayMode) {
                lp.width = popupWidth;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                closeButton.setVisibility(View.VISIBLE);
            }

            // Full screen, forced or requested, overrides both branches above.
            if (forceFullscreen || fillScreen) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }

            lp.format = PixelFormat.TRANSLUCENT;
            lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            lp.x = offsetX;
            lp.y = offsetY;
            // The first show adds the window and later ones only update its layout. Page type 16
            // is never added. A null listener throws here and is handled by the catch below.
            if (this.getParent() == null) {
                if (listener.getPageType() != 16) {
                    windowManager.addView(this, lp);
                }
            } else {
                windowManager.updateViewLayout(this, lp);
            }

            RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            if (forceFullscreen || fillScreen) {
                webParams.width = LayoutParams.MATCH_PARENT;
                webParams.height = LayoutParams.MATCH_PARENT;
            } else {
                webParams.width = popupWidth;
                webParams.height = popupHeight;
            }
            // Only a full-height popup sits at the top; any other height is centred vertically.
            if (popupHeight == screenHeight) {
                webParams.topMargin = 0;
            } else {
                webParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            webParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            webContainer.setLayoutParams(webParams);

            setVisibility(View.VISIBLE);
            // 获得窗口焦点
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        } catch (Throwable t) {
            // Any failure removes the window if it was already attached, so no half-set-up panel
            // is left behind.
            if (windowManager != null && this.getParent() != null) {
                windowManager.removeView(this);
            }
        }
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideCloseButton() {
        // GONE frees the button's layout space, unlike the INVISIBLE used by
        // setCloseButtonVisible.
        closeButton.post(new Runnable() {
            public void run() {
                closeButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @see WebBrowser#setCloseButtonVisible(boolean)
     */
    public void setCloseButtonVisible(final boolean visible) {
        if (webView == null)
            return;
        if (closeButton == null) {
            return;
        }
        webView.post(new Runnable() {
            public void run() {
                closeButton.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setContentHidden(boolean hidden) {
        // Hiding the content makes the WebView invisible and shows the error page instead.
        if (webView != null) {
            webView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
        if (errorPage != null) {
            errorPage.setVisibility(hidden ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(final WebView view, final String url) {
        errorPage.showError(view,url);
    }

    /**
     * Reasons used in this code: 1 close button, 2 outside click, 3 back key with no history, 4
     * WebBrowser.closeBrowser.
     */
    public void closeWithReason(final int reason) {
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            public void run() {
                if (webView == null) {
                    // An earlier close, posted before this one, has already run.
                    return;
                }
                try {
                    // The close report runs before reportVisibleDuration, because that call clears
                    // visible and extras, which this report reads.
                    BrowserReport.reportClose(BrowserView2.this.getPageUrl(), WebBrowser.DisplayMode.FLOAT_MENU == displayMode, reason, visible);
                    // 保存访问时间记录
                    reportVisibleDuration();
                    webView.stopLoading();
                    webView.clearHistory();
                    // Clears a static WebView callback field by reflection. The lookup path
                    // depends on the API level, and a missing field or class is ignored.
                    if (Build.VERSION.SDK_INT < 16) {
                        try {
                            Field sConfigCallback = android.webkit.WebView.class.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                            sConfigCallback.setAccessible(true);
                            sConfigCallback.set(null, null);
                        } catch (NoSuchFieldException | IllegalAccessException ignored) {

                        }
                    } else {
                        // for Android 4.1+
                        try {
                            Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                            if (sConfigCallback != null) {
                                sConfigCallback.setAccessible(true);
                                sConfigCallback.set(null, null);
                            }
                        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException ignored) {
                        }

                    }
                } catch (Exception e) {
                    // If reporting or cleanup throws, the method returns without calling onClose,
                    // removing the window or destroying the WebView.
                    e.printStackTrace();
                    return;
                }
                try {
                    listener.onClose(reason);
                    // Removal and destroy follow onClose, so the listener still sees a live
                    // WebView. A panel that was never added to the window is only destroyed.
                    if (getParent() != null) {
                        windowManager.removeView(BrowserView2.this);
                    }
                    webView.destroy();
                    // Nulling marks the view closed, so later posted closes and getPageUrl see it.
                    webView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reportPageEvent(String eventName) {
        if (this.extras != null) {
            // Push info is appended to the event name, just as getPageUrl appends it to the URL.
            eventName = BrowserReport.appendPushInfo(eventName, (String) this.extras.get("pushId"), (String) this.extras.get("businessId"));
        }
        BrowserReport.reportEvent(eventName, WebBrowser.DisplayMode.FLOAT_MENU == this.displayMode, "3");
    }

    @Override
    public void startTiming(long delay) {
        // Starts the timer that reportVisibleDuration ends, and reports the show at once with the
        // given delay.
        this.visibleSince = SystemClock.elapsedRealtime();
        this.visible = true;
        BrowserReport.reportShow(delay, getPageUrl(), WebBrowser.DisplayMode.FLOAT_MENU == this.displayMode);
    }

    public void onClick(View v) {
        if (v == closeButton) {
            // setAlpha needs API 11 or higher; older devices close without dimming the button.
            if (Build.VERSION.SDK_INT > 10) {
                closeButton.setAlpha(0.6f);
            }
            closeWithReason(1);
        } else if (v == webContainer) {
            // 点击网页容器时不关闭

        } else {
            // Clicks outside the container close by default. Boolean.valueOf is true only for
            // "true" in any case, so any other value, null included, keeps the panel open.
            boolean outerClose = true;
            if (this.extras != null
                    && this.extras.containsKey("webview_outer_close")) {
                outerClose = Boolean.valueOf((String) this.extras
                        .get("webview_outer_close"));
            }
            if (outerClose) {
                closeWithReason(2);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled: it goes back in history or closes with reason 3 and is
        // consumed. ACTION_UP, or a key after close, goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (this.webView != null) {
                    if (this.webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        this.closeWithReason(3);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setExtras(HashMap extras) {
        this.extras = extras;
        if (this.extras != null && !this.extras.isEmpty()) {
            // Only "1" turns the flag on; later extras without it leave it set.
            String forceFullScreen = (String) extras.get("webview_force_fullscreen");
            if ("1".equals(forceFullScreen)) {
                forceFullscreen = true;
            }
        }
    }
}
