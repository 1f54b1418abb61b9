/*
 * Runs push-related JavaScript in the activity's WebView, chosen by mode. Mode 0 wraps data as the
 * name of a push value, mode 1 passes data as the string value of pushData, and any other mode
 * runs data itself as script. Each evaluation result goes to a JsResultLogger labelled with the
 * script text.
 */
package app.webview.handlers;

import com.dalsavik.membership.MainWebviewActivity;

public final class JsPushRunnable implements Runnable {
    public final String data;
    public final MainWebviewActivity activity;
    public final int mode;

    public JsPushRunnable(MainWebviewActivity activity, String data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        // evaluateJavascript must be called on the WebView's UI thread, so run() has to execute
        // there.
        switch (mode) {
            case 0:
                String script = "window.callDirectToNative({serviceName:\"push\",value:{name:\"" + data + "\"}})";
                activity.webView.evaluateJavascript(script, new JsResultLogger(script, 2));
                break;
            case 1:
                // For data "abc" this builds
                // window.callDirectToNative({serviceName:"pushData",value:"abc"}).
                String script2 = "window.callDirectToNative({serviceName:\"pushData\",value:\"" + data + "\"})";
                activity.webView.evaluateJavascript(script2, new JsResultLogger(script2, 1));
                break;
            default:
                activity.webView.evaluateJavascript(this.data, new JsResultLogger(this.data, 3));
                break;
        }
    }
}
