/*
 * Tests StaffActivity's employee registration for the logged-in member "hong" against the AppHost
 * backend. register() picks the company, fills the number and email and presses the button.
 * Results are read from the dialog through message(), from the member record in server.db and from
 * the last "1066" packet. ok() presses the negative button, which is the one that closes these
 * dialogs, and idles so the dismissal runs.
 */
package com.dalsavik.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalsavik.membership.utils.Preferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.logIn(context);
    }

    private JsonObject hong() {
        return server.db.getAsJsonArray("members").get(0).getAsJsonObject();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Picks the company, types the numbers and presses 등록. */
    private static void register(StaffActivity activity, int company, String empNo, String email) {
        ((Spinner) activity.findViewById(R.id.emp_company_spinner)).setSelection(company);
        // Idling runs the spinner's selection callbacks before the text fields are filled and
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.emp_no_edit)).setText(empNo);
        ((EditText) activity.findViewById(R.id.email_edit)).setText(email);
        activity.findViewById(R.id.emp_reg_button).performClick();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAnEmployeeOfEitherCompany() {
        StaffActivity first = Robolectric.buildActivity(StaffActivity.class).setup().get();
        assertEquals("홍길동", ((EditText) first.findViewById(R.id.emp_name_edit)).getText().toString());
        // Company 1 is stored with EMP_GBN "10" and accepts an empty email; company 2 is stored
        // with "20" and carries the email in "1066".
        register(first, 1, "D1001", "");
        AppHost.waitUntil(() -> "등록되었습니다.".equals(message()));
        assertEquals("D1001", hong().get("EMP_NO").getAsString());
        assertEquals("10", hong().get("EMP_GBN").getAsString());
        assertEquals("D1001", Preferences.getEmpNo(context));
        ok();
        // Confirming the success dialog finishes the screen, so the second company needs a new
        // one.
        assertTrue(first.isFinishing());

        StaffActivity second = Robolectric.buildActivity(StaffActivity.class).setup().get();
        register(second, 2, "G2001", "hong@group.example");
        AppHost.waitUntil(() -> "등록되었습니다.".equals(message()));
        assertEquals("G2001", hong().get("EMP_NO").getAsString());
        assertEquals("20", hong().get("EMP_GBN").getAsString());
        assertEquals("hong@group.example", server.lastPacket("1066").get("EMAIL"));
    }

    @Test
    public void asksForEachEmptyFieldBeforeSending() {
        StaffActivity activity = Robolectric.buildActivity(StaffActivity.class).setup().get();
        // Fields are checked in order: position 0 counts as no company, then an empty number, then
        // an email that company 2 needs; none of these refusals sends "1066".
        register(activity, 0, "D1001", "");
        assertEquals("회사를 선택해 주세요.", message());
        ok();
        register(activity, 1, "", "");
        assertEquals("사원번호를 입력해 주세요.", message());
        ok();
        register(activity, 2, "G2001", "");
        assertEquals("이메일을 입력해 주세요.", message());
        assertNull(server.lastPacket("1066"));
    }

    @Test
    public void showsTheRefusalAndSendsNoEarlierEmailForTheFirstCompany() {
        StaffActivity activity = Robolectric.buildActivity(StaffActivity.class).setup().get();
        // A refused company-2 try leaves EMP_NO empty on the server.
        register(activity, 2, "G2001", "other@group.example");
        AppHost.waitUntil(() -> "임직원 정보가 일치하지 않습니다.".equals(message()));
        assertEquals("", hong().get("EMP_NO").getAsString());
        ok();

        register(activity, 1, "D1001", "");
        AppHost.waitUntil(() -> "등록되었습니다.".equals(message()));
        // The later company-1 registration on the same screen sends an empty EMAIL, not the
        // address typed for the refused try.
        assertEquals("", server.lastPacket("1066").get("EMAIL"));
    }
}
