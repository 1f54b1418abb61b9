package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.member.ShopListDialogFragment;

import java.util.ArrayList;

/**
 * Shows DataRecord stores as a single-choice list, each row holding a store name and a radio
 * button. mSelectedItem holds the checked position, starting at 0. A click on the row's
 * shop_linear layout or its radio button stores the clicked position and redraws every row so only
 * that radio is checked. It then reports the position to
 * ShopListDialogFragment.shopChoiceReturnIdx. Binding tags both the radio and the row with the
 * store number.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {
    private ArrayList<DataRecord> mEntries;
    /**
     * Position of the checked row; 0 means the first store is checked before any click.
     */
    private int mSelectedItem = 0;
    private ShopListDialogFragment shopListDialogFragment;
    private Context mContext;

    private class ViewHolder {
        NetworkImageView cardImage;

        public ViewHolder(View v) {
            v.setTag(this);
        }
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        private RadioButton mStoreChoice;
        private TextView mStoreText;
        private RadioGroup mRadioGroup;


        public ShopViewHolder(@NonNull View itemView) {
            super(itemView);

            mStoreChoice = itemView.findViewById(R.id.adapter_shop_choice);
            mStoreText = itemView.findViewById(R.id.adapter_list_store);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position at click time, which is the
                    // value passed back to the dialog.
                    mSelectedItem = ShopViewHolder.this.getAdapterPosition();
                    // Rebinding all rows unchecks the radio of the previously selected row.
                    notifyDataSetChanged();
                    shopListDialogFragment.shopChoiceReturnIdx(mSelectedItem);
                }
            };

            itemView.setOnClickListener(clickListener);
            LinearLayout linearLayout = itemView.findViewById(R.id.shop_linear);
            linearLayout.setOnClickListener(clickListener);
            mStoreChoice.setOnClickListener(clickListener);
        }
    }


    public ShopAdapter(Context mContext, ArrayList<DataRecord> entries, ShopListDialogFragment shopListDialogFragment) {
        this.mContext = mContext;
        this.mEntries = entries;
        this.shopListDialogFragment = shopListDialogFragment;
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_shop, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
        String storeNo = mEntries.get(position).getStorNo();
        String storeNm = mEntries.get(position).getStorNm();

        // A null or empty store number is tagged as "0".
        if (storeNo == null || storeNo.length() <= 0) storeNo = "0";

        holder.mStoreChoice.setTag(storeNo);
        holder.mStoreText.setText(storeNm);
        holder.itemView.setTag(storeNo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
            }
        });

        // Each bind sets the check state explicitly, since a recycled holder may still show the
        // check of another row.
        if(position == mSelectedItem) {
            holder.mStoreChoice.setChecked(true);
        } else {
            holder.mStoreChoice.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }
}
