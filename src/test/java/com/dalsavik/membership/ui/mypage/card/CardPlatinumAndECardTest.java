/*
 * Covers applying for the Platinum card and the e-Card screen. The application fills its address
 * from the address search page through browse, following a result link instead of a redirect. It
 * is then sent with a recipient name other than the member's, and the stored application is
 * checked. The e-Card test opens the order list from the card screen and opens one order's detail.
 * It then cancels that gift, checking the db status and a second 3120 request.
 */
package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Platinum card application with the address page, and the e-Card screen. */
@RunWith(RobolectricTestRunner.class)
public class CardPlatinumAndECardTest extends CardTestBase {

    @Test
    public void appliesForThePlatinumCardWithAnAddressFromTheSearchPage() throws Exception {
        CardPlatinumActivity activity = Robolectric.buildActivity(CardPlatinumActivity.class).setup().get();
        // The name field starts with the member name logIn saved in Preferences.
        assertEquals("홍길동", text(activity, R.id.cust_nm));
        activity.findViewById(R.id.apply_button).performClick();
        // Applying without a postcode is refused before anything is sent.
        alert("우편번호를 입력해 주세요.").dismiss();
        activity.findViewById(R.id.post_search).performClick();
        // The pattern picks the address result link out of the search page. Following it fills the
        // postcode and the first address line.
        assertTrue(browse(activity, "https://app.membership.example/addrResult[^\"]*").contains("세종대로 175"));
        assertEquals("03154", text(activity, R.id.cust_post));
        assertEquals("서울특별시 종로구 세종대로 175", text(activity, R.id.cust_add1));
        ((EditText) activity.findViewById(R.id.cust_add2)).setText("3층");
        ((EditText) activity.findViewById(R.id.cust_nm)).setText("김하늘"); // the card goes to someone else
        activity.findViewById(R.id.apply_button).performClick();
        alert("프래티넘 카드 신청이 완료되었습니다.");
        JsonObject application = server.db.getAsJsonArray("platinumApplications").get(0).getAsJsonObject();
        assertEquals("김하늘", application.get("CUST_NM").getAsString());
        assertEquals("03154", application.get("ZIP_CD").getAsString());
        assertEquals("3층", application.get("ADDR2").getAsString());
    }

    @Test
    public void eCardScreenListsOrdersShowsADetailAndCancelsAGift() {
        CardActivity cards = openCards();
        cards.findViewById(R.id.text_platinum).performClick();
        Intent started = shadowOf(cards).getNextStartedActivity();
        // The intent CardActivity started is reused, so eCardActivity is built with its extras.
        eCardActivity activity = Robolectric.buildActivity(eCardActivity.class, started).setup().get();
        // The order list is the first child of ecard_container. It is laid out at a fixed size so
        // that its rows have view holders.
        RecyclerView rv = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.ecard_container)).getChildAt(0);
        AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("김하늘", ((TextView) row.findViewById(R.id.adapter_history_store)).getText().toString());
        // The second order shows no cancel button.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_history_cancel).getVisibility());

        row.performClick();
        // Clicking a row starts the detail screen, which is built from that intent and shows the
        // order's mobile number and amount.
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        eCardPresentDetailActivity detail = Robolectric.buildActivity(eCardPresentDetailActivity.class, detailIntent).setup().get();
        AppHost.waitUntil(() -> text(detail, R.id.gift_mobile).equals("01055556666"));
        assertEquals("50,000원", text(detail, R.id.crg_amt));

        row.findViewById(R.id.adapter_history_cancel).performClick();
        answer("선물을 취소하시겠습니까?", DialogInterface.BUTTON_POSITIVE);
        alert("선물이 취소되었습니다.");
        JsonObject order = server.db.getAsJsonArray("ecardOrders").get(0).getAsJsonObject();
        assertEquals("선물취소", order.get("giftSendStatus").getAsString());
        // A second 3120 request follows the cancel.
        AppHost.waitUntil(() -> count("3120") == 2);
    }
}
