/*
 * Robolectric tests for three popups shown in a bare or real host activity. show sets the
 * arguments, adds the fragment under tag "popup" and idles the looper so the Dialog and its views
 * exist before buttons are pressed. The amount popup returns its result to a target fragment, the
 * phone check popup reports through a callback, and the plain popup reaches its host only from the
 * confirm button.
 */
package com.dalsavik.membership.ui.member;

import static com.dalsavik.membership.ui.member.LoginActivityTest.message;
import static com.dalsavik.membership.ui.member.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.popup.CheckPhoneDialogFragment;
import com.dalsavik.membership.ui.popup.InputDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberPopupsTest {

    /** The card screens' role: the fragment that asks for an amount and gets it back. */
    public static class AmountTarget extends Fragment {
        /**
         * Set only by onActivityResult; stays null until the popup hands an amount back.
         */
        String price;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The popup returns the amount as a String extra named "price"; a null data intent
            // would throw here.
            price = data.getStringExtra("price");
        }
    }

    private static Bundle args(String... pairs) {
        Bundle bundle = new Bundle();
        // Arguments come as key, value pairs, so an odd count would go past the end of the array
        // on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    private static Dialog show(AppCompatActivity host, DialogFragment popup, Bundle args) {
        popup.setArguments(args);
        popup.show(host.getSupportFragmentManager(), "popup");
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getDialog();
    }

    @Test
    public void theAmountPopupChecksTheLimitsAndHandsTheAmountBack() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AmountTarget target = new AmountTarget();
        host.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        InputDialogFragment input = new InputDialogFragment();
        input.setTargetFragment(target, 7);
        // balanceAmt 480000 feeds the balance check; request code 7 is passed through to the
        // target.
        Dialog dialog = show(host, input, args("title", "충전", "msg", "금액", "button", "충전", "balanceAmt", "480000"));
        // Input is counted in units of 10000: empty is refused, 0 is under the minimum, 46
        // (460000) is over the per-charge ceiling, and 3 (30000) would bring 480000 to 510000,
        // over the card limit.
        String[][] cases = {{"", "금액을 입력해 주세요."}, {"0", "만원이상 입력해 주세요.\n재확인 후 시도해주세요."},
            {"46", "1회 최대 45만원까지 충전이 가능합니다."}, {"3", "충전 후 카드 잔액이 50만원을 초과하여 충전할 수 없습니다."}};
        for (String[] c : cases) {
            ((EditText) dialog.findViewById(R.id.price)).setText(c[0]);
            dialog.findViewById(R.id.popup_button).performClick();
            assertEquals(c[1], message());
        }
        ((EditText) dialog.findViewById(R.id.price)).setText("2");
        dialog.findViewById(R.id.popup_button).performClick();
        assertEquals("20000", target.price);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePhoneCheckPopupReportsTheChoice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        for (int button : new int[] {R.id.checkPhoneButton, R.id.cancelPhoneCheckButton}) {
            // A fresh popup per button, so each run records one call; setCancelable(false) means
            // only the buttons can close it.
            CheckPhoneDialogFragment check = new CheckPhoneDialogFragment();
            check.setCheckPhoneDialogFragmentInterface(new CheckPhoneDialogFragment.CheckPhoneDialogFragmentInterface() {
                public void clickCheckPhone() {
                    calls.add("check");
                }

                public void cancelCheckPhone() {
                    calls.add("cancel");
                }
            });
            check.setCancelable(false);
            Dialog dialog = show(host, check, null);
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // One call per button, in button order, shows each button reaches its own callback method.
        assertEquals(List.of("check", "cancel"), calls);
    }

    @Test
    public void thePlainPopupTellsTheHostOnlyAboutItsConfirmButton() {
        PwdResetActivity host = Robolectric.buildActivity(PwdResetActivity.class).setup().get();
        Dialog dialog = show(host, new PopupDialogFragment(), args("title", "안내", "msg", "완료되었습니다.", "button", "확인"));
        // The close button only dismisses the popup; the host starts nothing.
        dialog.findViewById(R.id.popup_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(host));

        dialog = show(host, new PopupDialogFragment(), args("title", "안내", "msg", "완료되었습니다.", "button", "확인"));
        // The confirm button goes through the host, and PwdResetActivity answers by starting
        // LoginActivity.
        dialog.findViewById(R.id.popup_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class, started(host));
    }
}
