package app.webview.handlers;

import android.widget.Toast;

import com.dalsavik.membership.FnbApplication;
import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.data.JSModel;

import auth.AuthCallback;
import util.Logger;

public final class BioAuthCallback extends AuthCallback {
    public final MainWebviewActivity activity;
    public final JSModel model;

    public BioAuthCallback(MainWebviewActivity activity, JSModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void onError() {
        Toast.makeText(activity.getApplicationContext(), "인증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailed() {
        Toast.makeText(activity.getApplicationContext(), "인증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSucceeded() {
        Logger.debug("result : Authentication succeeded");
        AuthCallback.putBoolean(FnbApplication.appContext, "KEY_HAS_BIO", true);
        activity.sendSecurityStatus(model);
    }
}
