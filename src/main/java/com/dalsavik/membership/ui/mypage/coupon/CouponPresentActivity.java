/*
 * Lets the user gift one coupon to another person, either at once or at a chosen future minute.
 * The coupon details arrive as intent extras and the sender is prefilled from preferences. The
 * recipient is typed in or picked from contacts. Pressing present checks the inputs, asks for
 * confirmation, encrypts the names and phones and posts packet 4050. Every resume also posts 2110
 * to refresh the sender phone and 1050 to check gift certification. All three requests share one
 * success listener, which branches on the PACKET_ID echoed in the reply, and one error listener.
 */
package com.dalsavik.membership.ui.mypage.coupon;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.popup.CheckPhoneDialogFragment;
import com.dalsavik.membership.ui.widget.ButtonTwo;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.ui.widget.MinuteIntervalTimePickerDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the phone-check dialog callbacks, so that dialog can send the user to the member-info
 * page or close this screen.
 */
public class CouponPresentActivity extends TimeCheckActivity implements CheckPhoneDialogFragment.CheckPhoneDialogFragmentInterface {

    /**
     * Application context, used for preferences, Volley, toasts and starting the web view. Dialogs
     * use the activity instead because they need a window.
     */
    private Context mContext;

    /**
     * Shown only before the 4050 gift request, but both listeners dismiss it on every reply,
     * including 2110 and 1050 replies that never showed it.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;

    private LinearLayout backgroundLinear;
    private LinearLayout resDateLinear;
    private EditText sendNameEdit;
    private EditText sendPhoneEdit;
    private String sendNameStr = null;
    private String sendPhoneStr = null;
    private EditText recNameEdit;
    private EditText recPhoneEdit;
    private TextView findAddrText;
    private Button immSendButton;
    private Button resSendButton;
    private EditText resDayEdit;
    private EditText resMinEdit;
    private EditText resTimeEdit;

    private TextView couponStatusText;
    private TextView couponNameText;

    private ButtonTwo couponPresentButton;

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult to tell the
     * permission prompt and the contact picker apart.
     */
    private static final int PICK_CONTACT = 1000;
    private static final int CONTACTS_REQUEST_CODE = 10000;

    /**
     * Packet id, result code and message of the last parsed reply, overwritten by whichever of the
     * three requests answers last.
     */
    String packIdStr = null;
    String rtnCdStr = null;
    String rtnMsgStr = null;
    /**
     * Starts from preferences but is replaced by the CUST_ID of each 2110 or 1050 reply. The 4050
     * request sends this field, while those two requests read preferences directly.
     */
    String custId = null;
    String custNm = null;
    String recName = null;
    String recPhone = null;
    String couponCd = null;
    String certNo = null;
    String giftSendDiv = "1"; // 전송구분-1.즉시전송, 2.예약전송
    String couponNm = null;
    String viewCpUseTime = null;
    String certFdt = null;
    String certTdt = null;
    String dDay = null;
    /**
     * resDay is yyyyMMdd and resTime is HHmm, set only by the time picker. resDate is their
     * concatenation, or the current day and time for immediate sends.
     */
    String resDay = null;
    String resTime = null;
    String resDate = null;

    private TextView fixMemberInfoTextView;

