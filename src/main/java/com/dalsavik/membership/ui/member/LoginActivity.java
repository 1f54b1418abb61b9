/*
 * Runs the sign-in screen: it checks the typed id and password, encrypts the password and posts
 * both to the membership server through the shared Volley queue. One success listener handles both
 * the login reply and the reply to the dormancy-release request, branching on the echoed PACKET_ID
 * and on resultCode. onCreate restores the saved id, and when auto-login was stored as "Y" it
 * decrypts the stored password and logs in at once. A successful login writes the returned profile
 * to Preferences, binds the push identity and restarts MainActivity as a fresh task. Reply values
 * are kept in instance fields, and the static PbsConst.MEMBER_STATUS decides what the shared alert
 * dialog's OK button does.
 */
package com.dalsavik.membership.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.popup.UnfyMmbDialogFragment;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.AES256Cipher;
import com.dalsavik.membership.utils.AntiDebugUtil;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogInterface.OnDismissListener, but onDismiss at the end of the class is empty, so
 * dismiss events are taken and ignored.
 */
public class LoginActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener {
    /**
     * Request code that onActivityResult compares against; only this code paired with RESULT_OK
     * produces a toast.
     */
    public static final int DIALOG_FRAGMENT = 1;
    /**
     * Filled from UNIQUE_ID in a login (1000) reply and handed to the push manager in
     * setFingerPushIdentify; it is null until such a reply has been parsed.
     */
    private String uniqueId;
    private TextView loginText;
    private ScrollView mainScrollView;
    /**
     * Y position of the title on the first layout pass; 0 means no baseline has been captured yet,
     * so the layout listener stores one instead of comparing.
     */
    private float saveY=0;

    /**
     * Application context set in onCreate and used for Preferences, the network check and the push
     * manager; dialogs are built on the activity itself, because AlertDialog needs an activity
     * context.
     */
    private Context mContext;
    private Button loginButton;
    private LinearLayout backgroundLinear;

