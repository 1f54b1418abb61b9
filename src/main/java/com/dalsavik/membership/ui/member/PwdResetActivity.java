/*
 * Lets a member whose identity data arrives in the launching Intent set a new password, or a new
 * login ID and password, and sends it to the membership server. onCreate reads the CI, DI, name
 * and phone extras and picks its wording by PbsConst.MEMBER_STATUS. The reset button runs
 * custRestAction, which checks the three fields in order and then calls pwdChangeAction or
 * loginIdSettingAction, using the same status test. Both actions post an AES-encrypted form
 * through the shared Volley queue and share requestSuccessListener and errorListener. These close
 * the loading dialog, then show either a result popup that leads to LoginActivity or an error
 * message.
 */
package com.dalsavik.membership.ui.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// 회원 비밀번호 신규 설정 Activity
public class PwdResetActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener {
    private Context mContext ;
    /**
     * Shown by both request actions and dismissed first thing in both listeners, so each finished
     * request closes it.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;

    private LinearLayout backgroundLinear;

    private TextView titleText, noticeText;
    private EditText custIdEdit, custPwdEdit;
    private EditText custPwd2Edit;
    private Button resetBtn;

    /**
     * Read again from the edit fields on every reset tap; getParams reads these fields only when
     * Volley builds the request body.
     */
    private String custIdStr = null;    // 회원 아이디
    private String custPwdStr = null;   // 회원 비밀번호
    private String custPwd2Str = null;  // 회원 비밀번호 확인

    // 회원 정보
    private String custCi = null ;
    /**
     * Both requests send the CI, but only the password-only request also sends this DI.
     */
    private String custDi = null ;
    private String custNm = null ;              // 회원 모바일 이름
    private String custPhoneNum = null ;        // 회원 모바일 번호

    /**
     * Written by the action methods just before queuing. If AES.encrypt throws, the empty catch
     * keeps the previous value, which is null on the first attempt.
     */
    private String encyCustNm = null;
    private String encyCustPwd = null;
    private String encyCustPhoneNum = null;

    private String popTitleStr = null;
    private String popTitleMsgStr = null;
    private String popButtonStr = null;

    /**
     * Hold the last parsed response, overwritten by each onResponse.
     */
    private String packIdStr = null ;
    private String rtnCdStr = null ;            // 응답코드
    private String rtnMsgStr = null ;           // 응답메세지

