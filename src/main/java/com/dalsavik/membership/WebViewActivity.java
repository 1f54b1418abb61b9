package com.dalsavik.membership;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsavik.membership.utils.Preferences;

import java.net.URLEncoder;

/**
 * The main version's web page screen: shows the page of its "url" extra. For webGb 2 (charge),
 * 3 (charge cancel) and 6 (auto-charge billing key) it posts the given fields to that page; the
 * payment page ends at .../pgResult?resultCode=S|F, the address page at .../addrResult?zipNo=&roadAddr=,
 * and both hand their answer back to the caller.
 */
public class WebViewActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().endsWith("/pgResult")) {
                    setResult("S".equals(uri.getQueryParameter("resultCode")) ? RESULT_OK : RESULT_CANCELED);
                    finish();
                    return true;
                } else if (uri.getPath() != null && uri.getPath().endsWith("/addrResult")) {
                    setResult(RESULT_OK, new Intent().putExtra("zipNo", uri.getQueryParameter("zipNo"))
                            .putExtra("roadAddr", uri.getQueryParameter("roadAddr")));
                    finish();
                    return true;
                }
                return false;
            }
        });
        int webGb = getIntent().getIntExtra("webGb", 0);
        if (webGb == 2 || webGb == 3 || webGb == 6) {
            webView.postUrl(getIntent().getStringExtra("url"), postData().getBytes());
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    /** The charge, cancel or billing-key fields this screen was given, with the member, as a form. */
    String postData() {
        StringBuilder form = new StringBuilder("custId=" + Preferences.getCustId(this));
        Bundle extras = getIntent().getExtras();
        for (String key : extras.keySet()) {
            if (!key.equals("url") && extras.get(key) != null) {
                form.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(extras.get(key))));
            }
        }
        return form.toString();
    }

    /** Reloads the page after a card dialog it hosts (callGb 1) charged a card. */
    public void cardRefresh() {
        webView.reload();
    }

    /** Reloads the page after a card dialog it hosts (callGb 1) added a card. */
    public void cardAddRefresh() {
        webView.reload();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