    private EditText custIdEdit;
    private EditText custPwdEdit;
    private CheckBox autoLoginCheck;
    private CheckBox idSaveCheck;
    private TextView findIdButton;
    private TextView findPwdButton;
    private TextView regCustButton;

    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * One listener is shared by the background, login, find-id, find-password and register views
     * and dispatches on the clicked view's id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.background_linear) {
                keyboardHidden();
            } else if (v.getId() == R.id.login) {
                loginCheck();
            } else if (v.getId() == R.id.find_id) {
                findIDAction();
            } else if (v.getId() == R.id.find_pwd) {
                findPasswordAction();
            } else if (v.getId() == R.id.reg_cust) {
                // Sets the shared status just before opening the join screen; the other callers of
                // ciPageMove set 1 or 3 instead.
                PbsConst.MEMBER_STATUS = 12;
                ciPageMove();
            }
        }
    };


    /**
     * Read by the request's getParams when Volley sends it, not when the request is built. After
     * loginCheck, pwdStr holds the AES.encrypt output and not the typed text.
     */
    private String idStr = null;
    private String pwdStr = null;
    private String pushToken = null;
    /**
     * "Y"/"N" flags loaded from Preferences in onCreate; null or empty stored values are turned
     * into "N".
     */
    private String autoLoginSt = "N";
    private String idSaveSt = "N";

    /**
     * Response values overwritten by every reply the success listener parses; they stay as they
     * were when a key is missing and getString throws partway through.
     */
    private String custIdStr = null;
    private String loginIdStr = null;
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;
    private String custNmStr = null;
    private String unifyMmbNoStr = null;
    private String custCIStr = null;
    private String custStatStr = null;
    private String pwResetYnStr = null;
    private String mobileNumStr = null;
    private String custCntStr = null;
    private String empNoStr = null;
    private String empGbnStr = null;
    private String sexStr = null;
    private String lunarStr = null;
    private String birthStr = null;
    private String emailStr = null;
    /**
     * Agreement flags start as "N"; the login branch also turns empty values into "N" and
     * uppercases them before storing.
     */
    private String agrmLocStr = "N";
    private String agrmNo7030Str = "N";
    private String agrmNo2Str = "N";
    private String agrmNo1Str = "N";
    private String mobileKind = null;
    private String mdoUseYn = null;
    private String cashBillDiv = null;
    private String issueMobile = null;
    private String issueBusiNo = null;
    private String myAppVersion;
    private String myDeviceModel;


    private String popTitleStr = null;
    private String popTitleMsgStr = null;
    private String popOKButtonStr = null;
    private String popCancelButtonStr = null;
    /**
     * Numeric form of CUST_CI's sibling field CUST_CNT; in the "F" branch 0 opens the join screen,
     * anything above 1 opens the member picker dialog, and exactly 1 checks PW_RESET_YN.
     */
    private int custCnt = 0;


    /**
     * Reassigned on every popSystemAlertMsg call; each call builds and shows a new dialog.
     */
    AlertDialog.Builder builder = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item brings MainActivity forward; CLEAR_TOP removes any activities above it
        // when it is already in the stack.
        if (id == R.id.action_home) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only defers to the superclass.
     */
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back never just finishes this screen: CLEAR_TASK together with NEW_TASK starts
        // MainActivity as the only activity of a new task, so the login screen is not left in the
        // back stack.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
     * caught and logged, so calling this with nothing focused is harmless.
     */
    public void keyboardHidden() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Log.d("", "NullPointerException : " + e.toString());
        }
    }

    private void alertMsg(String message) {
        // A single-button message dialog whose button has no listener, so pressing it only closes
        // the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .show();
    }

    // AlertMsg
    public void popSystemAlertMsg(String Title, String popMsg, String okBtn, String noBtn) {
        // The OK action is chosen from PbsConst.MEMBER_STATUS at click time, not at build time: 9
        // runs inactiveCust, 14 runs loginSuccess, and any other value only closes the dialog.
        // noBtn must not be null because length() is called on it; callers pass "" for a
        // one-button dialog.
        builder = new AlertDialog.Builder(LoginActivity.this);


        builder.setTitle(Title);
        builder.setMessage(popMsg);

        builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Because the static is read when the button is pressed, any change to
                // MEMBER_STATUS between showing and clicking changes what happens.
                if (PbsConst.MEMBER_STATUS == 9) {
                    inactiveCust();
                } else if (PbsConst.MEMBER_STATUS == 14) {
                    loginSuccess();
                }
            }
        });

        // An empty noBtn leaves out the negative button, giving a dialog with only OK; the
        // listener added below does nothing beyond closing.
        if (noBtn.length() > 0) {
            builder.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.show();
    }

    public void loginSuccess() {
        // Push registration goes first but runs asynchronously, and its callbacks only log, so a
        // push failure never holds back the navigation below.
        setFingerPushIdentify();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK replaces the whole task, so back from MainActivity cannot
        // return to the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }


    private void setFingerPushIdentify() {
        FingerPushManager fingerPushManager = FingerPushManager.getInstance(mContext);
        // Binds the push service to uniqueId from the last login reply and passes along the notice
        // text shown on a login from another device; the outcome is only written to the log.
        fingerPushManager.setUniqueIdentity(uniqueId, true, "다른 기기에서 로그인 되었습니다. 새로운 기기로 Push 메시지가 발송됩니다. \n안전한 앱 이용을 위해 로그인 여부를 확인하세요.", new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject resultObject) {
                // onComplete
                Log.i("FingerPush", "setUniqueIdentity - onComplete code: " + code + " message: " + message);
            }

            @Override
            public void onError(String code, String message) {
                // onError
                Log.e("FingerPush", "setUniqueIdentity - onError code: " + code + " message: " + message);
            }
        });
    }


    /**
     * Opens JoinOneActivity with no extras or flags; every caller in this class sets
     * PbsConst.MEMBER_STATUS right before calling.
     */
    public void ciPageMove() {
        // 가입페이지로 이동
        Intent intent = new Intent(getApplicationContext(), JoinOneActivity.class);
        startActivity(intent);
    }


    // ==================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; when a debugger is reported the activities of this task
        // affinity are finished, the process exits, and the return keeps the rest of setup from
        // running.
        if (AntiDebugUtil.detect_isDebuggerPresent() == 1) {
            Log.e("test", "Login debugger");
            // finish app
            ActivityCompat.finishAffinity(this);
            System.exit(0);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Kept in mContext for Preferences, network checks and the push manager used by later
        // callbacks.
        mContext = getApplicationContext();

        // Toolbar
        final TextView tooltext = findViewById(R.id.toolbar_title);
        tooltext.setText("로그인");
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        // Turns on the Up arrow, which onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Must be created before the auto-login branch below, because loginCheck shows this
        // dialog.
        mLoadingAnimationDialog = new LoadingAnimationDialog(this);


        backgroundLinear = findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(mOnClickListener);


        custIdEdit = findViewById(R.id.cust_id);

        custPwdEdit = findViewById(R.id.cust_pwd);
        // The Done key on the password field hides the keyboard and starts the same login as the
        // button.
        custPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        custPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    keyboardHidden();
                    loginCheck();
                    return true;
                }
                // Other IME actions return false so the default handling still runs.
                return false;
            }
        });

        autoLoginCheck = findViewById(R.id.auto_login);
        idSaveCheck = findViewById(R.id.id_save);

        loginButton = findViewById(R.id.login);
        loginButton.setEnabled(true);
        loginButton.setOnClickListener(mOnClickListener);

        findIdButton = findViewById(R.id.find_id);
        findIdButton.setOnClickListener(mOnClickListener);

        findPwdButton = findViewById(R.id.find_pwd);
        findPwdButton.setOnClickListener(mOnClickListener);

        regCustButton = findViewById(R.id.reg_cust);
        regCustButton.setOnClickListener(mOnClickListener);

        // A missing or empty saved flag counts as "N"; only an exact "Y" ticks the box and fills
        // in the stored login id.
        idSaveSt = Preferences.getSaveIdYn(LoginActivity.this);
        if (idSaveSt == null || idSaveSt.length() <= 0) {
            idSaveSt = "N";
            idSaveCheck.setChecked(false);
        }
        if ("Y".equals(idSaveSt)) {
            idSaveCheck.setChecked(true);

            idStr = Preferences.getLoginId(mContext);
            custIdEdit.setText(idStr);
        }

        // With auto-login "Y", the stored id and encoded password are loaded, the password is
        // decoded, and loginCheck runs during onCreate. If decoding throws, pwdStr keeps the value
        // returned by getCustPwd.
        autoLoginSt = Preferences.getAutoLogin(LoginActivity.this);
        if (autoLoginSt == null || autoLoginSt.length() <= 0) {
            autoLoginSt = "N";
            autoLoginCheck.setChecked(false);
        }
        if ("Y".equals(autoLoginSt)) {
            autoLoginCheck.setChecked(true);

            idStr = Preferences.getLoginId(mContext);
            pwdStr = Preferences.getCustPwd(mContext);
            try {
                pwdStr = AES256Cipher.AES_Decode(pwdStr);
            } catch (Exception e) {

            }

            custIdEdit.setText(idStr);
            custPwdEdit.setText(pwdStr);

            // loginCheck only touches the edit fields, the network check and the loading dialog,
            // all set up above; the scroll view and title found below are not needed for it.
            loginCheck();
        }
        mainScrollView = findViewById(R.id.mainScrollView);
        loginText = findViewById(R.id.login_text);
        // Hide the title and scroll when the keyboard pushes the layout up
        loginText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The first pass records the title's Y as a baseline. Later, if the title
                        // sits higher, as when the keyboard pushes the layout up, it is hidden and
                        // the view scrolls by login_gap; otherwise it is shown and scrolled to
                        // top. Example: baseline 300, title now at 120, so 120 < 300 hides it.
                        if (saveY == 0) {
                            saveY = loginText.getY();
                        }
                        else {
                            if (loginText.getY() < saveY) {
                                loginText.setVisibility(View.INVISIBLE);
                                mainScrollView.smoothScrollTo(0, (int) getResources().getDimension(R.dimen.login_gap));
                            }
                            else {
                                loginText.setVisibility(View.VISIBLE);
                                mainScrollView.smoothScrollTo(0, 0);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only DIALOG_FRAGMENT with RESULT_OK shows a toast; any other result is left to the
        // superclass.
        if (requestCode == DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getApplicationContext(), "ok", Toast.LENGTH_LONG).show();
            }
        }

    }

    // 휴면해지 요청
    public void inactiveCust() {
        // Posts packet 1170 with the login id and the CI kept from the dormant reply. The reply
        // goes to the same success listener, whose 1170 branch calls loginCheck again on "S".
        RequestQueue requestQueue = VolleySingleton.getInstance(LoginActivity.this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.membership.example/member.do", requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // PACKET_ID selects the server operation; the reply echoes it, and the success
                // listener branches on that echo.
                params.put("PACKET_ID", "1170");
                params.put("LOGIN_ID", idStr);
                params.put("CUST_CI", custCIStr);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void loginCheck() {
        // A result of 0 from the network check stops here with an alert and sends no request.
        if (UtilNetwork.networkCheck(mContext) == 0) {
            alertMsg("네트워크를 확인해 주세요.");
        } else {
            // The id is checked before the password; an empty one shows an alert and moves focus
            // to that field, and nothing is sent.
            idStr = custIdEdit.getText().toString();
            if (idStr != null && idStr.length() > 0) {
                pwdStr = custPwdEdit.getText().toString();
                if (pwdStr != null && pwdStr.length() > 0) {
                    // The push token is read fresh on each attempt so the request carries the
                    // current one.
                    pushToken = Preferences.getPushToken(mContext);
                    // Progress
                    mLoadingAnimationDialog.show();
                    try {
                        // On an encryption failure the spinner shown above is dismissed, an alert
                        // appears and no request is queued. The field now holds the encrypted form
                        // while the EditText still holds the typed text.
                        pwdStr = AES.encrypt(pwdStr);
                    } catch (Exception e) {
                        pwdStr = null;
                        mLoadingAnimationDialog.dismissDialog();
                        alertMsg("로그인 처리 중 오류가 발생했습니다. 다시 시도해 주세요.");
                        return;
                    }
                    // Version and model are copied into fields because getParams reads them later,
                    // when Volley sends.
                    myAppVersion = Preferences.getAppVersion(mContext);
                    myDeviceModel = android.os.Build.MODEL;

                    // RequestQueue 생성
                    RequestQueue requestQueue = VolleySingleton.getInstance(LoginActivity.this).getRequestQueue();
                    // Params 넘길 변수들 입력
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.membership.example/member.do", requestSuccessListener(), errorListener()) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            // Built when Volley sends the request, so it uses the field values
                            // current at that moment.
                            Map<String, String> params = new HashMap<>();
                            params.put("PACKET_ID", "1000");			// 로그인 로직
                            params.put("LOGIN_ID", idStr);				// 로그인 ID
                            params.put("CUST_PWD", pwdStr);				// 패스워드
                            params.put("DEVICE_TOKEN", pushToken);		// PUSH_TOKEN
                            params.put("OSKIND", "1");					// OS
                            params.put("APP_VERSION", myAppVersion);		// APP_VERSION
                            params.put("DEVICE_MODEL", myDeviceModel);	// DEVICE_MODEL
                            return params;
                        }
                    };
                    // Volley delivers the reply to requestSuccessListener or errorListener on the
                    // main thread; both dismiss the loading dialog.
                    requestQueue.add(stringRequest);
                } else {
                    alertMsg("비밀번호를 입력해 주세요.");
                    custPwdEdit.requestFocus();
                }
            } else {
                alertMsg("아이디를 입력해 주세요.");
                custIdEdit.requestFocus();
            }
        }
    }


    // ==================================================
    public Response.Listener<String> requestSuccessListener() {
        // One handler serves both 1000 and 1170 replies. Order: dismiss the spinner, read
        // PACKET_ID, resultCode and resultMessage, handle "H" whatever the packet, mark "T",
        // branch on the packet, then show the message for "E" or "K".
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing first means every later path, including a parse exception, leaves no
                // spinner on screen.
                mLoadingAnimationDialog.dismissDialog();
                try {
                    // A reply that is not JSON, or that lacks any of the three keys read by
                    // getString, throws JSONException; that is only printed, and the user sees no
                    // message.
                    JSONObject jsonObject = new JSONObject(response);

                    packIdStr = jsonObject.getString("PACKET_ID");
                    rtnCdStr = jsonObject.getString("resultCode");
                    rtnMsgStr = jsonObject.getString("resultMessage");

                    // "H" is handled before the packet check. With no CI the join screen opens
                    // with status 1; otherwise status 9 makes the yes button of the dormancy
                    // dialog call inactiveCust.
                    if ("H".equals(rtnCdStr)) {
                        custCIStr = jsonObject.getString("CUST_CI");

                        // org.json's getString returns a JSON null as the text "null", which is
                        // why that literal is treated like an empty CI.
                        if (custCIStr.equals("null") || custCIStr == null || custCIStr.length() <= 0) {
                            // ci 체크
                            PbsConst.MEMBER_STATUS = 1;
                            ciPageMove();
                            return;
                        } else {
                            PbsConst.MEMBER_STATUS = 9;
                            popTitleStr = "";
                            popTitleMsgStr = "고객님께서는 1년간 로그인 이력이 없어 휴면 처리되었습니다.\n휴면해지 하시겠습니까?";
                            popOKButtonStr = "예";
                            popCancelButtonStr = "아니오";
                            popSystemAlertMsg(popTitleStr, popTitleMsgStr, popOKButtonStr, popCancelButtonStr);
                            return;
                        }
                    }
                    if ("T".equals(rtnCdStr)) {
                        // Status 15 is set before the packet branch, so the "T" dialog below is
                        // shown with 15, and its OK only closes it.
                        PbsConst.MEMBER_STATUS = 15;
                    }

                    // ==================================================
                    // POST TO 1000 PACKET_ID 로그인 로직
                    // ==================================================
                    if (packIdStr.equals("1000")) {
                        // An empty CUST_ID means the login did not resolve to a customer:
                        // auto-login is switched off so the next start does not retry, and the
                        // server's message is shown.
                        custIdStr = jsonObject.getString("CUST_ID");
                        if (custIdStr == null || custIdStr.length() <= 0) {
                            Preferences.putAutoLogin(mContext, "N");
                            alertMsg(rtnMsgStr);
                            return;
                        }
                        // Each getString here throws JSONException on a missing key, stopping the
                        // handler with the fields read so far already assigned. The three
                        // agreement flags below use optString with a default of "N" instead.
                        loginIdStr = jsonObject.getString("LOGIN_ID");
                        custNmStr = jsonObject.getString("CUST_NM");
                        unifyMmbNoStr = jsonObject.getString("UNFY_MMB_NO");
                        custCIStr = jsonObject.getString("CUST_CI");
                        custStatStr = jsonObject.getString("CUST_STAT");
                        pwResetYnStr = jsonObject.getString("PW_RESET_YN");
                        mobileNumStr = jsonObject.getString("MOBILE_NUM");
                        custCntStr = jsonObject.getString("CUST_CNT");
                        empNoStr = jsonObject.getString("EMP_NO");
                        empGbnStr = jsonObject.getString("EMP_GBN");
                        sexStr = jsonObject.getString("SEX_DIV");
                        lunarStr = jsonObject.getString("LUNAR_DIV");
                        birthStr = jsonObject.getString("BIRTH_DT");
                        emailStr = jsonObject.getString("EMAIL");
                        agrmLocStr = jsonObject.getString("AGRM_LOC");
                        agrmNo7030Str = jsonObject.optString("AGRM_NO7030", "N");
                        agrmNo2Str = jsonObject.optString("AGRM_NO2", "N");
                        agrmNo1Str = jsonObject.optString("AGRM_NO1", "N");
                        mobileKind = jsonObject.getString("MOBILE_KIND");
                        mdoUseYn = jsonObject.getString("MDO_USE_YN");
                        cashBillDiv = jsonObject.getString("CASH_BILL_DIV");
                        issueMobile = jsonObject.getString("ISSUE_MOBILE");
                        issueBusiNo = jsonObject.getString("ISSUE_BUSI_NO");
                        uniqueId = jsonObject.getString("UNIQUE_ID");

                        // CUST_STAT 상태가 휴면(8)이거나 휴면해지(9)의 경우 팝업 처리
                        if (custStatStr.equals("8") || custStatStr.equals("9")) {
                            // CI is read again for the dormant case; the same empty or "null" test
                            // decides between the join screen and the release dialog.
                            custCIStr = jsonObject.getString("CUST_CI");

                            if (custCIStr.equals("null") || custCIStr == null || custCIStr.length() <= 0) {
                                // ci 체크
                                PbsConst.MEMBER_STATUS = 1;
                                ciPageMove();
                            } else {
                                PbsConst.MEMBER_STATUS = 9;
                                popTitleStr = "";
                                popTitleMsgStr = "고객님께서는 1년간 로그인 이력이 없어 휴면 처리되었습니다.\n휴면해지 하시겠습니까?";
                                popOKButtonStr = "예";
                                popCancelButtonStr = "아니오";
                                popSystemAlertMsg(popTitleStr, popTitleMsgStr, popOKButtonStr, popCancelButtonStr);
                                return;
                            }
                            // Ends the handler after the join screen opens, so the dormant case
                            // never reaches the profile-storing code.
                            return;
                        } else {
                            // 로그인 스테이트
                            if (agrmLocStr == null || agrmLocStr.length() <= 0) {
                                agrmLocStr = "N";
                            }
                            // Empty values become "N" and every flag is uppercased, so a server
                            // "y" is stored as "Y".
                            agrmLocStr = agrmLocStr.toUpperCase();

                            if (agrmNo7030Str == null || agrmNo7030Str.length() <= 0) {
                                agrmNo7030Str = "N";
                            }
                            agrmNo7030Str = agrmNo7030Str.toUpperCase();

                            if (agrmNo2Str == null || agrmNo2Str.length() <= 0) {
                                agrmNo2Str = "N";
                            }
                            agrmNo2Str = agrmNo2Str.toUpperCase();

                            if (agrmNo1Str == null || agrmNo1Str.length() <= 0) {
                                agrmNo1Str = "N";
                            }
                            agrmNo1Str = agrmNo1Str.toUpperCase();

                            // Empty or "null" counts become "0" so parseInt has digits to read;
                            // for example "2" gives custCnt 2.
                            if (custCntStr == null || custCntStr.length() <= 0 || custCntStr.equals("null")) {
                                custCntStr = "0";
                            }
                            custCnt = Integer.parseInt(custCntStr);

                            try {
                                // If decryption throws, the values keep whatever they held at that
                                // point: the name may already be decrypted while the phone number
                                // is still the reply text.
                                custNmStr = AES.decrypt(custNmStr);
                                mobileNumStr = AES.decrypt(mobileNumStr);
                            } catch (Exception e) {
                            }


                            if ("S".equals(rtnCdStr)) {
                                // custStatInt stays 0 when CUST_STAT is empty; otherwise it is the
                                // parsed number, stored through putCustStat.
                                int custStatInt = 0;
                                if (custStatStr != null && custStatStr.length() > 0) {
                                    custStatInt = Integer.parseInt(custStatStr);
                                }

                                // All profile values are written before navigation, so screens
                                // opened by loginSuccess can read them.
                                Preferences.putLoginYn(mContext, true);
                                Preferences.putEmpNo(mContext, empNoStr);
                                Preferences.putUnfyMmbNo(mContext, unifyMmbNoStr);

                                Preferences.putCustNm(mContext, custNmStr);
                                Preferences.putPhone(mContext, mobileNumStr);
                                Preferences.putLunar(mContext, lunarStr);
                                Preferences.putSex(mContext, sexStr);
                                Preferences.putBirth(mContext, birthStr);
                                Preferences.putEmail(mContext, emailStr);
                                Preferences.putEmpGbn(mContext, empGbnStr);
                                Preferences.putCustCi(mContext, custCIStr);

                                Preferences.putCustId(mContext, custIdStr);
                                Preferences.putLoginId(mContext, loginIdStr);
                                Preferences.putAgrmLoc(mContext, agrmLocStr);
                                Preferences.putMarketing(mContext, agrmNo7030Str);
                                Preferences.putAgrmNo2(mContext, agrmNo2Str);
                                Preferences.putAgrmNo1(mContext, agrmNo1Str);
                                Preferences.putCustStat(mContext, custStatInt);
                                Preferences.putMobileKind(mContext, mobileKind);
                                Preferences.putCashBillDiv(mContext, cashBillDiv);
                                Preferences.putIssueMobile(mContext, issueMobile);
                                Preferences.putIssueBusiNo(mContext, issueBusiNo);

                                // Only auto-login reads the password back; otherwise none is kept.
                                String custPwd = custPwdEdit.getText().toString();
                                // The stored copy is AES256Cipher's encoding of the typed text,
                                // the form onCreate decodes with AES_Decode. It is not pwdStr,
                                // which holds AES.encrypt output. With auto-login off, null is
                                // stored.
                                custPwd = autoLoginCheck.isChecked() ? AES256Cipher.AES_Encode(custPwd) : null;
                                Preferences.putCustPwd(mContext, custPwd);

                                Preferences.putUniqueId(mContext, uniqueId);

                                // Only "1" or "2" give "Y" for the cash receipt flag; any other
                                // value, including empty, gives "N".
                                if (cashBillDiv.equals("1") || cashBillDiv.equals("2")) {
                                    Preferences.putCashReceipt(mContext, "Y");
                                } else {
                                    Preferences.putCashReceipt(mContext, "N");
                                }

                                // Both checkbox states are saved on every successful login and
                                // read back by the next onCreate.
                                if (autoLoginCheck.isChecked()) {
                                    Preferences.putAutoLogin(mContext, "Y");
                                } else {
                                    Preferences.putAutoLogin(mContext, "N");
                                }
                                if (idSaveCheck.isChecked()) {
                                    Preferences.putSaveIdYn(mContext, "Y");
                                } else {
                                    Preferences.putSaveIdYn(mContext, "N");
                                }

                                // "N" shows a one-button notice with status 14, so its OK calls
                                // loginSuccess; any other value goes to loginSuccess directly.
                                if ("N".equals(mdoUseYn)) {
                                    popTitleStr = "";
                                    popTitleMsgStr = "Maeil Do 통합회원 폴 바셋 이용동의 하신 고객입니다.";
                                    popOKButtonStr = "확인";
                                    popCancelButtonStr = "";
                                    PbsConst.MEMBER_STATUS = 14;
                                    popSystemAlertMsg(popTitleStr, popTitleMsgStr, popOKButtonStr, popCancelButtonStr);
                                    return;
                                } else {
                                    loginSuccess();
                                }
                            }
                            // "T" turns off auto-login and shows a one-button notice.
                            // MEMBER_STATUS is 15 from above, so OK only closes it.
                            if ("T".equals(rtnCdStr)) {
                                // 자동로그인 미상용
                                Preferences.putAutoLogin(mContext, "N");

                                popTitleStr = "";
                                popTitleMsgStr = "탈퇴 고객 입니다. 탈퇴 후 7일 이후에 재가입이 가능 합니다.";
                                popOKButtonStr = "확인";
                                popCancelButtonStr = "";
                                popSystemAlertMsg(popTitleStr, popTitleMsgStr, popOKButtonStr, popCancelButtonStr);
                                return;
                            }

                            // "X" is handled like "T": auto-login off and a notice whose OK only
                            // closes, since the status is not 9 or 14.
                            if ("X".equals(rtnCdStr)) {
                                // 자동로그인 미상용
                                Preferences.putAutoLogin(mContext, "N");

                                popTitleStr = "";
                                popTitleMsgStr = "SNS 회원은 로그인 불가 합니다.";
                                popOKButtonStr = "확인";
                                popCancelButtonStr = "";
                                popSystemAlertMsg(popTitleStr, popTitleMsgStr, popOKButtonStr, popCancelButtonStr);
                                return;
                            }
                            // "F" turns off auto-login, then routes by custCnt. With 0, or an
                            // empty CI, CUST_ID is saved and the join screen opens with status 1.
                            // Above 1, the picker dialog opens with the CI. Exactly 1 with
                            // PW_RESET_YN "Y" opens the join screen with status 3.
                            if ("F".equals(rtnCdStr)) {
                                // 자동로그인 미상용
                                Preferences.putAutoLogin(mContext, "N");

                                if (custCnt == 0 || custCIStr == null || custCIStr.length() <= 0 || custCntStr.equals("")) {
                                    PbsConst.MEMBER_STATUS = 1;
                                    Preferences.putCustId(mContext, custIdStr);
                                    ciPageMove();
                                } else if (custCnt > 1) {
                                    UnfyMmbDialogFragment dialog = new UnfyMmbDialogFragment();
                                    Bundle args = new Bundle();
                                    args.putString("custCi", custCIStr);
                                    dialog.setArguments(args);
                                    // The picker gets the CI through its arguments bundle under
                                    // "custCi" and is shown with the "UNFYMMO" tag.
                                    dialog.show(getSupportFragmentManager().beginTransaction(), "UNFYMMO");
                                } else {
                                    if (pwResetYnStr.equals("Y")) {
                                        PbsConst.MEMBER_STATUS = 3;
                                        ciPageMove();
                                    }
                                }
                            }
                        }
                    } else {
                        // READY TO 1170 PACKET_ID 휴면해지 로직
                        if (packIdStr.equals("1170")) {
                            // A successful release sets status 10 and calls loginCheck, which
                            // reads the id and password still in the fields, so the user is logged
                            // in again without retyping.
                            if ("S".equals(rtnCdStr)) {
                                PbsConst.MEMBER_STATUS = 10;
                                loginCheck();
                            } else {
                                if ("F".equals(rtnCdStr)) {
                                    // A failed release shows the server message only when it is
                                    // non-empty; otherwise control falls to the "E"/"K" check,
                                    // which does not match "F".
                                    if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                                        alertMsg(rtnMsgStr);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Reached after the packet branches when they did not return; only "E" or "K"
                    // with a non-empty message produce an alert here.
                    if ("E".equals(rtnCdStr) || "K".equals(rtnCdStr)) {
                        if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // Every listed exception, from JSON parsing or the cipher calls, is only
                    // printed; the spinner is already gone and no dialog is shown.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        // On a network or HTTP failure the spinner is dismissed and the error is passed to
        // UtilNetwork.volleyNetworkCheck for handling.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }

    public void findIDAction() {
        // The base address and path are joined into one URL and opened in WebViewActivity; the
        // fromLogin extra is set to true.
        String strUrl = String.format("%s%s", "https://www.membership.example", "/member/IdFind.pb?fromDevice=app");

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", strUrl);
        intent.putExtra("fromLogin", true);
        startActivity(intent);
    }

    public void findPasswordAction() {
        // Same as findIDAction, but with the password-finding path.
        String strUrl = String.format("%s%s", "https://www.membership.example", "/member/PwFind.pb?fromDevice=app");

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", strUrl);
        intent.putExtra("fromLogin", true);
        startActivity(intent);
    }

    /**
     * Required by DialogInterface.OnDismissListener; it does nothing when a dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
