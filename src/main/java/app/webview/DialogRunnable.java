/*
 * Builds and shows the native dialog for one JavaScript alert or confirm, wiring each button to a
 * DialogClickListener that resolves the pending JsResult.
 */
package app.webview;

import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

public final class DialogRunnable implements Runnable {
    public final int kind;
    public final WebView view;
    public final String message;
    public final JsResult result;

    public DialogRunnable(final WebView view, final String message, final JsResult result, final int kind) {
        this.kind = kind;
        this.view = view;
        this.message = message;
        this.result = result;
    }

    @Override
    public final void run() {
        // Only kind 0 gives an alert; any other kind, not just 1, gives a confirm.
        switch (kind) {
            case 0 -> {
                // Alert: a single, non-cancelable OK button
                new AlertDialog.Builder(view.getContext()).setTitle("").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(result, 0))
                        .setCancelable(false).create().show();
            }
            // Confirm stays cancelable; a back press cancels the dialog, and the cancel listener
            // then cancels the result, so the page's confirm call still returns instead of
            // waiting.
            default -> {
                // Confirm: OK and Cancel buttons
                new AlertDialog.Builder(view.getContext()).setTitle("").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(result, 1))
                        .setNegativeButton(android.R.string.cancel, new DialogClickListener(result, 2))
                        .setOnCancelListener(dialog -> result.cancel())
                        .create().show();
            }
        }
    }
}
