/*
 * Shows a full-screen dialog that loads the accounts sharing one customer CI and lets the user
 * merge them into a single account. Opening the view posts request 1001, and one shared success
 * listener handles its reply and the reply to request 1002, telling them apart by the PACKET_ID
 * echoed back. The 1001 reply sets preGb, draws one of three layouts (DU, PB or MD) and fills
 * mainArrayList for the RecyclerView. After that, preGb decides what the buttons do. In PB the
 * user picks the target account, in DU the first listed account is the target, and in MD the
 * dialog can only be closed. The target and source IDs must be filled in before unfyMmbAction
 * sends request 1002.
 */
package com.dalsavik.membership.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.widget.ButtonMaeilDo;
import com.dalsavik.membership.ui.widget.ButtonTwo;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.ui.widget.UnfyMmbAdapter;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 통합회원 팬업 프래그먼트 
 */
public class UnfyMmbDialogFragment extends DialogFragment {
    private Context mContext;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private TextView resultText;
    private TextView maeilDoText;
    private TextView mMdText;
    private TextView mPlaceHeaderText;
    private RelativeLayout mRadioLayout;
    private RelativeLayout mMdLayout;
    private CheckBox agreenChk;
    private ButtonTwo confirmButton;
    private ButtonMaeilDo maeilDoButton;
    /**
     * Shown before each POST and dismissed first thing in both the success and the error listener,
     * so every request that gets a reply clears it.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;
    /**
     * Raw "List" array from the latest 1001 reply; totCnt is its length.
     */
    private JSONArray jarray;

    private int totCnt = 0;
    private int fmCnt = 0;

    /**
     * Read from the fragment arguments and sent with both requests.
     */
    private String custCi = null;
    /**
     * Source accounts joined by "^"; toCustId and toLoginId name the account they merge into.
     */
    private String fmCustId = null;
    private String toCustId = null;
    private String toLoginId = null;

    /**
     * Scratch values reused for each row while a 1001 reply is parsed.
     */
    private String custChn = null;
    private String custId = null;
    private String loginId = null;
    private String restCrownCnt = null;
    private String couponCnt = null;
    private String cardCnt = null;
    private String unfyMmbNo = null;

    /**
     * Account state from the 1001 reply ("DU", "PB" or "MD"). It picks the layout and decides what
     * the click listener and unfyMmbAction do; it is null until that reply arrives.
     */
    private String preGb = null;
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    /**
     * The same list object is handed to the adapter, so clearing and refilling it changes what the
     * list shows.
     */
    private ArrayList<DataRecord> mainArrayList = new ArrayList<DataRecord>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the dialog gets its content, so it is called here and
        // not after the view is inflated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mContext = getContext();
        // Created here because onViewCreated, which runs later, shows it at once through
        // ciListAction.
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_unfymmb_pop, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ImageButton closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mRecyclerView = view.findViewById(R.id.history_recycler);
        mRecyclerView.setHasFixedSize(true);

        resultText = view.findViewById(R.id.result_text);
        agreenChk = view.findViewById(R.id.agreen_chk);
        confirmButton = view.findViewById(R.id.unfy_button);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(mOnClickListener);

        maeilDoText = view.findViewById(R.id.maeildo_text);
        maeilDoButton = view.findViewById(R.id.maeildo_button);
        maeilDoButton.setOnClickListener(mOnClickListener);

        Bundle bundle = getArguments();
        // Assumes the fragment was created with arguments; a null bundle would throw here.
        custCi = bundle.getString("custCi");

        mRadioLayout = view.findViewById(R.id.adapter_radio_layout);
        mMdLayout = view.findViewById(R.id.md_layout);
        mMdText = view.findViewById(R.id.md_text);
        mPlaceHeaderText = view.findViewById(R.id.popup_place);

