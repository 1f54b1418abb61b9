/*
 * Tests the card list and what starts from it: the list with its count, balance and barcode; the
 * no-card screen for a member without cards; and adding a card from the menu, from the no-card
 * screen and from a deep link on the main screen. It also covers setting the representative card,
 * reporting a card lost and hiding a card, and the barcode popup together with the Maeil Do card
 * page. Most tests start from openCards as member C0001 with three cards. Results are checked on
 * the screen and in the server's db.
 */
package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.FnbApplication;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The card list, registering a card, the card settings, the barcode popup. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest extends CardTestBase {

    @Test
    public void listShowsCardsWithBarcodeAndSavesTheRepresentativeCard() {
        CardActivity activity = openCards();
        // Card A is the first of three and shows its 20,000 balance. The barcode text groups the
        // 16 digits by four.
        assertEquals("보유카드 (1/3)", text(activity, R.id.mycard_num));
        assertEquals("20,000원", text(activity, R.id.card_price));
        assertEquals("1234-5678-1234-5678", text(activity, R.id.card_barcode));
        ViewPager pager = activity.findViewById(R.id.card_pager);
        // The pager has one page per card plus the NEW page.
        assertEquals(4, pager.getAdapter().getCount()); // three cards and the NEW page
        // Opening the list saves card A's id as the card in Preferences.
        assertEquals("1234567812345678", Preferences.getCardId(context));
    }

    @Test
    public void memberWithoutCardsLandsOnTheNoCardScreen() {
        // Switching to C0002, a member with no cards, makes CardActivity start CardNewActivity
        // instead of showing a list.
        Preferences.putCustId(context, "C0002");
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CardNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registersACardFromTheMenuAndShowsIt() {
        CardActivity activity = openCards();
        // The add-card menu item opens the CARDADD dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_card));
        CardAddDialogFragment add = dialog(activity, "CARDADD");
        View v = add.getView();
        ((EditText) v.findViewById(R.id.card_number)).setText("9999000011112222");
        v.findViewById(R.id.card_reg).performClick();
        // Registering before the terms box is checked is refused with an alert, and the form stays
        // open for a second try.
        alert("이용약관을 선택해 주세요.").dismiss();
        v.findViewById(R.id.agreen_chk).performClick();
        v.findViewById(R.id.card_reg).performClick();
        answer("신규카드가 등록되었습니다.", DialogInterface.BUTTON_POSITIVE);
        // The new card is stored under C0001, the member logIn saved.
        assertEquals("C0001", field("9999000011112222", "CUST_ID"));
        // The count's total rises to four, and the new card becomes the selected one.
        AppHost.waitUntil(() -> text(activity, R.id.mycard_num).endsWith("/4)"));
        assertEquals("9999-0000-1111-2222", text(activity, R.id.card_barcode)); // the new card is selected
    }

    @Test
    public void registersACardFromTheNoCardScreen() {
        CardNewActivity activity = Robolectric.buildActivity(CardNewActivity.class).setup().get();
        activity.findViewById(R.id.card_add_button).performClick();
        CardAddDialogFragment add = dialog(activity, "CARDADD");
        ((EditText) add.getView().findViewById(R.id.card_number)).setText("1234567812345678");
        add.getView().findViewById(R.id.agreen_chk).performClick();
        add.getView().findViewById(R.id.card_reg).performClick();
        // A number already held in the db's cards is refused, and the same form then registers a
        // new number.
        alert("등록할 수 없는 카드번호입니다.").dismiss(); // someone else's card
        ((EditText) add.getView().findViewById(R.id.card_number)).setText("9999000011112222");
        add.getView().findViewById(R.id.card_reg).performClick();
        alert("신규카드가 등록되었습니다.");
        assertEquals("C0001", field("9999000011112222", "CUST_ID"));
    }

    @Test
    public void registersACardFromTheDeepLinkOnTheMainScreen() {
        FnbApplication app = (FnbApplication) context;
        // The flags and granted permissions are set before MainActivity is built. With scheme
        // gubun "ec", the test expects MainActivity to open CARDADD itself.
        Preferences.putAppAuthYn(app, true);
        Preferences.putADPush(app, true);
        app.setNoticeYn(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        Preferences.putLoginYn(app, true);
        Preferences.putSchemeGubun(app, "ec"); // the app was opened by a card-adding link
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = dialog(main, "CARDADD").getView();
        ((EditText) v.findViewById(R.id.card_number)).setText("9999000011112222");
        v.findViewById(R.id.agreen_chk).performClick();
        v.findViewById(R.id.card_reg).performClick();
        alert("신규카드가 등록되었습니다.");
        assertEquals("C0001", field("9999000011112222", "CUST_ID"));
    }

    @Test
    public void setsRepresentativeCardHidesItAndRefusesLostReportWithBalance() {
        CardActivity activity = openCards();
        activity.findViewById(R.id.card_lost).performClick();
        // Card A still holds 20,000, so its lost report is refused until the balance is moved.
        alert("다른 카드로 잔액 이전 후 분실 신고가 가능합니다.").dismiss(); // card A holds 20,000
        ((ViewPager) activity.findViewById(R.id.card_pager)).setCurrentItem(1);
        activity.findViewById(R.id.rep_card).performClick();
        answer("대표카드로 설정하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("대표카드로 설정되었습니다.").dismiss();
        // Setting card B as representative also clears the flag on card A.
        assertEquals("Y", field("1234567887654321", "repCardYn"));
        assertEquals("N", field("1234567812345678", "repCardYn"));
        // The test waits for the second 2030 request before the lost-report click.
        waitFor("2030", 2);
        activity.findViewById(R.id.card_lost).performClick();
        answer("분실 신고를 하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        // A lost report needs two confirmations, the second warning that it cannot be undone, and
        // it leaves cardStat at "90".
        answer("분실 신고 후에는 해제가 불가 합니다.", DialogInterface.BUTTON_POSITIVE);
        alert("분실 신고가 완료되었습니다.").dismiss();
        assertEquals("90", field("1234567887654321", "cardStat"));
        AppHost.waitUntil(() -> "분실신고".equals(text(activity, R.id.card_status_text)));
        activity.findViewById(R.id.card_hidden).performClick();
        answer("카드삭제 하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("카드가 삭제되었습니다.").dismiss();
        assertTrue(card("1234567887654321").get("hidden").getAsBoolean());
        // The hidden card drops out of the count, so the total goes from three to two.
        AppHost.waitUntil(() -> text(activity, R.id.mycard_num).equals("보유카드 (1/2)"));
    }

    @Test
    public void barcodePopupAndTheMaeilDoCard() {
        CardActivity activity = openCards();
        CardBarcodeDialogFragment barcode = new CardBarcodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("cardId", "5555666677778888");
        args.putString("mdoPoint", "1200");
        // The arguments are those MainActivity passes. With cardGb 1 the popup shows the Maeil Do
        // point text, the point value followed by "P".
        args.putInt("cardGb", 1);
        barcode.setArguments(args);
        barcode.show(activity.getSupportFragmentManager().beginTransaction(), "CARDBARCODE"); // as MainActivity does
        View v = dialog(activity, "CARDBARCODE").getView();
        assertEquals("5555666677778888", ((TextView) v.findViewById(R.id.barcode_text)).getText().toString());
        assertEquals("1200P", ((TextView) v.findViewById(R.id.maeildo_point)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.maeildo_text_layout).getVisibility());
        // While the barcode shows, the popup's window brightness is set to 1f.
        assertEquals(1f, barcode.getDialog().getWindow().getAttributes().screenBrightness, 0f);
        v.findViewById(R.id.close).performClick();

        ((ViewPager) activity.findViewById(R.id.card_pager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_maeil_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_default_view).getVisibility());
        assertFalse(activity.findViewById(R.id.general_history_button).isEnabled());
        activity.findViewById(R.id.card_maeil_app).performClick();
        answer("Maeil Do App으로 이동합니다.", DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("maeildo://", started.getDataString());
    }
}
