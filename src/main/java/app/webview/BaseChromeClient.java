/*
 * Chrome client for the main WebView that opens page-requested windows as a popup WebView inside a
 * full-screen dialog and turns JavaScript alert and confirm calls into native dialogs. The popup
 * lives in the shared webView field, which BackKeyListener and PopupChromeClient clear when the
 * popup goes away. The activity field must be set before any alert or confirm arrives, since both
 * post their dialog through it.
 */
package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.webview.handlers.MainWebViewClient;
import app.logging.Logger;
import util.WebViewUtils;

public abstract class BaseChromeClient extends WebChromeClient {
    public Activity activity;
    public WebView webView;

    @Override
    public final void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        Logger.verbose("onCloseWindow");
        window.destroy();
        webView = null;
    }

    @Override
    public final boolean onCreateWindow(WebView window, boolean isDialog, boolean isUserGesture, Message resultMessage) {
        Logger.verbose("onCreateWindow");
        // The new view is kept in webView so the back-key listener and popup client can reach it
        // and later clear it.
        final var newWebView = this.webView = new WebView(window.getContext());

        WebViewUtils.configureSettings(newWebView.getSettings());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(newWebView, true);

        // Show the popup WebView in a full-screen dialog
        final var dialog =
                new Dialog(window.getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(newWebView);

        final var params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // Back presses in the dialog go to BackKeyListener, which navigates the popup or closes
        // it.
        dialog.setOnKeyListener(new BackKeyListener(this));

        newWebView.setWebViewClient(new MainWebViewClient(1, this));
        newWebView.setWebChromeClient(new PopupChromeClient(this, dialog));

        ((WebView.WebViewTransport) resultMessage.obj).setWebView(newWebView);
        resultMessage.sendToTarget();
        return true;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(
            String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Grants location to every requesting origin; the false flag means the grant is not
        // remembered.
        callback.invoke(origin, true, false);
        Logger.info("wvmain onGeolocationPermissionsShowPrompt");
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.verbose("onJsAlert() url:" + url + ", message:" + message);
        // Kind 0 shows an OK-only alert; onJsConfirm below passes 1 for OK and Cancel.
        activity.runOnUiThread(new DialogRunnable(view, message, result, 0));
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Logger.verbose("onJsConfirm() url:" + url + ", message:" + message);
        activity.runOnUiThread(new DialogRunnable(view, message, result, 1));
        return true;
    }
}
