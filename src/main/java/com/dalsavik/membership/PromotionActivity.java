package com.dalsavik.membership;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.dalsavik.membership.utils.Preferences;

/** The promotion notice: pages of the "noticelist" images; stores its "seq" so the same notice is not shown again. */
public class PromotionActivity extends TimeCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        Preferences.putNoticeSeq(this, getIntent().getStringExtra("seq"));
        ((ViewPager) findViewById(R.id.promotion_pager)).setAdapter(
                new ImagePagerAdapter(this, getIntent().getParcelableArrayListExtra("noticelist")));
        findViewById(R.id.promotion_close).setOnClickListener(v -> finish());
    }
}
