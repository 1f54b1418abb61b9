/*
 * Runs the membership app's home screen. It exits at once if the debugger or root checks fire.
 * Otherwise it builds the toolbar, a menu drawer on the start side and a push-inbox drawer on the
 * end side, stores any deep-link query values in Preferences, and requests the banner and notice
 * data. Every resume sends the order-notice and version requests, then setLoginView switches
 * between the logged-in and logged-out layouts, fetches member data and runs any pending deep-link
 * or notification action. Most Volley responses go to requestSuccessListener, which branches on
 * PACKET_ID and fills fields such as lvlNm, custStat, membDiv, mdoCrdNo and eStampYn; the click
 * handlers read these later, and they hold only defaults until the member response arrives.
 * Auto-login has its own listener, which writes the profile to Preferences and then calls
 * setLoginView again.
 */
package com.dalsavik.membership;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.DeviceInfo;
import com.fingerpush.android.dataset.PushList;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.member.JoinOneActivity;
import com.dalsavik.membership.ui.member.LoginActivity;
import com.dalsavik.membership.ui.mypage.card.CardActivity;
import com.dalsavik.membership.ui.mypage.card.CardAddDialogFragment;
import com.dalsavik.membership.ui.mypage.card.CardBarcodeDialogFragment;
import com.dalsavik.membership.ui.mypage.card.eCardActivity;
import com.dalsavik.membership.ui.mypage.coupon.CouponActivity;
import com.dalsavik.membership.ui.mypage.crown.CrownActivity;
import com.dalsavik.membership.ui.popup.CouponDialogFragment;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.ui.widget.NavEndAdapter;
import com.dalsavik.membership.ui.widget.NavStartAdapter;
import com.dalsavik.membership.ui.widget.NavStartModel;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.AES256Cipher;
import com.dalsavik.membership.utils.AntiDebugUtil;
import com.dalsavik.membership.utils.CheckOpenSpinner;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.RootingCheckUtil;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between the Volley callbacks, the push-library callbacks and the click
 * handlers. All of them run on the main thread, so no locking is used; every request callback
 * writes straight into these fields.
 */
public class MainActivity extends TimeCheckActivity {

    // START Header Section Declare
    private NavStartAdapter mNavStartAdapter;
    /**
     * Expandable list in the start drawer. The footer with version and help buttons is attached to
     * it twice: once before setAdapter, and again one second later through
     * displayFooterAfterDelay.
     */
    private ExpandableListView mNavStartListView;
    /**
     * Assigned only in setupEndNavigationDrawer, which runs in the same push-list callback that
     * fills pushArrayList. Code that filters the inbox first checks that the list has been loaded.
     */
    private NavEndAdapter navEndAdapter;
    private RecyclerView mNavEndRecyclerView;
    private ImageButton settingButton;
    private ImageButton settingRightButton;
    private TextView appVersion;
    /**
     * Footer layout inflated in setupStartNavigationDrawer. onCreate finds the FAQ, Q&A, intro and
     * update buttons inside it, so the drawer setup has to run before those lookups.
     */
    private LinearLayout mFooterLayout;
    // END Header Section Declare

    // START Main Section Declare
    private Context mContext;
    /**
     * Shown only by autoLoginCheck. Both response listeners and errorListener dismiss it on every
     * reply, so a dismiss can arrive when it was never shown.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Coupon count bubble. setBadgeImage shows it when the server's useCouponCnt is above zero and
     * tints its background with the grade color.
     */
    private RelativeLayout mCouponBadge;
    private TextView mCouponText;
    private RelativeLayout mGiftBadge;
    private TextView mGiftText;
    private ImageView giftBadgeImage;
    /**
     * Toolbar dot for unread push messages. onCreate hides it, setLoginView shows it from the
     * stored notification flag, and getPushList hides it again once the inbox has been opened.
     */
    private ImageView badgeImage;

    private TextView mainTitleText;
    private TextView mainNameText;
    private TextView cardAmtText;
    private TextView maildoPointText;

    private ImageView mainLayoutCrown;
    private TextView mainLayoutGrade;
    private TextView mainLayoutName;
    private TextView mainLayoutLvl;
    /**
     * Read-only crown progress bar. Its value is restCrown out of 12, converted to a percentage in
     * the 2110 handler.
     */
    private ProgressBar crownSeekbar;

    private ImageView mainCardImageView;

    private Button mainButtonLogin;
    private Button mainButtonSignup;
    private Button useButton;
    private Button qnaButton;
    private Button faqButton;
    private Button footerUpdateButton;

    private LinearLayout crownLink;
    private LinearLayout crownOrderLink;
    private LinearLayout cardLink;
    private LinearLayout maeilDoLinkLayout;
    private LinearLayout quickOrderLink;
    private RelativeLayout couponLink;
    private RelativeLayout giftLink;
    private View giftLine;
    private LinearLayout eStampLink;
    private View eStampLine;

    ImageView bannerImageView;
    /**
     * Banner pager. It is bound in setupViewPager after packet 100 returns, and scrollToBanner's
     * timer advances it.
     */
    ViewPager viewPager;

    //START Spinner Section
    private CheckOpenSpinner alertSpinner;
    private ImageView alertArrowImageView;
    //END Spinner Section

    private LinearLayout headerLoginView;
    private TextView headerName;
    private TextView headerLvl;
    private TextView headerText;

    /**
     * Packet id of the latest response. Both listeners overwrite it, and requestSuccessListener
     * branches on it.
     */
    private String packIdStr = null;
    /**
     * Result code of the latest response. Packet 10 replies don't carry one, so for them it keeps
     * the previous value; that is why the final error check excludes packet 10.
     */
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    /**
     * Read from Preferences by getUserInfo for the 2110 request. The 2110 reply overwrites it with
     * the server's CUST_ID before its result code is checked.
     */
    private String custId;
    private String unfyMmbNo;

    private String message;
    /**
     * Starts empty. If the user taps quick order before the member reply arrives, quickOrder
     * treats this as having no representative card.
     */
    private String lvlNm = "";
    /**
     * Null until packet 2110 answers. maeilDoLink compares it with "3".equals, so a null value
     * takes the join-confirmation branch instead of opening the barcode.
     */
    private String custStat;
    /**
     * Only read by quickOrder after lvlNm has been checked as non-empty and not WELCOME. Both
     * fields are set by the same 2110 reply, so this one is present whenever that check passes.
     */
    private String membDiv;
    private String mdoPoint;
    /**
     * Card number handed to the barcode dialog in barCodeZoomAction. It comes from the 2110 reply.
     */
    private String mdoCrdNo;
    private String eStampYn;
    private String unifyMmbNoStr;
    private String empNoStr;
    private String empGbnStr;

    /**
     * Link opened when the welcome title is tapped. It is set from packet 500, and moveToMainTitle
     * ignores it while it is empty.
     */
    private String messageTargetUrl;

    /**
     * Token, version and model sent with the 2110 request. getUserInfo refreshes all three before
     * each call.
     */
    private String pushToken;
    private String myDeviceModel;
    private String myAppVersion;

    /**
     * Refreshed from Preferences at the start of every setLoginView call. Every login gate in this
     * class reads this copy.
     */
    private boolean isLoginYn;

    /**
     * Number of banners, set in addDots. The timer's modulo is skipped while it is zero, so an
     * empty banner list never advances the pager.
     */
    private int NUM_PAGES = 0;
    private ArrayList<ImageView> dots;
    /**
     * Null until the first getPushList reply. It always holds the full inbox, and the spinner
     * builds filtered copies from it.
     */
    private ArrayList<PushList> pushArrayList = null;
    /**
     * Filled by the packet 100 handler before setupViewPager and addDots read it.
     */
    private ArrayList<DataRecord> bannerArrayList = null;
    private ArrayList<DataRecord> noticeArrayList = null;

    /**
     * True while an order-notice popup is on screen. getOrderNotice runs on every resume, and this
     * flag keeps a second popup from stacking on the first; the popup's confirm button clears it.
     */
    private boolean orderNoticeDialog = false;

    /**
     * Unique id from the member or login reply. It is stored in Preferences and passed to the push
     * library in setFingerPushIdentify.
     */
    private String uniqueId;
    // END Main Section Declare

    // START QR 권한 변수 선언
    public final int CUSTOMIZED_REQUEST_CODE = 0xffff;
    // END QR 권한 변수 선언

