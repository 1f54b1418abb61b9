/*
 * Drives the password-reset screen under Robolectric against a backend whose JSON db the tests
 * read and edit directly. Each test sets the member status global, then the shared reset helper
 * builds the screen with identity-check extras, types an ID and two passwords and presses reset.
 * The test then checks the dialog text, the stored member record and the screen started next.
 * Dialog helpers imported from LoginActivityTest read and answer the alerts.
 */
package com.dalsavik.membership.ui.member;

import static com.dalsavik.membership.ui.member.LoginActivityTest.message;
import static com.dalsavik.membership.ui.member.LoginActivityTest.ok;
import static com.dalsavik.membership.ui.member.LoginActivityTest.started;
import static com.dalsavik.membership.ui.member.LoginActivityTest.type;
import static com.dalsavik.membership.ui.member.LoginActivityTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.dalsavik.membership.utils.PbsConst;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PwdResetTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, so db edits such as clearing LOGIN_ID do not carry into the
        // next test.
        server = AppHost.start();
    }

    private JsonObject hong() {
        // The first members row is the member the identity extras describe; tests compare its
        // CUST_PWD and LOGIN_ID before and after a reset.
        return server.db.getAsJsonArray("members").get(0).getAsJsonObject();
    }

    /** The screen as JoinOneActivity opens it after 홍길동's identity check, with the ID and passwords typed. */
    private PwdResetActivity reset(int status, String id, String password, String again) {
        // The status is a static global the screen reads when it is set up, so it must be assigned
        // before setup(); the tests show 3 giving the password-only button label and 6 the
        // ID-and-password label.
        PbsConst.MEMBER_STATUS = status;
        PwdResetActivity reset = Robolectric.buildActivity(PwdResetActivity.class, new Intent().putExtra("custCi", "CI-HONG")
                .putExtra("custDi", "DI-HONG").putExtra("custNm", "홍길동").putExtra("custPhoneNum", "01012345678")).setup().get();
        type(reset, R.id.cust_id, id);
        type(reset, R.id.cust_pwd, password);
        type(reset, R.id.cust_pwd2, again);
        // Clicks at once, so callers see either an immediate validation dialog or a request whose
        // reply they must wait for.
        reset.findViewById(R.id.reset).performClick();
        return reset;
    }

    @Test
    public void setsANewPasswordAndGoesToLogin() {
        PwdResetActivity reset = reset(3, "hong", "new1234!", "new1234!");
        assertEquals("비밀번호 재설정", ((Button) reset.findViewById(R.id.reset)).getText().toString());
        // The success dialog appears only after the backend replies, hence waitForMessage rather
        // than message().
        waitForMessage("비밀번호 재설정이 완료되었습니다.  로그인 후 이용해 주세요.");
        assertEquals("new1234!", hong().get("CUST_PWD").getAsString());
        // Confirming the success dialog is what starts the login screen checked next.
        ok();
        assertEquals(LoginActivity.class, started(reset));
    }

    @Test
    public void setsANewIdAndPasswordForAMemberWithoutId() {
        // An empty LOGIN_ID is the member state in which status 6 lets a new ID be chosen.
        hong().addProperty("LOGIN_ID", "");
        PwdResetActivity reset = reset(6, "gildong", "new1234!", "new1234!");
        assertEquals("아이디, 비밀번호 재설정", ((Button) reset.findViewById(R.id.reset)).getText().toString());
        waitForMessage("아이디,비밀번호 재설정이 완료되었습니다.  로그인 후 이용해 주세요.");
        assertEquals("gildong", hong().get("LOGIN_ID").getAsString());
        assertEquals("new1234!", hong().get("CUST_PWD").getAsString());
    }

    @Test
    public void refusesAnotherPersonsIdAndBadPasswords() {
        PwdResetActivity reset = reset(3, "hong", "new1234!", "new1234?");
        // The mismatched confirmation is caught on the device, so message() can read the dialog
        // without waiting.
        assertEquals("비밀번호가 동일하지 않습니다.", message());
        type(reset, R.id.cust_pwd, "new12345");
        type(reset, R.id.cust_pwd2, "new12345");
        reset.findViewById(R.id.reset).performClick();
        // "new12345" has letters and digits but no special character, so the combination rule
        // refuses it.
        assertEquals("특수문자/영문/숫자 조합 8자 이상으로 입력해주세요.", message());
        // Neither refusal sends packet 1030, so both checks run before any request.
        assertNull(server.lastPacket("1030"));

        // A second screen with an ID that differs from the member's; the backend refuses it and
        // the stored password keeps its seeded value.
        reset(3, "someone", "new1234!", "new1234!");
        waitForMessage("입력하신 아이디가 본인인증 정보와 일치하지 않습니다.");
        assertEquals("pass1234!", hong().get("CUST_PWD").getAsString());
    }
}
