/*
 * Receives the result of a WebView cookie removal and ignores it.
 */
package com.app.mobile;

import android.webkit.ValueCallback;

public final class CookieRemovalCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean removed) {
    }
}
