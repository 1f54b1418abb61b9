/*
 * Shows the signed-in customer's membership cards as swipeable pages and runs the card actions:
 * one-time and auto charge, balance transfer, refund, lost-card report, representative card and
 * deletion. Each server call posts a PACKET_ID form to the same endpoint through the shared Volley
 * queue. All responses go through requestSuccessListener, which dispatches on the PACKET_ID echoed
 * back. A successful 2030 list response rebuilds mainArrayList, appends a "NEW" placeholder page,
 * recreates the pager and calls getCardData, which copies the selected record into the fields that
 * the action methods and request bodies read later. Most state-changing successes call
 * cardListAction again, so the screen is rebuilt from server data rather than patched locally.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.widget.CardPagerAdapter;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Barcode93Maker;
import com.dalsavik.membership.utils.BarcodeView;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the dismiss listener and the add-card callback target: addCardResult records which card to
 * select, and onDismiss triggers the list reload that applies that choice.
 */
public class CardActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener, CardAddDialogFragment.CardAddDialogFragmentInterface {

    /**
     * Application context, used for preferences, Volley and the pager adapter; alert dialogs are
     * built with the activity itself because they need a window.
     */
    private Context mContext;
    private LoadingAnimationDialog mLoadingAnimationDialog;
    /**
     * num is the 1-based page shown in the counter and totCnt is the number of real cards in the
     * last list response, not counting the NEW placeholder. cardCnt is totCnt minus the MDO cards,
     * which getCardData uses to decide whether a transfer target exists.
     */
    private int num = 0, totCnt = 0, cardCnt = 0;
    ImageLoader imageLoader;
    /**
     * These fields hold the values of the page currently shown. getCardData overwrites them on
     * every page change, and click handlers and request bodies read them later. custId starts from
     * preferences and is replaced by the CUST_ID of each successful list response.
     */
    private String myCardNum = null, custId = null, cardId = null, encyCardId = null, cardStat = null;
    private String balanceAmt = null, repCardYn = null, imageUrl = null, cardDiv = null, cardDivNm = null;
    private String autoYn = null, autoTermDiv = null, autoCrgAmt = null, autoMinAmt = null, autoRepleatDt = null, autoRepleatDt2 = null;
    private String cardType = null, preFixType = null, billKey = null;
    private String refundStat = null, lostPackId = null, cardRoute = null, myUnfyMmbNo = null;
    /**
     * The PACKET_ID, resultCode and resultMessage of the last response, shared by every listener
     * that requestSuccessListener hands out.
     */
    private String packIdStr = null, rtnCdStr = null, rtnMsgStr = null, curPage = null, maxPage = null;
    JSONArray jarray;
    private TextView myCardNumText, cardBarCodeText, cardPriceText, cardBalanceText, autoChargeText;
    private Button cardOnceCharge;
    private RelativeLayout barcodeRelative;
    private LinearLayout transferLayout, refundLayout, cardLostLinear, cardHiddenText, repCardDescLayout;
    private LinearLayout autoChargeButtonArea, generalChargeButtonArea;
    private BarcodeView mBarCodeView;
    /**
     * Shared builder that popAlertMsg and alertRefund replace on each call.
     */
    AlertDialog.Builder builder = null;
    ViewPager viewPager;
    CardPagerAdapter cardPagerAdapter;
    /**
     * Holds one DataRecord per server card in response order plus a trailing NEW placeholder, so
     * its size is totCnt + 1 and pager positions index straight into it.
     */
    private ArrayList<DataRecord> mainArrayList = null;
    /**
     * Page to show after the next list load. It is kept across reloads, set to the added card's
     * index when addCardNumber matches, and reset to 0 after a delete.
     */
    private int selectCard = 0;
    /**
     * Set by the general charge dialog's pgContact callback so that the next onResume opens the
     * charge history; cleared at the end of onResume.
     */
    private boolean isPgResult;
    // 뷰페이저 변경 시 autoTime 에 대한 변수.
    private Handler mAutoTimeHandler;
    /**
     * The charge, auto and history buttons exist twice, once in each button row; getCardData keeps
     * both copies in step because only one row is visible at a time.
     */
    private TextView cardStatusText, repCardText, cardLostText, cardDivText;
    private Button historyButton, generalChargeButton, autoChargeButton;
    private Button autoAreaAutoChargeButton, autoAreaGeneralChargeButton, autoAreaHistoryButton;
    /**
     * Hyphen-free number of a just-added card. The next list load compares it with decrypted ids
     * to choose selectCard and then clears it.
     */
    private String addCardNumber = null;

    /**
     * Window brightness captured in onResume and written back in onPause.
     */
    public float saveBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        mContext = getApplicationContext();

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Card");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mLoadingAnimationDialog = new LoadingAnimationDialog(this);
        // Initial customer id; list responses later overwrite it with the server's CUST_ID.
        custId = Preferences.getCustId(mContext);
        // Shared image loader the pager adapter uses for card images.
        imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();

        myCardNumText = findViewById(R.id.mycard_num);
        cardBarCodeText = findViewById(R.id.card_barcode);
        cardPriceText = findViewById(R.id.card_price);
        cardStatusText = findViewById(R.id.card_status_text);
        cardBalanceText = findViewById(R.id.card_balance_text);
        autoChargeText = findViewById(R.id.auto_charge_text);

        repCardText = findViewById(R.id.rep_card);
        // Only rep_card and card_hidden are wired here; drawLayout wires transfer, refund and the
        // app-link button to the same listener.
        repCardText.setOnClickListener(mOnClickListener);

        cardLostText = findViewById(R.id.card_lost_text);
        cardHiddenText = findViewById(R.id.card_hidden);
        cardHiddenText.setOnClickListener(mOnClickListener);

        cardLostLinear = findViewById(R.id.card_lost);
        barcodeRelative = findViewById(R.id.card_barcode_relative);

        mBarCodeView = findViewById(R.id.barcode_view);
        viewPager = findViewById(R.id.card_pager);
        cardOnceCharge = findViewById(R.id.auto_once_charge);

        selectCard = 0;

        // Looks up the button rows and action views that getCardData dereferences, so it must run
        // before the first list response arrives.
        drawLayout();

        isPgResult = false;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The card list is reloaded every time the screen comes to the foreground, so changes made
        // in other screens or dialogs show up.
        cardListAction();

        // After pgContact, history opens at once using cardId and cardRoute from the previous
        // load, because the list request sent above has not answered yet.
        if(isPgResult){
            historyListAction(null);
        }

