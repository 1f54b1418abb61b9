package util;

import android.webkit.WebSettings;

/** Settings shared by the app's WebViews; popups (onCreateWindow) rely on the last two. */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    public static void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
