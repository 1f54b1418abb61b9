/*
 * Runs the member settings screen: it reads cached values from Preferences, shows them on switches
 * and labels, and sends changes to the server or to the FingerPush SDK. Each onResume posts packet
 * 1050 through Volley. One shared success listener parses each reply by its PACKET_ID, writes the
 * returned agreement and receipt values back to Preferences, and then calls setInitView to redraw.
 * The location and marketing switches post packets 1065 and 1200. The event-push switch goes
 * through FingerPush's advertise flag, and isSet keeps programmatic setChecked calls from sending
 * anything. Several rows open web pages in WebViewActivity with an AES-encrypted customer string
 * in the query.
 */
package com.dalsavik.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.dalsavik.membership.ui.member.JoinOneActivity;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends TimeCheckActivity {

    /**
     * Packet id, result code and result message of the most recent server reply. Every request
     * here shares one success listener, so whichever reply arrives last overwrites these.
     */
    private String packIdStr=null;
    private String rtnCdStr=null;
    private String rtnMsgStr=null;
    /**
     * Customer id sent with every packet. It is loaded from Preferences in onCreate and replaced
     * by the CUST_ID field of each 1050 reply.
     */
    private String custId=null;
    private String custCi=null;
    /**
     * Customer status. The value 3 shows the unified membership as registered and keeps the
     * unif_set row from offering sign-up.
     */
    private int custStat;
    private String agrmNo1;//이벤트 수신여부
    private String agrmNo2;//마케팅 수신여부
    private String pushToken=null;
    /**
     * Holds this placeholder until onResume copies the stored value from Preferences. The receipt
     * and point pages put it first in their k parameter.
     */
    private String cashBillDiv="4";
    private String empNo=null;
    /**
     * True when an employee number is stored. While it is set, tapping the employee row does
     * nothing.
     */
    private boolean empYn=false;
    private String autoLoginYn;
    private TextView loginIdText;
    private String loginId;
    /**
     * Location agreement as "Y" or "N". locationChange sets it before posting, and the 1065 reply
     * writes it to Preferences only on "S".
     */
    private String locationYn;
    private boolean initView;//setInitView가 스위치를 맞추는 중

    private Context mContext;
    private Button logoutButton;
    private RelativeLayout unifSetLayout;
    private RelativeLayout empRegLayout;
    private RelativeLayout custUpdateLayout;
    private RelativeLayout privateQnaLayout;
    private RelativeLayout cPointLayout;
    private RelativeLayout locationLayout;
    private Switch cashReceiptYnSw;    //현금영수증 발급 여부
    private Switch autoLoginYnSw;        //자동 로그인 여부
    private Switch pushEventYnSw;//푸시 이벤트 동의
    private Switch marketingYnSw;//마케팅 동의
    private Switch locationYnSw;//위치정보 이용 동의
    private RelativeLayout cashReceiptLayout;
    private RelativeLayout electronicReceiptLayout;
    private RelativeLayout pushLayout;
    private TextView pushText;
    private TextView unifSetResult;//통합멤버십 등록 여부
    private TextView empResultText;
    private TextView custCenterTel;
    /**
     * Spinner shown while a server or FingerPush call is pending. The success and error callbacks
     * each dismiss it.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;
    private TextView underlineConfirmTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // mContext is the application context, not the activity. That is why every activity
        // started through it adds FLAG_ACTIVITY_NEW_TASK.
        mContext= getApplicationContext();

        TextView title = findViewById(R.id.toolbar_title);
        title.setText("설정");
        setSupportActionBar(findViewById(R.id.toolbar));// Attaching the layout to the toolbar object
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The action bar title is blanked so that only the custom toolbar_title text set above
        // shows.
        getSupportActionBar().setTitle("");

        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        // These cached values serve until the 1050 reply requested in onResume refreshes them.
        custStat = Preferences.getCustStat(mContext);
        custId = Preferences.getCustId(mContext);
        custCi = Preferences.getCustCi(mContext);
        pushToken = Preferences.getPushToken(mContext);
        loginIdText= findViewById(R.id.login_id);
        loginId= Preferences.getLoginId(mContext);
        logoutButton = findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(mOnClickListener);

        unifSetLayout = findViewById(R.id.unif_set);
        unifSetLayout.setOnClickListener(mOnClickListener);
        unifSetResult = findViewById(R.id.unif_set_result);
        // Default labels. setInitView replaces them once a 1050 reply arrives.
        unifSetResult.setText(">");

        empRegLayout= findViewById(R.id.emp_reg);
        empRegLayout.setOnClickListener(mOnClickListener);
        empResultText = findViewById(R.id.emp_result);
        empResultText.setText("미등록");

        custUpdateLayout= findViewById(R.id.cust_update);
        custUpdateLayout.setOnClickListener(mOnClickListener);

        privateQnaLayout = findViewById(R.id.private_qna);
        privateQnaLayout.setOnClickListener(mOnClickListener);

        cPointLayout = findViewById(R.id.cPoint);
        cPointLayout.setOnClickListener(mOnClickListener);

        locationLayout = findViewById(R.id.locationLayout); // 위치기반서비스 약관
        locationLayout.setOnClickListener(mOnClickListener);

        // Cached agreement values. The location and marketing switches are not set from them here
        // but later in setInitView.
        autoLoginYn = Preferences.getAutoLogin(mContext);
        agrmNo1 = Preferences.getAgrmNo1(mContext);
        locationYn = Preferences.getAgrmLoc(mContext);
        agrmNo2 = Preferences.getAgrmNo2(mContext);

        cashReceiptYnSw = findViewById(R.id.cash_receipt_yn);
        cashReceiptYnSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // isPressed is true only for a user touch, so the setChecked calls in onResume
                // never open the receipt page. Both directions open the same page.
                if(buttonView.isPressed()){
                    //터치된경우
                    if(isChecked){
                        moveToCashReceipt("Y");
                    }else{

                        moveToCashReceipt("N");
                    }

                }

            }
        });


        // Tapping the row itself opens the receipt page whatever the switch shows.
        cashReceiptLayout = findViewById(R.id.cashReceiptLayout);
        cashReceiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToCashReceipt("Y");
            }
        });

        electronicReceiptLayout = findViewById(R.id.electronicReceiptLayout);
        electronicReceiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToElectronicReceipt();
            }
        });
        pushEventYnSw = findViewById(R.id.push_event_yn);
        pushEventYnSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // There is no initView check here because setInitView never touches this switch.
                // Echoes from getFingerPushInfo are filtered by isSet inside eventChange instead.
                eventChange(isChecked);
            }
        });
        locationYnSw = findViewById(R.id.location_yn);
        locationYnSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the echo of the setChecked made by setInitView, so redrawing from a 1050
                // reply does not post 1065 again.
                if(initView) return;
                if(isChecked){
                    locationChange("Y");
                }else{
                    locationChange("N");
                }
            }
        });

        marketingYnSw = findViewById(R.id.marketing_yn);
        marketingYnSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same guard as the location switch, which keeps setInitView from posting 1200.
                if(initView) return;
                if(isChecked){
                    marketingChange("Y");
                }else{
                    marketingChange("N");
                }
            }
        });

        pushLayout = findViewById(R.id.push_layout);
        pushLayout.setOnClickListener(mOnClickListener);
        pushText= findViewById(R.id.push_text);
        // Shows ON or OFF from the stored FingerPush alive flag.
        setPushTextForFingerPush();

        custCenterTel = findViewById(R.id.cust_center_tel);
        custCenterTel.setOnClickListener(mOnClickListener);

        underlineConfirmTextView = findViewById(R.id.underlineConfirmTextView);
        // The span covers the whole current text, from index 0 to its length, so the layout's text
        // is underlined unchanged.
        SpannableString content1 = new SpannableString(underlineConfirmTextView.getText().toString());
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        underlineConfirmTextView.setText(content1);

        // Asks FingerPush for the device's advertise state to set the event switch. onResume asks
        // again.
        getFingerPushInfo();

    }


    /**
     * Posts packet 1050 with the stored customer id and unified member number. The reply, handled
     * in requestSuccessListener, refreshes Preferences and then calls setInitView.
     */
    private void getUserInfo(){
        final String custId= Preferences.getCustId(mContext);
        final String unfyMmbNo= Preferences.getUnfyMmbNo(mContext);

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://app.cafe.example/member.do",
                requestSuccessListener(), errorListener()){

            // Volley calls getParams when it builds the request body, so the map holds the final
            // locals captured above.
            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("PACKET_ID", "1050");
                params.put("CUST_ID", custId);
                params.put("UNFY_MMB_NO", unfyMmbNo);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        //Volley End
    }

    /**
     * Copies the current field and preference values onto the switches and labels. The switches
     * read the locationYn and agrmNo2 fields, which the 1050 reply sets.
     */
    private void setInitView(){
        loginIdText.setText(loginId);
        initView=true;
        // Anything other than exactly "Y", including null, leaves the switch off.
        if("Y".equals(locationYn)){
            locationYnSw.setChecked(true);
        }else{
            locationYnSw.setChecked(false);
        }

        if("Y".equals(agrmNo2)){
            marketingYnSw.setChecked(true);
        }else{
            marketingYnSw.setChecked(false);
        }
        // Cleared right after the two setChecked calls, so only those programmatic changes are
        // ignored and later user taps post as usual.
        initView=false;

        // Employee status comes from Preferences, not from the reply. A null or empty number
        // counts as unregistered.
        empNo= Preferences.getEmpNo(mContext);
        if(empNo!=null && empNo.length()>0){
            empYn=true;
            empResultText.setText("등록완료");
        }else{
            empYn=false;
            empResultText.setText("미등록");
        }

        // Re-read from Preferences so the label follows the stored status: 3 shows registered, and
        // any other value shows the arrow.
        custStat=Preferences.getCustStat(mContext);
        if(custStat==3){
            unifSetResult.setText("등록완료");
        }else {
            unifSetResult.setText(">");
        }


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the server every time the screen resumes. The reply redraws the location
        // and marketing switches.
        getUserInfo();

        cashBillDiv = Preferences.getCashBillDiv(mContext);
        // The switch is on only for stored values "1" or "2", so "4" or null turns it off. This
        // setChecked does not open the receipt page because that listener requires isPressed.
        if("1".equals(cashBillDiv) || "2".equals(cashBillDiv)){
            cashReceiptYnSw.setChecked(true);
        }else{
            cashReceiptYnSw.setChecked(false);
        }

        // Re-reads the FingerPush advertise state, which also re-arms isSet.
        getFingerPushInfo();



    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();

        // The home action starts MainActivity with CLEAR_TOP, which removes the activities above
        // an existing MainActivity. It then still falls through to super.
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.logout_button) { //로그아웃 팝업
                // Each dialog is tagged by its first argument. popAlertMsg runs the matching
                // action only when the positive button is pressed.
                popAlertMsg("logout","로그아웃 하시겠어요?", "예");
            } else if (v.getId() == R.id.unif_set) {//통합멤버십 등록
                // The sign-up warning appears only when the status is not 3. A registered member's
                // tap does nothing.
                if(custStat!= 3){
                    popAlertMsg("unfy", "크라운오더 중에는 Unity 통합 멤버십 가입을 권장하지 않습니다.\n주문 중인 내역이 유실될 수 있습니다.\n크라운오더가 종료 된 경우에만 계속 진행해주세요.\n\n 위 사항을 확인 하셨습니까?", "예");
                }
            } else if (v.getId() == R.id.emp_reg) {//직원 등록
                if(!empYn){
                    Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.cust_update) {//회원정보 수정
                moveToCustUpdate();
            } else if (v.getId() == R.id.private_qna) {//1:1 문의
                qnaPrivate();
            } else if (v.getId() == R.id.cPoint) {
                moveCPoint();
            } else if (v.getId() == R.id.push_layout) {//푸시 설정하기
                // Turning push off asks for confirmation first. Turning it on applies immediately.
                if(Preferences.getFingerPushAlive(mContext)) {
                    popAlertMsg("fingerPush","푸시알림 설정을 OFF로 변경하시면 주문 알림 등을 받으실 수 없습니다.\nOFF 하시겠습니까?", "예");
                } else {
                    setPushAliveForFingerPush(true);
                }
            }else if (v.getId() ==R.id.cust_center_tel) {
                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550199"));
                startActivity(intent);
            }else if (v.getId() ==R.id.locationLayout) {
                String uri = String.format("%s%s", "https://www.cafe.example","/footer/LbsRules.pb?fromDevice=app");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url",uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    };

    private void setPushTextForFingerPush() {
        if(Preferences.getFingerPushAlive(mContext)) {
            pushText.setText("ON");
        } else {
            pushText.setText("OFF");
        }
    }
    /**
     * Opens the cash receipt web page. q carries the AES-encrypted string
     * custId|timestamp|unfyMmbNo, for example "C1|<getYmdhms>|U9". k carries the encrypted receipt
     * string built from cashBillDiv below.
     */
    private void moveToCashReceipt(String key){
        final String dateTime= DateUtil.getYmdhms();
        final String unfyMmbNo= Preferences.getUnfyMmbNo(mContext);
        final String issueMobile = Preferences.getIssueMobile(mContext);
        final String issueBusiNo = Preferences.getIssueBusiNo(mContext);
        try {

            String conCustInfo = String.format("%s|%s|%s", custId, dateTime,unfyMmbNo);


            // By default k has empty second and third parts, for example "4||". For "1" the stored
            // mobile fills the middle, giving "1|M|". For "2" the business number is encrypted on
            // its own and placed last, giving "2||<AES>", and the whole string is then encrypted
            // again.
            String conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, "","");
            if("1".equals(cashBillDiv)){
                conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, issueMobile,"");
            }else if("2".equals(cashBillDiv)){
                conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, "",AES.encrypt(issueBusiNo));
            }

            String uri = String.format("%s%s%s%s%s","https://www.cafe.example","/mySociety/cashReceipt.pb?fromDevice=app&q=",AES.encrypt(conCustInfo),"&k=",AES.encrypt(conCashBillInfo));

            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url",uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        }catch (Exception e){}


    }

    /**
     * Builds the same q and k values as moveToCashReceipt but opens the electronic receipt page.
     */
    private void moveToElectronicReceipt(){
        final String dateTime= DateUtil.getYmdhms();
        final String unfyMmbNo= Preferences.getUnfyMmbNo(mContext);
        final String issueMobile = Preferences.getIssueMobile(mContext);
        final String issueBusiNo = Preferences.getIssueBusiNo(mContext);
        try {

            String conCustInfo = String.format("%s|%s|%s", custId, dateTime,unfyMmbNo);


            String conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, "","");
            if("1".equals(cashBillDiv)){
                conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, issueMobile,"");
            }else if("2".equals(cashBillDiv)){
                conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, "",AES.encrypt(issueBusiNo));
            }

            String uri = String.format("%s%s%s%s%s","https://www.cafe.example","/mySociety/eReceipt.pb?fromDevice=app&q=",AES.encrypt(conCustInfo),"&k=",AES.encrypt(conCashBillInfo));

            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url",uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        }catch (Exception e){}


    }

    /**
     * Opens the member edit page. Its q has four parts, custId|timestamp|unfyMmbNo|loginId, and
     * there is no k parameter.
     */
    private void moveToCustUpdate(){
        final String dateTime= DateUtil.getYmdhms();
        final String unfyMmbNo= Preferences.getUnfyMmbNo(mContext);
        final String conLoginId= Preferences.getLoginId(mContext);
        String conCustInfo = String.format("%s|%s|%s|%s", custId, dateTime,unfyMmbNo,conLoginId);
        try {
            conCustInfo = AES.encrypt(conCustInfo);
        }catch (Exception e){}
        String uri = String.format("%s%s%s","https://www.cafe.example","/mySociety/member/Modify.pb?fromDevice=app&q=",conCustInfo);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url",uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens the one-to-one inquiry list with the same four-part q as moveToCustUpdate.
     */
    private void qnaPrivate(){
        final String dateTime= DateUtil.getYmdhms();
        final String unfyMmbNo= Preferences.getUnfyMmbNo(mContext);
        final String conLoginId= Preferences.getLoginId(mContext);
        String conCustInfo = String.format("%s|%s|%s|%s", custId, dateTime,unfyMmbNo,conLoginId);
        try {
            conCustInfo = AES.encrypt(conCustInfo);
        }catch (Exception e){}
        String uri = String.format("%s%s%s","https://www.cafe.example","/mySociety/qna/List.pb?fromDevice=app&q=",conCustInfo);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url",uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Builds q and k the same way as moveToCashReceipt and opens the point page.
     */
    private void moveCPoint(){
        final String dateTime= DateUtil.getYmdhms();
        final String unfyMmbNo= Preferences.getUnfyMmbNo(mContext);
        final String issueMobile = Preferences.getIssueMobile(mContext);
        final String issueBusiNo = Preferences.getIssueBusiNo(mContext);
        try {

            String conCustInfo = String.format("%s|%s|%s", custId, dateTime,unfyMmbNo);


            String conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, "","");
            if("1".equals(cashBillDiv)){
                conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, issueMobile,"");
            }else if("2".equals(cashBillDiv)){
                conCashBillInfo = String.format("%s|%s|%s", cashBillDiv, "",AES.encrypt(issueBusiNo));
            }

            String uri = String.format("%s%s%s%s%s","https://www.cafe.example","/mySociety/cPoint.pb?fromDevice=app&q=",AES.encrypt(conCustInfo),"&k=",AES.encrypt(conCashBillInfo));

            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url",uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        }catch (Exception e){}


    }



    /**
     * Sends the alive flag to FingerPush, then stores it and updates the ON/OFF label without
     * waiting for the callback. The callbacks only log, so the stored flag keeps the requested
     * value whatever the SDK reports.
     */
    private void setPushAliveForFingerPush(boolean aliveYn) {

        FingerPushManager manager = FingerPushManager.getInstance(mContext);
        manager.setPushAlive(aliveYn, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject jsonobject) {
                Log.i("FingerPush", "setPushAlive - onComplete code: " + code + " message: " + message);
            }

            @Override
            public void onError(String error_code, String error_msg) {
                Log.e("FingerPush", "setPushAlive - onError code: " + error_code + " message: " + error_msg);
            }
        });


        Preferences.putFingerPushAlive(mContext, aliveYn);
        setPushTextForFingerPush();


    }

    /**
     * Plain message box. The OK button has no listener and just closes the dialog.
     */
    private void alertMsg(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("OK",null)
                .show();
    }
    //약관보기
    private void agreePopUp(int agreeType){

        // Shows PolicyDialogFragment with agreeType in its arguments, under the tag "AGREE".
        DialogFragment df = new PolicyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("agreeType", agreeType);
        df.setArguments(bundle);
        showDialog(df, "AGREE");

    }

    private void showDialog(DialogFragment fragment, String tag)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // DialogFragment.show with a transaction commits that transaction itself, so no commit is
        // needed here.
        fragment.show(ft, tag);
    }

    /**
     * Holds the most recently built dialog builder. Each popAlertMsg call replaces it.
     */
    AlertDialog.Builder builder = null;
    private void popAlertMsg(final String title, String msg, String btnMsg) {
        builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(btnMsg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Logout stores autoLogin "N" first and then calls logoutAction.
                if(title.equals("logout")){
                    Preferences.putAutoLogin(mContext,"N");
                    logoutAction();
                }else if(title.equals("fingerPush")) {
                    setPushAliveForFingerPush(false);
                }else if(title.equals("unfy")) {
                    Intent rIntent = new Intent(getApplicationContext(), JoinOneActivity.class);
                    rIntent.putExtra("signUpGb",1);
                    rIntent.putExtra("menuGb",1);
                    startActivity(rIntent);
                }
            }
        });

        // The negative button only dismisses the dialog.
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void logoutAction(){
        Preferences.logout(mContext);
        Intent rIntent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes its
        // only activity and back cannot return here.
        rIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(rIntent);
    }


    /**
     * The first call after isSet is raised is treated as the echo of a setChecked made in
     * getFingerPushInfo or in the onError below. It only clears the flag and sends nothing.
     */
    public void eventChange(final boolean agrmNo){
        if(isSet) {
            isSet=false;
        }else {
            // agrmNo1 is set before the call and reverted in onError. On success the new value
            // stays in the field only, and getFingerPushInfo writes agrmNo1 to Preferences when it
            // next runs.
            if(agrmNo){
                this.agrmNo1="Y";
            }else{
                this.agrmNo1="N";
            }
            mLoadingAnimationDialog.show();
            FingerPushManager manager = FingerPushManager.getInstance(mContext);
            // The event agreement maps to FingerPush's advertise-push flag, and no server packet
            // is posted for it.
            manager.setAdvertisePushEnable(agrmNo, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String message, JSONObject jsonobject) {
                    mLoadingAnimationDialog.dismissDialog();
                    alertMsg("정상적으로 처리되었습니다");
                }

                @Override
                public void onError(String error_code, String error_msg) {
                    mLoadingAnimationDialog.dismissDialog();
                    // Restores the value the field had before the change: a failed turn-on leaves
                    // "N", and a failed turn-off leaves "Y".
                    if(agrmNo){
                        SettingActivity.this.agrmNo1="N";
                    }else{
                        SettingActivity.this.agrmNo1="Y";
                    }
                    // Flips the switch back to its state before the change, so the UI matches the
                    // reverted agrmNo1. isSet makes the listener take it as an echo and send nothing.
                    isSet=true;
                    pushEventYnSw.setChecked(!agrmNo);
                    alertMsg("처리중 오류가 발생하였습니다. 잠시후 다시 시도해주세요");
                }
            });

        }
    }

    /**
     * Stores the new value in locationYn first because getParams reads the field, not the
     * argument. The 1065 reply writes it to Preferences only on "S".
     */
    public void locationChange(final String agrmYn){
        mLoadingAnimationDialog.show();
        locationYn = agrmYn;
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://app.cafe.example/member.do",
                requestSuccessListener(), errorListener()){

            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("PACKET_ID", "1065");
                params.put("CUST_ID", custId);
                params.put("AGRM_LOC", locationYn);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        //Volley End
    }

    /**
     * Same flow as locationChange, but with packet 1200 and the agrmNo2 field.
     */
    public void marketingChange(final String agrmYn){
        mLoadingAnimationDialog.show();
        agrmNo2 = agrmYn;
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://app.cafe.example/member.do",
                requestSuccessListener(), errorListener()){

            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("PACKET_ID", "1200");
                params.put("CUST_ID", custId);
                params.put("AGRM_NO2", agrmNo2);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        //Volley End
    }

    /**
     * Builds the success listener shared by packets 1050, 1065 and 1200. It routes on the
     * PACKET_ID inside the reply, not on which request was sent.
     */
    public com.android.volley.Response.Listener<String> requestSuccessListener(){
        return new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();
                JSONObject jsonObject = null;
                try {
                    // getString throws JSONException for a missing key. That jumps to the catch
                    // and skips every later step, including setInitView for 1050.
                    jsonObject = new JSONObject(response);
                    packIdStr=jsonObject.getString("PACKET_ID");
                    rtnCdStr=jsonObject.getString("resultCode");
                    rtnMsgStr=jsonObject.getString("resultMessage");
                    // A 1201 reply saves agrmNo1 on "S". On "F" it shows the server message and
                    // leaves Preferences unchanged.
                    if(packIdStr.equals("1201")){
                        if("S".equals(rtnCdStr)){
                            Preferences.putAgrmNo1(mContext,agrmNo1);
                        }
                        if("F".equals(rtnCdStr)){
                            alertMsg(rtnMsgStr);
                        }
                    }else if(packIdStr.equals("1065")){
                        if("S".equals(rtnCdStr)){
                            // The value is stored under both location keys.
                            Preferences.putLocationYn(mContext,locationYn);
                            Preferences.putAgrmLoc(mContext,locationYn);

                        }
                        if("F".equals(rtnCdStr)){
                            alertMsg(rtnMsgStr);
                        }
                    }else if(packIdStr.equals("1200")){
                        if("S".equals(rtnCdStr)){
                            Preferences.putAgrmNo2(mContext,agrmNo2);
                        }
                        if("F".equals(rtnCdStr)){
                            alertMsg(rtnMsgStr);
                        }
                    }else if(packIdStr.equals("1050")){//회원 상세 조회 결과
                        // custId is replaced before the result code is checked, so an "F" reply
                        // sets it too.
                        custId = jsonObject.getString("CUST_ID");
                        if("S".equals(rtnCdStr)){
                            jsonObject.getString("CUST_CI");
                            jsonObject.getString("CUST_STAT");

                            // agrmNo2 and locationYn are the fields setInitView puts on the switches.
                            String agrmNo1=jsonObject.getString("AGRM_NO1");
                            agrmNo2=jsonObject.getString("AGRM_NO2");
                            String conCashBillDiv=jsonObject.getString("CASH_BILL_DIV");
                            String agrmLoc =jsonObject.getString("AGRM_LOC");
                            String issueMobile = jsonObject.getString("ISSUE_MOBILE");
                            String issueBusiNo = jsonObject.getString("ISSUE_BUSI_NO");

                            // Empty values become "N" and all three are upper-cased, so "" becomes
                            // "N" and "y" becomes "Y". This makes the later "Y".equals checks
                            // match.
                            if(agrmLoc==null || agrmLoc.length()<=0){
                                agrmLoc="N";
                            }
                            agrmLoc=agrmLoc.toUpperCase();

                            if(agrmNo2==null || agrmNo2.length()<=0){
                                agrmNo2="N";
                            }
                            agrmNo2=agrmNo2.toUpperCase();

                            if(agrmNo1==null || agrmNo1.length()<=0){
                                agrmNo1="N";
                            }
                            agrmNo1=agrmNo1.toUpperCase();

                            Preferences.putAgrmLoc(mContext,agrmLoc);
                            locationYn=agrmLoc;
                            Preferences.putAgrmNo2(mContext,agrmNo2);
                            Preferences.putAgrmNo1(mContext,agrmNo1);

                            Preferences.putCashBillDiv(mContext,conCashBillDiv);
                            Preferences.putIssueMobile(mContext,issueMobile);
                            Preferences.putIssueBusiNo(mContext,issueBusiNo);

                            // The receipt flag follows the same rule as the switch in onResume:
                            // "1" or "2" gives "Y", and anything else gives "N".
                            if(conCashBillDiv.equals("1") || conCashBillDiv.equals("2")){
                                Preferences.putCashReceipt(mContext,"Y");
                            }else{
                                Preferences.putCashReceipt(mContext,"N");
                            }

                        }else if("F".equals(rtnCdStr)){
                            alertMsg(rtnMsgStr);
                        }

                        // Runs for "S", "F" or any other code, redrawing from the current fields
                        // and Preferences.
                        setInitView();
                    }

                    //여기에서 공통 에러처리
                    if("E".equals(rtnCdStr)){
                        if(rtnMsgStr!=null && rtnMsgStr.length()>0){
                            alertMsg(rtnMsgStr);
                        }
                        return;
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    public com.android.volley.Response.ErrorListener errorListener(){
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Network or HTTP failures close the spinner and pass the error to
                // UtilNetwork.volleyNetworkCheck.
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }


    /**
     * True while the next event-switch change is expected to come from code rather than the user.
     * eventChange consumes it. It starts true, and getFingerPushInfo re-arms it.
     */
    private boolean isSet=true;

    /**
     * Reads the device's advertise state from FingerPush, writes it to agrmNo1 and Preferences,
     * and moves the event switch to match.
     */
    private void getFingerPushInfo() {
        isSet=true;
        FingerPushManager manager = FingerPushManager.getInstance(mContext);
        manager.getDeviceInfo(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject jsonobject) {

                // Only the exact value "A" counts as on. A missing key gives "" from optString and
                // counts as off.
                boolean aliveCheck= "A".equals(jsonobject.optString("ad_activity"));
                // A Switch fires its listener only when the checked state changes. If the state
                // already matches, no echo will come, so isSet is cleared now. Otherwise the
                // setChecked below fires eventChange, which clears it. For example, with the
                // switch off and ad_activity "A", the states differ, isSet stays true, and
                // setChecked(true) echoes once without sending anything.
                if(aliveCheck==pushEventYnSw.isChecked()){
                    isSet=false;
                }
                if(aliveCheck){
                    SettingActivity.this.agrmNo1="Y";
                    Preferences.putAgrmNo1(mContext,SettingActivity.this.agrmNo1);
                    pushEventYnSw.setChecked(true);

                }else{
                    SettingActivity.this.agrmNo1="N";
                    Preferences.putAgrmNo1(mContext,SettingActivity.this.agrmNo1);
                    pushEventYnSw.setChecked(false);
                }

            }

            @Override
            public void onError(String error_code, String error_msg) {
            }
        });


    }

}
