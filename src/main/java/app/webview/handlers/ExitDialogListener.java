package app.webview.handlers;

import android.content.DialogInterface;

import com.dalsavik.membership.SplashActivity;

import dialog.DialogHelper;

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
                ((SplashActivity) owner).finishAndRemoveTask();
                break;
            case 1:
                ((SplashActivity) owner).finishAndRemoveTask();
                break;
            default:
                ((DialogHelper) owner).activity.finish();
                break;
        }
    }
}
