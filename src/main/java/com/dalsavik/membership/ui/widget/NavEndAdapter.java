/*
 * Binds PushList entries into RecyclerView rows, each showing the message content and a date that
 * is reformatted when it is 14 characters long. The row's layout carries its position as a tag,
 * and its click listener reads that tag back to pick the entry from the current list.
 * setPushArrayList swaps in a new list and redraws every row.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fingerpush.android.dataset.PushList;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.utils.StringUtil;

import java.util.ArrayList;

/**
 * Lists push messages. Tapping a row passes its message to MainActivity.pushLink.
 */
public class NavEndAdapter  extends RecyclerView.Adapter<NavEndAdapter.NavEndViewHolder> {
    private Context mContext;
    private ArrayList<PushList> pushArrayList;
    private MainActivity mainActivity;

    public NavEndAdapter(Context context, ArrayList<PushList> list, MainActivity mainAc) {

        mContext = context;
        pushArrayList = list;
        mainActivity = mainAc;
    }

    @NonNull
    @Override
    public NavEndViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_navend, parent, false);
        return new NavEndViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull NavEndViewHolder holder, int position) {
        String content = pushArrayList.get(position).content;
        String date = pushArrayList.get(position).date;

        try {
            // Only a 14-character date is passed to StringUtil.yyyymmddhhssToFormat; other lengths
            // are shown as given, and any exception, such as one from a null date, leaves the
            // value unchanged.
            if(date.length() == 14) {
                date = StringUtil.yyyymmddhhssToFormat(date);
            }
        }
        catch(Exception ex)
        {

        }

        holder.mTitleText.setText(content);
        holder.mDateText.setText(date);
        // The tag is read at click time, so a row bound at position 3 parses "3" and uses
        // pushArrayList.get(3) from whatever list is current.
        holder.mConstraintLayout.setTag(position);
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int idx = Integer.parseInt(v.getTag().toString());
                mainActivity.pushLink(pushArrayList.get(idx));

            }
        });
    }

    @Override
    public int getItemCount() {
        return pushArrayList.size();
    }

    public void setPushArrayList(ArrayList<PushList> data)
    {
        // The reference is replaced, not copied; notifyDataSetChanged then rebinds every row
        // against it.
        pushArrayList = data;
        notifyDataSetChanged();
    }


    public class NavEndViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleText;
        private TextView mDateText;

        private ConstraintLayout mConstraintLayout;


        public NavEndViewHolder(@NonNull View itemView) {
            super(itemView);

            mConstraintLayout = itemView.findViewById(R.id.nav_end_layout);
            mTitleText = itemView.findViewById(R.id.nav_end_title);
            mDateText = itemView.findViewById(R.id.nav_end_date);
        }
    }
}
