// Stand-in for the X5 web engine's ValueCallback, handing on to android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
