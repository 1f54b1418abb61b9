package app.webview.handlers;

import com.dalsavik.membership.MainWebviewActivity;

public final class JsPushRunnable implements Runnable {
    public final String data;
    public final MainWebviewActivity activity;
    public final int mode;

    public JsPushRunnable(MainWebviewActivity activity, String str, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = str;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String script = "window.callDirectToNative({serviceName:\"push\",value:{name:\"" + data + "\"}})";
                activity.webView.evaluateJavascript(script, new JsResultLogger(script, 2));
                break;
            case 1:
                MainWebviewActivity activity2 = this.activity;
                String script2 = "window.callDirectToNative({serviceName:\"pushData\",value:\"" + data + "\"})";
                activity2.webView.evaluateJavascript(script2, new JsResultLogger(script2, 1));
                break;
            default:
                activity.webView.evaluateJavascript(this.data, new JsResultLogger(this.data, 3));
                break;
        }
    }
}
