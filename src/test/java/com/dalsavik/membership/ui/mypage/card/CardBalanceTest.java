/*
 * Drives the balance actions of the card screen against the BackendServer that CardTestBase
 * starts. The actions are refunding card A's balance to a bank account once the account is
 * checked, the checks and refusals on that refund, moving the balance to another card, and handing
 * over from the transfer form to the refund form. Each test opens the list through openCards and
 * steps through alerts with answer and alert. It then asserts both on the screen and on the
 * server's db or the packets it received. Edits to server.db happen inside synchronized blocks, on
 * the same lock that count and field take.
 */
package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Refunding the balance to a bank account, and moving it to another card. */
@RunWith(RobolectricTestRunner.class)
public class CardBalanceTest extends CardTestBase {

    /**
     * Opens the refund form for the current card by accepting the consent alert. The CARDREFUND
     * view is returned only once its bank spinner exists and has an adapter, because setSelection
     * needs the spinner's entries.
     */
    private View openRefund(CardActivity activity) {
        activity.findViewById(R.id.card_refund).performClick();
        answer("동의하십니까?", DialogInterface.BUTTON_POSITIVE);
        View v = dialog(activity, "CARDREFUND").getView();
        AppHost.waitUntil(() -> v.findViewById(R.id.select_bank) != null
                && ((Spinner) v.findViewById(R.id.select_bank)).getAdapter() != null);
        return v;
    }