    /**
     * Wires the views and listeners, then selects immediate sending. sendType must run last
     * because it uses resDateLinear and the type buttons found above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_present);

        mContext = getApplicationContext();

        TextView toolbarTitleTextView = findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setText("Coupon");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        custId = Preferences.getCustId(mContext);
        custNm = Preferences.getCustNm(mContext);

        // 인텐트로 전건 받은 값을 받기
        Intent intent = this.getIntent();
        // Any extra the caller omits comes back null. couponNm and dDay are shown as given, and
        // certFdt and certTdt are only used later to build the usage-period text.
        couponCd = intent.getStringExtra("couponCd");
        certNo = intent.getStringExtra("certNo");
        couponNm = intent.getStringExtra("couponNm");
        certFdt = intent.getStringExtra("certFdt");
        certTdt = intent.getStringExtra("certTdt");
        dDay = intent.getStringExtra("dDay");

        backgroundLinear = findViewById(R.id.background_linear);
        // Tapping the background hides the soft keyboard left open by the text fields.
        backgroundLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHidden(v);
            }
        });

        resDateLinear = findViewById(R.id.res_date);

        sendNameEdit = findViewById(R.id.send_name);
        sendPhoneEdit = findViewById(R.id.send_phone);
        sendNameStr = Preferences.getCustNm(mContext);
        sendNameEdit.setText(sendNameStr);
        fixMemberInfoTextView = findViewById(R.id.fixMemberInfoTextView);
        // ORs the underline flag into the existing paint flags, so the text looks like a link
        // without losing its other flags.
        fixMemberInfoTextView.setPaintFlags(fixMemberInfoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        fixMemberInfoTextView.setOnClickListener(mOnClickListener);

        sendPhoneStr = Preferences.getPhone(mContext);
        sendPhoneEdit.setText(sendPhoneStr);
        recNameEdit = findViewById(R.id.rec_name);
        recPhoneEdit = findViewById(R.id.rec_phone);
        findAddrText = findViewById(R.id.find_addr);
        findAddrText.setOnClickListener(mOnClickListener);

        immSendButton = findViewById(R.id.imm_send_button);
        immSendButton.setOnClickListener(mOnClickListener);
        resSendButton = findViewById(R.id.res_send_button);
        resSendButton.setOnClickListener(mOnClickListener);

        resDayEdit = findViewById(R.id.res_day);
        resDayEdit.setOnClickListener(mOnClickListener);
        // The reservation day defaults to today, both as display text and in the compact form sent
        // to the server. A reserved send therefore only needs a time picked to pass the empty
        // checks.
        resDayEdit.setText(DateFormat.format("yyyy년 MM월 dd일", Calendar.getInstance()));
        resDay = DateFormat.format("yyyyMMdd", Calendar.getInstance()).toString();

        // No default is set here, so resTime stays null until the time picker is used.
        resTimeEdit = findViewById(R.id.res_time);
        resTimeEdit.setOnClickListener(mOnClickListener);

        couponStatusText = findViewById(R.id.coupon_status);
        couponStatusText.setText(dDay);
        couponNameText = findViewById(R.id.coupon_name);
        couponNameText.setText(couponNm);

        couponPresentButton = findViewById(R.id.coupon_present);
        couponPresentButton.setOnClickListener(mOnClickListener);
        couponPresentButton.setCornerRadiusZero();
        couponPresentButton.setEnabled(true);

        sendType(1);
    }

    /**
     * Both requests run on every resume, including returns from the contact picker and the
     * member-info page. This refreshes the sender phone and certification state after the user
     * edits their details.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 회원정보 사용 전화번호를 가져온다.
        getUserInfo();

        checkPhone();
    }

    /**
     * Single click handler for every tappable view, choosing the action by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if( v.getId() == R.id.find_addr ) {
                readContacts();

            } else if ( v.getId() == R.id.res_day ) {
                // Opens the date picker at the day currently shown. If that text cannot be parsed,
                // the calendar stays at the current date.
                final Calendar calendar = Calendar.getInstance();
                final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault());
                final SimpleDateFormat apiFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                try {
                    calendar.setTime(displayFormat.parse(resDayEdit.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The callback writes both the display text and resDay from the same calendar,
                // keeping the two formats in step.
                new DatePickerDialog(CouponPresentActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        resDayEdit.setText(displayFormat.format(calendar.getTime()));
                        resDay = apiFormat.format(calendar.getTime());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else if ( v.getId() == R.id.res_time ) {
                // The time picker always opens at the current time, not the last chosen one, in
                // 24-hour mode.
                final Calendar calendar = Calendar.getInstance();
                MinuteIntervalTimePickerDialog dialog =
                        new MinuteIntervalTimePickerDialog(
                                CouponPresentActivity.this, // Activity Context
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                        // Pads hour and minute to two digits so resTime is always
                                        // four characters. For 9:05 the field shows 09시 05분 and
                                        // resTime becomes 0905.
                                        String hour = String.valueOf(hourOfDay);
                                        if (hourOfDay < 10) {
                                            hour = "0" + hour;
                                        }

                                        String min = String.valueOf(minute);
                                        if (minute < 10) {
                                            min = "0" + min;
                                        }

                                        resTimeEdit.setText(String.format("%s시 %s분", hour, min));
                                        resTime = String.format("%s%s", hour, min);
                                    }
                                }, // Listener
                                calendar.get(Calendar.HOUR_OF_DAY), // hour
                                calendar.get(Calendar.MINUTE), // minute
                                true // is24HourView ( true:24시간, false:12시간(AM/PM) )
                        );
                dialog.show();
            } else if( v.getId() == R.id.imm_send_button ) {
                sendType(1);
            } else if( v.getId() == R.id.res_send_button ) {
                sendType(2);
            } else if( v.getId() == R.id.coupon_present ) {
                setCouponPresentCheck();
            } else if( v.getId() == R.id.fixMemberInfoTextView ) {
                goFixMemberInfo();
            }
        }
    };

    // 뒤로가기 버튼 이벤트
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like the back key; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Maps 1 to immediate and 2 to reserved sending, setting giftSendDiv, toggling the reservation
     * row and highlighting the matching button. Any other value changes nothing.
     */
    public void sendType(int type) {
        if( type == 1 ) {
            giftSendDiv = "1";
            resDateLinear.setVisibility(View.GONE);
            selectTypeButton(immSendButton);
        } else if( type == 2 ) {
            giftSendDiv = "2";
            resDateLinear.setVisibility(View.VISIBLE);
            selectTypeButton(resSendButton);
        }
    }

