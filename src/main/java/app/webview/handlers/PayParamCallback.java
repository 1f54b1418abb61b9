/*
 * Logs the script result it receives at error level; MainWebViewClient uses it for the
 * rglrPayParam session-storage read.
 */
package app.webview.handlers;

import android.webkit.ValueCallback;

import app.logging.Logger;

public final class PayParamCallback implements ValueCallback {
    public PayParamCallback() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        Logger.error("rglrPayParam : " + ((String) value));
    }
}
