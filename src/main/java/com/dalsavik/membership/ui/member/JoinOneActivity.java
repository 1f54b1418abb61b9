/*
 * Runs a phone identity-verification screen. The user accepts four terms and enters name, 8-digit
 * birth date, gender, local or foreign status, carrier and phone number, and certNumSendAction
 * posts these to the /phone_normal2.jsp step; when that step succeeds it returns a transaction
 * number and the code field appears. confirmUserPhone posts that transaction number, the phone
 * number and the typed code to /phone_normal3.jsp, whose success returns CI and DI values. What
 * follows depends on the global PbsConst.MEMBER_STATUS: 12 leads through a dialog to
 * JoinChoiceActivity and 3 to PwdResetActivity, while 6 and 1 first post an encrypted member.do
 * request. All requests share one Volley queue and one success listener, which picks its branch
 * from the hrsStep field that each request sets before it is queued.
 */
package com.dalsavik.membership.ui.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.ui.widget.ButtonTwo;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// KCB 본인인증 서비스 1 단계
public class JoinOneActivity extends TimeCheckActivity {
	/**
	 * Application context, used only for the Preferences reads in certNumSendAction and ciUpdate.
	 */
	private Context mContext;
	/**
	 * Shown only by findId and ciUpdate, and dismissed first thing in both the success and the
	 * error listener.
	 */
	private LoadingAnimationDialog mLoadingAnimationDialog;
	/**
	 * Replaced by a new builder on every popSystemAlertMsg call.
	 */
	AlertDialog.Builder builder;

	private LinearLayout signupImageLinear;
	private LinearLayout backgroundLinear;
	private LinearLayout agreeButton1, agreeButton2, agreeButton3, agreeButton4;
	private ImageButton agreeButton5;

	private TextView titleText;
	private EditText confirmNumberEdit;
	private TextView notiText;

	private ImageView agreenChk1, agreenChk2, agreenChk3, agreenChk4;
	private CheckBox allAgreeChk, frugalChk;
	private EditText custNameEdit, custPhoneEdit, custBirthEdit;
	private Button custMaleBtn, custFemaleBtn;
	private Button sktBtn, ktBtn, lgtBtn;
	private Button custLocalBtn, custForeignerBtn;
	private Button phoneSend;
	private ButtonTwo custConfirmButton;

	private String custId = null;
	private String custNm = null;
	private String custBirth = null;
	/**
	 * Holds "M" or "F", taken from gender just before a send, and goes out as SEX_CD and on to
	 * JoinChoiceActivity.
	 */
	private String custJumin = null;
	private String custPhoneNum = null;
	private String custConfirmNum = null;
	/**
	 * 0 means no carrier is chosen; the three carrier buttons set 10, 20 or 30, and agreePopUp,
	 * certNumSendAction and the frugal checkbox all test for 0.
	 */
	private int phoneAgency = 0;
	/**
	 * Two-digit carrier code sent as TEL_COM_CD: "01" to "03" for agencies 10, 20 and 30, or "04"
	 * to "06" when frugalYn is set, e.g. agency 20 plus frugal gives "05".
	 */
	private String custPhoneAgency = null;
	private String reqCausCd = null;
	/**
	 * Acts as the gate for both certNumSendAction and confirmUserPhone; it is set only through
	 * agreeAllCheck and subAgreeCheck.
	 */
	private Boolean allChk = false;
	private Boolean agree1Chk = false;
	private Boolean agree2Chk = false;
	private Boolean agree3Chk = false;
	private Boolean agree4Chk = false;
	/**
	 * Changes only when a carrier is already chosen, and is read at send time to shift the carrier
	 * code.
	 */
	private Boolean frugalYn = false;
	/**
	 * Names the step of the last request queued. requestSuccessListener compares it with
	 * "/phone_normal2.jsp", "/phone_normal3.jsp" and "000" to decide how to read a response, so it
	 * must be set before each request is added.
	 */
	private String hrsStep = null;
	/**
	 * Starts empty and is replaced by TX_SEQ_NO from a successful send; confirmUserPhone posts it
	 * back as TX_SEQ_NO.
	 */
	private String svcTxSeqno = "";
	private String smsReSndYn = "N";
	private String kind = null;

	/**
	 * Count of sends that returned a non-empty TX_SEQ_NO, used only to pick between the sent and
	 * resent wording.
	 */
	private int kcbCnt = 0;
	private int signUpGb = 0;
	private int menuGb = 0;
	/**
	 * -1 until a gender button is pressed (1 male, 0 female); certNumSendAction refuses to send
	 * while it is -1.
	 */
	private int gender = -1;
	/**
	 * custCi and custDi stay null until /phone_normal3.jsp succeeds, and are then passed to
	 * findId, ciUpdate and the next activities.
	 */
	private String custCi = null;
	private String custDi = null;
	private String encyCustNm = null;
	private String encyCustPhoneNum = null;

