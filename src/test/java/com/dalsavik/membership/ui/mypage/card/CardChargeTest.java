/*
 * Covers charging card A. One test makes a general charge whose payment page opens in
 * WebViewActivity; it is posted through the PostingWebView shadow and answered by the server's
 * page through browse. Another makes an immediate charge of the auto amount, which asks again when
 * a charge already exists. The last two check the charge buttons on a suspended card and a custom
 * amount that is refused. Balances are read from the server's db: card A starts at 20,000, so each
 * 30,000 charge brings it to 50,000 and then to 80,000.
 */
package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Charging through the PG page, and the immediate charge of the auto amount. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardTestBase.PostingWebView.class)
public class CardChargeTest extends CardTestBase {

    @Test
    public void chargesThroughThePgPageAndShowsTheNewBalance() throws Exception {
        CardActivity activity = openCards();
        activity.findViewById(R.id.auto_charge_button).performClick();
        View v = dialog(activity, "CARDGENERALCHARGE").getView();
        // The charge form is given its 2040 reply before the amount buttons are pressed.
        waitFor("2040", 1);
        v.findViewById(R.id.charge_30000).performClick();
        v.findViewById(R.id.charge_set).performClick();
        // With no link given, browse follows the page's location.href redirect and returns the
        // page, which must report completion. The captured post body must carry the chosen 30,000.
        assertTrue(browse(activity, null).contains("충전이 완료되었습니다."));
        assertTrue(new String(PostingWebView.body).contains("chargePrice=30000"));
        assertEquals("50000", field("1234567812345678", "balanceAmt"));
        // back from the payment the list reloads and the history opens once
        activity.onResume();
        AppHost.waitUntil(() -> "50,000원".equals(text(activity, R.id.card_price)));
        dialog(activity, "CARDHISTORY");
    }

    @Test
    public void immediateChargeOfTheAutoAmountAsksAgainWhenAlreadyChargedToday() {
        CardActivity activity = openCards();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_once_charge).getVisibility());
        activity.findViewById(R.id.auto_once_charge).performClick();
        answer("30,000원을 자동 충전합니다", DialogInterface.BUTTON_POSITIVE);
        answer("충전 후 잔액 : 50,000원", DialogInterface.BUTTON_POSITIVE);
        assertEquals("50000", field("1234567812345678", "balanceAmt"));
        dialog(activity, "CARDHISTORY").dismiss();

        // The second click waits until the button is enabled again after the first charge.
        AppHost.waitUntil(() -> activity.findViewById(R.id.auto_once_charge).isEnabled());
        activity.findViewById(R.id.auto_once_charge).performClick();
        answer("30,000원을 자동 충전합니다", DialogInterface.BUTTON_POSITIVE);
        // Accepting the repeat warning sends 2230 with FORCE_CRG_YN set to Y, and the balance goes
        // from 50,000 to 80,000.
        answer("충전한 이력이 존재합니다.", DialogInterface.BUTTON_POSITIVE); // charge anyway
        alert("충전 후 잔액 : 80,000원");
        assertEquals("Y", server.lastPacket("2230").get("FORCE_CRG_YN"));
        assertEquals("80000", field("1234567812345678", "balanceAmt"));
    }

    @Test
    public void immediateChargeStaysOffOnASuspendedCard() {
        // cardStat is set before the screen opens, so the list it loads already carries "95".
        synchronized (server.db) {
            card("1234567812345678").addProperty("cardStat", "95");
        }
        CardActivity activity = openCards();
        assertEquals("일시사용정지", text(activity, R.id.card_status_text));
        assertFalse(activity.findViewById(R.id.auto_once_charge).isEnabled());
        assertFalse(activity.findViewById(R.id.auto_charge_button).isEnabled());
    }

    @Test
    public void aSixDigitCustomAmountIsRefusedAsOverTheLimit() {
        CardActivity activity = openCards();
        activity.findViewById(R.id.auto_charge_button).performClick();
        View v = dialog(activity, "CARDGENERALCHARGE").getView();
        v.findViewById(R.id.charge_etc).performClick();
        DialogFragment input = dialog(activity, "MyProgressDialog");
        ((EditText) input.getDialog().findViewById(R.id.price)).setText("300000");
        input.getDialog().findViewById(R.id.popup_button).performClick();
        alert("1회 최대 45만원까지 충전이 가능합니다.");
        // After the refusal the amount input dialog is still showing, so the amount can be typed
        // again.
        assertTrue(input.getDialog().isShowing());
    }
}
