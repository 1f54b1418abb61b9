/*
 * Runs application start-up work, which is initializing Firebase. The class has no instances.
 */
package util;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/** Start-up work of the application. */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        FirebaseApp.initializeApp(application);
    }
}
