/*
 * Robolectric tests for the sign-up flow, each run against a fresh local backend whose JSON tables
 * the tests read and edit directly. JoinChoiceActivity collects consents and, for signUpGb 1,
 * checks for an existing account. JoinTwoActivity validates the ID, password and e-mail and
 * registers the member. JoinThreeActivity copies the new ID, records a recommender or a
 * recommended shop, and leads to login. Server round trips run off the main thread, so tests poll
 * with AppHost.waitUntil; dialog fragments appear only after the main looper is idled.
 */
package com.dalsavik.membership.ui.member;

import static com.dalsavik.membership.ui.member.LoginActivityTest.message;
import static com.dalsavik.membership.ui.member.LoginActivityTest.started;
import static com.dalsavik.membership.ui.member.LoginActivityTest.type;
import static com.dalsavik.membership.ui.member.LoginActivityTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.PolicyDialogFragment;
import com.dalsavik.membership.R;
import com.dalsavik.membership.utils.PbsConst;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend from AppHost.start(), so edits to server.db and packet
        // overrides do not carry over to later tests.
        server = AppHost.start();
        // MEMBER_STATUS is a mutable static that outlives a single test, so it is reset before
        // each one; LoginActivityTest resets it to 0 instead.
        PbsConst.MEMBER_STATUS = 12;
    }

    /** The extras JoinOneActivity hands on after the identity check of 김하늘. */
    private static Intent verified(Class<?> screen, int signUpGb) {
        // Every extra a screen reads after the identity check is filled in; signUpGb picks the
        // path (0 or 1). Callers can chain putExtra to override one value, as the link test does
        // with custCi.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("custCi", "CI-KIM").putExtra("custDi", "DI-KIM")
                .putExtra("custNm", "김하늘").putExtra("custBirth", "19950505").putExtra("custPhoneNum", "01055556666")
                .putExtra("custPhoneAgency", "01").putExtra("custJumin", "F").putExtra("custNation", "1").putExtra("signUpGb", signUpGb);
    }

    /**
     * Linear scan over the live members array; it returns the stored object itself, so a test can
     * read back what the app sent. It returns null when no LOGIN_ID matches, and a row without
     * LOGIN_ID would throw on getAsString.
     */
    private JsonObject member(String loginId) {
        for (int i = 0; i < server.db.getAsJsonArray("members").size(); i++) {
            JsonObject m = server.db.getAsJsonArray("members").get(i).getAsJsonObject();
            if (m.get("LOGIN_ID").getAsString().equals(loginId)) {
                return m;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs all tasks queued on the main looper, such as pending fragment transactions, so a
        // dialog fragment shown by a click has its Dialog and views before the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(View view) {
        // A WebView is returned as is; any other view that is not a ViewGroup has no children and
        // yields null.
        if (view instanceof WebView || !(view instanceof ViewGroup)) {
            return view instanceof WebView ? (WebView) view : null;
        }
        // Depth-first search in child order, so the first WebView found in the decor view tree
        // wins.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void cafeSignUpNeedsTheRequiredTermsAndShowsThem() {
        JoinChoiceActivity choice = Robolectric.buildActivity(JoinChoiceActivity.class, verified(JoinChoiceActivity.class, 0)).setup().get();
        // Pressed before any consent is checked, the button only raises the alert; endsWith
        // tolerates whatever text the screen puts in front of the fixed part.
        choice.findViewById(R.id.paul_signup_button).performClick();
        assertTrue(message().endsWith(" 소사이어티 이용약관 동의를 체크해 주세요."));

        choice.findViewById(R.id.paul_agree_button1).performClick();
        // The terms popup is added through the fragment manager, so it exists under tag "AGREE"
        // only after the looper runs.
        idle();
        DialogFragment terms = (DialogFragment) choice.getSupportFragmentManager().findFragmentByTag("AGREE");
        assertTrue(terms instanceof PolicyDialogFragment);
        WebView page = webView(terms.getDialog().getWindow().getDecorView());
        assertEquals("https://www.membership.example/footer/Policy.pb?fromDevice=app&agreeType=9", shadowOf(page).getLastLoadedUrl());
        // Dismissed so its window is not the latest one when the following clicks and asserts run.
        terms.dismiss();

        // The all-agree box alone satisfies the required terms; the asserts below show it also
        // sets location consent and SMS receipt to Y.
        choice.findViewById(R.id.paul_all_agree_chk).performClick();
        choice.findViewById(R.id.paul_signup_button).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it is read once
        // and kept in a local.
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(JoinTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("signUpGb", -1));
        assertEquals("Y", next.getStringExtra("agrmLoc"));
        assertEquals("Y", next.getStringExtra("SMS_RCV_YN"));
    }

    @Test
    public void maeilDoSignUpChecksForAnAccountAndSendsTheChosenConsents() {
        JoinChoiceActivity choice = Robolectric.buildActivity(JoinChoiceActivity.class, verified(JoinChoiceActivity.class, 0)).setup().get();
        // Switches to the second sign-up tab; the intent it leads to carries signUpGb 1, although
        // the screen was opened with 0.
        choice.findViewById(R.id.maildo_sign_tab_button).performClick();
        choice.findViewById(R.id.maeildo_check_all).performClick();
        choice.findViewById(R.id.maeildo_all_agree_chk).performClick();
        // Clicked after check-all, this box ends as N in gbChkStr while salvaChkStr stays Y, so
        // the toggle state passes through to JoinTwoActivity.
        choice.findViewById(R.id.check_gb).performClick();
        choice.findViewById(R.id.maeildo_signUp_button).performClick();
        // The account lookup is a network round trip, so the next activity starts only after the
        // reply; peek leaves the intent queued for the line below.
        AppHost.waitUntil(() -> shadowOf(choice).peekNextStartedActivity() != null);
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(JoinTwoActivity.class.getName(), next.getComponent().getClassName());
        // lastPacket gives the fields of the most recent packet with that ID, here proving the
        // lookup was sent with CHECK_TYPE 1.
        assertEquals("1", server.lastPacket("1070").get("CHECK_TYPE"));
        assertEquals(1, next.getIntExtra("signUpGb", -1));
        assertEquals("Y", next.getStringExtra("salvaChkStr"));
        assertEquals("N", next.getStringExtra("gbChkStr"));
        assertEquals("Y", next.getStringExtra("agrmLoc"));
    }

    @Test
    public void aMaeilDoMemberLinksTheAccountInsteadOfSigningUp() {
        JoinChoiceActivity choice = Robolectric.buildActivity(JoinChoiceActivity.class,
                verified(JoinChoiceActivity.class, 1).putExtra("custCi", "CI-LEE")).setup().get();
        choice.findViewById(R.id.maeildo_check_all).performClick();
        choice.findViewById(R.id.maeildo_all_agree_chk).performClick();
        choice.findViewById(R.id.maeildo_signUp_button).performClick();
        // The fragment appears once the reply is handled; the idle that follows lets its dialog
        // finish showing before the views are read.
        AppHost.waitUntil(() -> choice.getSupportFragmentManager().findFragmentByTag("unfy") != null);
        idle();
        DialogFragment popup = (DialogFragment) choice.getSupportFragmentManager().findFragmentByTag("unfy");
        assertEquals("Maeil Do ID : maeil01", ((TextView) popup.getDialog().findViewById(R.id.popup_text_first)).getText().toString());
        popup.getDialog().findViewById(R.id.popup_button).performClick();
        waitForMessage("Maeil Do 계정 연동이 완료되었습니다. Maeil Do 아이디로 로그인해 주세요.");
        idle();
        // Linking writes the verified CI onto the existing member row.
        assertEquals("CI-LEE", member("maeil01").get("CUST_CI").getAsString());
        assertEquals(LoginActivity.class, started(choice));
    }

    /**
     * Runs the ID check first because registration is refused until it has passed, then fills in a
     * valid password pair and e-mail. Register is left for the caller to press.
     */
    private JoinTwoActivity account(Intent intent, String id) {
        JoinTwoActivity two = Robolectric.buildActivity(JoinTwoActivity.class, intent).setup().get();
        type(two, R.id.cust_id, id);
        two.findViewById(R.id.id_check).performClick();
        waitForMessage("사용 가능한 ID입니다.");
        type(two, R.id.cust_pwd, "sky2024!");
        type(two, R.id.cust_pwd2, "sky2024!");
        type(two, R.id.cust_email, "sky@mail.example");
        return two;
    }

    @Test
    public void registersACafeMember() {
        JoinTwoActivity two = account(verified(JoinTwoActivity.class, 0).putExtra("agrmLoc", "Y"), "sky01");
        two.findViewById(R.id.cust_reg).performClick();
        AppHost.waitUntil(() -> shadowOf(two).peekNextStartedActivity() != null);
        Intent next = shadowOf(two).getNextStartedActivity();
        assertEquals(JoinThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sky01", next.getStringExtra("custId"));
        // The backend keeps the password exactly as entered, so the stored value can be compared
        // with the typed text.
        assertEquals("sky2024!", member("sky01").get("CUST_PWD").getAsString());
        // AGRM_LOC comes from the agrmLoc extra that JoinChoiceActivity would have passed.
        assertEquals("Y", member("sky01").get("AGRM_LOC").getAsString());
    }

    @Test
    public void registersAMaeilDoUnifiedMember() {
        // Extras as JoinChoiceActivity would send them for signUpGb 1, with gbChkStr N and the
        // other consents Y.
        JoinTwoActivity two = account(verified(JoinTwoActivity.class, 1).putExtra("gbChkStr", "N").putExtra("maeilChkStr", "Y")
                .putExtra("sanghaChkStr", "Y").putExtra("cryChkStr", "Y").putExtra("salvaChkStr", "Y"), "sky02");
        two.findViewById(R.id.cust_reg).performClick();
        AppHost.waitUntil(() -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(two).getNextStartedActivity().getIntExtra("signUpGb", -1));
        assertEquals("1045", server.received.get(0).get("PACKET_ID"));
        assertEquals("MD", member("sky02").get("CUST_CHN").getAsString());
        // With gbChkStr N the stored AGRM_NO7021 is N, so that consent is carried into the member
        // row.
        assertEquals("N", member("sky02").get("AGRM_NO7021").getAsString());
        // The new ID is expected at index 1 of the linked-account table, after the row already
        // there.
        assertEquals("sky02", server.db.getAsJsonArray("maeilDo").get(1).getAsJsonObject().get("MMB_ID").getAsString());
    }

    @Test
    public void checksTheAccountInputBeforeRegistering() {
        JoinTwoActivity two = Robolectric.buildActivity(JoinTwoActivity.class, verified(JoinTwoActivity.class, 0)).setup().get();
        type(two, R.id.cust_id, "hong");
        // Register without a passed ID check is refused locally, so the message is there at once
        // and no wait is needed.
        two.findViewById(R.id.cust_reg).performClick();
        assertEquals("아이디 중복 확인해 주세요.", message());
        two.findViewById(R.id.id_check).performClick();
        waitForMessage("입력한 ID를 다른 회원이 사용 중이기 때문에 사용하실 수 없습니다.\n\n다른 ID를 입력해주세요.");
        // After a failed check the password field stays disabled, which keeps the rest of the form
        // closed until an ID passes.
        assertFalse(two.findViewById(R.id.cust_pwd).isEnabled());

        two = account(verified(JoinTwoActivity.class, 0), "sky03");
        // Each row is password, confirmation, expected message: mismatched pair; "sky24!" at 6
        // characters, under the 8 minimum; "sky20245" at 8 characters but with no special
        // character.
        String[][] cases = {{"sky2024!", "sky2024?", "비밀번호가 동일하지 않습니다."}, {"sky24!", "sky24!", "비밀번호는 8자리 이상 입력해 주세요."},
            {"sky20245", "sky20245", "특수문자/영문/숫자 조합 8자 이상으로 입력해주세요."}};
        for (String[] c : cases) {
            type(two, R.id.cust_pwd, c[0]);
            type(two, R.id.cust_pwd2, c[1]);
            two.findViewById(R.id.cust_reg).performClick();
            assertEquals(c[2], message());
        }
        type(two, R.id.cust_pwd, "sky2024!");
        type(two, R.id.cust_pwd2, "sky2024!");
        type(two, R.id.cust_email, "sky");
        two.findViewById(R.id.cust_reg).performClick();
        assertEquals("이메일 형식에 맞게 입력해 주세요.", message());
        // Editing the ID after a successful check voids that check, so register asks for a new
        // duplicate check.
        type(two, R.id.cust_id, "sky04");
        two.findViewById(R.id.cust_reg).performClick();
        assertEquals("아이디 중복 확인해 주세요.", message());
    }

    @Test
    public void anIdTakenMeanwhileIsRefusedAndTheButtonWorksAgain() {
        JoinTwoActivity two = account(verified(JoinTwoActivity.class, 0), "sky05");
        // deepCopy keeps the seeded row unchanged; appending the copy under the checked ID makes
        // the server see the ID as taken between the check and registration.
        JsonObject other = server.db.getAsJsonArray("members").get(0).getAsJsonObject().deepCopy();
        other.addProperty("LOGIN_ID", "sky05");
        server.db.getAsJsonArray("members").add(other);
        two.findViewById(R.id.cust_reg).performClick();
        waitForMessage("사용중인 아이디입니다.");
        // After the server refuses, the register button must be enabled again so the user can
        // retry.
        assertTrue(two.findViewById(R.id.cust_reg).isEnabled());
    }

    @Test
    public void aRefusedUnifiedSignUpCanBeTriedAgain() {
        // Replaces the handler for packet 1041 for this test only, so the unified registration
        // answers with a failure message.
        server.packet("1041", (f, db) -> BackendServer.fail("가입할 수 없습니다."));
        JoinTwoActivity two = account(verified(JoinTwoActivity.class, 1).putExtra("gbChkStr", "N").putExtra("maeilChkStr", "Y")
                .putExtra("sanghaChkStr", "Y").putExtra("cryChkStr", "Y").putExtra("salvaChkStr", "Y"), "sky07");
        two.findViewById(R.id.cust_reg).performClick();
        waitForMessage("가입할 수 없습니다.");
        assertTrue(two.findViewById(R.id.cust_reg).isEnabled());
    }

    private JoinThreeActivity result() {
        // JoinThreeActivity works with an existing member, so a copy of the first row is stored as
        // sky01 with its own CUST_ID; the copy leaves the seeded row intact.
        JsonObject kim = server.db.getAsJsonArray("members").get(0).getAsJsonObject().deepCopy();
        kim.addProperty("CUST_ID", "C0002");
        kim.addProperty("LOGIN_ID", "sky01");
        server.db.getAsJsonArray("members").add(kim);
        return Robolectric.buildActivity(JoinThreeActivity.class,
                new Intent().putExtra("custId", "sky01").putExtra("signUpGb", 0)).setup().get();
    }

    @Test
    public void theResultCopiesTheIdRegistersARecommenderAndGoesToLogin() {
        JoinThreeActivity three = result();
        three.findViewById(R.id.id_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) three.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reading the system clipboard proves id_copy put the new login ID there.
        assertEquals("sky01", clipboard.getText().toString());

        type(three, R.id.recomm_nm, "홍길동");
        type(three, R.id.recomm_id, "hong");
        three.findViewById(R.id.recomm_id_reg).performClick();
        // The backend matches the recommender name against the ID, then stores the ID in
        // RCMD_CUST_ID below.
        waitForMessage("추천인 등록이 완료 되었습니다\n1월 3일 크라운 적립 내역을 확인해 보세요.");
        assertEquals("hong", member("sky01").get("RCMD_CUST_ID").getAsString());

        three.findViewById(R.id.cust_card_reg).performClick();
        assertEquals(LoginActivity.class, started(three));
    }

    @Test
    public void theResultFindsAShopAndRecommendsIt() {
        JoinThreeActivity three = result();
        three.findViewById(R.id.recomm_shop_sch).performClick();
        idle();
        // The shop search popup is found by its "Shop" tag once the looper has run.
        DialogFragment shops = (DialogFragment) three.getSupportFragmentManager().findFragmentByTag("Shop");
        View list = shops.requireView();
        ((EditText) list.findViewById(R.id.sch_nm)).setText("광");
        list.findViewById(R.id.shop_search).performClick();
        // Results arrive after a round trip; two child rows mean the adapter has laid out both
        // matches for the search text.
        AppHost.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.history_recycler)).getChildCount() == 2);
        assertEquals("'광'에 대해 총 2건의 검색결과가 있습니다.", ((TextView) list.findViewById(R.id.shop_result_text)).getText().toString());
        ((RecyclerView) list.findViewById(R.id.history_recycler)).getChildAt(1).findViewById(R.id.adapter_shop_choice).performClick();
        list.findViewById(R.id.shop_button).performClick();
        idle();
        assertEquals("광교점", ((TextView) three.findViewById(R.id.recomm_shop)).getText().toString());

        three.findViewById(R.id.recomm_shop_reg).performClick();
        waitForMessage("매장 추천이 완료되었습니다.");
        assertEquals("S002", member("sky01").get("RCMD_STOR_CD").getAsString());
    }

    @Test
    public void theResultRefusesAWrongRecommenderAndAMissingShop() {
        JoinThreeActivity three = result();
        // The name does not match the recommender ID, so the server refuses it.
        type(three, R.id.recomm_nm, "김철수");
        type(three, R.id.recomm_id, "hong");
        three.findViewById(R.id.recomm_id_reg).performClick();
        waitForMessage("추천인 정보가 일치하지 않습니다.");
        // With no shop chosen the check is local and the message shows at once.
        three.findViewById(R.id.recomm_shop_reg).performClick();
        assertEquals("추천 매장을 선택해 주세요.", message());
    }

    /**
     * Opens the shop popup and starts a search but does not wait for results; callers wait on the
     * list themselves.
     */
    private static View shopList(JoinThreeActivity three, String name) {
        three.findViewById(R.id.recomm_shop_sch).performClick();
        idle();
        View list = ((DialogFragment) three.getSupportFragmentManager().findFragmentByTag("Shop")).requireView();
        ((EditText) list.findViewById(R.id.sch_nm)).setText(name);
        list.findViewById(R.id.shop_search).performClick();
        return list;
    }

    @Test
    public void aSearchWithoutStoresLeavesNoEarlierStoreChosen() {
        JoinThreeActivity three = result();
        View list = shopList(three, "광");
        AppHost.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.history_recycler)).getChildCount() == 2);
        // Overridden only after the first search has filled the list, so the second search gets an
        // empty List from packet 1151.
        server.packet("1151", (f, db) -> {
            JsonObject reply = BackendServer.ok();
            reply.add("List", new JsonArray());
            return reply;
        });
        ((EditText) list.findViewById(R.id.sch_nm)).setText("없음");
        list.findViewById(R.id.shop_search).performClick();
        // Waits on the result text, since an empty result leaves no rows to count.
        AppHost.waitUntil(() -> ((TextView) list.findViewById(R.id.shop_result_text)).getText().toString().startsWith("'없음'"));
        list.findViewById(R.id.shop_button).performClick();
        assertEquals("선택된 매장이 없습니다.", message());
        // The recommended-shop field stays empty, so nothing from the first result list counts as
        // chosen.
        assertEquals("", ((TextView) three.findViewById(R.id.recomm_shop)).getText().toString());
    }

    @Test
    public void aSearchAnsweredAfterTheScreenIsRecreatedIsDropped() {
        // No extra member row is added here, because the test only exercises the search popup.
        ActivityController<JoinThreeActivity> controller = Robolectric.buildActivity(JoinThreeActivity.class,
                new Intent().putExtra("custId", "sky01").putExtra("signUpGb", 0)).setup();
        shopList(controller.get(), "광");
        // Recreation restores the popup under the same tag in the new activity, while the first
        // search may still be waiting for its reply.
        controller.recreate();
        View list = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Shop")).requireView();
        ((EditText) list.findViewById(R.id.sch_nm)).setText("광");
        list.findViewById(R.id.shop_search).performClick();
        // The only check is that a new search fills the restored list with two rows; an error from
        // the earlier reply reaching the old instance would fail the run.
        AppHost.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.history_recycler)).getChildCount() == 2);
    }
}
