/*
 * Drives MainWebviewActivity from outside: a home-screen widget starting it, the page loading or
 * failing, intercepted links, JavaScript dialogs, popup windows, file choosing, page permission
 * requests, the back key and the PIN check at start. The WebViewClient and WebChromeClient are
 * taken from the web view's shadow and called directly, as the web view would call them. The
 * static helpers open, web and idle are shared with WebviewBridgeTest.
 */
package com.dalsavik.membership.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.PinAuthActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.util.DefaultAppWidgetConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.prefs.Preferences;
import app.webview.BaseChromeClient;
import app.webview.JsBridge;
import app.webview.handlers.TrustedHostWebViewClient;

/** MainWebviewActivity as the widget, the page and the user drive it. */
@RunWith(RobolectricTestRunner.class)
public class WebviewScreenTest {

    static MainWebviewActivity open(Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(MainWebviewActivity.class, intent).setup().get();
    }

    static ShadowWebView web(MainWebviewActivity activity) {
        return shadowOf(activity.webView);
    }

    static void idle() {
        // Runs every task queued on the main looper, where replies, dialogs and reloads are
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetButtonOpensItsOrderPageOnceTheMainPageHasLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        // Places a widget of the default provider with its layout and returns the id used to fetch
        // its view. Its buttons are ll_1 to ll_5.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(DefaultAppWidgetConfigure.class, R.layout.widget_default);
        android.view.View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        Intent started = null;
        for (int type = 1; type <= 5; type++) {
            widget.findViewById(context.getResources().getIdentifier("ll_" + type, "id", context.getPackageName())).performClick();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each button starts the screen with its own number as PARAM_WIDGET_ORDER_TYPE. The
            // loop leaves started holding the intent of button 5.
            assertEquals(type, started.getIntExtra("PARAM_WIDGET_ORDER_TYPE", -1));
        }

        MainWebviewActivity activity = open(started);
        assertEquals(MainWebviewActivity.DEFAULT_URL, web(activity).getLastLoadedUrl());
        // The order page loads only once the main page reports it has finished. With type 5, that
        // is DEFAULT_URL plus order.pb?orderType=5.
        web(activity).getWebViewClient().onPageFinished(activity.webView, MainWebviewActivity.DEFAULT_URL);
        String orderPage = MainWebviewActivity.DEFAULT_URL + "order.pb?orderType=5";
        assertEquals(orderPage, web(activity).getLastLoadedUrl());
        activity.webView.loadUrl(MainWebviewActivity.DEFAULT_URL);
        // A later finish of the main page loads nothing more, so the widget's order page opens
        // once.
        web(activity).getWebViewClient().onPageFinished(activity.webView, MainWebviewActivity.DEFAULT_URL);
        assertEquals(MainWebviewActivity.DEFAULT_URL, web(activity).getLastLoadedUrl());
    }

    @Test
    public void pageLoadShowsProgressAndALoadErrorShowsTheRetryPage() {
        MainWebviewActivity activity = open(new Intent());
        String page = MainWebviewActivity.DEFAULT_URL;
        web(activity).getWebViewClient().onPageStarted(activity.webView, page, null);
        web(activity).getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failed load is replaced by the bundled
        // networkError.html asset.
        web(activity).getWebViewClient().onReceivedError(activity.webView, -2, "offline", page);
        assertEquals("file:///android_asset/networkError.html", web(activity).getLastLoadedUrl());

        ((JsBridge) web(activity).getJavascriptInterface("NativeBridge")).retryNetErr();
        // retryNetErr reloads the failed page through the main looper, so the looper is drained
        // before checking.
        idle();
        assertEquals(page, web(activity).getLastLoadedUrl());
    }

