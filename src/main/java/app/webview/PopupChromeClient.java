/*
 * Chrome client for the popup WebView opened by BaseChromeClient; when the page closes its window,
 * it dismisses the dialog, destroys the view and clears the owner's reference.
 */
package app.webview;

import android.app.Dialog;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.logging.Logger;

public final class PopupChromeClient extends WebChromeClient {
    public final BaseChromeClient owner;
    public final Dialog dialog;

    public PopupChromeClient(final BaseChromeClient owner, final Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        Logger.debug("onCloseWindow");
        this.dialog.dismiss();
        window.destroy();
        // Clearing the reference keeps the owner from reaching a destroyed view.
        owner.webView = null;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Same grant as the main client: allowed for any origin and not remembered.
        callback.invoke(origin, true, false);
        Logger.info("newwv onGeolocationPermissionsShowPrompt");
    }
}
