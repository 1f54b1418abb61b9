/*
 * Runs the second step of member sign-up. The user picks an ID, confirms it is free, fills in
 * password, name, birth date, phone and email, and the activity posts the form to one member
 * endpoint. Each server call is a Volley POST whose PACKET_ID selects the operation: 1044 or 1045
 * checks an ID, 1043 checks eligibility, and 1040 or 1041 registers. Every call shares one success
 * listener and one error listener, which route on the PACKET_ID echoed in the JSON reply. The ID
 * check must succeed first, and registration runs inputCheck and 1043 before umfySignUp or
 * paulSignUp, chosen by signUpGb.
 */
package com.dalsavik.membership.ui.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.PolicyDialogFragment;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.widget.ButtonTwo;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form values live in fields rather than locals because each request's getParams and the shared
 * response listener read them later, after the method that queued the request has returned.
 */
public class JoinTwoActivity extends TimeCheckActivity {
	private EditText custIdEdit, custPwdEdit, custPwd2Edit, custNameEdit, custBirthEdit, custPhoneEdit, custEmailEdit;
	private Button idCheck;
	private ButtonTwo custRegButton;
	
	private Boolean allChk = false, agree1Chk = false, agree2Chk = false, agree3Chk = false, agree4Chk = false;	
	private Boolean isFirst = true;
	/**
	 * Consent flags set through optionAllCheck and optionSubAgreeCheck; at validation time a true
	 * flag switches the matching Y/N string below to "Y".
	 */
	private Boolean allAgreeReceptYn = false, agreeSmsYn = false, agreeEmailYn = false;
	/**
	 * Sent as SMS_RCV_YN and EMAIL_RCV_YN; start as "N", may be replaced from the intent in
	 * onCreate, and are only ever raised to "Y" afterwards in this class.
	 */
	private String agreeSmsYnStr = "N", agreeEmailYnStr = "N"; 
	/**
	 * Plain values come from the intent or the form; the ency* fields hold AES.encrypt output and
	 * are what the requests send for name, password and phone.
	 */
	private String custCi = null, custDi = null, custId = null, custPwd = null, custPwd2 = null, custNm = null, encyCustPwd = null; 
	private String encyCustNm = null, encyCustPhoneNum = null, custBirth = null, custPhoneNum = null, custPhoneAgency = null; 
	/**
	 * birthGubun stays "S" in this class and is sent as LUNAR_DIV.
	 */
	private String custJumin = null, custNation = null, birthGubun = "S", custEmail = null; 
	/**
	 * dupCustId holds the field text at the moment an ID check replied "S"; cashBillDiv and
	 * issueMobile are set only in paulSignUp from the cash receipt checkbox.
	 */
	private String agrmLoc = "N", dupCustId = null, cashBillDiv = null, issueMobile = null;
	/**
	 * Agreement values for the integrated flow; they keep "N" unless onCreate sees signUpGb == 1.
	 */
	private String agrmNo7010 = "N", agrmNo7021 = "N", agrmNo7030 = "N", agrmNo7040 = "N", agrmNo7050 = "N", agrmNo7060 = "N";
	private String packIdStr = null;
	/**
	 * packIdStr, rtnCdStr and rtnMsgStr are overwritten by each reply, so they describe only the
	 * most recent response.
	 */
	private String rtnCdStr = null;
	private String rtnMsgStr = null;
	/**
	 * signUpGb 1 selects the integrated path (1045 check, umfySignUp); any other value, including
	 * the default 0, selects the general path (1044 check, paulSignUp).
	 */
	private int signUpGb = 0, menuGb = 0;
	/**
	 * True only after an ID check reply of "S"; registration also requires dupCustId to equal the
	 * current cleaned ID.
	 */
	private Boolean idDuplicateCheck = false;
	private CheckBox cashReceiptsChk;
	private String agreeAgrmNo1 = "N";
	private ImageButton agreeReceptButton;
	
	/**
	 * One loading dialog is shown before each request and dismissed at the start of both
	 * listeners, so every reply or error closes it.
	 */
	private LoadingAnimationDialog mLoadingAnimationDialog;
	
