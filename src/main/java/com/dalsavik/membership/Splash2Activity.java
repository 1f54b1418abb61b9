/*
 * Runs the launch screen: it ends the process at once if a debugger or rooting is detected, then
 * on every resume fetches a splash image and, when the stored auto-login flag is "Y", replays the
 * saved credentials to the login endpoint. The two Volley reply listeners share the flags
 * isEndSplash and isEndAutoLogin, and whichever reply arrives second calls pageMove. pageMove
 * opens MainActivity with isAutoLoginSuccess and closes this screen. When a splash image is shown,
 * a one-second timer also calls pageMove if auto-login has finished by then. A network receiver
 * restarts the whole sequence when connectivity comes back.
 */
package com.dalsavik.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.DeviceInfo;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.AES256Cipher;
import com.dalsavik.membership.utils.AntiDebugUtil;
import com.dalsavik.membership.utils.NetworkReceiver;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.RootingCheckUtil;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash2Activity extends Activity {

    /**
     * Loaded from Preferences in onCreate; a successful login reply overwrites it with UNIQUE_ID
     * and stores it back.
     */
    private String uniqueId;
    private Context mContext;

    private NetworkImageView splashImage;
    ImageLoader imageLoader;

    /**
     * Shared by both reply listeners; each reply overwrites packIdStr and rtnCdStr with its own
     * values before checking them.
     */
    private String packIdStr = null;
    private String rtnCdStr = null;
    /**
     * True once auto-login has an outcome: a login reply arrived, auto-login is off, or no stored
     * id and password exist. startInit resets it to false.
     */
    private Boolean isEndAutoLogin = false;
    private Boolean isEndSplash = false;
    /**
     * Passed to MainActivity by pageMove. It is set true when auto-login is off or on an "S" reply
     * that carries a customer id. startInit does not reset it when auto-login is on.
     */
    private Boolean isAutoLoginSuccess = false;
    /**
     * Delay in milliseconds before splashView's timer checks whether it can move on.
     */
    private static int SPLASH_TIME_OUT = 1000;

    /**
     * Starts true, so only a reported drop followed by a reconnection triggers startInit.
     */
    private Boolean isNetworkConnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both checks run before super.onCreate. On detection, finishAffinity closes the task's
        // activities and System.exit ends the process, so no layout or network work starts.
        if (AntiDebugUtil.detect_isDebuggerPresent() == 1) {
            ActivityCompat.finishAffinity(this);
            System.exit(0);
            return;
        }

        // 루팅체크
        if (RootingCheckUtil.checkRoot() || RootingCheckUtil.checkRunningProcesses(this)) {
            ActivityCompat.finishAffinity(this);
            System.exit(0);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        mContext = getApplicationContext();

        // Push identity and token lookup run only when a unique id was saved earlier, for example
        // by a prior successful auto-login reply.
        uniqueId = Preferences.getUniqueId(mContext);
        if(uniqueId != null && uniqueId.length() > 0){
            setFingerPushIdentify();
            getFingerPush();
        }

        // 레이아웃이 화면 영역 제한 없이 그려지도록 설정
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();

        splashImage = findViewById(R.id.splash_image);

        NetworkReceiver.getInstance().registerNetworkBroadCast(this);
        NetworkReceiver.setNetworkReceiverInterface(new NetworkReceiver.NetworkReceiverInterface() {
            @Override
            public void callbackNetworkState(Boolean isConnect) {
                // Restarts only on a false-to-true change. Repeated "connected" reports leave the
                // flag true and do nothing.
                if(isConnect == true && isNetworkConnect == false) {
                    // 네트워크 재연결 시 초기화 재시도
                    startInit();
                }
                isNetworkConnect = isConnect;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen sends both requests again.
        startInit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkReceiver.getInstance().unregisterNetworkChanges(this);
    }


    /**
     * Clears both completion flags, queues the splash request, and clears login state through
     * Preferences.logout. It then either starts auto-login or marks auto-login finished and
     * successful. The replies arrive later through the Volley listeners, which read these flags.
     */
    private void startInit(){
        isEndSplash = false;
        isEndAutoLogin = false;
        getSplash();
        Preferences.logout(mContext);
        String autoLoginStr = Preferences.getAutoLogin(mContext);  // 자동로그인 여부
        if ("Y".equals(autoLoginStr)){
            autoLoginCheck();   //자동로그인 및 로그인정보획득
        }else {
            isAutoLoginSuccess = true;
            isEndAutoLogin = true;
        }
    }

    /**
     * push 아이디 이용 설정
     */
    private void setFingerPushIdentify(){
        // Binds push registration to uniqueId. The boolean and the fixed message are handed to
        // FingerPushManager.setUniqueIdentity. Both outcomes are only logged.
        FingerPushManager.getInstance(mContext).setUniqueIdentity(uniqueId, true, "\uB2E4\uB978 \uAE30\uAE30\uC5D0\uC11C \uB85C\uADF8\uC778 \uB418\uC5C8\uC2B5\uB2C8\uB2E4. \uC0C8\uB85C\uC6B4 \uAE30\uAE30\uB85C Push \uBA54\uC2DC\uC9C0\uAC00 \uBC1C\uC1A1\uB429\uB2C8\uB2E4. \n" +
                "\uC548\uC804\uD55C \uC571 \uC774\uC6A9\uC744 \uC704\uD574 \uB85C\uADF8\uC778 \uC5EC\uBD80\uB97C \uD655\uC778\uD558\uC138\uC694.", new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String resultCode, String resultMessage, JSONObject resultData) {
                Log.i("FingerPush", "setUniqueIdentity - onComplete code: " + resultCode + " message: " + resultMessage);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("FingerPush", "setUniqueIdentity - onError code: " + errorCode + " message: " + errorMessage);
            }
        });
    }

    /**
     * 등록된 푸쉬 토큰 가져오기
     */
    private void getFingerPush(){
        FingerPushManager.getInstance(mContext).getDeviceInfo(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String resultCode, String resultMessage, JSONObject resultData) {
                // optString yields "" when APPKEY is absent. The stored value is later sent by
                // autoLoginCheck as DEVICE_TOKEN. On error nothing is written, so any earlier
                // token stays.
                String pushToken = resultData.optString(DeviceInfo.APPKEY);

                Preferences.putPushToken(mContext, pushToken);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
    }

    private void splashView(){
        // The runnable skips pageMove when isFinishing is true, so a screen already closed by the
        // login listener is not opened a second time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits for auto-login; if its reply comes later, that listener moves on.
                if (isEndAutoLogin && !isFinishing()) {
                    pageMove();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    private void pageMove(){
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a MainActivity already in the task and removes
        // activities above it. finish then drops this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.setIntent(intent, isAutoLoginSuccess);
        startActivity(intent);
        finish();
    }

    public void getSplash() {

        String url = String.format("%s%s", "https://www.membership.example", "/api/app/splash.pb");

        // The error listener is the same one autoLoginCheck uses. The form body carries PACKET_ID
        // "300", which the reply handler expects back.
        StringRequest request = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("PACKET_ID", "300");

                return map;
            }
        };

        RequestQueue requestQueue = VolleySingleton.getInstance(Splash2Activity.this).getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Handles the splash reply. With PACKET_ID "300", resultCode "S" and a non-empty dataList,
     * only the first entry is used: its image is shown and splashView starts the timer. An empty
     * list, a non-"S" code or a parse failure calls pageMove straight away, but only if auto-login
     * has already finished. Any other PACKET_ID moves nowhere from here, leaving the move to the
     * login reply.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("test","isEndSplash");
                    // Set before parsing, so the login listener can move on even when this reply
                    // fails to parse.
                    isEndSplash = true;
                    JSONObject jsonObject = new JSONObject(response);
                    packIdStr = jsonObject.getString("PACKET_ID");
                    rtnCdStr = jsonObject.getString("resultCode");

                    if(packIdStr.equals("300")){								// 1. 서비스 수행 결과 확인
                        if ("S".equals(rtnCdStr) ){
                            JSONArray list = jsonObject.getJSONArray("dataList");
                            if (list.length() > 0) {
                                JSONObject dataList = list.getJSONObject(0);
                                String seq, imageDomain, imagePath, imageName;
                                seq = dataList.optString("seq");
                                imageDomain = dataList.optString("imageDomain");
                                imagePath = dataList.optString("imagePath");
                                imageName = dataList.optString("imageName");

                                // StringUtil.screenSizeRate decides which image set is used. A
                                // value above 18, such as 19.5, switches to imagePath2 and
                                // imageName2. The domain still comes from imageDomain.
                                double width = StringUtil.screenSizeRate(mContext);
                                if (width > 18){
                                    imagePath = dataList.optString("imagePath2");
                                    imageName = dataList.optString("imageName2");
                                }

                                String splash_image = String.format("%s%s%s", imageDomain, imagePath, imageName);
                                splashImage.setImageUrl(splash_image, imageLoader);
                                // The timer starts as soon as the URL is set, while the image may
                                // still be loading.
                                splashView();
                            }
                            else{
                                if(isEndAutoLogin == true){
                                    pageMove();
                                }
                            }
                        }
                        else{
                            if(isEndAutoLogin == true){
                                pageMove();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is treated like a reply with no image.
                    if(isEndAutoLogin == true){
                        pageMove();
                    }
                }
            }
        };
    }

    /**
     * Shared by both requests. isEndSplash is set only on the splash success path, and
     * isEndAutoLogin only on the login success path or in startInit and autoLoginCheck. An error
     * on either request therefore leaves this screen open until startInit runs again, for example
     * after a reconnection.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
                if(isEndAutoLogin == true && isEndSplash == true) {
                    pageMove();
                }
            }
        };
    }

    // 자동로그인 Check 및 로그인 정보 획득
    public void autoLoginCheck(){

        String idStr = Preferences.getLoginId(mContext);
        // The stored password is decoded with AES256Cipher. If decoding throws, the stored value
        // is taken as plain text, re-encoded and written back, and the plain value is used for
        // this login.
        String pwStr = Preferences.getCustPwd(mContext);			// 자동로그인일 때 디코딩
        try{
            pwStr = AES256Cipher.AES_Decode(pwStr);
        }catch(Exception e){
            e.printStackTrace();
            // 복호화에 실패하면 저장된 값을 암호화하여 다시 저장
            try{
                String encodedPwStr = AES256Cipher.AES_Encode(pwStr);
                Preferences.putCustPwd(mContext, encodedPwStr);
            }catch(Exception e2){
                e2.printStackTrace();
            }
        }
        // The request is sent only when both id and password are non-empty. Otherwise
        // auto-login ends here, unsuccessful.
        if( (idStr != null && idStr.length() > 0)&&(pwStr != null && pwStr.length() > 0) )
        {
            try{
                // The value from the decode step is encrypted with AES for sending. If that
                // throws, the exception is swallowed.
                pwStr = AES.encrypt(pwStr);
            }catch(Exception e){
            }
            // The token comes from getFingerPush and may be empty if that lookup has not completed
            // or failed.
            String devideToken = Preferences.getPushToken(mContext);
            String appVersion = Preferences.getAppVersion(mContext);
            String devideModel = android.os.Build.MODEL;   //디바이스 모델명 획득

            // The anonymous request subclass needs a final copy, because pwStr is reassigned
            // above.
            final String finalPwdStr = pwStr;
            String url = "https://app.membership.example/member.do";

            // Replies go to autoLoginRequestSuccessListener. Failures go to the same errorListener
            // as the splash request.
            StringRequest request = new StringRequest(Request.Method.POST, url, autoLoginRequestSuccessListener(), errorListener()) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The reply listener checks PACKET_ID "1000" before using the reply.
                    map.put("PACKET_ID", "1000");
                    map.put("LOGIN_ID", idStr);
                    map.put("CUST_PWD", finalPwdStr);
                    map.put("DEVICE_TOKEN", devideToken);
                    map.put("OSKIND", "1");     //1:안드로이드
                    map.put("APP_VERSION", appVersion);
                    map.put("DEVICE_MODEL", devideModel);

                    return map;
                }
            };

            RequestQueue requestQueue = VolleySingleton.getInstance(Splash2Activity.this).getRequestQueue();
            requestQueue.add(request);
        }else{
            isEndAutoLogin = true;
        }
    }


    /**
     * Marks auto-login finished before parsing, so the splash listener or timer can proceed even
     * if this reply is malformed. Each field read with getString is required: a missing key throws
     * JSONException. The catch then calls pageMove if the splash is done and leaves
     * isAutoLoginSuccess unchanged. Only the three AGRM_NO keys are optional and default to "N".
     */
    public Response.Listener<String> autoLoginRequestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("test","isEndAutoLogin");
                isEndAutoLogin = true;

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    packIdStr = jsonObject.getString("PACKET_ID");
                    rtnCdStr = jsonObject.getString("resultCode");
                    String rtnMsgStr = jsonObject.getString("resultMessage");

                    if(packIdStr.equals("1000")){								// 1. 서비스 수행 결과 확인
                        String initialPassYn = "";
                        // A non-empty CUST_ID is what marks the reply as a real account. Without
                        // it, auto-login is recorded as failed.
                        String custId = jsonObject.getString("CUST_ID");
                        if(custId != null && custId.length() > 0){		// 1-1. 고객 ID가 정상으로 넘어옴.
                            String loginId = jsonObject.getString("LOGIN_ID");
                            String custNm = jsonObject.getString("CUST_NM");
                            String unfyMmbNo = jsonObject.getString("UNFY_MMB_NO");
                            String custCi = jsonObject.getString("CUST_CI");
                            String custStatStr = jsonObject.getString("CUST_STAT");
                            initialPassYn = jsonObject.getString("PW_RESET_YN");
                            String phone = jsonObject.getString("MOBILE_NUM");
                            String coffeeCnt = jsonObject.getString("CUST_CNT");
                            String empNo = jsonObject.getString("EMP_NO");
                            String empGbn = jsonObject.getString("EMP_GBN");

                            String sex = jsonObject.getString("SEX_DIV");
                            String lunar = jsonObject.getString("LUNAR_DIV");
                            String birth = jsonObject.getString("BIRTH_DT");
                            String email = jsonObject.getString("EMAIL");

                            String agrmLoc = jsonObject.getString("AGRM_LOC");
                            String agrmNo = jsonObject.optString("AGRM_NO7030", "N");
                            String agrmNo2 = jsonObject.optString("AGRM_NO2", "N");
                            String agrmNo1 = jsonObject.optString("AGRM_NO1", "N");

                            String mobileKind = jsonObject.getString("MOBILE_KIND");
                            String mdoUseDiv = jsonObject.getString("MDO_USE_YN");
                            String cashBillDiv = jsonObject.getString("CASH_BILL_DIV");
                            String issueMobile = jsonObject.getString("ISSUE_MOBILE");
                            String issueBusiNo = jsonObject.getString("ISSUE_BUSI_NO");
                            uniqueId = jsonObject.getString("UNIQUE_ID");

                            String custStat = "";
                            if(custStatStr != null && custStatStr.length() > 0){
                                custStat = custStatStr;
                            }

                            // Each agreement flag becomes "N" when empty and is then upper-cased,
                            // so "y" is stored as "Y".
                            if(agrmLoc == null || agrmLoc.length() <= 0)
                                agrmLoc = "N";

                            if(agrmNo == null || agrmNo.length() <= 0)
                                agrmNo = "N";

                            if(agrmNo2 == null || agrmNo2.length() <= 0)
                                agrmNo2 = "N";

                            if(agrmNo1 == null || agrmNo1.length() <= 0)
                                agrmNo1 = "N";

                            agrmLoc = agrmLoc.toUpperCase();
                            agrmNo = agrmNo.toUpperCase();
                            agrmNo2 = agrmNo2.toUpperCase();
                            agrmNo1 = agrmNo1.toUpperCase();

                            // An empty count becomes 0 before parsing.
                            if(coffeeCnt == null || coffeeCnt.length() <= 0)
                                coffeeCnt = "0";
                            int coffeeCount = Integer.parseInt(coffeeCnt);

                            // If either decryption throws, the remaining values stay as received.
                            // For example, the name may be decrypted while the phone stays in its
                            // sent form.
                            try{
                                custNm = AES.decrypt(custNm);
                                phone = AES.decrypt(phone);
                            }catch(Exception e){

                            }

                            // Preferences are written only for an "S" result. A non-"S" reply that
                            // has a customer id stores nothing and leaves isAutoLoginSuccess as it
                            // was.
                            if("S".equals(rtnCdStr)){	// 1-1-1. 서비스 처리가 정상임.
                                isAutoLoginSuccess = true;
                                int custStatInt = 0;
                                if(custStat != null && custStat.length() > 0){
                                    // An empty CUST_STAT is stored as 0. Otherwise the text is
                                    // parsed, for example "2" becomes 2.
                                    custStatInt = Integer.parseInt(custStat);
                                }

                                Preferences.putLoginYn(mContext, true);
                                Preferences.putEmpNo(mContext, empNo);
                                Preferences.putUnfyMmbNo(mContext, unfyMmbNo);
                                Preferences.putCustNm(mContext, custNm);
                                Preferences.putPhone(mContext, phone);
                                Preferences.putLunar(mContext, lunar);
                                Preferences.putSex(mContext, sex);
                                Preferences.putBirth(mContext, birth);
                                Preferences.putEmail(mContext, email);
                                Preferences.putEmpGbn(mContext, empGbn);				// 직원구분
                                Preferences.putCustCi(mContext, custCi);
                                Preferences.putCustId(mContext, custId);
                                Preferences.putLoginId(mContext, loginId);
                                Preferences.putAgrmLoc(mContext, agrmLoc);
                                Preferences.putMarketing(mContext, agrmNo);
                                Preferences.putAgrmNo2(mContext, agrmNo2);
                                Preferences.putAgrmNo1(mContext, agrmNo1);
                                Preferences.putCustStat(mContext, custStatInt);
                                Preferences.putMobileKind(mContext, mobileKind);
                                Preferences.putCashBillDiv(mContext, cashBillDiv);
                                Preferences.putIssueMobile(mContext, issueMobile);
                                Preferences.putIssueBusiNo(mContext, issueBusiNo);
                                Preferences.putUniqueId(mContext, uniqueId);

                                // CASH_BILL_DIV "1" or "2" enables cash receipts. Any other value,
                                // such as "3", stores "N".
                                if(cashBillDiv.equals("1") || cashBillDiv.equals("2")){
                                    Preferences.putCashReceipt(mContext, "Y");
                                }
                                else{
                                    Preferences.putCashReceipt(mContext, "N");
                                }
                            }
                        }
                        else{											// 1-2. 고객 ID값이 정상이 아님.
                            isAutoLoginSuccess = false;
                        }
                        // Moves on only if the splash reply already arrived. Otherwise the splash
                        // listener or its timer makes the move later.
                        if(isEndSplash == true){
                            pageMove();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(isEndSplash == true){
                        pageMove();
                    }
                }
            }
        };
    }

}
