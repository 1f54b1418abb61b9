/*
 * Tests the charge history dialog: which rows each date range brings, and cancelling a card charge
 * through the PG cancel page. recentCharges rewrites the server's charges so that the 7-day and
 * 30-day ranges return different rows. rows waits for the adapter and forces a layout so that row
 * views can be read. Cancelling goes through browse with the PostingWebView shadow, and the test
 * then checks the balance and that the history dialog closes.
 */
package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The charge history with its date ranges, and cancelling a charge on the PG cancel page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardTestBase.PostingWebView.class)
public class CardHistoryTest extends CardTestBase {

    /**
     * Formats the date that many days before now as yyyyMMdd, the format of crgDt and SCH_DT_FR
     * here; daysAgo(0) is today. The long literal keeps the product from overflowing int.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    /** Card A: used 30,000 twenty days ago, charged 10,000 by card today (cancellable). */
    private void recentCharges() {
        synchronized (server.db) {
            JsonArray charges = server.db.getAsJsonArray("charges");
            charges.get(1).getAsJsonObject().addProperty("crgDt", daysAgo(20));
            // The copy is taken before charges[0]'s date is moved, and deepCopy keeps the two
            // objects apart, so that later change does not reach it.
            JsonObject today = charges.get(0).getAsJsonObject().deepCopy();
            today.addProperty("crgSeq", "3");
            today.addProperty("crgDt", daysAgo(0));
            today.addProperty("crgAmt", "10000");
            today.addProperty("aprvNo", "A0003");
            today.addProperty("cncDivYn", "Y");
            charges.add(today);
            // With charges dated 40 days ago, 20 days ago and today, the 7-day range holds only
            // today's 10,000 and the 30-day range holds two rows.
            charges.get(0).getAsJsonObject().addProperty("crgDt", daysAgo(40));
            // A 30,000 balance means cancelling the 10,000 charge leaves 20,000.
            card("1234567812345678").addProperty("balanceAmt", "30000");
        }
    }

    /**
     * Waits until the adapter reports exactly count rows, then measures and lays out at 1000 by
     * 2000. A RecyclerView binds view holders only during layout, so
     * findViewHolderForAdapterPosition would return null otherwise.
     */
    private RecyclerView rows(View v, int count) {
        RecyclerView rv = v.findViewById(R.id.history_recycler);
        AppHost.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void historyFollowsTheChosenRange() {
        recentCharges();
        CardActivity activity = openCards();
        activity.findViewById(R.id.auto_history_button).performClick();
        View v = dialog(activity, "CARDHISTORY").getView();
        // The dialog opens on the last 7 days, which is only today's charge.
        RecyclerView rv = rows(v, 1); // the last 7 days
        assertEquals("10,000원", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_history_price)).getText().toString());
        assertEquals(daysAgo(7), server.lastPacket("2060").get("SCH_DT_FR"));
        // Choosing a range alone sends nothing. The search button sends a new 2060 whose SCH_DT_FR
        // is 30 days back.
        v.findViewById(R.id.month).performClick();
        v.findViewById(R.id.sch_image).performClick();
        rows(v, 2);
        assertEquals(daysAgo(30), server.lastPacket("2060").get("SCH_DT_FR"));
        v.findViewById(R.id.week).performClick();
        v.findViewById(R.id.sch_image).performClick();
        rows(v, 1);
    }

    @Test
    public void cancelsAChargeOnThePgCancelPage() throws Exception {
        recentCharges();
        CardActivity activity = openCards();
        activity.findViewById(R.id.auto_history_button).performClick();
        View v = dialog(activity, "CARDHISTORY").getView();
        View row = rows(v, 1).findViewHolderForAdapterPosition(0).itemView;
        // Only today's charge is flagged cncDivYn Y, and its row shows the cancel button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_history_cancel).getVisibility());
        row.findViewById(R.id.adapter_history_cancel).performClick();
        answer("카드에 충전한 금액을 취소하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(browse(activity, null).contains("취소가 완료되었습니다."));
        // The cancel page is posted, and its body names card payment.
        assertTrue(new String(PostingWebView.body).contains("chargePay=CARD"));
        assertEquals("20000", field("1234567812345678", "balanceAmt"));
        // The history dialog closes once the cancel result comes back.
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CARDHISTORY") == null);
    }
}
