/*
 * Logs the value that a WebView script evaluation returns, prefixed with a label, which is usually
 * the script text. onReceiveValue casts the value to a String and passes it to logResult. Every
 * mode takes the same path, so mode has no effect on the output.
 */
package app.webview.handlers;

import android.webkit.ValueCallback;

import app.logging.Logger;

public final class JsResultLogger implements ValueCallback {
    public final String label;
    public final int mode;

    public JsResultLogger(String label, int mode) {
        this.mode = mode;
        this.label = label;
    }

    /**
     * The output format is label + ". callback : " + result. For example, label "x" and result
     * "null" log "x. callback : null".
     */
    public final void logResult(String result) {
        switch (mode) {
            case 0:
                Logger.debug(label + ". callback : " + result);
                break;
            case 1:
                Logger.debug(label + ". callback : " + result);
                break;
            case 2:
                Logger.debug(label + ". callback : " + result);
                break;
            default:
                Logger.debug(label + ". callback : " + result);
                break;
        }
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (mode) {
            case 0:
                logResult((String) value);
                break;
            case 1:
                logResult((String) value);
                break;
            case 2:
                logResult((String) value);
                break;
            default:
                logResult((String) value);
                break;
        }
    }
}
