package app.webview.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import com.dalsavik.membership.MainWebviewActivity;

import app.webview.BaseChromeClient;
import app.logging.Logger;

/**
 * 페이지 로드와 URL 처리를 담당합니다.
 */
public final class MainWebViewClient extends WebViewClient {
    /**
     * Sets the behaviour of every override and fixes the owner's type: 0 expects a
     * MainWebviewActivity and any other value a BaseChromeClient. A mismatch fails with
     * ClassCastException at the first cast.
     */
    public final int mode;
    public final Object owner;

    public MainWebViewClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(webView, url);
                MainWebviewActivity activity = (MainWebviewActivity) this.owner;
                Logger.debug("onPageFinished. fromOrderWidget : " + activity.fromWidgetOrder);
                Logger.debug("onPageFinished. fromPush : " + activity.fromPush);
                Logger.debug("onPageFinished. orderWidgetType : " + activity.widgetOrderType);
                // Cleared on every finished load in mode 0, before either follow-up runs.
                activity.isScriptPending = false;
                // The widget follow-up takes precedence. When both launch flags are set, only the
                // widget branch runs on this load. Once widgetOrderHandled is true, a later
                // onPageFinished can reach the push branch.
                if (activity.fromWidgetOrder && !activity.widgetOrderHandled) {
                    // With widgetOrderType -1 no widget URL is loaded, but widgetOrderHandled is
                    // still set, so the branch is not retried on the next page.
                    if (activity.widgetOrderType != -1) {
                        activity.loadWidgetUrl();
                    }
                    activity.widgetOrderHandled = true;
                } else if (activity.fromPush && !activity.pushHandled) {
                    // The payload is the launching intent's PARAM_PUSH_DATA extra, which is null
                    // when the extra is absent. pushHandled stops the call from repeating, because
                    // onPageFinished fires for every page load.
                    String pushData = activity.getIntent().getStringExtra("PARAM_PUSH_DATA");
                    activity.callPushJs(pushData);
                    activity.pushHandled = true;
                }
                // Hides the bar that onPageStarted shows; WebChromeHandler.onProgressChanged fills
                // it in between.
                activity.progressBar.hide();
                break;
            default:
                super.onPageFinished(webView, url);
                break;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            case 0:
                super.onPageStarted(webView, url, favicon);
                MainWebviewActivity activity = (MainWebviewActivity) this.owner;
                Logger.debug("onPageStarted. fromOrderWidget : " + activity.fromWidgetOrder);
                Logger.debug("onPageStarted. fromPush : " + activity.fromPush);
                activity.progressBar.show();
                break;
            default:
                super.onPageStarted(webView, url, favicon);
                Log.i("TAG", "onStartPage : " + url);
                break;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 0:
                Logger.error("onReceivedError : " + webView.getOriginalUrl());
                // getOriginalUrl can return null; contains then throws NullPointerException, the
                // catch only logs it, and the current page stays.
                try {
                    if (webView.getOriginalUrl().contains("https://") || webView.getOriginalUrl().contains("http://")) {
                        // DEFAULT_URL is a static field, so the stored URL is shared by every
                        // MainWebviewActivity instance.
                        MainWebviewActivity.DEFAULT_URL = webView.getOriginalUrl();
                        ((MainWebviewActivity) this.owner).webView.loadUrl("file:///android_asset/networkError.html");
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
                break;
            default:
                Logger.error("onReceivedError");
                try {
                    // In this mode only the error page's own URL is excluded from storing. The
                    // asset is loaded every time, even when the error page itself failed.
                    if (!webView.getOriginalUrl().contains("networkError")) {
                        MainWebviewActivity.DEFAULT_URL = webView.getOriginalUrl();
                    }
                    webView.loadUrl("file:///android_asset/networkError.html");
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (mode) {
            case 0:
                String url2 = webResourceRequest.getUrl().toString();
                // Reads rglrPayParam from the page's sessionStorage on every navigation.
                // PayParamCallback only logs the result, and it does not affect the decision
                // below.
                webView.evaluateJavascript("window.sessionStorage.getItem('rglrPayParam')", new PayParamCallback());
                Logger.debug("main webview url : " + url2);
                // For URLs containing the first marker, the app is launched when its package has a
                // launch intent; otherwise the store listing for that package opens. If parsing or
                // launching throws, the store page for the package named in the literal opens
                // instead.
                if (url2 != null && url2.contains("com.kakao.talk.intent")) {
                    try {
                        Intent intent = parseBrowsableIntent(url2);
                        if (((MainWebviewActivity) owner).getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            ((MainWebviewActivity) owner).startActivity(intent);
                            return true;
                        }
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        storeIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        ((MainWebviewActivity) owner).startActivity(storeIntent);
                        return true;
                    } catch (Exception e) {
                        Uri uri = Uri.parse("market://details?id=com.kakao.talk");
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        ((MainWebviewActivity) owner).startActivity(storeIntent);
                        // After the catch, control reaches the final return true, so the WebView
                        // never loads this URL.
                        e.printStackTrace();
                    }
                } else if (url2 != null && (url2.startsWith("intent:") || url2.contains("market://") || url2.contains("vguard") || url2.contains("droidxantivirus") || url2.contains("v3mobile") || url2.contains(".apk") || url2.contains("mvaccine") || url2.contains("smartwall://") || url2.contains("nidlogin://") || url2.contains("onestore://") || url2.contains("maeildo://") || url2.contains("http://m.ahnlab.com/kr/site/download"))) {
                    // Intent URIs and the listed schemes are parsed here without
                    // parseBrowsableIntent, so no BROWSABLE category is added and any component in
                    // the URI is kept.
                    try {
                        Intent intent = Intent.parseUri(url2, Intent.URI_INTENT_SCHEME);
                        if (((MainWebviewActivity) owner).getPackageManager().resolveActivity(intent, 0) == null) {
                            String packageName = intent.getPackage();
                            Uri gotoStore = Uri.parse("market://search?q=pname:" + packageName);
                            if (url2.contains("maeildo://")) {
                                packageName = "com.maeil.point";
                                gotoStore = Uri.parse("market://details?id=com.maeil.point");
                            }
                            // With no package to look up, the link is swallowed: nothing starts
                            // and the WebView does not load it.
                            if (packageName == null) {
                                return true;
                            }
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, gotoStore);
                            ((MainWebviewActivity) owner).startActivity(storeIntent);
                            return true;
                        }
                        // A new VIEW intent is built from only the parsed data string, so the
                        // action, extras and package from the intent URI are not carried over.
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                        ((MainWebviewActivity) owner).startActivity(appIntent);
                        return true;
                    } catch (Exception e) {
                        // After a parse or launch failure, control falls through to return true,
                        // so the URL still does not load in the WebView.
                        Logger.error("[error] Bad request uri format : [" + url2 + "] =" + e.getMessage());
                    }
                } else if (url2.startsWith("http://") || url2.startsWith("https://") || url2.startsWith("javascript:")) {
                    // The default implementation returns false, which lets the WebView load http,
                    // https and javascript: URLs itself.
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                } else {
                    try {
                        // Any remaining scheme is treated as an app link: it launches when the
                        // package is installed, and otherwise opens the store listing for that
                        // package.
                        Intent intent = parseBrowsableIntent(url2);
                        if (((MainWebviewActivity) owner).getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            ((MainWebviewActivity) owner).startActivity(intent);
                            return true;
                        }
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        storeIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        ((MainWebviewActivity) owner).startActivity(storeIntent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every non-web URL in mode 0 ends as handled, whether or not an activity was
                // started.
                return true;
            default:
                boolean handled;
                String url = webResourceRequest.getUrl().toString();
                Logger.debug("new Webview url :" + url);
                if (url != null && (url.startsWith("intent:") || url.contains("market://") || url.contains("vguard") || url.contains("droidxantivirus") || url.contains("v3mobile") || url.contains(".apk") || url.contains("mvaccine") || url.contains("smartwall://") || url.contains("nidlogin://") || url.contains("onestore://") || url.contains("http://m.ahnlab.com/kr/site/download"))) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        // In this mode the owner is a BaseChromeClient, and intents start from
                        // that client's activity.
                        if (((BaseChromeClient) this.owner).activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            ((BaseChromeClient) this.owner).activity.startActivity(intent);
                        } else {
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                            storeIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            ((BaseChromeClient) this.owner).activity.startActivity(storeIntent);
                        }
                    } catch (Exception e) {
                        Logger.error("[error] Bad request uri format : [" + url + "] =" + e.getMessage());
                    }
                    // handled is true even when parsing failed, so the WebView never loads these
                    // URLs itself.
                    handled = true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:")) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        if (((BaseChromeClient) this.owner).activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            ((BaseChromeClient) this.owner).activity.startActivity(intent);
                        } else {
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                            storeIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            ((BaseChromeClient) this.owner).activity.startActivity(storeIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handled = true;
                } else {
                    // Web and javascript: URLs take the default result, false, and load in place.
                    handled = super.shouldOverrideUrlLoading(webView, webResourceRequest);
                }
                return handled;
        }
    }

    /**
     * Parses an intent: URI and adds CATEGORY_BROWSABLE, so only activities that declare that
     * category match. It clears any explicit component and selector, so the Intent resolves only
     * through normal intent matching. Malformed input throws URISyntaxException, which each caller
     * catches.
     */
    private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }
}
