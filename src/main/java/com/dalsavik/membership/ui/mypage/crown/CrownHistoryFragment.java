/*
 * Shows a member's crown history for a chosen date range, loaded from the server and listed in a
 * RecyclerView. The start and end dates live as "yyyy.MM.dd" text in two EditTexts: they default
 * to a 90-day range ending today, the week/month/three-month buttons rewrite them, and tapping
 * either one opens a date picker. crownList reads both fields, strips the dots and posts packet
 * 4000 through the shared Volley queue. The success listener rebuilds mainArrayList from the
 * "List" array and shows either the list or the empty layout; the error listener only closes the
 * loading dialog and hands the error on.
 */
package com.dalsavik.membership.ui.mypage.crown;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.dalsavik.membership.ui.widget.CrownHistoryAdapter;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.DateUtil;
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

public class CrownHistoryFragment extends Fragment {

    /**
     * Filled with the member number in onCreateView and sent as CUST_ID by every search.
     */
    String custId = null;
    String packIdStr = null;
    /**
     * Result code and message of the latest response: "S", "F" and "E" are the codes acted on.
     */
    String rtnCdStr = null;
    String rtnMsgStr = null;

    private Context mContext;
    private LoadingAnimationDialog mLoadingAnimationDialog;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    private RelativeLayout mHistoryNoLayout;
    private LinearLayout mListLayout;

    private ImageView schImage;

    private EditText lastEditText;

    private EditText firstEditText;

    private TextView weekText;
    private TextView monthText;
    private TextView monthThreeText;

    private String schDtFr = null;
    private String schDtTo = null;

    /**
     * Number of entries in the latest successful response; zero selects the empty layout.
     */
    int totCnt = 0;
    JSONArray jarray;

    /**
     * Shared by the success listener, which refills it, and by the adapter built in chargeList,
     * which displays it.
     */
    private ArrayList<DataRecord> mainArrayList = new ArrayList<DataRecord>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Context and dialog are created here, before onViewCreated can start the first search
        // that uses them.
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        // 회원번호
        custId = Preferences.getCustId(mContext);

