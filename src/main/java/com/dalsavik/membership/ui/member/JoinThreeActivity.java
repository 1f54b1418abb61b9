/*
 * Final sign-up step: it shows a result message chosen by the signUpGb extra, shows the new member
 * ID with a copy button, and lets the member register a recommender or a recommended shop. Both
 * registrations post to the same endpoint and share one pair of Volley listeners, which tell the
 * replies apart by the returned PACKET_ID (1140 for a recommender, 1150 for a shop). A successful
 * 1140 reply sets eventRegCheck. The event date window computed in onCreate decides whether the
 * friend-event layout shows and whether leaving asks about a missing recommender first. The
 * loading dialog is shown before each request and closed by whichever listener answers.
 */
package com.dalsavik.membership.ui.member;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinThreeActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener {

    private Context mContext;

    /**
     * Today's date as a number, compared with startDate and endDate using inclusive bounds; it is
     * set once in onCreate, so the window is not rechecked while the screen stays open.
     */
    double todayDouble = 0;
    /**
     * Starts as the custId extra and is overwritten by myIdCopy with the ID field's text; both
     * request bodies send whatever it holds when Volley builds them.
     */
    private String custId = null; //고객ID

    private LinearLayout backgroundLinear;

    private TextView signupResultText;
    private TextView signupDescText;

    // 내아이디용 에딧
    private EditText custIdEdit;
    private Button idCopyBtn;

    // 추천인용 에딧
    private EditText recommNmEdit;
    private EditText recommIdEdit;
    private Button recommIdRegBtn;

    /**
     * After a registration tap this holds the AES output rather than the typed name, or the typed
     * name if encryption threw.
     */
    private String recommNm = null; //추천인 이름
    private String recommId = null; //추천인 아이디
    // 매장 선택
    private EditText recommShopEdit;
    private Button recommShopSchBtn;
    private Button recommShopRegBtn;

    /**
     * recommShop mirrors the shop field text and serves only as an emptiness check; recommShopCd
     * is assigned only in shopChoiceResult.
     */
    private String recommShop = null; // 추천 매장 명칭
    private String recommShopCd = null; //추천 매장코드
    /**
     * Inclusive event window bounds, assigned in onCreate in the same numeric form as todayDouble;
     * they are zero until then.
     */
    double startDate = 0;
    double endDate = 0;
    // 회원카드 등록
    private ButtonTwo custcardRegBtn;

    /**
     * Becomes true only after a 1140 reply with resultCode S and is never reset; the home item,
     * the card button and the event button all read it before leaving.
     */
    private boolean eventRegCheck = false;
    // 친구초대 이벤트
    private Button eventFriendCardBtn;

    /**
     * Shown before each request and closed by dismissDialog in both the success and the error
     * listener, so every queued request must use those listeners.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Values from the most recent reply, overwritten on each response and read only inside the
     * success listener.
     */
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    // 친구초대 이벤트 관련 항목 히든처리
    private void changeLayoutFriend(boolean eventYn) {

        // 회원가입 타이틀 아래 레이아웃 항목
        LinearLayout eventFriendLayout   = findViewById(R.id.event_friend_layout);
        // The second event text and the recommended-shop description are hidden in both cases, so
        // only the friend-event layout and its title follow eventYn.
        LinearLayout event2Text          = findViewById(R.id.event2_text);
        LinearLayout recommendShopDesc   = findViewById(R.id.event2_recomm_shop);
        event2Text.setVisibility(View.GONE);
        recommendShopDesc.setVisibility(View.GONE);

        // 이벤트 타이틀 텍스트
        TextView signupTitle = findViewById(R.id.signup_event_text);
        if (eventYn) {
            eventFriendLayout.setVisibility(View.VISIBLE);
            signupTitle.setVisibility(View.VISIBLE);
        } else {
            eventFriendLayout.setVisibility(View.GONE);
            signupTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the shared main menu; onOptionsItemSelected reacts to action_home and ignores the
     * other items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Inside the event window the home item behaves like the card button: without a registered
        // recommender it asks first, otherwise it goes to login. Outside the window it returns to
        // the main screen instead of login.
        if (id == R.id.action_home) {
            if(todayDouble >= startDate && todayDouble <= endDate){
                if(!eventRegCheck){
                    popAlertMsg("로그인 화면 이동 안내","추천인 등록이 되지 않았습니다.\n로그인 하시겠습니까?","확인");
                } else{
                    loginPageMove();
                }
            }else {
                mainMove();
            }

        }

        // Reached after the home handling too, so the superclass still sees every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * If MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every activity
     * above it, this one included, so back cannot return to this screen.
     */
    private void mainMove() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    /**
     * Leaving out the super call keeps the system back key from finishing this screen; exits go
     * through the home item and the buttons.
     */
    @Override
    public void onBackPressed() {
        // 뒤로가기 버튼 비활성화
    }

    /**
     * 폴바셋 회원가입 여부에 대한 시작 설정
     */
    private void setPaulBassetSignUp() {
        // 결과 텍스트 셋팅
        signupResultText.setText("Paul Bassett 회원가입이 완료되었습니다.");
        //체크 아이콘 설정
        signupResultText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_circle_checked), null, null, null);
        // Used for every signUpGb value other than 1, including the default 0 when the extra is
        // missing; it shows the checked circle icon and hides the description.
        signupResultText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        //Description Text 안보이게 처리
        signupDescText.setVisibility(View.GONE);
    }

    /**
     * 매일유업 회원가입 여부에 대한 시작 설정
     */
    private void setMaeilDoSignUp() {

        // 결과 텍스트 셋팅
        SpannableString resultContent = new SpannableString("Maeil Do 통합멤버십 가입이 완료되었습니다.");
        //색변 텍스트 설정
        signupResultText.setTextColor(Color.parseColor("#4f4f4f"));
        // StringUtil.setMaeilDoTextColor styles the SpannableString, and the plain setTextColor
        // call above gives the colour for any text it leaves unstyled.
        signupResultText.setText(StringUtil.setMaeilDoTextColor( resultContent));

        //체크 아이콘 설정
        signupResultText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_circle), null, null, null);

        // 상세 설명 문구 설정
        SpannableString descContent = new SpannableString("고객님께서는 Maeil Do 회원에 가입되셨습니다.\n" +
                "Paul Bassett은 매일유업 계열사이며, 가입하신 ID로 Paul Bassett을 이용하실 수 있습니다.");
        // Unlike the other branch, this one uses the unchecked circle icon and makes the
        // description visible and centred.
        signupDescText.setTextColor(Color.parseColor("#4f4f4f"));
        signupDescText.setText(StringUtil.setMaeilDoTextColor(descContent));

        signupDescText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        signupDescText.setVisibility(View.VISIBLE);


    }

    /**
     * 이벤트 기간 체크 로그인 Start
     */
    private void eventLoginCheck(){
        // Used by the member-card button. Inside the window a missing recommender triggers
        // popAlertMsg, whose confirm button still goes to login; outside the window it goes
        // straight to login. Example: with eventRegCheck false and today equal to endDate, the
        // inclusive bound keeps it inside the window, so the prompt appears.
        if(todayDouble >= startDate && todayDouble <= endDate){
            if(!eventRegCheck){
                popAlertMsg("로그인 화면 이동 안내","추천인 등록이 되지 않았습니다.\n로그인 하시겠습니까?","확인");
            } else{
                loginPageMove();
            }
        }else {
            loginPageMove();
        }
    }
    /**
     * 로그인 화면이동
     */
    private void loginPageMove() {
        // Starting from the application context works because NEW_TASK is set; together with
        // CLEAR_TASK it empties the task, so LoginActivity becomes its root and back cannot return
        // to the sign-up screens.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 친구초대 이벤트 로그인 화면이동
     */
    private void eventLoginPageMove() {
        // The event button will not leave without a registered recommender: it shows a message,
        // focuses the name field and returns without navigating.
        if(!eventRegCheck){
            alertMsg("추천인 등록 하셔야 합니다.");
            recommNmEdit.requestFocus();
            return;
        } else {
            // 이벤트 참여 Flag 설정
            Preferences.putJoinRecommendEvent(mContext, "Y");
        }

        // The navigation repeats loginPageMove's flags, so the task is cleared and login becomes
        // its root.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    /**
     * 클릭리스너 통합
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dispatches by view ID. background_linear does nothing itself but still reaches
            // keyboardHidden below, so tapping the background closes the keyboard.
            switch (v.getId()) {

                case R.id.background_linear:
                    break;

                case R.id.recomm_id_reg:
                    // 추천인 저장
                    recommIdRegAction();
                    break;

                case R.id.recomm_shop_sch:
                    // 추천매장 검색
                    recommShopSchAction();
                    break;

                case R.id.recomm_shop_reg:
                    // 추천매장 등록
                    recommShopAction();
                    break;

                case R.id.cust_card_reg:
                    // 회원카드 등록
                    eventLoginCheck();
                    break;

                case R.id.event_friend_card:
                    // 이벤트 회원카드 등록
                    eventLoginPageMove();
                    break;

            }
            // Runs after every click routed here, including clicks that only showed a validation
            // alert.
            keyboardHidden();
        }
    };

    /**
     * 키보드 히든처리
     */
    public void keyboardHidden() {
        // getCurrentFocus returns null when no view has focus, which makes getWindowToken throw;
        // that case is caught and only logged, and the keyboard is left as it is.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch(NullPointerException ne) {
            Log.d("", "NullPointerException : " + ne.toString());
        }
    }


    /**
     * The confirm button moves to login even without a recommender; cancel keeps the member here
     * and focuses the recommender name field so they can register first.
     */
    private void popAlertMsg(String title, String msg , String btnText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(JoinThreeActivity.this);
        alert.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginPageMove();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recommNmEdit.requestFocus();
                    }
                })
                .show();
    }
    /**
     * Message-only dialog whose single OK button just closes it.
     */
    private void alertMsg(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(JoinThreeActivity.this);
        alert.setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_join_three);
        mContext = getApplicationContext();

        //toolbar 생성하구..
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("회원가입");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Empties the action bar title so only the toolbar_title text shows.
        getSupportActionBar().setTitle("");

        //loadingDialog
        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        // intent에 있는값들 가져오기
        Intent intent = getIntent();
        // May be null if the extra is absent; it is shown in the ID field below and sent with both
        // requests.
        custId = intent.getStringExtra("custId");
        // 회원구분값 - 1: 매일, 그 외: 폴바셋
        int signUpGb = intent.getIntExtra("signUpGb", 0);

        backgroundLinear = findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(mOnClickListener);

        signupResultText = findViewById(R.id.signup_result_text);
        signupDescText = findViewById(R.id.signup_desc_text);

        // The chosen branch changes only the result and description texts at the top.
        if (signUpGb == 1) {
            setMaeilDoSignUp();
        } else {
            setPaulBassetSignUp();
        }

        custIdEdit = findViewById(R.id.cust_id);

        // 추천인 아이디 에딧
        recommNmEdit = findViewById(R.id.recomm_nm);
        recommIdEdit = findViewById(R.id.recomm_id);

        // 추천매장
        recommShopEdit = findViewById(R.id.recomm_shop);

        // 내아이디 복사 버튼
        idCopyBtn = findViewById(R.id.id_copy);
        // The copy button has its own listener, so unlike the shared listener it does not hide the
        // keyboard afterwards.
        idCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myIdCopy();
            }
        });

        recommIdRegBtn = findViewById(R.id.recomm_id_reg);
        recommIdRegBtn.setOnClickListener(mOnClickListener);

        // 매장 찾기
        recommShopSchBtn = findViewById(R.id.recomm_shop_sch);
        recommShopSchBtn.setOnClickListener(mOnClickListener);

        // 매장 등록
        recommShopRegBtn = findViewById(R.id.recomm_shop_reg);
        recommShopRegBtn.setOnClickListener(mOnClickListener);

        // 회원카드 등록 버튼
        custcardRegBtn = findViewById(R.id.cust_card_reg);
        custcardRegBtn.setEnabled(true);
        custcardRegBtn.setCornerRadiusZero();
        custcardRegBtn.setOnClickListener(mOnClickListener);

        // 이벤트 카드 등록
        eventFriendCardBtn = findViewById(R.id.event_friend_card);
        eventFriendCardBtn.setOnClickListener(mOnClickListener);

        // myIdCopy later reads this field, not the extra, so any edit the member makes here is
        // what gets copied and then sent.
        custIdEdit.setText(custId);


        // Double.parseDouble throws NumberFormatException if DateUtil.getToDay returns something
        // non-numeric, which would end onCreate here. The same inclusive window test is repeated
        // in eventLoginCheck and onOptionsItemSelected.
        todayDouble = Double.parseDouble(DateUtil.getToDay());
        startDate = 20191205;
        endDate = 20191231;
        if(todayDouble >= startDate && todayDouble <= endDate){
            changeLayoutFriend(true);
        } else {
            changeLayoutFriend(false);
        }

    }//onCreate

    /**
     * Reached when a dialog fragment forwards its dismissal to a host that implements
     * OnDismissListener, as PopupDialogFragment does after its confirm button; nothing is done
     * with it here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public void myIdCopy() {

        // Overwrites custId with the field text, so the ID sent later in the request bodies
        // follows what is copied. An empty field shows a prompt and gets focus instead of being
        // copied.
        custId = custIdEdit.getText().toString();

        if (custId != null && custId.length() > 0) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the field text as plain text through the older ClipboardManager.setText call.
            clipboard.setText(custIdEdit.getText().toString());

            alertMsg("MY Paul Bassett ID가 복사되었습니다.");

        } else {

            alertMsg("MY Paul Bassett ID 를 입력해 주세요.");
            custIdEdit.requestFocus();
        }
    }

    // 추천인 등록
    public void recommIdRegAction() {

        // Both the name and the ID must be non-empty. The name is checked first, and each missing
        // value gets its own alert and focus.
        recommNm = recommNmEdit.getText().toString();

        if (recommNm != null && recommNm.length() > 0) {

            recommId = recommIdEdit.getText().toString();

            if (recommId != null && recommId.length() > 0) {

                try {
                    // Each tap rereads the name from its field before this point, so the value is
                    // never encrypted twice.
                    recommNm = AES.encrypt(recommNm);
                } catch(Exception e) {
                    // 암호화 실패 시 원문 그대로 전송
                }

                mLoadingAnimationDialog.show();
                // The app's one queue takes the request. The loading dialog is closed by whichever
                // listener fires.
                RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

                // The PACKET_ID 1140 in the body is what the shared success listener matches
                // against the returned PACKET_ID.
                StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/member.do", requestSuccessListener(), errorListener()) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        // Volley calls getParams when it builds the request body, so custId,
                        // recommId and recommNm are read then, not when the request object is
                        // created.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("PACKET_ID", "1140");
                        params.put("CUST_ID", custId);  // 본인 아이디 ,
                        params.put("RCMD_CUST_ID", recommId); //추천인 아이디 ,
                        params.put("RCMD_CUST_NM", recommNm); //추천인 명 [암호화값]

                        return params;
                    }
                };
                // 서버요청
                requestQueue.add(request);

            } else {
                alertMsg("추천인 정보가 입력되지 않았습니다.\n추천인 아이디를 입력해 주세요.");
                recommIdEdit.requestFocus();
            }

        } else {
            alertMsg("추천인 정보가 입력되지 않았습니다.\n추천인 이름을 입력해 주세요.");
            recommNmEdit.requestFocus();
        }

    }

    /**
     * Shows ShopListDialogFragment under the tag Shop; any exception while showing it appears as
     * its text in an alert.
     */
    public void recommShopSchAction() {

        try {

            // 추천매장 검색
            ShopListDialogFragment shopListDialogFragment = new ShopListDialogFragment();
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            shopListDialogFragment.show(fragmentTransaction, "Shop");
        } catch (Exception e) {
            alertMsg(e.toString());
        }
    }

    /**
     * 매장정보 매장에서 셋팅
     */
    public void shopChoiceResult(String storeCd, String storeNm) {
        // Stores the chosen store code for the 1150 request and puts the name in the shop field,
        // which recommShopAction later checks for emptiness.
        try {
            recommShopCd = storeCd;
            recommShop = storeNm;
            recommShopEdit.setText(storeNm);
        } catch (Exception e) {
            alertMsg(e.toString());
        }
    }

    // 추천매장 등록
    public void recommShopAction() {

        // Checks only that the shop field has text; the request body sends recommShopCd with
        // PACKET_ID 1150.
        recommShop = recommShopEdit.getText().toString();

        if (recommShop != null && recommShop.length() > 0) {

            mLoadingAnimationDialog.show();
            RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

            StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/member.do", requestSuccessListener(), errorListener()) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();

                    // 전문생성
                    params.put("PACKET_ID", "1150");
                    params.put("CUST_ID", custId); // 본인 아이디
                    params.put("RCMD_STOR_CD", recommShopCd);

                    return params;
                }

            };

            // 서버요청
            requestQueue.add(request);

        } else {

            alertMsg("추천 매장을 선택해 주세요.");
            recommShopEdit.requestFocus();
        }
    }

    /**
     * Each call returns a new listener, but all of them write the same reply fields on the
     * activity.
     */
    public Response.Listener<String> requestSuccessListener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before parsing, so a JSONException still leaves it
                // closed. getString throws that exception when the PACKET_ID, resultCode or
                // resultMessage key is missing, and then nothing is shown to the member.
                mLoadingAnimationDialog.dismissDialog();

                try {

                    JSONObject jsonRoot = new JSONObject(response);

                    packIdStr		= jsonRoot.getString("PACKET_ID");
                    rtnCdStr	= jsonRoot.getString("resultCode");
                    rtnMsgStr	= jsonRoot.getString("resultMessage");

                    // Replies are routed by packet: 1140 for the recommender, 1150 for the shop. S
                    // shows the success text, and F shows the server message only when it is
                    // non-empty. Example: a 1140 reply with S sets eventRegCheck and the
                    // preference flag, which unlocks the event exits.
                    if (packIdStr.equals("1140")) {

                        if ("S".equals(rtnCdStr)) {
                            eventRegCheck = true;
                            Preferences.putJoinRecommendEvent(mContext, "Y"); // 이벤트 참여 Flag 설정
                            alertMsg("추천인 등록이 완료 되었습니다\n1월 3일 크라운 적립 내역을 확인해 보세요.");

                        } else if ("F".equals(rtnCdStr)) {
                            if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                                alertMsg(rtnMsgStr);
                            }
                        }
                    } else if (packIdStr.equals("1150")) {
                        if ("S".equals(rtnCdStr)) {
                            alertMsg("매장 추천이 완료되었습니다.");
                        } else if ("F".equals(rtnCdStr)) {
                            if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                                alertMsg(rtnMsgStr);
                            }
                        }
                    }

                    // Checked after the packet branches and for any packet ID, so an E reply shows
                    // the server message even for packets not handled above.
                    if ("E".equals(rtnCdStr)) {

                        if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                            alertMsg(rtnMsgStr);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Closes the loading dialog first, then passes the failure and the application
                // context to UtilNetwork.volleyNetworkCheck.
                mLoadingAnimationDialog.dismissDialog();

                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }

}//class
