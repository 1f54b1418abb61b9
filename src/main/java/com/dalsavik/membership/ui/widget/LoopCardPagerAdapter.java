/*
 * Supplies card pages to a ViewPager from a list of card DataRecords. It reports three times the
 * list size and maps each page back to a card by taking the page position modulo the list size.
 * Each page inflates viewpager_card and shows the card image: a URL loaded through Volley's
 * ImageLoader, or a local placeholder. It also sets a route label and a representative-card star
 * button. Taps on the star and on the "card_img_new" placeholder are forwarded to the CardActivity
 * given through setActivity.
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

/**
 * ViewPager Adapter
 */
public class LoopCardPagerAdapter extends PagerAdapter {

    private Context mContext;

    // 카드 리스트
    private ArrayList<DataRecord> mEntries;

    // 이미지 Fetcher
    private ImageLoader mImageLoader;

    /**
     * Receives star and add-card taps. It stays null until setActivity is called.
     */
    private CardActivity cardActivity = null;

    /**
     * 생성자
     */
    public LoopCardPagerAdapter(Context context, ImageLoader imageloader, ArrayList<DataRecord> entrys) {
        this.mContext = context;
        this.mImageLoader = imageloader;
        this.mEntries = entrys;
    }

    public void setActivity(CardActivity ac){
        cardActivity = ac;
    }

    /**
     * ViewPager 무한 스크롤을 위함
     *  + 본래의 사이즈 * 3 만큼 리턴
     */
    @Override
    public int getCount() {
        // With 4 cards this reports 12 pages, and pages 0, 4 and 8 all show the first card.
        return mEntries.size() * 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // Each page gets a new layout, with no reuse of earlier page views.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.viewpager_card, container, false);

        // A freshly inflated root carries no holder under id_holder yet, so a holder is built and
        // stored under that key.
        ViewHolder holder = (ViewHolder) root.getTag(R.id.id_holder);
        if (holder == null) {
            holder = new ViewHolder(root);
            root.setTag(R.id.id_holder, holder);
        }


        // Folds the pager position into the list. For example, with 3 cards page 7 gives 7 % 3 =
        // 1, the second card.
        position = position % mEntries.size();
        String cardStat = mEntries.get(position).getCardStat();
        String cardImg = mEntries.get(position).getCardImg();
        String cardRoute = mEntries.get(position).getCardRoute();


        int pageNo = mEntries.get(position).getCardPage();

        // Null or empty routes become "" so the equals checks below cannot throw.
        if(cardRoute == null || cardRoute.length() <=  0){
            cardRoute = "";
        }

        // Only the PBS and MDO routes set the label text.
        if (cardRoute.equals("PBS")) {
            holder.ecardText.setText("폴 바셋 카드");
        } else if (cardRoute.equals("MDO")) {
            holder.ecardText.setText("Maeil Do 카드");
        }



        // The star button is offered only for PBS cards whose status code is "10". It shows the
        // on-star when getRepCardYn is "Y" and the off-star otherwise.
        if ("10".equals(cardStat) && cardRoute.equals("PBS")) {
            holder.repButton.setVisibility(View.VISIBLE);
            holder.repButton.setEnabled(true);
            if (mEntries.get(position % mEntries.size()).getRepCardYn().equals("Y")) {
                holder.repButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.card_star_on));

            } else {
                holder.repButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.card_star_off));

            }
            holder.repButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The star tap is ignored until an activity has been supplied.
                    if (cardActivity != null) {

                        cardActivity.repCardSet();
                    }

                }
            });
        }
        else{

            holder.repButton.setVisibility(View.GONE);
            holder.repButton.setEnabled(false);
        }

        // 이미지가 있으면 가져와 설정
        if (cardImg != null && !cardImg.equals("card_img_new")) {
            holder.cardImage.setImageUrl(cardImg, mImageLoader);

        } else if ("card_img_new".equals(cardImg)) {

            try{
                // For the marker, only the default image is set, and a RuntimeException from the
                // call is swallowed.
                holder.cardImage.setDefaultImageResId(R.drawable.card_img_new);
            }catch (RuntimeException e){

            }

            // Tapping the placeholder card calls the activity's newAddCardPage.
            holder.cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    cardActivity.newAddCardPage();


                }
            });
        } else {

            // With no image value, the local placeholder drawable is shown directly.
            holder.cardImage.setImageResource(R.drawable.card_img_new);

        }
        // This runs after the star block, so page 1 hides the star even when the block above made
        // it visible.
        if (pageNo == 1) {
            holder.repButton.setVisibility(View.GONE);
        }




        // The label is visible only for MDO cards with cardDiv "2" and is hidden for every other
        // card.
        if (mEntries.get(position).getCardDiv().equals("2") && cardRoute.equals("MDO")) {
            holder.ecardText.setVisibility(View.VISIBLE);
        } else {
            holder.ecardText.setVisibility(View.GONE);
        }



        // The root view is added to the pager and also returned as the page key, which is why
        // isViewFromObject compares by identity and destroyItem removes the same object.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of viewpager_card to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    /**
     * 카드 항목의 view 객체들
     */
    private class ViewHolder {
        NetworkImageView cardImage;
        TextView ecardText;
        ImageButton repButton;

        public ViewHolder(View root) {
            this.cardImage = root.findViewById(R.id.card_image);
            this.repButton = root.findViewById(R.id.rep_button);

            ecardText = root.findViewById(R.id.ecard_text);

            // The label's layout background must be a GradientDrawable for this cast to work. Its
            // fill colour is then replaced.
            GradientDrawable drawable = (GradientDrawable) ecardText.getBackground();
            drawable.setColor(Color.parseColor("#80000000"));
            ecardText.setBackground(drawable);

            root.setTag(this);
        }
    }

}
