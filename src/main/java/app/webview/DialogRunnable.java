package app.webview;

import android.webkit.JsResult;
import android.webkit.WebView;

import dispatch.DialogBuilder;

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
        switch (kind) {
            case 0 -> {
                // Alert: a single, non-cancelable OK button
                DialogBuilder y = new DialogBuilder(view.getContext(), 0, 0);
                y.setTitle("");
                y.params.message = message;
                DialogClickListener confirm = new DialogClickListener(result, 0);
                y.params.positiveButtonText = y.params.context.getText(android.R.string.ok);
                y.params.positiveButtonListener = confirm;
                y.params.cancelable = false;
                y.create().show();
            }
            default -> {
                // Confirm: OK and Cancel buttons
                DialogBuilder y = new DialogBuilder(view.getContext(), 0, 0);
                y.setTitle("");
                y.params.message = message;
                DialogClickListener confirm = new DialogClickListener(result, 1);
                y.params.positiveButtonText = y.params.context.getText(android.R.string.ok);
                y.params.positiveButtonListener = confirm;
                DialogClickListener cancel = new DialogClickListener(result, 2);
                y.params.negativeButtonText = y.params.context.getText(android.R.string.cancel);
                y.params.negativeButtonListener = cancel;
                y.create().show();
            }
        }
    }
}
