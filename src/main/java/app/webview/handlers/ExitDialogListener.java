/*
 * Dialog button listener that closes the owning Splash2Activity and removes its task, whichever
 * button is clicked.
 */
package app.webview.handlers;

import android.content.DialogInterface;

import com.dalsavik.membership.Splash2Activity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    public ExitDialogListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both branches do the same thing, so any mode value works. The owner must be a
        // Splash2Activity, otherwise the cast throws ClassCastException.
        switch (mode) {
            case 0:
                ((Splash2Activity) owner).finishAndRemoveTask();
                break;
            default:
                ((Splash2Activity) owner).finishAndRemoveTask();
                break;
        }
    }
}
