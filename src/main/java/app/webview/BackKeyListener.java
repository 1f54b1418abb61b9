/*
 * On back-key release, steps the owner's popup WebView back through its history or, with none
 * left, dismisses the dialog, runs window.close() in the page and clears the owner's popup
 * reference.
 */
package app.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BaseChromeClient owner;

    public BackKeyListener(BaseChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (owner.webView.canGoBack()) {
                owner.webView.goBack();
                return true;
            } else {
                dialogInterface.dismiss();
                owner.webView.loadUrl("javascript:window.close();");
                owner.webView = null;
                return true;
            }
        }

        // Other keys and key-down events return false, so the dialog handles them itself.
        return false;
    }
}
