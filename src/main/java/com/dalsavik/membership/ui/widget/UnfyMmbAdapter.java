package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.popup.UnfyMmbDialogFragment;

import java.util.ArrayList;

/**
 * Lists DataRecord member accounts, each row showing a channel, a login id and remaining crown,
 * coupon and card counts. mPreGb picks which parts show: DU and MD show the channel text and hide
 * the radio area, and PB does the reverse. Any other value leaves both as the layout has them. A
 * click on the row, its shop_linear layout or its radio button stores that position as the
 * selection and redraws all rows. The position is then reported to
 * UnfyMmbDialogFragment.custChoiceReturnIdx.
 */
public class UnfyMmbAdapter extends RecyclerView.Adapter<UnfyMmbAdapter.UnfyMmbViewHolder> {
    private ArrayList<DataRecord> mEntries;
    /**
     * Checked position; starts at 0, so the first row is checked until a click changes it.
     */
    private int mSelectedItem = 0;
    private UnfyMmbDialogFragment unfyMmbDialogFragment;
    private String mPreGb;
    private Context mContext;

    public class UnfyMmbViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRadioLayout;
        private TextView mPlace;
        private RadioButton mCustChoice;
        private TextView mCustId;
        private TextView mCrown;
        private TextView mCoupon;
        private TextView mCard;

        public UnfyMmbViewHolder(@NonNull View itemView) {
            super(itemView);
            mRadioLayout = itemView.findViewById(R.id.adapter_radio_layout);
            mPlace = itemView.findViewById(R.id.adapter_place);
            mCustChoice = itemView.findViewById(R.id.adapter_cust_choice);
            mCustId = itemView.findViewById(R.id.adapter_cust_id);
            mCrown = itemView.findViewById(R.id.adapter_crown);
            mCoupon = itemView.findViewById(R.id.adapter_coupon);
            mCard = itemView.findViewById(R.id.adapter_card);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position at click time, not the one it
                    // had when created.
                    mSelectedItem = getAdapterPosition();
                    // Rebinding every row moves the check from the old row to the new one.
                    notifyDataSetChanged();
                    unfyMmbDialogFragment.custChoiceReturnIdx(mSelectedItem);

                }
            };

            itemView.setOnClickListener(clickListener);
            LinearLayout linearLayout = itemView.findViewById(R.id.shop_linear);
            linearLayout.setOnClickListener(clickListener);
            mCustChoice.setOnClickListener(clickListener);
        }
    }

    /**
     * preGb is kept as mPreGb, the mode code checked in onBindViewHolder.
     */
    public UnfyMmbAdapter(Context mContext, ArrayList<DataRecord> entries, UnfyMmbDialogFragment unfyMmbDialogFragment, String preGb) {
        this.mContext = mContext;
        this.mEntries = entries;
        this.mPreGb = preGb;
        this.unfyMmbDialogFragment = unfyMmbDialogFragment;
    }

    @NonNull
    @Override
    public UnfyMmbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_unfymmb, parent, false);
        return new UnfyMmbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UnfyMmbViewHolder holder, int position) {
        // Visibility is set again on every bind because holders are recycled; with a mode matching
        // none of the three codes, nothing is changed here.
        if ("DU".equals(mPreGb)) {
            holder.mPlace.setVisibility(View.VISIBLE);
            holder.mRadioLayout.setVisibility(View.GONE);
        } else if ("PB".equals(mPreGb)) {
            holder.mPlace.setVisibility(View.GONE);
            holder.mRadioLayout.setVisibility(View.VISIBLE);
        } else if ("MD".equals(mPreGb)) {
            holder.mPlace.setVisibility(View.VISIBLE);
            holder.mRadioLayout.setVisibility(View.GONE);
        }

        String place = mEntries.get(position).getCustChn();
        String custId = mEntries.get(position).getCustId();
        String loginId = mEntries.get(position).getLoginId();
        String crown = mEntries.get(position).getRestCrownCnt();
        String coupon = mEntries.get(position).getCouponCnt();
        String card = mEntries.get(position).getCardCnt();
        String unfyMmbNo = mEntries.get(position).getUnfyMmbNo();

        holder.mPlace.setText(place);
        // The id field shows getLoginId, not getCustId.
        holder.mCustId.setText(loginId);
        holder.mCrown.setText(crown);
        holder.mCoupon.setText(coupon);
        holder.mCard.setText(card);


        // Checking or unchecking explicitly on each bind stops a recycled holder from keeping
        // another row's check.
        if (position == mSelectedItem) {
            holder.mCustChoice.setChecked(true);
        } else {
            holder.mCustChoice.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }
}