    // START 연락처 변수 선언
    private static final int PICK_CONTACT = 1000;
    private static final int CONTACTS_REQUEST_CODE = 10000;
    // END 연락처 변수 선언
    private void isFromNotification(){
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // getBoolean returns false when the key is absent, so ordinary launches skip
            // everything below.
            boolean isFromNotification = extras.getBoolean("fromNotification");
            if (isFromNotification == true) {
                String labelCode = extras.getString("labelCode");
                String weblink = extras.getString("weblink");
                // String.valueOf turns a null weblink into the text "null". That text parses with
                // no scheme and no host, so it fails the test and falls through to the label-code
                // branch.
                Uri link = Uri.parse(String.valueOf(weblink));

                // 앱의 https 주소만 웹뷰로 연다
                if ("https".equals(link.getScheme()) && link.getUserInfo() == null && link.getHost() != null && link.getHost().endsWith(".example")) {
                    pushLinkOpen(weblink);
                } else if (labelCode != null && labelCode.length() > 0) {
                    // The codes are compared case-insensitively and are the same ones alertCodeMap
                    // uses for the inbox filter. Only the third code has an action here; the other
                    // branches are empty.
                    if (labelCode.equalsIgnoreCase("AE5hhx0Z27")) {
                        //크라운 오더

                    } else if (labelCode.equalsIgnoreCase("d8FH2XiBJT")) {
                        //프로모션 / 이벤트 알림

                    } else if (labelCode.equalsIgnoreCase("vyM3b3ZMEv")) {
                        //쿠폰 알림
                        if (isLoginYn == true) {
                            moveToActivity(CouponActivity.class);
                        } else {
                            alertMsg("로그인 후 이용하실 수 있습니다.");
                        }
                    } else if (labelCode.equalsIgnoreCase("RSayHAEbN1")) {
                        //서비스 알림

                    }
                }

                // getIntent returns the activity's own intent object. Removing the flag from it is
                // what stops the next onResume from repeating the action.
                intent.removeExtra("fromNotification");
            }
        }catch(Exception e){

        }
    }

    /**
     * Requests both location permissions together under request code 1001 if either is missing.
     * onRequestPermissionsResult has no case for 1001, so the user's answer starts nothing here.
     */
    private void checkLocationPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}
                    , 1001);
        }
    }

    /**
     * If either storage permission is missing, the system rationale flag decides the path: the
     * runtime request under code 1000, or the settings dialog. When both permissions are already
     * granted, it goes straight to push device registration.
     */
    private void checkStoragePermission() {
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1000);

            } else { popStoragePermissionConfirm(); }

        } else {
            setDeviceForFingerPush();
        }
    }

    /**
     * Code 1000 checks the permission state again instead of reading grantResults, and falls back
     * to the settings dialog if anything is still denied. Code 1002, the notification request,
     * registers the device whatever the user answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode){
            case 1000: {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {

                    popStoragePermissionConfirm();
                } else {
                    setDeviceForFingerPush();
                }
                break;
            }
            case 1002: {
                setDeviceForFingerPush();
                break;
            }
        }
    }
    /**
     * Registers this device with the push library. The outcome is only logged, and neither path
     * changes any state here.
     */
    private void setDeviceForFingerPush() {
        FingerPushManager manager = FingerPushManager.getInstance(mContext);
        manager.setDevice(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject object) {
                Log.i("FingerPush", "setDevice - onComplete code: " + code + " message: " + message);
            }

            @Override
            public void onError(String code, String message) {
                Log.e("FingerPush", "setDevice - onError code: " + code + " message: " + message);
            }
        });
    }
    /**
     * From API 33 on, notifications need POST_NOTIFICATIONS. Device registration then happens
     * either right away or from the 1002 branch of onRequestPermissionsResult after the dialog
     * closes.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level 33 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                setDeviceForFingerPush();
            } else {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1002);
            }
        } else {
            setDeviceForFingerPush();
        }
    }

    /**
     * Asks the push library for the device info and stores its app key as the push token in
     * Preferences. The call is asynchronous, so getUserInfo, which setLoginView calls right after
     * this, reads whatever token was stored before.
     */
    private void getFingerPush() {
        FingerPushManager manager = FingerPushManager.getInstance(mContext);
        manager.getDeviceInfo(new NetworkUtility.ObjectListener() {
            @Override
            public void onError(String code, String message) {
                Log.e("FingerPush", "getDeviceInfo - onError code: " + code + " message: " + message);
            }

            @Override
            public void onComplete(String code, String message, JSONObject object) {
                // optString returns an empty string when the key is missing, and that empty value
                // is what gets stored in that case.
                String appKey = object.optString(DeviceInfo.APPKEY);
                Preferences.putPushToken(mContext, appKey);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //메모리 정리
    @Override
    protected void onDestroy() {
        if(timer != null){
            timer.cancel();
        }
        try{
            // Recycles only the bitmap field and clears the banner image. The empty catch keeps a
            // failure here from stopping super.onDestroy.
            if(bitmap != null){
                bitmap.recycle();
                bitmap = null;
                bannerImageView.setImageBitmap(null);
            }
        }catch(Exception e){

        }


        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        getOrderNotice();

        //앱 버전 업데이트를 확인한다
        getAppVer();

        // Until the permission screen has been completed, that activity is started on every
        // resume. The ad-push prompt is offered only after it, and only until the prompt's dismiss
        // listener stores the flag.
        if(Preferences.getAppAuthYn(mContext) == false){
            Intent intent = new Intent(mContext, PermissionActivity.class);
            mContext.startActivity(intent);
        }else{
            if(Preferences.getADPush(getApplicationContext()) == false){
                popAppPushAlertMsg();
            }
        }

        //로그인 여부에 따른 View 설정
        setLoginView();
        //spinner  and 필터 초기화 label 변경
        resetPushLabel();

    }

    /**
     * Selecting position 0 makes the spinner listener install the full list. The explicit
     * setPushArrayList covers the case where the spinner was already at 0, because the platform
     * does not call onItemSelected when the position does not change.
     */
    private void resetPushLabel(){
        //spinner 초기화
        alertSpinner.setSelection(0);
        if(pushArrayList != null) {
            navEndAdapter.setPushArrayList(pushArrayList);
        }
    }

    /**
     * Refreshes the screen for the stored login state. Logged in, it fills the names, sends the
     * push-info, member and title requests, updates the unread badge, and consumes pending
     * one-shot actions. Logged out, it only checks for e-stamp. Notification extras are handled in
     * both cases.
     */
    public void setLoginView(){
        isLoginYn = Preferences.getLoginYn(mContext);
        drawMainLayout(isLoginYn);
        // Default greeting. It is replaced when the packet 500 reply arrives.
        mainTitleText.setText("예시 카페에 오신 것을 환영합니다!");
        if(isLoginYn) {
            mainLayoutName.setText(Preferences.getCustNm(mContext));
            mainNameText.setText(Preferences.getCustNm(mContext) + "님");
            this.getFingerPush();
            this.getUserInfo();
            this.getMainTitle();

            //notification 여부에 따른 뱃지 출력여부
            if(Preferences.getHaveNotification(mContext)){
                badgeImage.setVisibility(View.VISIBLE);
            }else{
                badgeImage.setVisibility(View.INVISIBLE);
            }

            // A missing or empty recommendation flag counts as "N". A "Y" is reset before
            // eCardActivity starts, so the screen opens only once per flag.
            String recEvent = Preferences.getJoinRecommendEvent(mContext);
            if(recEvent == null || recEvent.length() <= 0){
                recEvent = "N";
            }

            if(recEvent.equals("Y")){
                Preferences.putJoinRecommendEvent(mContext, "N");
                Intent intent = new Intent(mContext, eCardActivity.class);
                startActivity(intent);
            }

            // The value was stored by onCreate from a deep link. Each branch clears it before
            // acting, so a resume that follows doesn't open the same page again.
            String eventGb = Preferences.getSchemeGubun(mContext);
            if(eventGb.equals("ec")){
                //스키마로 카드를 추가하는 액션 체크하기
                Preferences.putSchemeGubun(mContext, "");
                newAddCardPage();
            }else if(eventGb.equals("co")){
                //스키마로 쿠폰을 추가하는 액션 체크하기
                Preferences.putSchemeGubun(mContext, "");
                newAddCouponPage();
            }else if(eventGb.equals("ea")){
                //스키마로 e-Card 화면으로 이동하는 액션 체크하기
                Preferences.putSchemeGubun(mContext, "");
                Intent intent = new Intent(mContext, eCardActivity.class);
                startActivity(intent);
            }else if(eventGb.equals("gi")){
                //스키마로 기프트콘 추가하는 액션 체크하기
                String url = String.format("%s%s%s","https://po.pay.example/bpre/" ,"common/bridge?ChnlCd=pbsapp&TaskCd=GIFT01&TaskParam01=",Preferences.getSchemeGiftNo(mContext));

                Preferences.putSchemeGubun(mContext, ""); //비운다
                Preferences.putSchemeGiftNo(mContext, ""); //비운다
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", url        );
                startActivity(intent);
            }

        }else{
            // Logged-out users get only the e-stamp request. Its 4170 reply decides whether the
            // e-stamp entry stays visible.
            getEstampCheck();
        }

        isFromNotification();
    }


    /**
     * Opens the card-add dialog with arguments isPbsView=true and isFragment=false. Clearing the
     * scheme value here also covers calls that don't come from setLoginView.
     */
    public void newAddCardPage(){
        CardAddDialogFragment cardAddFragment = new CardAddDialogFragment();
        //init
        Preferences.putSchemeGubun(mContext, "");

        Bundle bundle = new Bundle();
        bundle.putBoolean("isPbsView", true);
        bundle.putBoolean("isFragment", false);

        cardAddFragment.setArguments(bundle);
        cardAddFragment.show(getSupportFragmentManager().beginTransaction(), "CARDADD");
    }


    /**
     * Opens the coupon entry dialog. The title, message and button text are passed as arguments,
     * and the pending scheme action is cleared first.
     */
    public void newAddCouponPage(){
        CouponDialogFragment couponAddFragment = new CouponDialogFragment();
        //init
        Preferences.putSchemeGubun(mContext, "");

        Bundle bundle = new Bundle();
        bundle.putString("title", "쿠폰 등록");
        bundle.putString("msg", "받으신 쿠폰 번호를 입력해주세요.");
        bundle.putString("button", "등록하기");

        couponAddFragment.setArguments(bundle);
        couponAddFragment.show(getSupportFragmentManager().beginTransaction(), "CouponAdd");

    }

    //백버튼 처리
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END);
        else {
            super.onBackPressed();
        }
    }

    /**
     * Same drawer check as onBackPressed without the fallback. The start-menu click handlers call
     * it before moving on.
     */
    public void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END);
    }

    /**
     * The service-stop window of the latest order notice, kept as numbers. The dialog's button
     * compares them with the current time parsed from DateUtil.getYmdhm. Both stay 0 when the
     * server omits them.
     */
    double pbsSvcStopSrtDttmDate = 0;
    double pbsSvcStopEndDttmDate = 0;
    /**
     * Builder shared by alertTitleView and popSystemAlertMsg. Each call replaces it with a new
     * builder before showing.
     */
    AlertDialog.Builder builder = null;
    /**
     * Shows the order notice, which can't be cancelled. When confirmed, the current time is
     * checked against the stop window. Outside the window the dialog just closes and
     * orderNoticeDialog is cleared. Inside it the task goes to the background, the activity
     * finishes and the process is killed. For example, with both ends 0, any positive current time
     * is greater than end, so the app keeps running.
     */
    private void alertTitleView(String msg, String alertTitle, double svcStopSrt, double svcStopEnd){
        pbsSvcStopSrtDttmDate = svcStopSrt;
        pbsSvcStopEndDttmDate = svcStopEnd;

        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(alertTitle);
        builder.setMessage(msg);
        builder.setPositiveButton(
                "확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        double start = pbsSvcStopSrtDttmDate;
                        double end = pbsSvcStopEndDttmDate;
                        double now = Double.parseDouble(DateUtil.getYmdhm());

                        if(now < start || now > end){
                            orderNoticeDialog = false;
                        }else {
                            //서비스 중지 시간이면 앱을 종료한다
                            orderNoticeDialog = false;
                            // The task is moved back and finished before the process is killed, so
                            // the activity isn't simply restored on top when the app is opened
                            // again.
                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
        builder.show();
    }
    //OK Alert
    private void alertMsg(String msg) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(msg)
                // 버튼
                .setNegativeButton("OK", null)
                .show();
    }
    //OK Alert - 강제 업데이트 팝업
    public void popSystemAlertMsg(String msg){
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("");
        builder.setMessage(msg);
        // Add the buttons
        builder.setPositiveButton("예시 카페 마켓 이동하기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dalsavik.membership"));
                startActivity(intent);
            }
        });
        // Alertdialog 생성
        AlertDialog dialog = builder.create();
        // alert 보임
        dialog.show();
    }
    //OK Alert - 크라운오더 버전 업데이트 팝업
    private void popAppUpdateAlertMsg(){
        new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setTitle("")
                .setMessage("업데이트 버전이 있습니다.\n지금 업데이트 하시겠습니까?")
                .setPositiveButton("예",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.dalsavik.membership"));
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("아니오",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setNeutralButton("7일간 다시 보지 않습니다.",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String toDay = DateUtil.getToDay();
                        // The stored value is later read with Integer.parseInt, so it must stay a
                        // digits-only day string in the same format as DateUtil.getToDay.
                        String nextAppUpdate = DateUtil.dayAdd2(toDay,7);
                        Preferences.putAppUpdatePopDate(mContext, nextAppUpdate);
                    }
                })
                .show();
    }

    /**
     * One-time ad-push consent prompt. Either button sends the choice to the push library. The
     * dismiss listener runs after either button and stores the asked flag, so onResume does not
     * show the prompt again.
     */
    private void popAppPushAlertMsg(){
        new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setMessage("예시 카페에서 이벤트, 신메뉴 등의 APP 알림을 전송하려고 합니다.\n(예시 카페 APP 설정 > 광고 PUSH 수신 동의에서 설정)")
                .setPositiveButton("동의",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                setAdvertisePushEnable(true);
                            }
                        })
                .setNegativeButton("동의안함",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                setAdvertisePushEnable(false);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Preferences.putADPush(MainActivity.this, true);
                    }
                })
                .show();
    }

    /**
     * Confirmation dialog that can't be cancelled. Only "yes" runs the caller's listener; "no"
     * just closes it.
     */
    private void popAppOKConfirm(String message, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("예",listener)
                .setNegativeButton("아니오",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .show();
    }

    /**
     * Same as popAppOKConfirm without a "no" button, so the user can only proceed. The 2110
     * failure path uses it to force logout.
     */
    private void popAppOnlyOKConfirm(String message, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("예",listener)
                .show();
    }

    /**
     * Storage dialog with no dismiss-and-continue choice. The exit button kills the process. The
     * agree button opens this app's system settings page, where the user grants the permission by
     * hand.
     */
    private void popStoragePermissionConfirm(){
        new AlertDialog.Builder(this)
                .setTitle("필수 접근 권한")
                .setMessage("저장공간\n기기 내 알림을 저장하기 위해서 사용합니다")
                .setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setPositiveButton("동의", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);

                    }
                }).create().show();
    }

    // 핑거 푸시 광고성 푸시 수신 설정
    private void setAdvertisePushEnable(boolean enable) {
        FingerPushManager manager = FingerPushManager.getInstance(mContext);
        manager.setAdvertisePushEnable(enable, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject jsonObject) {
                Log.d("ad_push", "s : " + code + " s1 : " + message);
            }

            @Override
            public void onError(String code, String message) {
                Log.d("ad_push", "false s : " + code + " s1 : " + message);
            }
        });
    }

    //Start 세팅작업
    //MainActivity 실행 flag 여부
    static final String IS_AUTO_LOGIN_SUCCESS_KEY = "is_auto_login_sucess_key";
    private boolean isAutoLoginSuccess = false;

    /**
     * Created by scrollToBanner and cancelled in onDestroy. It stays null until a banner reply has
     * arrived.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(AntiDebugUtil.detect_isDebuggerPresent() == 1){
            ActivityCompat.finishAffinity(this);
            System.exit(0);
            return;
        }

        //루팅 체크
        if(RootingCheckUtil.checkRoot() || RootingCheckUtil.checkRunningProcesses(this)){
            ActivityCompat.finishAffinity(this);
            System.exit(0);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before setupStartNavigationDrawer, which uses mContext for Preferences and for the
        // drawer adapter.
        mContext = this;

        // 자동로그인 여부
        isAutoLoginSuccess = getIntent().getBooleanExtra(IS_AUTO_LOGIN_SUCCESS_KEY, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //기본 타이틀 미표시
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer. syncState sets the icon for the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Must run before the footer lookups below, because it assigns mFooterLayout. It also sets
        // headerText and headerLoginView, which drawMainLayout uses later.
        setupStartNavigationDrawer();

        //main SeekBar
        crownSeekbar = findViewById(R.id.main_seekbar);
        // Returning true consumes every touch, so the user can't drag the progress bar; it only
        // displays the value the server sent.
        crownSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mainButtonSignup = findViewById(R.id.main_button_signup);
        mainButtonSignup.setOnClickListener(mOnClickListener);
        mainButtonLogin = findViewById(R.id.main_button_login);
        mainButtonLogin.setOnClickListener(mOnClickListener);

        // Searched inside mFooterLayout rather than the activity. The footer was detached by
        // removeFooterView and is only attached again a second later, so the activity's
        // findViewById would not find these buttons now.
        faqButton = mFooterLayout.findViewById(R.id.faq_button);
        faqButton.setOnClickListener(mOnClickListener);
        qnaButton = mFooterLayout.findViewById(R.id.qna_button);
        qnaButton.setOnClickListener(mOnClickListener);
        useButton = mFooterLayout.findViewById(R.id.use_button);
        useButton.setOnClickListener(mOnClickListener);
        footerUpdateButton = mFooterLayout.findViewById(R.id.footer_update_button);
        footerUpdateButton.setOnClickListener(mOnClickListener);

        crownLink = findViewById(R.id.crown_link);
        crownLink.setOnClickListener(mOnClickListener);
        cardLink = findViewById(R.id.card_link);
        cardLink.setOnClickListener(mOnClickListener);
        maeilDoLinkLayout = findViewById(R.id.maeildo_link);
        maeilDoLinkLayout.setOnClickListener(mOnClickListener);
        crownOrderLink = findViewById(R.id.crown_order_link);
        crownOrderLink.setOnClickListener(mOnClickListener);
        quickOrderLink = findViewById(R.id.quick_order_link);
        quickOrderLink.setOnClickListener(mOnClickListener);
        couponLink = findViewById(R.id.coupon_link);
        couponLink.setOnClickListener(mOnClickListener);
        giftLine = findViewById(R.id.gift_line);
        giftLink = findViewById(R.id.gift_link);
        giftLink.setOnClickListener(mOnClickListener);
        // Gift entry and its divider are made visible unconditionally.
        giftLink.setVisibility(View.VISIBLE);
        giftLine.setVisibility(View.VISIBLE);
        eStampLine = findViewById(R.id.estamp_line);
        eStampLink = findViewById(R.id.estamp_link);
        eStampLink.setOnClickListener(mOnClickListener);

        mainCardImageView = findViewById(R.id.mainCardImageView);

        mainLayoutCrown = findViewById(R.id.main_layout_crown);
        mainLayoutGrade = findViewById(R.id.main_layout_grade);
        mainLayoutName = findViewById(R.id.main_layout_name);
        mainLayoutLvl = findViewById(R.id.main_layout_lvl);
        cardAmtText = findViewById(R.id.card_amt_text);
        maildoPointText = findViewById(R.id.maildo_point_text);

        mainNameText = findViewById(R.id.main_name_text);
        mainTitleText = findViewById(R.id.main_title);
        mainTitleText.setOnClickListener(mOnClickListener);

        mCouponBadge = findViewById(R.id.coupon_badge);
        mCouponText = findViewById(R.id.coupon_badge_text);
        mGiftBadge = findViewById(R.id.gift_badge);
        mGiftText = findViewById(R.id.gift_badge_text);
        badgeImage = findViewById(R.id.toolbar_right_badge);

        // Logged-in users open the end drawer and fetch the push list again each time. Logged-out
        // users get the login message and the drawer stays closed.
        RelativeLayout mToolbarRightLayout = findViewById(R.id.toolbar_right_layout);
        mToolbarRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoginYn == true){
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.openDrawer(Gravity.END);
                    getPushList();
                }else{
                    alertMsg("로그인 후 이용하실 수 있습니다.");
                }
            }
        });


        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        // Both badges start hidden. setLoginView and the 2110 handler show them only when there is
        // something to display.
        badgeImage.setVisibility(View.INVISIBLE);
        mCouponBadge.setVisibility(View.INVISIBLE);
        checkLocationPermission();
        askNotificationPermission();

        // Lives in the application object, so its notice flag lasts as long as the process. The
        // notice request therefore runs at most once per process, not once per activity creation.
        FnbApplication container = (FnbApplication)getApplicationContext();

        getMainBanner();

        // Today's day string is parsed as a number and compared with the fixed ranges below to
        // apply the seasonal looks. Both looks can apply if their ranges overlap.
        String toDay = DateUtil.getToDay();
        double date = Double.parseDouble(toDay);
        if(date >= 20190826 && date <= 20191130){
            changeLayout10th(toolbar);
            changeDrawerColor(toggle);
        }

        if(date >= 20211201 && date <= 20211231){
            changeLayoutChristmas();
        }

        // A VIEW launch carries deep-link query values. They are only stored here; setLoginView
        // acts on them after the login state is known. For gubun "ec" the card number is decrypted
        // first. A missing gubun makes the equals call throw inside the try, and the empty catch
        // swallows it, leaving cardNo as received.
        Intent intent = getIntent();
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)) {

            Uri uri = intent.getData();
            String gubun = uri.getQueryParameter("gubun");
            String cardNo = uri.getQueryParameter("cardNo");
            String giftNo = uri.getQueryParameter("giftNo");

            try {
                if(gubun.equals("ec")){
                    cardNo = AES.decrypt(cardNo);
                }
            }catch (Exception e){

            }

            Preferences.putSchemeGubun(mContext, gubun);
            Preferences.putSchemeCardNo(mContext, cardNo);
            Preferences.putSchemeGiftNo(mContext, giftNo); // gift case
        }

        // With auto-login on and the launch reporting failure, the login screen opens. Otherwise
        // the notice popup is requested once per process, using the application-level flag.
        if ("Y".equals(Preferences.getAutoLogin(mContext)) && !isAutoLoginSuccess) {
            goLoginPage();
        } else {
            if (!container.getNoticeYn()) {
                container.setNoticeYn(true);
                getNotice();
            }
        }

        alertSpinner = findViewById(R.id.alertSpinner);
        // Looks up the chosen title in alertCodeMap. The unfiltered entry has no key, so the
        // lookup returns null and the full list is shown. Any other title keeps only the pushes
        // whose labelCode matches case-insensitively. For example, choosing the coupon entry
        // leaves only pushes carrying the coupon label code.
        alertSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before the first push-list reply nothing is loaded, so selections made then are
                // ignored.
                if(pushArrayList != null && navEndAdapter != null) {
                    String selectTitle = parent.getItemAtPosition(position).toString();
                    Log.d("test", "spinner : " + selectTitle);
                    String code = alertCodeMap.get(selectTitle);
                    if (code == null) {
                        navEndAdapter.setPushArrayList(pushArrayList);
                    } else {
                        ArrayList<PushList> filterArrayList = new ArrayList<>();
                        for (int i = 0; i < pushArrayList.size(); i++) {
                            PushList push = pushArrayList.get(i);
                            if (push.labelCode.equalsIgnoreCase(code)) {
                                filterArrayList.add(push);
                            }
                        }
                        navEndAdapter.setPushArrayList(filterArrayList);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The arrow image follows the spinner's open and closed state, so it points up while the
        // dropdown is showing.
        alertSpinner.setSpinnerEventsListener(new CheckOpenSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                alertArrowImageView.setImageResource(R.drawable.arrow_up);
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                alertArrowImageView.setImageResource(R.drawable.arrow_down);
            }
        });

        // Order matters: index 0 must stay the unfiltered entry, because resetPushLabel and
        // getPushList select position 0 to show everything.
        List<String> list = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        list.add("전체 알림");
        list.add("크라운 오더 알림");
        list.add("프로모션 / 이벤트 알림");
        list.add("쿠폰 알림");
        list.add("서비스 알림");

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alertSpinner.setAdapter(adapter);

        alertArrowImageView = findViewById(R.id.alertArrowImageView);
        // Tapping the arrow opens the spinner as if the spinner itself had been tapped.
        alertArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSpinner.performClick();
            }
        });

        alertArrowImageView = findViewById(R.id.alertArrowImageView);
    }
    /**
     * Filled by the recursive view walkers. Entries are only added, so each walk adds to what
     * earlier walks collected.
     */
    private ArrayList<View> xmasImages = new ArrayList<>();
    private ArrayList<View> xmasTexts = new ArrayList<>();
    Bitmap bitmap;
    /**
     * Christmas look. It picks a background by screen ratio, draws the status bar transparent over
     * it, switches to the black logo, and tints the compound icons of the coupon and gift labels.
     * It also tints every ImageView in the content except the crown, so the crown keeps its grade
     * color.
     */
    private void changeLayoutChristmas(){
        //배경변경
        Bitmap bitmap;
        // screenSizeRate above 18 picks the taller background image. The notice handler uses the
        // same threshold to choose its alternate images.
        if(StringUtil.screenSizeRate(mContext) > 18){
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_christmas_x);

        }else{
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_christmas);
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        RelativeLayout christmasRelative = findViewById(R.id.christmas_relative);
        christmasRelative.setBackground(bitmapDrawable);

        //Status 바 색상 이미지로 채운다
        Window window = getWindow();
        // The translucent flag is cleared and system-bar drawing is turned on, so the transparent
        // status-bar color takes effect. The fullscreen layout flag lets the background extend
        // behind the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        //Toolbar 처리
        ImageView headerImage = findViewById(R.id.toolbar_image);
        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.pbs_ci_black));

        LinearLayout mainLayout = findViewById(R.id.content_main_linear);
        getAllImageViewsInView(mainLayout);
        for(View view : xmasImages){
            if(view.getId() == R.id.main_layout_crown){
                continue;
            }else{
                ImageView imageView = (ImageView)view;
                imageView.setColorFilter(this.getResources().getColor(R.color.color10th));
            }
        }

        TextView couponText = findViewById(R.id.coupon_text);
        setTextViewDrawableColor(couponText);
        TextView giftText = findViewById(R.id.gift_text);
        setTextViewDrawableColor(giftText);

        getAllTextViewsInView(mainLayout);

        ImageView rightBtn = findViewById(R.id.toolbar_right_button);
    }

    /**
     * Depth-first walk. An ImageView child, including subclasses such as ImageButton, is collected
     * and not descended into. Other children are walked recursively, and a view that isn't a
     * ViewGroup adds nothing.
     */
    private void getAllImageViewsInView(View view){
        if(view instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
                if(((ViewGroup) view).getChildAt(i) instanceof ImageView){
                    xmasImages.add(((ViewGroup) view).getChildAt(i));
                }else{
                    getAllImageViewsInView(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Tints all four relative compound drawables, start, top, end and bottom, with the accent
     * color. Empty slots are skipped.
     */
    private void setTextViewDrawableColor(TextView tv){
        for(Drawable sdraw : tv.getCompoundDrawablesRelative()){
            if(sdraw != null)
                sdraw.setColorFilter(new PorterDuffColorFilter(this.getResources().getColor(R.color.color10th), PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Same walk as getAllImageViewsInView for TextViews. Buttons and edit fields are TextView
     * subclasses, so they are collected too.
     */
    private void getAllTextViewsInView(View view){
        if(view instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
                if(((ViewGroup) view).getChildAt(i) instanceof TextView){
                    xmasTexts.add(((ViewGroup) view).getChildAt(i));
                }else{
                    getAllTextViewsInView(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Anniversary look. It swaps the toolbar logo, turns the background, toolbar and status bar
     * white, then recolors the texts, icons and divider lines to match.
     */
    private void changeLayout10th(Toolbar toolbar){
        ImageView image = findViewById(R.id.toolbar_image);
        ImageView image10th = findViewById(R.id.toolbar_10th_image);

        image.setVisibility(View.GONE);
        image10th.setVisibility(View.VISIBLE);


        RelativeLayout layout = findViewById(R.id.layout_main);
        layout.setBackgroundColor(getResources().getColor(android.R.color.white));

        toolbar.setBackgroundColor(getResources().getColor(android.R.color.white));

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.white));

        //text color 변경
        changeButtonTextColor();

        //버튼 및 이미지 색상
        changeButtonImageColor();

        //라인 색상
        changeLineColor();
    }

    /**
     * Finds each label by its child index in the layout and casts it. Reordering the children of
     * these link layouts would change which view gets cast and make these casts fail.
     */
    private void changeButtonTextColor(){
        //기본색상
        int textColor = getResources().getColor(android.R.color.black);
        mainLayoutName.setTextColor(textColor); //사용자 이름
        TextView cardLinkText = (TextView) cardLink.getChildAt(1);
        cardLinkText.setTextColor(textColor); //보유 카드
        TextView maildoLinkText = (TextView) maeilDoLinkLayout.getChildAt(1);
        maildoLinkText.setTextColor(textColor); //MaeilDo
        TextView crownOrderLinkText = (TextView) crownOrderLink.getChildAt(0);
        crownOrderLinkText.setTextColor(textColor); //크라운 오더
        TextView quickOrderLinkText = (TextView) quickOrderLink.getChildAt(0);
        quickOrderLinkText.setTextColor(textColor); //퀵 오더
        TextView couponLinkText = (TextView) couponLink.getChildAt(0);
        couponLinkText.setTextColor(textColor); //쿠폰
        TextView giftLinkText = (TextView) giftLink.getChildAt(0);
        giftLinkText.setTextColor(textColor); //기프트
        LinearLayout estampLinkLayout = (LinearLayout) eStampLink.getChildAt(0);
        TextView estampLinkText = (TextView) estampLinkLayout.getChildAt(1);
        estampLinkText.setTextColor(textColor); //이스탬프

        //달라지는 색상
        int newTextColor = getResources().getColor(R.color.color10th);
        mainLayoutLvl.setTextColor(newTextColor);
        cardAmtText.setTextColor(newTextColor);
        maildoPointText.setTextColor(newTextColor);
    }

    /**
     * Tints each link icon with the accent color, again found by child index. For coupon and gift,
     * index 0 of the relative compound drawables is the start icon, so those labels need a start
     * drawable.
     */
    private void changeButtonImageColor(){
        int newTextColor = getResources().getColor(R.color.color10th);
        ImageView cardLinkImageView = (ImageView) cardLink.getChildAt(0);
        cardLinkImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));
        ImageView maildoLinkImageView = (ImageView) maeilDoLinkLayout.getChildAt(0);
        maildoLinkImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));
        ImageView crownOrderLinkImageView = (ImageView) crownOrderLink.getChildAt(1);
        crownOrderLinkImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));
        ImageView quickOrderLinkImageView = (ImageView) quickOrderLink.getChildAt(1);
        quickOrderLinkImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));
        TextView couponLinkImageTextView = (TextView) couponLink.getChildAt(0);
        couponLinkImageTextView.getCompoundDrawablesRelative()[0].setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));
        TextView giftLinkImageTextView = (TextView) giftLink.getChildAt(0);
        giftLinkImageTextView.getCompoundDrawablesRelative()[0].setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));
        LinearLayout eStampLinkLayout = (LinearLayout) eStampLink.getChildAt(0);
        ImageView eStampImageView = (ImageView) eStampLinkLayout.getChildAt(0);
        eStampImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(newTextColor, PorterDuff.Mode.SRC_IN));

        // The toolbar's right button is tinted black so it shows up on the white toolbar.
        ImageView rightBtn = findViewById(R.id.toolbar_right_button);
        int black = getResources().getColor(android.R.color.black);
        rightBtn.getDrawable().setColorFilter(new PorterDuffColorFilter(black, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Every direct child whose class is exactly android.view.View is treated as a divider line and
     * recolored. The class name is compared exactly, so subclasses of View are left alone.
     */
    private void changeLineColor(){
        int borderColor = getResources().getColor(R.color.colorXmasLine);

        LinearLayout mainLayout = findViewById(R.id.main_layout);
        for(int i = 0; i < mainLayout.getChildCount(); i++){
            View v = mainLayout.getChildAt(i);
            if(v.getClass().getName().equalsIgnoreCase("android.view.View")){
                v.setBackgroundColor(borderColor);
            }
        }

        LinearLayout mainLoginLayout = findViewById(R.id.main_login_layout);
        for(int s = 0; s < mainLoginLayout.getChildCount(); s++){
            View v = mainLoginLayout.getChildAt(s);
            if(v.getClass().getName().equalsIgnoreCase("android.view.View")){
                v.setBackgroundColor(borderColor);
            }
        }

        LinearLayout firstLayout = findViewById(R.id.first_layout);
        // Child 1 of the first row is the divider between its two links.
        firstLayout.getChildAt(1).setBackgroundColor(borderColor);
        findViewById(R.id.gift_line).setBackgroundColor(borderColor);
    }


    /**
     * White menu icon for the anniversary look.
     */
    private void changeDrawerColor(ActionBarDrawerToggle toggle){
        DrawerArrowDrawable indicator = toggle.getDrawerArrowDrawable();
        indicator.setColor(Color.WHITE);
    }

    private void signUp() {
        Intent intent = new Intent(getApplicationContext(), JoinOneActivity.class);
        startActivity(intent);
    }

    /**
     * Shared pattern for gated links: logged-in users move on, others get the login message.
     * isLoginYn is read as refreshed by the latest setLoginView.
     */
    private void crownLink() {
        if(isLoginYn == true){
            moveToActivity(CrownActivity.class);
        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    private void recommendFriendLink() {
        moveToActivity(FriendActivity.class);
    }

    private void cardLink() {
        if(isLoginYn == true){
            moveToActivity(CardActivity.class);
        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }

    }

    /**
     * custStat "3" from the 2110 reply opens the barcode popup for logged-in users; if an
     * ActivityNotFoundException comes out of it, a store listing opens instead. Any other value,
     * including null before the reply, asks the user to confirm and then opens the join flow with
     * signUpGb=1 and menuGb=1.
     */
    private void maeilDoLink() {
        if("3".equals(custStat)) {
            if (isLoginYn == true) {
                try {
                    barCodeZoomAction();
                }catch (ActivityNotFoundException e){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.maeil.point"));
                    startActivity(intent);
                }
            } else {
                alertMsg("로그인 후 이용하실 수 있습니다.");
            }
        }else{
            popAppOKConfirm("크라운오더 중에는 Maeil Do 통합 멤버십 가입을 권장하지 않습니다.\n주문 중인 내역이 유실될 수 있습니다.\n크라운오더가 종료 된 경우에만 계속 진행해주세요.\n\n" +
                    " 위 사항을 확인 하셨습니까?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(), JoinOneActivity.class);
                    intent.putExtra("signUpGb", 1);
                    intent.putExtra("menuGb", 1);
                    startActivity(intent);
                }
            });

        }
    }

    private void ecardLink() {
        if(isLoginYn == true){
            moveToActivity(eCardActivity.class);
        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }

    }

    /**
     * Opens the web order page with no login check; the web page itself is left to handle that.
     */
    private void crownOrder() {
        //이동할 메뉴 구성하기
        Intent intentWeb = new Intent(this, WebViewActivity.class);
        intentWeb.putExtra("url", "https://po.pay.example/bpre/");
        startActivity(intentWeb);
    }

    /**
     * Logged-in only. The web view gets webGb=8 next to the pay-management URL.
     */
    private void crownPay() {
        //이동할 메뉴 구성하기
        if(isLoginYn == true) {
            Intent intentWeb = new Intent(this, WebViewActivity.class);
            intentWeb.putExtra("url", "https://bpay.pay.example/myp/manageMyPay.do");
            intentWeb.putExtra("webGb", 8);
            startActivity(intentWeb);
        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    /**
     * The purchase-history URL comes from PbsConst; only logged-in users are sent there.
     */
    private void payList() {
        if(isLoginYn == true) {
            String payUrl = PbsConst.PBS_PAY_LIST_URL;
            //webview 이동
            Intent intentWeb = new Intent(this, WebViewActivity.class);
            intentWeb.putExtra("url", payUrl);
            startActivity(intentWeb);
        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    private void shopList(){
        //webview 이동
        String payUrl = String.format("%s%s","https://www.cafe.example","/store/Store.pb?fromDevice=app");
        Intent intentWeb = new Intent(this, WebViewActivity.class);
        intentWeb.putExtra("url", payUrl);
        startActivity(intentWeb);

    }

    //footer menu
    private void moveToFaq(){
        String payUrl = String.format("%s%s","https://www.cafe.example","/contactus/Faq.pb?fromDevice=app");
        Intent intentWeb = new Intent(this, WebViewActivity.class);
        intentWeb.putExtra("url", payUrl);
        startActivity(intentWeb);
    }

    //qna 자동로그인 설정
    private void moveToQna(){
        String custId = Preferences.getCustId(mContext);
        String nowDateTime = DateUtil.getYmdhms();
        String unfyMmbNo =  Preferences.getUnfyMmbNo(mContext);

        String payUrl = String.format("%s|%s|%s",custId,nowDateTime,unfyMmbNo);

        // 암호화 과정 추가
        try {
            payUrl = AES.encrypt(payUrl);
        } catch (Exception e) {

        }
        payUrl = String.format("%s%s%s","https://www.cafe.example","/contactus/Qna.pb?fromDevice=app&q=",payUrl);

        Intent i = new Intent(mContext, WebViewActivity.class);
        i.putExtra("url", payUrl);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    private void moveToUse(){
        String payUrl = String.format("%s%s","https://www.cafe.example","/society/Introduction.pb?fromDevice=app");
        Intent intentWeb = new Intent(this, WebViewActivity.class);
        intentWeb.putExtra("url", payUrl);
        startActivity(intentWeb);
    }

    /**
     * The suffix is added with "&", so the packet 500 target URL is expected to already have a
     * query string. Nothing happens while no target has arrived.
     */
    private void moveToMainTitle(){
        //webview 이동
        if(messageTargetUrl != null && messageTargetUrl.length() > 0){
            String payUrl = String.format("%s%s",messageTargetUrl,"&fromDevice=app");
            Intent intentWeb = new Intent(this, WebViewActivity.class);
            intentWeb.putExtra("url", payUrl);
            startActivity(intentWeb);
        }

    }

    /**
     * Logged-in users with no grade or WELCOME get the no-card message first. Otherwise membDiv
     * "0" opens quick order, "1" explains that the card isn't accepted for quick order, and any
     * other value gets the no-card message. For example, grade GOLD with membDiv "0" opens the
     * page, while grade WELCOME stops at the first check whatever membDiv is.
     */
    private void quickOrder() {

        //퀵오더 회원 분기 체크
        if(isLoginYn && (lvlNm == null || lvlNm.length() <= 0 || lvlNm.equals("WELCOME"))){
            alertMsg("등록된 예시 카페 대표카드가 없습니다.\n예시 카페 카드를 대표카드로 등록 후 이용해주세요.");
        }else if(isLoginYn == true) {
            if(membDiv.equals("0")){
                String quickUrl = PbsConst.PBS_QUICK_ORDER_URL;
                //webview 이동
                Intent intentWeb = new Intent(this, WebViewActivity.class);
                intentWeb.putExtra("url", quickUrl);
                startActivity(intentWeb);

            }else if (membDiv.equals("1")) {
                alertMsg("보유하신 멤버십 카드는 Maeil Do 카드 입니다.\n예시 카페 카드로 퀵오더 이용이 가능합니다.");
            }else {
                if(membDiv != null && membDiv.length() > 0){
                    alertMsg("등록된 예시 카페 카드가 없습니다.\n예시 카페 카드를 대표카드로 등록 후 이용해주세요.");
                }else{
                    alertMsg("등록된 예시 카페 카드가 없습니다.\n예시 카페 카드를 대표카드로 등록 후 이용해주세요.");
                }
            }
        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    //쿠폰 페이지 이동
    private void couponPage() {
        if (isLoginYn == true) {
            moveToActivity(CouponActivity.class);
        } else {
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    //이스탬프 페이지 이동
    private void eStampPage() {
        if (isLoginYn == true) {
            if("Y".equals(eStampYn)){
                String payUrl = String.format("%s%s","https://po.pay.example/bpre/","estamp/ST-000");
                Intent intentWeb = new Intent(this, WebViewActivity.class);
                intentWeb.putExtra("url", payUrl);
                startActivity(intentWeb);
            }

        } else {
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    //선물함 페이지 이동
    private void giftPage() {
        if (isLoginYn == true) {
            String payUrl = String.format("%s%s","https://po.pay.example/bpre/","gift");
            Intent intentWeb = new Intent(this, WebViewActivity.class);
            intentWeb.putExtra("url", payUrl);
            startActivity(intentWeb);
        } else {
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }
    }

    //카드 바코드 팝업
    private void barCodeZoomAction() {
        CardBarcodeDialogFragment barCodeFragment = new CardBarcodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cardId", mdoCrdNo);
        bundle.putString("mdoPoint", mdoPoint);
        bundle.putInt("cardGb", 1);
        barCodeFragment.setArguments(bundle);
        barCodeFragment.show(getSupportFragmentManager().beginTransaction(), "CARDBARCODE");
    }

    private void goLoginPage() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    /**
     * With auto-login stored as "Y", it tries the silent login request first. Otherwise, or after
     * it fails early, the login screen opens.
     */
    private void loginPage() {
        if ("Y".equals(Preferences.getAutoLogin(mContext))) {
            autoLoginCheck();
        } else {
            goLoginPage();
        }
    }

    //설정 내비게이션
    private void settingPage(){
        if(isLoginYn == true){
            moveToActivity(SettingActivity.class);

        }else{
            alertMsg("로그인 후 이용하실 수 있습니다.");
        }

    }

    private void serviceReady(){
        alertMsg("서비스 준비중입니다.\n - 홈페이지 - ");
    }

    //이스탬프 확인
    public void getEstampCheck(){

        // Every request in this class goes through the one shared Volley queue.
        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();

        queue.add(new StringRequest(
                Request.Method.POST,
                "https://app.cafe.example/crown.do",
                requestSuccessListener(),
                errorListener()
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "4170");

                return parmas;
            }
        });
    }

    //로그인 사용자 정보확인
    public void getUserInfo() {

        custId = Preferences.getCustId(mContext);

        unfyMmbNo = Preferences.getUnfyMmbNo(mContext);

        pushToken = Preferences.getPushToken(mContext);

        // An empty string is sent instead of a missing push token.
        if(pushToken == null || pushToken.length() <= 0){
            pushToken = "";
        }

        myAppVersion = Preferences.getAppVersion(mContext);
        myDeviceModel = Build.MODEL;

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        queue.add(new StringRequest(
                Request.Method.POST,
                "https://app.cafe.example/card.do",
                requestSuccessListener(),
                errorListener()
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "2110");
                parmas.put("CUST_ID", custId);
                parmas.put("SRCH_DV_VLU", unfyMmbNo);
                parmas.put("DEVICE_TOKEN", pushToken);
                parmas.put("OSKIND", "1");
                parmas.put("APP_VERSION", myAppVersion);
                parmas.put("DEVICE_MODEL", myDeviceModel);
                return parmas;
            }
        });

        // 선물함 조회 API (json 헤더)
        Preferences.getLoginId(mContext);
        try {
            JSONObject obj = new JSONObject();
            // The phone number read from Preferences is encrypted with AES256Cipher. It goes into
            // both the JSON body and the URL-encoded query of the gift request.
            obj.put("RcverCi",AES256Cipher.AES_Encode(Preferences.getPhone(mContext)));
            obj.put("RcverId",custId);

            JsonObjectRequest jsonRequest = new JsonObjectRequest( Request.Method.GET,
                    "https://giftapi.gift.example:7443/api/v1/Inbox/Giftcards?RcverCi=" + Uri.encode(obj.getString("RcverCi")) + "&RcverId=" + Uri.encode(custId), obj,
                    new Response.Listener<JSONObject>() {
                         @Override
                         public void onResponse(JSONObject response) {
                             Log.e("test","response : " + response );
                         }
                     }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("dev","onErrorResponse : " + error.getMessage() );
                        }
                     }){
                 // Only the content-type header is set on the gift request.
                 @Override
                 public Map<String, String> getHeaders() throws AuthFailureError {
                 Map<String,String> params = new HashMap<>();
                 params.put("content-type", "application/json");
                 return params;
             }
            };
            queue.add(jsonRequest);

        }catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e1){
            e1.printStackTrace();
        }

    }

    //배너 이미지 정보 수집
    public void getMainBanner(){
        String getUrl = String.format("%s%s","https://www.cafe.example","/api/app/banner.pb");

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        queue.add(new StringRequest(
                Request.Method.POST,
                getUrl,
                requestSuccessListener(),
                errorListener()
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "100");
                return parmas;
            }
        });
    }

    //공지정보를 가져온다
    public void getNotice() {

        String getUrl = String.format("%s%s","https://www.cafe.example","/api/app/notice.pb");

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        queue.add(new StringRequest(
                Request.Method.POST,
                getUrl,
                requestSuccessListener(),
                errorListener()
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "200");

                return parmas;
            }
        });

    }

    //메인 타이틀 정보 수집
    public void getMainTitle(){
        String getUrl = String.format("%s%s","https://www.cafe.example","/api/app/intro.pb");

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        queue.add(new StringRequest(
                Request.Method.POST,
                getUrl,
                requestSuccessListener(),
                errorListener()
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "500");
                return parmas;
            }
        });
    }

    /**
     * Packet 400. Its branch compares version numbers and shows the forced or optional update
     * dialog.
     */
    public void getAppVer(){
        String getUrl = String.format("%s%s","https://www.cafe.example","/api/app/version.pb?OS=android");

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        queue.add(new StringRequest(
                Request.Method.POST,
                getUrl,
                requestSuccessListener(),
                errorListener()
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "400");
                return parmas;
            }
        });
    }

    //시간체크 - 팝업
    public void getOrderNotice(){
        String getUrl = String.format("%s%s","https://po.pay.example/bpre/","crownorder/api/poa504");

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        queue.add(new StringRequest(
                Request.Method.POST,
                getUrl,
                requestSuccessListener(),
                errorListener()
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();

                parmas.put("PACKET_ID", "10");
                return parmas;
            }
        });
    }

    // START --------------------------  Nav Start Drawer ------------------------
    private void setupStartNavigationDrawer() {
        ArrayList<NavStartModel> navStartList = new ArrayList<NavStartModel>();
        NavStartModel item = null;
        HashMap<NavStartModel, List<String>> listData = new HashMap<NavStartModel, List<String>>();
        String[] startMenuArr = new String[]{"Home"
                , "What's New"
                , "Crown"
                , "Card"
                , "Crown Order"
                , "Coupon"
                , "구매내역"
                , "매장찾기"
                , "메뉴소개"};

        // Icon numbers skip one after the sixth item: items 1 to 6 use icons 01 to 06, and items 7
        // to 9 use i+1, giving icons 08, 09 and 10.
        for (int i = 1; i <= 9; i++) {
            item = new NavStartModel();
            item.setTitle(startMenuArr[i - 1]);

            if (i < 7) {
                // getIdentifier returns 0 when no drawable by that name exists, so a missing icon
                // gives resource id 0 instead of an error here.
                item.setIconImage(getResources().getIdentifier("menu_icon_" + String.format("%02d", i), "drawable", getPackageName()));
            } else {
                item.setIconImage(getResources().getIdentifier("menu_icon_" + String.format("%02d", i + 1), "drawable", getPackageName()));
            }
            navStartList.add(item);
        }

        List<String> boardList = new ArrayList<String>();
        boardList.add("Notice");
        boardList.add("News / Event");
        // Children are keyed by the very model objects in navStartList, so the adapter looks them
        // up with those same instances. Only groups 1, 3 and 8 have children.
        listData.put(navStartList.get(1), boardList); // Header, Child data

        List<String> cardList = new ArrayList<String>();
        cardList.add("보유 Card");
        cardList.add("e-Card 구매∙선물");
        listData.put(navStartList.get(3), cardList); // Header, Child data

        List<String> menuList = new ArrayList<String>();
        menuList.add("New");
        menuList.add("Coffee");
        menuList.add("Beverage");
        menuList.add("Ice-Cream");
        menuList.add("Food");
        menuList.add("Product");
        listData.put(navStartList.get(8), menuList); // Header, Child data



        mNavStartListView = findViewById(R.id.nav_start_listview);
        LayoutInflater inflater = getLayoutInflater();

        // Inflated with the list as parent so it gets its layout params, but not attached;
        // addFooterView attaches it below.
        View mFooterView = inflater.inflate(R.layout.footer_navstart, mNavStartListView, false);
        mFooterLayout = mFooterView.findViewById(R.id.footer_linear);

        appVersion = mFooterView.findViewById(R.id.footer_app_version);
        appVersion.setText("v" + Preferences.getAppVersion(mContext));

        // A footer added before setAdapter lets the list wrap its adapter for footers on older
        // platform levels. It is removed right after, and displayFooterAfterDelay adds it back one
        // second later.
        mNavStartListView.addFooterView(mFooterLayout);

        mNavStartAdapter = new NavStartAdapter(mContext, navStartList, listData, mNavStartListView);
        mNavStartListView.setAdapter(mNavStartAdapter);

        mNavStartListView.removeFooterView(mFooterLayout);
        displayFooterAfterDelay();

        headerText = findViewById(R.id.header_text);
        headerText.setOnClickListener(mOnClickListener);
        headerLoginView = findViewById(R.id.header_login_view);
        headerName = findViewById(R.id.header_name);
        // Name and grade come from Preferences. The 2110 reply updates the grade label.
        headerName.setText(Preferences.getCustNm(mContext));
        headerLvl = findViewById(R.id.header_lvl);
        headerLvl.setText(Preferences.getLvlNm(mContext));

        settingButton = findViewById(R.id.header_setting);
        settingButton.setOnClickListener(mOnClickListener);
        settingRightButton = findViewById(R.id.header_right_setting);
        settingRightButton.setOnClickListener(mOnClickListener);

        // Groups without children navigate from here, most after closing the drawer. Groups 1, 3
        // and 8 fall to default, and since the method returns false, the list expands or collapses
        // them itself.
        mNavStartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                switch (groupPosition){
                    case 0:
                        closeDrawer();
                        break;
                    case 7:
                        closeDrawer();
                        shopList();
                        break;
                    case 6:
                        closeDrawer();
                        payList();
                        break;
                    case 5:
                        closeDrawer();
                        couponPage();
                        break;
                    case 4:
                        closeDrawer();
                        crownOrder();
                        break;
                    case 2:
                        closeDrawer();
                        crownLink();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Listview child click listener
        mNavStartListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Routes child taps by group. Group 1 opens the notice or the news/event list. Group 3
            // opens owned cards or e-cards, behind the same login gates. In group 8, child 0 opens
            // new menu items, and children 1 to 5 select the menu category letters A to E in list
            // order.
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                String navMenuUrl = null;

                switch (groupPosition){
                    case 1:
                        if(childPosition == 0){
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/whatsNews/notice/List.pb?fromDevice=app");
                            Intent intentWeb = new Intent(MainActivity.this, WebViewActivity.class);
                            intentWeb.putExtra("url", navMenuUrl);
                            startActivity(intentWeb);
                        }else if(childPosition == 1){
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/whatsNews/event/List.pb?type=1&fromDevice=app");
                            Intent intentWeb = new Intent(MainActivity.this, WebViewActivity.class);
                            intentWeb.putExtra("url", navMenuUrl);
                            startActivity(intentWeb);

                        }
                        break;
                    case 3:
                        if(childPosition == 0) {
                            cardLink();
                        }else if(childPosition == 1){
                            ecardLink();
                        }


                        break;
                    case 8:
                        if(childPosition == 0){
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/menu/new/List.pb?fromDevice=app");
                        }else if(childPosition == 1){
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/menu/List.pb?cid1=A&fromDevice=app");
                        }else if(childPosition == 2){
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/menu/List.pb?cid1=B&fromDevice=app");
                        }else if(childPosition == 3) {
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/menu/List.pb?cid1=C&fromDevice=app");
                        }else if(childPosition == 4){
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/menu/List.pb?cid1=D&fromDevice=app");
                        }else if(childPosition == 5) {
                            navMenuUrl = String.format("%s%s","https://www.cafe.example","/menu/List.pb?cid1=E&fromDevice=app");
                        }

                        Intent intentWeb = new Intent(MainActivity.this, WebViewActivity.class);
                        intentWeb.putExtra("url", navMenuUrl);
                        startActivity(intentWeb);

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Maps spinner titles to push label codes. The unfiltered title is left out on purpose, so its
     * lookup returns null and the listener shows every push.
     */
    Map<String, String> alertCodeMap = new HashMap<String, String>() {{
        put("크라운 오더 알림", "AE5hhx0Z27");
        put("프로모션 / 이벤트 알림", "d8FH2XiBJT");
        put("쿠폰 알림", "vyM3b3ZMEv");
        put("서비스 알림", "RSayHAEbN1");
    }};

    /**
     * A background thread sleeps 1000 ms, then posts addFooterView to the UI thread, because views
     * may only be changed on that thread.
     */
    private void displayFooterAfterDelay()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try{Thread.sleep(1000);} catch (Exception e){ e.printStackTrace(); }
                runOnUiThread(new Runnable(){ @Override public void run() { mNavStartListView.addFooterView(mFooterLayout); }});
            }
        }).start();
    }

    /**
     * Fetches the inbox from the push library. It rebuilds pushArrayList field by field from the
     * returned array, reports each unread item through checkPush, installs a new end-drawer
     * adapter, then clears the badge and the stored notification flag. Library errors are ignored,
     * so a failed fetch leaves the previous list and badge as they were.
     */
    private void getPushList(){
        //FingerPush 관련
        FingerPushManager manager = FingerPushManager.getInstance(this);

        manager.getPushList(new NetworkUtility.ObjectListener() {
            @Override
            public void onError(String code, String message) {

            }
            @Override
            public void onComplete(String code, String message, JSONObject jsonObject) {

                // The filter goes back to the unfiltered entry before the list is rebuilt, so the
                // spinner agrees with the full list installed by setupEndNavigationDrawer.
                alertSpinner.setSelection(0);

                try {
                    JSONArray pushlistArray = jsonObject.getJSONArray(PushList.PUSHLIST);

                        pushArrayList = new ArrayList<>();

                        PushList push = null;
                        for (int i = 0; i < pushlistArray.length(); i++) {
                            push = new PushList();

                            push.msgTag = pushlistArray.getJSONObject(i).optString(PushList.MSGTAG);
                            push.date = pushlistArray.getJSONObject(i).optString(PushList.DATE);
                            push.title = pushlistArray.getJSONObject(i).optString(PushList.TITLE);
                            push.content = pushlistArray.getJSONObject(i).optString(PushList.CONTENT);
                            push.opened = pushlistArray.getJSONObject(i).optString(PushList.OPENED);
                            push.mode = pushlistArray.getJSONObject(i).optString(PushList.MODE);
                            push.imgCheck = pushlistArray.getJSONObject(i).optString(PushList.IMGCHECK);
                            push.imgUrl = pushlistArray.getJSONObject(i).optString(PushList.IMGURL);
                            push.labelCode = pushlistArray.getJSONObject(i).optString(PushList.LABELCODE);
                            push.link = pushlistArray.getJSONObject(i).optString(PushList.LINK);

                            pushArrayList.add(push);

                            //개별 Push가 읽힌 메시지인지 확인한다
                            if (push.opened.equalsIgnoreCase("N")) {
                                manager.checkPush(push.msgTag, push.mode, push.labelCode, new NetworkUtility.ObjectListener() {
                                    @Override
                                    public void onError(String code, String message) {

                                    }

                                    @Override
                                    public void onComplete(String code, String message, JSONObject jsonObject) {
                                    }
                                });
                            }
                        }

                        setupEndNavigationDrawer();

                        badgeImage.setVisibility(View.INVISIBLE);
                        Preferences.putHaveNotification(mContext, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new adapter on every push-list reply. The activity is handed in so that its public
     * pushLink can open an item's link.
     */
    private void setupEndNavigationDrawer() {

        mNavEndRecyclerView = findViewById(R.id.nav_end_recycler);
        navEndAdapter = new NavEndAdapter(mContext, pushArrayList, MainActivity.this);
        mNavEndRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mNavEndRecyclerView.setAdapter(navEndAdapter);
    }

    /**
     * Items with an empty or missing link do nothing when tapped.
     */
    public void pushLink(PushList push){
        String link = push.link;
        if(link != null && link.length() > 0){
            pushLinkOpen(link);
        }
    }

    /**
     * Opens the link in the in-app web view. The notification path checks the link first; the
     * inbox path only requires it to be non-empty.
     */
    private void pushLinkOpen(String link){
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        intent.putExtra("url", link);
        startActivity(intent);
    }
    // END -------------------- Nav End Drawer ----------------------

    private void moveToActivity(Class<?> cls) {
        Intent intent = new Intent(MainActivity.this, cls);
        startActivity(intent);
    }
    
    /**
     * Shows the logged-in or logged-out main section and header as a pair, so only one of each is
     * visible at a time. It needs headerText and headerLoginView from setupStartNavigationDrawer.
     */
    private void drawMainLayout(boolean isLoginYn) {
        RelativeLayout mainLogoutView = findViewById(R.id.main_logout_layout);
        View mainDivider = findViewById(R.id.main_divider_first);
        LinearLayout mainLoginView = findViewById(R.id.main_login_layout);

        if(isLoginYn) {
            mainLogoutView.setVisibility(View.GONE);
            mainDivider.setVisibility(View.VISIBLE);
            mainLoginView.setVisibility(View.VISIBLE);

            headerText.setVisibility(View.GONE);
            headerLoginView.setVisibility(View.VISIBLE);
        } else {
            mainLogoutView.setVisibility(View.VISIBLE);
            mainDivider.setVisibility(View.GONE);
            mainLoginView.setVisibility(View.GONE);

            headerText.setVisibility(View.VISIBLE);
            headerLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * One listener for the main links, the drawer header buttons and the footer buttons, branching
     * on view id. Login gating happens inside each target method, except for Q&A, which is gated
     * here.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.main_title) {
                moveToMainTitle();
            }
            else if (v.getId() == R.id.main_button_signup) {
                // Sets the static member status to 12 before starting sign-up, so the join flow
                // reads that value.
                PbsConst.MEMBER_STATUS = 12;
                signUp();
            } else if (v.getId() == R.id.main_button_login) {
                loginPage();
            } else if (v.getId() == R.id.crown_link) {
                crownLink();
            } else if (v.getId() == R.id.card_link) {
                cardLink();
            } else if (v.getId() == R.id.maeildo_link) {
                maeilDoLink();
            } else if (v.getId() == R.id.crown_order_link) {
                crownOrder();
            } else if (v.getId() == R.id.quick_order_link) {
                quickOrder();
            } else if (v.getId() == R.id.coupon_link) {
                couponPage();
            } else if (v.getId() == R.id.gift_link) {
                giftPage();
            } else if (v.getId() == R.id.estamp_link) {
                eStampPage();
            } else if (v.getId() == R.id.faq_button) {
                moveToFaq();
            } else if (v.getId() == R.id.qna_button) {
                // The Q&A link carries the customer and member ids from Preferences, so it is
                // offered only when logged in.
                if(isLoginYn == true) {
                    moveToQna();
                }else{
                    alertMsg("로그인 후 이용하실 수 있습니다.");
                }
            } else if (v.getId() == R.id.use_button) {
                moveToUse();
            } else if(v.getId() == R.id.header_setting) {
                settingPage();
            } else if(v.getId() == R.id.header_text) {
                loginPage();
            } else if(v.getId() == R.id.header_right_setting) {
                settingPage();
            } else if(v.getId() == R.id.footer_update_button){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dalsavik.membership"));
                startActivity(intent);
            }
        }
    };

    /**
     * Maps RED, GOLD and PLATINUM to their colors. Any other value, including WELCOME and null,
     * gets the welcome color. Callers pass names already uppercased.
     */
    private int setCrownColor(String lvlName){
        int color;
        // WELCOME, RED, GOLD, PLATINUM
        if("RED".equals(lvlName)){
            color = getResources().getColor(R.color.crownRed);
        }else if ("GOLD".equals(lvlName)){
            color = getResources().getColor(R.color.crownGold);
        }else if ("PLATINUM".equals(lvlName)){
            color = getResources().getColor(R.color.crownPlatinum);
        }else {
            color = getResources().getColor(R.color.crownWelcome);
        }

        return color;
    }

    /**
     * Sets the grade badge in the toolbar and tints the coupon bubble to match. cnt is parsed with
     * Integer.parseInt, so it must be an integer string; the 2110 handler turns an empty count
     * into "0". For example, "3" shows the bubble with "3", and "0" hides it.
     */
    private void setBadgeImage(String lvl, String cnt){
        Drawable bgShape = mCouponBadge.getBackground();

        if("RED".equals(lvl)){
            badgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_red));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownRed)), PorterDuff.Mode.SRC_IN));
        }else if ("GOLD".equals(lvl)){
            badgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_gold));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownGold)), PorterDuff.Mode.SRC_IN));
        }else if ("PLATINUM".equals(lvl)){
            badgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_platinum));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownPlatinum)), PorterDuff.Mode.SRC_IN));
        }else {
            badgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_welcome));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownWelcome)), PorterDuff.Mode.SRC_IN));
        }

        int couponCnt = Integer.parseInt(cnt);

        if(couponCnt > 0){
            mCouponBadge.setVisibility(View.VISIBLE);
            mCouponText.setText(cnt);
        }else{
            mCouponBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same grade choice as setBadgeImage for the gift bubble. It only switches visibility and
     * writes no count text.
     */
    private void setGiftBadgeImage(String lvl, String cnt){
        Drawable bgShape = mGiftBadge.getBackground();

        if("RED".equals(lvl)){
            giftBadgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_red));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownRed)), PorterDuff.Mode.SRC_IN));
        }else if ("GOLD".equals(lvl)){
            giftBadgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_gold));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownGold)), PorterDuff.Mode.SRC_IN));
        }else if ("PLATINUM".equals(lvl)){
            giftBadgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_platinum));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownPlatinum)), PorterDuff.Mode.SRC_IN));
        }else {
            giftBadgeImage.setImageDrawable(getResources().getDrawable(R.drawable.badge_welcome));
            bgShape.setColorFilter(new PorterDuffColorFilter((getResources().getColor(R.color.crownWelcome)), PorterDuff.Mode.SRC_IN));
        }

        int couponCnt = Integer.parseInt(cnt);

        if(couponCnt > 0){
            mGiftBadge.setVisibility(View.VISIBLE);
        }else{
            mGiftBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pager adapter that builds one network image per entry and opens that entry's target URL in
     * the web view when tapped. getCount reads mEntries, so only the two-argument constructor
     * produces a usable adapter.
     */
    private class BannerAdapter extends PagerAdapter {

        private ArrayList<DataRecord> mEntries  = null;
        private Context mContext = null;
        private LayoutInflater mLayoutInflater;

        private int[] drawableImages = { R.drawable.main_banner_3, R.drawable.main_banner_2, R.drawable.main_banner_1};
        private BannerAdapter(Context context) {
            mContext = context;
        }

        private BannerAdapter(Context context, ArrayList<DataRecord> entries) {
            mContext = context;
            mEntries  = entries;
        }

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The image URL is domain + path + name joined without separators, so the server's
            // values must already contain the slashes.
            String bannerUrl = String.format("%s%s%s",mEntries.get(position).getImageDomain(),mEntries.get(position).getImagePath(),mEntries.get(position).getImageName());
            NetworkImageView imageView = new NetworkImageView(mContext);
            imageView.setImageUrl(bannerUrl, VolleySingleton.getInstance(mContext).getImageLoader());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bannerTargetUrl = mEntries.get(position).getTargetUrl();
                    //webview 이동
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("url", bannerTargetUrl);
                    startActivity(intent);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned; it is a NetworkImageView, a subclass
            // of ImageView.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the right
            // test.
            return view == object;
        }
    }

    /**
     * Binds the banner list to the pager and builds the dots. ViewPager keeps a single listener
     * with setOnPageChangeListener, so the empty listener set here is replaced by the one in
     * addDots.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.main_banner_pager);
        viewPager.setAdapter(new ImagePagerAdapter(mContext, bannerArrayList));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addDots(viewPager);

    }

    /**
     * Goes up on every timer tick and never resets; the modulo in scrollToBanner keeps the page
     * index in range.
     */
    int currentPage = 0;
    int mPage = 0;

    /**
     * A Timer ticks every 3000 ms, starting immediately, on its own thread. The Handler was
     * created on the main thread, where Volley delivers this call, so the posted step touches the
     * pager on the UI thread. With three banners, currentPage 0, 1, 2, 3 shows pages 0, 1, 2, 0.
     */
    private void scrollToBanner(){
        Handler handler = new Handler();
        Runnable Update = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // 배너가 없으면 넘기지 않는다
                        if (NUM_PAGES > 0) {
                            viewPager.setCurrentItem(currentPage %NUM_PAGES,true);
                            currentPage++;
                        }
                    }
                });
            }
        };

        TimerTask swipeTimer = new TimerTask() {

            @Override
            public void run() {
                Update.run();
            }
        };

        timer = new Timer();
        timer.schedule(swipeTimer, 0, 3000);
    }

    final long DELAY_MS = 5000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.

    /**
     * Rebuilds one dot per banner after clearing the old ones, marks the first as selected, and
     * installs the listener that moves the highlight when the page changes.
     */
    private void addDots(ViewPager viewPager) {
        LinearLayout dotsLayout = findViewById(R.id.dots);
        dots = new ArrayList<>();

        dotsLayout.removeAllViews();

        // Set here before the loop. scrollToBanner's modulo and selectDot's loop both depend on
        // this value.
        NUM_PAGES = bannerArrayList.size();
        for (int i = 0; i < NUM_PAGES; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.indicator_non));
            // Adds 20 px of end padding so the dots don't touch each other.
            imageView.setPaddingRelative(0,0,20,0);
            dotsLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dots.add(imageView);

            if(i == 0){
                Resources res = getResources();
                Drawable drawable = res.getDrawable(R.drawable.indicator_selected);
                dots.get(0).setImageDrawable(drawable);
            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        });
    }

    /**
     * Marks only the dot at idx as selected and resets all others. idx comes from the pager, so it
     * stays within 0 to NUM_PAGES-1.
     */
    public void selectDot(int idx){
        Resources res = getResources();
        for(int i =0; i< NUM_PAGES; i++){
            Drawable drawable = res.getDrawable(i == idx ? R.drawable.indicator_selected: R.drawable.indicator_non);
            dots.get(i).setImageDrawable(drawable);
        }
    }

    /**
     * Gives the first row weight 3 and the second row weight 1.5 so they fill the space left
     * behind, then hides the e-stamp link and its divider.
     */
    private void hideEstampButton(){
        LinearLayout firstLayout = findViewById(R.id.first_layout);
        LinearLayout secondLayout = findViewById(R.id.second_layout);

        LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstLayout.getLayoutParams();
        firstParams.weight = 3;
        firstLayout.setLayoutParams(firstParams);

        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondLayout.getLayoutParams();
        secondParams.weight = 1.5f;
        secondLayout.setLayoutParams(secondParams);

        eStampLink.setVisibility(View.GONE);
        eStampLine.setVisibility(View.GONE);
    }

    /**
     * Draws the amount text as a bordered gold chip with 8 dp horizontal and 4 dp vertical
     * padding. It returns the same TextView so the caller can reassign it in one line.
     */
    private TextView setWelcomePoint(TextView textView, String text){

        @SuppressWarnings("deprecation")
        GradientDrawable bgShape = (GradientDrawable) getDrawable(R.drawable.edittext_border);
        bgShape.setStroke(1, Color.parseColor("#d2bfa7"));

        int paddingHorizontal = calcIntToDp(8);
        int paddingVertical = calcIntToDp(4);

        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.crownGold));
        textView.setBackground(bgShape);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);


        return textView;
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel. At density 2.0, 8 dp gives
     * 8*2+0.5 = 16.5, truncated to 16 px; at 2.625, 4 dp gives 11.0, which becomes 11 px.
     */
    private int calcIntToDp(int number){
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (number * scale + 0.5f);
    }

    /**
     * Shared reply handler for every packet except auto-login. It dismisses the loading dialog,
     * parses the JSON, reads PACKET_ID and, except for packet 10, the result fields, then branches
     * by packet. Any missing key read with getString throws JSONException and ends the handling at
     * the catch.
     */
    public Response.Listener<String> requestSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    packIdStr = jsonObject.getString("PACKET_ID");

                    // Packet 10 replies carry no resultCode or resultMessage, so reading them
                    // would throw.
                    if(!packIdStr.equals("10")) {
                        rtnCdStr = jsonObject.getString("resultCode");
                        rtnMsgStr = jsonObject.getString("resultMessage");
                    }

                    if(packIdStr.equals("10")){
                        noticeArrayList	= new ArrayList<DataRecord>();
                        JSONArray JsonArrNotice = jsonObject.getJSONArray("bulletinNotice");
                        // Only the first bulletin is used.
                        if(JsonArrNotice != null && JsonArrNotice.length() > 0){
                            JSONObject orderNoticeObj = JsonArrNotice.getJSONObject(0);

                            String pbntType = orderNoticeObj.optString("pbnt_type");
                            String titl = orderNoticeObj.optString("titl");
                            String cntn1 = orderNoticeObj.optString("cntn1");
                            String bltnSrtStr = orderNoticeObj.optString("bltn_srt_dttm");
                            // On Android, optString returns the text "null" for a JSON null. That
                            // text is treated like an empty value and replaced by "0" so that
                            // Double.parseDouble works.
                            if(bltnSrtStr == null || bltnSrtStr.equals("null") || bltnSrtStr.length() <= 0){
                                bltnSrtStr = "0";
                            }

                            String bltnEndStr = orderNoticeObj.optString("bltn_end_dttm");
                            if(bltnEndStr == null || bltnEndStr.equals("null") || bltnEndStr.length() <= 0){
                                bltnEndStr = "0";
                            }

                            String pbsSvcStopSrtDttm = orderNoticeObj.optString("svc_stop_srt_dttm");
                            if(pbsSvcStopSrtDttm == null || pbsSvcStopSrtDttm.equals("null") || pbsSvcStopSrtDttm.length() <= 0){
                                pbsSvcStopSrtDttm = "0";
                            }

                            String pbsSvcStopEndDttm = orderNoticeObj.optString("svc_stop_end_dttm");
                            if(pbsSvcStopEndDttm == null || pbsSvcStopEndDttm.equals("null") || pbsSvcStopEndDttm.length() <= 0){
                                pbsSvcStopEndDttm = "0";
                            }

                            if(titl == null || titl.length() <= 0){
                                titl = "";
                            }

                            if(cntn1 == null || cntn1.length() <= 0){
                                cntn1 = "";
                            }

                            String ymdhm = DateUtil.getYmdhm();

                            double nowTime = Double.parseDouble(ymdhm);
                            double bltnSrtTime = Double.parseDouble(bltnSrtStr);
                            double bltnEndTime = Double.parseDouble(bltnEndStr);
                            double pbsSvcStopSrtDt = Double.parseDouble(pbsSvcStopSrtDttm);
                            double pbsSvcStopEndDt = Double.parseDouble(pbsSvcStopEndDttm);

                            // Types 0, 1, 3 and 4 can show the popup, and only inside the posting
                            // window. For example, when both window ends are missing they become
                            // 0; any positive current time then fails the upper bound, and no
                            // popup appears.
                            if(pbntType.equals("0") || pbntType.equals("1") || pbntType.equals("3") || pbntType.equals("4")){
                                //팝업
                                if(nowTime >= bltnSrtTime && nowTime <= bltnEndTime){
                                    //노출하고
                                    if(!orderNoticeDialog){
                                        orderNoticeDialog = true;
                                        alertTitleView(cntn1,titl, pbsSvcStopSrtDt, pbsSvcStopEndDt);
                                    }
                                }
                            }
                        }
                    }else if(packIdStr.equals("400")){
                        //앱버전 가져오기
                        String downloadUrl = null;
                        String newVersion = null;
                        String myAppVersion = null;

                        // Default used when the reply omits the forced version; it makes the
                        // forced branch fire only when the device's version number is below zero.
                        String compulsionVersion = "0";
                        if("S".equals(rtnCdStr)){
                            downloadUrl = jsonObject.getString("downloadUrl");
                            newVersion = jsonObject.getString("version");
                            myAppVersion = Preferences.getAppVersion(mContext);

                            // A missing forced-version key makes getString throw. The exception is
                            // swallowed and the "0" default stays.
                            try{
                                compulsionVersion = jsonObject.getString("compulsion_version");
                            }catch (Exception e){

                            }


                            if(newVersion == null || newVersion.equals("null") || newVersion.length() <= 0){
                                newVersion = "0";
                            }

                            if(compulsionVersion == null || compulsionVersion.equals("null") || compulsionVersion.length() <= 0){
                                compulsionVersion = "0";
                            }

                            // Versions are compared as the integers StringUtil.versionNumber
                            // returns. An update is offered only when the online version is higher
                            // than the device's. If the device is also below the forced version,
                            // the forced dialog is shown; otherwise the optional one is, but only
                            // after the postponed date. For example, online 5, forced 3 and device
                            // 4 gives the optional prompt, while device 2 gives the forced one.
                            int onLineVersion = StringUtil.versionNumber(newVersion);
                            int onLineCompulsionVersion = StringUtil.versionNumber(compulsionVersion);
                            int onDeviceVersion = StringUtil.versionNumber(myAppVersion);
                            Log.d("test", "version : " + response);
                            if(onLineVersion > onDeviceVersion) {
                                String appUpdate = Preferences.getAppUpdatePopDate(mContext);
                                String toDay = DateUtil.getToDay();
                                // The postpone date and today are compared as integers, so both
                                // must be digits-only day strings.
                                int appUpdateAlertDate = Integer.parseInt(appUpdate);
                                int autoToDay = Integer.parseInt(toDay);
                                if(onLineCompulsionVersion > onDeviceVersion){
                                    //OK Alert - 강제 업데이트 팝업
                                    String alertMsg = "Example Cafe Crown Order 앱을 이용해 주셔서 감사합니다.\n더 안정적인 서비스를 위해서 최신 버전의 앱으로 업데이트 후 이용해 주세요.";
                                    popSystemAlertMsg(alertMsg);
                                }else if(autoToDay > appUpdateAlertDate) {
                                    popAppUpdateAlertMsg();
                                }
                            }
                        }

                    }else if(packIdStr.equals("200")){
                        //공지사항
                        if("S".equals(rtnCdStr)){
                            noticeArrayList	= new ArrayList<DataRecord>();
                            JSONArray JsonArrNotice = jsonObject.getJSONArray("dataList");

                            if(JsonArrNotice != null && JsonArrNotice.length() > 0){
                                JSONObject noticeObj = JsonArrNotice.getJSONObject(0);
                                String noticeSeq = noticeObj.optString("seq");

                                if(!Preferences.getNoticeSeq(mContext).equals(noticeSeq)) {
                                    noticeArrayList = new ArrayList<DataRecord>();

                                    for (int i = 0; i < JsonArrNotice.length(); i++) {
                                        JSONObject childobj = JsonArrNotice.getJSONObject(i);
                                        String imageDomain = childobj.optString("imageDomain");

                                        String imagePath = childobj.optString("imagePath");

                                        String imageName = childobj.optString("imageName");

                                        // On tall screens, the same threshold as the Christmas
                                        // background picks the alternate image path and name.
                                        if(StringUtil.screenSizeRate(mContext) > 18){
                                            imagePath = childobj.optString("imagePath2");
                                            imageName = childobj.optString("imageName2");
                                        }

                                        String targetUrl = childobj.optString("targetUrl");
                                        // A non-empty target gets "&fromDevice=app", so server
                                        // URLs must already contain a query string.
                                        if(targetUrl != null && !targetUrl.isEmpty()){
                                            targetUrl = String.format("%s%s",targetUrl,"&fromDevice=app");
                                        }

                                        DataRecord horizontalProduct = new DataRecord();
                                        try {
                                            horizontalProduct.setImageDomain(imageDomain);
                                            horizontalProduct.setImagePath(imagePath);
                                            horizontalProduct.setImageName(imageName);
                                            horizontalProduct.setTargetUrl(targetUrl);
                                        } catch (Exception e) {
                                        }
                                        noticeArrayList.add(horizontalProduct);
                                    }

                                    Intent intent = new Intent(getApplicationContext(), PromotionActivity.class);
                                    Bundle bundle = new Bundle();

                                    bundle.putString("seq",noticeSeq);
                                    bundle.putParcelableArrayList("noticelist", noticeArrayList);

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    // MAIN 배너에 대한 정보확인
                    else if(packIdStr.equals("100")){
                        // Replaces the banner list with the new entries, binds the pager and
                        // starts the auto-scroll timer.
                        if("S".equals(rtnCdStr)){
                            bannerArrayList	= new ArrayList<DataRecord>();
                            JSONArray JsonArrBanner = jsonObject.getJSONArray("dataList");
                            for(int i=0 ; i < JsonArrBanner.length();i++){
                                JSONObject childobj = JsonArrBanner.getJSONObject(i);
                                String imageDomain = childobj.optString("imageDomain");

                                String imagePath = childobj.optString("imagePath");

                                String imageName = childobj.optString("imageName");

                                String targetUrl = childobj.optString("targetUrl");
                                if(targetUrl != null && !targetUrl.isEmpty()){
                                    targetUrl = String.format("%s%s",targetUrl,"&fromDevice=app");
                                }

                                DataRecord horizontalProduct = new DataRecord();
                                try {
                                    horizontalProduct.setImageDomain(imageDomain);
                                    horizontalProduct.setImagePath(imagePath);
                                    horizontalProduct.setImageName(imageName);
                                    horizontalProduct.setTargetUrl(targetUrl);
                                } catch (Exception e) {
                                }
                                bannerArrayList.add(horizontalProduct);
                            }

                            setupViewPager();
                            scrollToBanner();
                        }
                    }
                    // TITLE 정보 정보확인
                    else if(packIdStr.equals("500")){
                        if("S".equals(rtnCdStr)){
                            // isNull is true for a missing key as well as a JSON null, so either
                            // case falls back to the default greeting.
                            if(jsonObject.isNull("message")){
                                message = "안녕하세요? 예시 카페 입니다.";
                            }else{
                                message = jsonObject.getString("message");
                            }

                            mainTitleText.setText(message);
                            if(jsonObject.isNull("targetUrl")){
                                messageTargetUrl = "";
                            }else{
                                messageTargetUrl = jsonObject.getString("targetUrl");
                            }
                        }else{
                            mainTitleText.setText("안녕하세요? 예시 카페 입니다.");
                        }
                    }
                    // 이스탬프 정보확인
                    else if(packIdStr.equals("4170")){
                        // A successful reply with a non-empty List shows the e-stamp entry. An
                        // empty list or any other result code hides it and reweights the rows.
                        if("S".equals(rtnCdStr)){
                            if(jsonObject.getJSONArray("List").length() > 0) {
                                eStampLink.setVisibility(View.VISIBLE);
                                eStampLine.setVisibility(View.VISIBLE);

                            }else{
                                hideEstampButton();
                            }
                        }else {
                            hideEstampButton();
                        }

                    }else if(packIdStr.equals("2110")){
                        custId = jsonObject.getString("CUST_ID");
                        if("S".equals(rtnCdStr)){

                            // Every field read with getString must be present in a successful
                            // reply; any one missing ends the whole branch in the catch, before
                            // any screen update.
                            String crownInfo = jsonObject.getString("crownInfo");  //크라운 현재 달성률
                            String crownAmt = jsonObject.getString("balanceCrown"); //크라운 잔액 월 예상크라운
                            lvlNm = jsonObject.getString("lvlNm"); //크라운 등급
                            String remAmt = jsonObject.getString("remAmt"); //잔액정보
                            String couponCnt = jsonObject.getString("useCouponCnt"); //쿠폰 사용가능 개수
                            custStat = jsonObject.getString("custStat");
                            membDiv = jsonObject.getString("membDiv");
                            mdoPoint = jsonObject.getString("mdoPoint"); //메일두 포인트
                            mdoCrdNo = jsonObject.getString("mdoCrdNo"); //메일두 카드번호
                            eStampYn = jsonObject.getString("eStampYn");  //이스탬프 유무
                            uniqueId = jsonObject.getString("uniqueId");

                            // Saved for later screens and for setFingerPushIdentify, which runs at
                            // the end of a successful refresh.
                            Preferences.putUniqueId(mContext, uniqueId);

                            String leftCrownAmt = jsonObject.getString("restCrown");
                            String myCrownAmt = jsonObject.getString("crownCnt");
                            String unitAmt = jsonObject.getString("resiMlg");

                            if(jsonObject.isNull("empNo")){
                                empNoStr = "";
                            }else{
                                empNoStr = jsonObject.getString("empNo");
                            }
                            if(empNoStr == null || empNoStr.length() <= 0){
                                empNoStr = "";
                            }

                            Preferences.putEmpNo(mContext, empNoStr);

                            if(jsonObject.isNull("empGbn")){
                                empGbnStr = "";
                            }else{
                                empGbnStr = jsonObject.getString("empGbn");
                            }

                            if(empGbnStr == null || empGbnStr.length() <= 0){
                                empGbnStr = "";
                            }

                            Preferences.putEmpGbn(mContext, empGbnStr);

                            // The member number is stored only when non-empty, so a missing value
                            // doesn't wipe the one saved at login.
                            if(jsonObject.isNull("unfyMmbNo")){
                                unifyMmbNoStr = "";
                            }else{
                                unifyMmbNoStr = jsonObject.getString("unfyMmbNo");
                            }

                            if(unifyMmbNoStr != null && unifyMmbNoStr.length() > 0){
                                Preferences.putUnfyMmbNo(mContext, unifyMmbNoStr);
                            }

                            // The name is decrypted and stored only when decryption succeeds and
                            // the result is non-empty. The outer try keeps a missing custNm or
                            // birthDt key from stopping the screen update below.
                            try{
                                String name = jsonObject.getString("custNm");
                                String decName = name;
                                try {
                                    decName = AES.decrypt(name);

                                    if(decName != null && decName.length() > 0){
                                        Preferences.putCustNm(mContext, decName);
                                    }
                                } catch (Exception e) {

                                }

                                String birth = jsonObject.getString("birthDt");

                                if(birth != null && birth.length() > 0){
                                    Preferences.putBirth(mContext, birth);
                                }

                            }catch (Exception e){

                            }

                            // Status "8" or "9" logs the user out and opens the login screen
                            // instead of drawing the member data.
                            if(custStat.equals("8") || custStat.equals("9")) {
                                Preferences.logout(mContext);
                                goLoginPage();
                            }else{

                                // Empty numeric fields become "0" before the parsing below, and an
                                // empty grade becomes WELCOME.
                                if(crownAmt == null || crownAmt.length() <= 0){
                                    crownAmt = "0";
                                }

                                if(leftCrownAmt == null || leftCrownAmt.length() <= 0){
                                    leftCrownAmt = "0";
                                }

                                if(crownInfo == null || crownInfo.length() <= 0){
                                    crownInfo = "0";
                                }

                                if(remAmt == null || remAmt.length() <= 0){
                                    remAmt = "0";
                                }

                                if(couponCnt == null || couponCnt.length() <= 0){
                                    couponCnt = "0";
                                }

                                //메일두 포인트 체크
                                if(mdoPoint == null || mdoPoint.length() <= 0){
                                    mdoPoint = "0";
                                }

                                if(lvlNm == null || lvlNm.length() <= 0){
                                    lvlNm = "WELCOME";
                                }

                                // Uppercasing makes the grade checks against RED, GOLD, PLATINUM
                                // and WELCOME work whatever case the server sends.
                                lvlNm = lvlNm.toUpperCase();
                                Preferences.putLvlNm(mContext, lvlNm);
                                headerLvl.setText(lvlNm);

                                mainLayoutName.setText(Preferences.getCustNm(mContext));
                                mainNameText.setText(Preferences.getCustNm(mContext)+"님");
                                // The label shows restCrown out of 12 in the grade color.
                                mainLayoutLvl.setText(leftCrownAmt+"/12");
                                mainLayoutLvl.setTextColor(setCrownColor(lvlNm));

                                lvlNm = lvlNm.toUpperCase();

                                if("RED".equals(lvlNm)){
                                    mainLayoutCrown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.crown_red));
                                }else if ("GOLD".equals(lvlNm)){
                                    mainLayoutCrown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.crown_gold));
                                }else if ("PLATINUM".equals(lvlNm)){
                                    mainLayoutCrown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.crown_platinum));
                                }else {
                                    mainLayoutCrown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.crown_welcome));
                                }

                                setBadgeImage(lvlNm, couponCnt);

                                mainLayoutGrade.setText(lvlNm);
                                mainLayoutGrade.setTextColor(setCrownColor(lvlNm));

                                Float.parseFloat(crownAmt);
                                float progressCrownInfo = Float.parseFloat(crownInfo);
                                float stringToLeftCrownAmt = Float.parseFloat(leftCrownAmt);

                                // With crownInfo at 0 the bar stays empty; otherwise it shows
                                // restCrown/12 as a percentage. For example, 9 gives 0.75 and a
                                // progress of 75. ProgressBar clamps values above its maximum.
                                if(progressCrownInfo == 0){
                                    crownSeekbar.setProgress(0);
                                } else {
                                    crownSeekbar.setProgress(Math.round((stringToLeftCrownAmt/12)*100));
                                }

                                // Layer 2 of the progress drawable is tinted with the grade color,
                                // and the drawable is set again so the bar uses it.
                                LayerDrawable progressDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.seekbar_main);
                                Drawable secondTrack = progressDrawable.getDrawable(2);
                                secondTrack.setColorFilter(setCrownColor(lvlNm), PorterDuff.Mode.SRC_IN);
                                crownSeekbar.setProgressDrawable(progressDrawable);

                                // WELCOME members see a "register" chip instead of their card
                                // balance; other grades see the balance with commas, in the grade
                                // color.
                                if(lvlNm.equals("WELCOME")){
                                    cardAmtText = setWelcomePoint(cardAmtText, "등록하기");
                                }else {
                                    cardAmtText.setText(StringUtil.commaWonString(remAmt));
                                    cardAmtText.setTextColor(setCrownColor(lvlNm));
                                }

                                // Status "3" shows the points. Any other status hides the points
                                // link and resizes the card image to the size for no points card.
                                if(custStat.equals("3")){
                                    maildoPointText.setText(StringUtil.commaString(mdoPoint) + "P");
                                    maildoPointText.setTextColor(setCrownColor(lvlNm));
                                }else{
                                    maeilDoLinkLayout.setVisibility(View.GONE);
                                    ViewGroup.LayoutParams params = mainCardImageView.getLayoutParams();

                                    params.width = getResources().getDimensionPixelOffset(R.dimen.no_mail_card_image_size);
                                    params.height = getResources().getDimensionPixelOffset(R.dimen.no_mail_card_image_size);

                                    mainCardImageView.setLayoutParams(params);
                                }

                                if(eStampYn.equals("Y")){
                                    eStampLink.setVisibility(View.VISIBLE);
                                    eStampLine.setVisibility(View.VISIBLE);
                                }else{
                                    hideEstampButton();
                                }

                                // Runs only after a successful member refresh, once uniqueId holds
                                // the value from this reply.
                                setFingerPushIdentify();
                            }
                        } else if("F".equals(rtnCdStr)){
                            //custStat
                            String custStat = jsonObject.getString("custStat");
                            if(custStat.equals("8") || custStat.equals("9")) {
                                popAppOnlyOKConfirm(rtnMsgStr, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Preferences.logout(mContext);
                                        goLoginPage();
                                    }
                                });
                            }else{
                                alertMsg(rtnMsgStr);
                            }
                        }
                    }
                    // Error result "E" from any packet except 10 resets the greeting and shows the
                    // server's message when one is present.
                    if (!packIdStr.equals("10") && "E".equals(rtnCdStr)){
                        mainTitleText.setText("안녕하세요? 예시 카페 입니다.");
                        if(rtnMsgStr != null && rtnMsgStr.length() > 0){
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
     * Passes uniqueId, true and a notice text to the push library's setUniqueIdentity. Both
     * outcomes are only logged.
     */
    private void setFingerPushIdentify(){
        //FingerPush 관련
        FingerPushManager manager = FingerPushManager.getInstance(mContext);
        manager.setUniqueIdentity(uniqueId, true, "다른 기기에서 로그인 되었습니다. 새로운 기기로 Push 메시지가 발송됩니다. \n안전한 앱 이용을 위해 로그인 여부를 확인하세요.",new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject jsonObject) {
                Log.i("FingerPush", "setUniqueIdentity - onComplete code: " + code + " message: " + message);
            }

            @Override
            public void onError(String code, String message) {
                Log.e("FingerPush", "setUniqueIdentity - onError code: " + code + " message: " + message);
            }
        });
    }

    /**
     * Shared Volley error handler. It dismisses the loading dialog and hands the error to
     * UtilNetwork.volleyNetworkCheck.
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
     * Helper for activities that start this one; it writes the auto-login result under the key
     * onCreate reads.
     */
    public static void setIntent(Intent intent, Boolean isAutoLoginSuccess) {
        intent.putExtra(IS_AUTO_LOGIN_SUCCESS_KEY, isAutoLoginSuccess);
    }
    /**
     * Stops early when there is no network. It reads the stored id and password, then tries to
     * decode the password. If decoding fails, the stored value is encoded and saved back, and the
     * value as read is used. The password is then encrypted with AES for sending, and packet 1000
     * is posted to the member endpoint. An empty id or password opens the login screen instead.
     */
    public void autoLoginCheck() {
        //  인터넷 연결 유무 체크
        if (UtilNetwork.networkCheck(mContext) == 0) {
            alertMsg("인터넷 연결 상태를 확인해주세요");
            return;
        }

        String loginId = null;
        String custPwd = null;

        loginId = Preferences.getLoginId(mContext);
        custPwd = Preferences.getCustPwd(mContext);

        // AES 암호화된 데이터가 아닐경우 암호화하여 다시 저장한다
        try {
            // On success custPwd becomes the decoded password; on failure it keeps the stored
            // value.
            custPwd = AES256Cipher.AES_Decode(custPwd);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String encPwd = AES256Cipher.AES_Encode(custPwd);
                Preferences.putCustPwd(mContext, encPwd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(loginId != null && loginId.length() > 0 ){
            if(custPwd != null && custPwd.length() > 0 ) {
                //비밀번호 암호화작업 AES
                try {
                    custPwd = AES.encrypt(custPwd);
                } catch (Exception e) {

                }

                // These are final copies because the anonymous getParams reads them later, when
                // Volley builds the request body.
                final String pushToken = Preferences.getPushToken(mContext);

                final String myAppVersion = Preferences.getAppVersion(mContext);
                final String myDeviceModel = Build.MODEL;
                final String idStr = loginId;
                final String pwdStr = custPwd;

                RequestQueue autoLoginQueue = VolleySingleton.getInstance(this).getRequestQueue();
                autoLoginQueue.add(new StringRequest(
                        Request.Method.POST,
                        "https://app.cafe.example/member.do",
                        autoLoginRequestSuccessListener(),
                        errorListener()
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> parmas = new HashMap<>();

                        parmas.put("PACKET_ID", "1000");
                        parmas.put("LOGIN_ID", idStr);
                        parmas.put("CUST_PWD", pwdStr);
                        parmas.put("DEVICE_TOKEN", pushToken);
                        parmas.put("OSKIND", "1");//디바이스타입 ANDROID
                        parmas.put("APP_VERSION", myAppVersion);
                        parmas.put("DEVICE_MODEL", myDeviceModel);

                        return parmas;
                    }
                });

                // Shown after the request is queued. The auto-login listener or errorListener
                // dismisses it.
                mLoadingAnimationDialog.show();
            }else{
                goLoginPage();

            }
        }else {
            goLoginPage();
        }
    }

    /**
     * Handles the auto-login reply. On success it writes the full profile to Preferences and marks
     * the user logged in; in every path that gets past the packet-id check, and when JSON parsing
     * fails, it finishes with setLoginView so the screen matches whatever is stored.
     */
    public Response.Listener<String> autoLoginRequestSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    packIdStr = jsonObject.getString("PACKET_ID");
                    rtnCdStr = jsonObject.getString("resultCode");
                    // The value is not kept, but the read still requires the key, so a reply
                    // without resultMessage goes to the catch.
                    jsonObject.getString("resultMessage");

                    if (packIdStr.equals("1000")) {
                        String cust_ID = jsonObject.getString("CUST_ID");
                        // An empty CUST_ID refreshes the screen from existing Preferences without
                        // storing anything.
                        if (cust_ID == null || cust_ID.length() <=0) {
                            setLoginView();
                            return;
                        }
                        String loginId = jsonObject.getString("LOGIN_ID");
                        String custnm = jsonObject.getString("CUST_NM");
                        String unfyMmbNo = jsonObject.getString("UNFY_MMB_NO");

                        String custCi = jsonObject.getString("CUST_CI");
                        String custStat = jsonObject.getString("CUST_STAT");
                        String pwResetYn = jsonObject.getString("PW_RESET_YN");
                        String mobileNum = jsonObject.getString("MOBILE_NUM");
                        String custCnt = jsonObject.getString("CUST_CNT");
                        String empNo = jsonObject.getString("EMP_NO");
                        String empGbn = jsonObject.getString("EMP_GBN");
                        String sexDiv = jsonObject.getString("SEX_DIV");
                        String lunarDiv = jsonObject.getString("LUNAR_DIV");
                        String birthDt = jsonObject.getString("BIRTH_DT");
                        String email = jsonObject.getString("EMAIL");
                        String agrmLoc = jsonObject.getString("AGRM_LOC");
                        // The three agreement flags default to "N" when missing. Every other field
                        // is read with getString and must be present.
                        String agrmNo7030 = jsonObject.optString("AGRM_NO7030","N");
                        String agrmNo2 = jsonObject.optString("AGRM_NO2","N");
                        String agrmNo1 = jsonObject.optString("AGRM_NO1","N");
                        String mobileKind= jsonObject.getString("MOBILE_KIND");
                        String mdoUseYn = jsonObject.getString("MDO_USE_YN"); // maeildo 사용여부
                        String cashBillDiv = jsonObject.getString("CASH_BILL_DIV");
                        // mobile cash receipt
                        String issueMobile = jsonObject.getString("ISSUE_MOBILE");
                        // business cash receipt
                        String issueBusiNo = jsonObject.getString("ISSUE_BUSI_NO");

                        uniqueId = jsonObject.getString("UNIQUE_ID");

                        // Each agreement flag is normalized to an uppercase value, with empty
                        // becoming "N", before being stored.
                        if(agrmLoc == null || agrmLoc.length() <= 0){
                            agrmLoc = "N";
                        }
                        agrmLoc = agrmLoc.toUpperCase();

                        if(agrmNo7030 == null || agrmNo7030.length() <= 0){
                            agrmNo7030 = "N";
                        }
                        agrmNo7030 = agrmNo7030.toUpperCase();

                        if(agrmNo2 == null || agrmNo2.length() <= 0){
                            agrmNo2 = "N";
                        }
                        agrmNo2 = agrmNo2.toUpperCase();

                        if(agrmNo1 == null || agrmNo1.length() <= 0){
                            agrmNo1 = "N";
                        }
                        agrmNo1 = agrmNo1.toUpperCase();

                        if(custCnt == null || custCnt.length() <= 0){
                            custCnt = "0";
                        }

                        int int_custCnt = Integer.parseInt(custCnt);

                        // 복호화
                        try {
                            // Both fields are decrypted in one try. If the name fails, the mobile
                            // number is not attempted, and both keep their received values.
                            custnm = AES.decrypt(custnm);
                            mobileNum = AES.decrypt(mobileNum);
                        } catch (Exception e) {

                        }

                        // Only a success reply writes Preferences. Any other code leaves the
                        // stored login state unchanged, and the setLoginView call below redraws
                        // from it.
                        if ("S".equals(rtnCdStr)) {
                            isAutoLoginSuccess = true;
                            int cust_stat = 0;

                            if (custStat != null && custStat.length() > 0) {
                                // An empty status is stored as 0; otherwise the text must be an
                                // integer.
                                cust_stat = Integer.parseInt(custStat);
                            }

                            Preferences.putLoginYn(mContext, true);
                            Preferences.putEmpNo(mContext, empNo);
                            Preferences.putUnfyMmbNo(mContext, unfyMmbNo);
                            Preferences.putCustNm(mContext, custnm);
                            Preferences.putPhone(mContext, mobileNum);
                            Preferences.putLunar(mContext, lunarDiv);
                            Preferences.putSex(mContext, sexDiv);
                            Preferences.putBirth(mContext, birthDt);
                            Preferences.putEmail(mContext, email);
                            Preferences.putEmpGbn(mContext, empGbn);
                            Preferences.putCustCi(mContext, custCi);

                            Preferences.putCustId(mContext, cust_ID);

                            Preferences.putLoginId(mContext, loginId);
                            Preferences.putAgrmLoc(mContext, agrmLoc);
                            Preferences.putMarketing(mContext, agrmNo7030);
                            Preferences.putAgrmNo2(mContext, agrmNo2);
                            Preferences.putAgrmNo1(mContext, agrmNo1);
                            Preferences.putCustStat(mContext, cust_stat);
                            Preferences.putMobileKind(mContext, mobileKind);
                            // cash receipt
                            Preferences.putCashBillDiv(mContext, cashBillDiv);
                            Preferences.putIssueMobile(mContext, issueMobile);
                            Preferences.putIssueBusiNo(mContext, issueBusiNo);
                            Preferences.putUniqueId(mContext, uniqueId);
                            // Cash-bill types "1" and "2" turn the cash-receipt flag on; every
                            // other value turns it off.
                            if(cashBillDiv.equals("1") || cashBillDiv.equals("2")){
                                Preferences.putCashReceipt(mContext, "Y");
                            }else{
                                Preferences.putCashReceipt(mContext, "N");
                            }
                        }

                        // Runs after both success and failure, so the screen always reflects the
                        // login state now stored.
                        setLoginView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also redraws from the stored state, so the screen isn't left
                    // half-built.
                    setLoginView();
                }
            }
        };
    }


}