    /**
     * Clears the selected state of each child of type_linear before selecting the given button, so
     * exactly one type button is highlighted. Every child there must be a Button or the cast
     * throws.
     */
    private void selectTypeButton(Button selectBtn) {
        LinearLayout parent = findViewById(R.id.type_linear);
        for (int i = 0; i < parent.getChildCount(); i++) {
            Button button = (Button) parent.getChildAt(i);
            button.setSelected(false);
        }
        selectBtn.setSelected(true);
        setStatePresentButton();
    }

    private void setStatePresentButton() {
    }

    /**
     * Without the permission this only asks for it, and the picker opens from the permission
     * callback once it is granted. With the permission, the picker is limited to phone entries so
     * the returned row has a number column.
     */
    private void readContacts(){
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST_CODE);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_REQUEST_CODE) {
            // An empty result array, as when the prompt is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readContacts();
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Assumes data is present whenever the picker returns RESULT_OK. The query reads the
        // picked phone row's display name and number.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            Cursor cursor = mContext.getContentResolver().query(contactUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Turns the +82 country code into a leading 0 and removes spaces. "+82-" is
                // replaced first so its dash goes too; otherwise "+82-10" would become "0-10".
                // Dashes elsewhere in the number remain.
                number = number.replace("+82-", "0");
                number = number.replace("+82", "0");
                number = number.replace(" ", "");
                // Cuts the name to 15 characters, the same limit the present check enforces on
                // typed names.
                if( name.length() > 15 ) {
                    name = name.substring(0, 15);
                }
                recNameEdit.setText(name);
                recPhoneEdit.setText(number);
            }
            cursor.close();
        }
    }

    /**
     * Message-only dialog whose OK button just dismisses it.
     */
    private void alertMsg(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg) ;
        alert.setNegativeButton("OK",null);
        alert.show() ;
    }

    /**
     * Confirmation dialog where only the positive button starts the gift request; 아니오 dismisses it
     * and nothing is sent.
     */
    private void popAlertMsg(String title, String msg, String btnMsg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title) ;
        alert.setMessage(msg) ;
        alert.setPositiveButton(btnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                couponPresentAction();
            }
        });
        alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing
            }
        });
        alert.show() ;
    }

    /**
     * Checks the recipient, and for reserved sends the day and time, stopping with an alert at the
     * first problem. On success it fixes resDate and asks for confirmation, which then calls
     * couponPresentAction.
     */
    public void setCouponPresentCheck() {
        recName = recNameEdit.getText().toString();
        recPhone = recPhoneEdit.getText().toString();

        // The name must be 1 to 15 characters. The phone only has to be non-empty, with no format
        // check here.
        if( recName == null || recName.length() <= 0 ) {
            alertMsg("받는사람을 입력해 주세요");
            return;
        }else{
            if( recName.length() > 15 ) {
                alertMsg("받는사람 이름란의 글자 수(15자)제한을 초과 하였습니다.");
                return;
            }
        }

        if( recPhone == null || recPhone.length() <= 0 ) {
            alertMsg("받는사람 연락처를 입력해 주세요");
            return;
        }

        // Usage period shown to the recipient, joined from the certificate start and end days
        // passed in.
        viewCpUseTime = StringUtil.yyyymmddToFormat(certFdt) + "~" + StringUtil.yyyymmddToFormat(certTdt);

        if( "2".equals(giftSendDiv) ) {
            if( resDay == null || resDay.length() <= 0 ) {
                alertMsg("예약날짜를 입력해 주세요");
                return;
            }

            if( resTime == null || resTime.length() <= 0 ) {
                alertMsg("예약시간을 입력해 주세요");
                return;
            }

            // Removes any dots so that resDay plus resTime forms the 12-character yyyyMMddHHmm
            // value, for example a yyyyMMdd day followed by 0930.
            resDay = resDay.replace(".", "");
            resDate = resDay+resTime;


            // The current time is built the same way, and both strings are parsed with one
            // minute-precision pattern so they compare like for like.
            String nowStr = String.format("%s%s", DateUtil.getToDay(), DateUtil.getCurrentTime(""));
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                Date currDt = dateFormat.parse(nowStr);
                Date addDt = dateFormat.parse(resDate);

                // 비교
                int nResult = currDt.compareTo(addDt);

                // compareTo returns 0 or more when now is equal to or after the reservation. A
                // reservation must therefore fall at least one whole minute ahead, and the current
                // minute is rejected.
                if (nResult >= 0) {
                    alertMsg("예약날짜는 현재날짜보다 크게 설정해 주세요 ");
                    return;
                }
            } catch (ParseException e) {
            }

        } else {
            // Immediate sends still carry a date, set to the current day and time.
            resDate = String.format("%s%s", DateUtil.getToDay(), DateUtil.getCurrentTime(""));
        }

        // The message names the coupon and the recipient as typed.
        popAlertMsg("Coupon 선물하기", couponNm + "을 " + recNameEdit.getText().toString() + "님께 선물하시겠습니까?", "예");
    }

    /**
     * The name and phone fields are replaced in place by their encrypted form. If encrypt throws
     * partway, the fields already converted stay encrypted and the rest are sent as they were.
     * recName and recPhone are read again from the inputs on each check, and the sender's name and
     * phone (which the 2110 reply refreshes) from the preferences on each send.
     */
    public void couponPresentAction() {
        try {
            custNm = AES.encrypt(Preferences.getCustNm(mContext));
            recName = AES.encrypt(recName);
            recPhone = AES.encrypt(recPhone);
            sendPhoneStr = AES.encrypt(Preferences.getPhone(mContext));
        } catch(Exception e) {
            // do nothing
        }

        // Whichever listener handles this request's outcome dismisses the dialog.
        mLoadingAnimationDialog.show();

        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, // Method
                "https://app.membership.example/crown.do", // Url
                requestSuccessListener(), // Listener
                errorListener() // Error Listener
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the field values at
                // that moment are sent. These are the encrypted names and phones, plus the send
                // type and date fixed by the last check.
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("PACKET_ID", "4050"); // packId
                params.put("CUST_ID", custId); // custId
                params.put("COUPON_CD", couponCd); // 쿠폰코드
                params.put("CERT_NO", certNo); // 인증번호
                params.put("SENDER_MOBILE", sendPhoneStr); // 보내는 사람 전화번호
                params.put("GIFT_USER_NM", recName); // 받는 사람 이름
                params.put("GIFT_MOBILE", recPhone); // 받는 사람 전화번호
                params.put("GIFT_SEND_DIV", giftSendDiv); // 전송구분-1.즉시전송, 2.예약전송
                params.put("GIFT_RESV_DT", resDate); // 예약 전송 날짜
                params.put("SENDER_NAME", custNm); // 보내는 사람 이름
                params.put("VIEW_CP_NM", couponNm); // 쿠폰 이름
                params.put("VIEW_CP_USE_TIME", viewCpUseTime); // 쿠폰 사용기간
                params.put("GIFT_METH_DIV", "4"); // 전송방법 구분
                return params;
            }
        };
        // Add the request to request queue
        queue.add(stringRequest);
    }

    /**
     * Posts packet 2110 with customer, member number and device details. The reply updates the
     * sender phone field and the stored phone.
     */
    public void getUserInfo() {
        final String custId = Preferences.getCustId(mContext);
        final String unfyMmbNo = Preferences.getUnfyMmbNo(mContext);
        String mDeviceToken = Preferences.getPushToken(mContext);
        // A missing push token is sent as an empty string rather than null.
        if( mDeviceToken == null || mDeviceToken.length() <= 0 ) {
            mDeviceToken = "";
        }
        // Copied into a final local because mDeviceToken is reassigned, and the anonymous request
        // class can only capture effectively final variables.
        final String myPushToken = mDeviceToken;
        final String myAppVersion = Preferences.getAppVersion(mContext);
        final String myDeviceModel = Build.MODEL;

        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, // Method
                "https://app.membership.example/card.do", // Url
                requestSuccessListener(), // Listener
                errorListener() // Error Listener
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap< >();
                // the POST parameters:
                params.put("PACKET_ID", "2110"); // packId
                params.put("CUST_ID", custId); // custId
                params.put("SRCH_DV_VLU", unfyMmbNo); // 통합회원번호
                params.put("DEVICE_TOKEN", myPushToken);
                params.put("OSKIND", "1");
                params.put("APP_VERSION", myAppVersion);
                params.put("DEVICE_MODEL", myDeviceModel);

                return params;
            }
        };

        // Add the request to request queue
        queue.add(stringRequest);
    }

    /**
     * Joins custId, a timestamp, the member number and the login id with pipes and encrypts the
     * result. It is passed as the q parameter of the member-info page opened in the in-app web
     * view.
     */
    public void goFixMemberInfo() {
        String currentUtcStr = DateUtil.getYmdhms();
        String unfyMmbNo = Preferences.getUnfyMmbNo(mContext);
        String loginId = Preferences.getLoginId(mContext);
        String data = String.format("%s|%s|%s|%s", custId, currentUtcStr, unfyMmbNo, loginId);

        // Aes 암호화
        try {
            data = AES.encrypt(data);
        } catch (Exception e) {
        }

        String url = String.format("%s%s%s",
                "https://www.membership.example",
                "/mySociety/member/Modify.pb?anchor=birth&fromDevice=app&q=",
                data);

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // 전화번호 선물 인증 여부 확인하기
    public void checkPhone() {
        // Posts packet 1050 with ids read from preferences. A reply with GIFT_CERT_YN of N opens
        // the phone-check dialog.
        final String custId = Preferences.getCustId(mContext);
        final String unfyMmbNo = Preferences.getUnfyMmbNo(mContext);

        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, // Method
                "https://app.membership.example/member.do", // Url
                requestSuccessListener(), // Listener
                errorListener() // Error Listener
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap< >();
                // the POST parameters:
                params.put("PACKET_ID", "1050"); // packId
                params.put("CUST_ID", custId); // custId
                params.put("UNFY_MMB_NO", unfyMmbNo);
                return params;
            }
        };

        // Add the request to request queue
        queue.add(stringRequest);
    }

    // 응답 리스너 정의
    public Response.Listener<String> requestSuccessListener() {
        // One listener serves all three packets, and the packet id echoed in the reply picks the
        // branch.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();

                try {
                    JSONObject resjObj = new JSONObject(response);
                    // A missing key makes getString throw, which ends in the catch below with no
                    // alert shown.
                    packIdStr = resjObj.getString("PACKET_ID");
                    rtnCdStr = resjObj.getString("resultCode");
                    rtnMsgStr = resjObj.getString("resultMessage");

                    // 4050 returns after its own handling, so the shared E check below applies
                    // only to the other packets. For 4050, every code other than S alerts the
                    // server message.
                    if( packIdStr.equals("4050") ) {
                        // Coupon 선물하기(공통)
                        if( "S".equals(rtnCdStr) ) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(CouponPresentActivity.this) ;
                            alert.setMessage("정상적으로 쿠폰을 선물 하였습니다") ;
                            alert.setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // CLEAR_TOP with isHistory set returns to the coupon
                                            // screen, removing the activities above it when it is
                                            // already in the stack.
                                            Intent couponActivity = new Intent(mContext, CouponActivity.class);
                                            couponActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            couponActivity.putExtra("isHistory", true);
                                            startActivity(couponActivity);
                                        }
                                    });
                            alert.show() ;
                        } else if( "F".equals(rtnCdStr) ) {
                            // Coupon 선물실패
                            alertMsg(rtnMsgStr);
                        } else {
                            alertMsg(rtnMsgStr);
                        }
                        return;
                    } else if( packIdStr.equals("2110") ) {
                        // 회원정보 조회
                        custId = resjObj.getString("CUST_ID");
                        if( "S".equals(rtnCdStr) ) {
                            String mMobile = resjObj.getString("mobile");

                            try {
                                mMobile = AES.decrypt(mMobile);
                            } catch(Exception e) {
                                // do nothing
                            }

                            sendPhoneEdit.setText(mMobile);
                            // couponPresentAction reads this stored phone and encrypts it as the
                            // sender mobile.
                            Preferences.putPhone(mContext, mMobile);

                        } else if( "F".equals(rtnCdStr) ) {
                            alertMsg(rtnMsgStr);
                        }

                    } else if( packIdStr.equals("1050") ) {
                        // 전화번호 선물 인증 여부 조회
                        custId = resjObj.getString("CUST_ID");
                        if( "S".equals(rtnCdStr) ) {
                            String useYn = resjObj.getString("GIFT_CERT_YN"); // Y, N

                            // 인증되지 않은 경우 전화번호 확인 팝업을 띄운다.
                            if( useYn.equalsIgnoreCase("N") ) {
                                showCheckPhoneDialog();
                            }

                        } else if( "F".equals(rtnCdStr) ) {
                            alertMsg(rtnMsgStr);
                        }
                    }

                    // An E code raises an alert only when the reply carries a message.
                    if( "E".equals(rtnCdStr) ) {
                        // API 서비스 에러
                        if( rtnMsgStr != null && rtnMsgStr.length() > 0 ) {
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
     * Dismisses the loading dialog and hands the failure to the shared network helper.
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

    /**
     * Hides the keyboard attached to the tapped view's window; flag 0 adds no extra hide
     * conditions.
     */
    public void keyboardHidden(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    /**
     * Not cancelable, so the user must choose one of the dialog's two actions: fixing member info
     * or leaving this screen.
     */
    public void showCheckPhoneDialog() {
        CheckPhoneDialogFragment checkPhoneDialogFragment = new CheckPhoneDialogFragment();
        checkPhoneDialogFragment.setCheckPhoneDialogFragmentInterface(this);
        checkPhoneDialogFragment.setCancelable(false);
        checkPhoneDialogFragment.show(getSupportFragmentManager(), "checkPhone");
    }

    @Override
    public void clickCheckPhone() {
        // Opens the member-info page. On return, onResume runs checkPhone again, so the dialog
        // reappears while the reply still says N.
        goFixMemberInfo();
    }

    @Override
    public void cancelCheckPhone() {
        // Declining the phone check closes this screen.
        finish();
    }

}
