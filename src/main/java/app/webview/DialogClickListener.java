/*
 * Resolves a pending JavaScript dialog result when one of its buttons is tapped, ignoring which
 * button was reported.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final JsResult result;

    public DialogClickListener(JsResult result, int action) {
        this.action = action;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Actions 0 and 1 confirm; any other value cancels.
        switch (action) {
            case 0 -> result.confirm();
            case 1 -> result.confirm();
            default -> result.cancel();
        }
    }
}
