/*
 * Static helpers that read and write strings and booleans in one private shared-preferences file,
 * opened from the given context on every call.
 */
package app.prefs;

import android.content.Context;

/** The app's key/value store, over the preferences file "NAME_PREF_DEFAULT". */
public final class Preferences {

    private Preferences() {
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("NAME_PREF_DEFAULT", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key yields an empty string rather than null, just as getBoolean yields false.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() saves asynchronously, so the call returns before the file is written, though a
        // read right after already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