	/**
	 * "1" for local and "2" for foreign; getParams maps "1" to NTV_FRNR_CD "L" and anything else
	 * to "F".
	 */
	private String nation = "1";

	/**
	 * Text of the last popSystemAlertMsg dialog, assigned just before each call.
	 */
	private String popTitleStr = null;
	private String popTitleMsgStr = null;
	private String popButtonStr = null;

	// body readonly
	private RelativeLayout termsLayout;

	private WebView termsWebView;
	private TextView termsTitleView;

	/**
	 * Fields of the last member.do response: PACKET_ID tells the findId reply ("1012") from the
	 * ciUpdate reply ("1046").
	 */
	private String packIdStr = null;
	private String rtnCdStr = null;
	private String rtnMsgStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_join_one_change);

		mContext = getApplicationContext();

		// load toolbar
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");

		mLoadingAnimationDialog = new LoadingAnimationDialog(this);

		Intent intent = getIntent();
		// Both extras default to 0 and are forwarded unchanged by signUpPageMove.
		signUpGb = intent.getIntExtra("signUpGb", 0);
		menuGb = intent.getIntExtra("menuGb", 0);
		// signUpGb 1 forces the signup status 12. Any other value keeps whatever
		// PbsConst.MEMBER_STATUS already held, and that global then drives the title, the request
		// KIND and the post-verification route.
		if (signUpGb == 1) {
			PbsConst.MEMBER_STATUS = 12;
		}

		backgroundLinear = findViewById(R.id.background_linear);
		backgroundLinear.setOnClickListener(mOnClickListener);

		signupImageLinear = findViewById(R.id.signup_image_linear);

		titleText = findViewById(R.id.title_text);
		notiText = findViewById(R.id.noti_text);

		// 전체동의 체크박스
		allAgreeChk = findViewById(R.id.all_agree_chk);
		allAgreeChk.setOnClickListener(mOnCheckListener);

		agreenChk1 = findViewById(R.id.agreen_chk1);
		agreenChk2 = findViewById(R.id.agreen_chk2);
		agreenChk3 = findViewById(R.id.agreen_chk3);
		agreenChk4 = findViewById(R.id.agreen_chk4);

		agreeButton1 = findViewById(R.id.agree_button1);
		agreeButton1.setOnClickListener(mOnCheckListener);
		agreeButton2 = findViewById(R.id.agree_button2);
		agreeButton2.setOnClickListener(mOnCheckListener);
		agreeButton3 = findViewById(R.id.agree_button3);
		agreeButton3.setOnClickListener(mOnCheckListener);
		agreeButton4 = findViewById(R.id.agree_button4);
		agreeButton4.setOnClickListener(mOnCheckListener);

		frugalChk = findViewById(R.id.frugal_chk);
		frugalChk.setOnClickListener(mOnCheckListener);

		custPhoneEdit = findViewById(R.id.cust_phone);
		custNameEdit = findViewById(R.id.cust_name);
		custBirthEdit = findViewById(R.id.cust_birth);
		// Moves focus to the phone field once the birth field holds exactly 8 characters, e.g.
		// after the last digit of "19900101" is typed.
		custBirthEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.equals("") && (s.length() == 8)) {
					// Posted to the phone field's queue so that the focus change and the keyboard
					// request run after this text-change callback returns.
					custPhoneEdit.post(new Runnable() {
						@Override
						public void run() {
							custPhoneEdit.setFocusableInTouchMode(true);
							custPhoneEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(custPhoneEdit, 0);
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		confirmNumberEdit = findViewById(R.id.confirm_number);
		// Stays hidden until a send succeeds with a TX_SEQ_NO, so the Done action below can only
		// fire after a code has been requested.
		confirmNumberEdit.setVisibility(View.GONE);
		confirmNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	      @Override
	      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        // Done on the soft keyboard starts the same check as the confirm button.
	        if (actionId == EditorInfo.IME_ACTION_DONE) {
	          confirmUserPhone();
	          return true;
	        }
	        return false;
	      }
	    });

		custMaleBtn = findViewById(R.id.cust_male);
		custMaleBtn.setOnClickListener(mOnClickListener);
		custFemaleBtn = findViewById(R.id.cust_female);
		custFemaleBtn.setOnClickListener(mOnClickListener);

		sktBtn = findViewById(R.id.skt);
		sktBtn.setOnClickListener(mOnClickListener);
		ktBtn = findViewById(R.id.kt);
		ktBtn.setOnClickListener(mOnClickListener);
		lgtBtn = findViewById(R.id.lgt);
		lgtBtn.setOnClickListener(mOnClickListener);

		phoneSend = findViewById(R.id.phone_send);
		phoneSend.setOnClickListener(mOnClickListener);

		custConfirmButton = findViewById(R.id.cust_confirm);
		custConfirmButton.setOnClickListener(mOnClickListener);
		custConfirmButton.setCornerRadiusZero();
		// Enabled by the success listener once a transaction number arrives.
		custConfirmButton.setEnabled(false);

		// 이쪽에서 로그인 회원/휴대폰 본인인증 화면 구성
		TextView toolbarTitle = findViewById(R.id.toolbar_title);
		// Reads the status after the signUpGb override above, so signup entries always get the
		// signup titles.
		if (PbsConst.MEMBER_STATUS == 12) { // 회원가입 시 본인인증
			titleText.setText("본인인증");
			toolbarTitle.setText("회원가입");
		} else { // 미로그인 상태에서의 휴대폰 본인인증
			signupImageLinear.setVisibility(View.INVISIBLE);
			titleText.setText("휴대폰 본인 인증");
			toolbarTitle.setText("로그인");
		}

		// 내/외국인 여부
		custLocalBtn = findViewById(R.id.cust_local);
		custLocalBtn.setOnClickListener(mOnClickListener);
		custLocalBtn.setSelected(true);
		// Local is the default, matching the button selected just above.
		nation = "1";

		custForeignerBtn = findViewById(R.id.cust_foreigner);
		custForeignerBtn.setOnClickListener(mOnClickListener);
		custForeignerBtn.setSelected(false);

		termsCloseButton = findViewById(R.id.termsClose);
		termsCloseButton.setEnabled(true);
		termsLayout = findViewById(R.id.termsLayout);

		termsWebView = findViewById(R.id.termsWebView);
		termsWebView.setWebViewClient(new WebViewClient() {
			// webview load finish callback
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Reveals the web view 50 ms after its page finishes. clickTermsClose hides it
				// again, so a later document appears only after its own page has loaded.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						termsWebView.setVisibility(View.VISIBLE);
					}
				}, 50);
			}
		});

		termsTitleView = findViewById(R.id.termsTitleView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.action_home) {
			// Falls through to the super call after starting MainActivity, so this item's return
			// value comes from the superclass.
			Intent main = new Intent(JoinOneActivity.this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
		} else if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void keyboardShow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getCurrentFocus may be null; unlike keyboardHidden, this method has no guard.
		imm.showSoftInput(getCurrentFocus(), 0);
	}

	public void keyboardHidden() {
		// getCurrentFocus returns null when nothing holds focus, and the resulting
		// NullPointerException is only logged.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
			Log.d("", "NullPointerException : " + e.toString());
		}
	}

	// 알림창 출력
	private void alertMsg(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNegativeButton("OK", null).show();
	}

	/**
	 * CLEAR_TOP returns to an existing LoginActivity in the back stack and drops the activities
	 * above it.
	 */
	public void loginPageMove() {
		Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
	}

	public void mainMove() {
		Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TASK together with NEW_TASK makes MainActivity the root of a fresh task.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainIntent);
	}

	public void pwdResetMove() {
		Intent pwdResetIntent = new Intent(getApplicationContext(), PwdResetActivity.class);
		pwdResetIntent.putExtra("custCi", this.custCi);
		pwdResetIntent.putExtra("custDi", this.custDi);
		pwdResetIntent.putExtra("custNm", this.custNm);
		pwdResetIntent.putExtra("custPhoneNum", this.custPhoneNum);
		startActivity(pwdResetIntent);
	}

	/**
	 * Carries every verified value that JoinChoiceActivity reads, including the nation code and
	 * the two entry flags.
	 */
	public void signUpPageMove() {
		Intent signupIntent = new Intent(getApplicationContext(), JoinChoiceActivity.class);
		signupIntent.putExtra("custCi", this.custCi);
		signupIntent.putExtra("custDi", this.custDi);
		signupIntent.putExtra("custNm", this.custNm);
		signupIntent.putExtra("custBirth", this.custBirth);
		signupIntent.putExtra("custPhoneNum", this.custPhoneNum);
		signupIntent.putExtra("custPhoneAgency", this.custPhoneAgency);
		signupIntent.putExtra("custJumin", this.custJumin);
		signupIntent.putExtra("custNation", this.nation);
		signupIntent.putExtra("signUpGb", signUpGb);
		signupIntent.putExtra("menuGb", menuGb);
		startActivity(signupIntent);
	}

	/**
	 * The button's action is chosen from MEMBER_STATUS when it is pressed: 6 and 1 go to login, 12
	 * to JoinChoiceActivity and 3 to PwdResetActivity; other statuses only close the dialog.
	 */
	public void popSystemAlertMsg(String title, String message, String buttonText) {
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (PbsConst.MEMBER_STATUS == 6) {
					loginPageMove();
				} else if (PbsConst.MEMBER_STATUS == 12) {
					signUpPageMove();
				} else if (PbsConst.MEMBER_STATUS == 1) {
					loginPageMove();
				} else if (PbsConst.MEMBER_STATUS == 3) {
					pwdResetMove();
				}
			}
		});
		builder.show();
	}

	/**
	 * Called from the all-agree checkbox after it has toggled itself, so only the four flags and
	 * the four indicator images are updated here.
	 */
	public void agreeAllCheck(boolean chk) {
		allChk = chk;
		agree1Chk = chk;
		agree2Chk = chk;
		agree3Chk = chk;
		agree4Chk = chk;

		agreenChk1.setSelected(chk);
		agreenChk2.setSelected(chk);
		agreenChk3.setSelected(chk);
		agreenChk4.setSelected(chk);
	}

	/**
	 * Derives allChk from the four single flags and moves the all-agree checkbox to match, so both
	 * keep the same value.
	 */
	public void subAgreeCheck() {
		if (agree1Chk && agree2Chk && agree3Chk && agree4Chk) {
			allChk = true;
			allAgreeChk.setChecked(true);
		} else {
			allChk = false;
			allAgreeChk.setChecked(false);
		}
	}

	/**
	 * Cases 1 and 4 need a chosen carrier to pick the document. Without one the alert is shown and
	 * urlStr stays null, so the terms layout does not open; numbers outside 1 to 4 do nothing.
	 */
	private void agreePopUp(int agreeNumber) { // 동의서 팝업 처리
		String titleStr = null;
		String urlStr = null;
		switch (agreeNumber) {
		case 1: // 개인정보 수집/이용/취급 위탁동의서
			titleStr = "개인정보 수집/이용/취급 위탁동의";
			if (this.phoneAgency == 10) { // skt
				urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_info_skt.jsp";
			} else if (this.phoneAgency == 20) { // kt
				urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_info_kt.jsp";
			} else if (this.phoneAgency == 30) { // lg+
				urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_info_lgu.jsp";
			} else {
				alertMsg("이용중인 통신사를 선택해 주세요");
			}
			break;
		case 2: // 본인확인서비스 이용약관 동의서
			titleStr = "본인확인서비스 이용약관 동의";
			urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_tos.jsp";
			break;
		case 3: // 고유식별정보 처리 동의서
			titleStr = "고유식별정보처리 동의";
			urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_info.jsp";
			break;
		case 4: // 통신사 이용약관
			titleStr = "통신사 이용 약관 동의";
			if (this.phoneAgency == 10) { // skt
				urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_tos_skt.jsp";
			} else if (this.phoneAgency == 20) { // kt
				urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_tos_kt.jsp";
			} else if (this.phoneAgency == 30) { // lg+
				urlStr = "https://safe.ok-name.co.kr/eterms/kcb_agrmt_hs_tos_lgu.jsp";
			} else {
				alertMsg("이용중인 통신사를 선택해 주세요");
			}
			break;
		default:
			break;
		}

		// titleStr is set whenever urlStr is, so the title view never receives null here.
		if (urlStr != null) {
			termsTitleView.setText(titleStr);
			termsWebView.loadUrl(urlStr);
			termsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the fragment through a fresh transaction under the given tag.
	 */
	private void showDialog(DialogFragment dialog, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		dialog.show(ft, tag);
	}

	/**
	 * Only 1 and 0 change the buttons; any other value is stored but leaves the selection
	 * unchanged.
	 */
	public void genderCheck(int gender) {
		this.gender = gender;
		if (gender == 1) {
			selectGenderButton(custMaleBtn);
		} else if (gender == 0) {
			selectGenderButton(custFemaleBtn);
		}
	}

	/**
	 * Values other than "1" and "2" are stored but leave both buttons unchanged.
	 */
	public void foreignerCheck(String nation) {
		this.nation = nation;
		if (this.nation.equalsIgnoreCase("1")) { // 내국인
			custLocalBtn.setSelected(true);
			custForeignerBtn.setSelected(false);
		} else if (this.nation.equalsIgnoreCase("2")) {
			custLocalBtn.setSelected(false);
			custForeignerBtn.setSelected(true);
		}
	}

	public void phoneAgencyCheck(int agencyCode) {
		this.phoneAgency = agencyCode;
		if (this.phoneAgency == 10) {
			selectTelecomButton(sktBtn);
		} else if (this.phoneAgency == 20) {
			selectTelecomButton(ktBtn);
		} else if (this.phoneAgency == 30) {
			selectTelecomButton(lgtBtn);
		}
	}

	/**
	 * Clears every child of the gender layout before selecting one, so each child must be a Button
	 * or the cast throws.
	 */
	private void selectGenderButton(Button btn) {
		LinearLayout layoutView = findViewById(R.id.gender_layout);
		for (int i = 0; i < layoutView.getChildCount(); i++) {
			Button resetButton = (Button) layoutView.getChildAt(i);
			resetButton.setSelected(false);
		}
		btn.setSelected(true);
	}

	/**
	 * Same single-selection pattern for the carrier layout; every child of that layout must be a
	 * Button.
	 */
	private void selectTelecomButton(Button btn) {
		LinearLayout layoutView = findViewById(R.id.telecom_layout);
		for (int i = 0; i < layoutView.getChildCount(); i++) {
			Button resetButton = (Button) layoutView.getChildAt(i);
			resetButton.setSelected(false);
		}
		btn.setSelected(true);
	}

	/**
	 * Checks in a fixed order (terms, name, birth presence, birth length, gender, carrier, phone)
	 * and stops at the first failure with an alert, so a request is built only from complete
	 * input.
	 */
	public void certNumSendAction() { // 휴대폰 본인인증 전송 처리
		if (!allChk) {
			alertMsg("약관에 동의해야 휴대폰 본인인증이 가능합니다.");
			return;
		}

		custNm = custNameEdit.getText().toString();
		if ((custNm == null) || (custNm.length() <= 0)) {
			alertMsg("이름을 정확히 입력해 주세요.");
			custNameEdit.requestFocus();
			keyboardShow();
			return;
		}

		custBirth = custBirthEdit.getText().toString();
		if ((custBirth == null) || (custBirth.length() <= 0)) {
			alertMsg("생년월일을 입력해 주세요.");
			custBirthEdit.requestFocus();
			keyboardShow();
			return;
		}
		// Exactly eight characters are required; the text watcher moves focus at the same length.
		if (custBirth.length() != 8) {
			alertMsg("생년월일을 확인해주세요.");
			custBirthEdit.requestFocus();
			keyboardShow();
			return;
		}

		if (gender == -1) {
			alertMsg("성별을 선택해 주세요.");
			return;
		}

		if (this.phoneAgency == 0) {
			alertMsg("통신사를 정확히 선택해 주세요.");
			custPhoneEdit.requestFocus();
			return;
		}

		custPhoneNum = custPhoneEdit.getText().toString();
		if ((custPhoneNum == null) || (custPhoneNum.length() <= 0)) {
			alertMsg("휴대폰번호를 정확히 입력해 주세요.");
			custPhoneEdit.requestFocus();
			keyboardShow();
			return;
		}

		custNm = custNm.trim();
		custBirth = custBirth.trim();
		// For a logged-in user the trimmed name and the birth date must equal the stored values;
		// if either differs, the send stops with the same mismatch message.
		if (Preferences.getLoginYn(mContext)) {
			String savedName = Preferences.getCustNm(mContext).trim();
			String savedBirth = Preferences.getBirth(mContext);
			if (!custNm.equals(savedName)) {
				alertMsg("입력하신 회원정보가 일치하지 않습니다.");
				custNameEdit.requestFocus();
				keyboardShow();
				return;
			}
			if (!custBirth.equals(savedBirth)) {
				alertMsg("입력하신 회원정보가 일치하지 않습니다.");
				custBirthEdit.requestFocus();
				keyboardShow();
				return;
			}
		}

		// phoneAgency is not 0 past the earlier check, so one of these branches always sets
		// custPhoneAgency.
		if (this.phoneAgency == 10) { // skt
			custPhoneAgency = "01";
			if (frugalYn)
				custPhoneAgency = "04";
		} else if (this.phoneAgency == 20) { // kt
			custPhoneAgency = "02";
			if (frugalYn)
				custPhoneAgency = "05";
		} else if (this.phoneAgency == 30) { // lg+
			custPhoneAgency = "03";
			if (frugalYn)
				custPhoneAgency = "06";
		}

		reqCausCd = "00";

		// KIND is "i" for statuses 6, 3 and 1 and for signUpGb 1, which onCreate already turned
		// into status 12; a status of 12 reached any other way sends an empty KIND.
		kind = "";
		if ((PbsConst.MEMBER_STATUS == 6) || (PbsConst.MEMBER_STATUS == 3) || (PbsConst.MEMBER_STATUS == 1)) {
			kind = "i";
		}
		if (signUpGb == 1) {
			kind = "i";
		}

		if ((this.svcTxSeqno == null) || (this.svcTxSeqno.length() <= 0)) {
			this.svcTxSeqno = "";
		}

		if ((this.smsReSndYn == null) || (this.smsReSndYn.length() <= 0)) {
			this.smsReSndYn = "N";
		}

		// KCB 본인인증 페이지 연결 처리
		hrsStep = "/phone_normal2.jsp";

		// gender is 0 or 1 here, because -1 returned earlier; so 1 gives "M" and 0 gives "F".
		if (gender == 1) {
			custJumin = "M";
		} else {
			custJumin = "F";
		}

		// Each send goes to the app's one request queue. The parameters are read when the request is sent,
		// from the fields assigned above.
		VolleySingleton.getInstance(this).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://app.membership-service.example" + hrsStep, requestSuccessListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("NAME", custNm);
				params.put("BIRTHDAY", custBirth);
				params.put("SEX_CD", custJumin);
				// Same test as foreignerCheck: "1" becomes "L" and every other value "F".
				if (nation.equalsIgnoreCase("1")) { // 내국인
					params.put("NTV_FRNR_CD", "L");
				} else {
					params.put("NTV_FRNR_CD", "F");
				}
				params.put("TEL_COM_CD", custPhoneAgency);
				params.put("TEL_NO", custPhoneNum);
				params.put("RQST_CAUS_CD", reqCausCd); // 인증요청 사유코드
				// Each agreement flag is sent as its own Y/N field; allChk is true at this point,
				// so agreeAllCheck has set all four.
				if (agree1Chk) {
					params.put("AGREE1", "Y");
				} else {
					params.put("AGREE1", "N");
				}
				if (agree2Chk) {
					params.put("AGREE2", "Y");
				} else {
					params.put("AGREE2", "N");
				}
				if (agree3Chk) {
					params.put("AGREE3", "Y");
				} else {
					params.put("AGREE3", "N");
				}
				if (agree4Chk) {
					params.put("AGREE4", "Y");
				} else {
					params.put("AGREE4", "N");
				}
				params.put("KIND", kind);
				return params;
			}
		});

	}

	/**
	 * Needs a transaction number and phone number from an earlier successful send; the confirm
	 * button and the code field only become usable after one.
	 */
	public void confirmUserPhone() { // 본인인증 인증번호 확인
		if (!allChk) {
			alertMsg("본인인증 서비스 약관에 동의해 주셔야 합니다.");
			return;
		}

		custConfirmNum = confirmNumberEdit.getText().toString();
		if ((custConfirmNum == null) || (custConfirmNum.length() <= 0)) {
			alertMsg("인증번호를 입력해 주세요.");
			confirmNumberEdit.requestFocus();
			keyboardShow();
			return;
		}

		// KCB 본인인증 페이지 연결 처리
		hrsStep = "/phone_normal3.jsp";

		VolleySingleton.getInstance(this).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://app.membership-service.example" + hrsStep, requestSuccessListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TX_SEQ_NO", svcTxSeqno);
				params.put("TEL_NO", custPhoneNum);
				params.put("OTP_NO", custConfirmNum);
				return params;
			}
		});

	}

	/**
	 * Runs after verification with status 6. "000" routes the reply to the packet branch, where
	 * PACKET_ID "1012" selects the find-ID handling.
	 */
	public void findId() {
		hrsStep = "000";
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		try {
			// Name and phone are sent encrypted with AES; CI and DI are sent as received.
			encyCustNm = AES.encrypt(custNm);
			encyCustPhoneNum = AES.encrypt(custPhoneNum);
		} catch (Exception e) {
		}
		// The dialog shown here is dismissed by whichever listener runs.
		mLoadingAnimationDialog.show();
		requestQueue.add(new StringRequest(Request.Method.POST, "https://app.membership-service.example/member.do", requestSuccessListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PACKET_ID", "1012");
				params.put("CUST_NM", encyCustNm);
				params.put("MOBILE_NUM", encyCustPhoneNum);
				params.put("CUST_CI", custCi);
				params.put("CUST_DI", custDi);
				return params;
			}
		});
	}

	/**
	 * Runs after verification with status 1 and sends the same data as findId plus the stored
	 * customer ID, under PACKET_ID "1046".
	 */
	public void ciUpdate() {
		hrsStep = "000";
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		try {
			encyCustNm = AES.encrypt(custNm);
			encyCustPhoneNum = AES.encrypt(custPhoneNum);
		} catch (Exception e) {
		}
		custId = Preferences.getCustId(mContext);
		mLoadingAnimationDialog.show();
		requestQueue.add(new StringRequest(Request.Method.POST, "https://app.membership-service.example/member.do", requestSuccessListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PACKET_ID", "1046");
				params.put("CUST_NM", encyCustNm);
				params.put("MOBILE_NUM", encyCustPhoneNum);
				params.put("CUST_CI", custCi);
				params.put("CUST_DI", custDi);
				params.put("CUST_ID", custId);
				return params;
			}
		});
	}

	/**
	 * Builds the shared success handler. It parses the body as JSON and branches on hrsStep at
	 * response time; JSONObject.getString throws when a key is missing, so an absent field ends in
	 * the catch with no alert.
	 */
	public Response.Listener<String> requestSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingAnimationDialog.dismissDialog();
				try {
					JSONObject json = new JSONObject(response);

					boolean mobileCertPage = hrsStep.equals("/phone_normal2.jsp");
					if (mobileCertPage) {
						// "B000" means the code was sent. Any other result is explained through
						// MEBMBER_DUP, and its unmatched values fall back to RSLT_MSG.
						String checkCD = json.getString("RSLT_CD");
						if ("B000".equals(checkCD)) { // 본인인증번호 단말 전송 처리 성공
							// kcbCnt grows only after a send that returned a TX_SEQ_NO, so every
							// send after the first successful one gets the resent wording.
							if (kcbCnt > 0) {
								alertMsg("인증번호가 재전송되었습니다.");
							} else {
								alertMsg("인증번호가 전송되었습니다.");
							}
							svcTxSeqno = json.getString("TX_SEQ_NO");
							// Only a non-empty transaction number unlocks the code field and the
							// confirm button and relabels the send button as resend.
							if ((svcTxSeqno != null) && (svcTxSeqno.length() > 0)) {
								confirmNumberEdit.setVisibility(View.VISIBLE); // 보이기
								confirmNumberEdit.requestFocus();

								custConfirmButton.setEnabled(true);
								smsReSndYn = "Y";
								phoneSend.setText("재전송");
								kcbCnt = kcbCnt + 1;
							}
						} else {
							// Both keys are read before branching, so a reply without either of
							// them throws and shows nothing.
							String checkMsg = json.getString("MEBMBER_DUP");
							String checkMsg2 = json.getString("RSLT_MSG");
							String msgStr = null;
							if ("N".equals(checkMsg)) {
								msgStr = "탈퇴한 회원입니다. 7일 내에 재가입이 불가능 합니다.";
							} else if ("E".equals(checkMsg)) { // 오류
								msgStr = "인증 중 멤버십 오류가 발생했습니다.\n잠시 후 다시 시도해 주세요.";
							} else if ("R".equals(checkMsg)) { // 이미 가입된 회원
								msgStr = "이미 회원으로 가입되어 있습니다.\n로그인 또는 분실하신 경우 아이디/비밀번호 찾기를 이용해 주세요.";
							} else if ("H".equals(checkMsg)) {
								msgStr = json.getString("RSLT_MSG");
							} else {
								msgStr = checkMsg2;
							}
							if (msgStr != null) {
								alertMsg(msgStr);
							}
						}
					} else { // 본인확인 후 CI 검증 페이지
						boolean ciCertPage = hrsStep.equals("/phone_normal3.jsp");
						if (ciCertPage) {
							// This step reports its result under RESULT and RESULT_MSG, unlike the
							// send step's RSLT_CD and RSLT_MSG.
							String checkCD = json.getString("RESULT");
							String checkMsg2 = json.getString("RESULT_MSG");
							if ("B000".equals(checkCD)) { // 본인인증 성공시 회원 status 별 처리
								// The CI key is read as spelled here; these values feed
								// pwdResetMove, signUpPageMove, findId and ciUpdate.
								custCi = json.getString("USRE_CI");
								custDi = json.getString("USER_DI");

								// Status 12 and 3 show a dialog whose button then routes through
								// popSystemAlertMsg; 6 and 1 start a member.do request instead.
								if (PbsConst.MEMBER_STATUS == 12) { // 회원가입 시 본인인증
									popTitleStr = "";
									popTitleMsgStr = "본인인증이 정상적으로 완료되었습니다.";
									popButtonStr = "확인";
									popSystemAlertMsg(popTitleStr, popTitleMsgStr, popButtonStr);
								} else { // 미로그인 상태에서의 휴대폰 본인인증
									if (PbsConst.MEMBER_STATUS == 6) { // 아이디 찾기
										findId();
									} else if (PbsConst.MEMBER_STATUS == 3) { // 비밀번호 재설정
										popTitleStr = "비밀번호 재설정 안내";
										popTitleMsgStr = "본인인증이 정상적으로 완료되었습니다.\n새로운 비밀번호로 재설정 하셔야 합니다.";
										popButtonStr = "비밀번호 재설정";
										popSystemAlertMsg(popTitleStr, popTitleMsgStr, popButtonStr);
									} else if (PbsConst.MEMBER_STATUS == 1) { // ci 최신화
										ciUpdate();
									}
								}
							} else if ("149".equals(checkCD)) { // 149 이미 가입된 회원
								alertMsg("이미 회원으로 가입되어 있습니다.\n로그인 또는 분실하신 경우 아이디/비밀번호 찾기를 이용해 주세요.");
							} else {
								alertMsg(checkMsg2);
							}
						} else {
							boolean ciUpdatePage = hrsStep.equals("000");
							if (ciUpdatePage) {
								// All three keys are read up front, so a reply missing any of them
								// ends in the catch.
								packIdStr = json.getString("PACKET_ID");
								rtnCdStr = json.getString("resultCode");
								rtnMsgStr = json.getString("resultMessage");
								// For 1012, "S" shows a dialog whose button leads to login under
								// status 6, "RE" goes straight to password reset and "F" reports
								// that no account was found.
								if (packIdStr.equals("1012")) {
									if ("S".equals(rtnCdStr)) {
										popTitleStr = "아이디 찾기";
										popTitleMsgStr = "본인인증이 정상적으로 완료 되었습니다.\n\n회원님의 아이디는 회원정보에 등록된 휴대폰 번호로 전송 되었습니다.";
										popButtonStr = "확인";
										popSystemAlertMsg(popTitleStr, popTitleMsgStr, popButtonStr);
									} else if ("RE".equals(rtnCdStr)) {
										pwdResetMove();
									} else if ("F".equals(rtnCdStr)) {
										popTitleStr = "아이디 찾기";
										popTitleMsgStr = "입력하신 본인인증 정보로 가입된 계정(아이디)이 없습니다.\n\n회원가입 후 이용해 주세요.";
										popButtonStr = "확인";
										popSystemAlertMsg(popTitleStr, popTitleMsgStr, popButtonStr);
									}
								} else if (packIdStr.equals("1046")) {
									// For 1046, "S" shows a dialog whose button leads to login
									// under status 1.
									if ("S".equals(rtnCdStr)) {
										popTitleStr = "본인인증";
										popTitleMsgStr = "본인인증이 정상적으로 완료 되었습니다.";
										popButtonStr = "확인";
										popSystemAlertMsg(popTitleStr, popTitleMsgStr, popButtonStr);
									} else if ("F".equals(rtnCdStr)) {
										alertMsg(rtnMsgStr);
									}
								}
								// "E" is checked for both packet IDs, and its message is shown
								// only when it is non-empty.
								if ("E".equals(rtnCdStr)) {
									if ((rtnMsgStr != null) && (rtnMsgStr.length() > 0)) {
										alertMsg(rtnMsgStr);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Dismisses the loading dialog and passes every Volley failure to
	 * UtilNetwork.volleyNetworkCheck, which handles its display.
	 */
	public Response.ErrorListener errorListener() {
		// equiv of response.fail() / when there's a server error
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingAnimationDialog.dismissDialog();
				// check error cases and display them here.
				UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
			}
		};
	}

	/**
	 * body readonly layout control
	 */
	private ButtonTwo termsCloseButton;

	// button click
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the background hides the keyboard.
			if (v.getId() == R.id.background_linear) { // 배경 클릭 시 키보드 숨김
				keyboardHidden();
			} else if (v.getId() == R.id.cust_male) { // male button
				genderCheck(1);
			} else if (v.getId() == R.id.cust_female) { // female button
				genderCheck(0);
			} else if (v.getId() == R.id.cust_local) { // 내국인 button
				foreignerCheck("1");
			} else if (v.getId() == R.id.cust_foreigner) { // 외국인 button
				foreignerCheck("2");
			} else if (v.getId() == R.id.skt) { // skt button
				phoneAgencyCheck(10);
			} else if (v.getId() == R.id.kt) { // kt button
				phoneAgencyCheck(20);
			} else if (v.getId() == R.id.lgt) { // lgt button
				phoneAgencyCheck(30);
			} else if (v.getId() == R.id.phone_send) { // 본인인증 전송 button
				certNumSendAction();
			} else if (v.getId() == R.id.cust_confirm) { // 본인인증번호 확인 button
				confirmUserPhone();
			}
		}
	};

	// check box click
	View.OnClickListener mOnCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean checked = false;
			// The checkbox has already toggled on click, so its new state is copied to every
			// agreement.
			if (v.getId() == R.id.all_agree_chk) { // 전체동의
				checked = ((CheckBox) v).isChecked();
				if (checked) { // 전체 체크
					agreeAllCheck(true);
				} else {
					agreeAllCheck(false);
				}
			} else if (v.getId() == R.id.frugal_chk) { // 알뜰요금제 통신사
				// Without a carrier, frugalYn is left unchanged, the box is put back to match it and
				// the user is asked to pick a carrier first.
				if (phoneAgency == 0) {
					((CheckBox) v).setChecked(frugalYn);
					alertMsg("이용중인 알뜰폰 통신사를 함께 선택해 주세요.");
					return;
				}
				checked = ((CheckBox) v).isChecked();
				if (checked) {
					frugalYn = true;
				} else {
					frugalYn = false;
				}
			} else if (v.getId() == R.id.agree_button1) { // 동의서 팝업 호출 버튼
				agreePopUp(1);
			} else if (v.getId() == R.id.agree_button2) { // 동의서 팝업 호출 버튼
				agreePopUp(2);
			} else if (v.getId() == R.id.agree_button3) { // 동의서 팝업 호출 버튼
				agreePopUp(3);
			} else if (v.getId() == R.id.agree_button4) { // 동의서 팝업 호출 버튼
				agreePopUp(4);
			}
		}

	};

	// body layout close
	public void clickTermsClose(View view) {
		termsLayout.setVisibility(View.GONE);
		termsWebView.setVisibility(View.GONE);
	}

}
