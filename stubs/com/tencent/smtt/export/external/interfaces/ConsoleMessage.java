// Stand-in for the X5 web engine's ConsoleMessage, handing on to android.webkit.ConsoleMessage.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {
    private final android.webkit.ConsoleMessage system;

    public ConsoleMessage(android.webkit.ConsoleMessage system) {
        this.system = system;
    }

    public String message() {
        return system.message();
    }
}
