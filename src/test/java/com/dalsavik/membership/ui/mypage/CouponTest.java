/*
 * Exercises the coupon box, coupon detail and coupon gift screens under Robolectric, logged in
 * against a per-test backend whose JSON db holds the coupons and members. Tests seed or edit db
 * rows, open a screen through helpers that wait for its list to load, tap views and answer
 * AlertDialogs. They then check both the shown text and the rows the backend wrote. The dialog
 * helpers work on the latest AlertDialog, so each test answers dialogs in the order the screens
 * raise them. A small ContentProvider supplies a phone contact for the contact-picker flow.
 */
package com.dalsavik.membership.ui.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.mypage.coupon.CouponActivity;
import com.dalsavik.membership.ui.mypage.coupon.CouponDetailActivity;
import com.dalsavik.membership.ui.mypage.coupon.CouponPresentActivity;
import com.dalsavik.membership.ui.widget.MinuteIntervalTimePickerDialog;
import com.dalsavik.membership.utils.AES;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private BackendServer server;
    /**
     * Robolectric's application context, used to build intents, grant permissions and read
     * activities started outside a screen.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Every test runs logged in, so the coupon and member requests go out for that member.
        AppHost.logIn(context);
    }

    /**
     * Shifts today by offset days with Calendar.add and formats it as yyyyMMdd; add rolls months
     * and years over, so offset -1 on the first of a month gives the last day of the month before.
     * CrownTest reuses it.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private JsonObject coupon(String certNo) {
        // A linear scan by certNo that returns null when no row matches, so callers that chain
        // addProperty on a wrong number fail with NullPointerException.
        for (JsonElement e : server.db.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("certNo").getAsString().equals(certNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Coupon ...01 as gifted to 김하늘 earlier, the way 4050 leaves it. */
    private void gifted() throws Exception {
        JsonObject c = coupon("100000000001");
        c.addProperty("giftGubun", "1");
        // Receiver name and phone are stored AES-encrypted, yet the resend prompt later must show
        // them as plain text.
        c.addProperty("giftUserNm", AES.encrypt("김하늘"));
        c.addProperty("giftMobile", AES.encrypt("01055556666"));
        c.addProperty("certDt", day(-1));
        c.addProperty("giftErrCd", "1000");
        // Coupon 03's use date moves 60 days back, outside the 30-day window of the month preset,
        // so the history opened in the gift test expects a single row.
        coupon("100000000003").addProperty("useDt", day(-60));
    }

    /** Opens the coupon box as MainActivity does (or on the history tab), once its list has come. */
    private CouponActivity openCoupons(boolean history, int rows) {
        // isHistory makes the box open on its history tab.
        Intent intent = new Intent(context, CouponActivity.class).putExtra("isHistory", history);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        // Waits for both the expected row count and at least one received request, so a count left
        // from before loading cannot end the wait early.
        AppHost.waitUntil(() -> list(activity).getAdapter().getItemCount() == rows && !server.received.isEmpty());
        return activity;
    }

    private static RecyclerView list(CouponActivity activity) {
        return activity.findViewById(R.id.coupon_recycler);
    }

    private static String row(CouponActivity activity, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // position must be on screen.
        return ((TextView) list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps a row and opens the screen it starts. */
    private CouponDetailActivity openDetail(CouponActivity activity, int position) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the started intent; the detail screen is built from that same
        // intent, so it gets exactly the extras the list put in.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog was shown or the latest one is closed, which lets waitUntil
        // poll until a message appears.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void answer(int button) {
        click(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work the click posts, such as closing a dialog or opening the
        // next one, runs before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void listsUsableCouponsAndTheHistoryByPreset() {
        // A use date 20 days ago lies inside the month preset's window, so coupon 03 is listed as
        // used.
        coupon("100000000003").addProperty("useDt", day(-20));
        // A copy of coupon 01 with a new number and an end date 10 days ago: the usable list still
        // shows 2 rows, and the copy later appears in the history as expired.
        JsonObject expired = coupon("100000000001").deepCopy();
        expired.addProperty("certNo", "100000000009");
        expired.addProperty("certTdt", day(-10));
        server.db.getAsJsonArray("coupons").add(expired);
        CouponActivity activity = openCoupons(false, 2);
        assertEquals("아메리카노 무료쿠폰", row(activity, 0, R.id.adapter_coupon_title));
        assertEquals("2026.12.01~2028.12.31", row(activity, 0, R.id.adapter_coupon_date));
        assertTrue(row(activity, 1, R.id.coupon_status).startsWith("D-"));

        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.coupon_tabs)).getTabAt(1).select();
        // The history tab shows its empty message and search bar first; nothing is listed until a
        // period preset is picked.
        AppHost.waitUntil(() -> activity.findViewById(R.id.coupon_linear).getVisibility() == View.VISIBLE);
        assertEquals("히스토리가 없습니다.", text(activity, R.id.coupon_no_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_search_layout).getVisibility());

        activity.findViewById(R.id.coupon_history_month).performClick();
        AppHost.waitUntil(() -> list(activity).getVisibility() == View.VISIBLE && list(activity).getAdapter().getItemCount() == 2);
        // The month preset sends ORD_DT_FR as 30 days before today.
        assertEquals(day(-30), server.lastPacket("4080").get("ORD_DT_FR"));
        assertEquals("사용완료", row(activity, 0, R.id.coupon_status));
        assertEquals("기간만료", row(activity, 1, R.id.coupon_status));
        // The date cell appends the use date after a line break, turned from yyyyMMdd into
        // yyyy.MM.dd by the regex groups.
        assertTrue(row(activity, 0, R.id.adapter_coupon_date).endsWith("\n사용일:" + day(-20).replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1.$2.$3")));
        // Once picked, the month preset button is disabled.
        assertEquals(false, activity.findViewById(R.id.coupon_history_month).isEnabled());
    }

    @Test
    public void registersACouponByNumberOrScanRefusingAnEmptyField() {
        CouponActivity activity = openCoupons(false, 2);
        // The card menu item opens the coupon-add dialog fragment tagged CouponAdd; idling lets
        // the fragment transaction commit before it is looked up.
        shadowOf(activity).clickMenuItem(R.id.action_card);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CouponAdd");
        Dialog dialog = fragment.getDialog();
        assertEquals("쿠폰 등록", ((TextView) dialog.findViewById(R.id.popup_title)).getText().toString());

        dialog.findViewById(R.id.popup_button).performClick();
        assertEquals("쿠폰번호를 입력해 주세요.", message());
        // An empty number is refused with a dialog and packet 4150 is never sent.
        assertNull(server.lastPacket("4150"));
        // Closes the warning so the next message() call does not read it again.
        answer(DialogInterface.BUTTON_NEGATIVE);

        shadowOf(activity.getApplication()).checkActivities(true);   // an undeclared screen fails to start, as on a device
        dialog.findViewById(R.id.barcode_read).performClick();
        // The scanner is started for a result with the zxing SCAN action and the journeyapps
        // capture component.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // Returning SCAN_RESULT fills the number field of the dialog, which is still open.
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "300000000001"));
        assertEquals("300000000001", ((TextView) dialog.findViewById(R.id.coupon)).getText().toString());

        dialog.findViewById(R.id.popup_button).performClick();
        AppHost.waitUntil(() -> "쿠폰이 등록되었습니다.".equals(message()));
        // The backend row for the scanned number now belongs to C0001.
        assertEquals("C0001", coupon("300000000001").get("CUST_ID").getAsString());
        AppHost.waitUntil(() -> list(activity).getAdapter().getItemCount() == 3);
        // After success the list reloads to three rows and the add dialog is closed.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void showsTheBarcodeAndIssuesTheSubstituteCoupons() {
        CouponActivity activity = openCoupons(false, 2);
        // Row 1 is the cake coupon, which shows both the gift button and the substitute button.
        CouponDetailActivity detail = openDetail(activity, 1);
        assertEquals("시즌 케이크 교환권", text(detail, R.id.coupon_name));
        assertEquals("100000000002", text(detail, R.id.coupon_barcode));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_detail_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_substitute_button).getVisibility());

        detail.findViewById(R.id.coupon_substitute_button).performClick();
        // Confirming the substitution marks the coupon useStat 20 and adds coupons, bringing the
        // table to 6 rows.
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "무료음료 쿠폰 2매가 발급되었습니다.".equals(message()));
        assertEquals("20", coupon("100000000002").get("useStat").getAsString());
        assertEquals(6, server.db.getAsJsonArray("coupons").size());
        // The negative button of the result dialog starts the coupon box again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void resendsAndCancelsAGiftWithThePlainSenderNameEachTime() throws Exception {
        gifted();
        CouponActivity activity = openCoupons(true, 1);
        CouponDetailActivity detail = openDetail(activity, 0);
        assertEquals("선물완료", text(detail, R.id.coupon_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_detail_status).getVisibility());
        // Resends twice to check that the send count goes 1 then 2 and the stored sender name
        // stays plain text on every send.
        for (int i = 1; i <= 2; i++) {
            detail.findViewById(R.id.coupon_detail_resend).performClick();
            assertTrue(message().contains("김하늘 (01055556666)"));
            answer(DialogInterface.BUTTON_POSITIVE);
            AppHost.waitUntil(() -> "쿠폰이 재전송 되었습니다.".equals(message()));
            // Cancels the success dialog so the next pass's message() reads the new prompt and not
            // this one.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            assertEquals(String.valueOf(i), coupon("100000000001").get("giftSendCnt").getAsString());
            assertEquals("홍길동", coupon("100000000001").get("giftSenderNm").getAsString());
        }
        detail.findViewById(R.id.coupon_detail_cancel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "선물이 취소되었습니다.".equals(message()));
        // Cancelling the gift leaves giftGubun as an empty string.
        assertEquals("", coupon("100000000001").get("giftGubun").getAsString());
    }

    @Test
    public void anErrorReplyIsShownOnceAndTheDetailGetsTheUseDate() {
        // A use date 2 days ago puts coupon 03 in the history list as its only row.
        coupon("100000000003").addProperty("useDt", day(-2));
        CouponActivity activity = openCoupons(true, 1);
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The list hands the use date to the detail screen as the couponUseDt extra.
        assertEquals(day(-2), intent.getStringExtra("couponUseDt"));

        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        // Replaces the 4070 handler with a failure reply whose resultCode is E.
        server.packet("4070", (f, db) -> {
            JsonObject reply = BackendServer.fail("잠시 후 다시 시도해 주세요.");
            reply.addProperty("resultCode", "E");
            return reply;
        });
        // Called directly instead of through a button, so the error path runs without a
        // confirmation dialog.
        detail.couponCancel();
        AppHost.waitUntil(() -> message() != null);
        // Exactly one dialog is showing: the error reply is reported once, not twice.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
    }

    @Test
    public void giftsACouponAtAReservedTimeToAPickedContact() {
        CouponActivity activity = openCoupons(false, 2);
        CouponDetailActivity detail = openDetail(activity, 0);
        detail.findViewById(R.id.coupon_detail_button).performClick();
        CouponPresentActivity present = Robolectric.buildActivity(CouponPresentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The gift screen sends packet 1050 when it starts; waiting for it lets the reply fill the
        // screen first.
        AppHost.waitUntil(() -> server.lastPacket("1050") != null);
        assertEquals("아메리카노 무료쿠폰", text(present, R.id.coupon_name));

        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The granted permission and the test provider under the contacts authority let the screen
        // query the picked contact.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        present.findViewById(R.id.find_addr).performClick();
        Intent pick = shadowOf(present).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(present).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // The stored number "+82 10-5555-6666" is shown as 010-5555-6666, with the country code
        // turned into a leading 0.
        assertEquals("010-5555-6666", text(present, R.id.rec_phone));

        // Chooses reserved sending, then sets tomorrow in the date dialog and accepts it.
        present.findViewById(R.id.res_send_button).performClick();
        present.findViewById(R.id.res_day).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(date, DialogInterface.BUTTON_POSITIVE);
        present.findViewById(R.id.res_time).performClick();
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting the time picker as it opens must still give a half-hour step, with minutes 00
        // or 30.
        assertTrue(text(present, R.id.res_time).matches("\\d\\d시 (00|30)분"));

        present.findViewById(R.id.coupon_present).performClick();
        assertEquals("아메리카노 무료쿠폰을 김하늘님께 선물하시겠습니까?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "정상적으로 쿠폰을 선물 하였습니다".equals(message()));
        JsonObject c = coupon("100000000001");
        assertEquals("1", c.get("giftGubun").getAsString());
        assertEquals("0000", c.get("giftErrCd").getAsString());
        // The reservation starts with tomorrow's yyyyMMdd, and the phone decrypts with the hyphens
        // as shown on screen.
        assertTrue(c.get("giftResvDt").getAsString().startsWith(day(1)));
        assertEquals("010-5555-6666", decrypt(c.get("giftMobile").getAsString()));
        assertEquals("홍길동", c.get("giftSenderNm").getAsString());
        // Declining the follow-up dialog opens the coupon box on its history tab.
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent history = shadowOf(present).getNextStartedActivity();
        assertTrue(history.getBooleanExtra("isHistory", false));
    }

    @Test
    public void anUncertifiedPhoneOpensTheCheckAndARefusedGiftCanBeSentAgain() {
        // With GIFT_CERT_YN set to N the gift screen opens the checkPhone dialog, which cannot be
        // cancelled.
        server.db.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("GIFT_CERT_YN", "N");
        // Builds the gift screen directly from the extras it reads, without going through the
        // detail screen.
        Intent intent = new Intent(context, CouponPresentActivity.class).putExtra("couponCd", "CP100")
                .putExtra("couponNm", "아메리카노 무료쿠폰").putExtra("certNo", "100000000001")
                .putExtra("certFdt", "20261201").putExtra("certTdt", "20281231").putExtra("dDay", "D-1");
        CouponPresentActivity present = Robolectric.buildActivity(CouponPresentActivity.class, intent).setup().get();
        AppHost.waitUntil(() -> present.getSupportFragmentManager().findFragmentByTag("checkPhone") != null);
        DialogFragment check = (DialogFragment) present.getSupportFragmentManager().findFragmentByTag("checkPhone");
        assertTrue(!check.isCancelable());
        check.getDialog().findViewById(R.id.checkPhoneButton).performClick();
        Intent web = shadowOf(context).getNextStartedActivity();
        // The web screen's url has a q parameter that AES-decrypts to text starting with the
        // customer id and a pipe.
        assertTrue(decrypt(Uri.parse(web.getStringExtra("url")).getQueryParameter("q")).startsWith("C0001|"));

        ((TextView) present.findViewById(R.id.rec_name)).setText("김하늘");
        ((TextView) present.findViewById(R.id.rec_phone)).setText("0105555");
        // A 7-digit number is refused after confirmation; the same screen then sends the full
        // number, so a refused gift can be sent again.
        present.findViewById(R.id.coupon_present).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "받는 분의 휴대폰 번호를 확인해 주세요.".equals(message()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        ((TextView) present.findViewById(R.id.rec_phone)).setText("01055556666");
        present.findViewById(R.id.coupon_present).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "정상적으로 쿠폰을 선물 하였습니다".equals(message()));
        Map<String, String> sent = server.lastPacket("4050");
        // The 4050 request carries GIFT_SEND_DIV 1, and the sender's name and mobile come from the
        // member record.
        assertEquals("1", sent.get("GIFT_SEND_DIV"));
        assertEquals("홍길동", coupon("100000000001").get("giftSenderNm").getAsString());
        assertEquals("01012345678", coupon("100000000001").get("giftSenderMobile").getAsString());
    }

    @Test
    public void theTimePickerOpensOnTheHourItIsGiven() {
        int[] picked = {-1, -1};
        // Built on a bare activity at 10:00 in 24-hour mode; pressing OK without changes must
        // report the given hour and minute exactly.
        MinuteIntervalTimePickerDialog dialog = new MinuteIntervalTimePickerDialog(
                Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                (view, hour, minute) -> { picked[0] = hour; picked[1] = minute; }, 10, 0, true);
        dialog.show();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, picked[0]);
        assertEquals(0, picked[1]);
    }

    /**
     * Wraps the checked decrypt exception in an AssertionError so callers, lambdas included, need
     * no throws clause.
     */
    private static String decrypt(String s) {
        try {
            return AES.decrypt(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The phone book: one contact, as the contact picker hands back its phone row. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true tells the framework the provider loaded.
         */
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /**
         * Ignores the uri, projection and selection: every query returns the same one-row cursor
         * with the phone display name and number columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"김하늘", "+82 10-5555-6666"});
            return cursor;
        }
    }
}
