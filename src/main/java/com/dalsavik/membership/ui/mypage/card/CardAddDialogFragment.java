/*
 * Shows a full-screen dialog where the user types a card number, accepts terms and registers the
 * card with a server over Volley. The register button checks the input locally, then posts packet
 * "2120"; a success reply sends packet "2130", and success on that shows a confirmation whose OK
 * button reports the card number and closes the dialog. Request bodies read fields (packIdStr,
 * custId, unfyMmb, encyCardNumber) at send time, so each field must be set before its request is
 * queued. isPbsView records which text set drawPbsView or drawMaeilView last drew. The fragment
 * needs an arguments bundle before onCreateDialog runs, and on dismissal it notifies the host
 * activity when that activity implements OnDismissListener.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.PolicyDialogFragment;
import com.dalsavik.membership.R;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts card registration and reports a confirmed registration through
 * CardAddDialogFragmentInterface and, when isFragment is set, through the target fragment's
 * onActivityResult.
 */
public class CardAddDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog, which DialogFragment runs before onCreateView, so onViewCreated and
     * the alert helpers can use it.
     */
    private Context mContext;

    /**
     * When true, a confirmed registration also delivers RESULT_OK to the target fragment.
     */
    private Boolean isFragment;
    /**
     * True while the drawPbsView texts are shown; changeCard reads it to pick the other set.
     */
    private Boolean isPbsView;
    /**
     * When 1, onDismiss also calls cardAddRefresh on the host activity.
     */
    private int callGb;

    private ImageButton agreeButton;
    private CheckBox agreeCheck;
    private EditText cardNumberEdit;
    private LinearLayout backgroundLinear;
    private ImageView cardAddImage;
    private TextView cardAddChange,cardAddTitle,cardAddDesc,cardInfoTitle,cardInfoDesc;
    private Button cardRegBtn;

    /**
     * cardNumber holds the raw input from the last register click, and encyCardNumber holds its
     * AES-encrypted form, which is what the request bodies send.
     */
    private String custId = null, cardNumber = null, encyCardNumber = null;
    private String unfyMmb = null;
    private String packIdStr = null;
    /**
     * Overwritten from every success response; packIdStr decides which branch of the response
     * handler runs.
     */
    private String rtnCdStr = null, rtnMsgStr = null;

    private LoadingAnimationDialog mLoadingAnimationDialog;

    private CardAddDialogFragmentInterface cardAddDialogFragmentInterface;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run here, before DialogFragment sets the content view, because requestFeature fails
        // once content exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        // getArguments must not be null: getBoolean on a null bundle throws, so callers must
        // always call setArguments.
        Bundle bundle = getArguments();

        isFragment = bundle.getBoolean("isFragment",false);
        // drawPbsView, called at the end of onViewCreated, sets this field to true again, so the
        // dialog always starts with that text set.
        isPbsView = bundle.getBoolean("isPbsView", true);
        callGb = bundle.getInt("callGb",0);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_card_add, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // Both ids come from preferences and are sent in request bodies; they are read once per
        // view creation.
        custId = Preferences.getCustId(mContext);
        unfyMmb = Preferences.getUnfyMmbNo(mContext);

        backgroundLinear = v.findViewById(R.id.background_linear);
        // Tapping the background hides the soft keyboard.
        backgroundLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHidden(v);
            }
        });

        ImageButton close = v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both views share mOnCheckListener, but only the agree button's id has a case there.
        agreeCheck = v.findViewById(R.id.agreen_chk);
        agreeCheck.setOnClickListener(mOnCheckListener);
        agreeButton = v.findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(mOnCheckListener);

        cardNumberEdit = v.findViewById(R.id.card_number);

        // A number stored earlier in preferences prefills the field, and both scheme values are
        // then cleared so the number is used only once.
        String scanCardNumber = Preferences.getSchemeCardNo(mContext);
        cardNumberEdit.setText(scanCardNumber);
        Preferences.putSchemeGubun(mContext,"");
        Preferences.putSchemeCardNo(mContext,"");

        cardAddChange = v.findViewById(R.id.card_add_change);
        cardAddImage = v.findViewById(R.id.card_add_image);
        cardAddTitle = v.findViewById(R.id.card_add_title);
        cardAddDesc = v.findViewById(R.id.card_add_desc);

        cardInfoTitle = v.findViewById(R.id.card_add_info_title);
        cardInfoDesc = v.findViewById(R.id.card_add_info_desc);

        cardAddChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCard();
            }
        });

        cardRegBtn = v.findViewById(R.id.card_reg);
        // Selected state only changes how the button is drawn; the click handler below does all
        // the checking.
        cardRegBtn.setSelected(true);

        cardRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first failure shows an alert and stops:
                // terms checked, field not empty, no excluded prefix, exactly 16 characters.
                if(!agreeCheck.isChecked()) {
                    alertMsg("이용약관을 선택해 주세요.");
                    return;
                }

                //카드등록
                cardNumber = cardNumberEdit.getText().toString();
                if(cardNumber == null || cardNumber.length() <= 0) {
                    alertMsg("카드번호를 입력해 주세요.");
                    cardNumberEdit.requestFocus();
                    return;
                }

                //모바일 상품권/CJ일경우 등록불가
                if (isMobile(cardNumber)) {
                    alertMsg("모바일 상품권은 하버 로스트 앱에 등록 하실 수 없습니다. 크라운 오더 결제 시 입력하여 사용하실 수 있습니다.");
                    return;
                } else if (isCJCard(cardNumber)) {
                    alertMsg("CJ 기프트 카드는 하버 로스트 앱에 등록 하실 수 없습니다. 매장에서 직접 보여주시고 사용해 주세요.");
                    return;
                }

                if(cardNumber.length() != 16) {
                    alertMsg("카드번호 16자리를 입력을 확인해 주세요.");
                    cardNumberEdit.requestFocus();
                    return;
                }
                // Starts the two-step server exchange; the response handler moves on to "2130"
                // when this step succeeds.
                CardRegAction("2120");
            }
        });

        // The link that switches between the two text sets starts hidden, so changeCard can't be
        // reached from this layout as drawn.
        cardAddChange.setVisibility(View.INVISIBLE);
        drawPbsView();
    }

    //모바일 상품권 체크
    private boolean isMobile (String cardNo) {
        // Matches three patterns: "55" with 12 characters, "999" with 12, or "8591" with 16. For
        // example "8591000011112222" passes the later 16-digit check but is refused here.
        boolean rtn;
        rtn = cardNo.startsWith("55") && cardNo.length() == 12;
        if (rtn) return rtn;

        rtn = cardNo.startsWith("999") && cardNo.length() == 12;
        if (rtn) return rtn;

        rtn = cardNo.startsWith("8591") && cardNo.length() == 16;
        return rtn;
    }

    // CJ기프트카드 체크
    private boolean isCJCard (String cardNo) {
        // Matches 16-character numbers starting with "8611" or "8618"; any other length is not
        // treated as this card type.
        boolean rtn;
        rtn = cardNo.startsWith("8611") && cardNo.length() == 16;
        if (rtn) return rtn;

        rtn = cardNo.startsWith("8618") && cardNo.length() == 16;
        return rtn;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the dialog window fill the screen with a white background; the null check
            // covers the case where no dialog has been created.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * A click on agree_button opens policy dialog type 13. A click on the check box matches no
     * case, so it only toggles its own checked state.
     */
    View.OnClickListener mOnCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.agree_button:
                    agreePopUp(13);
                    break;
            }
        }
    };

    public void keyboardHidden(View v) {
        // Hides the keyboard using the tapped view's window token.
        InputMethodManager imm= (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void changeCard() {
        // Switches to whichever text set is not shown; each draw method sets isPbsView for the
        // next call.
        if(isPbsView) {
            drawMaeilView();
        } else {
            drawPbsView();
        }
    }

    private void agreePopUp(int agreeType){
        // Passes the policy type in the "agreeType" argument and shows the policy dialog under the
        // tag "AGREE".
        PolicyDialogFragment policyDialogFragment = new PolicyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("agreeType", agreeType);
        policyDialogFragment.setArguments(bundle);
        showDialog(policyDialogFragment, "AGREE");
    }

    private void showDialog(DialogFragment dialog,String dialogName) {
        // Uses the parent fragment manager, so the policy dialog is shown alongside this one
        // rather than inside it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        dialog.show(transaction,dialogName);
    }

    private void drawPbsView() {
        // StringUtil.setMaeilDoTextColor colors the switch link's text before it is set.
        Spannable spanCardAddChange = StringUtil.setMaeilDoTextColor(new SpannableString("Sunrise Pay 카드 등록"));
        cardAddChange.setText(spanCardAddChange);

        cardAddImage.setImageDrawable(getResources().getDrawable(R.drawable.card_img_add));
        cardAddTitle.setText("Harbor Roast Society Card 등록");
        cardAddDesc.setText("매장에서 구매하거나 e-Card로 구매 또는 선물 받은 Harbor Roast Society Card를 등록하실 수 있습니다.");
        agreeCheck.setText("Harbor Roast Society Card 이용 약관");

        cardInfoTitle.setText("카드 등록 이용 안내");
        cardInfoDesc.setText("· 매장에서 구매한 카드가 없다면 e-Card 메뉴에서 카드를 구매하여 등록할 수 있습니다.\n" +
                "· 무기명 카드만 등록가능하며, 다른 사람이 등록한 카드는 등록할 수 없습니다.\n" +
                "· 카드 등록 시, 실물 카드와 카드 바코드 모두 사용 가능합니다.");

        // The flag is set after the views are filled, so changeCard sees the state that is
        // actually shown.
        isPbsView = true;
    }

    private void drawMaeilView() {
        SpannableString spanCardAddChange = new SpannableString("Harbor Roast 카드 등록");
        // Colors characters 0 to 12, the label text before the final words, in the hex color; the
        // end index must stay within the string's length.
        spanCardAddChange.setSpan(new ForegroundColorSpan(Color.parseColor("#997244")),0,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardAddChange.setText(spanCardAddChange);

        cardAddImage.setImageDrawable(getResources().getDrawable(R.drawable.card_maeil));
        cardAddTitle.setText("Sunrise Pay Card 등록");
        cardAddDesc.setText("매장에서 구매하거나 선물 받은 Sunrise Pay Card를 등록하실 수 있습니다.");
        agreeCheck.setText("Sunrise Pay Card 이용 약관");

        cardInfoTitle.setText("Sunrise Pay 카드 이용 안내");
        cardInfoDesc.setText("· 매장에서 구매한 카드가 없다면 Sunrise Pay!앱에서 카드를 구매하여 등록할 수 있습니다.\n" +
                "· 무기명 카드만 등록가능하며, 다른 사람이 등록한 카드는 등록할 수 없습니다.\n" +
                "· 카드 등록 시, 실물 카드와 카드 바코드 모두 사용 가능합니다.");

        isPbsView = false;
    }

    /**
     * Plain notice with a single button that does nothing but close it; the registration dialog
     * stays open.
     */
    private void alertMsg(String msg){
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("확인",null)
                .show();
    }

    private void popAlertMsgString(String msg){
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage(msg)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional, so a null interface just skips the callback.
                        if(cardAddDialogFragmentInterface != null){
                            cardAddDialogFragmentInterface.addCardResult(cardNumber); //결과 반환
                        }

                        // When isFragment is true a target fragment must have been set, because
                        // getTargetFragment is used here without a null check.
                        if(isFragment) {
                            Intent intent = new Intent();
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        }
                        // Closing here triggers onDismiss, which notifies the host activity.
                        dismiss();
                    }
                })
                .show();
    }

    public void CardRegAction(String packetId){

        // Stored in a field, not a local, because getParams reads packIdStr when Volley builds the
        // request body.
        this.packIdStr = packetId;
        try{
            encyCardNumber = AES.encrypt(cardNumber);
        } catch (Exception e) {
        }
        // The loading dialog stays up until one of the two listeners dismisses it.
        mLoadingAnimationDialog.show();

        String urlStr = "https://app.membership.example/card.do";
        // Posts PACKET_ID, CUST_ID and the encrypted CARD_ID as form parameters; both outcomes go
        // through the shared listener factories.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlStr, requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("PACKET_ID",packIdStr);
                map.put("CUST_ID",custId);
                map.put("CARD_ID",encyCardNumber);
                return map;
            }
        };

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends a single-step registration with the fixed packet "3110" that also includes
     * UNFY_MMB_NO; a success reply goes straight to the confirmation dialog.
     */
    public void maeilDoCardAdd(){
        try{
            encyCardNumber = AES.encrypt(cardNumber);
        } catch (Exception e) {
        }
        mLoadingAnimationDialog.show();

        String urlStr = "https://app.membership.example/ecard.do";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlStr, requestSuccessListener(), errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("PACKET_ID","3110");
                map.put("CUST_ID", custId);
                map.put("UNFY_MMB_NO", unfyMmb);
                map.put("CARD_ID", encyCardNumber);
                return map;
            }
        };

        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Handles replies to all three packet ids. The reply must be JSON with PACKET_ID, resultCode
     * and resultMessage; if any key is missing, getString throws, the exception is only printed,
     * and the user sees nothing after the loading dialog closes.
     */
    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingAnimationDialog.dismissDialog();
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    packIdStr = object.getString("PACKET_ID");
                    rtnCdStr = object.getString("resultCode");
                    rtnMsgStr = object.getString("resultMessage");

                    // "S" on "2120" starts step two; "S" on "2130" or "3110" confirms the
                    // registration; "F" shows the server message. The reply's PACKET_ID, not the
                    // sent one, picks the branch.
                    if (packIdStr.equals("2120")) {
                        if ("S".equals(rtnCdStr)) {
                            CardRegAction("2130");
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }

                    } else if (packIdStr.equals("2130")) {

                    if ("S".equals(rtnCdStr)) {
                        popAlertMsgString("신규카드가 등록되었습니다.");
                    } else if ("F".equals(rtnCdStr)) {
                        alertMsg(rtnMsgStr);
                        return;
                    }

                    } else if (packIdStr.equals("3110")) {
                        if ("S".equals(rtnCdStr)) {
                            popAlertMsgString("신규카드가 등록되었습니다.");
                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }

                    // Reached for codes other than "S" and "F"; "E" shows the server message only
                    // when it is not empty, and any other code does nothing.
                    if ("E".equals(rtnCdStr)) {
                        if (rtnMsgStr == null || rtnMsgStr.length() <= 0) {

                        } else {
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


    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the loading dialog first, then lets UtilNetwork report the Volley failure
                // using the current activity.
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        Activity activity = getActivity();

        // Only activities that implement OnDismissListener are notified.
        if (activity instanceof OnDismissListener) {
            // When callGb is 1, the host activity is cast to WebViewActivity, so it must be one,
            // and its card list is refreshed before the dismiss is forwarded.
            if (callGb == 1) {
                ((WebViewActivity) getActivity()).cardAddRefresh();
            }

            ((OnDismissListener) activity).onDismiss(dialog);
        }
    }

    /**
     * Optional callback; set it before the dialog is shown to receive the registered number.
     */
    public void setCardAddDialogFragmentInterface(CardAddDialogFragmentInterface cardAddDialogFragmentInterface){
        this.cardAddDialogFragmentInterface = cardAddDialogFragmentInterface;
    }

    /**
     * Receives the raw, unencrypted card number once the user confirms a successful registration.
     */
    public interface CardAddDialogFragmentInterface{
        public void addCardResult(String cardNo);
    }

}
