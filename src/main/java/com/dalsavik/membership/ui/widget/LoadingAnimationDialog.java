package com.dalsavik.membership.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** The busy indicator shown while a request is under way. */
public class LoadingAnimationDialog extends Dialog {

    public LoadingAnimationDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Dismisses when showing; safe when never shown or when its activity is gone. */
    public void dismissDialog() {
        Context context = getContext();
        if (context instanceof android.view.ContextThemeWrapper) {
            context = ((android.view.ContextThemeWrapper) context).getBaseContext();
        }
        if (isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dismiss();
        }
    }
}