    @Test
    public void refundsTheBalanceToACheckedAccount() {
        CardActivity activity = openCards();
        View v = openRefund(activity);
        ((Spinner) v.findViewById(R.id.select_bank)).setSelection(1); // 신한은행
        ((EditText) v.findViewById(R.id.bank_num)).setText("110 1234 56789");
        // The refund button is enabled only after the account check succeeds, and the test asserts
        // that before clicking it.
        v.findViewById(R.id.check_bank_account_button).performClick();
        alert("계좌번호가 확인되었습니다.").dismiss();
        assertTrue(v.findViewById(R.id.charge_refund_button).isEnabled());
        v.findViewById(R.id.charge_refund_button).performClick();
        answer("환불 신청 하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        answer("계속 진행 하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("환불 신청이 완료되었습니다.");
        // The stored account keeps the typed digits with their spaces removed, after "088:".
        // CRG_AMT is the negative of card A's 20,000 balance.
        assertEquals("92", field("1234567812345678", "cardStat"));
        assertEquals("088:110123456789", field("1234567812345678", "refundAccount"));
        assertEquals("-20000", server.lastPacket("2070").get("CRG_AMT"));
        // The status text changes after the refund reply has been handled, so it is polled rather
        // than read once.
        AppHost.waitUntil(() -> text(activity, R.id.card_status_text).endsWith("환불 신청"));
    }

    @Test
    public void refundInputChecksAndRefusals() {
        CardActivity activity = openCards();
        View v = openRefund(activity);
        // Checking with the number field still empty is refused before any account lookup.
        v.findViewById(R.id.check_bank_account_button).performClick();
        alert("계좌번호를 입력해 주세요.").dismiss();
        ((EditText) v.findViewById(R.id.bank_num)).setText("110123456789");
        v.findViewById(R.id.check_bank_account_button).performClick(); // 국민은행 is not this account's bank
        alert("계좌번호가 일치하지 않습니다.").dismiss();
        // After a failed check the refund button stays disabled, so no refund can be sent for that
        // account.
        assertFalse(v.findViewById(R.id.charge_refund_button).isEnabled());
        dialog(activity, "CARDREFUND").dismiss();

        // Copying the first charge under crgSeq 3 adds to the charged total, so the used share
        // drops below the 60% a refund needs. The lock keeps the server from reading the array
        // while it changes.
        synchronized (server.db) { // a new charge: less than 60% used now
            JsonObject charge = server.db.getAsJsonArray("charges").get(0).getAsJsonObject().deepCopy();
            charge.addProperty("crgSeq", "3");
            server.db.getAsJsonArray("charges").add(charge);
        }
        // With the form closed, a new refund click is refused at once with the 60% alert instead
        // of the consent alert.
        activity.findViewById(R.id.card_refund).performClick();
        alert("사용금액60%이상 시 환불 가능합니다.");
    }

    @Test
    public void transfersTheBalanceToAnotherCard() {
        CardActivity activity = openCards();
        activity.findViewById(R.id.card_transfer).performClick();
        View v = dialog(activity, "CARDTRANSFER").getView();
        AppHost.waitUntil(() -> v.findViewById(R.id.select_card) != null
                && ((Spinner) v.findViewById(R.id.select_card)).getAdapter() != null);
        Spinner cards = v.findViewById(R.id.select_card);
        // The target spinner lists only card B. The current card and the Maeil Do card are both
        // left out.
        assertEquals(1, cards.getAdapter().getCount()); // card B; not card A itself nor the Maeil Do card
        assertEquals("1234-5678-8765-4321", cards.getAdapter().getItem(0));
        v.findViewById(R.id.transfer_button).performClick();
        // The negative button dismisses the completion alert. By then card A's 20,000 has moved to
        // card B.
        answer("잔액이전이 완료되었습니다.", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", field("1234567812345678", "balanceAmt"));
        assertEquals("20000", field("1234567887654321", "balanceAmt"));
        // The shown balance of card A refreshes to "0원" after the move.
        AppHost.waitUntil(() -> "0원".equals(text(activity, R.id.card_price)));
    }

    @Test
    public void transferFormHandsOverToRefund() {
        CardActivity activity = openCards();
        activity.findViewById(R.id.card_transfer).performClick();
        View v = dialog(activity, "CARDTRANSFER").getView();
        // The hand-over button is waited for because the form's view is filled in after the dialog
        // is added.
        AppHost.waitUntil(() -> v.findViewById(R.id.move_refund_button) != null);
        v.findViewById(R.id.move_refund_button).performClick();
        dialog(activity, "CARDREFUND");
        // The transfer form counts as closed either when its tag finds no fragment or when the
        // fragment found is no longer added.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CARDTRANSFER") == null
                || !activity.getSupportFragmentManager().findFragmentByTag("CARDTRANSFER").isAdded());
    }

    @Test
    public void noTransferWhenTheOnlyOtherCardIsAMaeilDoCard() {
        // Hiding card B leaves card A and the Maeil Do card, so the count reads two cards and the
        // transfer button is disabled.
        synchronized (server.db) {
            card("1234567887654321").addProperty("hidden", true);
        }
        CardActivity activity = openCards();
        assertEquals("보유카드 (1/2)", text(activity, R.id.mycard_num));
        assertFalse(activity.findViewById(R.id.card_transfer).isEnabled());
    }

    @Test
    public void closingTheTransferFormBeforeItsCardInfoComes() {
        CardActivity activity = openCards();
        CountDownLatch hold = new CountDownLatch(1);
        // The 2040 handler blocks on the latch for up to five seconds before replying with card
        // A's image and balance. That keeps the transfer form's request open while the form is
        // dismissed.
        server.packet("2040", (f, db) -> {
            hold.await(5, TimeUnit.SECONDS);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("IMAGE_URL", "/images/card_a.png");
            reply.addProperty("BALANCE_AMT", "20000");
            return reply;
        });
        // Counting first makes the wait below relative to any 2040 requests already received.
        int sent = count("2040");
        activity.findViewById(R.id.card_transfer).performClick();
        dialog(activity, "CARDTRANSFER").dismiss();
        waitFor("2040", sent + 1);
        // AppHost.deliver is handed the activity and the latch once the request is known to be
        // waiting. The assertion then checks that the late reply did not bring the transfer form
        // back.
        AppHost.deliver(activity, hold);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CARDTRANSFER") == null);
    }
}
