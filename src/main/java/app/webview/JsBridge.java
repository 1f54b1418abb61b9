/*
 * Exposes two methods to page JavaScript: execute parses a JSON message into a JSModel and, when
 * the message names both a service and an action, posts an ActionRunnable to the UI thread, while
 * retryNetErr reloads the default URL in the holder's WebView.
 */
package app.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.data.JSModel;

import app.dispatch.ActionRunnable;
import app.webview.handlers.ActivityHolder;
import app.logging.Logger;

public final class JsBridge {
    public final Activity activity;
    public final ActivityHolder host;

    public JsBridge(final Activity activity, final ActivityHolder host) {
        this.activity = activity;
        this.host = host;
    }

    @JavascriptInterface
    public void execute(final String msg) {

        Logger.debug("msg : " + msg);
        final var jsModel = new Gson().fromJson(msg, JSModel.class);

        if (jsModel != null
                && !TextUtils.isEmpty(jsModel.getServiceName())
                && !TextUtils.isEmpty(jsModel.getActionName())) {
            Logger.debug(jsModel);
            // JavaScript interface calls arrive off the UI thread, so the action is posted to it.
            activity.runOnUiThread(new ActionRunnable(this, 12, jsModel));
        }
    }

    @JavascriptInterface
    public void retryNetErr() {
        final var activity = this.host.activity;
        // Posted to the WebView so that loadUrl runs on its thread.
        activity.webView.post(() -> activity.webView.loadUrl(MainWebviewActivity.DEFAULT_URL));
    }
}
