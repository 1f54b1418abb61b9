/*
 * Runs a card-balance refund screen in three network stages: it loads a bank list into a spinner,
 * verifies the entered account against the account holder name, and only then lets the user file a
 * refund. bankList, cardRefundUseCheck and cardRefundAction all share one success listener, which
 * routes each reply by its PACKET_ID and chains the usage check into the refund request. The
 * refund button starts disabled and is enabled only by a successful account check, so the calls
 * must happen in the order bank list, account check, confirmation dialogs, usage check, refund.
 * Fields such as bankCode, bankNum, balanceAmt and encyCardId are shared mutable state between
 * these steps.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment must be hosted in an Activity, because mContext is cast to Activity in the response
 * handlers. The parent fragment is expected to be a CardBalanceDialogFragment.
 */
public class CardBalanceRefundFragment extends Fragment {
    private Context mContext;

    /**
     * These hold the last reply's PACKET_ID, resultCode and resultMessage, overwritten by each
     * response the shared success listener parses.
     */
    private String packIdStr        = null;
    private String rtnCdStr         = null;
    private String rtnMsgStr        = null;

    private String custId           = null; // 고객번호
    private String custNm           = null; // 고객명
    private String cardId           = null; // 카드번호
    private String encyCardId       = null; // 암호화카드번호
    private String today            = null; // 오늘 날짜
    private String balanceAmt       = null; // 잔액
    private String bankCode         = null; // 은행코드
    private String bankNum          = null; // 계좌번호
    private String codeTp           = null;
    private String codeCd           = null;
    private String codeNm           = null;
    /**
     * Filled by checkBankAccount just before the account-check request and reused only inside that
     * request body.
     */
    private String encCustId        = null; // 세틀뱅크 api 사용을 위해서 암호화
    private String encBankNum       = null; // 세틀뱅크 api 사용을 위해서 암호화

    private Button checkBankAccountButton  = null;
    private Button chargeRefundButton      = null;
    private EditText custNmText            = null;
    private EditText bankNumText           = null;
    private TextView cardAmtText           = null;
    private Spinner selectBank             = null;

    private LinearLayout backgroundLinear;
    private LoadingAnimationDialog mLoadingAnimationDialog;


