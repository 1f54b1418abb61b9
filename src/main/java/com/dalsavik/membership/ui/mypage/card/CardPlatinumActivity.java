/*
 * Lets a customer apply for a platinum card by entering the recipient's name, phone, postcode and
 * address, then posting them to the server. onCreate fills the name and phone from Preferences and
 * attaches one click listener to the background, the postcode search button and the apply button.
 * Postcode search opens WebViewActivity for a result, and onActivityResult copies the returned zip
 * code and road address into the form. applyCardAction copies every field into the string fields
 * and checks them in order before platinumCardApply queues a Volley POST. The request's getParams
 * reads those same fields, so they must be set before the request is sent.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPlatinumActivity extends TimeCheckActivity {
    // 요청 코드
    private static final int REQUEST_FIND_ADDRESS = 1000;

    /**
     * Application context, used for Preferences and network checks; dialogs are built with the
     * activity itself instead.
     */
    private Context mContext;

    /**
     * Shown when the request is queued and dismissed in both the success and error listeners, so a
     * response of either kind closes it.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;

    //문자열 변수
    private String custId = null;
    /**
     * Filled from Preferences in onCreate, then overwritten with the edited text each time apply
     * runs.
     */
    private String custNm = null;
    private String custPhone = null;
    /**
     * Set only in applyCardAction and read later by the request's getParams.
     */
    private String postCode = null;
    private String addr1 = null;
    private String addr2 = null;

    //이름, 전화번호, 주소 입력
    private EditText custNmEdit;
    private EditText custPhoneEdit;
    private EditText custPostEdit;
    private EditText custAddr1Edit;
    private EditText custAddr2Edit;

    private Button postSearchButton;
    private Button applyButton;

    private LinearLayout backgroundLinear;

    /**
     * Rebuilt on every popAlertMsg call; only the latest builder is kept.
     */
    private AlertDialog.Builder builder = null;

    // Volley 통신 Data 가젼오기 위한 변수
    private String packIdStr = null;
    /**
     * Response values kept in fields after parsing and overwritten by each response.
     */
    private String rtnCdStr = null;
    private String rtnMsgStr = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_platinum);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText("Platinum Card 발급신청");
        mContext = getApplicationContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        // Preferences 정보 불러오기
        custId = Preferences.getCustId(mContext);
        custNm = Preferences.getCustNm(mContext);
        custPhone = Preferences.getPhone(mContext);

        backgroundLinear = findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(mOnClickListener);

        // EditText
        custNmEdit = findViewById(R.id.cust_nm);
        custPhoneEdit = findViewById(R.id.cust_phone);
        custPostEdit = findViewById(R.id.cust_post);
        custAddr1Edit = findViewById(R.id.cust_add1);
        custAddr2Edit = findViewById(R.id.cust_add2);

        postSearchButton = findViewById(R.id.post_search);
        postSearchButton.setOnClickListener(mOnClickListener);

        applyButton = findViewById(R.id.apply_button);
        applyButton.setOnClickListener(mOnClickListener);

        //값설정
        custNmEdit.setText(custNm);
        custPhoneEdit.setText(custPhone);
    }

    /**
     * Hides the soft keyboard for the currently focused window; runs when the empty background is
     * tapped.
     */
    public void keyboardHidden(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
    }

    // 단순 메세지 표시 함수.
    private void alertMsg(String msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("확인", null)
                .show();
    }

    /**
     * Confirmation dialog whose positive button leads into applyCardAction, so the input is still
     * validated before any request; the cancel button does nothing.
     */
    private void popAlertMsg(String title, String msg, String positiveBtn_title){
        builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtn_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                applyCardAction();
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    ///////////////////////////////////////////////////////
    //주소검색으로 부터 넘어온 주소값 설정
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here, so any result with non-null data and this request code
        // updates the form.
        if(requestCode==REQUEST_FIND_ADDRESS) {
            if(data!=null){
                Bundle extra = data.getExtras();
                // Only the postcode and first address line come back from the search; the detailed
                // address in custAddr2Edit is left for the user to type.
                String zipNo = extra.getString("zipNo");
                String roadAddr = extra.getString("roadAddr");
                custPostEdit.setText(zipNo);
                custAddr1Edit.setText(roadAddr);
            }
        }
    }

    //우편번호 검색
    public void postSearchAction(){

        // When networkCheck reports 0, the search page is not opened.
        int networkState = UtilNetwork.networkCheck(mContext);
        if(networkState==0){
            return;
        }

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://app.membership.example/addrDaumSearch.jsp");
        startActivityForResult(intent, REQUEST_FIND_ADDRESS);
    }

    public void applyCardAction(){
        // The checks run in a fixed order: name, phone, postcode, address 1, address 2. The first
        // empty field shows its message, takes focus and stops the method. For example, with the
        // name filled and the phone blank, only the phone message appears and no request is sent.
        postCode = custPostEdit.getText().toString();
        addr1 = custAddr1Edit.getText().toString();
        addr2 = custAddr2Edit.getText().toString();

        custNm = custNmEdit.getText().toString();
        custPhone = custPhoneEdit.getText().toString();
        if (custNm == null || !(custNm.length() > 0)) {
            alertMsg("받는사람 이름을 입력해 주세요.");
            custNmEdit.requestFocus();
            return;
        }

        if (custPhone == null || !(custPhone.length() > 0)) {
            alertMsg("받는사람 전화번호를 입력해 주세요.");
            custPhoneEdit.requestFocus();
            return;
        }

        if(postCode==null || !(postCode.length()>0)){
            alertMsg("우편번호를 입력해 주세요.");
            custPostEdit.requestFocus();
            return;
        }

        if (addr1 == null || !(addr1.length() > 0)) {
            alertMsg("주소를 입력해 주세요.");
            custAddr1Edit.requestFocus();
            return;
        }

        if (addr2 == null || !(addr2.length() > 0)) {
            alertMsg("주소를 입력해 주세요.");
            custAddr2Edit.requestFocus();
            return;
        }

        // Reached only when all five values are non-empty.
        platinumCardApply();
    }

    ///////////////////////////////////////////////////////
    // 프래티럼 카드 발급
    ///////////////////////////////////////////////////////
    public void platinumCardApply(){
        // Shown before queueing; the listeners below dismiss it.
        mLoadingAnimationDialog.show();

        // Uses the app-wide queue from VolleySingleton instead of creating a queue per request.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        String url = "https://app.membership.example/card.do";

        // Volley calls getParams when it builds the form body, after this method returns, so the
        // values are read from the fields at that moment.
        StringRequest cardRequest = new StringRequest(Request.Method.POST, url,
                requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The same packet id is compared against the PACKET_ID in the response.
                params.put("PACKET_ID", "2210");
                params.put("CUST_ID", custId);
                params.put("CUST_NM", custNm);
                params.put("MOBILE_NUM", custPhone);
                params.put("ZIP_CD", postCode);
                params.put("ADDR1", addr1);
                params.put("ADDR2", addr2);
                return params;
            }
        };

        requestQueue.add(cardRequest);

    }

    /**
     * 네트워크 요청 응답을 받는 리스너
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even if the JSON is malformed.
                mLoadingAnimationDialog.dismissDialog();
                JSONObject jsonObject = null;
                try {
                    // getString throws JSONException when a key is missing; the catch below only
                    // prints the stack trace, so the user sees no message in that case.
                    jsonObject = new JSONObject(response);

                    // 전문ID 체크
                    packIdStr = jsonObject.getString("PACKET_ID");
                    // 결과코드
                    rtnCdStr = jsonObject.getString("resultCode");
                    // 결과 메시지
                    rtnMsgStr = jsonObject.getString("resultMessage");

                    // Success and failure are reported only when the response echoes packet id
                    // 2210. On "S" the server's CUST_ID replaces custId and a completion message
                    // is shown; on "F" the server's message is shown as is.
                    if (packIdStr.equals("2210")) {
                        // 성공 시
                        if ("S".equals(rtnCdStr)) {
                            // 회원번호 가져오기
                            custId = jsonObject.getString("CUST_ID");

                            alertMsg("프래티넘 카드 신청이 완료되었습니다.");
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                        }
                    }
                    // "E" is checked regardless of the packet id, and its message is shown only
                    // when non-empty. For example, PACKET_ID "9999" with resultCode "E" and
                    // resultMessage "x" shows "x".
                    if ("E".equals(rtnCdStr)) {
                        if(rtnMsgStr != null &&  rtnMsgStr.length() > 0 ) {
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
     * 네트워크 오류 응답
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the loading dialog and hands the error to UtilNetwork, which decides what
                // to report.
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }
    ///////////////////////////////////////////////////////

    //클릭 리스너 셋팅
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.background_linear) {
                keyboardHidden();
            } else if (v.getId() == R.id.post_search) {
                postSearchAction();
            } else if (v.getId() == R.id.apply_button) {
                applyCardAction();
            }
        }
    };
}