	/**
	 * Application context, used to start the location terms page and for Preferences.logout after
	 * an integrated sign-up.
	 */
	private Context mContext;
	private LinearLayout backgroundLinear;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// The toolbar up arrow behaves like back; action_home returns to MainActivity with
		// CLEAR_TOP, which removes activities above it when it is already in the stack.
		if (id == android.R.id.home) {
    		onBackPressed();
            return true;
    	}else if( id == R.id.action_home ){
			Intent intent = new Intent(JoinTwoActivity.this,MainActivity.class);                        
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intent );
        }
		// Reached for action_home and any other item, so the superclass still sees the selection.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	public void keyboardShow(){//키보드 올려주기
		// Shows the keyboard for whatever view has focus; callers call requestFocus on the field
		// first so the keyboard opens for that field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(getCurrentFocus(), 0);
	}
	
	public void keyboardHidden(){//키보드 내려주기
		// getCurrentFocus returns null when no view has focus; the resulting NullPointerException
		// is caught and only logged, so hiding then does nothing.
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch( NullPointerException mE ){
			Log.d("", "NullPointerException : " + mE.toString());
		}
	}
	
	/**
	 * Two-button dialog: the positive button opens LoginActivity with CLEAR_TASK plus NEW_TASK, so
	 * it becomes the only activity of a fresh task and back cannot return here; the negative
	 * button only closes the dialog.
	 */
	private void popAlertMsg(String title, String message, String btnText){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title)
				   .setMessage(message)
				   .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setNegativeButton("취소", new  DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
					}
				}).show();
	}
	
	/**
	 * One-button message dialog with a null listener, so OK just dismisses it; every validation
	 * failure and many reply branches report through it.
	 */
	private void alertMsg(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message).setNegativeButton("OK", null).show();
	}

	/** 클릭 처리 후 키패드 감추기 리스너 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The background has no action of its own; its click still reaches keyboardHidden
			// below, so tapping the background dismisses the keyboard.
			switch (v.getId()) {
			case R.id.background_linear:
				break;
			case R.id.id_check:
				// Integrated sign-up checks the ID with packet 1045, others with 1044; the success
				// listener treats both replies the same way.
				if (signUpGb == 1) {
					umfyDuplicateCheckAction();
				} else {
					idDuplicateCheckAction();
				}
				break;

			case R.id.cust_reg:
				// The register button does not sign up directly: it validates and sends
				// eligibility check 1043, and the reply picks the sign-up call.
				checkJoinAble();
				break;

			}

			// Runs after every branch, including right after a request has been queued.
			keyboardHidden();

		}
	};
	
	/**
	 * Terms links: button 1 shows the policy dialog with agreeType 9, buttons 2 and 3 open the two
	 * privacy pages, button 4 opens the location-based service terms.
	 */
	View.OnClickListener mOnCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if( v.getId() == R.id.agree_button1 ){ /** 서비스 이용약관 팝업 */
				agreePopUp( 9 );
			}else if( v.getId() == R.id.agree_button2 ){ /** 앱 개인정보 처리방침 이동 */
				moveToPrivacy( false );
			}else if( v.getId() == R.id.agree_button3 ){ /** 개인정보 처리방침 이동 */
				moveToPrivacy( true );
			}else if( v.getId() == R.id.agree_button4 ){ /** 위치기반서비스 이용약관 */
				String baseUrl = String.format("%s%s", "https://www.shop.example", "/footer/LbsRules.pb?fromDevice=app");
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", baseUrl);
				// mContext is the application context, and starting an activity from a
				// non-activity context requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				mContext.startActivity(intent);
			}
			
		}
	};
	
	private void moveToPrivacy( boolean clktYn ){
		// true opens the general privacy page, false the app privacy page; both carry
		// fromDevice=app and open in WebViewActivity.
		String baseUrl = String.format("%s%s", "https://www.shop.example", clktYn ? "/footer/Privacy.pb?fromDevice=app" : "/footer/PrivacyApp.pb?fromDevice=app");
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", baseUrl);
		startActivity(intent);
	}
	
	private void agreePopUp( int popupGb ){
		// popupGb reaches PolicyDialogFragment as its "agreeType" argument, which selects the
		// policy it shows.
		Bundle mBundle = new Bundle();
		mBundle.putInt("agreeType", popupGb);
		PolicyDialogFragment termsDialog = new PolicyDialogFragment();
		termsDialog.setArguments(mBundle);
		showDialog(termsDialog, "AGREE");
	}
	
	private void showDialog(DialogFragment dialog, String tag) {
		// show(ft, tag) adds the fragment and commits the transaction; the tag "AGREE" lets the
		// fragment manager find it again.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		dialog.show(ft, tag);
	}

	/**
	 * Sets the all-consent, SMS and email flags together; e.g. ischk true turns on both SMS and
	 * email consent.
	 */
	public void optionAllCheck(boolean ischk){
		allAgreeReceptYn = ischk;
		agreeSmsYn = ischk;
		agreeEmailYn = ischk;
	}


	public void optionSubAgreeCheck(){
		// All-consent is derived, not stored independently: SMS true and email true gives true,
		// SMS true and email false gives false.
		if(agreeSmsYn && agreeEmailYn){
			allAgreeReceptYn = true;
		}else{
			allAgreeReceptYn = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_two);
		
		mContext = getApplicationContext();
		((TextView)findViewById(R.id.toolbar_title)).setText("회원가입");
		setSupportActionBar( ((Toolbar)findViewById(R.id.toolbar)) );
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		
		mLoadingAnimationDialog = new LoadingAnimationDialog( this );
		
		Intent intent = getIntent();
		custCi = intent.getStringExtra("custCi");
		custDi = intent.getStringExtra("custDi");
		custNm = intent.getStringExtra("custNm");
		custBirth = intent.getStringExtra("custBirth");
		custPhoneNum = intent.getStringExtra("custPhoneNum");
		custPhoneAgency = intent.getStringExtra("custPhoneAgency");
		custJumin = intent.getStringExtra("custJumin");
		custNation = intent.getStringExtra("custNation");
		// A missing extra gives 0 here, which selects the general sign-up path.
		signUpGb = intent.getIntExtra("signUpGb", 0);
		menuGb = intent.getIntExtra("menuGb", 0);
		agrmLoc = intent.getStringExtra("agrmLoc");
		agreeAgrmNo1 = intent.getStringExtra("AGRM_NO1");
		agreeSmsYnStr = intent.getStringExtra("SMS_RCV_YN");
		agreeEmailYnStr = intent.getStringExtra("EMAIL_RCV_YN");
		
		// getStringExtra returns null for absent extras; these "N" defaults keep null out of
		// AGRM_NO1, SMS_RCV_YN and EMAIL_RCV_YN.
		if( agreeAgrmNo1 == null ) agreeAgrmNo1 = "N";
		if( agreeSmsYnStr == null ) agreeSmsYnStr = "N";
		if( agreeEmailYnStr == null ) agreeEmailYnStr = "N";
		
		// signUpGb == 1 : 통합회원 가입, 그 외 : 일반 회원가입
		if(signUpGb == 1){
			// Integrated path: 7030 is "Y" and the other five are copied from extras, so any of
			// them is null if its extra is absent; the general path sets 7030 to "N" and keeps the
			// field defaults.
			agrmNo7030 = "Y";
			agrmNo7010 = intent.getStringExtra("maeilChkStr");
			agrmNo7021 = intent.getStringExtra("gbChkStr");
			agrmNo7040 = intent.getStringExtra("sanghaChkStr");
			agrmNo7050 = intent.getStringExtra("cryChkStr");
			agrmNo7060 = intent.getStringExtra("salvaChkStr");
		}else{
			agrmNo7030 = "N";
		}

		backgroundLinear = findViewById(R.id.background_linear);
		backgroundLinear.setOnClickListener(mOnClickListener);

		cashReceiptsChk = findViewById( R.id.cash_receipts_chk );

		// 회원정보
		custIdEdit = findViewById(R.id.cust_id);
		// Extends InputFilter.AllCaps but overrides filter completely, so no upper-casing happens:
		// each inserted chunk is either rejected or lower-cased.
		custIdEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(){
			 @Override
			 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// 영문/숫자만 허용하고 소문자로 변환
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
				// end == 0 means nothing is being inserted (a deletion) and the edit passes.
				// Typing "A" matches and becomes "a"; pasting "ab c" fails on the space, so the
				// whole chunk is dropped by returning "" and the alert shows.
				if (end != 0 && !pattern.matcher(source).matches()) {
					alertMsg("아이디에 한글 또는 특수문자(&$%)/공백은 사용할 수 없습니다");
					return "";
				}else{
					return String.valueOf(source).toLowerCase();
				}
			}
		}});
		custPwdEdit = findViewById(R.id.cust_pwd);
		custPwd2Edit = findViewById(R.id.cust_pwd2);
		custNameEdit = findViewById(R.id.cust_name);
		custBirthEdit = findViewById(R.id.cust_birth);
		custPhoneEdit = findViewById(R.id.cust_phone);
		custEmailEdit = findViewById(R.id.cust_email);
		
		idCheck = findViewById(R.id.id_check);
		idCheck.setOnClickListener(mOnClickListener);
		
		custRegButton = findViewById(R.id.cust_reg);
        // The button starts enabled; request code dims and disables it while a call is pending,
        // and the listeners restore it.
        custRegButton.setEnabled( true );
		custRegButton.setCornerRadiusZero();
		custRegButton.setOnClickListener(mOnClickListener);

		// Password fields stay locked until an ID check reply of "S" enables them.
		custPwdEdit.setEnabled(false);
		custPwd2Edit.setEnabled(false);
		
		// Identity values from the previous step are pre-filled; validation reads them back from
		// these fields, so edits made here are what gets sent.
		custNameEdit.setText(custNm);
		custBirthEdit.setText(custBirth);
		custPhoneEdit.setText(custPhoneNum);
	}
	
	/**
	 * Entry point of registration: validates the whole form, then asks the server with packet 1043
	 * whether this user may join; the reply handler continues the sign-up.
	 */
	public void checkJoinAble(){
		// 가입대상 유저 판단
		if(!inputCheck()) return;
		
		// Dimmed to 0.3 and disabled so repeated taps cannot queue another 1043 while one is
		// pending; failure branches in both listeners set alpha 1 and enable it again.
		custRegButton.setAlpha(0.3f);
		custRegButton.setEnabled(false);
		String url = "https://app.shop.example/member.do";
		RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();

		try {
			// Any exception thrown here is caught and ignored, so the ency* fields keep the values
			// they held before.
			encyCustNm = AES.encrypt(custNm);
			encyCustPwd = AES.encrypt(custPwd);
			encyCustPhoneNum = AES.encrypt(custPhoneEdit.getText().toString());
		} catch (Exception e) {

		}
		
		mLoadingAnimationDialog.show();
		// Volley calls getParams when it builds the form-encoded body, so the map holds the field
		// values current at send time.
		StringRequest request = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				Map<String,String> params = new HashMap<String,String>();
				// Eligibility check 1043 sends only the ID, encrypted name, encrypted phone and
				// the CI from the intent.
				params.put("PACKET_ID", "1043");
				params.put("CUST_ID", custId);
				params.put("CUST_NM", encyCustNm);
				params.put("MOBILE_NUM", encyCustPhoneNum);
				params.put("CUST_CI", custCi);
				return params;
			}
		};
		rq.add(request);
	}
	
	// 통합회원 유저ID 중복체크 요청
		public void umfyDuplicateCheckAction(){
			
			String url = "https://app.shop.example/member.do";
			// Unlike the general check, the integrated check sends the field text as typed,
			// without trimming or removing separators.
			custId = custIdEdit.getText().toString();
			
			// An empty ID sends nothing: the keyboard is hidden, the message shown, then focus and
			// keyboard return to the ID field.
			if (custId != null && custId.length() > 0) {
				mLoadingAnimationDialog.show();
				RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();
				StringRequest request = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
					@Override
					protected Map<String,String> getParams() throws AuthFailureError {
						Map<String,String> params = new HashMap<String,String>();
						params.put("PACKET_ID", "1045");
						params.put("CUST_ID", custId);
						params.put("CUST_CI", custCi);
						return params;
					}
				};
				rq.add(request);				
			} else {
				keyboardHidden();
				alertMsg("아이디를 입력해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
			}
		}
	
	// 일반 회원 유저ID 중복체크 요청
	public void idDuplicateCheckAction(){
		
		String url = "https://app.shop.example/member.do"; 
		// 아이디 중복 체크
		custId = custIdEdit.getText().toString();
		// Trims the ends, removes ASCII spaces, then \p{Z} removes every Unicode separator such as
		// no-break or ideographic space; " ab c " becomes "abc".
		custId = custId.trim();
		custId = custId.replaceAll(" ", "");
		// 유니코드 공백문자 제거
		custId = custId.replaceAll("\\p{Z}", "");
		// Writes the cleaned ID back so the field equals what is sent; the reply handler later
		// copies dupCustId from this field.
		custIdEdit.setText(custId);
		
		if (custId != null && custId.length() > 0) {
			mLoadingAnimationDialog.show();
			RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();
			StringRequest request = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
				@Override
				protected Map<String,String> getParams() throws AuthFailureError {
					Map<String,String> params = new HashMap<String,String>();
					// Packet 1044 is the general-path ID check; its reply sets or clears
					// idDuplicateCheck.
					params.put("PACKET_ID", "1044");
					params.put("CUST_ID", custId);
					params.put("CUST_CI", custCi);
					return params;
				}
			};
			rq.add(request);			
		} else {
			keyboardHidden();
			alertMsg("아이디를 입력해 주세요.");
			custIdEdit.requestFocus();
			keyboardShow();
		}
	}
	
	// 통합회원 회원가입
	public void umfySignUp() {
		// Re-runs the same checks as inputCheck, because it is called from the 1043 reply, then
		// posts packet 1041 with the integrated agreement values.
		String url = "https://app.shop.example/member.do"; 
		// 아이디 중복 체크
		custId = custIdEdit.getText().toString();
		custId = custId.trim();
		custId = custId.replaceAll(" ", "");
		// 유니코드 공백문자 제거
		custId = custId.replaceAll("\\p{Z}", "");
		custIdEdit.setText(custId);

		if( custId != null && custId.length() > 0 ){
			
			String patternId = "^[A-Za-z0-9+]*$";
			Pattern checkId = Pattern.compile(patternId);
			// ^ and $ anchor the match, so find succeeds only when the whole ID is letters, digits
			// or '+'; "user01" passes, "user_01" fails.
			if( !checkId.matcher(custId).find() ){
				alertMsg("아이디는 영문/숫자로 입력해주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return;
			}
			
			// Registration is refused until an ID check reply of "S" has set the flag.
			if (!idDuplicateCheck) {
				alertMsg("아이디 중복 확인해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return;
			}
			// Catches an ID edited after its check: checked "abc" then changed to "abcd" clears
			// the flag and asks for a new check.
			if (!dupCustId.equals(custId)) {
				idDuplicateCheck = false;
				alertMsg("아이디 중복 확인해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return;
			}
			
			// Password checks run in order: entered, confirmation entered, both equal (both fields
			// cleared on mismatch), at least 8 characters, then the character-mix pattern.
			custPwd = custPwdEdit.getText().toString();
			if (custPwd != null && custPwd.length() > 0) {
				// 비밀번호 확인 입력 체크
				custPwd2 = custPwd2Edit.getText().toString();

				if (custPwd2 != null && custPwd2.length() > 0) {
					// 비밀번호 확인 일치 Check
					if (!custPwd.equals(custPwd2)) {
						alertMsg("비밀번호가 동일하지 않습니다.");
						custPwdEdit.setText("");
						custPwd2Edit.setText("");
						custPwdEdit.requestFocus();
						keyboardShow();
						return;
					}
					if( custPwd.length() < 8 ){
						alertMsg( "비밀번호는 8자리 이상 입력해 주세요." );
						custPwdEdit.requestFocus();
						keyboardShow();
						return;
					}
					
					// find succeeds when an ASCII letter or digit appears anywhere before a
					// bracketed symbol, or a symbol before a letter or digit. "abcd1234!" passes
					// via 'a' then '!'; "abcdefgh" and "!!!!!!!!" both fail.
					String passwordPattern = "([a-zA-Z0-9].*[!,@,#,^,=,*,?,_,~])|([!,@,#,^,=,*,?,_,~].*[a-zA-Z0-9])";
					Pattern mPtn = Pattern.compile(passwordPattern);
					if( !mPtn.matcher(custPwd).find() ){
						alertMsg( "특수문자/영문/숫자 조합 8자 이상으로 입력해주세요." );
						custPwdEdit.requestFocus();
						keyboardShow();
						return;
					}
					
					// Name, birth date and phone must be non-empty; the first empty one gets its
					// message and focus through the else branches at the end.
					custNm = custNameEdit.getText().toString();
					if (custNm != null && custNm.length() > 0) {
						custBirth = custBirthEdit.getText().toString();
						if (custBirth != null && custBirth.length() > 0) {
							custPhoneNum = custPhoneEdit.getText().toString();
							if (custPhoneNum != null && custPhoneNum.length() > 0) {
								// SMS / 이메일 수신 동의 반영
								  if( agreeSmsYn ){agreeSmsYnStr = "Y"; }
								  // A false flag leaves the string as it came from the intent or
								  // as "N".
								  if( agreeEmailYn ){ agreeEmailYnStr = "Y"; }

								// Email is required and must fully match Patterns.EMAIL_ADDRESS
								// before it is stored in custEmail.
								String email = custEmailEdit.getText().toString();

								if (email == null || email.length() <= 0) {
									alertMsg("이메일을 입력해 주세요.");
									custEmailEdit.requestFocus();
									keyboardShow();
									return;
								} else if (!isValidEmail(email)) {
									alertMsg("이메일 형식에 맞게 입력해 주세요.");
									custEmailEdit.requestFocus();
									keyboardShow();
									return;
								}
								custEmail = email;
								
								RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();
								
								try {
									encyCustNm = AES.encrypt(custNm);
									encyCustPwd = AES.encrypt(custPwd);
									encyCustPhoneNum = AES.encrypt(custPhoneEdit.getText().toString());
								} catch (Exception e) {

								}
								
								// Without a value from the intent, nation defaults to "1", sent
								// here as CUST_GBN.
								if (custNation == null || custNation.length() <= 0) {
									custNation = "1";
								}
								
								// The button was already disabled by checkJoinAble; the 1041 reply
								// re-enables it only on "F".
								mLoadingAnimationDialog.show();
								StringRequest request = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
									@Override
									protected Map<String,String> getParams() throws AuthFailureError {
										Map<String,String> params = new HashMap<String,String>();
										// Packet 1041 registers an integrated member; CERT_DIV
										// "1", AGRM_NO2 "N", PUSH_RCV_YN "Y" and the empty
										// recommender fields are fixed, and SEX_DIV carries
										// custJumin.
										params.put("PACKET_ID", "1041");
										params.put("CUST_ID", custId);
										params.put("CUST_PWD", encyCustPwd);
										params.put("CUST_NM", encyCustNm);
										params.put("CUST_CI", custCi);
										params.put("CUST_DI", custDi);
										params.put("SEX_DIV", custJumin);
										params.put("CUST_GBN", custNation);
										params.put("CERT_DIV", "1");
										params.put("EMAIL", custEmail);
										params.put("BIRTH_DT", custBirth);
										params.put("LUNAR_DIV", birthGubun);
										params.put("AGRM_NO1", agreeAgrmNo1);
										params.put("AGRM_NO2", "N");
										params.put("PUSH_RCV_YN", "Y");
										params.put("SMS_RCV_YN", agreeSmsYnStr);
										params.put("EMAIL_RCV_YN", agreeEmailYnStr);
										params.put("MOBILE_NUM", encyCustPhoneNum);
										params.put("RCMD_CUST_ID", "");
										params.put("RCMD_STOR_CD", "");
										params.put("AGRM_NO7010", agrmNo7010);
										params.put("AGRM_NO7021", agrmNo7021);
										params.put("AGRM_NO7030", agrmNo7030);
										params.put("AGRM_NO7040", agrmNo7040);
										params.put("AGRM_NO7050", agrmNo7050);
										params.put("AGRM_NO7060", agrmNo7060);
										return params;
									}
								};
								Log.d("test", "umfySignUp : ");
								rq.add(request);
							} else {
								alertMsg("핸드폰번호 입력해 주세요.");
								custPhoneEdit.requestFocus();
								keyboardShow();
							}

						} else {
							alertMsg("생년월일을 입력해 주세요.");
							custBirthEdit.requestFocus();
							keyboardShow();
						}

					} else {
						alertMsg("이름을 입력해 주세요.");
						custNameEdit.requestFocus();
						keyboardShow();
					}

				} else {
					alertMsg("비밀번호 확인을 입력해 주세요.");
					custPwd2Edit.requestFocus();
					keyboardShow();
				}
			} else {
				alertMsg("비밀번호를 입력해 주세요.");
				custPwdEdit.requestFocus();
				keyboardShow();
			}
		} else {
			alertMsg("아이디를 입력해 주세요.");
			custIdEdit.requestFocus();
			keyboardShow();
		}
	}
	
	// 일반 회원가입
	public void paulSignUp() {
		// General-path twin of umfySignUp: same ID, password, identity and email checks, then
		// packet 1040 with cash receipt and location fields.
		String url = "https://app.shop.example/member.do"; 
		// 아이디 중복 체크
		custId = custIdEdit.getText().toString();
		custId = custId.trim();
		custId = custId.replaceAll(" ", "");
		// 유니코드 공백문자 제거
		custId = custId.replaceAll("\\p{Z}", "");

		custIdEdit.setText(custId);

		if( custId != null && custId.length() > 0 ){

			String patternId = "^[A-Za-z0-9+]*$";
			Pattern checkId = Pattern.compile(patternId);
			if( !checkId.matcher(custId).find() ){
				alertMsg("아이디는 영문/숫자로 입력해주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return;
			}
			if (!idDuplicateCheck) {
				alertMsg("아이디 중복 확인해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return;
			}
			if (!dupCustId.equals(custId)) {
				idDuplicateCheck = false;
				alertMsg("아이디 중복 확인해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return;
			}
			
			custPwd = custPwdEdit.getText().toString();
			if (custPwd != null && custPwd.length() > 0) {
				// 비밀번호 확인 입력 체크
				custPwd2 = custPwd2Edit.getText().toString();

				if (custPwd2 != null && custPwd2.length() > 0) {
					// 비밀번호 확인 일치 Check
					if (!custPwd.equals(custPwd2)) {
						alertMsg("비밀번호가 동일하지 않습니다.");
						custPwdEdit.setText("");
						custPwd2Edit.setText("");
						custPwdEdit.requestFocus();
						keyboardShow();
						return;
					}
					
					if( custPwd.length() < 8 ){
						alertMsg( "비밀번호는 8자리 이상 입력해 주세요." );
						custPwdEdit.requestFocus();
						keyboardShow();
						return;
					}
					
					String passwordPattern = "([a-zA-Z0-9].*[!,@,#,^,=,*,?,_,~])|([!,@,#,^,=,*,?,_,~].*[a-zA-Z0-9])";
					Pattern mPtn = Pattern.compile(passwordPattern);
					if( !mPtn.matcher(custPwd).find() ){
						alertMsg( "특수문자/영문/숫자 조합 8자 이상으로 입력해주세요." );
						custPwdEdit.requestFocus();
						keyboardShow();
						return;
					}
					
					custNm = custNameEdit.getText().toString();
					if (custNm != null && custNm.length() > 0) {
						custBirth = custBirthEdit.getText().toString();
						if (custBirth != null && custBirth.length() > 0) {
							custPhoneNum = custPhoneEdit.getText().toString();
							if (custPhoneNum != null && custPhoneNum.length() > 0) {
								// SMS / 이메일 수신 동의 반영
								if( agreeSmsYn ){ agreeSmsYnStr = "Y"; }
								if( agreeEmailYn ){ agreeEmailYnStr = "Y"; }		

								String email = custEmailEdit.getText().toString();

								if (email == null || email.length() <= 0) {
									alertMsg("이메일을 입력해 주세요.");
									custEmailEdit.requestFocus();
									keyboardShow();
									return;
								} else if (!isValidEmail(email)) {
									alertMsg("이메일 형식에 맞게 입력해 주세요.");
									custEmailEdit.requestFocus();
									keyboardShow();
									return;
								}
								custEmail = email;
								
								RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();
								
								try {
									encyCustNm = AES.encrypt(custNm);
									encyCustPwd = AES.encrypt(custPwd);
									encyCustPhoneNum = AES.encrypt(custPhoneEdit.getText().toString());
								} catch (Exception e) {
	
								}
								
								// Checked box sends CASH_BILL_DIV "1" with the encrypted phone as
								// ISSUE_MOBILE; unchecked sends "4" with an empty ISSUE_MOBILE.
								if( cashReceiptsChk.isChecked() ){ 		//현금영수증 신청
									cashBillDiv = "1";
									issueMobile = encyCustPhoneNum;
								}else{									//현금영수증 미신청
									cashBillDiv = "4";
									issueMobile = "";
								}
								// Nation defaults to "1" and is sent as FGN_GBN in this request.
								if (custNation == null || custNation.length() <= 0) {
									custNation = "1";
								}

								// Disabled again because this method can run straight from a 1043
								// reply; the 1040 reply handler re-enables it before checking the
								// result.
								custRegButton.setAlpha(0.3f);
								custRegButton.setEnabled(false);
								
								mLoadingAnimationDialog.show();
								StringRequest request = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
									@Override
									protected Map<String,String> getParams() throws AuthFailureError {
										Map<String,String> params = new HashMap<String,String>();
										// Packet 1040 adds MOBILE_KIND, AGRM_LOC, PUSH_NOR_RCV_YN
										// "N" and the cash receipt fields, and of the integrated
										// agreements sends only AGRM_NO7030.
										params.put("PACKET_ID", "1040");
										params.put("CUST_ID", custId);
										params.put("CUST_PWD", encyCustPwd);
										params.put("CUST_NM", encyCustNm);
										params.put("SEX_DIV", custJumin);
										params.put("BIRTH_DT", custBirth);
										params.put("LUNAR_DIV", birthGubun);
										params.put("MOBILE_NUM", encyCustPhoneNum);
										params.put("SMS_RCV_YN", agreeSmsYnStr);
										params.put("EMAIL", custEmail);
										params.put("EMAIL_RCV_YN", agreeEmailYnStr);
										params.put("PUSH_RCV_YN", "Y");
										params.put("MOBILE_KIND", custPhoneAgency);
										params.put("CUST_CI", custCi);
										params.put("CUST_DI", custDi);
										params.put("CERT_DIV", "1");
										params.put("AGRM_NO1", agreeAgrmNo1);
										params.put("AGRM_NO2", "N");
										params.put("AGRM_NO7030", agrmNo7030);
										params.put("AGRM_LOC", agrmLoc);
										params.put("RCMD_CUST_ID", "");
										params.put("RCMD_STOR_CD", "");
										params.put("PUSH_NOR_RCV_YN", "N");
										
										params.put("CASH_BILL_DIV", cashBillDiv);				//현금영수증 유무
										params.put("ISSUE_MOBILE", issueMobile);				//현금영수증 소득공제용 전화번호
										params.put("ISSUE_BUSI_NO", "");
										params.put("FGN_GBN", custNation);					//내외국인 구분값
										return params;
									}
								};
								Log.d("test", "paulSignUp : ");
								rq.add(request);
							} else {
								alertMsg("핸드폰번호 입력해 주세요.");
								custPhoneEdit.requestFocus();
								keyboardShow();
							}

						} else {
							alertMsg("생년월일을 입력해 주세요.");
							custBirthEdit.requestFocus();
							keyboardShow();
						}

					} else {
						alertMsg("이름을 입력해 주세요.");
						custNameEdit.requestFocus();
						keyboardShow();
					}

				} else {
					alertMsg("비밀번호 확인을 입력해 주세요.");
					custPwd2Edit.requestFocus();
					keyboardShow();
				}
			} else {
				alertMsg("비밀번호를 입력해 주세요.");
				custPwdEdit.requestFocus();
				keyboardShow();
			}
		} else {
			alertMsg("아이디를 입력해 주세요.");
			custIdEdit.requestFocus();
			keyboardShow();
		}
	}
	
	/**
	 * Returns true only when every check passes, with the same order and messages as the sign-up
	 * methods but no request. Side effects: the cleaned ID is written back to its field, a failed
	 * ID comparison clears idDuplicateCheck, and the consent strings may be raised to "Y".
	 */
	public Boolean inputCheck() {
		
		
		// 아이디 중복 체크
		custId = custIdEdit.getText().toString();
		custId = custId.trim();
		custId = custId.replaceAll(" ", "");
		// 유니코드 공백문자 제거
		custId = custId.replaceAll("\\p{Z}", "");

		custIdEdit.setText(custId);

		if( custId != null && custId.length() > 0 ){
			
			String patternId = "^[A-Za-z0-9+]*$";
			Pattern checkId = Pattern.compile(patternId);
			if( !checkId.matcher(custId).find() ){
				alertMsg("아이디는 영문/숫자로 입력해주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return false;
			}
			
			if ( !idDuplicateCheck ) {
				alertMsg("아이디 중복 확인해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return false;
			}
			// dupCustId was copied from the field after a successful check, so any later edit to
			// the ID makes this comparison fail.
			if ( !dupCustId.equals(custId) ) {
				idDuplicateCheck = false;
				alertMsg("아이디 중복 확인해 주세요.");
				custIdEdit.requestFocus();
				keyboardShow();
				return false;
			}
			
			custPwd = custPwdEdit.getText().toString();
			if (custPwd != null && custPwd.length() > 0) {
				// 비밀번호 확인 입력 체크
				custPwd2 = custPwd2Edit.getText().toString();

				if (custPwd2 != null && custPwd2.length() > 0) {
					// 비밀번호 확인 일치 Check
					if (!custPwd.equals(custPwd2)) {
						alertMsg("비밀번호가 동일하지 않습니다.");
						custPwdEdit.setText("");
						custPwd2Edit.setText("");
						custPwdEdit.requestFocus();
						keyboardShow();
						return false;
					}
					
					// Length is checked before the pattern, so a short password gets the length
					// message even if its mix would pass.
					if( custPwd.length() < 8 ){
						alertMsg( "비밀번호는 8자리 이상 입력해 주세요." );
						custPwdEdit.requestFocus();
						keyboardShow();
						return false;
					}
					
					String passwordPattern = "([a-zA-Z0-9].*[!,@,#,^,=,*,?,_,~])|([!,@,#,^,=,*,?,_,~].*[a-zA-Z0-9])";
					Pattern mPtn = Pattern.compile(passwordPattern);
					if( !mPtn.matcher(custPwd).find() ){
						alertMsg( "특수문자/영문/숫자 조합 8자 이상으로 입력해주세요." );
						custPwdEdit.requestFocus();
						keyboardShow();
						return false;
					}
					
					custNm = custNameEdit.getText().toString();
					if (custNm != null && custNm.length() > 0) {
						custBirth = custBirthEdit.getText().toString();
						if (custBirth != null && custBirth.length() > 0) {
							custPhoneNum = custPhoneEdit.getText().toString();
							if (custPhoneNum != null && custPhoneNum.length() > 0) {
								// SMS / 이메일 수신 동의 반영
								if( agreeSmsYn ){ agreeSmsYnStr = "Y"; }
								if( agreeEmailYn ){ agreeEmailYnStr = "Y"; }	
								
								// custEmail is not set here; the sign-up methods assign it after
								// repeating this check.
								String email = custEmailEdit.getText().toString();

								if (email == null || email.length() <= 0) {
									alertMsg("이메일을 입력해 주세요.");
									custEmailEdit.requestFocus();
									keyboardShow();
									return false;
								} else if (!isValidEmail(email)) {
									alertMsg("이메일 형식에 맞게 입력해 주세요.");
									custEmailEdit.requestFocus();
									keyboardShow();
									return false;
								}
								// The only true return, reached after the email passes.
								return true;
							} else {
								alertMsg("핸드폰번호 입력해 주세요.");
								custPhoneEdit.requestFocus();
								keyboardShow();
								return false;
							}

						} else {
							alertMsg("생년월일을 입력해 주세요.");
							custBirthEdit.requestFocus();
							keyboardShow();
							return false;
						}

					} else {
						alertMsg("이름을 입력해 주세요.");
						custNameEdit.requestFocus();
						keyboardShow();
						return false;
					}

				} else {
					alertMsg("비밀번호 확인을 입력해 주세요.");
					custPwd2Edit.requestFocus();
					keyboardShow();
					return false;
				}
			} else {
				alertMsg("비밀번호를 입력해 주세요.");
				custPwdEdit.requestFocus();
				keyboardShow();
				return false;
			}
		} else {
			alertMsg("아이디를 입력해 주세요.");
			custIdEdit.requestFocus();
			keyboardShow();
			return false;
		}
	}
	
	public static boolean isValidEmail(String target) { 
		return Patterns.EMAIL_ADDRESS.matcher(target).matches(); 
	}
	
	/**
	 * Builds a new listener per request, but all of them share the activity's fields and route on
	 * the PACKET_ID in the reply body.
	 */
	public Response.Listener<String> requestSuccessListener() {
		 return new Response.Listener<String>() {
			 
			@Override
			public void onResponse(String response) {
				
				// Dismissed first so every outcome, including a malformed reply, removes the
				// loading dialog.
				mLoadingAnimationDialog.dismissDialog();
				
				try {
					// getString throws JSONException when PACKET_ID, resultCode or resultMessage
					// is missing, which skips to the catch block.
					JSONObject jsonObject = new JSONObject(response);
					packIdStr = jsonObject.getString("PACKET_ID");			
					rtnCdStr = jsonObject.getString("resultCode");
					rtnMsgStr = jsonObject.getString("resultMessage");
					
					// A successful integrated sign-up calls Preferences.logout, then opens
					// JoinThreeActivity with the ID returned by the server and signUpGb; "F"
					// restores the button and shows a non-empty server message.
					if( packIdStr.equals("1041") ){
						if("S".equals(rtnCdStr)){
							Preferences.logout( mContext );
							String resultCustId = jsonObject.getString("CUST_ID");
							Intent intent = new Intent(getApplicationContext(), JoinThreeActivity.class);
							intent.putExtra("custId", resultCustId);
							intent.putExtra("signUpGb", signUpGb);
							startActivity(intent);
						}else if("F".equals(rtnCdStr)){
							custRegButton.setAlpha(1f);
							custRegButton.setEnabled( true );
							if( rtnMsgStr != null && rtnMsgStr.length() > 0 ){
								alertMsg(rtnMsgStr);
								return;
							}
						}
					}else if( packIdStr.equals("1040") ){
						
						// The general sign-up reply restores the button before checking the
						// result, so it is usable again whether or not sign-up succeeded.
						if( !custRegButton.isEnabled() ){
							custRegButton.setAlpha(1f);
				            custRegButton.setEnabled( true );
						}
						if("S".equals(rtnCdStr)){
							String resultCustId = jsonObject.getString("CUST_ID");
							Intent intent = new Intent(getApplicationContext(), JoinThreeActivity.class);
							intent.putExtra("custId", resultCustId);
							intent.putExtra("signUpGb", signUpGb);
							startActivity(intent);
						}else if("F".equals(rtnCdStr)){
							if( rtnMsgStr != null && rtnMsgStr.length() > 0 ){
								alertMsg(rtnMsgStr);
								return;
							}
						}
					}else if( packIdStr.equals("1044") ){
						// A free ID sets the flag, copies the cleaned field text into dupCustId,
						// unlocks password, confirmation and email, and moves focus to the
						// password field.
						if("S".equals(rtnCdStr)){
							rtnMsgStr = "사용 가능한 ID입니다.";
							alertMsg(rtnMsgStr);
							idDuplicateCheck = true;
							dupCustId = custIdEdit.getText().toString();
							custPwdEdit.setEnabled(true);
							custPwd2Edit.setEnabled(true);
							custEmailEdit.setEnabled(true);
							custPwdEdit.requestFocus();
							keyboardShow();
						}else if("F".equals(rtnCdStr)){
							if( rtnMsgStr != null && rtnMsgStr.length() > 0 ){
								idDuplicateCheck = false;
								rtnMsgStr = "입력한 ID를 다른 회원이 사용 중이기 때문에 사용하실 수 없습니다.\n\n다른 ID를 입력해주세요.";
								alertMsg(rtnMsgStr);
								return;
							}
						}
					}else if( packIdStr.equals("1045") ){
						// The integrated ID check reply is handled exactly like 1044 above.
						if("S".equals(rtnCdStr)){
							rtnMsgStr = "사용 가능한 ID입니다.";
							alertMsg(rtnMsgStr);
							idDuplicateCheck = true;
							dupCustId = custIdEdit.getText().toString();
							custPwdEdit.setEnabled(true);
							custPwd2Edit.setEnabled(true);
							custEmailEdit.setEnabled(true);
							custPwdEdit.requestFocus();
							keyboardShow();
						}else if("F".equals(rtnCdStr)){
							if( rtnMsgStr != null && rtnMsgStr.length() > 0 ){
								idDuplicateCheck = false;
								rtnMsgStr = "입력한 ID를 다른 회원이 사용 중이기 때문에 사용하실 수 없습니다.\n\n다른 ID를 입력해주세요.";
								alertMsg(rtnMsgStr);
								return;
							}
						}
					}else if( packIdStr.equals("1043") ){
						// Eligibility result table: "S" runs the sign-up for the current path;
						// "TP" signs up general users but only re-enables the button for
						// integrated ones; "PT" signs up integrated users but tells general ones
						// they are already members; "IS" and "F" show a message and re-enable.
						if("S".equals(rtnCdStr)){
							if( signUpGb == 1 ){
								umfySignUp();
							}else{
								paulSignUp();
							}
						}else if("TP".equals(rtnCdStr)){
							
							if( signUpGb == 1 ){
								custRegButton.setAlpha(1f);
					            custRegButton.setEnabled( true );
							}else{
								paulSignUp();
							}
							
						}else if("PT".equals(rtnCdStr)){
							if( signUpGb == 1 ){
								umfySignUp();
							}else{
								alertMsg("이미 예시카페회원입니다.\n아이디 찾기를 이용해주세요.");
								custRegButton.setAlpha(1f);
					            custRegButton.setEnabled( true );
							}
						}else if("IS".equals(rtnCdStr)){
							alertMsg("통합회원 및 예시카페 회원으로 이미 가입되어 있습니다.\n아이디 찾기를 이용해주세요.");
							custRegButton.setAlpha(1f);
				            custRegButton.setEnabled( true );
						}else if("F".equals(rtnCdStr)){
							alertMsg( rtnMsgStr );
							custRegButton.setAlpha(1f);
				            custRegButton.setEnabled( true );
						}
					}
					
					// Checked after the packet branches, so an "E" result applies to any
					// PACKET_ID: the button is restored, the flag is cleared for 1044 only, and a
					// non-empty message is shown.
					if("E".equals(rtnCdStr)){
						if( !custRegButton.isEnabled() ){
							custRegButton.setAlpha(1f);
				            custRegButton.setEnabled( true );
						}
						if( packIdStr.equals("1044") ) idDuplicateCheck = false;
						if( rtnMsgStr != null && rtnMsgStr.length() > 0 ){
							alertMsg(rtnMsgStr);
							return;
						}
					}
					
				} catch (JSONException e) {
					
					// A malformed or incomplete reply only restores the button and prints the
					// stack trace; the user sees no message.
					if( !custRegButton.isEnabled() ){
						custRegButton.setAlpha(1f);
			            custRegButton.setEnabled( true );
					}
					
					e.printStackTrace();
				}
			}
		 };
	}

	/**
	 * On a network or HTTP failure for any request, the button is restored, the loading dialog
	 * closed, and the error passed to UtilNetwork.volleyNetworkCheck with the application context.
	 */
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if( !custRegButton.isEnabled() ){
					custRegButton.setAlpha(1f);
		            custRegButton.setEnabled( true );
				}
				mLoadingAnimationDialog.dismissDialog();
				UtilNetwork.volleyNetworkCheck( getApplicationContext(), error );
			}
		};
	}
	
	public void findIDAction(){
		// Opens the ID lookup page in WebViewActivity, with fromDevice=app like the other page
		// links.
		String baseUrl = String.format("%s%s", "https://www.shop.example", "/member/IdFind.pb?fromDevice=app");
		Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", baseUrl);
        startActivity(intent);
	}
}
