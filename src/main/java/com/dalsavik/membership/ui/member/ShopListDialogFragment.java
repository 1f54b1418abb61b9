/*
 * Searches stores by name with a POST request, lists the matches and hands the chosen store's code
 * and name to the host activity. The search button sends the typed name through Volley. The
 * success listener parses the JSON reply into mainArrayList, preselects the first entry and
 * rebuilds the RecyclerView adapter. shopChoiceReturnIdx changes the choice from a list position.
 * The confirm button passes storNo and storNm to the host, which must be a JoinThreeActivity, and
 * closes the dialog. The fields storNo and storNm carry the choice between these steps.
 */
package com.dalsavik.membership.ui.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.ui.widget.ShopAdapter;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListDialogFragment extends DialogFragment {
    private Context mContext;

    private Button confirmButton;

    private LoadingAnimationDialog mLoadingAnimationDialog;

    private JSONArray jarray;
    /**
     * Number of entries in the last successful reply's List array; it is also shown in the result
     * message.
     */
    private int totCnt = 0; //DB List Count
    private TextView shopResultText;
    private EditText searchNmEditText;           //매장명
    private Button searchButton;                 //매장 검색버튼

    /* 리사이클러뷰 */
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Captured when the search is clicked, then read by getParams and by the result message, so
     * both use the text as it was at click time.
     */
    private String schNm = null;         //매장명
    private String storCd = null;        //매장코드
    /**
     * The current choice; null or empty means nothing is chosen and confirm only shows an alert.
     * storCd above is just a loop temporary.
     */
    private String storNo = null;        //매장코드
    private String storNm = null;        //매장명
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    private LinearLayout backgroundLinear;
    /**
     * The same list instance is handed to every new ShopAdapter; it is cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<DataRecord> mainArrayList = new ArrayList<DataRecord>();

    public ShopListDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog gets content, so it happens right after
        // creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mContext = getContext();
        // onCreateDialog runs before onCreateView, so mContext and the loading dialog exist before
        // any button can be clicked.
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shop_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageButton close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backgroundLinear = view.findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(mOnClickListener);                      //매장검색 화면 빈화면 키보드 숨기기
        shopResultText = view.findViewById(R.id.shop_result_text);
        searchNmEditText = view.findViewById(R.id.sch_nm);           	//매장명
        searchButton = view.findViewById(R.id.shop_search);
        searchButton.setOnClickListener(mOnClickListener);

        //리스트 아이템 뷰
        mRecyclerView = view.findViewById(R.id.history_recycler);
        // Item changes do not resize the RecyclerView itself, so it can skip layout passes on data
        // changes.
        mRecyclerView.setHasFixedSize(true);                        //성능 개선
        confirmButton = view.findViewById(R.id.shop_button);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves the background, the search and the confirm buttons, and dispatches by
     * view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.background_linear) {
                keyboardHidden();
            }
            else if (v.getId() == R.id.shop_search) {
                shopListAction();   //매장 검색 버튼
            }
            else if (v.getId() == R.id.shop_button) {
                shopChoiceAction(); //매장 확인 버튼
            }
        }
    };

    public void keyboardHidden() {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, which also works when the field has no focus.
        imm.hideSoftInputFromWindow(searchNmEditText.getWindowToken(), 0);
    }

    /**
     * Builds a new layout manager and adapter on each call; it is called after each successful
     * search so the list shows the refilled mainArrayList.
     */
    public void chargeList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ShopAdapter(mContext, mainArrayList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            //투명배경없애기
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    //메세지 박스
    private void alertMsg(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("OK", null).show();
    }

    /* 넘어온 파라미터에 의해서 Position Index를 알아낸것입니다.
    이 파라미터는 DataRecord 클래스에서 생성된 객체에서 storCd, storNm 을 읽어내는 것입니다...
     */
    public void shopChoiceReturnIdx(int position){
        // Position must lie within mainArrayList or get throws IndexOutOfBoundsException.
        storNo = mainArrayList.get(position).getStorCd();
        storNm = mainArrayList.get(position).getStorNm();
    }

    public void shopChoiceAction() {
        if(storNo!=null&&storNo.length()>0) {
            try {
                // If the host is another activity, the cast throws ClassCastException. It is
                // caught and shown as an alert, and the dialog is still dismissed below.
                JoinThreeActivity joinThreeActivity = (JoinThreeActivity)getActivity();      //shopChoiceResult 함수가 들어있는 액티비티
                joinThreeActivity.shopChoiceResult(storNo, storNm); //조인3에 정의 되어있음.
            } catch(Exception e) {
                alertMsg(e.toString());
            }

            this.dismiss(); // 팝업창 닫기
        }
        else            //매장정보 '확인'버튼 눌러서 선택한 매장이 없을경우
        {
            alertMsg("선택된 매장이 없습니다.");
        }
    }
    //2-1.매장검색 Request
    public void shopListAction() {
        schNm = searchNmEditText.getText().toString();
        // toString never returns null, so only the length check matters; a single space passes and
        // is sent.
        if(schNm!=null&&schNm.length()>0)
        {
            // The loading dialog shown here is closed by whichever listener Volley calls.
            mLoadingAnimationDialog.show();
            //1-1. POST
            String url = "https://app.membership.example/member.do";  //POST
            // Request a string response from the provided URL.
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    requestSuccessListener(), errorListener()){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Matches the packet id the success listener checks before filling the list.
                    params.put("PACKET_ID", "1151");
                    params.put("STOR_NM",schNm);
                    return params;
                }
            };
            // 0-3. Add the request to the RequestQueue.
            VolleySingleton.getInstance(mContext).getRequestQueue().add(strReq);
        }
        else
        {
            alertMsg("매장명을 입력해 주세요.");
        }
    }

    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed first so the spinner goes away even when the fragment is detached or
                // parsing fails.
                mLoadingAnimationDialog.dismissDialog();
                // A dialog closed or recreated while the search ran has no screen left to fill.
                if (!isAdded()) return;

                try {
                    JSONObject jobj = new JSONObject(response);
                    // getString throws JSONException if any of these three keys is missing; the
                    // catch below only prints the trace, leaving list and choice unchanged.
                    packIdStr	= jobj.getString("PACKET_ID");
                    rtnCdStr	= jobj.getString("resultCode");
                    rtnMsgStr	= jobj.getString("resultMessage");

                    if(packIdStr.equals("1151")){
                        if("S".equals(rtnCdStr))
                        { //결과값S가 들어오면 시작.
                            keyboardHidden();
                            jarray = jobj.getJSONArray("List");  //전체 결과값을 jarray에 넣음.
                            totCnt = jarray.length();
                            // Old results and the old choice are dropped before refilling so the list
                            // and the choice hold only this search's entries.
                            mainArrayList.clear();
                            storNo = null;
                            for (int i = 0; i < totCnt; i++) {
                                JSONObject sObject	= jarray.getJSONObject(i);
                                // optString returns an empty string for a missing key, so a record
                                // can carry an empty code.
                                storCd	= sObject.optString("storCd");
                                storNm	= sObject.optString("storNm");

                                DataRecord dataRecord = new DataRecord();
                                try {
                                    dataRecord.setStorCd(storCd);
                                    dataRecord.setStorNm(storNm);
                                } catch(Exception e) {   }
                                mainArrayList.add(dataRecord);

                            }
                            // Preselects the first entry. With 3 results, storNo takes the first
                            // code, so confirm works without a tap. With 0 results, storNo stays
                            // null and confirm alerts.
                            if (!mainArrayList.isEmpty()) {
                                storNo = mainArrayList.get(0).getStorCd();
                                storNm = mainArrayList.get(0).getStorNm();
                            }

                            // For a search of "abc" returning 2 entries, the text reads '%s'
                            // filled with abc and %d with 2.
                            String searchNMMsg = String.format("'%s'에 대해 총 %d건의 검색결과가 있습니다.", schNm, totCnt);
                            shopResultText.setText(searchNMMsg);
                            chargeList();// 리사이클러뷰에 넣기 위한 함수

                        }
                        else if("F".equals(rtnCdStr))
                        {
                            // On F, the server message is shown and the list keeps its previous
                            // contents.
                            alertMsg(rtnMsgStr);
                            return;
                        }

                    }
                    // This check sits outside the packet id branch, so an E reply with any packet
                    // id stops here. An empty message returns silently.
                    if("E".equals(rtnCdStr))                        //resultCode가 E일때 예외
                    { //alertmsg 부분.
                        if(rtnMsgStr!=null&&rtnMsgStr.length()>0)
                            alertMsg(rtnMsgStr);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    public Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                // Network failures are handed with the error to UtilNetwork.volleyNetworkCheck.
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }

}
