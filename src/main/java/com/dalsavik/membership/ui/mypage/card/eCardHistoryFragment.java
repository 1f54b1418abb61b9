/*
 * Lists the member's e-Card orders and lets a gift be cancelled. Creating the view loads page 1 of
 * the orders (packet 3120) into mEntries, which the RecyclerView adapter displays. pgCancel, given
 * a row position, asks for confirmation and then sends packet 3140 with that row's order date and
 * sequence. On success the server's message is shown and the list is fetched again. Both packets
 * use one endpoint, the shared Volley queue and a loading dialog.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.widget.EcardHistoryAdapter;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The member's e-Card orders (3120); a sent gift that is not yet registered can be cancelled (3140). */
public class eCardHistoryFragment extends Fragment {

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built over this same list, so refilling it and calling notifyDataSetChanged
     * is enough to redraw the rows.
     */
    private final ArrayList<DataRecord> mEntries = new ArrayList<>();
    private LoadingAnimationDialog mLoadingAnimationDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_ecard_history, container, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new EcardHistoryAdapter(mContext, mEntries, this));
        // The request starts before the view is returned. Volley delivers the reply later on the
        // main thread, when the view already exists.
        send("3120", null);
        return mRecyclerView;
    }

    /** Asks, then cancels the gift of the row at position. */
    public void pgCancel(final int position) {
        new AlertDialog.Builder(getActivity()).setMessage("선물을 취소하시겠습니까?")
                .setPositiveButton("예", (d, w) -> send("3140", mEntries.get(position)))
                .setNegativeButton("아니오", null).show();
    }

    private void send(final String packetId, final DataRecord order) {
        mLoadingAnimationDialog.show();
        VolleySingleton.getInstance(mContext).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://app.membership.example/ecard.do",
                response -> {
                    mLoadingAnimationDialog.dismissDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        // A result code other than "S" shows the server's message and leaves the
                        // list as it is.
                        if (!"S".equals(object.getString("resultCode"))) {
                            new AlertDialog.Builder(getActivity()).setMessage(object.getString("resultMessage")).setNegativeButton("확인", null).show();
                        } else if (packetId.equals("3140")) {
                            new AlertDialog.Builder(getActivity()).setMessage(object.getString("resultMessage")).setNegativeButton("확인", null).show();
                            // After a successful cancel, the list is reloaded from page 1 so the
                            // rows match the server's state.
                            send("3120", null);
                        } else {
                            // Cleared before filling, so a reload replaces the rows instead of
                            // appending to them.
                            mEntries.clear();
                            JSONArray list = object.getJSONArray("List");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject o = list.getJSONObject(i);
                                DataRecord r = new DataRecord();
                                // optString returns a default for a missing field instead of
                                // throwing, so a partial row still becomes an entry.
                                r.setGiftSendStatus(o.optString("giftSendStatus"));
                                r.setGiftUserNm(o.optString("giftUserNm"));
                                r.setCrgAmt(o.optString("crgAmt"));
                                r.setOrdDt(o.optString("ordDt"));
                                r.setOrdSeq(o.optString("ordSeq"));
                                r.setApprDt(o.optString("apprDt"));
                                // curPage is read from the top-level reply, not from the row, so
                                // every row gets the same page value.
                                r.setCurPage(object.optString("curPage"));
                                r.setCncDivYn(o.optString("cncDivYn"));
                                r.setAprvNo(o.optString("aprvNo"));
                                r.setGiftErrCd(o.optString("giftErrCd"));
                                mEntries.add(r);
                            }
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A malformed reply is only printed. The dialog was already dismissed and
                        // the list keeps its old rows, or is left empty if it was cleared before
                        // the failure.
                        e.printStackTrace();
                    }
                },
                error -> {
                    mLoadingAnimationDialog.dismissDialog();
                    UtilNetwork.volleyNetworkCheck(mContext, error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("PACKET_ID", packetId);
                param.put("CUST_ID", Preferences.getCustId(mContext));
                // A null order marks the list request for page 1. Otherwise ORD_DT and ORD_SEQ
                // identify the gift to cancel.
                if (order == null) {
                    param.put("PAGE_NO", "1");
                } else {
                    param.put("ORD_DT", order.getOrdDt());
                    param.put("ORD_SEQ", order.getOrdSeq());
                }
                return param;
            }
        });
    }
}