        // Keeps the screen on at full brightness while visible, saving the previous brightness so
        // onPause can put it back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        saveBrightness = layoutParams.screenBrightness;
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layoutParams);

        isPgResult = false;

    }

    @Override
    protected void onPause(){
        // Mirrors onResume: drops keep-screen-on and restores the saved brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = saveBrightness;
        getWindow().setAttributes(layoutParams);
        // Cancels a pending once-charge re-enable; the next getCardData decides the button state
        // again.
        if (mAutoTimeHandler != null) {
            mAutoTimeHandler.removeCallbacksAndMessages(null);
        }
        mAutoTimeHandler = null;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_card) {
            // Add-card dialog from the toolbar; it reports the entered number back through
            // addCardResult.
            CardAddDialogFragment cardDialog = new CardAddDialogFragment();
            cardDialog.setCardAddDialogFragmentInterface(this);
            Bundle args = new Bundle();
            args.putBoolean("isPbsView", true);
            cardDialog.setArguments(args);
            cardDialog.show(getSupportFragmentManager().beginTransaction(),
                    "CARDADD");
            return true;
        } else if (id == R.id.action_home) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity by finishing the activities above it,
            // this one included.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal reported to this listener reloads the list, which also applies
        // addCardNumber after a card was added.
        cardListAction();
    }

    /**
     * Builds a fresh adapter over the current mainArrayList on every list load and moves to
     * selectCard. Swipes update selectCard and refill the panel through getCardData.
     */
    private void setupViewPager() {
        cardPagerAdapter = new CardPagerAdapter(mContext, imageLoader, mainArrayList);
        viewPager.setAdapter(cardPagerAdapter);
        cardPagerAdapter.setActivity(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so the same page is shown again after the next reload.
                selectCard = position;
                getCardData(position);

            }

        });
        viewPager.setCurrentItem(selectCard);
    }

    /**
     * Returns every view that the card rules may dim or disable to full opacity and enabled, so
     * rules from the previous page do not carry over. cardOnceCharge, cardLostLinear and the
     * history buttons are not reset here; getCardData sets them directly.
     */
    private void defaultButtonSetting(){

        cardStatusText.setText("");
        cardLostText.setText("분실신고");

        mBarCodeView.setAlpha(1.0f);
        mBarCodeView.setEnabled(true);

        cardBarCodeText.setAlpha(1.0f);
        cardBarCodeText.setEnabled(true);

        autoChargeButton.setAlpha(1.0f);
        autoChargeButton.setEnabled(true);

        autoAreaAutoChargeButton.setAlpha(1.0f);
        autoAreaAutoChargeButton.setEnabled(true);

        generalChargeButton.setAlpha(1.0f);
        generalChargeButton.setEnabled(true);

        autoAreaGeneralChargeButton.setAlpha(1.0f);
        autoAreaGeneralChargeButton.setEnabled(true);

        transferLayout.setAlpha(1.0f);
        transferLayout.setEnabled(true);

        refundLayout.setAlpha(1.0f);
        refundLayout.setEnabled(true);

        cardHiddenText.setAlpha(1.0f);
        cardHiddenText.setEnabled(true);

        barcodeRelative.setAlpha(1.0f);
        barcodeRelative.setEnabled(true);

    }


    /**
     * Fills the panel for the page at position and decides which actions are usable. The rules run
     * in a fixed order: reset, prefix type, route, status, balance, transfer-target count, then
     * the once-charge timer. Later rules mostly only dim and disable, so a control stays off once
     * any rule turns it off. Any exception, for example a non-numeric balance, is logged and stops
     * the remaining steps.
     */
    private void getCardData(int position) {
        try {

            // 자동 시간에 대한 Handler 제거.
            if (mAutoTimeHandler != null) {
                // Drops a once-charge re-enable queued for the previously shown card.
                mAutoTimeHandler.removeCallbacksAndMessages(null);
            }
            mAutoTimeHandler = null;

            defaultButtonSetting();

            // For example, position 0 with 3 cards gives (1/3). The NEW placeholder page would
            // give (4/3), but the NEW branch hides this text.
            num = position + 1;
            myCardNum = "보유카드 (" + num + "/" + totCnt + ")";
            myCardNumText.setText(myCardNum);
            String cStat = "";
            // An empty balance, as on the NEW placeholder, is treated as "0". The string stays in
            // balanceAmt because click handlers and dialogs read it later.
            balanceAmt = mainArrayList.get(position).getBalanceAmt();
            if (balanceAmt == null || balanceAmt.length() <= 0) {
                balanceAmt = "0";
            }
            // Parsed once for the balance rules; a non-numeric value throws NumberFormatException
            // and ends the method through the catch.
            int iBalAmt = Integer.parseInt(balanceAmt);

            cardType = mainArrayList.get(position).getCardType();
            preFixType = mainArrayList.get(position).getPreFixType();

            // A null or PR prefix type (case-insensitive) blocks charging, refund and lost report.
            // Transfer stays on only below 5000: a balance of 3000 keeps it, and 5000 turns it
            // off. A zero balance is then blocked again by the balance rule further down.
            if(preFixType == null || preFixType.equalsIgnoreCase("PR")){
                //미등록카드
                autoChargeButton.setAlpha(0.3f);
                autoChargeButton.setEnabled(false);

                autoAreaAutoChargeButton.setAlpha(0.3f);
                autoAreaAutoChargeButton.setEnabled(false);

                cardOnceCharge.setEnabled(false);

                generalChargeButton.setAlpha(0.3f);
                generalChargeButton.setEnabled(false);

                autoAreaGeneralChargeButton.setAlpha(0.3f);
                autoAreaGeneralChargeButton.setEnabled(false);

                refundLayout.setAlpha(0.3f);
                refundLayout.setEnabled(false);

                cardLostLinear.setAlpha(0.3f);
                cardLostLinear.setEnabled(false);

                if(iBalAmt < 5000){
                    transferLayout.setAlpha(1.0f);
                    transferLayout.setEnabled(true);
                }else{
                    transferLayout.setAlpha(0.3f);
                    transferLayout.setEnabled(false);
                }

            }else{
                // Any other prefix type starts with these actions enabled; later rules may still
                // turn them off.
                autoChargeButton.setAlpha(1.0f);
                autoChargeButton.setEnabled(true);

                autoAreaAutoChargeButton.setAlpha(1.0f);
                autoAreaAutoChargeButton.setEnabled(true);

                cardOnceCharge.setEnabled(true);

                generalChargeButton.setAlpha(1.0f);
                generalChargeButton.setEnabled(true);

                autoAreaGeneralChargeButton.setAlpha(1.0f);
                autoAreaGeneralChargeButton.setEnabled(true);

                refundLayout.setAlpha(1.0f);
                refundLayout.setEnabled(true);

                cardLostLinear.setAlpha(1.0f);
                cardLostLinear.setEnabled(true);

                transferLayout.setAlpha(1.0f);
                transferLayout.setEnabled(true);
            }

            // The route picks the layout. MDO shows the alternate view and disables history. NEW
            // is the add-card placeholder, with nearly every action off and the balance hidden.
            // Any other route shows the default view with history enabled.
            cardRoute = mainArrayList.get(position).getCardRoute();
            if (cardRoute.equals("MDO")) {
                findViewById(R.id.card_divider).setVisibility(View.GONE);
                findViewById(R.id.card_default_view).setVisibility(View.GONE);
                findViewById(R.id.card_maeil_view).setVisibility(View.VISIBLE);
                historyButton.setAlpha(0.3f);
                historyButton.setEnabled(false);
                autoAreaHistoryButton.setAlpha(0.3f);
                autoAreaHistoryButton.setEnabled(false);
                myCardNumText.setVisibility(View.VISIBLE);
                cardBalanceText.setVisibility(View.VISIBLE);
                cardPriceText.setVisibility(View.VISIBLE);
                repCardDescLayout.setVisibility(View.INVISIBLE);
            } else if (cardRoute.equals("NEW")) {
                repCardDescLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.card_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.card_default_view).setVisibility(View.VISIBLE);
                findViewById(R.id.card_maeil_view).setVisibility(View.GONE);
                historyButton.setAlpha(0.3f);
                historyButton.setEnabled(false);
                autoAreaHistoryButton.setAlpha(0.3f);
                autoAreaHistoryButton.setEnabled(false);
                myCardNumText.setVisibility(View.INVISIBLE);
                mBarCodeView.setAlpha(0.1f);
                mBarCodeView.setEnabled(false);
                cardBarCodeText.setAlpha(0.3f);
                cardBarCodeText.setEnabled(false);

                autoChargeButton.setAlpha(0.3f);
                autoChargeButton.setEnabled(false);
                autoAreaAutoChargeButton.setAlpha(0.3f);
                autoAreaAutoChargeButton.setEnabled(false);
                generalChargeButton.setAlpha(0.3f);
                generalChargeButton.setEnabled(false);
                autoAreaGeneralChargeButton.setAlpha(0.3f);
                autoAreaGeneralChargeButton.setEnabled(false);
                transferLayout.setAlpha(0.3f);
                transferLayout.setEnabled(false);
                refundLayout.setAlpha(0.3f);
                refundLayout.setEnabled(false);
                barcodeRelative.setAlpha(0.3f);
                barcodeRelative.setEnabled(false);
                cardLostLinear.setAlpha(0.3f);
                cardLostLinear.setEnabled(false);
                cardHiddenText.setAlpha(0.3f);
                cardHiddenText.setEnabled(false);
                cardBalanceText.setVisibility(View.GONE);
                cardPriceText.setVisibility(View.GONE);
            } else {
                repCardDescLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.card_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.card_default_view).setVisibility(View.VISIBLE);
                findViewById(R.id.card_maeil_view).setVisibility(View.GONE);
                historyButton.setAlpha(1.0f);
                historyButton.setEnabled(true);
                autoAreaHistoryButton.setAlpha(1.0f);
                autoAreaHistoryButton.setEnabled(true);

                myCardNumText.setVisibility(View.VISIBLE);
                cardBalanceText.setVisibility(View.VISIBLE);
                cardPriceText.setVisibility(View.VISIBLE);
            }

            // The status text and once-charge controls are cleared first. Code 10 arms the
            // lost-report click, 90 and 95 block the barcode and most actions, and 92 depends on
            // refundStat. Any other code adds no restrictions.
            cardStat = mainArrayList.get(position).getCardStat();
            cardStatusText.setText("");
            autoChargeText.setVisibility(View.GONE);
            cardOnceCharge.setVisibility(View.GONE);

            if ("10".equals(cardStat)) {
                cStat = "";
                cardLostText.setText("분실신고");
                // The listener reads the balanceAmt field at click time, so it checks whichever
                // card is shown then. A positive balance must be moved to another card first;
                // otherwise a confirmation with key 2010 starts the two-step lost report.
                cardLostLinear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Integer.parseInt(balanceAmt) > 0) {
                            alertMsg("다른 카드로 잔액 이전 후 분실 신고가 가능합니다.\n다른 카드가 없는 경우 신규 카드 생성 후 잔액 이전을 먼저 진행 해주세요.");
                        } else {
                            popAlertMsg("카드 분실 신고", "카드 분실 신고 이후 사용하실 수 없습니다.\n분실 신고를 하시겠습니까?", "예", "2010");
                        }
                    }
                });
            } else if ("90".equals(cardStat)) {
                cStat = "";
                cardStatusText.setText("분실신고");
                cardLostText.setText("분실신고");

                mBarCodeView.setAlpha(0.1f);
                mBarCodeView.setEnabled(false);
                cardBarCodeText.setAlpha(0.3f);
                cardBarCodeText.setEnabled(false);

                autoChargeButton.setAlpha(0.3f);
                autoChargeButton.setEnabled(false);
                autoAreaAutoChargeButton.setAlpha(0.3f);
                autoAreaAutoChargeButton.setEnabled(false);
                cardOnceCharge.setEnabled(false);
                generalChargeButton.setAlpha(0.3f);
                generalChargeButton.setEnabled(false);
                autoAreaGeneralChargeButton.setAlpha(0.3f);
                autoAreaGeneralChargeButton.setEnabled(false);
                transferLayout.setAlpha(0.3f);
                transferLayout.setEnabled(false);
                refundLayout.setAlpha(0.3f);
                refundLayout.setEnabled(false);
                barcodeRelative.setAlpha(0.3f);
                barcodeRelative.setEnabled(false);
                cardLostLinear.setAlpha(0.3f);
                cardLostLinear.setEnabled(false);

            } else if ("92".equals(cardStat)) {
                // Within status 92, refundStat 01 shows the request date, 02 marks the refund
                // done, and 99 leaves only the refund action enabled. Any other refundStat adds
                // nothing here.
                refundStat = mainArrayList.get(position).getRefundStat();
                if ("01".equals(refundStat)) {
                    String refundDate = mainArrayList.get(position).getRefundReqDt();

                    // refundReqDt is read as YYYYMMDD and shown as YYYY.MM.DD; an empty date shows
                    // the status without a date.
                    if (refundDate == null || refundDate.isEmpty()) {
                        cStat = "환불신청";
                        cardStatusText.setText(cStat);
                    } else {
                        String strYear = refundDate.substring(0, 4);
                        String strMonth = refundDate.substring(4, 6);
                        String strDay = refundDate.substring(6, 8);

                        String sendDate = strYear + "." + strMonth + "." + strDay;
                        cStat = sendDate + " 환불 신청";
                        cardStatusText.setText(cStat);
                    }
                    // Cannot support any action except the history
                    mBarCodeView.setAlpha(0.1f);
                    mBarCodeView.setEnabled(false);
                    cardBarCodeText.setAlpha(0.3f);
                    cardBarCodeText.setEnabled(false);

                    autoChargeButton.setAlpha(0.3f);
                    autoChargeButton.setEnabled(false);
                    autoAreaAutoChargeButton.setAlpha(0.3f);
                    autoAreaAutoChargeButton.setEnabled(false);
                    cardOnceCharge.setEnabled(false);
                    generalChargeButton.setAlpha(0.3f);
                    generalChargeButton.setEnabled(false);
                    autoAreaGeneralChargeButton.setAlpha(0.3f);
                    autoAreaGeneralChargeButton.setEnabled(false);
                    transferLayout.setAlpha(0.3f);
                    transferLayout.setEnabled(false);
                    refundLayout.setAlpha(0.3f);
                    refundLayout.setEnabled(false);
                    cardLostLinear.setAlpha(0.3f);
                    cardLostLinear.setEnabled(false);
                    cardHiddenText.setAlpha(0.3f);
                    cardHiddenText.setEnabled(false);

                    barcodeRelative.setAlpha(0.3f);
                    barcodeRelative.setEnabled(false);

                } else if ("02".equals(refundStat)) {
                    cStat = "환불완료";
                    cardStatusText.setText(cStat);
                    mBarCodeView.setAlpha(0.1f);
                    mBarCodeView.setEnabled(false);
                    cardBarCodeText.setAlpha(0.3f);
                    cardBarCodeText.setEnabled(false);

                    autoChargeButton.setAlpha(0.3f);
                    autoChargeButton.setEnabled(false);
                    autoAreaAutoChargeButton.setAlpha(0.3f);
                    autoAreaAutoChargeButton.setEnabled(false);
                    cardOnceCharge.setEnabled(false);
                    generalChargeButton.setAlpha(0.3f);
                    generalChargeButton.setEnabled(false);
                    autoAreaGeneralChargeButton.setAlpha(0.3f);
                    autoAreaGeneralChargeButton.setEnabled(false);
                    transferLayout.setAlpha(0.3f);
                    transferLayout.setEnabled(false);
                    refundLayout.setAlpha(0.3f);
                    refundLayout.setEnabled(false);
                    cardLostLinear.setAlpha(0.3f);
                    cardLostLinear.setEnabled(false);

                    barcodeRelative.setAlpha(0.3f);
                    barcodeRelative.setEnabled(false);

                } else if ("99".equals(refundStat)) {
                    cStat = "환불계좌정보오류";
                    cardStatusText.setText(cStat);
                    mBarCodeView.setAlpha(0.1f);
                    mBarCodeView.setEnabled(false);
                    cardBarCodeText.setAlpha(0.3f);
                    cardBarCodeText.setEnabled(false);

                    autoChargeButton.setAlpha(0.3f);
                    autoChargeButton.setEnabled(false);
                    autoAreaAutoChargeButton.setAlpha(0.3f);
                    autoAreaAutoChargeButton.setEnabled(false);
                    cardOnceCharge.setEnabled(false);
                    generalChargeButton.setAlpha(0.3f);
                    generalChargeButton.setEnabled(false);
                    autoAreaGeneralChargeButton.setAlpha(0.3f);
                    autoAreaGeneralChargeButton.setEnabled(false);
                    transferLayout.setAlpha(0.3f);
                    transferLayout.setEnabled(false);
                    // Unlike 01 and 02, refund is enabled here, although the balance rule below
                    // still disables it when the balance is 0.
                    refundLayout.setAlpha(1.0f);
                    refundLayout.setEnabled(true);
                    cardLostLinear.setAlpha(0.3f);
                    cardLostLinear.setEnabled(false);
                    cardHiddenText.setAlpha(0.3f);
                    cardHiddenText.setEnabled(false);

                    barcodeRelative.setAlpha(0.3f);
                    barcodeRelative.setEnabled(false);
                }
            } else if ("95".equals(cardStat)) {
                // The suspended label replaces both the status text and the lost-report text.
                cStat = "일시사용정지";
                cardStatusText.setText(cStat);
                cardLostText.setText(cStat);
                mBarCodeView.setAlpha(0.1f);
                mBarCodeView.setEnabled(false);
                cardBarCodeText.setAlpha(0.3f);
                cardBarCodeText.setEnabled(false);

                autoChargeButton.setAlpha(0.3f);
                autoChargeButton.setEnabled(false);
                autoAreaAutoChargeButton.setAlpha(0.3f);
                autoAreaAutoChargeButton.setEnabled(false);
                cardOnceCharge.setEnabled(false);
                generalChargeButton.setAlpha(0.3f);
                generalChargeButton.setEnabled(false);
                autoAreaGeneralChargeButton.setAlpha(0.3f);
                autoAreaGeneralChargeButton.setEnabled(false);
                transferLayout.setAlpha(0.3f);
                transferLayout.setEnabled(false);
                refundLayout.setAlpha(0.3f);
                refundLayout.setEnabled(false);

                barcodeRelative.setAlpha(0.3f);
                barcodeRelative.setEnabled(false);
                cardLostLinear.setAlpha(0.3f);
                cardLostLinear.setEnabled(false);
            }


            // Keep the previous auto charge flag to detect when auto charge was just turned on
            // if the user chose the auto, we should change the button shape,too
            String tempauto = autoYn;
            // The previous flag is copied before autoYn is overwritten. A null previous flag
            // becomes empty, which never matches N, so the first load cannot count as a switch to
            // auto charge.
            if(tempauto == null)
                tempauto = "";
            else {
                tempauto = new String(tempauto.toCharArray());
            }

            autoYn = mainArrayList.get(position).getAutoYn();
            // With Y, the auto-charge button row replaces the general row, and the auto-charge
            // text and once-charge button are shown.
            if ("Y".equals(autoYn)) {

                autoChargeText.setVisibility(View.VISIBLE);
                cardOnceCharge.setVisibility(View.VISIBLE);
                generalChargeButtonArea.setVisibility(View.GONE);
                autoChargeButtonArea.setVisibility(View.VISIBLE);

            }else{
                autoChargeText.setVisibility(View.GONE);
                cardOnceCharge.setVisibility(View.GONE);
                generalChargeButtonArea.setVisibility(View.VISIBLE);
                autoChargeButtonArea.setVisibility(View.GONE);
            }

            // Kept for the auto-charge dialog and for the amount in the once-charge request and
            // messages.
            autoTermDiv = mainArrayList.get(position).getAutoTermDiv();
            autoCrgAmt = mainArrayList.get(position).getAutoCrgAmt();
            autoMinAmt = mainArrayList.get(position).getAutoMinAmt();
            autoRepleatDt = mainArrayList.get(position).getAutoRepleatDt();
            autoRepleatDt2 = mainArrayList.get(position).getAutoRepleatDt2();

            cardPriceText.setText(StringUtil.commaWonString(balanceAmt));

            // A card that still holds money cannot be deleted; a card with nothing left has
            // nothing to transfer or refund.
            if (iBalAmt > 0) {
                cardHiddenText.setAlpha(0.3f);
                cardHiddenText.setEnabled(false);
            } else {
                transferLayout.setAlpha(0.3f);
                transferLayout.setEnabled(false);
                refundLayout.setAlpha(0.3f);
                refundLayout.setEnabled(false);
            }
            // cardCnt of 1 means there is no other card to receive a transfer. MDO cards cannot
            // receive one, so they are not counted.
            cardCnt = totCnt;
            for (DataRecord record : mainArrayList) {
                if ("MDO".equals(record.getCardRoute())) cardCnt--;
            }
            // The NEW placeholder is not part of totCnt, so it needs no adjustment. For example, 3
            // cards including one MDO card give 2, so transfer stays available; 2 cards including
            // one MDO card give 1, which disables it.
            if (cardCnt == 1) {
                transferLayout.setAlpha(0.3f);
                transferLayout.setEnabled(false);
            }

            // The NEW placeholder has no card id, so cardId, the barcode and billKey keep the
            // values of the last real card shown.
            if (!(cardRoute.equals("NEW"))) {

                // Previous cardId, copied before the overwrite so the code can tell a reload of
                // the same card from a swipe to another card.
                String tempCardId = cardId;
                if(tempCardId != null)
                    tempCardId = new String(tempCardId.toCharArray());
                else
                    tempCardId = "";

                cardId = mainArrayList.get(position).getCardId();

                // The text shows the id with hyphens, and the barcode view is fed the pattern
                // string Barcode93Maker builds from the plain id, with barcodeGb set to 0 first.
                cardBarCodeText.setText(StringUtil.barCodeHyphen(cardId));

                Barcode93Maker barcode93Maker = new Barcode93Maker();
                mBarCodeView.barcodeGb = 0;
                mBarCodeView.setBarcodeData(barcode93Maker.makeBarcodeString(cardId));

                /*Set the billKey*/
                billKey = mainArrayList.get(position).getBillKey();

                // Store the start time when auto charge was just turned on for the same card
                if(tempauto.equalsIgnoreCase("N")   &&  autoYn.equalsIgnoreCase("Y") && tempCardId.equalsIgnoreCase(cardId)){
                    long currentTime = System.currentTimeMillis();
                    Preferences.putAutoTime(mContext, currentTime, cardId);
                }
            }

            // Block the once charge button for one minute after the auto charge time; a card whose
            // rules above disabled it stays disabled.
            if ("Y".equals(autoYn) && cardOnceCharge.isEnabled()) {

                // Suppose the time was stored 20000 ms ago. Then period is 20000, the button is
                // dimmed, and it is re-enabled after 40000 ms. At 60000 ms or more it is enabled
                // at once. The guard on isEnabled means a button disabled by the earlier rules is
                // left alone.
                long autoTime = Preferences.getAutoTime(mContext, cardId);
                long currentTime = System.currentTimeMillis();
                long period = currentTime - autoTime;
                if (period < 60000) {
                    cardOnceCharge.setAlpha(0.3f);
                    cardOnceCharge.setEnabled(false);

                    mAutoTimeHandler = new Handler(Looper.getMainLooper());
                    mAutoTimeHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            cardOnceCharge.setAlpha(1.0f);
                            cardOnceCharge.setEnabled(true);
                        }
                    }, 60000 - period);
                } else {
                    cardOnceCharge.setAlpha(1.0f);
                    cardOnceCharge.setEnabled(true);
                }
            }


        } catch (Exception e) {
            Log.e("test", "error : " + e.getMessage());
        }
    }

    private void serviceReady() {
        alertMsg("서비스 준비중입니다.");
    }

    /**
     * Only non-MDO cards can become the representative card; confirmation sends packet 2090
     * through repCardSet.
     */
    private void cardRepAction() {
        if (cardRoute.equals("MDO")) {
            alertMsg("대표카드 설정은 폴 바셋 카드만 가능합니다.");
            return;
        }
        popAlertMsg("대표카드 설정", "대표카드로 설정하시겠습니까?", "예", "2090");
    }

    /**
     * Deletion requires auto charge to be off and a zero balance, and is refused for MDO cards.
     * Confirmation runs cardHiddenSet, which checks these conditions again against the field
     * values at that moment.
     */
    private void cardHiddenAction() {
        if ("Y".equals(autoYn)) {
            alertMsg("설정된 자동충전을 먼저 해지해 주세요");
            return;
        }
        if (Integer.parseInt(balanceAmt) > 0) {
            alertMsg("잔액 0원만 카드삭제 가능합니다.");
            return;
        }
        if (cardRoute.equals("MDO")) {
            alertMsg("Maeil Do 카드는 설정되지 않습니다.");
            return;
        }
        popAlertMsg("카드 설정", "카드삭제 하시겠습니까?", "확인", "2170");
    }

    /* Auto flow is started */

    public void autoChargeAction(View view) {
        // Opens the auto-charge dialog with the selected card's current settings and billKey. The
        // View argument is unused; goAutoCharge calls this method with null.
        if (cardRoute.equals("MDO")) {
            alertMsg("Maeil Do 카드는 설정되지 않습니다.");
            return;
        }
        CardAutoDialogFragment cardAuto = new CardAutoDialogFragment();
        Bundle args = new Bundle();
        args.putString("cardId", cardId);
        args.putString("autoYn", autoYn);
        args.putString("autoTermDiv", autoTermDiv);
        args.putString("autoCrgAmt", autoCrgAmt);
        args.putString("autoMinAmt", autoMinAmt);
        args.putString("autoRepleatDt", autoRepleatDt);
        args.putString("autoRepleatDt2", autoRepleatDt2);
        args.putString("billKey", billKey);

        cardAuto.setArguments(args);

        showDialog(cardAuto, "CARDAUTOCHARGE");

    }

    /**
     * callGb 0 is passed to the dialog. pgContact marks that the next onResume should open
     * history, and goAutoCharge hands over to the auto-charge dialog.
     */
    public void generalChargeAction(View view) {

        CardGeneralDialogFragment cardGeneralCharge = new CardGeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString("cardId", cardId);
        args.putString("balanceAmt", balanceAmt);
        args.putInt("callGb", 0);
        cardGeneralCharge.setArguments(args);
        cardGeneralCharge.cardGeneralInterface = new CardGeneralDialogFragment.CardGeneralInterface() {
            @Override
            public void pgContact() {
                isPgResult = true;
            }

            @Override
            public void goAutoCharge() {
                autoChargeAction(null);
            }
        };
        showDialog(cardGeneralCharge, "CARDGENERALCHARGE");
    }

    /**
     * Opens the balance dialog in section 0 for a transfer. Its moveRefund callback closes it and
     * reopens the same dialog type in section 1 through goRefund.
     */
    private void transferAction() {
        if (cardRoute.equals("MDO")) {
            alertMsg("Maeil Do 카드는 설정되지 않습니다.");
            return;
        }
        final CardBalanceDialogFragment cardBalanceTransfer = new CardBalanceDialogFragment();
        cardBalanceTransfer.setCardBalanceDialogFragmentInterface(new CardBalanceDialogFragment.CardBalanceDialogFragmentInterface() {
            @Override
            public void moveRefund() {
                cardBalanceTransfer.pageDismiss();
                goRefund();
            }
        });
        if (balanceAmt == null || balanceAmt.length() <= 0) {
            balanceAmt = "0";
        }
        Bundle args = new Bundle();
        args.putInt("section", 0);
        args.putString("cardId", cardId);
        args.putString("cardType", cardType);
        args.putString("preFixType", preFixType);
        args.putString("balanceAmt", balanceAmt);

        cardBalanceTransfer.setArguments(args);

        showDialog(cardBalanceTransfer, "CARDTRANSFER");
    }

    /**
     * Asks the server with packet 2071 whether the selected card may be refunded. The shared
     * listener shows the refund agreement on S and a refusal on F. Either listener dismisses the
     * loading dialog shown here.
     */
    public void cardRefundUseCheck() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }

        // set LoadingDialog
        mLoadingAnimationDialog.show();

        String url = "https://app.membership.example/card.do";
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("PACKET_ID", "2071");
                param.put("CARD_ID", encyCardId);

                return param;
            }
        };
        requestQueue.add(request);
    }

    private void refundAction() {
        // MDO cards are stopped before any request is sent.
        if (cardRoute.equals("MDO")) {
            alertMsg("Maeil Do 카드는 설정되지 않습니다.");
            return;
        }

        cardRefundUseCheck();
    }

    /**
     * Opens the history dialog for the selected card. onResume after pgContact and the OK button
     * of a once-charge result also lead here, both passing null for the unused View.
     */
    public void historyListAction(View view) {

        if (cardRoute.equals("MDO")) {
            alertMsg("Maeil Do 카드는 설정되지 않습니다.");
            return;
        }

        CardHistoryDialogFragment cardHistory = new CardHistoryDialogFragment();
        Bundle args = new Bundle();
        args.putString("cardId", cardId);
        cardHistory.setArguments(args);
        showDialog(cardHistory, "CARDHISTORY");
    }

    private void barCodeZoomAction() {
        // Opens a dialog for the barcode of the current cardId.
        CardBarcodeDialogFragment cardBarcode = new CardBarcodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("cardId", cardId);
        cardBarcode.setArguments(args);
        cardBarcode.show(getSupportFragmentManager().beginTransaction(),
                "CARDBARCODE");
    }

    /**
     * Tries to open the other app through its custom URI scheme. If no activity on the device
     * handles it, the ActivityNotFoundException leads to its store listing through a market URI
     * instead.
     */
    private void moveToMaeilDo() {
        try {

            Intent mdoIntent = new Intent();
            mdoIntent.setAction(Intent.ACTION_VIEW);
            mdoIntent.setData(Uri.parse("maeildo://"));
            startActivity(mdoIntent);
        } catch (ActivityNotFoundException e) {

            // Go to Market
            Intent mdoIntent = new Intent(Intent.ACTION_VIEW);
            mdoIntent.setData(Uri.parse("market://details?id=com.maeil.point"));
            startActivity(mdoIntent);
        }
    }

    /**
     * Click handler for the card action buttons
     */

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.rep_card) {
                cardRepAction();
            } else if (v.getId() == R.id.card_hidden) {
                cardHiddenAction();
            } else if (v.getId() == R.id.card_transfer) {
                transferAction();
            } else if (v.getId() == R.id.card_refund) {
                refundAction();
            } else if (v.getId() == R.id.card_barcode_relative) {
                // no action for the barcode area
            } else if (v.getId() == R.id.card_maeil_app) {
                popAlertMsg("Maeil Do App 이동", "Maeil Do 기프트카드 관리를 위해 Maeil Do App으로 이동합니다.", "예", "1900");
            }
        }
    };

    /*=================================================================
     *	Draw Layout
	 *================================================================*/

    private void drawLayout() {
        // Looks up the views that getCardData toggles and wires the transfer, refund and app-link
        // clicks. Both button rows come from the layout, and getCardData shows one of them
        // depending on autoYn.
        generalChargeButtonArea = findViewById(R.id.generalChargeButtonArea);
        autoChargeButtonArea = findViewById(R.id.autoChargeButtonArea);
        autoChargeButton = findViewById(R.id.general_auto_button);
        generalChargeButton = findViewById(R.id.general_charge_button);
        historyButton = findViewById(R.id.general_history_button);

        autoAreaAutoChargeButton = findViewById(R.id.auto_auto_button);
        autoAreaGeneralChargeButton = findViewById(R.id.auto_charge_button);
        autoAreaHistoryButton = findViewById(R.id.auto_history_button);

        transferLayout = findViewById(R.id.card_transfer);
        transferLayout.setOnClickListener(mOnClickListener);

        refundLayout = findViewById(R.id.card_refund);
        refundLayout.setOnClickListener(mOnClickListener);

        repCardDescLayout = findViewById(R.id.rep_card_desc_layout);

        final TextView tvPltnum = findViewById(R.id.text_platinum);
        tvPltnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platinum label opens eCardActivity directly.
                Intent comeToPlatinum = new Intent(mContext,  eCardActivity.class);
                startActivity(comeToPlatinum);
            }
        });

        // The cast requires the label's background to be a GradientDrawable; the fill and a
        // 3-pixel stroke both use redOne.
        GradientDrawable drawable = (GradientDrawable) tvPltnum.getBackground();
        drawable.setColor(getResources().getColor(R.color.redOne));
        drawable.setStroke(3, getResources().getColor(R.color.redOne));
        tvPltnum.setBackground(drawable);

        // Maeil Do Button
        Button tvMaeildo = findViewById(R.id.card_maeil_app);
        tvMaeildo.setOnClickListener(mOnClickListener);

    }

    private void drawMaeilLayout() {
        findViewById(R.id.card_divider).setVisibility(View.GONE);
        findViewById(R.id.card_default_view).setVisibility(View.GONE);
    }

    private void showDialog(DialogFragment dialog, String tag) {
        // Each dialog is shown in its own new fragment transaction under the given tag.
        dialog.show(getSupportFragmentManager().beginTransaction(), tag);
    }

    /**
     * Opens the balance dialog in section 1 for a refund, with the balance defaulted to "0" when
     * empty. runOnUiThread runs the block at once on the main thread and posts it from any other
     * thread.
     */
    private void goRefund() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CardBalanceDialogFragment cardBalanceTransfer = new CardBalanceDialogFragment();
                if (balanceAmt == null || balanceAmt.length() <= 0) {
                    balanceAmt = "0";
                }
                Bundle args = new Bundle();
                args.putInt("section", 1);
                args.putString("cardId", cardId);
                args.putString("balanceAmt", balanceAmt);
                args.putString("preFixType", preFixType);
                cardBalanceTransfer.setArguments(args);

                showDialog(cardBalanceTransfer, "CARDREFUND");
            }

        });
    }

    /**
     * Refund continues only if the user agrees that purchases made with the card can no longer be
     * returned; the agree button leads to goRefund, and declining does nothing.
     */
    private void alertRefund() {
        builder = new AlertDialog.Builder(this);

        builder.setMessage("환불 신청된 멤버십 카드로 구매한 내역은 반품이 불가능합니다. 동의하십니까?");
        builder.setPositiveButton("동의함", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                goRefund();

            }

        });
        builder.setNegativeButton("동의안함", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        builder.show();
    }

    private void alertMsg(String msg) {
        // Plain message with a single dismiss button and no follow-up action.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg).setNegativeButton("확인", null).show();
    }

    private void alertMsgForChargeResult(String msg) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Confirming the charge result opens the history of the selected card.
        alert.setMessage(msg).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Go to the History
                        historyListAction(null);
                    }
                }).show();
    }

    /**
     * Generic confirmation whose positive button runs the action keyed by packStr. 2090 sets the
     * representative card and 2170 deletes. 2010 is the first lost-report step and leads to a
     * second confirmation; 2010-2 is that second confirmation and sends the report. 1900 opens the
     * other app. The negative button does nothing.
     */
    private void popAlertMsg(String title, String msg, String positiveMsg,
                             final String packStr) {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Add the Packet ID and actions.
                /*
                // 1. 카드 분실신고 2010
                // 2. 카드삭제 2170
                // 3. 대표카드 설정 2090
				 */

                if (packStr.equals("2090")) {
                    repCardSet();
                } else if (packStr.equals("2170")) {
                    cardHiddenSet();
                } else if (packStr.equals("2010")) {
                    // At the first lost-report step MDO cards are stopped; other cards get a
                    // second warning that the report cannot be undone.
                    if (cardRoute.equals("MDO")) {
                        alertMsg("Maeil Do 카드는 설정되지 않습니다.");
                        return;
                    }
                    lostCardAmtCheck();
                } else if (packStr.equals("2020")) {
                    if (cardRoute.equals("MDO")) {
                        alertMsg("Maeil Do 카드는 설정되지 않습니다.");
                        return;
                    }
                } else if (packStr.equals("1900")) {
                    moveToMaeilDo();
                } else if (packStr.equals("2010-2")) {
                    // The -2 suffix only marks the second confirmation; the server receives packet
                    // 2010.
                    lostCardSet("2010");
                }


            }

        });
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /*=================================================================
     *	Network Method
	 *================================================================*/
    // 신규카드번호 등록
    public void haveNotCard() {

        // Used when the list is empty or the server reports F: starts card registration in a fresh
        // task, which clears this activity and everything beneath it.
        Intent intent = new Intent(getApplicationContext(), CardNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void newAddCardPage() {
        // Same add-card dialog as the toolbar action, but with isFragment set to false.
        CardAddDialogFragment cardDialog = new CardAddDialogFragment();
        cardDialog.setCardAddDialogFragmentInterface(this);
        Bundle args = new Bundle();
        args.putBoolean("isPbsView", true);
        args.putBoolean("isFragment", false);
        cardDialog.setArguments(args);
        cardDialog.show(getSupportFragmentManager().beginTransaction(),
                "CARDADD");
    }

    public void lostCardAmtCheck() {
        // Second lost-report confirmation; its positive button returns to popAlertMsg with key
        // 2010-2.
        popAlertMsg("카드 분실 신고", "분실 신고 후에는 해제가 불가 합니다.", "예", "2010-2");
    }

    public void lostCardSet(String packId) {
        // Stored in a field so getParams can read it when Volley builds the body.
        lostPackId = packId;

        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }

        // set LoadingDialog
        mLoadingAnimationDialog.show();

        String url = "https://app.membership.example/card.do";
        RequestQueue requestQueue = VolleySingleton.getInstance(CardActivity.this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("PACKET_ID", lostPackId);
                param.put("CUST_ID", custId);
                param.put("CARD_ID", encyCardId);

                return param;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends packet 2090 to make the selected card the representative card; the success response
     * alerts and reloads the list.
     */
    public void repCardSet(){

        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }

        // set LoadingDialog
        mLoadingAnimationDialog.show();

        String url = "https://app.membership.example/card.do";
        RequestQueue requestQueue = VolleySingleton.getInstance(CardActivity.this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("PACKET_ID", "2090");
                param.put("CUST_ID", custId);
                param.put("CARD_ID", encyCardId);

                return param;
            }
        };
        requestQueue.add(request);
    }

    public void cardHiddenSet() {
        // Rechecks the delete conditions against the current fields before sending packet 2170; on
        // success selectCard is reset to 0 before the reload.
        if ("Y".equals(autoYn)) {
            alertMsg("설정된 자동충전을 먼저 해지해 주세요");
            return;
        }
        if (Integer.parseInt(balanceAmt) > 0) {
            alertMsg("잔액 0원만 카드삭제 가능합니다.");
            return;
        }
        if (cardRoute.equals("MDO")) {
            alertMsg("Maeil Do 카드는 설정되지 않습니다.");
            return;
        }

        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }

        // set LoadingDialog
        mLoadingAnimationDialog.show();

        String url = "https://app.membership.example/card.do";
        RequestQueue requestQueue = VolleySingleton.getInstance(CardActivity.this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("PACKET_ID", "2170");
                param.put("CUST_ID", custId);
                param.put("CARD_ID", encyCardId);
                return param;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Requests page 1 of the card list with packet 2030. A missing unified member number is sent
     * as an empty string.
     */
    public void cardListAction() {

        myUnfyMmbNo = Preferences.getUnfyMmbNo(mContext);
        if (myUnfyMmbNo == null || myUnfyMmbNo.length() <= 0) {
            myUnfyMmbNo = "";
        }

        mLoadingAnimationDialog
                .show();
        String url = "https://app.membership.example/card.do";
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("PACKET_ID", "2030");
                param.put("CUST_ID", custId);
                param.put("UNFY_MMB_NO", myUnfyMmbNo);
                param.put("PAGE_NO", "1");

                return param;
            }
        };
        // The 30-second timeout with default retries and backoff applies only to the list request;
        // the other requests keep Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Hands out a new listener per request, and all of them parse the same response format:
     * PACKET_ID, resultCode and resultMessage, dispatched on the packet id. A missing key throws
     * JSONException, which is only printed, so nothing else happens for that response. S and F are
     * handled per packet. E with a non-empty message is shown for any packet whose branch did not
     * return first.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the loading dialog closes whatever the response
                // contains.
                mLoadingAnimationDialog.dismissDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    packIdStr = object.getString("PACKET_ID");
                    rtnCdStr = object.getString("resultCode");
                    rtnMsgStr = object.getString("resultMessage");

                    if (packIdStr.equals("2030")) {
                        // Card List
                        if ("S".equals(rtnCdStr)) {
                            // The list is rebuilt from scratch on each success. The loop's locals
                            // shadow the fields of the same names, so those fields keep the
                            // selected card's values until getCardData runs.
                            mainArrayList = new ArrayList<DataRecord>();
                            custId = object.getString("CUST_ID");

                            curPage = object.getString("curPage");
                            maxPage = object.getString("maxPage");

                            jarray = object.getJSONArray("List");
                            if (jarray.length() <= 0) {
                                // No more cards
                                haveNotCard();
                            } else {
                                // totCnt counts only server cards; the placeholder added after the
                                // loop is not included.
                                totCnt = jarray.length();
                                for (int j = 0; j < totCnt; j++) {
                                    JSONObject jsonObject = jarray
                                            .getJSONObject(j);
                                    String cardrouteName = jsonObject
                                            .optString("cardRoute");
                                    String cardId = jsonObject
                                            .optString("cardId");
                                    String cardstatName = jsonObject
                                            .optString("cardStat");
                                    String balanceAmt = jsonObject
                                            .optString("balanceAmt");
                                    String repCardYn = jsonObject
                                            .optString("repCardYn");
                                    String imageUrl = jsonObject.optString("imageUrl");
                                    String cardDiv = jsonObject.optString("cardDiv");
                                    String cardDivNm = jsonObject
                                            .optString("cardDivNm");
                                    String refundStat = jsonObject
                                            .optString("refundStat");
                                    String autoYn = jsonObject.optString("autoYn");
                                    String autoTermDiv = jsonObject.optString("autoTermDiv");
                                    String autoCrgAmt = jsonObject.optString("autoCrgAmt");
                                    String autoMinAmt = jsonObject.optString("autoMinAmt");
                                    String autoRepleatDt = jsonObject.optString("autoRepleatDt");
                                    String autoRepleatDt2 = jsonObject.optString("autoRepleatDt2");

                                    String cardType = jsonObject.optString("cardType");
                                    String preFixType = jsonObject.optString("preFixType");

                                    String billKey = jsonObject.optString("lgdBillkey");
                                    String refundReqStr = jsonObject.optString("refundReqDt");


                                    String fullImageUrl = null;
                                    // MDO card images come from a separate image server and all
                                    // others from the app server; both are prefixed to the
                                    // relative imageUrl.
                                    if (cardrouteName.equals("MDO")) {
                                        fullImageUrl = "https://www.pointapp.example/imageserver" + imageUrl;
                                    } else {
                                        fullImageUrl = "https://app.membership.example" + imageUrl;
                                    }
                                    DataRecord dataRecord = new DataRecord();

                                    try {
                                        // Card ids arrive encrypted and are stored decrypted. If
                                        // decryption or a setter throws, the partly filled record
                                        // is still added, so page positions match the server
                                        // order.
                                        String tempCardId = AES.decrypt(cardId);

                                        // find to select the card id in Addcard
                                        if(addCardNumber != null && tempCardId.equalsIgnoreCase(addCardNumber)){
                                            selectCard = j;
                                        }

                                        dataRecord.setCardRoute(cardrouteName);
                                        dataRecord.setCardId(tempCardId);
                                        dataRecord.setBillKey(billKey);
                                        dataRecord.setCardStat(cardstatName);
                                        dataRecord.setBalanceAmt(balanceAmt);
                                        dataRecord.setRepCardYn(repCardYn);
                                        dataRecord.setCardImg(fullImageUrl);
                                        dataRecord.setCardDiv(cardDiv);
                                        dataRecord.setCardDivNm(cardDivNm);
                                        dataRecord.setRefundStat(refundStat);
                                        dataRecord.setCardPage(0);
                                        dataRecord.setAutoYn(autoYn);
                                        dataRecord.setAutoTermDiv(autoTermDiv);
                                        dataRecord.setAutoCrgAmt(autoCrgAmt);
                                        dataRecord.setAutoMinAmt(autoMinAmt);
                                        dataRecord.setAutoRepleatDt(autoRepleatDt);
                                        dataRecord.setAutoRepleatDt2(autoRepleatDt2);
                                        dataRecord.setCardType(cardType);
                                        dataRecord.setPreFixType(preFixType);
                                        dataRecord.setRefundReqDt(refundReqStr);
                                        // The representative card's id is written to preferences
                                        // on every load.
                                        if ("Y".equals(repCardYn)) {
                                            Preferences.putCardId(mContext, tempCardId);
                                        }
                                    } catch (Exception e) {

                                    }
                                    mainArrayList.add(dataRecord);
                                }

                                // The trailing placeholder has route NEW, empty fields and a
                                // drawable name instead of a URL; getCardData disables nearly
                                // every action on its page. preFixType and billKey are never set
                                // on it.
                                DataRecord dataRecord = new DataRecord();

                                try {
                                    String cardrouteName = "NEW";
                                    String cardstatName = "";
                                    String balanceAmt = "";
                                    String repCardYn = "";
                                    String imageUrl = "card_img_new";
                                    String cardDiv = "";
                                    String cardDivNm = "";
                                    String refundStat = "";
                                    String autoYn = "";
                                    String autoTermDiv = "";
                                    String autoCrgAmt = "";
                                    String autoMinAmt = "";
                                    String autoRepleatDt = "";
                                    String autoRepleatDt2 = "";
                                    String cardType = "";
                                    String refundReqStr = "";

                                    dataRecord.setCardRoute(cardrouteName);
                                    dataRecord.setCardId("");
                                    dataRecord.setCardStat(cardstatName);
                                    dataRecord.setBalanceAmt(balanceAmt);
                                    dataRecord.setRepCardYn(repCardYn);
                                    dataRecord.setCardImg(imageUrl);
                                    dataRecord.setCardDiv(cardDiv);
                                    dataRecord.setCardDivNm(cardDivNm);
                                    dataRecord.setRefundStat(refundStat);
                                    dataRecord.setAutoYn(autoYn);
                                    dataRecord.setAutoTermDiv(autoTermDiv);
                                    dataRecord.setAutoCrgAmt(autoCrgAmt);
                                    dataRecord.setAutoMinAmt(autoMinAmt);
                                    dataRecord.setAutoRepleatDt(autoRepleatDt);
                                    dataRecord.setAutoRepleatDt2(autoRepleatDt2);
                                    dataRecord.setCardType(cardType);
                                    dataRecord.setRefundReqDt(refundReqStr);
                                } catch (Exception e) {

                                }
                                mainArrayList.add(dataRecord);
                                // The pager is rebuilt first, then getCardData fills the panel for
                                // selectCard directly, so the panel is correct whether or not the
                                // page-change listener fires. addCardNumber is cleared so later
                                // reloads keep the user's page.
                                setupViewPager();
                                getCardData(selectCard);
                                addCardNumber = null;
                            }

                        } else if ("F".equals(rtnCdStr)) {
                            // no data

                            haveNotCard();
                            return;
                        }

                    } else if (packIdStr.equals("2090")) {
                        // 대표카드 설정
                        if("S".equals(rtnCdStr)) {
                            // Success reloads so the representative marker follows the server.
                            alertMsg(rtnMsgStr);
                            cardListAction();
                            return;
                        }else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    } else if (packIdStr.equals("2170")) {
                        // 카드 삭제
                        if ("S".equals(rtnCdStr)) {
                            //Reset selected card position

                            selectCard = 0;

                            alertMsg(rtnMsgStr);
                            cardListAction();
                            return;
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    } else if (packIdStr.equals("2010")) {
                        // 카드 분실신고
                        if ("S".equals(rtnCdStr)) {
                            // Success reloads so the card's new status is shown.
                            alertMsg(rtnMsgStr);
                            cardListAction();
                            return;
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    } else if (packIdStr.equals("2020")) {
                        // 2020 follows the same pattern as the other status changes: S alerts and
                        // reloads, F only alerts.
                        if ("S".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            cardListAction();
                            return;
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }else if (packIdStr.equals("2230")) {
                        // 즉시 충전
                        cardOnceCharge.setEnabled(true);
                        if ("S".equals(rtnCdStr)) {
                            String refillBalance = object.getString("BALANCE_AMT");
                            if (refillBalance == null) {
                                alertMsg(rtnMsgStr);
                            } else {
                                // The S message appends the balance after charging; its OK button
                                // opens history.
                                alertMsgForChargeResult(rtnMsgStr
                                        + "\n\n충전 후 잔액 : "
                                        + StringUtil.commaWonString(refillBalance));
                            }
                            cardListAction();
                            return;
                        }else if ("C".equals(rtnCdStr)) {
                            // 중복충전여부 확인

                            String appDt = object.getString("APPR_DT");
                            String appTime = object.getString("APPR_TM");
                            String refillBalance = object.getString("BALANCE_AMT");

                            String strYear = appDt.substring(0, 4);
                            String strMonth = appDt.substring(4, 6);
                            String strDay = appDt.substring(6, 8);

                            String strHour = appTime.substring(0, 2);
                            String strMinute = appTime.substring(2, 4);
                            String strSecond = appTime.substring(4, 6);

                            String sendDate = strYear + "년 " + strMonth + "월 "
                                    + strDay + "일 " + strHour + ":" + strMinute
                                    + ":" + strSecond + "초";

                            onceChargeForced(sendDate,StringUtil.commaWonString(refillBalance));

                        }

                        else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }else if (packIdStr.equals("2071")) {
                        // 환불 체크
                        if ("S".equals(rtnCdStr)) {
                            // S opens the refund agreement, which leads to the refund page.
                            alertRefund();
                            return;
                        } else if ("F".equals(rtnCdStr)) {
                            // F shows a fixed message about the share of the amount that must be
                            // used, not the server's message.
                            alertMsg("사용금액60%이상 시 환불 가능합니다.");
                            return;
                        }
                    }
                    // Reached by any packet whose branch did not return, including an unknown
                    // packet id.
                    if ("E".equals(rtnCdStr) && rtnMsgStr != null && rtnMsgStr.length() > 0) {
                        alertMsg(rtnMsgStr);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }// end of try - catch

            }
        };

    }

    /**
     * Closes the loading dialog and leaves reporting of the Volley error to UtilNetwork; no card
     * state changes.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(
                        getApplicationContext(), error);
            }
        };

    }

    @Override
    public void addCardResult(String cardId) {
        // For example, 1234-5678 becomes 12345678, which the next list load compares with
        // decrypted ids.
        addCardNumber = cardId.replace("-","");
    }

    /**
     * Asks before charging autoCrgAmt once now. Yes disables the button until a 2230 response
     * re-enables it, and posts packet 2230 with today's date, installment code 00, and the
     * encrypted card id, customer name and phone number (hyphens removed). The message view is
     * restyled after show because it exists only once the dialog is displayed.
     */
    public void clickOnceCharge(View view){

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        String title = "지금 즉시 충전 하시겠어요?";
        String msg = "\n현재잔액 : " + cardPriceText.getText().toString();
        msg += "\n\n" + StringUtil.commaWonString(autoCrgAmt) + "을 자동 충전합니다 \n (자동충전 설정 > 금액변경가능)";

        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton("예",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                cardOnceCharge.setEnabled(false);

                mLoadingAnimationDialog.show();
                final String crgDt = DateUtil.getToDay();

                String url = "https://app.membership.example/card.do";
                RequestQueue requestQueue = VolleySingleton.getInstance(CardActivity.this).getRequestQueue();
                StringRequest request = new StringRequest(Request.Method.POST, url,
                        requestSuccessListener(), errorListener()) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Encryption happens when Volley builds the body, and cardId is read at
                        // that moment.
                        try {
                            encyCardId = AES.encrypt(cardId);
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("PACKET_ID", "2230");
                            param.put("CUST_ID", custId);
                            param.put("CRG_DT", crgDt);                                               //충전날짜
                            param.put("CRG_AMT", autoCrgAmt);                                       //충전금액
                            param.put("ALLOT_LMT", "00");                           //할부
                            param.put("CARD_ID", encyCardId);                       //카드번호
                            param.put("CUST_NM", AES.encrypt(Preferences.getCustNm(mContext)));                  //결제자명
                            param.put("MOBILE", AES.encrypt(Preferences.getPhone(mContext).replace("-", "")));                //결제자 폰번호
                            return param;
                        } catch (Exception e) {
                        }
                        return null;
                    }
                };
                requestQueue.add(request);

            }
        });
        alertBuilder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = alertBuilder.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setTextSize(15);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Second attempt after the duplicate-charge warning: the same 2230 request plus FORCE_CRG_YN
     * Y. msgQ is the formatted time of the earlier charge and refillBalance the formatted balance.
     * Declining reloads the list instead.
     */
    public void onceChargeForced(String msgQ, String refillBalance){

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        String title = msgQ + "에\n충전한 이력이 존재합니다.";
        title += "\n\n현재잔액 : " + refillBalance;
        title += "\n\n" + StringUtil.commaWonString(autoCrgAmt) + "을 자동 충전합니다 \n (자동충전 설정 > 금액변경가능)";

        alertBuilder.setMessage(title);
        alertBuilder.setPositiveButton("예",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                cardOnceCharge.setEnabled(false);

                mLoadingAnimationDialog.show();
                final String crgDt = DateUtil.getToDay();

                String url = "https://app.membership.example/card.do";
                RequestQueue requestQueue = VolleySingleton.getInstance(CardActivity.this).getRequestQueue();
                StringRequest request = new StringRequest(Request.Method.POST, url,
                        requestSuccessListener(), errorListener()) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        try {
                            encyCardId = AES.encrypt(cardId);
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("PACKET_ID", "2230");
                            param.put("CUST_ID", custId);
                            param.put("CRG_DT", crgDt);                                               //충전날짜
                            param.put("CRG_AMT", autoCrgAmt);                                       //충전금액
                            param.put("ALLOT_LMT", "00");                           //할부
                            param.put("CARD_ID", encyCardId);                        //카드번호
                            param.put("CUST_NM", AES.encrypt(Preferences.getCustNm(mContext)));                   //결제자명
                            param.put("MOBILE", AES.encrypt(Preferences.getPhone(mContext).replace("-", "")));            //결제자 폰번호
                            param.put("FORCE_CRG_YN", "Y");                   //강제 충전 여부
                            return param;
                        } catch (Exception e) {
                        }
                        return null;
                    }
                };
                requestQueue.add(request);

            }
        });
        alertBuilder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Add Refresh list
                cardListAction();

            }
        });

        AlertDialog alert = alertBuilder.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setTextSize(15);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);

    }

}
