/*
 * Drives SettingActivity under Robolectric against the BackendServer that AppHost starts, covering
 * the consent switches, push settings held by FingerPushManager, the web pages, logout and the two
 * registration rows. Each test starts from setUp, which logs in and sets customer status 1 with an
 * empty employee number. open() then waits until the reply has filled the labels before a test
 * touches the screen. Changes the screen sends are read back from the member record in server.db
 * through hong(). Dialogs are read and answered through the latest ShadowAlertDialog, so each step
 * that raises one is followed by message() or answer() before the next click.
 */
package com.dalsavik.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.dalsavik.membership.ui.member.JoinOneActivity;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test gets the server whose db field the helpers below read.
        server = AppHost.start();
        AppHost.logIn(context);
        // Status 1 and an empty employee number give the unregistered labels most tests expect;
        // the last test overrides both to reach the registered state.
        Preferences.putCustStat(context, 1);
        Preferences.putEmpNo(context, "");
    }

    private JsonObject hong() {
        // The first entry of "members" is the logged-in member "hong", read from the live db, so
        // it shows what the screen has sent.
        return server.db.getAsJsonArray("members").get(0).getAsJsonObject();
    }

    /** Opens the screen as MainActivity does, once the 1050 reply has reached the labels. */
    private ActivityController<SettingActivity> open() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // setup() returns before the reply arrives, so without this wait later reads could see the
        // empty layout.
        AppHost.waitUntil(() -> "hong".equals(text(controller.get(), R.id.login_id)));
        return controller;
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Switch sw(SettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null both when no dialog was ever shown and when the latest one was dismissed, so an
        // answered dialog does not count as a pending message.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the work the click posted, such as dismissal and follow-up requests, before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the push stand-in holds for this device. */
    private String deviceInfo(String key) {
        // A one-element array lets the listener hand its result out; it stays null until a reply,
        // and onError stores "error", so the wait ends either way.
        String[] value = new String[1];
        FingerPushManager.getInstance(context).getDeviceInfo(new NetworkUtility.ObjectListener() {
            public void onComplete(String code, String message, JSONObject data) {
                value[0] = data.optString(key);
            }

            public void onError(String code, String message) {
                value[0] = "error";
            }
        });
        AppHost.waitUntil(() -> value[0] != null);
        return value[0];
    }

    @Test
    public void loadsTheServersConsentsAndChangesThem() {
        // stale local values from an earlier login; the server has AGRM_LOC Y and AGRM_NO2 N
        Preferences.putAgrmLoc(context, "N");
        Preferences.putAgrmNo2(context, "Y");
        SettingActivity activity = open().get();
        // The server's values win over the stale preferences: location turns on although the
        // preference said "N", and marketing stays off although it said "Y".
        AppHost.waitUntil(() -> sw(activity, R.id.location_yn).isChecked());
        assertFalse(sw(activity, R.id.marketing_yn).isChecked());
        assertEquals("N", hong().get("AGRM_NO2").getAsString());
        assertEquals("미등록", text(activity, R.id.emp_result));

        // One click updates both the preference and the server record; the test waits on the
        // preference, then checks the server.
        sw(activity, R.id.marketing_yn).performClick();
        AppHost.waitUntil(() -> "Y".equals(Preferences.getAgrmNo2(context)));
        assertEquals("Y", hong().get("AGRM_NO2").getAsString());

        sw(activity, R.id.location_yn).performClick();
        AppHost.waitUntil(() -> "N".equals(Preferences.getAgrmLoc(context)));
        assertEquals("N", hong().get("AGRM_LOC").getAsString());
    }

    @Test
    public void switchesAdPushAndPushThroughFingerPush() {
        SettingActivity activity = open().get();
        sw(activity, R.id.push_event_yn).performClick();
        // The ad-push change is reported by a dialog, after which the push manager must hold "A"
        // for ad_activity.
        AppHost.waitUntil(() -> "정상적으로 처리되었습니다".equals(message()));
        assertEquals("A", deviceInfo("ad_activity"));

        assertEquals("ON", text(activity, R.id.push_text));
        // Turning push off asks for confirmation and leaves the device "activity" at "D"; turning
        // it back on at the next click needs no answer and restores "A".
        activity.findViewById(R.id.push_layout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OFF", text(activity, R.id.push_text));
        assertEquals("D", deviceInfo("activity"));
        activity.findViewById(R.id.push_layout).performClick();
        assertEquals("ON", text(activity, R.id.push_text));
        assertEquals("A", deviceInfo("activity"));
    }

    @Test
    public void adPushTurnedOffElsewhereIsShownWithoutBeingSentAgain() {
        ActivityController<SettingActivity> controller = open();
        sw(controller.get(), R.id.push_event_yn).performClick();
        AppHost.waitUntil(() -> message() != null);
        // The negative button closes the ad-push dialog; `confirmed` keeps that dialog so the end
        // of the test can prove no new one appeared.
        answer(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();

        // as MainActivity's ad-push consent dialog does when declined
        FingerPushManager.getInstance(context).setAdvertisePushEnable(false, new NetworkUtility.ObjectListener() {
            public void onComplete(String code, String message, JSONObject data) {
            }

            public void onError(String code, String message) {
            }
        });
        // Pausing and resuming makes the screen show the ad-push state changed elsewhere; the
        // switch goes off, and after idling the latest dialog is still `confirmed`, so no change
        // was sent that would raise another.
        controller.pause().resume();
        AppHost.waitUntil(() -> !sw(controller.get(), R.id.push_event_yn).isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirmed, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The push service refuses the first ad-push change and takes the ones after it. */
    @Implements(FingerPushManager.class)
    public static class AdPushRefusedOnce {
        /**
         * Counts setAdvertisePushEnable calls; only the call made while it is 0 is refused.
         */
        static int calls;

        @Implementation
        protected void setAdvertisePushEnable(boolean on, NetworkUtility.ObjectListener listener) {
            boolean refused = calls++ == 0;
            // The reply is posted to the main looper, so it arrives later and not inside the call.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (refused) listener.onError("500", "busy"); else listener.onComplete("200", "success", new JSONObject());
            });
        }
    }

    /**
     * The shadow replaces the method only because the com.fingerpush.android package is
     * instrumented.
     */
    @Test
    @Config(shadows = AdPushRefusedOnce.class, instrumentedPackages = "com.fingerpush.android")
    public void aRefusedAdPushChangeIsUndoneWithoutSendingTheOpposite() {
        SettingActivity activity = open().get();
        sw(activity, R.id.push_event_yn).performClick();
        AppHost.waitUntil(() -> message() != null);
        // After the refusal the switch is back off, and the count of 1 shows the screen did not
        // call again to send the opposite value.
        assertFalse(sw(activity, R.id.push_event_yn).isChecked());
        assertEquals(1, AdPushRefusedOnce.calls);
    }

    @Test
    public void opensItsPagesWithTheMembersTokens() throws Exception {
        SettingActivity activity = open().get();
        // rows and paths are parallel: index i of each belongs to the same row.
        int[] rows = {R.id.cust_update, R.id.private_qna, R.id.cPoint, R.id.cashReceiptLayout,
                R.id.electronicReceiptLayout, R.id.locationLayout};
        String[] paths = {"/mySociety/member/Modify.pb", "/mySociety/qna/List.pb", "/mySociety/cPoint.pb",
                "/mySociety/cashReceipt.pb", "/mySociety/eReceipt.pb", "/footer/LbsRules.pb"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            Uri url = Uri.parse(intent.getStringExtra("url"));
            assertEquals("www.cafe.example" + paths[i], url.getHost() + url.getPath());
            String q = url.getQueryParameter("q");
            // Every page but the location terms carries q, which AES.decrypt must turn into C0001,
            // a pipe, 14 digits, a pipe and U0001 followed by anything.
            assertTrue(rows[i] == R.id.locationLayout || AES.decrypt(q).matches("C0001\\|\\d{14}\\|U0001.*"));
        }
        activity.findViewById(R.id.cust_center_tel).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row opens the dialer with the number and does not place the call.
        assertEquals("tel:15550199", dial.getDataString());
    }

    @Test
    public void logoutClearsTheMemberAndReturnsToMain() {
        Preferences.putAutoLogin(context, "Y");
        SettingActivity activity = open().get();
        activity.findViewById(R.id.logout_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with the two flags checks that both are set while ignoring any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        // Logout turns auto-login off, clears the login flag and empties the customer id.
        assertEquals("N", Preferences.getAutoLogin(context));
        assertFalse(Preferences.getLoginYn(context));
        assertEquals("", Preferences.getCustId(context));
    }

    @Test
    public void opensUnifiedMembershipAndEmployeeRegistrationOnlyWhenNotYetDone() {
        SettingActivity activity = open().get();
        activity.findViewById(R.id.unif_set).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinOneActivity.class.getName(), join.getComponent().getClassName());
        // For this row both signUpGb and menuGb must be 1; the default 0 would make a missing
        // extra fail.
        assertEquals(1, join.getIntExtra("signUpGb", 0));
        assertEquals(1, join.getIntExtra("menuGb", 0));
        activity.findViewById(R.id.emp_reg).performClick();
        assertEquals(StaffActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The new preferences only show on a newly built screen, so a second one is opened; both
        // rows read as done and neither click starts an activity.
        Preferences.putCustStat(context, 3);
        Preferences.putEmpNo(context, "D1001");
        SettingActivity done = open().get();
        assertEquals("등록완료", text(done, R.id.unif_set_result));
        assertEquals("등록완료", text(done, R.id.emp_result));
        done.findViewById(R.id.unif_set).performClick();
        done.findViewById(R.id.emp_reg).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
    }
}
