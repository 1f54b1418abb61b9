/*
 * Keeps navigation in the WebView only for hosts ending in web.partner.example and turns
 * JavaScript on when such a link is followed. Every other URL, including one with no host, is
 * cancelled.
 */
package app.webview.handlers;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 신뢰감 있는 호스트만 허용하고 WebView JavaScript를 켭니다.
 */
public final class TrustedHostWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String host = request.getUrl().getHost();
        boolean isGs1 = host != null && host.endsWith("web.partner.example");
        if (isGs1) {
            // JavaScript stays off until the first matching navigation, and this client never
            // turns it off again.
            webView.getSettings().setJavaScriptEnabled(true);
            return false;
        }
        return true;
    }
}
