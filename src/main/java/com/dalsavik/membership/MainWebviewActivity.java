/*
 * Hosts the web front end in a WebView and answers the native requests the page makes through the
 * JavaScript bridge: location, camera and scan, contacts, security status and file-chooser
 * results. A request that needs the user or the system is kept in a pending field and started with
 * a permission request or an activity for result. It is finished in onRequestPermissionsResult or
 * onActivityResult, which build the reply through sendResponse or respond. When a PIN is set, the
 * PIN screen opens over the page, and any result other than OK closes this screen.
 */
package com.dalsavik.membership;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.dalsavik.membership.data.JSLocation;
import com.dalsavik.membership.data.JSModel;
import com.dalsavik.membership.data.JSPermission;
import com.dalsavik.membership.data.JSResponse;
import com.dalsavik.membership.data.JSResponseData;
import com.dalsavik.membership.data.JSService;

import app.prefs.Preferences;
import app.webview.JsBridge;
import app.webview.handlers.ActivityHolder;
import app.webview.handlers.JsPushRunnable;
import app.webview.handlers.JsResultLogger;
import app.webview.handlers.MainWebViewClient;
import app.webview.handlers.NativeServiceCaller;
import app.webview.handlers.WebChromeHandler;
import util.WebViewUtils;

/**
 * The WebView version's main screen: the web page, with the native services its bridge offers.
 * The page calls window.NativeBridge.execute(json); answers go to window.nativeResponse(json).
 */
public class MainWebviewActivity extends AppCompatActivity {

    /**
     * loadWidgetUrl appends the order path straight to this address, so it must end with a slash.
     */
    public static String DEFAULT_URL = "https://www.membership.example/";

    public WebView webView;
    public ContentLoadingProgressBar progressBar;
    /**
     * fromWidgetOrder and fromPush come from the launching intent's extras and default to false.
     */
    public boolean fromWidgetOrder, widgetOrderHandled, fromPush, pushHandled;
    /**
     * -1 means the intent carried no order type.
     */
    public int widgetOrderType = -1;
    public boolean isScriptPending;
    public String pendingScript;
    public boolean backPressedOnce;
    /**
     * A page's own camera request, waiting for the answer to permission request 1002. It is
     * cleared once answered.
     */
    public PermissionRequest pendingPermissionRequest;
    /**
     * File-chooser callback waiting for result 1003. WebView expects it to be called exactly once,
     * so it is nulled after use.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * The request each asynchronous answer belongs to. Its callback id is copied into the reply,
     * so the matching field must be set before the request starts.
     */
    public JSModel pendingLocationModel, pendingSecurityModel, pendingCameraModel, pendingScanModel, pendingContactModel;
    public DisplaySettings displaySettings;

    /** The screen brightness to go back to after the barcode is shown bright. */
    public static final class DisplaySettings {
        public final Object content;
        public final int savedBrightness;

        DisplaySettings(AppCompatActivity activity) {
            content = activity;
            // Reads the system brightness once. The fallback of 255 is used when the setting is
            // missing.
            savedBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_webview);
        webView = findViewById(R.id.main_webview);
        progressBar = findViewById(R.id.main_progress);

        Intent intent = getIntent();
        fromWidgetOrder = intent.getBooleanExtra("PARAM_WIDGET_ORDER", false);
        widgetOrderType = intent.getIntExtra("PARAM_WIDGET_ORDER_TYPE", -1);
        fromPush = intent.getBooleanExtra("PARAM_FROM_PUSH", false);
        displaySettings = new DisplaySettings(this);

        WebViewUtils.configureSettings(webView.getSettings());
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new MainWebViewClient(0, this));
        WebChromeHandler chromeHandler = new WebChromeHandler(this);
        chromeHandler.activity = this;
        webView.setWebChromeClient(chromeHandler);
        // The bridge is added before loadUrl, so window.NativeBridge exists from the first page
        // load.
        webView.addJavascriptInterface(new JsBridge(this, new ActivityHolder(this)), "NativeBridge");
        webView.loadUrl(DEFAULT_URL);

