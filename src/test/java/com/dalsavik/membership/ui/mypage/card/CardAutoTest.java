/*
 * Covers the auto-charge dialog opened from the card pager, using CardTestBase helpers to open
 * cards, read saved card fields and answer or await alerts, with a WebView shadow for the posting
 * page. Each test opens the dialog on a pager page, taps amount or day buttons, submits and checks
 * the card row the backend saved. The first test runs register, change and cancel in that order on
 * one screen.
 */
package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Auto-charge by threshold and by days: register (webGb 6), change (2140), cancel (2141). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardTestBase.PostingWebView.class)
public class CardAutoTest extends CardTestBase {

    /**
     * Page 0 holds card A, which already auto-charges, and page 1 card B; each page has its own
     * auto button, and the CARDAUTOCHARGE view is returned once its set button is laid out.
     */
    private View openAuto(CardActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.card_pager)).setCurrentItem(page);
        activity.findViewById(page == 0 ? R.id.auto_auto_button : R.id.general_auto_button).performClick();
        View v = dialog(activity, "CARDAUTOCHARGE").getView();
        AppHost.waitUntil(() -> v.findViewById(R.id.charge_set_button) != null);
        return v;
    }

    @Test
    public void registersChangesAndCancelsAutoChargeByThreshold() throws Exception {
        CardActivity activity = openCards();
        View v = openAuto(activity, 1); // card B has none yet
        v.findViewById(R.id.d_charge_20000).performClick();
        v.findViewById(R.id.charge_50000).performClick();
        v.findViewById(R.id.charge_set_button).performClick();
        // browse completes the registration in the web view before the saved fields are read.
        browse(activity, null);
        assertEquals("Y", field("1234567887654321", "autoYn"));
        assertEquals("20000", field("1234567887654321", "autoMinAmt"));
        assertEquals("50000", field("1234567887654321", "autoCrgAmt"));

        v = openAuto(activity, 0); // card A: 10,000 threshold, 30,000 charge
        v.findViewById(R.id.d_charge_30000).performClick();
        v.findViewById(R.id.change_button).performClick();
        answer("자동충전 설정정보를 변경하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        // Closes the success alert so the later answer and alert calls see only new dialogs.
        alert("기준이 변경되었습니다").dismiss();
        assertEquals("30000", field("1234567812345678", "autoMinAmt"));
        // The 2140 change request carries card A's billing key.
        assertEquals("BK0001", server.lastPacket("2140").get("LGD_BILL_KEY"));

        // Waits on packet 2030 before reopening, so the cancel starts from a fresh dialog.
        waitFor("2030", 3);
        v = openAuto(activity, 0);
        v.findViewById(R.id.cancel_button).performClick();
        answer("자동 충전을 해지하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("자동충전이 해지되었습니다.");
        assertEquals("N", field("1234567812345678", "autoYn"));
    }

    @Test
    public void changesAutoChargeToTwoDaysAMonth() {
        CardActivity activity = openCards();
        View v = openAuto(activity, 0);
        ((TabLayout) v.findViewById(R.id.charge_tabs)).getTabAt(1).select();
        // The day tab builds its buttons after selection, so the test waits for day_5 before
        // tapping it.
        AppHost.waitUntil(() -> v.findViewById(R.id.day_5) != null);
        v.findViewById(R.id.day_5).performClick();
        v.findViewById(R.id.day_20).performClick();
        v.findViewById(R.id.charge_100000).performClick();
        v.findViewById(R.id.change_button).performClick();
        answer("자동충전 설정정보를 변경하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("기준이 변경되었습니다");
        // Two picked days give term division 2, with the days saved in two separate fields.
        assertEquals("2", field("1234567812345678", "autoTermDiv"));
        assertEquals("5", field("1234567812345678", "autoRepleatDt"));
        assertEquals("20", field("1234567812345678", "autoRepleatDt2"));
        assertEquals("100000", field("1234567812345678", "autoCrgAmt"));
    }

    @Test
    public void aSavedCustomAmountCanBeKeptOnChange() {
        // Edits the card row while holding the db's monitor, so the edit does not interleave with
        // other code that locks it.
        synchronized (server.db) {
            card("1234567812345678").addProperty("autoCrgAmt", "70000");
            card("1234567812345678").addProperty("autoMinAmt", "15000");
        }
        CardActivity activity = openCards();
        View v = openAuto(activity, 0);
        // Submits without touching any button, so the 2140 request must carry the saved 70000 and
        // 15000 rather than a preset amount.
        v.findViewById(R.id.change_button).performClick();
        answer("자동충전 설정정보를 변경하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("기준이 변경되었습니다");
        assertEquals("70000", server.lastPacket("2140").get("CRG_AMT"));
        assertEquals("15000", server.lastPacket("2140").get("MIN_AMT"));
    }
}