    public CardBalanceRefundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and loading dialog are created here, before onViewCreated, because every
        // later request shows and dismisses this one dialog.
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        return inflater.inflate(R.layout.fragment_card_balance_refund, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getArguments is dereferenced directly, so this fragment expects to be created with an
        // arguments bundle.
        final Bundle args = getArguments();
        balanceAmt = args.getString("balanceAmt");
        // A missing or empty balance becomes "0", so commaWonString and the later sign handling in
        // cardRefundAction always get a value.
        if(balanceAmt == null || balanceAmt.length() <= 0) {
            balanceAmt = "0";
        }

        // The card id passed in arguments wins, and the stored card id from Preferences is used
        // only when the key is absent.
        cardId            = args.getString("cardId", Preferences.getCardId(mContext));
        custId            = Preferences.getCustId(mContext);
        custNm            = Preferences.getCustNm(mContext);

        backgroundLinear  = view.findViewById(R.id.background_linear);
        cardAmtText       = view.findViewById(R.id.balance_amt);          // 잔액
        custNmText        = view.findViewById(R.id.cust_nm);    // 예금주
        selectBank        = view.findViewById(R.id.select_bank);  // 은행
        bankNumText       = view.findViewById(R.id.bank_num);   // 계좌번호

        chargeRefundButton     = view.findViewById(R.id.charge_refund_button);
        chargeRefundButton.setOnClickListener(mOnClickListener);
        checkBankAccountButton = view.findViewById(R.id.check_bank_account_button);
        checkBankAccountButton.setOnClickListener(mOnClickListener);

        backgroundLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHidden(v);
            }
        });

        cardAmtText.setText(StringUtil.commaWonString(balanceAmt));
        custNmText.setText(custNm);
        // The refund button starts dimmed and disabled, and only a matching account check in
        // checkBankAccount turns it on.
        chargeRefundButton.setAlpha(0.3f);
        chargeRefundButton.setEnabled(false);
        checkBankAccountButton.setAlpha(1.0f);
        checkBankAccountButton.setEnabled(true);
        // bankList is called last so the spinner listener it installs can write bankCode before
        // the user runs the account check.
        bankList();
    }

    // 키보드 숨기기
    public void keyboardHidden(View v) {
        // Passing the tapped view's window token lets a tap anywhere on the background close the
        // soft keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * One listener serves both buttons and dispatches on view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.charge_refund_button) { // 환불 신청
                refundCheck();

            } else if(v.getId() == R.id.check_bank_account_button) { // 계좌번호 확인
                checkBankAccount();
            }
        }
    };

    // 팝업 메세지
    private void alertMsg(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("확인", null)
                .show();
    }

    private void alertMsg(String strTitle, String msg) {
        new AlertDialog.Builder(mContext)
                .setTitle(strTitle)
                .setMessage(msg)
                .setNegativeButton("확인", null)
                .show();
    }

    // 팝업 메세지
    private void popAlertMsg(String strTitle, String msg, String btnMsg, int step) {
        // The step argument decides what the positive button does. Step 0 opens a second
        // confirmation with step 2, and step 2 starts the usage check. Choosing "아니오" simply
        // closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle(strTitle)
                .setMessage(msg)
                .setPositiveButton(btnMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(step == 0) {
                            // The second dialog warns that a refund cannot be undone after
                            // processing; only its "예" leads to the server calls.
                            popAlertMsg("", "환불 신청 처리 후 취소가 불가능합니다.\n계속 진행 하시겠습니까?", "예", 2);
                        } else if(step == 1) {
                            cardRefundAction();
                        } else if(step == 2) {
                            cardRefundUseCheck();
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

    // 계좌번호 확인
    private void checkBankAccount() {
        // All whitespace is removed, so "123 456" is sent as "123456". The same cleaned value
        // feeds both the encrypted body field and the hash.
        bankNum = bankNumText.getText().toString().replaceAll("\\s", "");

        if(bankNum == null || bankNum.length() <= 0) {
            alertMsg("계좌번호를 입력해 주세요.");
            bankNumText.requestFocus();
            return;
        }

        // Date and time are read once, so reqDt, reqTm and the hash input all use the same
        // instant.
        today = DateUtil.getToDay();
        String hhmmss = DateUtil.getHHmmss();

        try {
            // The ciphertext has whitespace stripped, line breaks included, so it is sent as a
            // single token in the JSON body.
            encCustId = AES.encryptECB(custId).replaceAll("\\s", "");
            encBankNum = AES.encryptECB(bankNum).replaceAll("\\s", "");
        } catch (Exception e) {
        }

        // The loading dialog shown here is dismissed in both the success and the error callback
        // below.
        mLoadingAnimationDialog.show();

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        String url = "https://npay.settlebank.co.kr/v1/api/auth/acnt/ownercheck1";

        // bankCode comes from the spinner selection made after bankList loaded. If no selection
        // event has fired yet, it is still null here.
        JSONObject json = new JSONObject();
        try {
            json.put("hdInfo", "SP_NA00_1.0");
            json.put("mchtId", "YOUR_MERCHANT_ID");
            json.put("mchtCustId", encCustId);
            json.put("reqDt", today);
            json.put("reqTm", hhmmss);
            json.put("bankCd", bankCode);
            json.put("custAcntNo", encBankNum);
            // The hash covers the plain customer id and plain account number, not the encrypted
            // ones in the body. The fields are joined in a fixed order, so the input order must
            // stay exactly as written.
            json.put("pktHash", AES.sha256("YOUR_MERCHANT_ID" + custId + today + hhmmss + bankNum + "YOUR_HASH_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before parsing, so it closes even if a JSON
                        // field is missing and the catch swallows the error.
                        mLoadingAnimationDialog.dismissDialog();
                        try {
                            String outStatCd = response.getString("outStatCd"); // 결과코드
                            // The holder name is compared only when outStatCd is "0021". Any other
                            // code goes straight to the mismatch branch.
                            if(outStatCd.equalsIgnoreCase("0021")) {
                                // The returned holder name is decrypted and compared, ignoring
                                // case, to the name stored in Preferences, not to the editable
                                // name field on screen.
                                if(AES.decryptECB(response.getString("mchtCustNm")).equalsIgnoreCase(custNm)) {
                                    alertMsg("계좌번호가 확인되었습니다.");
                                    // On a match, refund becomes available and the bank spinner
                                    // and account field are locked. This keeps the verified
                                    // account from changing before the refund is sent.
                                    chargeRefundButton.setAlpha(1.0f);
                                    chargeRefundButton.setEnabled(true);
                                    checkBankAccountButton.setAlpha(0.3f);
                                    checkBankAccountButton.setEnabled(false);
                                    selectBank.setEnabled(false);
                                    bankNumText.setEnabled(false);
                                } else {
                                    alertMsg("계좌번호가 일치하지 않습니다.");
                                    chargeRefundButton.setAlpha(0.3f);
                                    chargeRefundButton.setEnabled(false);
                                    checkBankAccountButton.setAlpha(1.0f);
                                    checkBankAccountButton.setEnabled(true);
                                }
                            } else {
                                // A non-matching code resets the buttons the same way as a name
                                // mismatch, so the user can retry the check.
                                alertMsg("계좌번호가 일치하지 않습니다.");
                                chargeRefundButton.setAlpha(0.3f);
                                chargeRefundButton.setEnabled(false);
                                checkBankAccountButton.setAlpha(1.0f);
                                checkBankAccountButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure also re-enables the check button and keeps refund
                        // disabled.
                        mLoadingAnimationDialog.dismissDialog();
                        alertMsg("계좌확인 중 오류가 발생했습니다.\n 잠시 후 다시 시도해주세요.");
                        chargeRefundButton.setAlpha(0.3f);
                        chargeRefundButton.setEnabled(false);
                        checkBankAccountButton.setAlpha(1.0f);
                        checkBankAccountButton.setEnabled(true);
                    }
                });
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    // 환불 요청
    public void refundCheck() {
        // The account number is re-read from the field, which is disabled after a successful
        // check, so it still holds the verified value.
        bankNum = bankNumText.getText().toString().replaceAll("\\s", "");

        if(bankNum == null || bankNum.length() <= 0) {
            alertMsg("계좌번호를 입력해 주세요.");
            bankNumText.requestFocus();
            return;
        }

        // Step 0 starts the two-dialog confirmation chain handled in popAlertMsg.
        popAlertMsg("", "환불 신청한 멤버십 카드는\n충전 및 사용이 불가능합니다.\n환불 신청 하시겠습니까?", "예", 0);
    }

    // 환불신청 카드 사용 확인
    public void cardRefundUseCheck() {
        // The card id is encrypted with AES.encrypt, not the ECB variant used for the
        // account-check fields.
        try {
            encyCardId  = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        mLoadingAnimationDialog.show();

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        String url = "https://app.membership.example/card.do";
        // The reply to this request reaches requestSuccessListener with PACKET_ID 2071. An "S"
        // result there calls cardRefundAction.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PACKET_ID", "2071");
                params.put("CARD_ID", encyCardId);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    // 카드 환불 신청 요청
    public void cardRefundAction() {
        // The refund button is disabled before sending so it cannot be tapped twice. The 2070
        // reply re-enables it.
        chargeRefundButton.setAlpha(0.3f);
        chargeRefundButton.setEnabled(false);

        today = DateUtil.getToDay();
        // The amount is always sent as a negative number. For example, "12000" becomes "-12000",
        // and "-12000" is first stripped to "12000" and then becomes "-12000" again, never
        // "--12000".
        if(balanceAmt.contains("-")) {
            balanceAmt = balanceAmt.replace("-" , "");
        }
        // balanceAmt itself is overwritten, so the field holds the negative form from now on. A
        // repeat call still yields a single minus sign.
        balanceAmt = String.format("-%s", balanceAmt);
        try {
            // After this line, bankNum holds the encrypted account number, and that is what
            // ACC_NUM carries.
            encyCardId  = AES.encrypt(cardId);
            bankNum     = AES.encrypt(bankNum);
        } catch (Exception e) {
        }

        mLoadingAnimationDialog.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        String url = "https://app.membership.example/card.do";
        // Values are read in getParams, which Volley calls when it builds the request body, so the
        // fields assigned above are already set.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PACKET_ID", "2070");
                params.put("CUST_ID", custId); // 고객번호
                params.put("CARD_ID_SEND", encyCardId); // 카드 번호
                params.put("CRG_DT", today); // 오늘날짜
                params.put("CRG_FG", "3"); // 충전구분 3:환불
                params.put("CRG_AMT", balanceAmt); // 충전 금액
                params.put("ACC_BANK", bankCode); // 입금 은행
                params.put("ACC_NUM", bankNum); // 계좌번호
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    // 은행정보 조회
    public void bankList() {
        // The loading dialog shown here at screen start is closed by the shared success or error
        // listener.
        mLoadingAnimationDialog.show();
        today = DateUtil.getToDay();

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        String url = "https://app.membership.example/ecard.do";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server echoes PACKET_ID "3050" back, which routes the reply to the bank-list
                // branch of requestSuccessListener.
                params.put("PACKET_ID", "3050");
                params.put("CODE_TP", "00615");
                params.put("CODE_CD", "");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * One listener instance is created per request, but all of them write the shared packIdStr,
     * rtnCdStr and rtnMsgStr fields. Each reply is handled by matching its echoed PACKET_ID.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first so it closes even when parsing throws. getString
                // throws if PACKET_ID, resultCode or resultMessage is missing.
                mLoadingAnimationDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    packIdStr   = jsonObject.getString("PACKET_ID");
                    rtnCdStr    = jsonObject.getString("resultCode");
                    rtnMsgStr   = jsonObject.getString("resultMessage");

                    // Any result code other than "S" or "F" falls through to the "E" check at the
                    // end.
                    if(packIdStr.equals("2071")) { // 카드 사용 확인 2071
                        if("S".equals(rtnCdStr)) {  // 환불 가능
                            // An "S" usage check chains straight into the refund request, which
                            // shows the loading dialog again.
                            cardRefundAction();
                        } else if("F".equals(rtnCdStr)) { // 환불 불가
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    } else if(packIdStr.equals("2070")) { // 카드 환불신청 2070
                        // The refund button is re-enabled whatever the outcome. On success the
                        // parent dialog's pageDismiss closes the screen after the message is
                        // shown.
                        chargeRefundButton.setAlpha(1.0f);
                        chargeRefundButton.setEnabled(true);
                        if("S".equals(rtnCdStr)) { // 환불요청 성공
                            alertMsg(rtnMsgStr);
                            ((CardBalanceDialogFragment)getParentFragment()).pageDismiss();
                            return;
                        } else if("F".equals(rtnCdStr)) { // 환불요청 실패
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }  else if(packIdStr.equals("3050")) { // 은행정보 조회
                        // Names are added in the same order as the entries in the List array.
                        // Spinner position i therefore maps back to bankList entry i for its
                        // codeCd.
                        ArrayList<String> arrBankNm = new ArrayList<>();
                        if("S".equals(rtnCdStr)) { // 은행정보 조회 성공

                            JSONArray bankList = jsonObject.getJSONArray("List");
                            // getJSONArray throws rather than returning null when the key is
                            // absent, so a missing List ends in the JSONException catch.
                            if (bankList != null) {
                                for (int i = 0; i < bankList.length(); i++) {
                                    arrBankNm.add(bankList.getJSONObject(i).getString("codeNm"));
                                }

                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // BankNm
                                        ArrayAdapter bankAdapter = new ArrayAdapter(mContext, R.layout.spinner_item_size_36, arrBankNm);
                                        // The closed spinner uses the app's own item layout, and
                                        // the open list uses the platform dropdown layout.
                                        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        selectBank.setAdapter(bankAdapter);
                                        selectBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    // bankCode is updated on every selection change.
                                                    // checkBankAccount and cardRefundAction read it
                                                    // later, when each request is built.
                                                    bankCode = bankList.getJSONObject(position).getString("codeCd");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });

                                    }
                                });
                            }
                        }  else if("F".equals(rtnCdStr)) { // 은행정보 조회 실패
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }

                    // An "E" code shows the server message only when the message is non-empty. An
                    // "E" with an empty message is silently ignored.
                    if("E".equals(rtnCdStr)) { // 오류 응답
                        if(rtnMsgStr != null && rtnMsgStr.length() > 0) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Transport failures for all three server packets end here. Only the loading dialog is
     * dismissed before the error is handed to the network helper.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mLoadingAnimationDialog.dismissDialog();
                // getActivity is passed rather than mContext, so the helper gets the hosting
                // activity, or null once the fragment is detached.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }
}
