/*
 * Lets a member register a coupon number. The number can be typed, pre-filled from a card number
 * stored in Preferences, or filled by a barcode scan that returns through onActivityResult. The
 * main button checks the number locally: it must be non-empty and must not match the mobile
 * gift-certificate patterns in isMobile. It then posts the number, with the stored customer id, to
 * the server under packet id 4150 using Volley. A loading dialog stays up until the success or
 * error listener hides it. The success listener parses the JSON reply and shows its message, and
 * only an "S" result closes this dialog. Dismissal is passed on to the host activity when it
 * implements OnDismissListener.
 */
package com.dalsavik.membership.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.ButtonTwo;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Filled from the most recent server reply by the success listener.
     */
    private String packIdStr = null, rtnCdStr = null, rtnMsgStr = null;
    private TextView titleText, firstText, barcodeRead;
    private ButtonTwo popupButton;
    private EditText couponEdit;
    private ImageButton closeButton;
    /**
     * Set true when the coupon is submitted and false when the close button is tapped.
     */
    private boolean closeGubun;
    private String custId, couponNum;

    private Context mContext;
    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Only "msg" is stored; onCreateDialog also reads "title" and "button" from the same bundle,
     * so callers must add those keys themselves.
     */
    public static CouponDialogFragment newInstance(String message) {
        CouponDialogFragment fragment = new CouponDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        fragment.setArguments(args);

        return fragment;
    }

    public CouponDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The context and loading dialog are created here, so couponSend and both Volley listeners
        // depend on onCreateDialog having run first.
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_coupon_popup, null);
        builder.setView(dialogView);

        popupButton = dialogView.findViewById(R.id.popup_button);
        popupButton.setOnClickListener(mOnClickListener);
        closeButton = dialogView.findViewById(R.id.popup_close);
        closeButton.setOnClickListener(mOnClickListener);
        titleText = dialogView.findViewById(R.id.popup_title);
        firstText = dialogView.findViewById(R.id.popup_text_first);
        // 바코드 인식
        barcodeRead = dialogView.findViewById(R.id.barcode_read);
        barcodeRead.setOnClickListener(mOnClickListener);

        // 상품권번호동기화
        couponEdit = dialogView.findViewById(R.id.coupon);
        // A card number stored in Preferences pre-fills the coupon field; the next two lines reset
        // both stored values to empty strings after they are read.
        String strCardNo = Preferences.getSchemeCardNo(mContext);
        couponEdit.setText(strCardNo);
        Preferences.putSchemeGubun(mContext, "");
        Preferences.putSchemeCardNo(mContext, "");
        popupButton.setEnabled(true);
        popupButton.setCornerRadiusZero();
        titleText.setText(getArguments().getString("title"));
        firstText.setText(getArguments().getString("msg"));
        popupButton.setText(getArguments().getString("button"));

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

    /** Fragment 클릭 인터셉터 */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submitting does not close the dialog; it stays open until the server answers with
            // "S".
            if (v.getId() == R.id.popup_button) {
                closeGubun = true;
                couponSend();
            } else if(v.getId() == R.id.barcode_read) {
                scanBarcode();
            } else if (v.getId() == R.id.popup_close) {
                closeGubun = false;
                dismiss();
            }
        }
    };

    private void scanBarcode(){
        // forSupportFragment sends the scan result back to this fragment's onActivityResult;
        // screen orientation is locked and the beep is turned off.
        IntentIntegrator.forSupportFragment(this).setOrientationLocked(true)
                .setBeepEnabled(false)
                .initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any activity result that reaches this fragment is
        // parsed as a scan result.
        IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
        // Null contents means the scan was cancelled or returned no data, so the field is left as
        // it was.
        if (result.getContents() == null) {
            Log.d("Activity", "Cancelled scan");
        } else {
            Log.d("Activity", "Scanned");
            try {
                // The scanned text replaces whatever was typed; the user still has to press the
                // main button to send it.
                couponEdit.setText(result.getContents());
            } catch (Throwable e) {
            }
        }
    }
    /**
     * Opens a separate framework AlertDialog on top of this one; its OK button only closes that
     * alert.
     */
    private void alertMsg(String msg){
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }
    /**
     * Reads the field, rejects empty input and mobile gift-certificate numbers with an alert, then
     * sends the request. Nothing is sent when either check fails.
     */
    public void couponSend(){
        couponNum = couponEdit.getText().toString();

        if(couponNum == null || couponNum.length() <= 0) {
            alertMsg("쿠폰번호를 입력해 주세요.");
            return;
        } 

        // 모바일 상품권 번호는 등록하지 못하도록 처리
        if(isMobile(couponNum) == true) {
            // The number is rejected before any request is made when isMobile matches it.
            alertMsg("폴 바셋 쿠폰함에 등록할 수 없는 '모바일 상품권'입니다.\n크라운 오더 결제 시 조회 후 사용하세요.");
            return;
        }

        // 멤버 아이디 가져오기
        custId = Preferences.getCustId(mContext);

        // Shown before the request is queued; the success and error listeners both hide it.
        mLoadingAnimationDialog.show();
        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Volley calls getParams when it builds the POST form body, so custId and couponNum are
        // read from the fields at send time.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.cafe-membership.example/crown.do", requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The reply echoes this packet id, and the success listener checks it before
                // acting on "S" or "F".
                params.put("PACKET_ID", "4150");
                params.put("CUST_ID", custId);
                params.put("CERT_NO", couponNum);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is hidden before parsing, so it closes even when the reply is
                // malformed.
                mLoadingAnimationDialog.dismissDialog();

                try {
                    // getString throws JSONException if any of the three keys is missing; the
                    // catch below only prints the stack trace and shows no alert.
                    JSONObject jsonObj = new JSONObject(response);
                    packIdStr = jsonObj.getString("PACKET_ID");
                    rtnCdStr = jsonObj.getString("resultCode");
                    rtnMsgStr = jsonObj.getString("resultMessage");

                    // Example: {"PACKET_ID":"4150","resultCode":"F",...} shows the message and
                    // keeps the dialog open so the number can be corrected. "S" shows the message
                    // and closes the dialog.
                    if(packIdStr.equals("4150")) {
                        if("S".equals(rtnCdStr)) {
                            alertMsg( rtnMsgStr);
                            // The alert belongs to the activity, so it stays on screen after this
                            // dialog is dismissed.
                            dismiss();
                        }
                        if("F".equals(rtnCdStr)) {
                            alertMsg( rtnMsgStr);
                        }
                    }
                    // "E" is checked for any packet id, and its message is shown only when it is
                    // non-empty.
                    if("E".equals(rtnCdStr)) {
                        if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                            alertMsg( rtnMsgStr);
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
                mLoadingAnimationDialog.dismissDialog();
                // The Volley error is passed to UtilNetwork together with the activity; the coupon
                // dialog stays open.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }

    /**
     * A number counts as mobile only if both its prefix and its exact length match. For example,
     * "551234567890" (12 characters, starting with "55") matches, but "55123" does not.
     */
    private boolean isMobile(String str) {
        boolean onlyCouponSms = false ;

        if(str.startsWith("55") && str.length() == 12) { onlyCouponSms = true; }
        else if(str.startsWith("999") && str.length() == 12) { onlyCouponSms = true; }
        else if(str.startsWith("8591") && str.length() == 16) { onlyCouponSms = true; }

        return onlyCouponSms;
    }
}
