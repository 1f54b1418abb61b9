/*
 * Shows a full-screen dialog listing a card's charge history for a chosen date range, and lets the
 * user start cancelling one charge. Once the view exists, the date fields are filled with the last
 * seven days and cardChargeListAction posts that range to the server. requestSuccessListener turns
 * the returned list into DataRecord rows in mainArrayList, and chargeList binds them to the
 * RecyclerView through HistoryAdapter. pgCancel takes a row position, stores it in pgIdx and asks
 * for confirmation; pgCancelAction then opens WebViewActivity with that row's details, and any
 * result for that request closes this dialog. The period buttons and the two date pickers only
 * rewrite the date fields, so a new search runs only when the search image is tapped.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.widget.HistoryAdapter;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.PbsConst;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardHistoryDialogFragment extends DialogFragment {

    private Context mContext;
    private Calendar mCalendar = Calendar.getInstance();  // 현재날짜
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Raw List array from the latest successful response; its length becomes totCnt.
     */
    JSONArray jarray;
    /**
     * Position in mainArrayList of the row chosen for cancelling. It is set by pgCancel and read
     * later by pgCancelAction, so a new search that replaces the list in between would make it
     * point at a different row.
     */
    private int                 pgIdx = 0;
    private int		totCnt = 0;

    private LoadingAnimationDialog mLoadingAnimationDialog;

    //카드
    private String		custId = null;
    /**
     * Plain card id taken from the "cardId" argument, or from the stored preference when the
     * argument is absent. It is encrypted before each history request and sent unencrypted to the
     * cancel page.
     */
    private String		cardId = null;


    /**
     * Search range as yyyyMMdd, copied from the date fields with the dots removed. The request's
     * getParams reads these fields when Volley builds the body.
     */
    private String schDtFr = null;
    private String schDtTo = null;
    private String encyCardId = null;

    //인터넷으로 가져오는 변수들
    private String		packIdStr = null;
    /**
     * Header fields of the most recent response; rtnCdStr is matched against S, F and E.
     */
    private String		rtnCdStr = null;
    private String		rtnMsgStr = null;

    //충전내역
    private String		crgDt		= null;
    private String		crgFg		= null;
    private String		crgSeq		= null;
    private String		aprvNo		= null;
    private String		crgDivNm	= null;
    private String		crgAmt		= null;
    private String		storNm		= null;
    private String		channel		= null;
    private String		crgDiv		= null;   // 3: 휴대폰
    private String		cncDivYn	= null;
    /**
     * Page counters from the response; only page 1 is ever requested.
     */
    private String		curPage		= null;
    private String		maxPage 	= null;
    private String      addAmt      = null;
    private String      crgFgNm     = null;
    private String      crgAutoDiv      = null;
    private String      birthDt     = null;

    //결과 리스트 ArrayList 생성
    private ArrayList<DataRecord> mainArrayList = null;

    private RecyclerView.Adapter        mAdapter;
    private RecyclerView mRecyclerView;


    /**
     * Request code for the cancel web page; onActivityResult closes this dialog when it comes
     * back.
     */
    private static final int    PG_CONTACT = 500;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built before onCreateView, so the no-title feature is requested before any
        // content is attached, which requestFeature requires.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        // The argument bundle must exist; when it has no cardId, the stored card id is used
        // instead.
        cardId = getArguments().getString("cardId", Preferences.getCardId(mContext));
        custId = Preferences.getCustId(mContext);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_card_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        ImageButton closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        weekText = view.findViewById(R.id.week);
        weekText.setOnClickListener(mOnClickListener);
        monthText = view.findViewById(R.id.month);
        monthText.setOnClickListener(mOnClickListener);
        monthThreeText = view.findViewById(R.id.month_three);
        monthThreeText.setOnClickListener(mOnClickListener);
        lastEditText = view.findViewById(R.id.history_last_edit);
        lastEditText.setOnClickListener(mOnClickListener);
        // The end date defaults to today, in the same yyyy.MM.dd pattern the pickers and the
        // request parsing expect.
        lastEditText.setText(DateFormat.format("yyyy.MM.dd", Calendar.getInstance()));
        firstEditText = view.findViewById(R.id.history_first_edit);
        firstEditText.setOnClickListener(mOnClickListener);
        // The start is derived from the end text with an offset of -7, matching the week option.
        firstEditText.setText(DateUtil.dayAdd(lastEditText.getText().toString(), -7));
        schImage = view.findViewById(R.id.sch_image);
        schImage.setOnClickListener(mOnClickListener);
        mRecyclerView = view.findViewById(R.id.history_recycler);
        mRecyclerView.setHasFixedSize(true);
        // The first search runs immediately with the default seven-day range, so the fields must
        // be filled before this call.
        cardChargeListAction();
    }

    /**
     * Shared click handler for the three period buttons, both date fields and the search image; it
     * dispatches on the view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // A fresh calendar and formatter are made for each click and captured by the picker
            // callbacks. The calendar is preset from the field, so the picker opens on the date
            // currently shown.
            final Calendar calendar = Calendar.getInstance();
            final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

            if (v.getId() == R.id.week) {
                selectDateText(weekText);
                // Period choices only rewrite the two date fields; the list is not reloaded until
                // the search image is tapped.
                setSearchDate(-7);
            } else if (v.getId() == R.id.month) {
                selectDateText(monthText);
                setSearchDate(-30);
            } else if (v.getId() == R.id.month_three) {
                selectDateText(monthThreeText);
                setSearchDate(-90);
            } else if (v.getId() == R.id.sch_image) {
                cardChargeListAction();
            } else if (v.getId() == R.id.history_first_edit) {

                // If the field text does not parse, the calendar keeps today's date and the picker
                // opens there.
                try {
                    calendar.setTime(format.parse(firstEditText.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based like Calendar.MONTH, so they
                                // can be set directly.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // Written back in the yyyy.MM.dd pattern so cardChargeListAction
                                // can strip the dots.
                                firstEditText.setText(format.format(calendar.getTime()));
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();

            } else if (v.getId() == R.id.history_last_edit) {

                try {
                    calendar.setTime(format.parse(lastEditText.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                lastEditText.setText(format.format(calendar.getTime()));
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        }
    };

    /**
     * days is a day offset added to today, normally negative. For example, -30 puts the start 30
     * days before the end.
     */
    public void setSearchDate(int days) {
        // The end is reset to today even if the user had picked another end date, and the start is
        // then computed from that new text.
        lastEditText.setText(DateFormat.format("yyyy.MM.dd", Calendar.getInstance()));
        firstEditText.setText(DateUtil.dayAdd(lastEditText.getText().toString(), days));
    }

    //선택한 날짜 true효과
    private TextView        weekText;
    private TextView        monthText;
    private TextView        monthThreeText;
    private EditText        firstEditText;
    private EditText        lastEditText;
    private ImageView       schImage;
    /**
     * Resets every child of the period row to normal weight and the base color, then bolds and
     * colors the chosen one. Every child of that parent must be a TextView, or the cast throws.
     */
    private void selectDateText(TextView textView){

        ViewGroup parentView = (ViewGroup)textView.getParent();

        for(int i=0; i < parentView.getChildCount(); i++){
            TextView child = (TextView) parentView.getChildAt(i);
            child.setTextColor(getResources().getColor(R.color.textColor));
            child.setTypeface(Typeface.create(child.getTypeface(),Typeface.NORMAL));
        }

        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(getResources().getColor(R.color.brownOne));
    }


    //충전내역 리스트
    public void chargeList(){
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // A new layout manager and adapter are created for every result, replacing the previous
        // list entirely. The adapter receives this fragment as well as the rows and the card id.
        mRecyclerView.setLayoutManager(layoutManager);

        //listAdapter에 JSON으로 받은 배열 주입
        mAdapter = new HistoryAdapter(mContext, mainArrayList, cardId, this);

        //mRecyclerView 에 어댑터 연결
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        //오버라이드해 전체화면으로 만들기
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    //결제 취소
    public void pgCancel(int position){

        // Only records the position; nothing is sent until the user confirms in popAlertMsg.
        pgIdx = position;

        String  title = "충전 취소";
        String  msg = "카드에 충전한 금액을 취소하시겠습니까?";

        popAlertMsg(title, msg, "예");
    }
    //결제 취소 Action
    public void pgCancelAction(){

        // Reads the row remembered in pgIdx. The amount and ids are passed on as the strings the
        // server returned, with no conversion.
        String chargePrice = mainArrayList.get(pgIdx).getCrgAmt();
        String chargePay = "";
        String backURL = "";

        //결제 수단 : 폰
        if( "3".equals(mainArrayList.get(pgIdx).getCrgDiv()) ){
            chargePay = "CELLPHONE";
        } else {
            chargePay = "CARD";
        }

        String  tid = mainArrayList.get(pgIdx).getAprvNo();
        String  crgDt = mainArrayList.get(pgIdx).getCrgDt();
        String  crgSeq = mainArrayList.get(pgIdx).getCrgSeq();

        String  addAmt = mainArrayList.get(pgIdx).getAddAmt();
        String  crgAutoDiv = mainArrayList.get(pgIdx).getCrgAutoDiv();
        String  birthDt = mainArrayList.get(pgIdx).getBirthDt();

        backURL = PbsConst.PBS_PG_CANCEL_URL;

        // The web activity receives the cancel url and the row's charge details as extras.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", backURL);
        intent.putExtra("webGb", 3);
        intent.putExtra("cardId", cardId);
        intent.putExtra("chargePrice", chargePrice);
        intent.putExtra("chargePay", chargePay);
        intent.putExtra("tid", tid);
        intent.putExtra("crgDt", crgDt);
        intent.putExtra("crgSeq", crgSeq);
        intent.putExtra("addAmt", addAmt);
        intent.putExtra("crgAutoDiv", crgAutoDiv);
        intent.putExtra("birthDt", birthDt);

        // Started from the fragment so that the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, PG_CONTACT);

    }
    //결제 취소 Action > WebView return
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for PG_CONTACT closes the history dialog; resultCode and data are not
        // inspected, so success and back-out are handled alike.
        switch(requestCode){
            case PG_CONTACT:
                //충천 Dialog 닫기
                this.dismiss();
                break;
            default:
                break;
        }
    }

    //데이트 포멧
    private void setSimpleDateFormat() {
        mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREAN);

    }
    //Alert
    private void popAlertMsg(String popTitle, String msg, String confirm){

        // Only the positive button acts, and it always runs pgCancelAction, so this helper serves
        // just the cancel confirmation. The negative button simply closes the alert.
        new AlertDialog.Builder(mContext)
                .setTitle(popTitle)
                .setMessage(msg)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pgCancelAction();
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }
    private void alertMsg(String msg){

        // One-button alert for server messages; the button only dismisses it.
        String acceptMsg = "확인";
        AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
        alertBox.setMessage(msg);
        alertBox.setNegativeButton(acceptMsg, null);
        alertBox.show();

    }

    //충전내역 call
    public void cardChargeListAction() {

        // The loading dialog is dismissed in both the success and the error listener.
        mLoadingAnimationDialog.show();

        //파라메터 생성
        schDtFr = firstEditText.getText().toString();
        schDtTo = lastEditText.getText().toString();
        // Removing the dots turns yyyy.MM.dd into yyyyMMdd for the request.
        schDtFr = schDtFr.replace(".","");
        schDtTo = schDtTo.replace(".","");

        try {
            // If encryption throws, encyCardId keeps its previous value, which is null on the
            // first call.
            encyCardId = AES.encrypt(cardId);
        } catch (Exception e) {
        }

        //연결
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.cafe-membership.example/card.do", requestSuccessListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Packet id 2060 selects the charge-history request and is checked again in the
                // response; only page 1 is requested.
                Map<String, String> params = new HashMap<>();

                params.put("PACKET_ID", "2060");
                params.put("CUST_ID", custId);
                params.put("CARD_ID", encyCardId);
                params.put("SCH_DT_FR", schDtFr);
                params.put("SCH_DT_TO", schDtTo);
                params.put("PAGE_NO", "1");

                return params;
            }
        };

        requestQueue.add(request);

    }

    public Response.Listener<String> requestSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                //인터넷 로딩 종료
                mLoadingAnimationDialog.dismissDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws when a header key is missing, which skips the rest and
                    // leaves the list shown as it was.
                    packIdStr   = jsonObject.getString("PACKET_ID");
                    rtnCdStr    = jsonObject.getString("resultCode");
                    rtnMsgStr   = jsonObject.getString("resultMessage");

                    // Responses with another packet id fall through to the E check only.
                    if(packIdStr.equals("2060")) {

                        if( "S".equals(rtnCdStr) ) {
                            // custId is replaced by the value the server returns and is used by
                            // the next request.
                            custId    = jsonObject.getString("CUST_ID");
                            curPage    = jsonObject.getString("curPage");
                            maxPage    = jsonObject.getString("maxPage");
                            jarray = jsonObject.getJSONArray("List");

                            totCnt = jarray.length();

                            //결과 리스트 ArrayList 생성
                            mainArrayList	= new ArrayList<>();
                            mainArrayList.clear();

                            for(int i=0; i<totCnt; i++) {

                                JSONObject listObj = jarray.getJSONObject(i);

                                // optString gives an empty string for a missing key, so absent row
                                // fields become empty instead of failing the row.
                                crgDt = listObj.optString("crgDt");
                                crgFg = listObj.optString("crgFg");
                                crgSeq = listObj.optString("crgSeq");
                                aprvNo = listObj.optString("aprvNo");
                                crgDivNm = listObj.optString("crgDivNm");
                                crgAmt = listObj.optString("crgAmt");
                                storNm = listObj.optString("storNm");
                                channel = listObj.optString("channel");
                                crgDiv = listObj.optString("crgDiv");
                                cncDivYn = listObj.optString("cncDivYn");
                                addAmt = listObj.optString("addAmt");
                                crgFgNm = listObj.optString("crgFgNm");
                                crgAutoDiv = listObj.optString("crgAutoDiv");
                                birthDt = listObj.optString("birthDt");

                                //DataRecord 클래스 dr 생성
                                DataRecord dr = new DataRecord();

                                try {
                                    dr.setCrgDt(crgDt);
                                    dr.setCrgFg(crgFg);
                                    dr.setCrgSeq(crgSeq);
                                    dr.setAprvNo(aprvNo);
                                    dr.setCrgDivNm(crgDivNm);
                                    dr.setCrgAmt(crgAmt);
                                    dr.setStorNm(storNm);
                                    dr.setChannel(channel);
                                    dr.setCrgDiv(crgDiv);
                                    dr.setCncDivYn(cncDivYn);
                                    dr.setAddAmt(addAmt);
                                    dr.setCrgFgNm(crgFgNm);
                                    dr.setCrgAutoDiv(crgAutoDiv);
                                    dr.setBirthDt(birthDt);
                                }catch(Exception e) {
                                    //기본값 사용
                                }

                                mainArrayList.add(dr);
                            }

                            //히스토리 리스트 연결
                            chargeList();
                        } else if( "F".equals(rtnCdStr) ){
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }

                    // E is checked whatever the packet id, and it alerts only when a message is
                    // present.
                    if ("E".equals(rtnCdStr)){
                        if(rtnMsgStr != null && rtnMsgStr.length() > 0){
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged; the loading dialog has already been closed
                    // above.
                    e.printStackTrace();
                }

            }

        };
    }

    public Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //인터넷 로딩 종료
                mLoadingAnimationDialog.dismissDialog();

                // Network failures are handed to UtilNetwork.volleyNetworkCheck together with the
                // host activity.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }
}
