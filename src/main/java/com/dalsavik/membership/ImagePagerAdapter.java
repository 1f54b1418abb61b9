/*
 * Turns a list of image records into ViewPager pages. Each page is a NetworkImageView built on
 * demand that loads its picture through the shared Volley image loader. A tap starts
 * WebViewActivity with the record's target address in the "url" extra. The pager adds and removes
 * the pages through instantiateItem and destroyItem, and each view serves as its own page key.
 */
package com.dalsavik.membership;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.ArrayList;

/** Pages of images (banners, notices): imageDomain+imagePath+imageName; a tap opens targetUrl in WebViewActivity. */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Kept by reference, so the page count follows the caller's list, and a change to that list
     * must be followed by notifyDataSetChanged.
     */
    private final ArrayList<DataRecord> mEntries;

    public ImagePagerAdapter(Context context, ArrayList<DataRecord> entries) {
        mContext = context;
        mEntries = entries;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DataRecord entry = mEntries.get(position);
        NetworkImageView imageView = new NetworkImageView(mContext);
        // The three parts are joined with no separator, so each part must carry its own slashes.
        imageView.setImageUrl(entry.getImageDomain() + entry.getImagePath() + entry.getImageName(),
                VolleySingleton.getInstance(mContext).getImageLoader());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        // The lambda captures this page's record, so each page opens its own target even after
        // other pages are recycled.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", entry.getTargetUrl());
            mContext.startActivity(intent);
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works only because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
