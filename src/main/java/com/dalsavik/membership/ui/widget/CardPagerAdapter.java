/*
 * Supplies ViewPager pages for a list of card records, inflating one viewpager_card layout per
 * position and filling it from the record's status, image, route, page and division fields. Each
 * page shows a route-based caption and, for route "PBS" cards with status "10", a
 * representative-card star button. It also shows either a network image or a local placeholder
 * that opens the add-card page on tap. Clicks are forwarded to the CardActivity given through
 * setActivity. Pages are added to and removed from the container directly, and each page view
 * serves as its own key object.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.mypage.card.CardActivity;

import java.util.ArrayList;

public class CardPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Held as passed in, so changes the caller makes to the list are seen by getCount and
     * instantiateItem.
     */
    private ArrayList<DataRecord> mEntries;
    /**
     * Stays null until setActivity is called; the star button checks for null, but the placeholder
     * image click does not.
     */
    private CardActivity cardActivity = null;

    public CardPagerAdapter(Context context, ImageLoader imageLoader, ArrayList<DataRecord> entries) {
        mContext = context;
        mImageLoader = imageLoader;
        mEntries = entries;
    }

    public void setActivity(CardActivity activity) {
        this.cardActivity = activity;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    /**
     * Looks up the three child views of an inflated page and replaces the fill color of the
     * caption background.
     */
    private class ViewHolder {
        TextView ecardText;
        NetworkImageView cardImage;
        ImageButton repButton;

        public ViewHolder(View rootView) {
            cardImage = rootView.findViewById(R.id.card_image);
            repButton = rootView.findViewById(R.id.rep_button);
            ecardText = rootView.findViewById(R.id.ecard_text);
            // Requires the ecard_text background in the layout to be a GradientDrawable; any other
            // drawable type makes this cast throw ClassCastException.
            GradientDrawable bgShape = (GradientDrawable) ecardText.getBackground();
            bgShape.setColor(Color.parseColor("#80000000"));
            ecardText.setBackground(bgShape);
            rootView.setTag(this);
        }
    }

    // 뷰페이저 객체생성시 호출
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_card, container, false);

        ViewHolder holder = (ViewHolder) itemView.getTag(R.id.id_holder);
        if (holder == null) {
            holder = new ViewHolder(itemView);
            itemView.setTag(R.id.id_holder, holder);
        }

        // Fields are read straight from the record at position, which must be a valid index into
        // mEntries.
        String statStr = mEntries.get(position).getCardStat();
        String imgStr = mEntries.get(position).getCardImg();
        String routStr = mEntries.get(position).getCardRoute();
        int cardPage = mEntries.get(position).getCardPage();
        // A null or empty route becomes "", so the equals checks below cannot throw on it.
        if (routStr != null && routStr.length() > 0) {
        } else {
            routStr = "";
        }

        // Routes other than "PBS" and "MDO" leave the caption text as inflated.
        if (routStr.equals("PBS")) {
            holder.ecardText.setText("폴 바셋 카드");
        } else if (routStr.equals("MDO")) {
            holder.ecardText.setText("Maeil Do 카드");
        }


        // Putting the literal first lets a null status simply fail the check.
        if ("10".equals(statStr) && (routStr.equals("PBS"))) {
            holder.repButton.setVisibility(View.VISIBLE);
            holder.repButton.setEnabled(true);
            // ImageButton 상태변화
            if (mEntries.get(position).getRepCardYn().equals("Y")) {
                holder.repButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.card_star_on));
            } else {
                holder.repButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.card_star_off));
            }
            holder.repButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardActivity != null) {
                        // The representative-card change itself is done by the activity, not by
                        // this adapter.
                        cardActivity.repCardSet();
                    }
                }
            });
        } else {
            holder.repButton.setVisibility(View.GONE);
            holder.repButton.setEnabled(false);
        }

        // Any non-null value other than "card_img_new" is loaded as a URL. "card_img_new" shows
        // the bundled placeholder as the default image and opens the add-card page on tap. A null
        // value sets the same placeholder directly with no click handler.
        if (imgStr != null && !imgStr.equals("card_img_new")) {
            holder.cardImage.setImageUrl(imgStr, mImageLoader);
        } else if ("card_img_new".equals(imgStr)) {
            try {
                // A RuntimeException here is swallowed, so the click handler below is still
                // attached.
                holder.cardImage.setDefaultImageResId(R.drawable.card_img_new);
            } catch (RuntimeException re) {
            }
            holder.cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardActivity.newAddCardPage();
                }
            });
        } else {
            //빈카드 일때
            holder.cardImage.setImageResource(R.drawable.card_img_new);
        }

        // Overrides the star check above: a card with route "PBS", status "10" and page 1 still
        // ends with the star hidden.
        if (cardPage == 1) holder.repButton.setVisibility(View.GONE);

        //ECard
        String divStr = mEntries.get(position).getCardDiv();
        // divStr is dereferenced directly, so a null division throws. The caption shows only for
        // division "2" with route "MDO".
        if (divStr.equals("2") && routStr.equals("MDO")) {
            holder.ecardText.setVisibility(View.VISIBLE);
        } else {
            holder.ecardText.setVisibility(View.GONE);
        }
        // PagerAdapter needs the view added here. The returned view is the key later handed to
        // isViewFromObject and destroyItem.
        container.addView(itemView);
        return itemView;
    }

    // 뷰페이지 객체 삭제시 호출
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page root from viewpager_card to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    // 뷰페이저와 객체 비교
    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return v == obj;
    }
}
