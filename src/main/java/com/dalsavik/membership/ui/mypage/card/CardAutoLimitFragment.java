/*
 * Lets the user choose a threshold balance and an auto-charge amount for a card's automatic
 * top-up. It then either registers the setting through a web payment page, or changes or cancels
 * an existing setting with POST requests. onViewCreated reads the current setting from the
 * arguments and preselects the matching buttons. Every tap goes through one click listener into
 * defaultChargePrice or chargePrice, which store the chosen won amount as a digit string and
 * refresh whether the set button is enabled. Custom amounts come back from InputDialogFragment
 * through onActivityResult, keyed by request code. The change and cancel requests share one
 * success listener that branches on the PACKET_ID echoed in the response.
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

public class CardAutoLimitFragment extends Fragment {

    private Context mContext;
    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Request code for the WebViewActivity launch in cardCharge. Its result dismisses the parent
     * dialog fragment whatever the resultCode.
     */
    private static final int PG_CONTACT = 500;
    private String cardId = null;
    /**
     * Holds the AES-encrypted cardId. It is recomputed just before each outgoing request or web
     * view launch.
     */
    private String encyCardId = null;
    private String custId = null;

    /**
     * Fields parsed from the latest server response. Each response overwrites them, and they are
     * only read inside that same response handler.
     */
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;
    /**
     * Set to "Y" or "N" before a request is queued. It is read later inside getParams, when Volley
     * builds the request body.
     */
    private String pushText;

    private TableLayout dChargeTable;
    private Button dCharge10000;
    private Button dCharge20000;
    private Button dCharge30000;
    private Button dCharge40000;
    private Button dCharge50000;
    private TextView dPriceText;
    /**
     * Threshold balance in won as a plain digit string such as "30000". It stays null until the
     * user or the incoming arguments pick one, which keeps the set button disabled.
     */
    private String defaultChargePrice = null;
    private TableLayout chargeTable;
    private Button charge10000;
    private Button charge30000;
    private Button charge50000;
    private Button charge100000;
    private Button chargeEtc;
    private TextView priceText;
    /**
     * Auto-charge amount in won as a plain digit string. Null means nothing is chosen yet.
     */
    private String chargePrice = null;
    private LinearLayout changeSetLayout;
    private Button chargeSetButton;
    private Button changeButton;
    private String autoYn = null;
    private String autoTermDiv = null;
    private String autoCrgAmt = null;
    private String autoMinAmt = null;
    private String autoRepleatDt = null;
    private String autoRepleatDt2 = null;
    private String billKey = null;
    private Button cancelButton;
    private Button changeCardButton;

    /**
     * Request codes given to InputDialogFragment. ONE returns a custom threshold balance and TWO
     * returns a custom charge amount, each in the "price" extra.
     */
    public static final int DATEPICKER_FRAGMENT_ONE = 1;
    public static final int DATEPICKER_FRAGMENT_TWO = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is kept so the alert dialogs, Preferences and the request queue can use it
        // after the view exists.
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        return inflater.inflate(R.layout.fragment_card_auto_limit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        custId = Preferences.getCustId(mContext);
        Bundle arguments = getArguments();
        // The fragment must be created with an arguments Bundle, because getString is called on it
        // directly. A missing cardId falls back to the card stored in Preferences.
        cardId = arguments.getString("cardId", Preferences.getCardId(mContext));
        autoYn = arguments.getString("autoYn", "N");
        autoTermDiv = arguments.getString("autoTermDiv", "0");
        autoCrgAmt = arguments.getString("autoCrgAmt", "0"); // 자동충전 금액
        autoMinAmt = arguments.getString("autoMinAmt", "0"); // 자동충전 기준 잔액
        autoRepleatDt = arguments.getString("autoRepleatDt", "");
        autoRepleatDt2 = arguments.getString("autoRepleatDt2", "");
        billKey = arguments.getString("billKey", ""); // 빌키

        dChargeTable = view.findViewById(R.id.d_charge_table);
        dCharge10000 = view.findViewById(R.id.d_charge_10000);
        dCharge10000.setOnClickListener(mOnClickListener);
        dCharge20000 = view.findViewById(R.id.d_charge_20000);
        dCharge20000.setOnClickListener(mOnClickListener);
        dCharge30000 = view.findViewById(R.id.d_charge_30000);
        dCharge30000.setOnClickListener(mOnClickListener);
        dCharge40000 = view.findViewById(R.id.d_charge_40000);
        dCharge40000.setOnClickListener(mOnClickListener);
        dCharge50000 = view.findViewById(R.id.d_charge_50000);
        dCharge50000.setOnClickListener(mOnClickListener);
        dPriceText = view.findViewById(R.id.d_price_text);

        chargeTable = view.findViewById(R.id.charge_table);
        charge10000 = view.findViewById(R.id.charge_10000);
        charge10000.setOnClickListener(mOnClickListener);
        charge30000 = view.findViewById(R.id.charge_30000);
        charge30000.setOnClickListener(mOnClickListener);
        charge50000 = view.findViewById(R.id.charge_50000);
        charge50000.setOnClickListener(mOnClickListener);
        charge100000 = view.findViewById(R.id.charge_100000);
        charge100000.setOnClickListener(mOnClickListener);
        chargeEtc = view.findViewById(R.id.charge_etc);
        chargeEtc.setOnClickListener(mOnClickListener);
        priceText = view.findViewById(R.id.price_text);

        changeSetLayout = view.findViewById(R.id.set_change_layout);
        chargeSetButton = view.findViewById(R.id.charge_set_button);
        chargeSetButton.setOnClickListener(mOnClickListener);
        changeButton = view.findViewById(R.id.change_button);
        changeButton.setOnClickListener(mOnClickListener);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(mOnClickListener);
        changeCardButton = view.findViewById(R.id.change_card_button);
        changeCardButton.setOnClickListener(mOnClickListener);

        // When auto-charge is already on, the saved amounts are shown and their buttons
        // preselected. The index passed does not follow button order: for example "40000" maps to
        // index 6 and "50000" to index 3.
        if (autoYn.equals("Y")) {
            if (autoMinAmt == null || autoMinAmt.length() <= 0) autoMinAmt = "0";
            dPriceText.setText(StringUtil.commaWonString(autoMinAmt));
            if ("10000".equals(autoMinAmt)) {
                defaultChargePrice(0);
            } else if ("20000".equals(autoMinAmt)) {
                defaultChargePrice(1);
            } else if ("30000".equals(autoMinAmt)) {
                defaultChargePrice(2);
            } else if ("40000".equals(autoMinAmt)) {
                defaultChargePrice(6);
            } else if ("50000".equals(autoMinAmt)) {
                defaultChargePrice(3);
            } else if (!"0".equals(autoMinAmt)) { // 기타
                defaultChargePrice(5);
                defaultChargePrice = autoMinAmt;
            }
            if (autoCrgAmt == null || autoCrgAmt.length() <= 0) autoCrgAmt = "0";
            priceText.setText(StringUtil.commaWonString(autoCrgAmt));
            // There is no 20000 charge button, so a saved "20000" reaches the custom branch.
            // Passing false there only highlights the other-amount button without opening the
            // input dialog, and the value is then stored on the next line.
            if ("10000".equals(autoCrgAmt)) {
                chargePrice(0, false);
            } else if ("30000".equals(autoCrgAmt)) {
                chargePrice(2, false);
            } else if ("50000".equals(autoCrgAmt)) {
                chargePrice(3, false);
            } else if ("100000".equals(autoCrgAmt)) {
                chargePrice(4, false);
            } else if (!"0".equals(autoCrgAmt)) { // 기타
                chargePrice(5, false);
                chargePrice = autoCrgAmt;
            }

            // Hides the single set button and shows the change, cancel and change-card row used
            // for an active setting.
            chargeSetButton.setVisibility(View.GONE);
            changeSetLayout.setVisibility(View.VISIBLE);
            changeButton.setEnabled(true);
            cancelButton.setEnabled(true);
            changeCardButton.setEnabled(true);
        } else {
            // With auto-charge off, both prices are still null here, so this leaves the set button
            // disabled until both amounts are picked.
            setStateChargeSetButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void alertMsg(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("확인", null).show();
    }

    /**
     * Maps an index code to a preset threshold: 0 is 10000, 1 is 20000, 2 is 30000, 6 is 40000 and
     * 3 is 50000. Each preset stores the digit string, shows a fixed label and highlights its
     * button. Index 5 asks for a custom amount instead, and any other index does nothing.
     */
    public void defaultChargePrice(int i) {
        if (i == 0) {
            defaultChargePrice = "10000";
            dPriceText.setText("10,000원");
            selectChargeButton(dCharge10000);
        } else if (i == 1) {
            defaultChargePrice = "20000";
            dPriceText.setText("20,000원");
            selectChargeButton(dCharge20000);
        } else if (i == 2) {
            defaultChargePrice = "30000";
            dPriceText.setText("30,000원");
            selectChargeButton(dCharge30000);
        } else if (i == 6) {
            defaultChargePrice = "40000";
            dPriceText.setText("40,000원");
            selectChargeButton(dCharge40000);
        } else if (i == 3) {
            defaultChargePrice = "50000";
            dPriceText.setText("50,000원");
            selectChargeButton(dCharge50000);
        } else if (i == 5) {
            // Skipped while auto-charge is on, so preselecting a saved custom threshold during
            // setup does not pop the input dialog.
            if (autoYn.equals("Y")) return;

            InputDialogFragment newFragment = new InputDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "충전 금액 선택");
            bundle.putString("msg", "1만원부터 45만원까지 만원 단위로 충전 가능합니다.");
            bundle.putString("button", "적용하기");
            newFragment.setArguments(bundle);
            // The target fragment and code route the dialog's result back to onActivityResult
            // under DATEPICKER_FRAGMENT_ONE.
            newFragment.setTargetFragment(this, DATEPICKER_FRAGMENT_ONE);
            newFragment.show(getFragmentManager().beginTransaction(), "MyProgressDialog");
        }
    }

    /**
     * Clears the selected state of every button in every row of the threshold table, then marks
     * the given one. The casts require each table child to be a TableRow and each row child to be
     * a Button.
     */
    private void selectChargeButton(final Button button) {
        for (int j = 0; j < dChargeTable.getChildCount(); j++) {
            TableRow row = (TableRow) dChargeTable.getChildAt(j);
            for (int k = 0; k < row.getChildCount(); k++) {
                Button rowButton = (Button) row.getChildAt(k);
                rowButton.setSelected(false);
            }
        }

        button.setSelected(true);
        setStateChargeSetButton();
    }

    /**
     * Maps index codes to charge amounts: 0 is 10000, 2 is 30000, 3 is 50000 and 4 is 100000.
     * Index 5 highlights the other-amount button, and it opens the input dialog only when isSelect
     * is true. In that case chargePrice is filled later from the dialog result, not here.
     */
    public void chargePrice(int i, boolean isSelect) {
        if (i == 0) {
            chargePrice = "10000";
            priceText.setText("10,000원");
            selectPriceButton(charge10000);
        } else if (i == 2) {
            chargePrice = "30000";
            priceText.setText("30,000원");
            selectPriceButton(charge30000);
        } else if (i == 3) {
            chargePrice = "50000";
            priceText.setText("50,000원");
            selectPriceButton(charge50000);
        } else if (i == 4) {
            chargePrice = "100000";
            priceText.setText("100,000원");
            selectPriceButton(charge100000);
        } else if (i == 5) {
            selectPriceButton(chargeEtc);
            if (isSelect) {
                InputDialogFragment newFragment = new InputDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "충전 금액 선택");
                bundle.putString("msg", "1만원부터 45만원까지 만원 단위로 충전 가능합니다.");
                bundle.putString("button", "적용하기");
                // Passes the current threshold to the dialog as balanceAmt. It is null if no
                // threshold has been chosen yet.
                bundle.putString("balanceAmt", defaultChargePrice);
                newFragment.setArguments(bundle);
                newFragment.setTargetFragment(this, DATEPICKER_FRAGMENT_TWO);
                newFragment.show(getFragmentManager().beginTransaction(), "MyProgressDialog");
            }
        }
    }

    private void selectPriceButton(final Button button) {
        for (int j = 0; j < chargeTable.getChildCount(); j++) {
            TableRow row = (TableRow) chargeTable.getChildAt(j);
            for (int k = 0; k < row.getChildCount(); k++) {
                Button rowButton = (Button) row.getChildAt(k);
                rowButton.setSelected(false);
            }
        }

        button.setSelected(true);
        setStateChargeSetButton();
    }

    /**
     * Dispatches taps by view id. The change-card button asks for confirmation and then runs the
     * same registration path as the first-time set button.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.d_charge_10000) {
                defaultChargePrice(0);
            } else if (v.getId() == R.id.d_charge_20000) {
                defaultChargePrice(1);
            } else if (v.getId() == R.id.d_charge_30000) {
                defaultChargePrice(2);
            } else if (v.getId() == R.id.d_charge_40000) {
                defaultChargePrice(6);
            } else if (v.getId() == R.id.d_charge_50000) {
                defaultChargePrice(3);
            } else if (v.getId() == R.id.charge_10000) {
                chargePrice(0, true);
            } else if (v.getId() == R.id.charge_30000) {
                chargePrice(2, true);
            } else if (v.getId() == R.id.charge_50000) {
                chargePrice(3, true);
            } else if (v.getId() == R.id.charge_100000) {
                chargePrice(4, true);
            } else if (v.getId() == R.id.charge_etc) {
                chargePrice(5, true);
            } else if (v.getId() == R.id.change_button) {
                autoCardSetting();
            } else if (v.getId() == R.id.change_card_button) {
                new AlertDialog.Builder(mContext)
                        .setMessage("기존의 결제 카드 정보를 삭제하고\n새로운 결제 카드로 등록하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cardChargeAction();
                    }
                }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            } else if (v.getId() == R.id.charge_set_button) {
                cardChargeAction();
            } else if (v.getId() == R.id.cancel_button) {
                popAlertMsg("자동 충전 해지 안내"
                        , "Membership Club Card 자동 충전을 해지하시겠습니까?"
                        , "자동 충전 해지");
            }
        }
    };

    /**
     * For both input dialogs, a RESULT_OK reply must carry extras, because getExtras is
     * dereferenced directly. Any other result code leaves the amounts unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DATEPICKER_FRAGMENT_ONE:
                if (resultCode == Activity.RESULT_OK) {
                    defaultChargePrice = data.getExtras().getString("price", "0");
                    dPriceText.setText(StringUtil.commaWonString(defaultChargePrice));
                    setStateChargeSetButton();
                }
                break;
            case DATEPICKER_FRAGMENT_TWO:
                if (resultCode == Activity.RESULT_OK) {
                    chargePrice = data.getExtras().getString("price", "0");
                    priceText.setText(StringUtil.commaWonString(chargePrice));
                    setStateChargeSetButton();
                }
                break;
            // Runs on return from the payment web view regardless of resultCode. The parent
            // fragment must be a CardAutoDialogFragment or the cast fails.
            case PG_CONTACT:
                ((CardAutoDialogFragment)getParentFragment()).pageDismiss();
                break;
        }
    }

    /**
     * Enables the set button only when both amounts are non-null and non-empty. Every selection
     * path calls this so the button tracks the latest state.
     */
    private void setStateChargeSetButton() {
        if (defaultChargePrice != null && defaultChargePrice.length(  ) > 0
                && chargePrice != null && chargePrice.length(  ) > 0) {
            chargeSetButton.setEnabled(true);
        } else {
            chargeSetButton.setEnabled(false);
        }
    }

    /**
     * Checks that both amounts are chosen and that their sum stays within 500000. For example,
     * 50000 + 100000 = 150000 proceeds, while a custom 450000 threshold plus 100000 gives 550000
     * and shows the limit alert instead.
     */
    public void cardChargeAction() {
        if (defaultChargePrice != null && defaultChargePrice.length() > 0) {
            if (chargePrice != null && chargePrice.length() > 0) {
                // Both strings must be plain digits for parseInt. The preset buttons always store
                // digits, and custom values come from the dialog's "price" extra.
                int afterBalance = Integer.parseInt(defaultChargePrice) + Integer.parseInt(chargePrice);
                if (afterBalance > 500000) {
                    alertMsg("충전금액을 포함한 충전 후 카드 잔액은 50만원을 초과할 수 없습니다.");
                    return;
                }
                cardCharge();
            } else {
                alertMsg("자동 충전 금액을 선택해 주세요.");
            }
        } else {
            alertMsg("기준 잔액을 선택해 주세요.");
        }
    }

    /**
     * Starts the payment web view with the encrypted card id and both amounts. It passes webGb 6,
     * autoChargeGubun "1" and empty day fields, and the result arrives under PG_CONTACT.
     */
    public void cardCharge() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        // Guarantees a non-null chargePrice extra even if this method is called without the checks
        // in cardChargeAction.
        if (chargePrice == null || chargePrice.length() <= 0) chargePrice = "0";

        String url = PbsConst.PBS_AUTO_BILL_URL;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webGb", 6); // 자동 충전
        intent.putExtra("cardId", encyCardId);
        intent.putExtra("chargePrice", chargePrice);
        intent.putExtra("autoChargeGubun", "1");
        intent.putExtra("defaultChargePrice", defaultChargePrice);
        intent.putExtra("setAutoDay1", "");
        intent.putExtra("setAutoDay2", "");
        startActivityForResult(intent, PG_CONTACT);
    }

    /**
     * Confirmation dialog for cancellation. Only the positive button sends the cancel request, and
     * the negative button just closes the dialog.
     */
    private void popAlertMsg(String title, String msg, String button) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        autoCardCancel();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Sends the cancel request with PACKET_ID "2141". Its reply is handled by the shared success
     * or error listener.
     */
    public void autoCardCancel() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        // Reports "Y" only when Preferences.getFingerPushAlive is true for this context.
        pushText = "N";
        if (Preferences.getFingerPushAlive(mContext)) {
            pushText = "Y";
        }

        // The app's one queue takes the request. The loading dialog is closed by whichever listener
        // answers.
        mLoadingAnimationDialog.show(  );
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.membership.example/card.do", requestSuccessListener(), errorListener()) {
            // Volley calls this when it builds the POST body, so it reads the field values as they
            // are at send time.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap();
                hashMap.put("PACKET_ID", "2141");
                hashMap.put("PUSH_NOR_RCV_YN", pushText);
                hashMap.put("CUST_ID", custId);
                hashMap.put("CARD_ID", encyCardId);
                hashMap.put("TERM_DIV", "1");
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Applies the same two presence checks as cardChargeAction but not the 500000 sum limit, then
     * asks for confirmation before sending the change.
     */
    public void autoCardSetting() {
        if (defaultChargePrice != null && defaultChargePrice.length() > 0) {
            if (chargePrice != null && chargePrice.length() > 0) {
                popAlertChangeMsg();
            } else {
                alertMsg("자동 충전 금액을 선택해 주세요.");
            }
        } else {
            alertMsg("기준 잔액을 선택해 주세요.");
        }
    }

    private void popAlertChangeMsg() {
        new AlertDialog.Builder(mContext)
                .setMessage("자동충전 설정정보를 변경하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                changeCardSetting();
            }
        }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Sends the change request with PACKET_ID "2140", carrying both amounts, the bill key from the
     * arguments and empty repeat dates.
     */
    private void changeCardSetting() {
        try {
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        pushText = "N";
        if (Preferences.getFingerPushAlive(mContext)) {
            pushText = "Y";
        }

        mLoadingAnimationDialog.show(  );
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.membership.example/card.do", requestSuccessListener(), errorListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap();
                hashMap.put("PACKET_ID", "2140");
                hashMap.put("CUST_ID", custId);
                hashMap.put("PUSH_NOR_RCV_YN", pushText);
                hashMap.put("CARD_ID", encyCardId);
                hashMap.put("CRG_AMT", chargePrice);
                hashMap.put("TERM_DIV", "1");
                hashMap.put("MIN_AMT", defaultChargePrice);
                hashMap.put("REPEAT_DT", "");
                hashMap.put("REPEAT_DT2", "");
                hashMap.put("LGD_BILL_KEY", billKey);
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Closes the loading dialog first, so it goes away even when parsing fails. getString throws a
     * JSONException when any of the three keys is missing, and that case is caught and only
     * printed, with no alert shown.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    packIdStr = jsonObj.getString("PACKET_ID");
                    rtnCdStr = jsonObj.getString("resultCode");
                    rtnMsgStr = jsonObj.getString("resultMessage");

                    // Cancel reply: "S" shows the server message and closes the parent. "F" only
                    // shows the message, and other codes fall through to the "E" check below.
                    if (packIdStr.equals("2141")) {
                        if ("S".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            ((CardAutoDialogFragment)getParentFragment()).pageDismiss();
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                        }
                    } else if (packIdStr.equals("2140")) {
                        // Change reply: "S" shows a fixed message, closes the parent and records
                        // the current time for this card through Preferences.putAutoTime. "S" and
                        // "F" return early, so only other codes reach the check below.
                        if ("S".equals(rtnCdStr)) {
                            alertMsg("기준이 변경되었습니다");
                            ((CardAutoDialogFragment)getParentFragment()).pageDismiss();
                            long cTime = System.currentTimeMillis();
                            Preferences.putAutoTime(mContext, cTime, cardId);
                            return;
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                    // Shows an "E" error message only when the server sent a non-empty text.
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

    /**
     * Shared failure handler for both requests. It closes the loading dialog and hands the Volley
     * error to UtilNetwork.volleyNetworkCheck with the host activity.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }
}
