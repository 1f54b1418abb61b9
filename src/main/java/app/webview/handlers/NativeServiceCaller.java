/*
 * Runnable bound to a MainWebviewActivity. Mode 0 clears backPressedOnce. Any other mode sends
 * pendingScript to the page as the serviceName of a callDirectToNative call and logs the result
 * through a JsResultLogger with mode 0.
 */
package app.webview.handlers;

import com.dalsavik.membership.MainWebviewActivity;

public final class NativeServiceCaller implements Runnable {
    public final MainWebviewActivity activity;
    public final int mode;

    public NativeServiceCaller(MainWebviewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.backPressedOnce = false;
                break;
            default:
                // With pendingScript "abc" the script is window.callDirectToNative({serviceName:
                // "abc"}).
                String script = "window.callDirectToNative({serviceName: \"" + activity.pendingScript + "\"})";
                activity.webView.evaluateJavascript(script, new JsResultLogger(script, 0));
                break;
        }
    }
}