        // Starts request 1001. Nothing is drawn per account until its reply arrives.
        ciListAction();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.unfy_button) {
                // In MD the confirm button is relabelled and only closes the dialog.
                if ("MD".equals(preGb)) {
                    dismiss();
                } else {
                    unfyMmbAction();
                }
            } else if  (v.getId() == R.id.maeildo_button)  {
                // The Maeil Do button is made visible only by drawDUView, so the DU check matches
                // that layout.
                if ("DU".equals(preGb)) {
                    unfyPbToMdCombine();
                }
            }
        }
    };

    /**
     * charge List
     */
    public void chargeList() {
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // create an Object for Adapter
        mAdapter = new UnfyMmbAdapter(mContext, mainArrayList, this, preGb);

        // set the adapter object to the RecyclerView
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT for both sizes plus a white background make the dialog fill the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    private void alertMsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }

    /**
     * 회원 선택 CHeck
     */
    public void custChoiceReturnIdx(int index) {
        // Every entry whose custId differs from the chosen one is joined with "^", and only the
        // first one skips the separator. For IDs A, B, C and index 1: toCustId = B, fmCustId =
        // "A^C". An index outside the list throws.
        fmCustId = "";
        toCustId = mainArrayList.get(index).getCustId();
        toLoginId = mainArrayList.get(index).getLoginId();

        // 선택하지 않은 나머지 계정 ID를 "^"로 연결
        for ( int i=0; i<mainArrayList.size(); i++) {
            String custId = mainArrayList.get(i).getCustId() ;

            if ( (!toCustId.equals(custId)) && ( fmCustId != null && fmCustId.length() > 0) ) {
                fmCustId += "^" + custId;
            } else if ( (!toCustId.equals(custId)) ) {
                fmCustId = custId;
            }
        }
    }

    /**
     * Maeil do Unif MD(selection)
     */
    public void unfyPbToMdCombine() {
        // Takes entry 0 as the target and joins the rest: for A, B, C it gives toCustId = A,
        // fmCustId = "B^C". With a single entry, fmCustId keeps whatever value it had before.
        for ( int i=0; i<mainArrayList.size(); i++) {
                String custId = mainArrayList.get(i).getCustId() ;
                if (i == 0) {
                    toCustId = mainArrayList.get(0).getCustId();
                    toLoginId = mainArrayList.get(0).getLoginId();

                } else if (i == 1) {
                    fmCustId = custId ;
                } else {
                    fmCustId += "^" + custId  ;
                }
        }

        unfyMmbAction();
    }

    /**
     * 회원 리스트 CHECk
     */
    public void ciListAction() {
        mLoadingAnimationDialog.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // The reply is handled by requestSuccessListener, which also handles 1002 replies and
        // relies on the echoed PACKET_ID to tell them apart.
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.membership.example/member.do", requestSuccessListener(), errorListener())
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<String, String>();
                params.put("PACKET_ID", "1001");       // 코드
                params.put("CUST_CI", custCi);

                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 통합회원 통합 진행
     */
    public void unfyMmbAction() {
        // No request is sent unless the agreement box is ticked.
        if (!agreenChk.isChecked()) {
            alertMsg("통합에 동의 하셔야 합니다");
            return;
        }

        // In PB, if the user picked no account, the first one becomes the target, as if index 0
        // had been chosen.
        if (fmCustId == null || fmCustId.length() <= 0 )  {
            if ("PB".equals(preGb)) {
                custChoiceReturnIdx(0);
            }
        }

        // Counts every account except the target: 3 listed accounts give 2.
        fmCnt = mainArrayList.size() -1;

        mLoadingAnimationDialog.show();
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.membership.example/member.do", requestSuccessListener(), errorListener())
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<String, String>();
                params.put("PACKET_ID", "1002");       // 코드
                params.put("PRC_GBN", preGb);        // 처리구분
                params.put("FM_CUST_ID", fmCustId);        // 이전id
                params.put("FM_CUST_CNT", String.valueOf(fmCnt));       // 이전건수
                params.put("TO_CUST_ID", toCustId);        // 이전후ID
                params.put("TO_LOGIN_ID", toLoginId);        // 이후id
                params.put("CUST_CI", custCi);

                return params;
            }
        };
        requestQueue.add(request);
    }

    public Response.Listener<String> requestSuccessListener() {


        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a malformed reply still clears the loading
                // indicator.
                mLoadingAnimationDialog.dismissDialog();

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // getString throws if any of these keys is missing; the catch below only logs
                    // it, and the user sees nothing.
                    packIdStr = jsonObj.getString("PACKET_ID");
                    rtnCdStr = jsonObj.getString("resultCode");
                    rtnMsgStr = jsonObj.getString("resultMessage");

                    if (packIdStr.equals("1001")) {        // 계정목록

                        if ("S".equals(rtnCdStr)) {

                            // The layout is drawn before "List" is read, so a reply without "List"
                            // leaves the new layout with the old rows.
                            preGb = jsonObj.getString("prcGbn");
                            if ("DU".equals(preGb)) {       //이미 두개의 아이디가 연동되어 있는 경우
                                drawDUView();
                            } else if ("PB".equals(preGb)) {  //통합된 아이디가 없는 상태
                                drawPBView();
                            } else if ("MD".equals(preGb)) {        //두개의 Maeil do가 등록되어 있는 경우
                                drawMDView();
                            }
                            jarray = jsonObj.getJSONArray("List");
                            totCnt = jarray.length();

                            mainArrayList.clear();

                            for (int i = 0 ; i < totCnt ; i++) {
                                JSONObject jObject = jarray.getJSONObject(i);

                                // optString gives "" for a missing key, so a partial row still
                                // becomes a record.
                                custChn = jObject.optString("custChn");
                                custId = jObject.optString("custId");
                                loginId = jObject.optString("loginId");
                                restCrownCnt = jObject.optString("restCrownCnt");
                                couponCnt = jObject.optString("couponCnt");
                                cardCnt = jObject.optString("cardCnt");
                                unfyMmbNo = jObject.optString("unfyMmbNo");

                                DataRecord data = new DataRecord();
                                try {
                                    data.setCustChn(custChn);
                                    data.setCustId(custId);
                                    data.setLoginId(loginId);
                                    data.setRestCrownCnt(restCrownCnt);
                                    data.setCouponCnt(couponCnt);
                                    data.setCardCnt(cardCnt);
                                    data.setUnfyMmbNo(unfyMmbNo);
                                } catch (Exception e) {

                                }
                                mainArrayList.add(data);
                            }
                        // Runs only when the result code is S, so a failed 1001 reply leaves the
                        // adapter unchanged.
                        chargeList();

                        } else if ("F".equals(rtnCdStr)) {
                            alertMsg(rtnMsgStr);
                            return;
                        }

                    } else if (packIdStr.equals("1002")) {      // 통합 진행

                        if ("S".equals(rtnCdStr)) {
                            //통합진행
                            alertMsg(rtnMsgStr);
                            // Dismissed right after the alert is shown; the alert is built from
                            // mContext, not from this fragment's window.
                            dismiss();

                        } else if ("F".equals(rtnCdStr)) {
                            //실패 메시지
                            alertMsg(rtnMsgStr);
                            return;
                        }

                    }

                    // Checked after both packet branches, so an "E" code from either request is
                    // shown here when it carries a message. An "S" reply to 1001 also reaches this
                    // check but does not match it.
                    if ("E".equals(rtnCdStr)) {
                        if (rtnMsgStr != null && rtnMsgStr.length() > 0 ) {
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
                // Turning the Volley error into user feedback is left to UtilNetwork.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }

    private void drawDUView() {
        // DU layout: the confirm button is hidden and the Maeil Do button shown, so the combine
        // path is the only way to merge.
        Spannable strSpan01 = StringUtil.setMaeilDoTextColor(new SpannableString("Maeil Do 계정으로 크라운, 쿠폰, 멤버십 카드 정보가 통합 되며, Maeil Do 아이디, 비밀번호로 로그인 할 수 있습니다."));

        agreenChk.setText(strSpan01);

        String maeilpbsStr = getString(R.string.maeil_pbs_text);
        Spannable strSpan02 = StringUtil.setMaeilDoTextColor(new SpannableString(maeilpbsStr));

        resultText.setText(strSpan02);
        maeilDoText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        maeilDoButton.setVisibility(View.VISIBLE);
        mRadioLayout.setVisibility(View.GONE);
    }

    private void drawPBView() {
        agreenChk.setText("선택한 계정으로 크라운, 쿠폰, 멤버십카드가 통합되고, 나머지 계정 자동 탈퇴 처리에 동의 합니다.");
        confirmButton.setText("선택한 계정으로 통합");
        mRadioLayout.setVisibility(View.VISIBLE);

        // PB needs a choice, so the radio layout is shown and the place header hidden.
        mPlaceHeaderText.setVisibility(View.GONE);

        Spannable strSpan01 = new SpannableString("회원 당 하나의 ID만 사용 가능합니다.");
        StyleSpan titleBold = new StyleSpan(Typeface.BOLD);
        // The end index 22 is exactly the length of this sentence, so the whole first line is
        // bold; setSpan would throw if the end went past the text.
        strSpan01.setSpan(titleBold, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable strSpan02 = new SpannableString("아래 계정 중 한개를 선택해 주세요. 계정 통합을 하지 않을 경우 로그인 및 사용이 불가합니다.");

        resultText.setText(TextUtils.concat(strSpan01, "\n", strSpan02));
    }

    private void drawMDView() {
        mMdLayout.setVisibility(View.VISIBLE);

        String mdStrMsg = "여러개의 Maeil Do 아이디가 검색 되었습니다.\nMaeil Do 아이디 통합 후 로그인 해주세요.";
        Spannable stringSpan = StringUtil.setMaeilDoTextColor(new SpannableString(mdStrMsg));

        resultText.setText(stringSpan);

        // Takes the text already set on md_text from the layout and only recolours it.
        Spannable mdSpan = StringUtil.setMaeilDoTextColor(new SpannableString(mMdText.getText()));
        mMdText.setText(mdSpan);
        // The confirm button becomes "확인", which the click listener maps to dismiss in MD.
        confirmButton.setText("확인");
        // MD offers no merge, so the agreement box is hidden.
        agreenChk.setVisibility(View.GONE);
        mRadioLayout.setVisibility(View.GONE);
    }
}
