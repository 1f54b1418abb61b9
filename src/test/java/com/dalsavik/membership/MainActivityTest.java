/*
 * Robolectric tests drive MainActivity against the BackendServer that AppHost starts fresh before
 * each test. They cover banners, member info, the drawer entries, the update and notice popups,
 * the push inbox, deep links and notification taps. Backend replies arrive on Volley threads, so
 * each check polls the main looper through AppHost.waitUntil until the expected view state,
 * request or started intent appears. Backend data is changed through server.db or server.packet
 * before an activity is built, and the requests it received are read back with lastPacket and
 * received. The preferences and the application flag set in setUp make a default start skip the
 * permission explanation, the ad-push question and the promotion.
 */
package com.dalsavik.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalsavik.membership.ui.member.JoinOneActivity;
import com.dalsavik.membership.ui.member.LoginActivity;
import com.dalsavik.membership.ui.mypage.card.CardActivity;
import com.dalsavik.membership.ui.mypage.card.eCardActivity;
import com.dalsavik.membership.ui.mypage.coupon.CouponActivity;
import com.dalsavik.membership.ui.mypage.crown.CrownActivity;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.PushList;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the message every member-only entry shows while logged out, and it is compared
     * exactly.
     */
    private static final String LOGIN_FIRST = "로그인 후 이용하실 수 있습니다.";
    /**
     * The application is cast to FnbApplication so setNoticeYn can be reached.
     */
    private final FnbApplication app = (FnbApplication) RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // AppHost.start stops the previous server, so each test begins from the seed data.
        server = AppHost.start();
        Preferences.putAppAuthYn(app, true);
        Preferences.putADPush(app, true);
        app.setNoticeYn(true);
        // The permissions are granted up front so the activity finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    private void logIn() {
        AppHost.logIn(app);
    }

    private static MainActivity main(Intent intent) {
        // setup() runs the activity through create, start, resume and becoming visible, so
        // requests sent during creation are already queued when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lets the main looper run frames and posted work for a moment. */
    private static void settle() {
        // idleFor advances the looper clock by 200 ms, so it also runs delayed posts that come due
        // in that window, unlike idle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The next screen the activity starts, waiting for replies that start one. */
    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each started screen is seen by
        // exactly one call.
        AppHost.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String url(Intent intent) {
        // url() therefore also fails if the intent does not target WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Presses a button of the latest alert and lets its listener run. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Running the looper lets work that the click listener posts finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = dialog == null ? null : shadowOf(dialog).getMessage().toString();
        // Resetting means a later alert() returns null unless a new alert has appeared since;
        // press() does not reset.
        ShadowAlertDialog.reset();
        return message;
    }

    private static void text(Activity activity, int id, String expected) {
        // The check waits because these texts are set only when a backend reply arrives.
        AppHost.waitUntil(() -> expected.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    private static void clickMenu(MainActivity main, int group, int child) {
        ExpandableListView menu = main.findViewById(R.id.nav_start_listview);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        // A child's flat position exists only once its group is expanded, so the group is expanded
        // before the position is packed. For example, (3, 1) expands group 3 and clicks its second
        // child.
        if (child >= 0) {
            menu.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        // Clicking by flat position with a null view reaches the list's group or child click
        // listener.
        menu.performItemClick(null, menu.getFlatListPosition(packed), 0);
    }

    private JsonObject db(String key) {
        // Edits to this object change what the server answers on later requests.
        return server.db.getAsJsonObject("main").getAsJsonObject(key);
    }

    @Test
    public void loggedOutShowsBannersAndEstampAndBannerTapOpensItsPage() {
        MainActivity main = main(new Intent());
        ViewPager banners = main.findViewById(R.id.main_banner_pager);
        // Banners, the e-stamp link and packets 10 and 400 load independently, so all four are
        // awaited together.
        AppHost.waitUntil(() -> banners.getAdapter() != null && main.findViewById(R.id.estamp_link).getVisibility() == View.VISIBLE
                && server.lastPacket("10") != null && server.lastPacket("400") != null);
        settle();

        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.dots)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_logout_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_login_layout).getVisibility());
        // No member info request (packet 2110) is sent while logged out.
        assertNull(server.lastPacket("2110"));
        assertNull(alert());

        banners.getChildAt(0).performClick();
        // The first banner's page carries seq 11 from the seed data.
        assertEquals("https://www.cafe.example/whatsNews/event/View.pb?seq=11&fromDevice=app", url(started(main)));
    }

    @Test
    public void loggedInShowsMemberInfoTitleAndAsksGiftInbox() throws Exception {
        logIn();
        MainActivity main = main(new Intent());
        text(main, R.id.main_layout_grade, "GOLD");
        text(main, R.id.main_title, "오늘도 향긋한 하루 되세요!");

        assertEquals("20,000원", ((TextView) main.findViewById(R.id.card_amt_text)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.coupon_badge_text)).getText().toString());
        assertEquals("7/12", ((TextView) main.findViewById(R.id.main_layout_lvl)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_login_layout).getVisibility());
        // The member info request identifies the member by the unified member number stored in
        // preferences.
        assertEquals("U0001", server.lastPacket("2110").get("SRCH_DV_VLU"));
        assertNull(server.lastPacket("4170"));
        // Calls that are not packets are recorded with their "_path". The gift inbox must be asked
        // with the customer id as RcverId.
        AppHost.waitUntil(() -> server.received.stream().anyMatch(r ->
                r.get("_path").equals("/api/v1/Inbox/Giftcards") && "C0001".equals(r.get("RcverId"))));

        main.findViewById(R.id.main_title).performClick();
        assertEquals("https://www.cafe.example/whatsNews/event/View.pb?seq=21&fromDevice=app", url(started(main)));

        // Opening the payment page directly with an encrypted card number records a 30000 charge,
        // so a new main screen shows 20,000 plus 30,000, which is 50,000원.
        new java.net.URL(PbsConst.PBS_PG_URL + "?chargePrice=30000&cardId=" + AES.encrypt("1234567812345678")).openStream().close();
        text(main(new Intent()), R.id.card_amt_text, "50,000원");     // the PG page's charge shows
    }

    @Test
    public void suspendedMemberIsLoggedOutToLogin() {
        logIn();
        // The seed member's status is set to "9" before the activity starts, so the member info
        // reply reports it.
        server.db.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("CUST_STAT", "9");
        MainActivity main = main(new Intent());
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The positive button clears the login flag and starts the login screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Preferences.getLoginYn(app));
        assertOpens(LoginActivity.class, started(main));
    }

    @Test
    public void firstRunExplainsPermissionsThenAsksForAdPush() {
        // With both flags false, the start counts as the first run.
        Preferences.putAppAuthYn(app, false);
        Preferences.putADPush(app, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent explain = started(controller.get());
        assertOpens(PermissionActivity.class, explain);
        // The confirm tap is made on a separately built PermissionActivity, and no ad-push
        // question appears before the return.
        Robolectric.buildActivity(PermissionActivity.class, explain).setup().get().findViewById(R.id.permission_confirm).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.pause().resume();            // back from the explanation: ad push consent, once
        // Resuming does not start the explanation again.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Preferences.getADPush(app));
        String[] adPush = new String[1];
        FingerPushManager.getInstance(app).getDeviceInfo(new NetworkUtility.ObjectListener() {
            public void onComplete(String code, String message, JSONObject data) {
                adPush[0] = data.optString("ad_activity");
            }

            public void onError(String code, String message) {
            }
        });
        // The test passes only once the push library's device info reports ad_activity as "A"
        // after consent.
        AppHost.waitUntil(() -> "A".equals(adPush[0]));
    }

    @Test
    public void promotionShowsOncePerRunAndNotAgainOnceSeen() {
        // Clearing the flag makes this run check the promotion notices.
        app.setNoticeYn(false);
        MainActivity first = main(new Intent());
        Intent promotion = started(first);
        assertOpens(PromotionActivity.class, promotion);
        assertEquals("7", promotion.getStringExtra("seq"));
        assertEquals(1, promotion.getParcelableArrayListExtra("noticelist").size());
        // Building the promotion screen stores its seq as seen.
        Robolectric.buildActivity(PromotionActivity.class, promotion).setup();
        assertEquals("7", Preferences.getNoticeSeq(app));

        main(new Intent());                    // same run: not asked again
        settle();
        // Packet 200 was sent once across both main screens of the same run.
        assertEquals(1, server.received.stream().filter(r -> "200".equals(r.get("PACKET_ID"))).count());

        app.setNoticeYn(false);                // next run: asked, but already seen
        MainActivity next = main(new Intent());
        AppHost.waitUntil(() -> server.received.stream().filter(r -> "200".equals(r.get("PACKET_ID"))).count() == 2);
        settle();
        // The promotion is asked for again in the new run but not shown, because seq 7 is stored
        // as seen.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void orderNoticePopsUpInsideItsWindow() {
        // A notice of type "1" whose display window covers the test run is added before start.
        server.db.getAsJsonObject("main").add("orderNotice", JsonParser.parseString("[{\"pbnt_type\":\"1\",\"titl\":\"주문 점검 안내\","
                + "\"cntn1\":\"크라운 오더 점검이 예정되어 있습니다.\",\"bltn_srt_dttm\":\"202001010000\",\"bltn_end_dttm\":\"209912312359\","
                + "\"svc_stop_srt_dttm\":\"209901010000\",\"svc_stop_end_dttm\":\"209901020000\"}]"));
        MainActivity main = main(new Intent());
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("주문 점검 안내", shadowOf(dialog).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The button closes the notice while the main screen stays open.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void versionCheckForcesOrOffersUpdate() {
        JsonObject version = db("version");
        version.addProperty("version", "1.0.0");        // the same version written longer: nothing offered
        main(new Intent());
        // The test waits for the version reply and then lets posted work run, so a late dialog
        // would have appeared before the null check.
        AppHost.waitUntil(() -> server.lastPacket("400") != null);
        settle();
        assertNull(alert());

        version.addProperty("version", "1.1");          // optional update, put off for 7 days
        main(new Intent());
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The neutral button stores today plus 7 days as the next date the popup may show.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(DateUtil.dayAdd2(DateUtil.getToDay(), 7), Preferences.getAppUpdatePopDate(app));
        ShadowAlertDialog.reset();

        version.addProperty("compulsion_version", "1.1"); // forced update, despite the put-off
        MainActivity forced = main(new Intent());
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("최신 버전"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store listing for the app's package id.
        assertEquals(Uri.parse("market://details?id=com.dalsavik.membership"), started(forced).getData());
    }

    @Test
    public void startDrawerOpensPagesAndRefusesMemberEntriesWhenLoggedOut() {
        MainActivity main = main(new Intent());
        clickMenu(main, 7, -1);
        assertEquals("https://www.cafe.example/store/Store.pb?fromDevice=app", url(started(main)));
        clickMenu(main, 1, 0);
        assertEquals("https://www.cafe.example/whatsNews/notice/List.pb?fromDevice=app", url(started(main)));
        clickMenu(main, 8, 2);
        assertEquals("https://www.cafe.example/menu/List.pb?cid1=B&fromDevice=app", url(started(main)));
        clickMenu(main, 4, -1);
        assertEquals("https://po.pay.example/bpre/", url(started(main)));

        // Groups 2, 5 and 6, and group 3's first child, all refuse with the login message when
        // logged out. alert() resets after each read.
        for (int group : new int[]{2, 5, 6}) {
            clickMenu(main, group, -1);
            assertEquals(LOGIN_FIRST, alert());
        }
        clickMenu(main, 3, 0);
        assertEquals(LOGIN_FIRST, alert());
        main.findViewById(R.id.header_setting).performClick();
        assertEquals(LOGIN_FIRST, alert());
        main.findViewById(R.id.quick_order_link).performClick();      // login is asked before the card check
        assertEquals(LOGIN_FIRST, alert());
        // None of the refused taps started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.header_text).performClick();
        assertOpens(LoginActivity.class, started(main));
        main.findViewById(R.id.main_button_signup).performClick();
        assertOpens(JoinOneActivity.class, started(main));
    }

    @Test
    public void startDrawerOpensMemberScreensWhenLoggedIn() throws Exception {
        logIn();
        MainActivity main = main(new Intent());
        ExpandableListView menu = main.findViewById(R.id.nav_start_listview);
        AppHost.waitUntil(() -> {                               // the footer is added back a second after start
            // Scrolling to the last row makes the list build its footer view, so qna_button can be
            // found.
            menu.setSelection(menu.getCount() - 1);
            settle();
            return main.findViewById(R.id.qna_button) != null;
        });
        main.findViewById(R.id.qna_button).performClick();
        String qna = url(started(main));
        assertTrue(qna.startsWith("https://www.cafe.example/contactus/Qna.pb?fromDevice=app&q="));
        // The q parameter decrypts to the customer id, a 14-digit stamp and the unified number,
        // joined by '|'.
        assertTrue(AES.decrypt(Uri.parse(qna).getQueryParameter("q")).matches("C0001\\|\\d{14}\\|U0001"));
        clickMenu(main, 2, -1);
        assertOpens(CrownActivity.class, started(main));
        clickMenu(main, 3, 0);
        assertOpens(CardActivity.class, started(main));
        clickMenu(main, 3, 1);
        assertOpens(eCardActivity.class, started(main));
        clickMenu(main, 5, -1);
        assertOpens(CouponActivity.class, started(main));
        clickMenu(main, 6, -1);
        // The pay list entry opens the URL from PbsConst.
        assertEquals(PbsConst.PBS_PAY_LIST_URL, url(started(main)));
        main.findViewById(R.id.header_right_setting).performClick();
        assertOpens(SettingActivity.class, started(main));
    }

    @Test
    public void pushInboxFiltersByLabelMarksReadAndOpensTheTappedMessage() throws Exception {
        MainActivity loggedOut = main(new Intent());
        loggedOut.findViewById(R.id.toolbar_right_layout).performClick();
        // The inbox icon asks for login while logged out.
        assertEquals(LOGIN_FIRST, alert());

        logIn();
        // Two pushes with different labels are received before the screen opens.
        FingerPushManager.receive(app, "쿠폰", "아메리카노 쿠폰이 도착했습니다.", "vyM3b3ZMEv", "https://www.cafe.example/coupon/1");
        FingerPushManager.receive(app, "점검", "서비스 점검 안내", "RSayHAEbN1", "https://www.cafe.example/notice/2");
        MainActivity main = main(new Intent());
        main.findViewById(R.id.toolbar_right_layout).performClick();
        RecyclerView rows = main.findViewById(R.id.nav_end_recycler);
        AppHost.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        JSONArray[] inbox = new JSONArray[1];
        // The message list is read back from the push library. Opening the drawer should have
        // marked every message as opened ("Y").
        FingerPushManager.getInstance(app).getPushList(new NetworkUtility.ObjectListener() {
            public void onComplete(String code, String message, JSONObject data) {
                inbox[0] = data.optJSONArray(PushList.PUSHLIST);
            }

            public void onError(String code, String message) {
            }
        });
        AppHost.waitUntil(() -> inbox[0] != null);
        for (int i = 0; i < inbox[0].length(); i++) {
            assertEquals("Y", inbox[0].getJSONObject(i).getString(PushList.OPENED));
        }

        ((Spinner) main.findViewById(R.id.alertSpinner)).setSelection(4);   // 서비스 알림
        settle();
        // The filter leaves only one row.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row opens that message's link.
        assertEquals("https://www.cafe.example/notice/2", url(started(main)));
    }

    @Test
    public void deepLinksAndNotificationsOpenWhatTheyName() throws Exception {
        logIn();
        Preferences.putSchemeGiftNo(app, "");
        MainActivity gift = main(new Intent(Intent.ACTION_VIEW, Uri.parse("pbsapp://main?gubun=gi&giftNo=GF100")));
        // gubun "gi" with a giftNo opens the bridge page, which carries the number as TaskParam01.
        assertEquals("https://po.pay.example/bpre/common/bridge?ChnlCd=pbsapp&TaskCd=GIFT01&TaskParam01=GF100", url(started(gift)));
        // a link while the main screen is on top: MainActivity is not single-top, so a new one takes the link
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pbsapp://main?gubun=ea"));
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, app.getPackageManager().resolveActivity(link, 0).activityInfo.launchMode);
        MainActivity ecard = main(link);
        assertOpens(eCardActivity.class, started(ecard));
        MainActivity coupon = main(new Intent(Intent.ACTION_VIEW, Uri.parse("pbsapp://main?gubun=co")));
        settle();
        // gubun "co" adds the fragment tagged "CouponAdd".
        assertNotNull(coupon.getSupportFragmentManager().findFragmentByTag("CouponAdd"));
        MainActivity card = main(new Intent(Intent.ACTION_VIEW,
                Uri.parse("pbsapp://main?gubun=ec&cardNo=" + Uri.encode(AES.encrypt("1234567812345678")))));
        settle();
        TextView cardNo = card.getSupportFragmentManager().findFragmentByTag("CARDADD").getView().findViewById(R.id.card_number);
        assertEquals("1234567812345678", cardNo.getText().toString());

        // push messages received while the main screen is open: the tap opens the link, else the label's screen
        FingerPushManager.receive(app, "이벤트", "새 이벤트", "d8FH2XiBJT", "https://www.cafe.example/event/5");
        MainActivity web = main(tap());
        // The badge shows for the received push, and the tap opens its link.
        assertEquals(View.VISIBLE, web.findViewById(R.id.toolbar_right_badge).getVisibility());
        assertEquals("https://www.cafe.example/event/5", url(started(web)));
        FingerPushManager.receive(app, "쿠폰", "쿠폰 도착", "vyM3b3ZMEv", "");
        // With an empty link, the tap opens the screen for the "쿠폰" label.
        assertOpens(CouponActivity.class, started(main(tap())));
    }

    @Test
    public void notificationLinkOutsideTheAppsHostsIsNotOpened() {
        MainActivity main = main(new Intent().putExtra("fromNotification", true).putExtra("weblink", "https://www.elsewhere.test/page"));
        settle();
        // A link whose host lies outside the app's hosts starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannersStopTurningOnceTheScreenIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager banners = controller.get().findViewById(R.id.main_banner_pager);
        // The test waits until auto-turning has reached page 1.
        AppHost.waitUntil(() -> banners.getAdapter() != null && banners.getCurrentItem() == 1);
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 4000;
        // It then lets four seconds pass, running the looper, after the activity is destroyed.
        AppHost.waitUntil(() -> System.currentTimeMillis() > end);
        // The page is unchanged, so auto-turning stopped with the activity.
        assertEquals(1, banners.getCurrentItem());
    }

    @Test
    public void emptyCrownProgressShowsAnEmptyBar() {
        logIn();
        // Replies to packet 2110 are replaced with one whose crownInfo is empty.
        server.packet("2110", (f, db) -> JsonParser.parseString("{\"resultMessage\":\"\",\"CUST_ID\":\"C0001\",\"custStat\":\"1\","
                + "\"lvlNm\":\"GOLD\",\"crownCnt\":\"7\",\"balanceCrown\":\"7\",\"restCrown\":\"7\",\"crownInfo\":\"\",\"resiMlg\":\"23\","
                + "\"remAmt\":\"20000\",\"useCouponCnt\":\"2\",\"membDiv\":\"0\",\"mdoCrdNo\":\"\",\"mdoPoint\":\"0\",\"eStampYn\":\"N\","
                + "\"uniqueId\":\"hong-device\"}").getAsJsonObject());
        MainActivity main = main(new Intent());
        text(main, R.id.main_layout_grade, "GOLD");
        // An empty crownInfo leaves the progress bar at 0.
        assertEquals(0, ((ProgressBar) main.findViewById(R.id.main_seekbar)).getProgress());
    }

    /** The intent of the latest notification's tap. */
    private Intent tap() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This reads the notification with id 0 and returns the intent saved in its content
        // PendingIntent.
        return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
    }
}
