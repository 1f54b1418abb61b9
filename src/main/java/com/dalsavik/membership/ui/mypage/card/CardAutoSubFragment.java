/*
 * Lets the user set, change or cancel automatic charging for one card: up to two charge days from
 * six day buttons and an amount from preset buttons or a custom input dialog. When the arguments
 * say auto charge is on ("Y"), the stored days and amount are replayed into the same selection
 * methods and the change, change card and cancel buttons are shown. Otherwise only the set button
 * is shown. New registration and card change open WebViewActivity for PG_CONTACT, whose return
 * dismisses the parent CardAutoDialogFragment. Change and cancel POST packets 2140 and 2141
 * through Volley, and one success listener branches on the PACKET_ID echoed back.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.popup.InputDialogFragment;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAutoSubFragment extends Fragment {

    /**
     * Request code given to InputDialogFragment as target request code, so its custom amount comes
     * back through onActivityResult.
     */
    public static final int DATEPICKER_FRAGMENT_ONE = 1;
    /**
     * Request code for the WebViewActivity started by cardCharge; any result with it closes the
     * parent dialog.
     */
    private static final int PG_CONTACT = 500;

    private Context mContext;
    private String cardId =null;
    /**
     * AES form of cardId, recomputed before every request; if encryption throws, it keeps its
     * previous value (null the first time).
     */
    private String encyCardId =null;
    private String custId =null;
    /**
     * Fields of the last server reply, written by requestSuccessListener before it branches on
     * them.
     */
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Day of the most recently clicked day button; it keeps that value even when the click
     * deselects the button, so the real day count is checked again in cardChargeAction and
     * autoCardSetting.
     */
    private String chargeDay = null;
    /**
     * Charge amount in won as a digit string; null until a preset or custom amount is chosen, or
     * when the stored amount is "0".
     */
    private String chargePrice = null;
    /**
     * Filled by checkAllAutoDay from the selected buttons just before a request or web page
     * launch; setAutoDay2 stays empty when only one day is chosen.
     */
    private String setAutoDay1 = null;
    private String setAutoDay2 = null;
    private String autoYn = null;           //자동충전 여부
    private String autoTermDiv = null;
    private String autoCrgAmt = null;
    private String autoMinAmt = null;
    private String autoRepleatDt = null;       //충전 1
    private String autoRepleatDt2 = null;
    /**
     * "Y" or "N", taken from Preferences.getFingerPushAlive right before each request and sent as
     * PUSH_NOR_RCV_YN.
     */
    private String pushText = null;
    /**
     * Billing key from the arguments, sent only in the change request (packet 2140).
     */
    private String billKey = null;

    /**
     * Number of day buttons currently selected, kept between 0 and 2 by dayPlusCheck and
     * dayMinusCheck.
     */
    private int dayCheckCount = 0;

    TableLayout dayTable;
    Button day1, day5, day10, day15, day20, day25;
    TableLayout chargeTable;
    Button charge10000, charge30000, charge50000, charge100000, chargeEtc;
    TextView priceText;
    LinearLayout changeSetLayout;
    Button chargeSetButton, changeButton, changeCardButton, cancelButton;
    /**
     * Mirror each day button's selected state; chargeDay flips one of them only when the count
     * check allows it.
     */
    private boolean day1Chk = false;
    private boolean day5Chk = false;
    private boolean day10Chk = false;
    private boolean day15Chk = false;
    private boolean day20Chk = false;
    private boolean day25Chk = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context and loading dialog are set here, so onViewCreated and every listener rely on
        // onCreateView having run first.
        this.mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        return inflater.inflate(R.layout.fragment_card_auto_sub, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Customer id comes from stored preferences and is sent with both change and cancel
        // requests.
        custId = Preferences.getCustId(mContext);

        Bundle bundle = getArguments();
        // Arguments are required here; a null bundle would throw. cardId falls back to the stored
        // card id.
        cardId = bundle.getString("cardId", Preferences.getCardId(mContext));

        autoYn = bundle.getString("autoYn", "N");
        autoTermDiv = bundle.getString("autoTermDiv", "0");
        autoCrgAmt = bundle.getString("autoCrgAmt", "0");
        autoMinAmt = bundle.getString("autoMinAmt", "0");
        autoRepleatDt = bundle.getString("autoRepleatDt", "");
        autoRepleatDt2 = bundle.getString("autoRepleatDt2", "");
        billKey = bundle.getString("billKey", "");


        dayTable = view.findViewById(R.id.day_table);
        day1 = view.findViewById(R.id.day_1); day1.setOnClickListener(mOnClickListener);
        day5 = view.findViewById(R.id.day_5); day5.setOnClickListener(mOnClickListener);
        day10 = view.findViewById(R.id.day_10); day10.setOnClickListener(mOnClickListener);
        day15 = view.findViewById(R.id.day_15); day15.setOnClickListener(mOnClickListener);
        day20 = view.findViewById(R.id.day_20); day20.setOnClickListener(mOnClickListener);
        day25 = view.findViewById(R.id.day_25); day25.setOnClickListener(mOnClickListener);

        chargeTable = view.findViewById(R.id.charge_table);
        charge10000 = view.findViewById(R.id.charge_10000); charge10000.setOnClickListener(mOnClickListener);
        charge30000 = view.findViewById(R.id.charge_30000); charge30000.setOnClickListener(mOnClickListener);
        charge50000 = view.findViewById(R.id.charge_50000); charge50000.setOnClickListener(mOnClickListener);
        charge100000 = view.findViewById(R.id.charge_100000); charge100000.setOnClickListener(mOnClickListener);
        chargeEtc = view.findViewById(R.id.charge_etc); chargeEtc.setOnClickListener(mOnClickListener);
        priceText = view.findViewById(R.id.price_text);

        changeSetLayout = view.findViewById(R.id.set_change_layout);
        chargeSetButton = view.findViewById(R.id.charge_set_button); chargeSetButton.setOnClickListener(mOnClickListener);
        changeButton = view.findViewById(R.id.change_button); changeButton.setOnClickListener(mOnClickListener);
        changeCardButton = view.findViewById(R.id.change_card_button); changeCardButton.setOnClickListener(mOnClickListener);
        cancelButton = view.findViewById(R.id.cancel_button); cancelButton.setOnClickListener(mOnClickListener);

        // Existing setting: the stored state is replayed through the same methods a user click
        // would use, so the buttons, dayCheckCount and chargePrice match what the server holds.
        if(autoYn.equals("Y")){
            // Each stored day toggles its button through chargeDay; a value that is not 1, 5, 10,
            // 15, 20 or 25 selects nothing. Non-numeric text is skipped. If both stored days are
            // equal, the second call toggles the button back off.
            if(autoRepleatDt != null && autoRepleatDt.length() > 0) {
                try {
                    int day = Integer.parseInt(autoRepleatDt);
                    chargeDay(day);
                } catch (NumberFormatException e) {}
            }
            if(autoRepleatDt2 != null && autoRepleatDt2.length() > 0) {
                try {
                    int day = Integer.parseInt(autoRepleatDt2);
                    chargeDay(day);
                } catch (NumberFormatException e) {}
            }

            // An empty stored amount is treated as "0", which shows a zero amount and selects no
            // price button.
            if(autoCrgAmt == null || autoCrgAmt.length() <= 0) {
                autoCrgAmt = "0";
            }
            // Shown first for any amount, so a custom amount such as "250000" still appears
            // formatted even though no preset matches it.
            priceText.setText(StringUtil.commaWonString(autoCrgAmt));

            // Index 1 is not used; 0, 2, 3, 4 and 5 match the buttons in mOnClickListener. isSelect
            // is false so a custom amount only marks the "etc" button and does not open the input
            // dialog. "0" selects no button.
            if("10000".equals(autoCrgAmt)){
                chargePrice(0, false);
            }else if("30000".equals(autoCrgAmt)){
                chargePrice(2, false);
            }else if("50000".equals(autoCrgAmt)){
                chargePrice(3, false);
            }else if("100000".equals(autoCrgAmt)){
                chargePrice(4, false);
            }else if("0".equals(autoCrgAmt)){
            }else{
                chargePrice(5, false);
                // chargePrice(5, false) does not set chargePrice for the custom case, so the
                // stored amount is copied in here.
                chargePrice = autoCrgAmt;
            }

            // Swaps the single set button for the change layout; the three buttons are enabled
            // without the day and amount check that setStateChargeSetButton applies.
            chargeSetButton.setVisibility(View.GONE);
            changeSetLayout.setVisibility(View.VISIBLE);
            changeButton.setEnabled(true);
            cancelButton.setEnabled(true);
            changeCardButton.setEnabled(true);

        }else{
            // New setting: set button starts disabled because chargeDay and chargePrice are still
            // null.
            setStateChargeSetButton();
        }
    }

    private void alertMsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("확인", null);

        builder.show();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Day buttons toggle one day each; price buttons pass button indexes, not amounts,
            // with isSelect true so the "etc" button opens the amount dialog.
            if(v.getId() == R.id.day_1) chargeDay(1);
            else if(v.getId() == R.id.day_5) chargeDay(5);
            else if(v.getId() == R.id.day_10) chargeDay(10);
            else if(v.getId() == R.id.day_15) chargeDay(15);
            else if(v.getId() == R.id.day_20) chargeDay(20);
            else if(v.getId() == R.id.day_25) chargeDay(25);

            else if(v.getId() == R.id.charge_10000) chargePrice(0, true);
            else if(v.getId() == R.id.charge_30000) chargePrice(2, true);
            else if(v.getId() == R.id.charge_50000) chargePrice(3, true);
            else if(v.getId() == R.id.charge_100000) chargePrice(4, true);
            else if(v.getId() == R.id.charge_etc) chargePrice(5, true);

            else if(v.getId() == R.id.change_button) {
                // Change goes through validation and a confirmation dialog before packet 2140 is
                // sent.
                autoCardSetting();  //저장
            } else if(v.getId() == R.id.change_card_button) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setMessage("기존의 결제 카드 정보를 삭제하고\n새로운 결제 카드로 등록하시겠습니까?")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Changing the card uses the same web registration flow as a
                                // first-time setup.
                                cardChargeAction();
                            }
                        })
                        .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            } else if(v.getId() == R.id.charge_set_button) {
                // First-time registration: validation, then the web payment page.
                cardChargeAction();
            } else if(v.getId() == R.id.cancel_button) {
                // Cancel asks for confirmation; the positive button calls autoCardCancel.
                popAlertMsg("자동 충전 해지 안내", "Membership Card 자동 충전을 해지하시겠습니까?", "자동 충전 해지");     //자동충전해지
            }

        }
    };

    /**
     * Toggles one day button. Selecting is refused with an alert once two days are already chosen;
     * for example with 1 and 10 selected, clicking 20 leaves it unselected and dayCheckCount at 2.
     * Unknown day values only refresh the set button.
     */
    public void chargeDay(int day) {
        if(day == 1) {
            // chargeDay is written before the toggle check, so it holds this day even if the
            // selection is refused or undone.
            chargeDay = "1";
            if(!day1Chk) {
                if(dayPlusCheck(chargeDay)) {
                    day1Chk = true;
                }
            }else{
                if(dayMinusCheck()) {
                    day1Chk = false;
                }
            }
            day1.setSelected(day1Chk);
        }else if(day == 5) {
            chargeDay = "5";
            if(!day5Chk) {
                if(dayPlusCheck(chargeDay)) {
                    day5Chk = true;
                }
            }else{
                if(dayMinusCheck()) {
                    day5Chk = false;
                }
            }
            day5.setSelected(day5Chk);
        }else if(day == 10) {
            chargeDay = "10";
            if(!day10Chk) {
                if(dayPlusCheck(chargeDay)) {
                    day10Chk = true;
                }
            }else{
                if(dayMinusCheck()) {
                    day10Chk = false;
                }
            }
            day10.setSelected(day10Chk);
        }else if(day == 15) {
            chargeDay = "15";
            if(!day15Chk) {
                if(dayPlusCheck(chargeDay)) {
                    day15Chk = true;
                }
            }else{
                if(dayMinusCheck()) {
                    day15Chk = false;
                }
            }
            day15.setSelected(day15Chk);
        }else if(day == 20) {
            chargeDay = "20";
            if(!day20Chk) {
                if(dayPlusCheck(chargeDay)) {
                    day20Chk = true;
                }
            }else{
                if(dayMinusCheck()) {
                    day20Chk = false;
                }
            }
            day20.setSelected(day20Chk);
        }else if(day == 25) {
            chargeDay = "25";
            if(!day25Chk) {
                if(dayPlusCheck(chargeDay)) {
                    day25Chk = true;
                }
            }else{
                if(dayMinusCheck()) {
                    day25Chk = false;
                }
            }
            day25.setSelected(day25Chk);
        }

        // Runs after every click, including refused ones, so the set button tracks chargeDay and
        // chargePrice.
        setStateChargeSetButton();
    }

    /**
     * Gatekeeper for adding a day: increments dayCheckCount only while it is below 2 and shows an
     * alert otherwise. The day argument is not read.
     */
    public boolean dayPlusCheck( String day)
    {
        if(this.dayCheckCount >= 2){
            alertMsg("자동 충전일은 2개까지만 선택이 가능합니다.");
            return false;
        }
        this.dayCheckCount++;
        return true;
    }
    /**
     * Decrements dayCheckCount for a deselect; at 0 it returns false and the button stays
     * selected.
     */
    public boolean dayMinusCheck()
    {
        if(this.dayCheckCount <= 0)
            return false;

        else {
            this.dayCheckCount--;
            return true;
        }
    }

    /**
     * charge is a button index, not an amount. Index 5 is a custom amount: with isSelect true it
     * opens InputDialogFragment, whose result comes back through onActivityResult with
     * DATEPICKER_FRAGMENT_ONE. Index 5 does not set chargePrice here.
     */
    public void chargePrice(int charge, boolean isSelect) {
        if(charge == 0) {
            chargePrice = "10000";
            priceText.setText("10,000원");
            selectPriceButton(charge10000);
        }else if(charge == 2) {
            chargePrice = "30000";
            priceText.setText("30,000원");
            selectPriceButton(charge30000);
        }else if(charge == 3) {
            chargePrice = "50000";
            priceText.setText("50,000원");
            selectPriceButton(charge50000);
        }else if(charge == 4) {
            chargePrice = "100000";
            priceText.setText("100,000원");
            selectPriceButton(charge100000);
        }else if(charge == 5) {
            selectPriceButton(chargeEtc);
            if(isSelect) {
                InputDialogFragment dialogFragment = new InputDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "충전 금액 선택");
                bundle.putString("msg", "1만원부터 45만원까지 만원 단위로 충전 가능합니다.");
                bundle.putString("button", "적용하기");
                dialogFragment.setArguments(bundle);
                dialogFragment.setTargetFragment(CardAutoSubFragment.this, DATEPICKER_FRAGMENT_ONE);
                dialogFragment.show(getFragmentManager().beginTransaction(), "MyProgressDialog");
            }
        }
    }

    /**
     * Price buttons act as a single choice: every button in chargeTable is cleared before the
     * chosen one is marked.
     */
    private void selectPriceButton(Button button) {
        // Assumes each child of chargeTable is a TableRow and each row child is a Button; any
        // other view type would throw ClassCastException here.
        for(int i=0; i<chargeTable.getChildCount(); i++) {
            TableRow row = (TableRow) chargeTable.getChildAt(i);
            for(int j=0; j<row.getChildCount(); j++) {
                Button btn = (Button) row.getChildAt(j);
                btn.setSelected(false);
            }
        }
        button.setSelected(true);
        // Refreshes the set button, since chargePrice may have just been set by the caller before
        // this call.
        setStateChargeSetButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DATEPICKER_FRAGMENT_ONE: {
                if (Activity.RESULT_OK == resultCode) {
                    // The dialog must return extras on RESULT_OK; a missing "price" becomes "0",
                    // which counts as a chosen amount in later checks.
                    Bundle extra = data.getExtras();
                    chargePrice = extra.getString("price", "0");
                    priceText.setText(StringUtil.commaWonString(chargePrice));
                    setStateChargeSetButton();
                }
                break;
            }
            case PG_CONTACT: {
                // 카드 자동 충전 설정
                ((CardAutoDialogFragment)getParentFragment()).pageDismiss();
                break;
            }
        }
    }

    /**
     * Enabled only when both a day has been clicked and an amount is set; either null or empty
     * disables it.
     */
    private void setStateChargeSetButton() {
        if(chargeDay == null || chargeDay.length() <= 0) {
            chargeSetButton.setEnabled(false);
        } else if(chargePrice == null || chargePrice.length() <= 0) {
            chargeSetButton.setEnabled(false);
        } else {
            chargeSetButton.setEnabled(true);
        }
    }

    /**
     * Validation before the web registration page; the same checks are repeated in
     * autoCardSetting.
     */
    public void cardChargeAction(){
        // Must run before cardCharge, which reads setAutoDay1 and setAutoDay2 filled here.
        checkAllAutoDay();
        // Uses the toggle counter rather than the count found by checkAllAutoDay; both follow the
        // same button selections.
        if(dayCheckCount == 0) {
            alertMsg("자동 충전일을 선택해 주세요.");
        }else if(chargePrice == null || chargePrice.length() <= 0) {
            alertMsg("자동 충전 금액을 선택해 주세요.");
        } else {
            cardCharge();
        }
    }

    /**
     * Builds the Intent for WebViewActivity with the encrypted card id, amount and days, and waits
     * for PG_CONTACT in onActivityResult.
     */
    public void cardCharge() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }

        // Defaults keep the extras non-null: amount "0", second day "".
        if(chargePrice == null || chargePrice.length() <= 0) {
            chargePrice = "0";
        }
        if(setAutoDay2 == null || setAutoDay2.length() <= 0) {
            setAutoDay2 = "";
        }

        String url = PbsConst.PBS_AUTO_BILL_URL;      //자동충전변경 (등록,수정)

        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("webGb", 6);
        intent.putExtra("cardId", encyCardId);

        intent.putExtra("chargePrice", chargePrice);
        intent.putExtra("autoChargeGubun", "2");
        intent.putExtra("defaultChargePrice", "");
        intent.putExtra("setAutoDay1", setAutoDay1);
        intent.putExtra("setAutoDay2", setAutoDay2);

        // Result is delivered to this fragment's onActivityResult with PG_CONTACT, which closes
        // the parent dialog.
        startActivityForResult(intent, PG_CONTACT);
    }

    /**
     * Confirmation dialog used only for cancellation; the negative button just closes it.
     */
    private void popAlertMsg(String title, String msg, String button){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        autoCardCancel();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    //해지 시도
    public void autoCardCancel() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        pushText = "N";
        if( Preferences.getFingerPushAlive(mContext) )
            pushText = "Y";

        mLoadingAnimationDialog.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app.membership-service.example/card.do",
                requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("PACKET_ID", "2141");
                parameters.put("PUSH_NOR_RCV_YN", pushText);
                parameters.put("CUST_ID", custId);
                parameters.put("CARD_ID", encyCardId);
                parameters.put("TERM_DIV", "2");
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Same day and amount checks as cardChargeAction, then a confirmation dialog instead of the
     * web page.
     */
    public void autoCardSetting() {
        checkAllAutoDay();
        if(dayCheckCount == 0) {
            alertMsg("자동 충전일을 선택해 주세요.");
        }else if(chargePrice == null || chargePrice.length() <= 0) {
            alertMsg("자동 충전 금액을 선택해 주세요.");
        } else {
            popAlertChangeMsg();
        }
    }

    /**
     * Only "예" proceeds to changeCardSetting; the negative button does nothing.
     */
    private void popAlertChangeMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage("자동충전 설정정보를 변경하시겠습니까?")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeCardSetting();
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    //자동세팅 변경
    private void changeCardSetting() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        pushText = "N";
        if( Preferences.getFingerPushAlive(mContext) )
            pushText = "Y";

        // With one day chosen, REPEAT_DT2 is sent as an empty string.
        if(setAutoDay2 == null || setAutoDay2.length() <= 0) {
            setAutoDay2 = "";
        }


        mLoadingAnimationDialog.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app.membership-service.example/card.do",
                requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("PACKET_ID", "2140");
                parameters.put("CUST_ID", custId);
                parameters.put("PUSH_NOR_RCV_YN", pushText);
                parameters.put("CARD_ID", encyCardId);
                parameters.put("CRG_AMT", chargePrice);
                parameters.put("TERM_DIV", "2");
                parameters.put("MIN_AMT", "");
                parameters.put("REPEAT_DT", setAutoDay1);        //날짜
                parameters.put("REPEAT_DT2", setAutoDay2);
                parameters.put("LGD_BILL_KEY", billKey);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    // 선택된 충전일을 최대 2개까지 setAutoDay1, setAutoDay2에 저장
    private void checkAllAutoDay() {
        // Only setAutoDay2 is cleared; setAutoDay1 keeps its old value when no button is selected,
        // a case the callers reject through dayCheckCount.
        setAutoDay2 = null;
        int dayCount = 0;
        Button[] buttons = {day1, day5, day10, day15, day20, day25};
        for(Button button : buttons) {
            if(checkAutoDay(button, dayCount)) {
                dayCount++;
            }
            // Stops after two selected buttons, matching the two-day limit.
            if(dayCount > 1) {
                break;
            }
        }

    }

    /**
     * Stores a selected button's day into the first or second slot chosen by dayCount and reports
     * whether it counted.
     */
    private Boolean checkAutoDay(Button btn, int dayCount) {
        if(btn.isSelected()) {
            // The day value is the button's label with the character "일" removed, so labels must
            // contain only the number plus that character.
            String day = btn.getText().toString().replace("일", "");
            if(dayCount == 0) {
                setAutoDay1 = day;
            } else {
                setAutoDay2 = day;
            }
            return true;
        }
        return false;
    }


    /**
     * One listener serves both requests; it closes the loading dialog first, then branches on the
     * echoed PACKET_ID and resultCode.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();
                try {
                    JSONObject result = new JSONObject(response);

                    // getString throws JSONException for a missing key, which skips every branch
                    // and shows nothing to the user.
                    packIdStr = result.getString("PACKET_ID");
                    rtnCdStr = result.getString("resultCode");   //'S','F','E'
                    rtnMsgStr = result.getString("resultMessage");

                    // Cancel success shows the server message and closes the parent dialog; "F"
                    // shows the message and keeps it open.
                    if( packIdStr.equals("2141") ){
                        if( "S".equals(rtnCdStr) ){
                            alertMsg(rtnMsgStr);
                            ((CardAutoDialogFragment)getParentFragment()).pageDismiss();   //팝업 창끄기
                            return;
                        }
                        else if( "F".equals(rtnCdStr) ){
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                    else if( packIdStr.equals("2140") ){
                        if( "S".equals(rtnCdStr) ){
                            alertMsg("기준이 변경되었습니다");
                            ((CardAutoDialogFragment)getParentFragment()).pageDismiss();   //팝업 창끄기

                            // Stores the current time against cardId in Preferences after a
                            // successful change.
                            long currentTime = System.currentTimeMillis();
                            Preferences.putAutoTime(mContext, currentTime, cardId);

                            return;
                        }
                        else if( "F".equals(rtnCdStr) ){
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }

                    // Reached for code "E" or for an unexpected packet id; an empty message shows
                    // no alert, and any other code ends silently.
                    if( "E".equals(rtnCdStr) ){
                        if( rtnMsgStr != null && rtnMsgStr.length() > 0 ){
                            alertMsg(rtnMsgStr);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Network or HTTP failure closes the loading dialog and passes the error to
     * UtilNetwork.volleyNetworkCheck for handling.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }



}
