/*
 * Handles the outcome of a biometric prompt for a MainWebviewActivity. A prompt error and a
 * rejected attempt show the same short failure toast. On success it records a KEY_HAS_BIO flag in
 * preferences and then passes the stored JSModel back to the activity through sendSecurityStatus.
 */
package app.webview.handlers;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.dalsavik.membership.FnbApplication;
import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.data.JSModel;

import app.logging.Logger;
import app.prefs.Preferences;

public final class BioAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final MainWebviewActivity activity;
    public final JSModel model;

    public BioAuthCallback(MainWebviewActivity activity, JSModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        // BiometricPrompt calls onAuthenticationError when the prompt closes without success,
        // including when the user cancels. It calls onAuthenticationFailed for each rejected
        // attempt while the prompt stays open. Both show the same message here.
        Toast.makeText(activity.getApplicationContext(), "인증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationFailed() {
        Toast.makeText(activity.getApplicationContext(), "인증에 실패하였습니다.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        Logger.debug("result : Authentication succeeded");
        // The flag is written through the application context before the activity is notified, so
        // it is already stored when sendSecurityStatus runs.
        Preferences.putBoolean(FnbApplication.appContext, "KEY_HAS_BIO", true);
        activity.sendSecurityStatus(model);
    }
}
