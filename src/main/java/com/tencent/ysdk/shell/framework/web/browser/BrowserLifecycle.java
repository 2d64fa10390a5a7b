package com.tencent.ysdk.shell.framework.web.browser;

/**
 * What a browser view tells the one driving it: it is set up, it asks the page type, it closed.
 */
interface BrowserLifecycle {

    void initialize();

    int getPageType();

    /**
     * @param reason 1 close button, 2 tap outside the page, 3 back with no history, 4 closeBrowser
     */
    void onClose(int reason);
}