        if (Preferences.getBoolean(this, "KEY_HAS_PIN")) {
            // onActivityResult closes this screen when request 1006 returns anything but
            // RESULT_OK.
            startActivityForResult(new Intent(this, PinAuthActivity.class), 1006);
        }
    }

    /** A push tapped while this screen is on top hands its data to the page already loaded. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for any later read of the extras.
        setIntent(intent);
        if (intent.getBooleanExtra("PARAM_FROM_PUSH", false)) {
            callPushJs(intent.getStringExtra("PARAM_PUSH_DATA"));
        }
    }

    /** Opens the page of the widget's order button. */
    public void loadWidgetUrl() {
        // For example, widgetOrderType 2 loads DEFAULT_URL followed by "order.pb?orderType=2".
        webView.loadUrl(DEFAULT_URL + "order.pb?orderType=" + widgetOrderType);
    }

    public void callPushJs(String pushData) {
        // Posted to the UI thread because WebView may only be used there.
        runOnUiThread(new JsPushRunnable(this, pushData, 1));
    }

    public static void showBarcode(MainWebviewActivity activity) {
        Intent intent = new Intent(activity, BarcodeDetailActivity.class);
        // Hands over the brightness saved at creation, so the barcode screen knows the level to
        // return to.
        intent.putExtra("DISPLAY_BRIGHT_DEFAULT", activity.displaySettings.savedBrightness);
        activity.startActivity(intent);
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void sendResponse(JSModel model, Object value) {
        JSResponseData data = new JSResponseData();
        // A JSPermission goes to camPermission for a Camera request and to locPermission for any
        // other request. A JSLocation goes to location. Anything else, null included, goes to
        // value.
        if (value instanceof JSPermission && model.getService() == JSService.Camera) {
            data.setCamPermission((JSPermission) value);
        } else if (value instanceof JSPermission) {
            data.setLocPermission((JSPermission) value);
        } else if (value instanceof JSLocation) {
            data.setLocation((JSLocation) value);
        } else {
            data.setValue(value);
        }
        respond(model, data);
    }

    public void sendSecurityStatus(JSModel model) {
        JSResponseData data = new JSResponseData();
        // Flags are sent as "Y" or "N". A missing preference reads as false and therefore as "N".
        data.setHasPin(Preferences.getBoolean(this, "KEY_HAS_PIN") ? "Y" : "N");
        data.setHasSecondSecurity(Preferences.getBoolean(this, "KEY_HAS_BIO") ? "Y" : "N");
        // enableSecondSecurity reports whether the device can do weak biometrics now, which is
        // separate from whether the member turned it on.
        boolean canBio = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
        data.setEnableSecondSecurity(canBio ? "Y" : "N");
        respond(model, data);
    }

    private void respond(JSModel model, JSResponseData data) {
        JSResponse response = new JSResponse(model);
        response.setCallbackId(model.getCallbackId());
        // Every reply is marked ok. Failures are expressed only through the data, for example a
        // null scan value.
        response.setOk(true);
        response.setResponseData(data);
        // The reply JSON is placed directly as the argument of window.nativeResponse.
        // evaluateJavascript must run on the UI thread.
        String script = "window.nativeResponse(" + response.getJson() + ")";
        webView.evaluateJavascript(script, new JsResultLogger(script, 3));
    }

    public void requestLocation() {
        // Without fine location it asks for it under code 1001 and returns. The grant handler then
        // calls this method again, so the update is requested only once permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // One GPS fix answers pendingLocationModel on the main looper. If no fix arrives, no reply
        // is sent.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, (Location location) ->
                sendResponse(pendingLocationModel, new JSLocation(location.getLatitude(), location.getLongitude())),
                Looper.getMainLooper());
    }

    public void requestContactPicker() {
        // Picks one phone entry. Result 1005 reads its name and number.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1005);
    }

    public void respondCameraPermission() {
        JSPermission permission = new JSPermission();
        permission.setPermission(hasCameraPermission());
        sendResponse(pendingCameraModel, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 1001) {
            if (granted) {
                requestLocation();
            } else {
                // A denial is answered with a new JSPermission whose fields keep their defaults.
                sendResponse(pendingLocationModel, new JSPermission());
            }
        } else if (requestCode == 1002) {
            // Code 1002 serves two callers. With no page request waiting, it answers a bridge
            // camera query. Otherwise it grants video and audio capture to the page or denies it.
            if (pendingPermissionRequest == null) {
                respondCameraPermission();
            } else if (granted) {
                pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            } else {
                pendingPermissionRequest.deny();
            }
            pendingPermissionRequest = null;
        } else if (requestCode == 1004) {
            if (granted) {
                // The scanner opens only after the camera is granted, and its result comes back as
                // 5244.
                startActivityForResult(new Intent(this, BarcodeScannerActivity.class), 5244);
            } else {
                // A denied scan is answered with a null value.
                sendResponse(pendingScanModel, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ok needs both RESULT_OK and a non-null data intent, so each branch that reads data
        // depends on it.
        boolean ok = resultCode == RESULT_OK && data != null;
        if (requestCode == 1003 && filePathCallback != null) {
            Uri[] uris = null;
            // Several picked files arrive as ClipData and a single file as getData. When neither
            // is present, uris stays null, and WebView treats that as a cancelled chooser.
            if (ok && data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (ok && data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        } else if (requestCode == 4244 && resultCode == RESULT_OK) {
            // The status is sent again only when the security screen returned OK. Any other result
            // leaves the page without an answer.
            sendSecurityStatus(pendingSecurityModel);
        } else if (requestCode == 5244 && ok) {
            sendResponse(pendingScanModel, data.getStringExtra("SCAN_RESULT"));
        } else if (requestCode == 1005 && ok) {
            // try-with-resources closes the cursor. Columns 0 and 1 are the name and number, in
            // the order of the projection.
            try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                // When no row comes back, no reply is sent.
                if (cursor != null && cursor.moveToFirst()) {
                    JSResponseData contact = new JSResponseData();
                    contact.setName(cursor.getString(0));
                    contact.setValue(cursor.getString(1));
                    respond(pendingContactModel, contact);
                }
            }
        } else if (requestCode == 1006 && resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: a pending script is handled first, then web history, then the
        // two-press exit.
        if (isScriptPending) {
            runOnUiThread(new NativeServiceCaller(this, 1));
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (backPressedOnce) {
            finish();
        } else {
            // The first press arms the exit and shows a toast. A second press while
            // backPressedOnce is still true finishes the screen. A NativeServiceCaller is posted
            // to run after 2000 ms.
            backPressedOnce = true;
            Toast.makeText(this, "'뒤로' 버튼을 한 번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(new NativeServiceCaller(this, 0), 2000);
        }
    }
}