    @Test
    public void linksToAppsThatAreNotInstalledGoToTheStore() {
        MainWebviewActivity activity = open(new Intent());
        android.webkit.WebResourceRequest request = link("intent://pay#Intent;scheme=shop;package=com.example.pay;end");
        // The link names a package that Robolectric's package manager lacks, so the client
        // consumes the link and opens a store search for that package.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, request));
        assertEquals("market://search?q=pname:com.example.pay",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    private static android.webkit.WebResourceRequest link(String url) {
        // Wraps a URL as a main-frame GET request made with a user gesture and carrying no
        // headers.
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void thePartnerPageBlocksMailAndPhoneLinks() {
        MainWebviewActivity activity = open(new Intent());
        // A new client, not the screen's own, is checked. Returning true means the web view does
        // not load mailto and tel links itself.
        assertTrue(new TrustedHostWebViewClient().shouldOverrideUrlLoading(activity.webView, link("mailto:help@membership.example")));
        assertTrue(new TrustedHostWebViewClient().shouldOverrideUrlLoading(activity.webView, link("tel:15550199")));
    }

    @Test
    public void jsAlertAndConfirmAskTheUser() {
        MainWebviewActivity activity = open(new Intent());
        // The receiver given to JsResult does nothing, so getResult alone shows whether the dialog
        // confirmed or cancelled.
        JsResult alert = new JsResult(done -> { });
        web(activity).getWebChromeClient().onJsAlert(activity.webView, "u", "저장되었습니다.", alert);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("저장되었습니다.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the alert's result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(done -> { });
        web(activity).getWebChromeClient().onJsConfirm(activity.webView, "u", "삭제할까요?", confirm);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.getResult());
    }

    @Test
    public void aConfirmClosedWithBackAnswersThePage() {
        MainWebviewActivity activity = open(new Intent());
        JsResult confirm = new JsResult(done -> { });
        web(activity).getWebChromeClient().onJsConfirm(activity.webView, "u", "삭제할까요?", confirm);
        idle();
        // cancel() is what back does to a cancelable dialog. The test expects the confirm's
        // JsResult to be cancelled, not left waiting.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void aPopupWindowOpensInADialogAndClosesFromThePage() {
        MainWebviewActivity activity = open(new Intent());
        BaseChromeClient chrome = (BaseChromeClient) web(activity).getWebChromeClient();
        // onCreateWindow expects a WebViewTransport in message.obj, and the message needs a target
        // handler so it can be sent.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = activity.webView.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, message));
        // The chrome client keeps the popup in its webView field while a dialog shows it. Closing
        // from the page dismisses the dialog and clears the field.
        WebView popup = chrome.webView;
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(chrome.webView);
    }

    private static void pressBack(Dialog dialog) {
        // Sends a full press, down then up. The test below expects one goBack per press, so the
        // dialog must act on only one of the two events.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backInThePopupActsOncePerPress() {
        MainWebviewActivity activity = open(new Intent());
        BaseChromeClient chrome = (BaseChromeClient) web(activity).getWebChromeClient();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = activity.webView.new WebViewTransport();
        chrome.onCreateWindow(activity.webView, false, true, message);
        WebView popup = chrome.webView;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With history, back goes back in the popup. Without history, back dismisses the dialog
        // and clears the chrome client's popup.
        shadowOf(popup).setCanGoBack(true);
        pressBack(dialog);
        assertEquals(1, shadowOf(popup).getGoBackInvocations());

        shadowOf(popup).setCanGoBack(false);
        pressBack(dialog);
        assertFalse(dialog.isShowing());
        assertNull(chrome.webView);
    }

    @Test
    public void fileChooserHandsThePickedFilesToThePage() {
        MainWebviewActivity activity = open(new Intent());
        Uri[][] picked = new Uri[1][];
        // The file parameters are null here, and the callback keeps what the page would receive.
        web(activity).getWebChromeClient().onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) value -> picked[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 1003 is the request code the chooser's result must come back under.
        assertEquals(1003, chooser.requestCode);

        Intent result = new Intent();
        // The two picks arrive as ClipData items, not as the intent's data, and both must reach
        // the callback. The activity's stored callback is null afterwards.
        result.setClipData(ClipData.newRawUri("a", Uri.parse("content://media/1")));
        result.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/2")));
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, result);
        assertEquals(2, picked[0].length);
        assertNull(activity.filePathCallback);
    }

    /** A page's request for one resource; what it is granted goes into granted[0]. */
    private static PermissionRequest request(String origin, String resource, String[] granted) {
        // grant records the granted resources joined by commas, and deny records the word denied,
        // so one slot shows the outcome.
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{resource}; }
            public void grant(String[] resources) { granted[0] = String.join(",", resources); }
            public void deny() { granted[0] = "denied"; }
        };
    }

    @Test
    public void thePagesCameraRequestWaitsForTheCameraPermission() {
        MainWebviewActivity activity = open(new Intent());
        String[] granted = new String[1];
        PermissionRequest request = request("https://www.membership.example", PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted);
        // From the site's own host, a camera request first asks Android for CAMERA and leaves the
        // page's request unanswered.
        web(activity).getWebChromeClient().onPermissionRequest(request);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(granted[0]);

        // When the permission result arrives under 1002, video and audio capture are granted
        // together, although only video was asked for.
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE + "," + PermissionRequest.RESOURCE_AUDIO_CAPTURE, granted[0]);

        PermissionRequest media = request("https://www.membership.example", PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, granted);
        // Protected media is granted at once, and a toast is shown.
        web(activity).getWebChromeClient().onPermissionRequest(media);
        assertEquals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, granted[0]);
        assertEquals("권한 요청", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSitesAreDeniedTheCameraAndOtherResources() {
        MainWebviewActivity activity = open(new Intent());
        // The app holds CAMERA, yet a request from another origin is denied, and so is protected
        // media from that origin.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] granted = new String[1];
        web(activity).getWebChromeClient().onPermissionRequest(request("https://ads.example", PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted));
        assertEquals("denied", granted[0]);
        granted[0] = null;
        web(activity).getWebChromeClient().onPermissionRequest(request("https://ads.example", PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, granted));
        assertEquals("denied", granted[0]);
    }

    @Test
    public void backGoesBackThenAsksThePageThenLeavesOnTheSecondPress() {
        MainWebviewActivity activity = open(new Intent());
        // With history, back goes back in the web view.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());

        web(activity).setCanGoBack(false);
        // historyback with value true and a function name makes the next back call that function
        // in the page instead of leaving.
        WebviewBridgeTest.send(activity, "{callbackId:'1',serviceName:'Control',action:'historyback',params:{value:true,functionName:'closeLayer'}}");
        activity.onBackPressed();
        idle();
        assertEquals("window.callDirectToNative({serviceName: \"closeLayer\"})", web(activity).getLastEvaluatedJavascript());

        // The test clears the pending flag itself, as if the page had finished the call, so the
        // next back falls through to the exit check.
        activity.isScriptPending = false;
        // The first press only shows the exit toast, and the next press finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("종료"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSetPinIsAskedFirstAndAFailedCheckClosesTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // With a PIN stored, opening the screen starts PinAuthActivity for a result straight away.
        Preferences.putBoolean(context, "KEY_HAS_PIN", true);
        MainWebviewActivity activity = open(new Intent());
        Intent pin = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PinAuthActivity.class.getName(), pin.getComponent().getClassName());

        // A cancelled check with no data closes the web screen.
        shadowOf(activity).receiveResult(pin, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
