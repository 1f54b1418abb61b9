/*
 * Lets the user pick a top-up amount for a card and then opens a payment web page. The arguments
 * supply the card id, the current balance and the entry mode. onViewCreated wires the buttons and
 * at once requests card details (packet 2040), whose image path fills the card picture. Each
 * amount button sets chargePrice and also selects card payment. The "other" button opens an
 * InputDialogFragment, and the amount comes back through onActivityResult. The charge button is
 * enabled only when both an amount and a method are set. Tapping it checks the 500,000 cap and
 * starts WebViewActivity for a result. That result reaches the host either through
 * CardGeneralInterface or, for web view entry, by refreshing WebViewActivity.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.R;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.popup.InputDialogFragment;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardGeneralDialogFragment extends DialogFragment {

    /**
     * 가격을 선택하는 요청 코드
     */
    public final static int DATEPICKER_FRAGMENT = 1;
    /**
     * PG 완료 후 콜백되는 요청 코드
     */
    private final static int PG_CONTACT = 500;

    private Context mContext;
    private String cardId = null;
    private String custId = null;
    private String cardAddr = null;
    private ImageButton dismissButton;
    private Button charge10000;
    private Button charge30000;
    private Button charge50000;
    private Button charge100000;
    private Button chargeEtc;
    private Button chargeCard;
    private Button chargeSet;
    private NetworkImageView cardImage;
    private LoadingAnimationDialog mLoadingAnimationDialog;
    private TableLayout chargeTable;
    private TextView priceText;
    private TextView repCardIdText;
    /**
     * Current balance as a decimal string, default "0". The cap check parses it with
     * Integer.parseInt, so a non-numeric value throws there.
     */
    private String balanceAmt = null;
    /**
     * Selected amount in won as a digit string such as "50000". It stays null until a choice is
     * made, which keeps the charge button disabled.
     */
    private String chargePrice = null;
    /**
     * Either "card" or "phone". The amount handlers in this class always call chargePay(0), so
     * they set "card".
     */
    private String chargePay = null;
    /**
     * callGb == 0 : 일반적인 메뉴 진입
     * callGb == 1 : webView 에서 진입
     */
    private int callGb;
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;
    private ImageLoader imageLoader;

    private LinearLayout chargeInfoLayout;
    private ImageView firstArrowImageView;
    private ImageView secondArrowImageView;
    private ImageView lastArrowImageView;

    /**
     * Host callback, assigned from outside. The auto-charge button calls it without a null check,
     * while the payment result path skips it when it is null.
     */
    public CardGeneralInterface cardGeneralInterface;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mContext = getContext();

        // Created here rather than in onViewCreated because cardInfo, which runs at the end of
        // onViewCreated, shows it right away.
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        Bundle args = getArguments();
        cardId = args.getString("cardId", Preferences.getCardId(mContext));
        balanceAmt = args.getString("balanceAmt", "0");
        callGb = args.getInt("callGb", 0);
        custId = Preferences.getCustId(mContext);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_card_general, container, false);
    }

    /**
     * 충전 정보 표시 셋팅 (0: 숨김, 1~3: 해당 화살표 표시)
     */
    private void setChargeInfoView(int status) {
        // Status 0 hides the block and every arrow. Statuses 1 to 3 show the block with exactly
        // one arrow, and the other arrows become INVISIBLE so they keep their space. Any other
        // value changes nothing.
        if (status == 0) { // hide
            chargeInfoLayout.setVisibility(View.GONE);
            firstArrowImageView.setVisibility(View.GONE);
            lastArrowImageView.setVisibility(View.GONE);
            secondArrowImageView.setVisibility(View.GONE);
        } else if (status == 1) {
            chargeInfoLayout.setVisibility(View.VISIBLE);
            firstArrowImageView.setVisibility(View.VISIBLE);
            secondArrowImageView.setVisibility(View.INVISIBLE);
            lastArrowImageView.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            chargeInfoLayout.setVisibility(View.VISIBLE);
            firstArrowImageView.setVisibility(View.INVISIBLE);
            secondArrowImageView.setVisibility(View.VISIBLE);
            lastArrowImageView.setVisibility(View.INVISIBLE);
        } else if (status == 3) { //5만원
            chargeInfoLayout.setVisibility(View.VISIBLE);
            firstArrowImageView.setVisibility(View.INVISIBLE);
            secondArrowImageView.setVisibility(View.INVISIBLE);
            lastArrowImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            // The window fills the screen with a white background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * 알림 메시지 표시
     */
    private void alertMsg(String errMsg) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setMessage(errMsg).setNegativeButton("확인", null).show();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dismissButton = view.findViewById(R.id.close);
        dismissButton.setOnClickListener(mOnClickListener);

        imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        cardImage = view.findViewById(R.id.card_image);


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

        chargeCard = view.findViewById(R.id.charge_card);
        // This button is hidden, yet chargePay(0) still marks it as selected, so card payment is
        // the implicit method for every amount.
        chargeCard.setVisibility(View.GONE);

        chargeSet = view.findViewById(R.id.charge_set);
        // Called before any choice exists, so the charge button starts disabled because
        // chargePrice and chargePay are both null.
        setStateChargeSetButton();
        chargeSet.setOnClickListener(mOnClickListener);
        priceText = view.findViewById(R.id.price_text);

        repCardIdText = view.findViewById(R.id.rep_card_id);
        repCardIdText.setText(StringUtil.barCodeHyphen(cardId));

        chargeInfoLayout = view.findViewById(R.id.chargeInfoLayout);

        firstArrowImageView = view.findViewById(R.id.firstArrowImageView);
        secondArrowImageView = view.findViewById(R.id.secondArrowImageView);
        lastArrowImageView = view.findViewById(R.id.lastArrowImageView);

        Button goAutoChargeButton = view.findViewById(R.id.goAutoChargeButton);
        goAutoChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardGeneralInterface.goAutoCharge();
                dismiss();
            }
        });

        // Runs last because the response handler uses cardImage and imageLoader, which are
        // assigned above.
        cardInfo();
    }

    /**
     * Button mapping: 10,000 is pricePos 0 and 30,000 is pricePos 2, both with the info hidden.
     * 50,000 is pricePos 3 with the last arrow, and 100,000 is pricePos 4 with the first arrow.
     * The custom amount updates the info view later, in onActivityResult.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.close) {
                dismiss();
            } else if (id == R.id.charge_10000) {
                chargePrice(0);
                /* 충전정보 표시 */
                setChargeInfoView(0);
            } else if (id == R.id.charge_30000) {
                chargePrice(2);
                /* 충전정보 표시 */
                setChargeInfoView(0);
            } else if (id == R.id.charge_50000) {
                chargePrice(3);
                /* 충전정보 표시 */
                setChargeInfoView(3);
            } else if (id == R.id.charge_100000) {
                chargePrice(4);
                /* 충전정보 표시 */
                setChargeInfoView(1);
            } else if (id == R.id.charge_etc) {
                chargePrice(5);
            } else if (id == R.id.charge_set) {
                cardChargeAction();
            }
        }
    };

    public void chargePrice(int pricePos) {
        // Every amount choice first forces card payment, so the charge button can enable as soon
        // as a price is known. For pricePos 5, chargePrice keeps its previous value until the
        // input dialog returns.
        chargePay(0);
        if (pricePos == 0) {
            chargePrice = "10000";
            priceText.setText("10,000원");
            selectPriceButton(charge10000);
        } else if (pricePos == 2) {
            chargePrice = "30000";
            priceText.setText("30,000원");
            selectPriceButton(charge30000);
        } else if (pricePos == 3) {
            chargePrice = "50000";
            priceText.setText("50,000원");
            selectPriceButton(charge50000);
        } else if (pricePos == 4) {
            chargePrice = "100000";
            priceText.setText("100,000원");
            selectPriceButton(charge100000);
        } else if (pricePos == 5) {
            selectPriceButton(chargeEtc);
            InputDialogFragment inputDialogFragment = new InputDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "충전 금액 선택");
            bundle.putString("msg", "1만원부터 45만원까지 만원 단위로 충전 가능합니다.");
            bundle.putString("button", "적용하기");
            bundle.putString("balanceAmt", balanceAmt);
            inputDialogFragment.setArguments(bundle);
            // The target fragment and DATEPICKER_FRAGMENT route the input dialog's result to this
            // fragment's onActivityResult. The current balance goes along in the bundle.
            inputDialogFragment.setTargetFragment(this, DATEPICKER_FRAGMENT);
            inputDialogFragment.show(getFragmentManager().beginTransaction(), "MyProgressDialog");
        }
    }

    private void selectPriceButton(Button selectButton) {
        // Every child of chargeTable must be a TableRow, and every row child must be a Button, or
        // the casts throw ClassCastException. Afterwards only the chosen button stays selected.
        for (int i = 0; i < chargeTable.getChildCount(); i++) {
            TableRow row = (TableRow) chargeTable.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Button priceButton = (Button) row.getChildAt(j);
                priceButton.setSelected(false);
            }
        }

        selectButton.setSelected(true);
        setStateChargeSetButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DATEPICKER_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // The amount comes back as a digit string under "price". For example, "70000" is
                // at least 50000, so status 2 shows the middle arrow. "20000" hides the info
                // block.
                chargePrice = extras.getString("price", "0");
                priceText.setText(StringUtil.commaWonString(chargePrice));
                setStateChargeSetButton();

                /* 충전정보 표시 및 셋팅 */
                if (Integer.parseInt(chargePrice) >= 50000) {
                    setChargeInfoView(2);
                } else {
                    setChargeInfoView(0);
                }

            }
        } else if (requestCode == PG_CONTACT) {
            // For web view entry (callGb 1), any result code triggers a refresh of the hosting
            // WebViewActivity. The finally block dismisses even if the cast or the refresh throws.
            // For normal entry, only RESULT_OK with a registered callback notifies the host and
            // dismisses.
            if (callGb == 1) {
                try {
                    WebViewActivity webViewActivity = (WebViewActivity) getActivity();
                    webViewActivity.cardRefresh();
                } catch (Exception e) {
                } finally {
                    dismiss();
                }
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    if (cardGeneralInterface != null) {
                        cardGeneralInterface.pgContact();
                        dismiss();
                    }

                }
            }
        }
    }

    public void chargePay(int method) {
        if (method == 0) {
            chargePay = "card";
            selectPayButton(chargeCard);
        } else if (method == 1) {
            chargePay = "phone";
        }

        setStateChargeSetButton();
    }

    private void selectPayButton(Button selectButton) {
        // Looks up pay_linear from the current view on each call. Every child of that layout must
        // be a Button.
        LinearLayout payLayout = getView().findViewById(R.id.pay_linear);
        for (int i = 0; i < payLayout.getChildCount(); i++) {
            Button payButton = (Button) payLayout.getChildAt(i);
            payButton.setSelected(false);
        }

        selectButton.setSelected(true);
        setStateChargeSetButton();
    }

    private void setStateChargeSetButton() {
        // Both price and method must be non-empty. Every selection path calls this, so the button
        // follows the current state.
        if (chargePrice == null || chargePrice.length() <= 0) {
            chargeSet.setEnabled(false);
            return;
        }

        if (chargePay == null || chargePay.length() <= 0) {
            chargeSet.setEnabled(false);
            return;
        }

        chargeSet.setEnabled(true);
    }

    public void cardChargeAction() {
        // Repeats the checks from setStateChargeSetButton, so a call made while they are unmet
        // shows a message instead of proceeding.
        if (chargePrice == null || chargePrice.length() <= 0) {
            alertMsg("충전금액을 선택해 주세요.");
            return;
        }

        if (chargePay == null || chargePay.length() <= 0) {
            alertMsg("결제수단을 선택해 주세요.");
            return;
        }

        // Example: balance "480000" plus chargePrice "30000" gives 510000, which is over 500000,
        // so the alert shows and no payment starts. A total of exactly 500000 is allowed.
        int amt_total = Integer.parseInt(balanceAmt) + Integer.parseInt(chargePrice);
        if (amt_total > 500000) {
            alertMsg("해당 e-Card의 총액이 50만원을 초과 할 수 없습니다.\n재확인 후 시도해주세요.");
            return;
        }

        String url = PbsConst.PBS_PG_URL;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("webGb", 2);
        intent.putExtra("cardId", cardId);
        intent.putExtra("chargePrice", chargePrice);
        intent.putExtra("chargePay", chargePay);

        // PG_CONTACT brings the payment outcome back into onActivityResult.
        startActivityForResult(intent, PG_CONTACT);
    }

    public void cardInfo() {
        mLoadingAnimationDialog.show();
        try {
            // cardId is replaced in place by its encrypted form. If encrypt throws, the exception
            // is swallowed and cardId keeps its previous value.
            cardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }
        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Volley calls getParams when it sends the request, so the values are read from custId and
        // cardId at that time.
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.membership.example/card.do", requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("PACKET_ID", "2040");
                params.put("CUST_ID", custId);
                params.put("CARD_ID", cardId);

                return params;
            }
        };

        queue.add(request);
    }

    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is closed before parsing, so it also goes away when the JSON
                // is malformed.
                mLoadingAnimationDialog.dismissDialog();

                JSONObject result;

                try {
                    result = new JSONObject(response);
                    // A missing key makes getString throw a JSONException. The catch below only
                    // logs it, and the card image is left as it was.
                    packIdStr = result.getString("PACKET_ID");
                    rtnCdStr = result.getString("resultCode");
                    rtnMsgStr = result.getString("resultMessage");

                    if (packIdStr.equals("2040")) {
                        if ("S".equals(rtnCdStr)) {
                            // A missing or JSON-null IMAGE_URL falls back to the bundled card
                            // drawable. Otherwise the relative path gets the server origin
                            // prefixed before loading.
                            cardAddr = result.isNull("IMAGE_URL") ? null : result.getString("IMAGE_URL");
                            if (cardAddr != null) {
                                cardAddr = "https://app.membership.example" + cardAddr;
                                cardImage.setImageUrl(cardAddr, imageLoader);
                            } else {
                                cardImage.setImageResource(R.drawable.card_img_new);
                            }
                        }
                    }

                    // An "E" result shows the server message whenever it is non-empty, whatever
                    // the packet id.
                    if ("E".equals(rtnCdStr)) {
                        if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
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

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();

                // Failures are handed to UtilNetwork together with the current activity, after the
                // loading dialog is closed.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The cast assumes the context from onCreateDialog is an Activity. If that activity
        // implements OnDismissListener, it receives the dismiss event so it can react.
        Activity activity = (Activity) mContext;
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    /**
     * Implemented by the host. pgContact runs after a successful payment in normal entry, and
     * goAutoCharge runs when the auto-charge button is tapped, just before this dialog dismisses.
     */
    public interface CardGeneralInterface {
        void pgContact();

        void goAutoCharge();
    }
}
