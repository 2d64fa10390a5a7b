/*
 * Wraps a BrowserView2 and a WebBrowserPresenter built over the same view with a type value.
 * Sizing, listener, close-button and content-visibility calls go straight to the view. Loading,
 * state callbacks, share registration and attach/detach go to the presenter.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;

import java.util.HashMap;

import lib.core.common.base.module.share.manager.ShareManager;

public class WebBrowser {

	public static String TAG = "YSDK_Browser";

	private WebBrowserPresenter controller;
	private BrowserView2 browserView;


	/**
	 * Uses an existing view; the other constructor builds one from screen percentages.
	 */
	WebBrowser(BrowserView2 view, int type) {
		this.browserView = view;
		controller = new WebBrowserPresenter(view, type);
	}

	WebBrowser(Context context, float widthPercent, float heightPercent, int type) {
		this.browserView = new BrowserView2(context, widthPercent, heightPercent);
		controller = new WebBrowserPresenter(browserView, type);
	}

	/**
	 * 
	 * 设置大小为屏幕尺寸百分比
	 */
	public void setSize(float widthPercent, float heightPercent) {
		if (browserView != null) {
			browserView.setSize(widthPercent, heightPercent);
		}
	}

	/**
	 * 设置像素大小
	 */
	public void setPixelSize(float width, float height) {
		if (browserView != null) {
			browserView.setPixelSize(width, height);
		}
	}

	/**
	 * 状态监听
	 */
	public void setListener(BrowserLifecycle listener) {
		if (browserView != null) {
			browserView.setListener(listener);
		}
	}

	/**
	 * 加载url
	 */
	public void loadUrl(String url) {
		// Every load goes to the presenter through loadUrlWithExtras, with missing params or
		// extras passed as null.
		loadUrlWithParams(url, null);
	}

	/**
	 * 加载url
	 */
	public void loadUrlWithParams(String url, HashMap params) {
		loadUrlWithExtras(url, params, null);
	}

	public void loadUrlWithExtras(String url, HashMap params, HashMap extras) {
		this.controller.loadUrl(url, params, extras);
	}

	public void closeBrowser() {
		if (browserView != null) {
			// Reason 4 marks a close made in code rather than by the user.
			browserView.closeWithReason(4);
		}
	}

	/**
	 * 
	 * 设置关闭按钮的可见性
	 */
	public void setCloseButtonVisible(boolean visible) {
		if (browserView == null) {
			return;
		}
		browserView.setCloseButtonVisible(visible);
	}

	/**
	 * 
	 * 关闭按钮不向用户界面显示
	 */
	public void hideCloseButton() {
		this.browserView.hideCloseButton();
	}

	public void setContentHidden(boolean hidden) {
		this.browserView.setContentHidden(hidden);
	}

	/**
	 * 
	 * 显示模式
	 */
	public static enum DisplayMode {
		/**
		 * FLOAT_MENU selects the full-height, non-modal window in BrowserView2.show and sets the
		 * float flag in reports.
		 */
		NORMAL, FLOAT_MENU
	}

	/**
	 *
	 * WebView展现状态
	 */
	public static interface State {
		void onShown();
		void onHidden();
		void onClosed(int reason);
	}

	/**
	 * 注册分享监听
	 */
	public void registerShareManager(ShareManager shareManager) {
		this.controller.getJsBridge().regShareManagerBBS(shareManager);
	}

	public void setCallback(State callback) {
		controller.setCallback(callback);
	}

	/**
	 * attach resumes the presenter and detach pauses it.
	 */
	void attach() {
		controller.resume();
	}

	void detach() {
		controller.pause();
	}

}
