/*
 * Shows a card's charge and use history in a RecyclerView, one row per DataRecord. Each bind
 * copies the row's record fields into instance fields, then fills the holder. It sets the status
 * text, an icon picked by the crgFg code, the store name (blank when missing), the comma-formatted
 * amount and the date, reformatted when it has eight characters. A cancel button appears for rows
 * whose cncDivYn is "Y", and its tap passes the row position, kept in the button's tag, to
 * CardHistoryDialogFragment.pgCancel. The caller's card id is stored alongside the list and the
 * dialog fragment.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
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
import com.dalsavik.membership.ui.mypage.card.CardHistoryDialogFragment;
import com.dalsavik.membership.utils.StringUtil;

import java.util.ArrayList;

/**
 * 이력 정보 어댑터
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context mContext;

    // 이력정보 리스트
    private ArrayList<DataRecord> mEntries;
    /**
     * Receives cancel taps through pgCancel with the list index of the tapped row.
     */
    CardHistoryDialogFragment cardHistoryDialogFragment;
    /**
     * Card identifier supplied by the caller when the adapter is built.
     */
    String cardId;


    /**
     * Scratch fields shared across rows. Every bind overwrites the ones it reads, so they carry
     * only the current row's values.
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
    String crgFgNm = null;
    String crgAutoDiv = null;
    String birthDt = null;


    /**
     * The list is kept by reference. Binds and the item count read it directly, with no copy.
     */
    public HistoryAdapter(Context context, ArrayList<DataRecord> records, String cardId, CardHistoryDialogFragment cardHistoryDialogFragment) {
        this.mContext = context;
        this.mEntries = records;
        this.cardId = cardId;
        this.cardHistoryDialogFragment = cardHistoryDialogFragment;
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
        // Reads every value this row's display needs, plus a few that are only stored.
        crgDt = mEntries.get(position).getCrgDt();
        crgFg = mEntries.get(position).getCrgFg();
        crgSeq = mEntries.get(position).getCrgSeq();
        aprvNo = mEntries.get(position).getAprvNo();
        crgDivNm = mEntries.get(position).getCrgDivNm();
        crgAmt = mEntries.get(position).getCrgAmt();
        storNm = mEntries.get(position).getStorNm();
        channel = mEntries.get(position).getChannel();
        crgDiv = mEntries.get(position).getCrgDiv();
        cncDivYn = mEntries.get(position).getCncDivYn();
        crgFgNm = mEntries.get(position).getCrgFgNm();
        crgAutoDiv = mEntries.get(position).getCrgAutoDiv();
        birthDt = mEntries.get(position).getBirthDt();

        // The status column shows the code's display name (crgFgNm), while the raw code crgFg
        // drives the icon below.
        holder.mStatusText.setText(crgFgNm);

        // The icon is chosen by the crgFg code, with codes 1, 2, 3, 4 and 301 handled. Any other
        // code clears it, so a reused row does not keep an earlier icon.
        if( "1".equals(crgFg)){                 // 충전
            holder.mImageView.setImageResource(R.drawable.icon_charge);
        } else if( "2".equals(crgFg)){          // 충전취소
            holder.mImageView.setImageResource(R.drawable.icon_charge_cancel);
        } else if( "3".equals(crgFg)){          // 환불
            holder.mImageView.setImageResource(R.drawable.icon_refund);
        } else if("4".equals(crgFg)){           // 이관
            holder.mImageView.setImageResource(R.drawable.icon_transfer);
        } else if("301".equals(crgFg)){         // 사용
            holder.mImageView.setImageResource(R.drawable.icon_used);
        } else {
            holder.mImageView.setImageDrawable(null);
        }

        // A null, empty or "null" (any case) store name is shown as an empty string. Setting the
        // empty text explicitly clears a name left by a recycled row.
        if(storNm != null && storNm.length() > 0 && !storNm.equalsIgnoreCase("null")) {
            holder.mStoreText.setText(storNm);    // 상점명
        }else{
            holder.mStoreText.setText("");
        }

        // The amount is formatted through commaWonString before display.
        holder.mPriceText.setText(StringUtil.commaWonString(crgAmt));   // 금액

        // Only an eight-character yyyymmdd value is reformatted. A value of any other length is
        // shown unchanged.
        if( crgDt.length() == 8 ) {
            crgDt = StringUtil.yyyymmddToFormat(crgDt);
        }
        holder.mDateText.setText(crgDt);    // 일자

        // The cancel button is visible only for cancellable rows ("Y"). Hiding it otherwise keeps
        // a recycled row from showing a stale button.
        if ("Y".equals(cncDivYn)) {
            holder.mCancelBtn.setVisibility(View.VISIBLE);
            // Keeps the position in the tag so that the click handler reads the row it belongs to.
            holder.mCancelBtn.setTag(position);
            holder.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    // The position equals the entry's index in the list, because there is no
                    // header row.
                    cardHistoryDialogFragment.pgCancel(position);   // 취소 Click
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
        // One row per entry.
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
        // 취소 버튼
        private Button mCancelBtn;

        /**
         * Resolves the six row views once so later binds only set their content.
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
            // 취소버튼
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
