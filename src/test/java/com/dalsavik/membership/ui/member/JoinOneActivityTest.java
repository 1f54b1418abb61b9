/*
 * Tests JoinOneActivity's phone identity check for each flow chosen by PbsConst.MEMBER_STATUS,
 * against the AppHost backend. send() agrees to all terms, types name, birth and phone, picks male
 * and SKT and requests a code. verify() sets the status, builds a new screen, waits for the sent
 * message, enters the latest code stored in server.db "otp" and confirms it. Dialog and start
 * helpers come from LoginActivityTest. Because the status is a static field set before the screen
 * is built, setUp resets it to 0.
 */
package com.dalsavik.membership.ui.member;

import static com.dalsavik.membership.ui.member.LoginActivityTest.message;
import static com.dalsavik.membership.ui.member.LoginActivityTest.ok;
import static com.dalsavik.membership.ui.member.LoginActivityTest.started;
import static com.dalsavik.membership.ui.member.LoginActivityTest.type;
import static com.dalsavik.membership.ui.member.LoginActivityTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.util.Map;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JoinOneActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Reset so a test that sets no status starts from 0 and not from a value another test
        // left.
        PbsConst.MEMBER_STATUS = 0;
    }

    private JsonObject hong() {
        return server.db.getAsJsonArray("members").get(0).getAsJsonObject();
    }

    /** Agrees, fills the person in and asks for a code. */
    private JoinOneActivity send(JoinOneActivity join, String name, String birth, String phone) {
        join.findViewById(R.id.all_agree_chk).performClick();
        type(join, R.id.cust_name, name);
        type(join, R.id.cust_birth, birth);
        type(join, R.id.cust_phone, phone);
        join.findViewById(R.id.cust_male).performClick();
        join.findViewById(R.id.skt).performClick();
        join.findViewById(R.id.phone_send).performClick();
        return join;
    }

    /** Sends a code to the person for the flow in MEMBER_STATUS and enters the code the phone got. */
    private JoinOneActivity verify(int status, String name, String birth, String phone) {
        PbsConst.MEMBER_STATUS = status;
        JoinOneActivity join = send(Robolectric.buildActivity(JoinOneActivity.class).setup().get(), name, birth, phone);
        waitForMessage("인증번호가 전송되었습니다.");
        JsonArray otp = server.db.getAsJsonArray("otp");
        // The last entry is the newest code, so after a resend the code entered is the one that
        // counts.
        type(join, R.id.confirm_number, otp.get(otp.size() - 1).getAsJsonObject().get("OTP_NO").getAsString());
        join.findViewById(R.id.cust_confirm).performClick();
        return join;
    }

    @Test
    public void signUpChecksThePhoneAndGoesOnToTheChoice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reg_cust).performClick();
        assertEquals(JoinOneActivity.class, started(login));

        JoinOneActivity join = verify(12, "김하늘", "19950505", "01055556666");
        waitForMessage("본인인증이 정상적으로 완료되었습니다.");
        ok();
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(JoinChoiceActivity.class.getName(), next.getComponent().getClassName());
        // The CI comes from the server's record; SKT is passed as "01" and male as "M".
        assertEquals("CI-KIM", next.getStringExtra("custCi"));
        assertEquals("01", next.getStringExtra("custPhoneAgency"));
        assertEquals("M", next.getStringExtra("custJumin"));
        // The first request to /phone_normal2.jsp sends an empty KIND in this flow and AGREE4 "Y"
        // from the all-agree box.
        Map<String, String> sent = server.received.stream().filter(r -> r.get("_path").equals("/phone_normal2.jsp")).findFirst().get();
        assertEquals("", sent.get("KIND"));
        assertEquals("Y", sent.get("AGREE4"));
    }

    @Test
    public void passwordResetGoesOnWithTheVerifiedIdentity() {
        JoinOneActivity join = verify(3, "홍길동", "19900101", "01012345678");
        waitForMessage("본인인증이 정상적으로 완료되었습니다.\n새로운 비밀번호로 재설정 하셔야 합니다.");
        ok();
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(PwdResetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CI-HONG", next.getStringExtra("custCi"));
    }

    @Test
    public void reVerifyingStoresTheNewCiOnTheMember() {
        // CUST_CI is cleared and the customer id set to C0001, so re-verifying must write the CI
        // back to the record before the screen moves on to login.
        hong().addProperty("CUST_CI", "");
        Preferences.putCustId(RuntimeEnvironment.getApplication(), "C0001");
        JoinOneActivity join = verify(1, "홍길동", "19900101", "01012345678");
        waitForMessage("본인인증이 정상적으로 완료 되었습니다.");
        assertEquals("CI-HONG", hong().get("CUST_CI").getAsString());
        ok();
        assertEquals(LoginActivity.class, started(join));
    }

    @Test
    public void findingTheIdSendsItByTextOrAsksForANewOne() {
        JoinOneActivity join = verify(6, "홍길동", "19900101", "01012345678");
        waitForMessage("본인인증이 정상적으로 완료 되었습니다.\n\n회원님의 아이디는 회원정보에 등록된 휴대폰 번호로 전송 되었습니다.");
        // The first sms entry carries the member's login id as its text.
        assertEquals("아이디: hong", server.db.getAsJsonArray("sms").get(0).getAsJsonObject().get("TEXT").getAsString());

        // With no login id there is nothing to send, so the screen starts PwdResetActivity
        // instead; peek waits without consuming the intent, leaving it for started().
        hong().addProperty("LOGIN_ID", "");
        JoinOneActivity again = verify(6, "홍길동", "19900101", "01012345678");
        AppHost.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(PwdResetActivity.class, started(again));
    }

    @Test
    public void showsTheTermsOfTheChosenCarrier() {
        JoinOneActivity join = Robolectric.buildActivity(JoinOneActivity.class).setup().get();
        join.findViewById(R.id.agree_button1).performClick();
        // The terms button asks for a carrier first; once KT is chosen, the web view loads the KT
        // terms page and the close button hides the layout.
        assertEquals("이용중인 통신사를 선택해 주세요", message());
        join.findViewById(R.id.kt).performClick();
        join.findViewById(R.id.agree_button1).performClick();
        assertEquals(View.VISIBLE, join.findViewById(R.id.termsLayout).getVisibility());
        assertEquals("https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_info_kt.jsp",
                shadowOf((WebView) join.findViewById(R.id.termsWebView)).getLastLoadedUrl());
        join.findViewById(R.id.termsClose).performClick();
        assertEquals(View.GONE, join.findViewById(R.id.termsLayout).getVisibility());
    }

    @Test
    public void refusesWithoutConsentAMemberSigningUpAndAWrongCode() {
        PbsConst.MEMBER_STATUS = 12;
        JoinOneActivity join = Robolectric.buildActivity(JoinOneActivity.class).setup().get();
        join.findViewById(R.id.phone_send).performClick();
        // Without consent no code is requested.
        assertEquals("약관에 동의해야 휴대폰 본인인증이 가능합니다.", message());

        send(join, "홍길동", "19900101", "01012345678");
        // An existing member's details are refused in status 12; the same screen then sends with
        // new details, a second press resends, a wrong code is refused, and nothing is started.
        waitForMessage("이미 회원으로 가입되어 있습니다.\n로그인 또는 분실하신 경우 아이디/비밀번호 찾기를 이용해 주세요.");

        type(join, R.id.cust_name, "김하늘");
        type(join, R.id.cust_birth, "19950505");
        type(join, R.id.cust_phone, "01055556666");
        join.findViewById(R.id.phone_send).performClick();
        waitForMessage("인증번호가 전송되었습니다.");
        join.findViewById(R.id.phone_send).performClick();
        waitForMessage("인증번호가 재전송되었습니다.");
        type(join, R.id.confirm_number, "000000x");
        join.findViewById(R.id.cust_confirm).performClick();
        waitForMessage("인증번호가 일치하지 않습니다.");
        assertNull(started(join));
    }

    @Test
    public void theBudgetCarrierBoxStaysClearUntilACarrierIsChosen() {
        JoinOneActivity join = Robolectric.buildActivity(JoinOneActivity.class).setup().get();
        join.findViewById(R.id.frugal_chk).performClick();
        assertEquals("이용중인 알뜰폰 통신사를 함께 선택해 주세요.", message());
        // The budget-carrier box is cleared again when no carrier is chosen.
        assertFalse(((CheckBox) join.findViewById(R.id.frugal_chk)).isChecked());
    }
}