        // Views are found and wired in onViewCreated, after this layout has been inflated.
        return inflater.inflate(R.layout.fragment_crown_history, container, false);
    }

    // 이벤트 리스너
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A fresh calendar per click starts at now, so if the field's text fails to parse, the
            // picker opens on today.
            Calendar myCalendar = Calendar.getInstance();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

            if(v.getId() == R.id.week) {
                selectDateText(weekText);
                setSearchDate(-7);
            } else if (v.getId() == R.id.month) {
                selectDateText(monthText);
                setSearchDate(-30);
            } else if (v.getId() == R.id.month_three) {
                selectDateText(monthThreeText);
                setSearchDate(-90);
            } else if (v.getId() == R.id.sch_image) {
                crownList();
            } else if (v.getId() == R.id.history_first_edit) {
                try {
                    // The picker opens on the date already in the field; the listener below writes
                    // the chosen date back in the same "yyyy.MM.dd" form.
                    myCalendar.setTime(dateFormat.parse(firstEditText.getText().toString()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                //DatePickerDialog.OnDateSetListener 설정
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int years, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, years);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        firstEditText.setText(dateFormat.format(myCalendar.getTime()));
                    }
                };

                // Calendar.MONTH is zero-based and DatePicker's month is too, so the values pass
                // through without adjustment.
                new DatePickerDialog(getActivity(), dateSetListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            } else if (v.getId() == R.id.history_last_edit) {
                try {
                    myCalendar.setTime(dateFormat.parse(lastEditText.getText().toString()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                //DatePickerDialog.OnDateSetListener 설정
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int years, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, years);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        lastEditText.setText(dateFormat.format(myCalendar.getTime()));
                    }
                };

                new DatePickerDialog(getActivity(), dateSetListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mRecyclerView = view.findViewById(R.id.history_recycler);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // re-measuring.
        mRecyclerView.setHasFixedSize(true);

        mHistoryNoLayout = view.findViewById(R.id.crown_history_no_layout);
        mListLayout = view.findViewById(R.id.crown_history_layout);

        weekText = view.findViewById(R.id.week);
        weekText.setOnClickListener(mOnClickListener);

        monthText = view.findViewById(R.id.month);
        monthText.setOnClickListener(mOnClickListener);

        monthThreeText = view.findViewById(R.id.month_three);
        monthThreeText.setOnClickListener(mOnClickListener);

        lastEditText = view.findViewById(R.id.history_last_edit);
        lastEditText.setOnClickListener(mOnClickListener);
        // End date defaults to today, and the start date below is derived from that text with an
        // offset of -90.
        lastEditText.setText(DateFormat.format("yyyy.MM.dd", Calendar.getInstance()));

        firstEditText = view.findViewById(R.id.history_first_edit);
        firstEditText.setOnClickListener(mOnClickListener);
        firstEditText.setText(DateUtil.dayAdd(lastEditText.getText().toString(), -90));

        schImage = view.findViewById(R.id.sch_image);
        schImage.setOnClickListener(mOnClickListener);

        // Runs the first search at once with the default range.
        crownList();
    }

    private void selectDateText(TextView textView) {
        // Every child of the buttons' parent is cast to TextView, so that parent must hold only
        // TextViews.
        ViewGroup parent = (ViewGroup) textView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView child = ((TextView) parent.getChildAt(i));
            child.setTextColor(getResources().getColor(R.color.textColor));
            // Resets every sibling to normal style and default color first, so that only the
            // clicked button ends up bold and highlighted.
            child.setTypeface(Typeface.create(child.getTypeface(), Typeface.NORMAL));
        }
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(getResources().getColor(R.color.brownOne));
    }

    public void setSearchDate(int day) {

        // Quick ranges always end today; the start is DateUtil.dayAdd of that text with a negative
        // day count, such as -7 for the week button.
        lastEditText.setText(DateFormat.format("yyyy.MM.dd", Calendar.getInstance()));
        firstEditText.setText(DateUtil.dayAdd(lastEditText.getText().toString(), day));
    }

    /**
     * 마일리지 조회 리스트 생성
     */
    public void chargeList() {

        // 레이아웃 매니저 설정
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        // A new layout manager and adapter are set on each successful non-empty search, and the
        // adapter shows the refilled mainArrayList.
        mRecyclerView.setLayoutManager(layoutManager);

        // 어답터 생성 후 리사이클러뷰와 연결
        mAdapter = new CrownHistoryAdapter(mContext, mainArrayList);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * MSG 팝업 함수
     * @param msg
     */
    private void alertMsg(String msg) {
        // The "OK" button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }

    /**
     * 크라운 내역 조회
     */
    public void crownList(){

        //로딩페이지 띄우기
        mLoadingAnimationDialog.show();

        // The dates are read when the search starts, so the range sent is whatever the fields hold
        // at that moment.
        schDtFr = firstEditText.getText().toString();
        schDtTo = lastEditText.getText().toString();

        // Removing the dots turns "yyyy.MM.dd" into the compact "yyyyMMdd" form sent as FR_USE_DT
        // and TO_USE_DT.
        schDtFr = schDtFr.replace(".", "");
        schDtTo = schDtTo.replace(".", "");

        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        StringRequest postReq = new StringRequest(
                Request.Method.POST,
                "https://app.membership.example/crown.do",
                requestSuccessListener(),
                errorListener()){
            // Volley calls getParams when it builds the POST body, and it reads the schDtFr and
            // schDtTo fields at that time.
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("PACKET_ID", "4000"); // 패킷 ID
                params.put("CUST_ID", custId); // 회원번호
                params.put("FR_USE_DT", schDtFr); // 시작 일자
                params.put("TO_USE_DT", schDtTo); // 종료 일자
                params.put("PAGE_NO", "A"); // 페이지 번호
                return params;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(postReq);
    }


    /**
     * 성공 처리 부분
     */
    public Response.Listener<String> requestSuccessListener(){
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String strResponse) {

                // 로딩 페이지 없애기
                mLoadingAnimationDialog.dismissDialog();

                // The loading dialog is already closed above, so a JSON failure only prints the
                // trace and leaves the previous list on screen.
                JSONObject response;
                try {
                    response = new JSONObject(strResponse);

                    // getString throws JSONException when a key is absent, which skips all
                    // handling below.
                    packIdStr = response.getString("PACKET_ID");
                    rtnCdStr = response.getString("resultCode");
                    rtnMsgStr = response.getString("resultMessage");

                    // Only packet 4000 responses update the list; any other packet goes straight
                    // to the "E" check.
                    if (packIdStr.equals("4000")) {
                        if ("S".equals(rtnCdStr)) {

                            // 거래 상세내역 초기화
                            mainArrayList.clear();

                            // JSON Array 가져오기
                            jarray = response.getJSONArray("List");

                            // 거래상세 전체 개수
                            totCnt = jarray.length();

                            mainArrayList.clear();

                            for(int i=0; i<totCnt; i++) {

                                // jsonobject 가져오기
                                JSONObject jObject = jarray.getJSONObject(i);

                                // 데이터 담기
                                String chargeStore	= jObject.optString("storNm");
                                // optString yields an empty string for a missing field instead of
                                // throwing, so one incomplete entry does not abort the whole list.
                                String chargePrice	= jObject.optString("savPt");
                                String chargeDate	= jObject.optString("useDt");
                                String chargePeriod	= jObject.optString("losMlgDt");

                                DataRecord item = new DataRecord();

                                try{
                                    item.setStorNm(chargeStore);
                                    item.setSavPt(chargePrice);
                                    item.setUseDt(chargeDate);
                                    item.setLosMlgDt(chargePeriod);
                                } catch(Exception e) { }

                                mainArrayList.add(item);
                            }

                            // 거래리스트가 있으면 노출
                            if(totCnt > 0) {
                                // With at least one entry, the empty layout is hidden and a new
                                // adapter is attached; with none, the empty layout is shown.
                                mHistoryNoLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                chargeList();
                            }
                            else {
                                // 거래리스트가 없으면 메시지 노출
                                mHistoryNoLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        else if ("F".equals(rtnCdStr)){
                            // On "F" the empty layout is shown, and mainArrayList keeps whatever
                            // the last successful search put in it.
                            mHistoryNoLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            return;
                        }
                    }

                    // Reached after an "S" result, which does not match here, or for packets other
                    // than 4000; an "E" with an empty or null message shows nothing.
                    if ("E".equals(rtnCdStr)) {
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

                // 로딩 페이지 없애기
                mLoadingAnimationDialog.dismissDialog();

                // The hosting activity and the error are passed on for UtilNetwork to handle.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }
}
