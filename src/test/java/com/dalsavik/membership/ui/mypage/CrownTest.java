/*
 * Tests the crown screen against a per-test backend: the level, the progress toward the next
 * coupon, the tier text, card registration for a member without a card, and the crown history for
 * a picked period. crowns() replaces the member's crown rows in the db before a screen opens, and
 * open() returns only once the level reply has filled the screen. Two tests cover lifecycle and
 * view reuse: a level reply held until the screen is destroyed, and history rows rebound after
 * scrolling a long list.
 */
package com.dalsavik.membership.ui.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.mypage.crown.CrownActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CrownTest {

    private BackendServer server;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.logIn(context);
    }

    /** Opens the crown screen as MainActivity does, once the level has come. */
    private CrownActivity open() {
        CrownActivity activity = Robolectric.buildActivity(CrownActivity.class).setup().get();
        // The rating stays empty until the level reply arrives, so a non-empty rating marks a
        // loaded screen.
        AppHost.waitUntil(() -> text(activity, R.id.crown_rating).length() > 0);
        return activity;
    }

    private static String text(CrownActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog was shown or the latest one is closed, so waitUntil can poll
        // for a message.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static RecyclerView history(CrownActivity activity) {
        return activity.findViewById(R.id.history_recycler);
    }

    /** The member's crowns saved the given numbers of days ago, one crown each. */
    private void crowns(int... daysAgo) {
        JsonArray rows = new JsonArray();
        for (int i = 0; i < daysAgo.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("CUST_ID", "C0001");
            row.addProperty("storNm", "매장" + i);
            row.addProperty("savPt", "1");
            // useDt is daysAgo before today and the loss date 365 days after that use; daysAgo 20
            // gives useDt day(-20) and losMlgDt day(345).
            row.addProperty("useDt", CouponTest.day(-daysAgo[i]));
            row.addProperty("losMlgDt", CouponTest.day(365 - daysAgo[i]));
            rows.add(row);
        }
        // JsonObject.add replaces any existing crowns array, so crowns() with no arguments leaves
        // the member with an empty history.
        server.db.add("crowns", rows);
    }

    @Test
    public void showsTheLevelTheCrownsToTheNextCouponAndTheTierBenefits() {
        CrownActivity activity = open();
        assertEquals("GOLD", text(activity, R.id.crown_rating));
        // The seeded member has 7 of 12 crowns, 5 short of the next coupon, and 7 of 30 toward the
        // next tier, 23 short.
        assertEquals("7/12", text(activity, R.id.crown_progress_text));
        assertEquals("Crown 5개를 더 모으시면 무료음료쿠폰이 발급됩니다.", text(activity, R.id.crown_rest));
        assertTrue(text(activity, R.id.crown_rating_desc).contains("Crown 23개를 더 모으시면 Platinum 등급으로 승급됩니다.(7/30)"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crown_progress_layout).getVisibility());
        assertEquals(110, ((android.widget.ProgressBar) activity.findViewById(R.id.crown_progress)).getMax());

        // Tapping a tier panel swaps the title text for that tier's rule.
        activity.findViewById(R.id.crown_platinum_layout).performClick();
        assertEquals("크라운 30개가 모이면 다음날 플래티넘 등급이 됩니다.", text(activity, R.id.crown_title));
    }

    @Test
    public void aWelcomeMemberAddsACardAndSeesTheRedLevelWithItsProgress() {
        for (JsonElement card : server.db.getAsJsonArray("cards")) {
            // Hides each card of C0001 and shows all others, so the member has no card and the
            // level reads WELCOME.
            card.getAsJsonObject().addProperty("hidden", card.getAsJsonObject().get("CUST_ID").getAsString().equals("C0001"));
        }
        crowns();
        CrownActivity activity = open();
        assertEquals("WELCOME", text(activity, R.id.crown_rating));
        assertEquals(View.GONE, activity.findViewById(R.id.crown_progress_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crown_card_add).getVisibility());

        activity.findViewById(R.id.card_add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Views of the CARDADD fragment are found through its dialog window's decor view.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CARDADD")).getDialog()
                .getWindow().getDecorView();
        ((CheckBox) dialog.findViewById(R.id.agreen_chk)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.card_number)).setText("9999000011112222");
        dialog.findViewById(R.id.card_reg).performClick();
        AppHost.waitUntil(() -> "신규카드가 등록되었습니다.".equals(message()));
        // Confirming the success dialog leads to the reload that shows RED with 0 of 12 progress.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> "RED".equals(text(activity, R.id.crown_rating)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crown_progress_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crown_rest).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.crown_card_add).getVisibility());
        assertEquals("0/12", text(activity, R.id.crown_progress_text));
    }

    @Test
    public void listsTheCrownHistoryOfThePickedPeriod() {
        // The history list has a header row, so items are crowns plus one: the default 90-day
        // window keeps the 5- and 20-day crowns (3 items), the week preset later keeps only the
        // 5-day one (2 items).
        crowns(5, 20, 100);
        CrownActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.crown_tabs)).getTabAt(1).select();
        AppHost.waitUntil(() -> history(activity) != null && history(activity).getAdapter() != null
                && history(activity).getAdapter().getItemCount() == 3);
        assertEquals(CouponTest.day(-90), server.lastPacket("4000").get("FR_USE_DT"));
        // Position 0 is the header, so the first crown, store 0, sits at position 1.
        TextView store = history(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_crown_title);
        assertEquals("매장0", store.getText().toString());

        activity.findViewById(R.id.week).performClick();
        activity.findViewById(R.id.sch_image).performClick();
        AppHost.waitUntil(() -> history(activity).getAdapter().getItemCount() == 2);
        assertEquals(CouponTest.day(-7), server.lastPacket("4000").get("FR_USE_DT"));

        // Empties the crowns and searches again, which must show the no-history layout.
        crowns();
        activity.findViewById(R.id.sch_image).performClick();
        AppHost.waitUntil(() -> activity.findViewById(R.id.crown_history_no_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLevelReplyAfterTheScreenIsGoneIsDropped() {
        CountDownLatch hold = new CountDownLatch(1);
        server.packet("4010", (f, db) -> {
            // The handler blocks on the latch, so the level reply cannot be sent until the test
            // lets it through.
            hold.await();
            return BackendServer.merge(BackendServer.ok(), JsonParser.parseString("{LVL_NM:'GOLD',REST_CROWN:'7',"
                    + "COUPON_REST_CROWN:'5',CROWN_INFO:'0',BALANCE_PT:'7',LVL_START_DT:'',LVL_CLOSE_DT:'',CROWN_CNT:'12',"
                    + "RESI_MLG:'23'}").getAsJsonObject());
        });
        ActivityController<CrownActivity> screen = Robolectric.buildActivity(CrownActivity.class).setup();
        AppHost.waitUntil(() -> server.lastPacket("4010") != null);
        // Destroys the screen while the reply is held, then hands the latch to AppHost.deliver;
        // with no assertion, the test passes if the late reply causes no failure.
        screen.pause().stop().destroy();
        AppHost.deliver(context, hold);
    }

    @Test
    public void aReusedHeaderRowShowsItsDataPlainly() {
        // Forty crowns from 0 to 39 days ago plus the header give 41 items, enough to scroll and
        // make the list reuse its views.
        int[] days = new int[40];
        for (int i = 0; i < days.length; i++) {
            days[i] = i;
        }
        crowns(days);
        CrownActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.crown_tabs)).getTabAt(1).select();
        AppHost.waitUntil(() -> history(activity) != null && history(activity).getAdapter() != null
                && history(activity).getAdapter().getItemCount() == 41);
        RecyclerView list = history(activity);
        // Scrolling to the end and back rebinds reused views, so a view once bound as the header
        // may come back as an ordinary row.
        list.scrollToPosition(40);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Starts at child 1 to skip the header; every other row must show a store title, no bold
        // type and no background.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.adapter_crown_title);
            assertTrue(title.getText().toString().startsWith("매장"));
            assertTrue(title.getTypeface() == null || !title.getTypeface().isBold());
            assertEquals(null, row.getBackground());
        }
    }
}