    /**
     * Replaced on every popSystemAlertMsg call.
     */
    AlertDialog.Builder builder = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset);
        mContext = getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        Intent intent = getIntent() ;

        // Extras the caller did not put arrive as null and are passed unchanged to AES.encrypt and
        // the request parameters.
        custCi = intent.getStringExtra("custCi");
        custDi = intent.getStringExtra("custDi");
        custNm = intent.getStringExtra("custNm");
        custPhoneNum = intent.getStringExtra("custPhoneNum");
        backgroundLinear = findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(mOnClickListener);

        titleText = findViewById(R.id.title_text);
        noticeText = findViewById(R.id.notice_text);

        custIdEdit = findViewById(R.id.cust_id);
        custPwdEdit = findViewById(R.id.cust_pwd);
        custPwd2Edit = findViewById(R.id.cust_pwd2);

        resetBtn = findViewById(R.id.reset);
        resetBtn.setEnabled(true);
        resetBtn.setOnClickListener(mOnClickListener);

        String titleText01 = "" ;
        String noticeText01 = "" ;

        // Status 6 selects the ID-and-password wording; custRestAction repeats the same test to
        // pick the request, so the button label and the request sent always agree.
        if ( PbsConst.MEMBER_STATUS == 6) {
            resetBtn.setText("아이디, 비밀번호 재설정");

            titleText01 = "고객님은 Maeil Do! 에서 '폴 바셋 3자 정보제공 설정 동의 해제’ 하신 회원입니다.\nMaeil Do ID로 폴 바셋 이용이 불가합니다." ;
            noticeText01 = "Paul Bassett에서 사용하실 아이디, 비밀번호를 재설정 하셔야 합니다." ;
        } else {
            resetBtn.setText("비밀번호 재설정");

            titleText01 = "새로운 비밀번호를 입력해 주세요." ;
            noticeText01 = "Maeil Do 통합 멤버십 연동 고객은 Maeil Do 통합 멤버십 비밀번호도 재설정 됩니다." ;
        }

        Spannable titleTextBold = StringUtil.setMaeilDoTextColor(new SpannableString(titleText01));
        titleText.setText(titleTextBold);

        Spannable noticeTextBold = StringUtil.setMaeilDoTextColor(new SpannableString(noticeText01));
        // The notice gets a second styling pass on top of the already coloured spannable; the
        // title gets only the colour pass.
        noticeTextBold = StringUtil.setPaulBassettBold(noticeTextBold);
        noticeText.setText(noticeTextBold);
    }

    // 뒤로가기 이벤트 처리
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // 뒤로가기 이벤트 처리
    @Override
    public void onBackPressed() {
        // Clearing the task and starting a new one makes LoginActivity the only activity left.
        // super.onBackPressed is not called, so this screen is not simply popped.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shared by the background layout and the reset button and dispatched by view id; tapping the
     * background hides the keyboard.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.background_linear) {
                keyboardHidden();
            } else if (v.getId() == R.id.reset) {
                custRestAction();
            }
        }
    };

    public void keyboardShow(){
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Called right after a requestFocus in the checks, so the keyboard opens on the field that
        // failed.
        mgr.showSoftInput(getCurrentFocus(), 0);
    }

    public void keyboardHidden(){
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
    }

    public void onDismiss(DialogInterface dialog) {
        // Does the same navigation as onBackPressed.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void alertMsg(String result) {
        // Has a single OK button that only closes the dialog, so the user stays on the form to
        // correct input.
        new AlertDialog.Builder(PwdResetActivity.this)
                .setMessage(result)
                .setNegativeButton("OK",null).show();
    }

    public void popSystemAlertMsg (String title,String message, String okBtnStr) {
        builder = new AlertDialog.Builder(PwdResetActivity.this); // AlertDialog.Builder 클래스를 사용해서
        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton(okBtnStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // CLEAR_TOP without NEW_TASK: if a LoginActivity is already in the back stack, the
                // activities above it are finished and it is reused.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // 팝업창을 보여줍니다.
        builder.show();
    }

    // 회원 아이디 비밀번호 재설정
    public void custRestAction() {
        // 회원 아이디 입력 여부 체크
        custIdStr = custIdEdit.getText().toString();
        // Checks run in order: ID, password, confirmation, match, length, pattern. The first
        // failure shows an alert, focuses its field and returns, so no request is sent.
        if ( custIdStr == null || custIdStr.length() <= 0) {
            alertMsg("아이디를 입력해 주세요.");
            custIdEdit.requestFocus();
            keyboardShow();
            return;
        }

        // 회원 비밀번호 입력 여부 체크
        custPwdStr = custPwdEdit.getText().toString();
        if ( custPwdStr == null || custPwdStr.length() <= 0) {
            alertMsg("비밀번호를 입력해 주세요.");
            custPwdEdit.requestFocus();
            keyboardShow();
            return;
        }

        // 회원 비밀번호 확인 입력 여부 체크
        custPwd2Str = custPwd2Edit.getText().toString();
        if ( custPwd2Str == null || custPwd2Str.length() <= 0) {
            alertMsg("비밀번호 확인을 입력해 주세요.");
            custPwd2Edit.requestFocus();
            keyboardShow();
            return;
        }

        // 신규 비밀번호 일치 체크 로직
        if (custPwdStr.equals(custPwd2Str) == false ) {
            // On a mismatch both password fields are emptied, so the user retypes the pair from
            // the first field.
            alertMsg("비밀번호가 동일하지 않습니다.");
            custPwdEdit.setText("");
            custPwd2Edit.setText("");
            custPwdEdit.requestFocus();
            keyboardShow();
            return;
        }

        // 신규 비밀번호 길이 체크 로직
        if ( custPwdStr.length() < 8) {
            alertMsg("비밀번호는 8자리 이상 입력해 주세요. ");
            custPwdEdit.requestFocus();
            keyboardShow();
            return ;
        }

        // 신규 비밀번호 영문/숫자와 특수문자 조합 체크 로직
        Pattern p = Pattern.compile("([a-zA-Z0-9].*[!,@,#,$,%,^,&,*,?,_,~])|([!,@,#,$,%,^,&,*,?,_,~].*[a-zA-Z0-9])");
        Matcher m = p.matcher(custPwdStr);

        if ( m.find() == false) {
            alertMsg("특수문자/영문/숫자 조합 8자 이상으로 입력해주세요.");
            custPwdEdit.requestFocus();
            keyboardShow();
            return ;
        }

        // Only input that passed every check reaches this call.
        if ( PbsConst.MEMBER_STATUS == 6) {
            loginIdSettingAction();

        } else {
            pwdChangeAction();
        }
    }

    // 회원 비밀번호 재설정 Action 처리
    public void pwdChangeAction() {
        try {
            encyCustNm = AES.encrypt(custNm);
            // The password, name and phone number are encrypted, while the login ID, CI and DI are
            // sent as plain text.
            encyCustPwd = AES.encrypt(custPwdStr);
            encyCustPhoneNum = AES.encrypt(custPhoneNum);

        } catch (Exception e) {
        }

        mLoadingAnimationDialog.show();

        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // The anonymous subclass supplies the form fields; the server echoes PACKET_ID back, and
        // that value drives the success handling.
        StringRequest resetRequest = new StringRequest(Request.Method.POST, "https://app.coffee-membership.example/member.do", requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("PACKET_ID", "1030");

                paramMap.put("CUST_NM",encyCustNm);
                paramMap.put("MOBILE_NUM",encyCustPhoneNum);
                paramMap.put("LOGIN_ID",custIdStr);
                paramMap.put("CUST_PWD",encyCustPwd);
                paramMap.put("CUST_CI",custCi);
                paramMap.put("CUST_DI",custDi);

                return paramMap;
            }
        };
        requestQueue.add(resetRequest);
    }

    // 회원 아이디, 비밀번호 재설정 Action 처리
    public void loginIdSettingAction() {
        try {
            encyCustNm = AES.encrypt(custNm);
            encyCustPwd = AES.encrypt(custPwdStr);
            encyCustPhoneNum = AES.encrypt(custPhoneNum);

        } catch (Exception e) {
        }

        mLoadingAnimationDialog.show();

        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        StringRequest resetRequest = new StringRequest(Request.Method.POST, "https://app.coffee-membership.example/member.do", requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<String, String>();
                // This body has no CUST_DI, unlike the password-only request.
                paramMap.put("PACKET_ID", "1013");

                paramMap.put("LOGIN_ID",custIdStr);
                paramMap.put("CUST_PWD",encyCustPwd);
                paramMap.put("CUST_NM",encyCustNm);
                paramMap.put("MOBILE_NUM",encyCustPhoneNum);
                paramMap.put("CUST_CI",custCi);

                return paramMap;
            }
        };
        requestQueue.add(resetRequest);
    }

    /**
     * Returns a fresh listener for each request; both actions use it and tell their results apart
     * by the echoed PACKET_ID, not by which action ran.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the JSON is
                // malformed.
                mLoadingAnimationDialog.dismissDialog();

                try {
                    // getString throws JSONException when any of the three keys is missing. The
                    // catch below only logs it, so the user sees no message.
                    JSONObject resObj = new JSONObject(response);
                    packIdStr = resObj.getString("PACKET_ID");
                    rtnCdStr = resObj.getString("resultCode");
                    rtnMsgStr = resObj.getString("resultMessage");

                    // "S" shows the success popup, whose button leads to LoginActivity. "F" shows
                    // the server message only when it is non-empty; otherwise control falls
                    // through and nothing is shown.
                    if ( packIdStr.equals("1030") ) {
                        if ( "S".equals(rtnCdStr) ) {
                            popTitleStr = "비밀번호 재설정";
                            popTitleMsgStr = "비밀번호 재설정이 완료되었습니다.  로그인 후 이용해 주세요.";
                            popButtonStr = "확인";

                            popSystemAlertMsg(popTitleStr,popTitleMsgStr,popButtonStr);
                        } else if ( "F".equals(rtnCdStr) ) {
                            if ( rtnMsgStr != null && rtnMsgStr.length() > 0) {
                                alertMsg(rtnMsgStr);
                                return;
                            }
                        }
                    } else if ( packIdStr.equals("1013") ) {
                        if ( "S".equals(rtnCdStr) ) {
                            popTitleStr = "아이디,비밀번호 재설정";
                            popTitleMsgStr = "아이디,비밀번호 재설정이 완료되었습니다.  로그인 후 이용해 주세요.";
                            popButtonStr = "확인";

                            popSystemAlertMsg(popTitleStr,popTitleMsgStr,popButtonStr);
                        } else if ( "F".equals(rtnCdStr) ) {
                            if ( rtnMsgStr != null && rtnMsgStr.length() > 0) {
                                alertMsg(rtnMsgStr);
                                return;
                            }
                        }
                    }

                    // Reached for either packet id when the code was not "S" and not an "F" with a
                    // message; "E" with a non-empty message is shown the same way.
                    if ( "E".equals(rtnCdStr)) {
                        if ( rtnMsgStr != null && rtnMsgStr.length() > 0 ) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                // After closing the loading dialog, network and HTTP failures are handed to
                // UtilNetwork, and the form stays as typed.
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }
}
