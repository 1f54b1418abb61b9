/*
 * Plays the web page's side of the native bridge. Each test passes a message to the NativeBridge
 * interface of a freshly opened web screen, drains the main looper, and parses the script the
 * screen evaluates in reply. Some services answer at once. Others start another screen, a
 * permission request, a biometric prompt or a location fix, and the test completes that step by
 * hand before checking the deferred answer under the same callback id. Preferences holds what the
 * services store, and several tests read it directly.
 */
package com.dalsavik.membership.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;


import com.dalsavik.membership.BarcodeDetailActivity;
import com.dalsavik.membership.BarcodeScannerActivity;
import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.PinSetActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import app.prefs.Preferences;
import app.webview.JsBridge;

/** Messages of the page to the bridge, and the answers the page gets back. */
@RunWith(RobolectricTestRunner.class)
public class WebviewBridgeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced before each test by open(), and once more in the brightness test.
     */
    private MainWebviewActivity activity;

    @Before
    public void open() {
        activity = WebviewScreenTest.open(new Intent());
    }

    /** Sends one message as the page does; returns the script evaluated last. */
    static String send(MainWebviewActivity activity, String json) {
        ((JsBridge) shadowOf(activity.webView).getJavascriptInterface("NativeBridge")).execute(json);
        // Replies are posted to the main looper, so it is drained before the last script is read.
        // Null means the web view has evaluated no script at all.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** The responseData of the answer with the given callback id. */
    private JsonObject answer(String callbackId) {
        // Only the latest script is read, so this must run right after the send that produced the
        // answer.
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.nativeResponse("));
        // The prefix window.nativeResponse( is 22 characters long, so substring(22, length - 1)
        // leaves just the JSON object between the parentheses.
        JsonObject response = JsonParser.parseString(script.substring(22, script.length() - 1)).getAsJsonObject();
        assertEquals(callbackId, response.get("callbackId").getAsString());
        assertTrue(response.get("isOk").getAsBoolean());
        return response.getAsJsonObject("responseData");
    }

    private String value(String callbackId) {
        return answer(callbackId).get("value").getAsString();
    }

    private Intent started() {
        // Each call takes the next intent off the shadow's queue of started activities, so the
        // calls match the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storedSettingsAreSetReadAndDeleted() {
        // The messages are relaxed JSON with single quotes and bare keys, and the tests expect the
        // bridge to read them.
        send(activity, "{callbackId:'1',serviceName:'Push',action:'state',params:{value:true}}");
        answer("1");
        assertTrue(Preferences.getBoolean(context, "KEY_PUSH_STATE"));

        send(activity, "{callbackId:'2',serviceName:'Data',action:'set',params:{name:'refreshToken',value:'r-77'}}");
        send(activity, "{callbackId:'3',serviceName:'Data',action:'get',params:{name:'refreshToken'}}");
        assertEquals("r-77", value("3"));
        // Data picks the stored key from params.name, so refreshToken maps to KEY_REFRESH_TOKEN,
        // and after delete it reads back as an empty string.
        send(activity, "{callbackId:'4',serviceName:'Data',action:'delete',params:{name:'refreshToken'}}");
        assertEquals("", Preferences.getString(context, "KEY_REFRESH_TOKEN"));

        send(activity, "{callbackId:'5',serviceName:'AppConfiguration',action:'set',params:{name:'screenMode',value:'dark'}}");
        // AppConfiguration get takes the key from params.value, while set takes it from
        // params.name.
        send(activity, "{callbackId:'6',serviceName:'AppConfiguration',action:'get',params:{value:'screenMode'}}");
        assertEquals("dark", value("6"));
        // push reads Y because the Push state message at the start of this test stored true.
        send(activity, "{callbackId:'7',serviceName:'AppConfiguration',action:'get',params:{value:'push'}}");
        assertEquals("Y", value("7"));
    }

    @Test
    public void servicesThatOpenOtherScreens() {
        // Create barcode stores the code under KEY_BARCODE and also opens the detail screen.
        // Barcode get then opens the same screen, which draws the stored code.
        send(activity, "{callbackId:'1',serviceName:'Create',action:'barcode',params:{code:'8801234567'}}");
        Intent barcode = started();
        assertEquals(BarcodeDetailActivity.class.getName(), barcode.getComponent().getClassName());
        assertEquals("8801234567", Preferences.getString(context, "KEY_BARCODE"));
        send(activity, "{callbackId:'2',serviceName:'Barcode',action:'get',params:{}}");
        assertEquals(BarcodeDetailActivity.class.getName(), started().getComponent().getClassName());

        send(activity, "{callbackId:'3',serviceName:'Phone',action:'call',params:{value:'0215880000'}}");
        assertEquals("tel:0215880000", started().getData().toString());
        // Share starts a chooser whose EXTRA_INTENT holds the share intent. Its text is the text
        // and the url joined by a newline, without the title.
        send(activity, "{callbackId:'4',serviceName:'Share',action:'data',params:{title:'Event',text:'Hi',url:'https://www.membership.example/e'}}");
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi\nhttps://www.membership.example/e", share.getStringExtra(Intent.EXTRA_TEXT));
        // update opens the store page for the app's own package.
        send(activity, "{callbackId:'5',serviceName:'Control',action:'update',params:{}}");
        assertEquals("market://details?id=com.dalsavik.membership", started().getData().toString());
        send(activity, "{callbackId:'6',serviceName:'OpenOsLocSetting',action:'get',params:{}}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // Setting push with no value opens the system notification settings.
        send(activity, "{callbackId:'7',serviceName:'AppConfiguration',action:'set',params:{name:'push'}}");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started().getAction());
    }

    @Test
    public void securityStatusPinSetAndRemove() {
        send(activity, "{callbackId:'1',serviceName:'Security',action:'get',params:{}}");
        // hasPin starts as N because no PIN has been stored in this test.
        assertEquals("N", answer("1").get("hasPin").getAsString());

        send(activity, "{callbackId:'2',serviceName:'Security',action:'set',params:{value:'pinSet'}}");
        ShadowActivity.IntentForResult pinSet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PinSetActivity.class.getName(), pinSet.intent.getComponent().getClassName());
        // PinSetActivity never runs here, so the flag it would store is set by hand before its
        // result is delivered. The answer for callback 2 arrives only after that result, so the
        // bridge must keep the pending callback id while the other screen is open.
        Preferences.putBoolean(context, "KEY_HAS_PIN", true);
        shadowOf(activity).receiveResult(pinSet.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Y", answer("2").get("hasPin").getAsString());

        // KEY_HAS_BIO starts true, so the N reported next comes from the remove.
        Preferences.putBoolean(context, "KEY_HAS_BIO", true);
        send(activity, "{callbackId:'3',serviceName:'Security',action:'set',params:{value:'secondSecurityRemove'}}");
        assertEquals("N", answer("3").get("hasSecondSecurity").getAsString());
        send(activity, "{callbackId:'4',serviceName:'Security',action:'set',params:{value:'pinRemove'}}");
        assertEquals("N", answer("4").get("hasPin").getAsString());
        assertEquals("", Preferences.getString(context, "KEY_PIN_DATA"));
    }

    @Test
    public void biometricSetIsStoredOnceTheUserIsRecognised() {
        ShadowBiometricManager biometrics = Shadow.extract(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
        // With authentication reported as possible, the set action shows a prompt. The test then
        // passes the prompt's current session, and draining the looper lets the success callback
        // store KEY_HAS_BIO and answer.
        biometrics.setCanAuthenticate(true);
        send(activity, "{callbackId:'1',serviceName:'Security',action:'set',params:{value:'secondSecuritySet'}}");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getBoolean(context, "KEY_HAS_BIO"));
        assertEquals("Y", answer("1").get("hasSecondSecurity").getAsString());
    }

    @Test
    public void locationCameraScannerAndContactsAnswerOnceTheStepIsDone() {
        send(activity, "{callbackId:'1',serviceName:'Location',action:'permission',params:{}}");
        // Before any grant, the location permission is reported false.
        assertEquals(false, answer("1").getAsJsonObject("location").get("permission").getAsBoolean());
        send(activity, "{callbackId:'2',serviceName:'Location',action:'once',params:{}}");
        // A grant is simulated in two parts: the shadow application gains the permission, and the
        // activity gets the result callback. The code 1001 must equal the one the activity used
        // for location, and 1002 below for the camera.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        // The answer to once waits for a fix. Simulating one at 37.5, 127.0 and draining the
        // looper releases it.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37.5, answer("2").getAsJsonObject("location").get("latitude").getAsDouble(), 0);

        send(activity, "{callbackId:'3',serviceName:'Camera',action:'permission',params:{}}");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(answer("3").getAsJsonObject("camera").get("permission").getAsBoolean());

        send(activity, "{callbackId:'4',serviceName:'BarcodeScanner',action:'get',params:{}}");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's SCAN_RESULT extra comes back as the value for callback 4.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR-42"));
        assertEquals("QR-42", value("4"));

        send(activity, "{callbackId:'5',serviceName:'Contacts',action:'phone',params:{}}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri contact = Uri.parse("content://com.android.contacts/data/phones/9");
        // The provider is registered under the contacts authority before the result arrives, so
        // the activity's query of the picked row lands on it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("홍길동", answer("5").get("name").getAsString());
        assertEquals("010-1234-5678", value("5"));
    }

    /** The phone's contacts, holding one person. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(columns);
            row.addRow(new Object[]{"홍길동", "010-1234-5678"});
            return row;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private int brightness() {
        // -1 marks a brightness that is not set.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void brightnessIsRaisedForAWhileAndNeedsTheSettingsPermission() {
        // Stored before the screen is reopened, so 100 is the level the screen starts from and
        // must later restore.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        activity = WebviewScreenTest.open(new Intent());
        // sec is taken as milliseconds. 3000 raises brightness to 255, and three seconds of looper
        // time bring back 100.
        send(activity, "{callbackId:'1',serviceName:'DisplayBrightMax',action:'set',params:{sec:3000}}");
        assertEquals(255, brightness());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(100, brightness());
        // The default action must bring back 100 at once, without the 60000 running out.
        send(activity, "{callbackId:'2',serviceName:'DisplayBrightMax',action:'set',params:{sec:'60000'}}");
        send(activity, "{callbackId:'3',serviceName:'DisplayBrightDefault',action:'set',params:{}}");
        assertEquals(100, brightness());

        // Setting the write-settings app op to errored takes away the right to change system
        // settings. The screen then shows the permission toast and leaves brightness unchanged.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        send(activity, "{callbackId:'4',serviceName:'DisplayBrightMax',action:'set',params:{sec:3000}}");
        assertEquals("바코드를 밝게 보시려면 권한이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, brightness());
    }

    @Test
    public void unknownAndMalformedMessagesAreRefused() {
        // Unknown services or actions, and an empty service name, evaluate no script at all, so
        // the page gets no reply. Truncated JSON throws out of execute to the caller.
        assertNull(send(activity, "{callbackId:'1',serviceName:'Wallet',action:'get',params:{}}"));
        assertNull(send(activity, "{callbackId:'2',serviceName:'Data',action:'rename',params:{name:'refreshToken'}}"));
        assertNull(send(activity, "{callbackId:'3',serviceName:'',action:'get'}"));
        assertThrows(JsonSyntaxException.class, () -> send(activity, "{callbackId:'4',serviceName:"));
    }
}
