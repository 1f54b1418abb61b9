/*
 * Shows the detail screen for one coupon using values passed in the launching Intent: its name,
 * validity range, remarks, a Code 93 barcode of the certificate number, and a status label. The
 * label's text and colour depend on typePacketId, useStat, giftGubun and giftErrCd. For "4020" the
 * coupon is fully visible, with a gift button and a blinking marquee. For "4080" the barcode is
 * dimmed and either resend/cancel buttons or a status overlay appear. Resend, gift cancel and
 * exchange each ask for confirmation through popAlertMsg, then post a form request on the shared
 * Volley queue, and all of them are answered by the same success and error listeners. While the
 * activity is resumed the screen stays on at full brightness, and the previous brightness is
 * restored on pause.
 */
package com.dalsavik.membership.ui.mypage.coupon;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Barcode93Maker;
import com.dalsavik.membership.utils.BarcodeView;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailActivity extends TimeCheckActivity {
	
	private Context mContext;
	/**
	 * Filled from the last server response inside requestSuccessListener and read only there.
	 */
	private String packIdStr = null;
	private String rtnCdStr = null;
	private String rtnMsgStr = null;
	
	/**
	 * custId and custNm come from Preferences in onCreate; couponResend replaces custNm with an
	 * encrypted copy of the stored name.
	 */
	private String custId = null;
	private String custNm = null;
	/**
	 * The coupon fields below are copied from the Intent extras in onCreate and are null when an
	 * extra is absent.
	 */
	private String couponCd = null;
	private String certNo = null;
	private String couponNm = null;
	private String couponRmk = null;
	private String couponMsg = null;
	private String viewCpUseTime = null;
	private String certFdt = null;
	private String certTdt = null;
	private String dDay = null;
	private String giftPossible = null;
	private String giftUserNm = null;
	private String giftMobile = null;
	
	private TextView couponStatusText;
	private TextView couponNameText;
	private TextView cpuseTimeText;
	private TextView couponRmkText;
	private TextView couponMsgText;
	
	private LoadingAnimationDialog mLoadingAnimationDialog;

	private Button couponDetailButton;
	private Button mCouponDetailResend;
	private Button mCouponDetailCancel;

	private TextView marqueeTextView;
	private Button mCouponSubstituteButton;
	
	private LinearLayout giftErrMsgLayout;
	private TextView giftErrMsgTextView;

	/**
	 * These state codes choose the onCreate branch; typePacketId is dereferenced directly, so the
	 * Intent must carry it.
	 */
	private String certDt = null;
	private String couponUseDt = null;
	
	private String useStat = null;
	private String typePacketId = null;
	private String giftGubun = null;
	private String giftErrCd = null;
	private String giftErrMsg = null;
	private String stockRunOutYn = null;

	private BarcodeView mBarCodeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coupon_detail);
		
		// The application context is used for preferences, resources, colours and the Intents that
		// listeners launch.
		mContext = getApplicationContext();
		
		TextView mainTitle = findViewById(R.id.toolbar_title);
		mainTitle.setText("Coupon");
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");

		mLoadingAnimationDialog = new LoadingAnimationDialog(this);
		
		custId = Preferences.getCustId(mContext);
		custNm = Preferences.getCustNm(mContext);

		Intent intent = getIntent();
		couponCd = intent.getStringExtra("couponCd");
		certNo = intent.getStringExtra("certNo");
		couponNm = intent.getStringExtra("couponNm");
		couponRmk = intent.getStringExtra("couponRmk");
		couponMsg = intent.getStringExtra("couponMsg");		
		certFdt = intent.getStringExtra("certFdt");
		certTdt = intent.getStringExtra("certTdt");
		dDay = intent.getStringExtra("dDay");
		giftPossible = intent.getStringExtra("giftPossible");
		giftUserNm = intent.getStringExtra("giftUserNm");
		giftMobile = intent.getStringExtra("giftMobile");
		certDt = intent.getStringExtra("certDt");
		couponUseDt = intent.getStringExtra("couponUseDt");
		giftGubun = intent.getStringExtra("giftGubun");
		giftErrCd = intent.getStringExtra("giftErrCd");
		giftErrMsg = intent.getStringExtra("giftErrMsg");
		stockRunOutYn = intent.getStringExtra("stockRunOutYn");
		useStat = intent.getStringExtra("useStat");
		typePacketId = intent.getStringExtra("typePacketId");
		
		// Absent or empty remarks and messages become "", so the text views and later code always
		// see a non-null string.
		if (couponRmk == null || couponRmk.length() <= 0) {
			couponRmk = "";
		}
		if (couponMsg == null || couponMsg.length() <= 0) {
			couponMsg = "";
		}

		couponStatusText = findViewById(R.id.coupon_status);
		
		couponNameText = findViewById(R.id.coupon_name);
		couponNameText.setText(couponNm);
		
		cpuseTimeText = findViewById(R.id.cpuse_time);
		
		// Both ends of the validity range are converted by StringUtil and joined with "~";
		// couponResend rebuilds the same string before sending it.
		viewCpUseTime = StringUtil.yyyymmddToFormat(certFdt) + "~" + StringUtil.yyyymmddToFormat(certTdt);
		cpuseTimeText.setText(viewCpUseTime);
		
		couponRmkText = findViewById(R.id.coupon_rmk);
		couponRmkText.setText(couponRmk);
		
		couponMsgText = findViewById(R.id.coupon_msg);
		couponMsgText.setText(couponMsg);
		
		mBarCodeView = findViewById(R.id.barcode_view);
		Barcode93Maker barcodeMaker = new Barcode93Maker();
		mBarCodeView.barcodeGb = 0;	// 0: code 93(Coupon Number)
		// Barcode93Maker turns the certificate number into the string the view draws, and the same
		// number is shown as plain text below the barcode.
		mBarCodeView.setBarcodeData(barcodeMaker.makeBarcodeString(certNo));
		
		giftErrMsgLayout = findViewById(R.id.gift_err_msg_layout);
		giftErrMsgTextView = findViewById(R.id.gift_err_msg_text_view);
		
		TextView couponBarcodeText = findViewById(R.id.coupon_barcode);
		couponBarcodeText.setText(certNo);
		
		RelativeLayout mCardBarRelative = findViewById(R.id.card_barcode_relative);

		couponDetailButton = findViewById(R.id.coupon_detail_button);
		mCouponDetailResend = findViewById(R.id.coupon_detail_resend);
		mCouponDetailCancel = findViewById(R.id.coupon_detail_cancel);
		
		mCouponSubstituteButton = findViewById(R.id.coupon_substitute_button);
		// The substitute button asks for confirmation first; confirming calls popAlertMsg with
		// mode 2, which runs couponExchange.
		mCouponSubstituteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "대체쿠폰 발행";
				String message = "무료음료 쿠폰 2매로 대체 발급 됩니다.\n진행하시겠습니까?";
				String positiveMsg = "예";
				popAlertMsg(title, message, positiveMsg, 2);
			}
		});
		
		// All three buttons share one listener that dispatches on the view id.
		couponDetailButton.setOnClickListener(mOnClickListener);
		mCouponDetailResend.setOnClickListener(mOnClickListener);
		mCouponDetailCancel.setOnClickListener(mOnClickListener);

        marqueeTextView = findViewById(R.id.marqueeTextView);

		// Type "4020" shows a red label holding dDay and the barcode at full opacity; the gift
		// buttons appear only for useStat "01", "11" or "12".
		if (typePacketId.equals("4020")) {
			couponStatusText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.redOne), PorterDuff.Mode.SRC);
			mBarCodeView.setAlpha(1.0f);
			couponBarcodeText.setAlpha(1.0f);
			couponStatusText.setText(dDay);

			if (useStat.equals("01") || useStat.equals("11") || useStat.equals("12")) {
				setVisibilityCouponButton(0);
			}

			marqueeTextView.setVisibility(View.VISIBLE);

			// The textColor property is an ARGB int, so the ArgbEvaluator is needed to blend white
			// into black per channel, 700 ms each way; a plain int evaluator would pass through
			// unrelated colours.
			ObjectAnimator mMarqueeAnimation = ObjectAnimator.ofInt(marqueeTextView, "textColor", Color.WHITE,Color.BLACK);
			mMarqueeAnimation.setDuration(700);
			mMarqueeAnimation.setEvaluator(new ArgbEvaluator());
			mMarqueeAnimation.setRepeatCount(Animation.INFINITE);	//무한반복 시키기
			mMarqueeAnimation.setRepeatMode(ValueAnimator.REVERSE);	//역방향으로 반복
			mMarqueeAnimation.start();

		} else if (typePacketId.equals("4080")) {
			// Type "4080" dims the barcode and its number to 10% opacity.
			mBarCodeView.setAlpha(0.1f);
			couponBarcodeText.setAlpha(0.1f);
			try {
				// Mode 2 hides every button first, and only the usable statuses turn the
				// resend/cancel pair back on. Any useStat other than those listed leaves the label
				// and overlay as they are.
				setVisibilityCouponButton(2);
				
				if (useStat.equals("00") || useStat.equals("01") || useStat.equals("11") || useStat.equals("12")) {	// 사용가능 버튼 노출
					setVisibilityCouponButton(1);
					couponStatusText.setText("사용가능");
					disableStatus("사용가능");

				} else if (useStat.equals("10") || useStat.equals("20")) {	// 사용불가능 버튼 비노출
					couponStatusText.setText("사용완료");
					disableStatus("사용완료");
				} else if (useStat.equals("33")) {
                    couponStatusText.setText("기간만료");
                    disableStatus("미사용 기간만료");
                }
				// When giftGubun is "1", the recipient's name and mobile are decrypted. These
				// plain values feed the resend dialog text, and the extended couponNm is later
				// sent as VIEW_CP_NM.
				if(giftGubun.equals("1")) {
					giftUserNm = AES.decrypt(giftUserNm);
					giftMobile = AES.decrypt(giftMobile);
					couponNm = couponNm + "\n" + "To. " + giftUserNm + "\n" + giftMobile + "\n" + certDt;
					couponStatusText.setText("선물완료");
					// useStat "12" is not in this list, so a gifted "12" coupon keeps the "사용가능"
					// overlay set above while its label reads "선물완료".
					if (useStat.equals("00") || useStat.equals("01") || useStat.equals("11")) {
						disableStatus("미사용");
					}
				}
				
				// The gift error code is checked last, so it overrides any label set above. "0000"
				// shows a yellow "sending" label. "1000", "0002" or an empty code leave the label
				// unchanged. Any other code shows a red "failed" label and reveals the reason row
				// with giftErrMsg.
				if (giftErrCd.equalsIgnoreCase("0000")) {
					couponStatusText.setText("발송중");
					couponStatusText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.yellowLabelColor), PorterDuff.Mode.SRC);
				} else if (giftErrCd.equalsIgnoreCase("1000") || giftErrCd.equalsIgnoreCase("0002") || giftErrCd.isEmpty()) {
				} else {
					couponStatusText.setText("발송실패");
					couponStatusText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.redLabelColor), PorterDuff.Mode.SRC);
					giftErrMsgLayout.setVisibility(View.VISIBLE);
					giftErrMsgTextView.setText("[사유] " + giftErrMsg);
				}

			} catch (Exception e) {}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The current window brightness is saved before full brightness is forced, so onPause can
		// put it back.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		saveBrightness = params.screenBrightness;
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;

		getWindow().setAttributes(params);
	}

	@Override
	protected void onPause() {
		// Undoes onResume in reverse: it clears the keep-on flag and restores the brightness saved
		// there.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = saveBrightness;

		getWindow().setAttributes(params);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// 홈 아이콘을 클릭한 경우
		case R.id.action_home: {
			Intent intent = new Intent(CouponDetailActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		case android.R.id.home: {
			onBackPressed();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.coupon_detail_button) {		// 쿠폰 선물하기
				// Only six fields are passed to the gift screen; the gift status and recipient
				// data stay here.
				Intent mIntent = new Intent(mContext, CouponPresentActivity.class);
				mIntent.putExtra("couponCd", couponCd);
				mIntent.putExtra("couponNm", couponNm);
				mIntent.putExtra("certFdt", certFdt);
				mIntent.putExtra("certTdt", certTdt);
				mIntent.putExtra("certNo", certNo);
				mIntent.putExtra("dDay", dDay);
				startActivity(mIntent);
			} else if (v.getId() == R.id.coupon_detail_resend) {
				
				String title = "쿠폰 재전송";
				// The dialog shows the recipient name and mobile, which onCreate decrypted for
				// gifted coupons.
				String message = String.format("재전송은 최대 3회까지 가능합니다. %s (%s)님께 재전송 하시겠습니까?", giftUserNm, giftMobile);
				String positiveMsg = "예";
				popAlertMsg(title, message, positiveMsg, 0);
			} else if (v.getId() == R.id.coupon_detail_cancel) {
				
				String title = "쿠폰 선물하기";
				String message = "선물 취소 하시겠습니까?";
				String positiveMsg = "예";
				popAlertMsg(title, message, positiveMsg, 1);
			}
		}
	};
	
	/**
	 * Sends packet 4060. The name is re-read from Preferences and encrypted on every call, so
	 * repeated resends never encrypt an already encrypted value. If encryption throws, custNm
	 * keeps its previous value.
	 */
	public void couponResend() {
		viewCpUseTime = StringUtil.yyyymmddToFormat(certFdt) + "~" + StringUtil.yyyymmddToFormat(certTdt);
	
		try {
			custNm = AES.encrypt(Preferences.getCustNm(mContext));
		} catch (Exception e) {
		}
		
		mLoadingAnimationDialog.show();
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.membership.example/crown.do",
				requestSuccessListener(),
				errorListener())
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PACKET_ID"			, "4060");		// 쿠폰 재전송
				params.put("CUST_ID"			, custId);		// 고객번호
				params.put("COUPON_CD"			, couponCd);		// 상품권코드
				params.put("CERT_NO"			, certNo);		// 쿠폰번호
				params.put("SENDER_NAME" 		, custNm);		// 이름
				params.put("VIEW_CP_NM" 		, couponNm);		// 상품명
				params.put("VIEW_CP_USE_TIME" 	, viewCpUseTime);		// 유효기간
				return params;
			}
		};
		RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
		requestQueue.add(stringRequest);
	}

	/**
	 * Sends packet 4070, which cancels the gift, with only the customer, coupon code and
	 * certificate number.
	 */
	public void couponCancel() {
		
		mLoadingAnimationDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.membership.example/crown.do",
				requestSuccessListener(),
                errorListener())
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
		        params.put("PACKET_ID"		, "4070");		// 쿠폰 선물 취소
                params.put("CUST_ID"		, custId);		// 고객번호
		        params.put("COUPON_CD"		, couponCd);		// 상품권코드
                params.put("CERT_NO"		, certNo);		// 쿠폰번호
                return params;
            }
        };
		RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
		requestQueue.add(stringRequest);
	}

	/**
	 * Sends packet 4250 to exchange the coupon; its answer goes through the same listener as
	 * resend and cancel.
	 */
	private void couponExchange() {
		mLoadingAnimationDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.membership.example/crown.do",
				requestSuccessListener(),
                errorListener())
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
		        params.put("PACKET_ID"		, "4250");		// 쿠폰 교환
                params.put("COUPON_CD"		, couponCd);		// 쿠폰코드
                params.put("CERT_NO"		, certNo);		// 쿠폰번호
                params.put("CUST_ID"		, custId);		// 고객번호
                
                // The use date and time are taken from the device clock in its default time zone,
                // as yyyyMMdd and HHmmss, at the moment the body is built.
                long now = System.currentTimeMillis();
        		Date date = new Date(now);
        		SimpleDateFormat sdfDateNow = new SimpleDateFormat("yyyyMMdd");
        		SimpleDateFormat sdfTimeNow = new SimpleDateFormat("HHmmss");
        		String useDt = sdfDateNow.format(date);
        		String useTm = sdfTimeNow.format(date);
                
		        // The sale division is fixed at "3", and the store, bill and order numbers are
		        // sent as empty strings.
		        params.put("SALE_DIV"		, "3");
		        params.put("USE_DT"		, useDt);
		        params.put("USE_TM"		, useTm);
		        params.put("STOR_CD"		, "");
		        params.put("BILL_NO"		, "");
		        params.put("ORD_NO"		, "");
                return params;
            }
        };
		RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
		requestQueue.add(stringRequest);
	}
	
	/**
	 * A new listener is created for each request. It first closes the loading dialog, then reads
	 * PACKET_ID, resultCode and resultMessage. getString throws JSONException if any of these keys
	 * is missing, and then nothing is shown to the user.
	 */
	public Response.Listener<String> requestSuccessListener()	{
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingAnimationDialog.dismissDialog();
				try {
					JSONObject object = new JSONObject(response);
					packIdStr = object.getString("PACKET_ID");
					rtnCdStr = object.getString("resultCode");
					rtnMsgStr = object.getString("resultMessage");
					// The three operations share this listener and show the server message
					// whatever the result code; an "E" is left to the check below, which applies
					// to any PACKET_ID, but only when the message is non-empty.
					if(packIdStr.equals("4060") || packIdStr.equals("4070") || packIdStr.equals("4250")) {	// 쿠폰 전송/선물취소/교환
						if("S".equals(rtnCdStr)) {
							alertMsg(rtnMsgStr);
						} else if("F".equals(rtnCdStr)) {
							alertMsg(rtnMsgStr);
						} else if (!"E".equals(rtnCdStr)) {
							alertMsg(rtnMsgStr);
						}
					}
					// An "E" result with an empty message shows no dialog, so the user stays on
					// this screen.
					if("E".equals(rtnCdStr)) {
						if(rtnMsgStr != null && rtnMsgStr.length() > 0) {
							alertMsg(rtnMsgStr);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Closes the loading dialog, then passes the Volley error to UtilNetwork, which reports it.
	 */
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingAnimationDialog.dismissDialog();
				UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
			}
		};
	}
	
	// 쿠폰 버튼 노출 설정
	private void setVisibilityCouponButton(int mode) {
		if (mode == 0) {	// 선물하기
			couponDetailButton.setVisibility(View.VISIBLE);
			if(!"Y".equals(giftPossible)) {	// 선물 불가능
				couponDetailButton.setEnabled(false);
				mCouponSubstituteButton.setVisibility(View.GONE);
			} else {
				if (stockRunOutYn.equalsIgnoreCase("Y")) {
					mCouponSubstituteButton.setVisibility(View.VISIBLE);
				} else {
					mCouponSubstituteButton.setVisibility(View.GONE);
				}
			}
			mCouponDetailResend.setVisibility(View.GONE);
			mCouponDetailCancel.setVisibility(View.GONE);
		} else if (mode == 1) {	// 재전송 / 선물 취소
			couponDetailButton.setVisibility(View.GONE);
			mCouponDetailResend.setVisibility(View.VISIBLE);
			mCouponDetailCancel.setVisibility(View.VISIBLE);
		} else {
			couponDetailButton.setVisibility(View.GONE);
			mCouponDetailResend.setVisibility(View.GONE);
			mCouponDetailCancel.setVisibility(View.GONE);
		}
	}
	
	// 쿠폰 상태 표시
	private void disableStatus(String statusText) {
		couponStatusText.setTextColor(mContext.getResources().getColor(R.color.textColor));
		couponStatusText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.greyOne), PorterDuff.Mode.SRC);
		
		RelativeLayout mNotAvailableLayout = findViewById(R.id.coupon_detail_status);
		mNotAvailableLayout.setVisibility(View.VISIBLE);
		
		TextView mNotAvailableTextView = findViewById(R.id.coupon_detail_status_text);
		mNotAvailableTextView.setText(statusText);
	}
		
	/**
	 * Confirming any result message opens CouponActivity with CLEAR_TOP, which removes this screen
	 * if CouponActivity is below it in the task.
	 */
	private void alertMsg(String msg) {
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setNegativeButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent mIntent = new Intent(mContext, CouponActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		})
		.show();
	}
	
	/**
	 * alertGubun selects the action after "yes": 0 resends, 1 cancels the gift, 2 exchanges, and
	 * any other value does nothing. "No" only closes the dialog.
	 */
	private void popAlertMsg(final String title, final String message, final String positiveMsg, final int alertGubun) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alertGubun == 0) {
					couponResend();
				} else if (alertGubun == 1) {
					couponCancel();
				} else if(alertGubun == 2) {
					couponExchange();
				}
			}
		})
		.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	/**
	 * Returns today's date formatted as "yyyy. MM. dd" with the default locale.
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy. MM. dd", Locale.getDefault());
		return sdfNow.format(new Date());
	}

	/**
	 * BRIGHTNESS_OVERRIDE_NONE (-1f) is WindowManager's "no override" value, so the window follows
	 * the system brightness until onResume saves a real value.
	 */
	public float saveBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

}
