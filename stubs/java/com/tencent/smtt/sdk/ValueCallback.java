// Stand-in for the Tencent X5 (TBS) web view SDK's ValueCallback: the same role as
// android.webkit.ValueCallback, which it extends so it can be handed to the system web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
