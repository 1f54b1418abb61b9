package app.webview.handlers;

import android.content.DialogInterface;

import com.dalsavik.membership.Splash2Activity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    public ExitDialogListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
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
