package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.utils.StringUtil;

import java.util.ArrayList;

/**
 * Crown 이력 정보 어댑터
 */
public class CrownHistoryAdapter extends RecyclerView.Adapter<CrownHistoryAdapter.CrownViewHolder> {

    private Context mContext;

    // 이력정보 리스트
    private ArrayList<DataRecord> mEntries;

    /**
     * These hold the values of the row being bound and are overwritten on every bind. They carry
     * nothing from one row to the next.
     */
    private String storNm, savPt, useDt, losMlgDt;

    public CrownHistoryAdapter(Context context, ArrayList<DataRecord> records) {
        this.mContext = context;
        this.mEntries = records;
    }

    /**
     *  Crown 이력에 대한 항목 별 view 객체들
     */
    public class CrownViewHolder extends RecyclerView.ViewHolder {

        // 매장명
        private TextView mTitleText;
        // 적립금액
        private TextView mCrownText;
        // 적립일
        private TextView mSavingText;
        // 유효기간
        private TextView mExpiryText;

        public CrownViewHolder(View view) {
            super(view);

            // 매장명
            mTitleText = view.findViewById(R.id.adapter_crown_title);
            // 적립금액
            mCrownText = view.findViewById(R.id.adapter_crown_crown);
            // 적립일
            mSavingText = view.findViewById(R.id.adapter_crown_saving);
            // 유효기간
            mExpiryText = view.findViewById(R.id.adapter_crown_expiry);
        }
    }

    /**
     * 인플레이트 된 View 생성자
     */
    @Override
    public CrownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewGroup을 inflate 하여 확장시키고, Holder 생성
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_crown, parent, false);
        return new CrownViewHolder(view);
    }

    /**
     * 각 항목으로 데이터 binding 메소드
     * 첫 번째 항목은 헤더로 사용
     */
    @Override
    public void onBindViewHolder(CrownViewHolder holder, int position) {

        // The header row uses fixed labels, bold type and a grey background instead of list data;
        // a data row undoes them (and the header the red crown colour), as holders are reused.
        if (position == 0) {
            holder.mTitleText.setText("적립내역");
            holder.mCrownText.setText("Crown");
            holder.mSavingText.setText("적립일");
            holder.mExpiryText.setText("유효기간");

            holder.mTitleText.setTypeface(null, Typeface.BOLD);
            holder.mCrownText.setTypeface(null, Typeface.BOLD);
            holder.mSavingText.setTypeface(null, Typeface.BOLD);
            holder.mExpiryText.setTypeface(null, Typeface.BOLD);

            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.greyThree));
            holder.mCrownText.setTextColor(holder.mTitleText.getTextColors());
        } else {
            holder.itemView.setBackground(null);
            for (TextView text : new TextView[] {holder.mTitleText, holder.mCrownText, holder.mSavingText, holder.mExpiryText}) {
                text.setTypeface(null, Typeface.NORMAL);
            }
            holder.mCrownText.setTextColor(mContext.getResources().getColor(R.color.redOne));

            // Data rows are shifted by one because of the header. For example, position 3 shows
            // entry 2.
            storNm = mEntries.get(position - 1).getStorNm();
            savPt = mEntries.get(position - 1).getSavPt();
            useDt = mEntries.get(position - 1).getUseDt();
            losMlgDt = mEntries.get(position - 1).getLosMlgDt();

            // Only 8-character dates are passed to yyyymmddToFormat. Any other length is shown
            // exactly as received.
            if (useDt.length() == 8) useDt = StringUtil.yyyymmddToFormat(useDt);
            if (losMlgDt.length() == 8) losMlgDt = StringUtil.yyyymmddToFormat(losMlgDt);

            holder.mTitleText.setText(storNm);
            holder.mCrownText.setText(savPt);
            holder.mSavingText.setText(useDt);
            holder.mExpiryText.setText(losMlgDt);
        }
    }

    /**
     * 데이터의 전체 개수를 반환하는 메소드 (헤더 포함)
     *
     * @return 항목 개수
     */
    @Override
    public int getItemCount() {
        // Position 0 is always the header, so the count is one more than the list size. An empty
        // list still shows the header row.
        return mEntries.size() + 1;
    }

}
