/*
 * Offers to link an existing membership, identified by the "unfyMmbNo" argument, to this app. The
 * popup shows a fixed notice and the "title" argument, and colours its texts with StringUtil span
 * helpers. The main button posts the membership number under packet id 1081 to the member
 * endpoint, and a loading dialog covers the request. The success listener shows the server's
 * message and closes the popup only on result "S"; any other result leaves it open. Dismissal is
 * passed on to the host activity when it implements OnDismissListener.
 */
package com.dalsavik.membership.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupMaeilDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView titleText, firstText, secondText;
    private TextView idText;
    private Button popupButton;
    private ImageButton closeButton;
    private boolean closeGubun;
    /**
     * unfyMmbNo comes from the arguments; the other three hold the most recent server reply.
     */
    private String unfyMmbNo=null, packIdStr=null, rtnCdStr=null, rtnMsgStr=null;

    private Context mContext;
    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Returns a fragment with no arguments; callers must call setArguments with "title" and
     * "unfyMmbNo" before showing it, because onCreateDialog reads both.
     */
    public static PopupMaeilDialogFragment newInstance(String message) {
        return new PopupMaeilDialogFragment();
    }

    public PopupMaeilDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The context and loading dialog are created here, so unfyMmbAction and its listeners
        // depend on onCreateDialog having run.
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_maeil_popup, null);
        builder.setView(dialogView);

        popupButton = dialogView.findViewById(R.id.popup_button);
        closeButton = dialogView.findViewById(R.id.popup_close);
        titleText = dialogView.findViewById(R.id.popup_title);
        firstText = dialogView.findViewById(R.id.popup_text_first);
        secondText = dialogView.findViewById(R.id.popup_text_second);

        popupButton.setEnabled(true);
        // A fixed notice; its explicit line breaks set where the lines wrap in the popup.
        String maeilTitle = "고객님께서는 Maeil Do 회원 가입이 되어 \n있으며, ‘폴 바셋 정보 제공 설정 미동의’ 를 하신 상태입니다.\n\n아래의 Maeil Do 계정으로 연동이 진행되며\n이후 별도의 신규가입 없이 폴 바셋을\n이용하실 수 있습니다";

        titleText.setText(maeilTitle);
        // The text is read back from the view and wrapped in a SpannableString so StringUtil can
        // add colour spans, then the spanned text replaces the plain one.
        Spannable titleTextSpnnable = StringUtil.setMaeilDoTextColor(new SpannableString(titleText.getText().toString()));
        titleText.setText(titleTextSpnnable);

        // The "title" argument is shown in firstText, not in titleText, which holds the fixed
        // notice.
        firstText.setText(getArguments().getString("title"));

        Spannable firstTextSpnnable = StringUtil.setMaeilDoTextColor(new SpannableString(firstText.getText().toString()));
        firstText.setText(firstTextSpnnable);

        // secondText keeps its layout text and gets the colour spans first, then the bold spans on
        // top.
        Spannable secondTextSpnnable = StringUtil.setPaulBassettBold(StringUtil.setMaeilDoTextColor(new SpannableString(secondText.getText().toString())));
        secondText.setText(secondTextSpnnable);

        // Read once here; unfyMmbAction later sends this stored value.
        unfyMmbNo = getArguments().getString("unfyMmbNo");

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfyMmbAction();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);

            // Forwarded only while an activity that implements the listener is attached; a null
            // activity fails instanceof.
            final FragmentActivity activity = getActivity();
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
    }

    private void alertMsg(String msg){
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }

    public void unfyMmbAction() {
        // Shown before the request is queued; both the success and error listeners hide it.
        mLoadingAnimationDialog.show();
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Volley calls getParams when it builds the form body, so unfyMmbNo is read at send time.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.cafe-membership.example/member.do", requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PACKET_ID", "1081");
                params.put("UNFY_MMB_NO", unfyMmbNo);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is hidden before parsing, so it closes even if the reply is
                // not valid JSON.
                mLoadingAnimationDialog.dismissDialog();

                try {
                    // A missing PACKET_ID, resultCode or resultMessage throws JSONException, which
                    // is only printed; no alert is shown.
                    JSONObject jsonObj = new JSONObject(response);
                    packIdStr = jsonObj.getString("PACKET_ID");
                    rtnCdStr = jsonObj.getString("resultCode");
                    rtnMsgStr = jsonObj.getString("resultMessage");

                    // For packet 1081, any code other than "S" shows the message and returns
                    // early, so the "E" check below is never reached for these replies. "S" shows
                    // the message and closes the popup.
                    if(packIdStr.equals("1081")) {
                        if(!"S".equals(rtnCdStr)) {
                            // 폴 바셋 정보 제공 설정 ON 에러
                            alertMsg(rtnMsgStr);

                            return;
                        } else if("S".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            dismiss();
                        }
                    }

                    // Applies only to replies that are not packet 1081; the message is shown only
                    // when it is non-empty.
                    if("E".equals(rtnCdStr)) {
                        if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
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
                mLoadingAnimationDialog.dismissDialog();
                // The error is passed to UtilNetwork with the activity; the popup stays open so
                // the user can try again.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }
}
