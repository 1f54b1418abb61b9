/*
 * Reads and writes the token through one shared object whose context comes from
 * FnbApplication.appContext on the first getInstance call.
 */
package com.dalsavik.membership.data;

import android.content.Context;

import com.dalsavik.membership.FnbApplication;

import app.prefs.Preferences;

/**
 * Lazily created singleton that reads and writes the FCM token in Preferences under
 * "KEY_FCM_TOKEN".
 */
public class AuthManager {

    private static Context context;

    private static AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
            // The context is captured only when the instance is first created, so
            // FnbApplication.appContext must already be set by then; later changes to it are not
            // seen.
            context = FnbApplication.appContext;
        }
        return instance;
    }
    public String getFcmToken() {
        return Preferences.getString(context, "KEY_FCM_TOKEN");
    }
    public void setFcmToken(String token) {
        Preferences.putString(context, "KEY_FCM_TOKEN", token);
    }
}
