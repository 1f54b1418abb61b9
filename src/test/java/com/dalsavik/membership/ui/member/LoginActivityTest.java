/*
 * Robolectric tests for LoginActivity against a fresh local backend, plus the static helpers that
 * JoinTest and MemberPopupsTest import. message reads the latest alert, waitForMessage polls until
 * an alert ends with given text, ok presses its positive button, type fills a field, and started
 * pops the next started activity. Cases cover saved ID and automatic login, input checks, dormant
 * accounts, merging accounts of one person and null fields in a reply.
 */
package com.dalsavik.membership.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.popup.UnfyMmbDialogFragment;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;
    /**
     * Application context, used to read what the login stored through Preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        PbsConst.MEMBER_STATUS = 0;
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert was ever shown or the latest one is dismissed, so a closed alert does
        // not match an earlier expectation.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static void waitForMessage(String text) {
        // Polls because alerts raised by server replies appear later; endsWith lets callers skip a
        // leading part of the text, such as the name in the welcome line.
        AppHost.waitUntil(() -> message() != null && message().endsWith(text));
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button posts, such as the next request or the activity start,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Class<?> started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns null unless another
        // activity was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private LoginActivity logIn(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cust_id, id);
        type(login, R.id.cust_pwd, password);
        return login;
    }

    private JsonObject hong() {
        // Returns the live first member row, so addProperty on it changes what the backend
        // answers.
        return server.db.getAsJsonArray("members").get(0).getAsJsonObject();
    }

    @Test
    public void logsInThenRemembersTheIdAndLogsInByItself() {
        LoginActivity login = logIn("hong", "pass1234!");
        login.findViewById(R.id.id_save).performClick();
        login.findViewById(R.id.auto_login).performClick();
        login.findViewById(R.id.login).performClick();
        waitForMessage(" 이용동의 하신 고객입니다.");
        ok();
        assertEquals(MainActivity.class, started(login));
        // Preferences hold the internal CUST_ID and name from the reply, not the login ID that was
        // typed.
        assertEquals("C0001", Preferences.getCustId(context));
        assertEquals("홍길동", Preferences.getCustNm(context));

        // The new screen prefills the saved ID and, with automatic login on, logs in without a
        // click.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("hong", ((EditText) again.findViewById(R.id.cust_id)).getText().toString());
        waitForMessage(" 이용동의 하신 고객입니다.");
        ok();
        assertEquals(MainActivity.class, started(again));
    }

    @Test
    public void refusesAWrongPasswordAndEmptyFields() {
        LoginActivity login = logIn("hong", "wrong");
        login.findViewById(R.id.login).performClick();
        waitForMessage("아이디 또는 비밀번호가 일치하지 않습니다.");
        assertNull(started(login));

        type(login, R.id.cust_pwd, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("비밀번호를 입력해 주세요.", message());
        type(login, R.id.cust_id, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("아이디를 입력해 주세요.", message());
        // Only the wrong-password attempt reached the server; the two empty-field checks are
        // local.
        assertEquals(1, server.received.size());
    }

    @Test
    public void releasesADormantAccountAndLogsIn() {
        // CUST_STAT 8 makes the login answer with the dormant prompt; confirming it releases the
        // account, which sets the status to 1.
        hong().addProperty("CUST_STAT", "8");
        LoginActivity login = logIn("hong", "pass1234!");
        login.findViewById(R.id.login).performClick();
        waitForMessage("고객님께서는 1년간 로그인 이력이 없어 휴면 처리되었습니다.\n휴면해지 하시겠습니까?");
        ok();
        waitForMessage(" 이용동의 하신 고객입니다.");
        assertEquals("1", hong().get("CUST_STAT").getAsString());
        ok();
        assertEquals(MainActivity.class, started(login));
    }

    @Test
    public void aDormantAccountWithoutCiOpensTheIdentityCheckOnce() {
        hong().addProperty("CUST_STAT", "8");
        // With an empty CI the account cannot be released directly, so login sends the user to
        // JoinOneActivity and sets MEMBER_STATUS to 1.
        hong().addProperty("CUST_CI", "");
        LoginActivity login = logIn("hong", "pass1234!");
        login.findViewById(R.id.login).performClick();
        AppHost.waitUntil(() -> PbsConst.MEMBER_STATUS == 1);
        assertEquals(JoinOneActivity.class, started(login));
        // The second call proves the identity check screen was started once, not twice.
        assertNull(started(login));
    }

    private static UnfyMmbDialogFragment merge(LoginActivity login) {
        return (UnfyMmbDialogFragment) login.getSupportFragmentManager().findFragmentByTag("UNFYMMO");
    }

    @Test
    public void mergesSeveralAccountsOfOnePerson() {
        // A second account for the same person, with a new CUST_ID and login ID, makes login offer
        // the merge popup.
        JsonObject other = hong().deepCopy();
        other.addProperty("CUST_ID", "C0002");
        other.addProperty("LOGIN_ID", "hong2");
        server.db.getAsJsonArray("members").add(other);
        // Moving the card at index 3 to the copy gives the second account one card, which the
        // second row of the popup shows.
        JsonObject card = server.db.getAsJsonArray("cards").get(3).getAsJsonObject();
        card.addProperty("CUST_ID", "C0002");
        LoginActivity login = logIn("hong", "pass1234!");
        login.findViewById(R.id.login).performClick();
        // The popup, its view and its list adapter appear in stages, so all three are polled
        // before rows are read.
        AppHost.waitUntil(() -> merge(login) != null && merge(login).getView() != null
                && ((RecyclerView) merge(login).requireView().findViewById(R.id.history_recycler)).getAdapter() != null);
        UnfyMmbDialogFragment merge = merge(login);
        assertEquals("7 2 3", counts(merge, 0));
        assertEquals("0 0 1", counts(merge, 1));
        merge.requireView().findViewById(R.id.agreen_chk).performClick();
        merge.requireView().findViewById(R.id.unfy_button).performClick();
        waitForMessage("계정 통합이 완료되었습니다. 다시 로그인해 주세요.");
        // The merge packet names the absorbed account C0002 in FM_CUST_ID; afterwards one member
        // row remains and the moved card is back on C0001.
        assertEquals("PB", server.lastPacket("1002").get("PRC_GBN"));
        assertEquals("C0002", server.lastPacket("1002").get("FM_CUST_ID"));
        assertEquals(1, server.db.getAsJsonArray("members").size());
        assertEquals("C0001", card.get("CUST_ID").getAsString());
    }

    @Test
    public void keepsNoPasswordWithoutAutoLogin() {
        LoginActivity login = logIn("hong", "pass1234!");
        login.findViewById(R.id.login).performClick();
        waitForMessage(" 이용동의 하신 고객입니다.");
        // Without automatic login the stored password stays empty.
        assertEquals("", Preferences.getCustPwd(context));
    }

    @Test
    public void logsInWhenTheAccountCountComesBackNull() {
        server.packet("1000", (f, db) -> {
            // The reply copies the first member's fields on top of an ok reply, then sets CUST_CNT
            // to JSON null so login must cope with a null count.
            JsonObject reply = BackendServer.merge(BackendServer.ok(), hong());
            reply.add("CUST_CNT", JsonNull.INSTANCE);
            return reply;
        });
        LoginActivity login = logIn("hong", "pass1234!");
        login.findViewById(R.id.login).performClick();
        waitForMessage(" 이용동의 하신 고객입니다.");
    }

    /** The crowns, coupons and cards the popup shows for an account. */
    private static String counts(UnfyMmbDialogFragment merge, int position) {
        RecyclerView rows = merge.requireView().findViewById(R.id.history_recycler);
        // The view holder is null if that row is not laid out, which would throw here; the test
        // waits for the adapter first.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.adapter_crown)).getText() + " " + ((TextView) row.findViewById(R.id.adapter_coupon)).getText()
                + " " + ((TextView) row.findViewById(R.id.adapter_card)).getText();
    }
}
