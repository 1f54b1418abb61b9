/*
 * Lists sent e-card gifts in a RecyclerView, one row per DataRecord with no header row. Each bind
 * copies the row's record values into instance fields, then writes them into the holder's views:
 * the decrypted receiver name, the comma-formatted amount, the order date, the send status, a gift
 * icon and a cancel button. The row position is stored in view tags so that click listeners can
 * read it back. A row tap opens eCardPresentDetailActivity with that record's order date, sequence
 * and page. A cancel tap hands the position to the fragment's pgCancel.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.mypage.card.eCardHistoryFragment;
import com.dalsavik.membership.ui.mypage.card.eCardPresentDetailActivity;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.StringUtil;

import java.util.ArrayList;

/**
 * e카드 선물함 어댑터
 */
public class EcardHistoryAdapter extends RecyclerView.Adapter<EcardHistoryAdapter.HistoryViewHolder> {

    private Context mContext;

    // 이력정보 리스트
    private ArrayList<DataRecord> mEntries;
    /**
     * Receives cancel taps through pgCancel, keyed by the list index of the tapped row.
     */
    eCardHistoryFragment cardHistoryFragment;


    /**
     * Scratch fields shared by all rows. Each bind overwrites them, so they hold only the values
     * of the row being bound at that moment.
     */
    String giftSendStatus = null;
    String giftUserNm = null;
    String crgAmt = null;
    String ordDt = null;
    String ordSeq = null;
    String apprDt = null;
    String pageNo = null;
    String aprvNo = null;
    String crgDt = null;
    String crgFg = null;
    String crgSeq = null;
    String crgDivNm = null;
    String storNm = null;
    String channel = null;
    String crgDiv = null;
    String cncDivYn = null;
    String crgDivStr = null;
    String giftErrCd = null;


    /**
     * The list is kept by reference, and every bind and getItemCount reads it directly.
     */
    public EcardHistoryAdapter(Context context, ArrayList<DataRecord> records, eCardHistoryFragment cardHistoryFragment) {
        this.mContext = context;
        this.mEntries = records;
        this.cardHistoryFragment = cardHistoryFragment;
    }

    /**
     * 인플레이트 된 View 생성자
     */
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewGroup을 inflate 하여 확장시키고, Holder 생성
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_history, parent, false);
        return new HistoryViewHolder(view);
    }


    /**
     * 각 항목으로 데이터 binding 메소드
     */
    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
        // Reads the values used by this row, plus several that are only stored in fields.
        giftSendStatus = mEntries.get(position).getGiftSendStatus();
        giftUserNm = mEntries.get(position).getGiftUserNm();
        crgAmt = mEntries.get(position).getCrgAmt();
        ordDt = mEntries.get(position).getOrdDt();
        ordSeq = mEntries.get(position).getOrdSeq();
        apprDt = mEntries.get(position).getApprDt();
        pageNo = mEntries.get(position).getCurPage();
        cncDivYn = mEntries.get(position).getCncDivYn();
        aprvNo = mEntries.get(position).getAprvNo();
        giftErrCd = mEntries.get(position).getGiftErrCd();


        // 받는 사람 이름 복호화
        try{
            // The receiver name arrives encrypted and is decrypted with AES before it is shown. If
            // decryption throws, setText is skipped and the exception is swallowed.
            giftUserNm = AES.decrypt(giftUserNm);
            holder.mStoreText.setText(giftUserNm);
        } catch (Exception e) {
        }

        holder.mPriceText.setText(StringUtil.commaWonString(crgAmt));

        // The date is reformatted and shown only when it is non-null, non-empty and not the
        // literal text "null".
        if (ordDt != null && !ordDt.equals("null") && ordDt.length() > 0){
            ordDt = StringUtil.yyyymmddToFormat(ordDt);
            holder.mDateText.setText(ordDt);
        }

        holder.mStatusText.setText(giftSendStatus);

        // The label is fixed for every row, and visibility below decides whether the button
        // appears.
        holder.mCancelBtn.setText("선물취소");

        holder.mImageView.setImageResource(R.drawable.icon_present);

        // Stores the bound position in the tag so the listener reads the position from the tag
        // when tapped, not from the value captured at bind time.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // Reads the raw record values rather than the ordDt field, which bind reformatted
                // and which later binds overwrite.
                String temp_date = mEntries.get(position).getOrdDt();
                String temp_seq = mEntries.get(position).getOrdSeq();
                String temp_pageno = mEntries.get(position).getCurPage();
                Intent i = new Intent(mContext, eCardPresentDetailActivity.class);

                i.putExtra("ordDt",temp_date);
                i.putExtra("ordSeq",temp_seq);
                i.putExtra("pageNo",temp_pageno);
                // Needed because mContext may not be an Activity, and Android requires this flag
                // to start an activity from a non-Activity context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        // The cancel button is shown only when cncDivYn is "Y". Otherwise it is hidden, so a
        // recycled holder does not keep a visible button from an earlier row.
        if ("Y".equals(cncDivYn)) {
            holder.mCancelBtn.setVisibility(View.VISIBLE);
            holder.mCancelBtn.setTag(position);
            holder.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    // Position equals the list index here, because rows map one-to-one to entries.
                    cardHistoryFragment.pgCancel(position);
                }
            });
        } else {
            holder.mCancelBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 데이터의 전체 개수를 반환하는 메소드
     *
     * @return 항목 개수
     */
    @Override
    public int getItemCount() {
        // One row per entry, with no extra header row.
        return mEntries.size();
    }


    /**
     *  이력에 대한 항목 별 view 객체들
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        // 아이콘
        private ImageView mImageView;
        // 사용처
        private TextView mStoreText;
        // 날짜
        private TextView mDateText;
        // 구분
        private TextView mStatusText;
        // 금액
        private TextView mPriceText;
        // 선물취소 버튼
        private Button mCancelBtn;

        /**
         * Looks up the six views once per holder so binds can reuse them.
         */
        public HistoryViewHolder(View view) {
            super(view);

            // 아이콘 이미지
            mImageView = view.findViewById(R.id.adapter_history_image);
            // 사용처 명
            mStoreText = view.findViewById(R.id.adapter_history_store);
            // 날짜
            mDateText = view.findViewById(R.id.adapter_history_date);
            // 구분
            mStatusText = view.findViewById(R.id.adapter_history_status);
            // 금액
            mPriceText = view.findViewById(R.id.adapter_history_price);
            // 선물취소버튼
            mCancelBtn = view.findViewById(R.id.adapter_history_cancel);
        }
    }

    private class ViewHolder {
        NetworkImageView cardImage;

        public ViewHolder(View view) {
            this.cardImage = view.findViewById(R.id.card_image);
            view.setTag(this);
        }
    }
}
