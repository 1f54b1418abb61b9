/*
 * Hosts the crown screen as two tabs that share one container, crown_container. Selecting a tab
 * replaces the container's fragment with a new instance, so a page's state is not kept across
 * switches. The toolbar becomes the action bar, and its up arrow acts as back.
 */
package com.dalsavik.membership.ui.mypage.crown;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;

/** The crown screen: "My Crown" (CrownMyFragment) and the crown history (CrownHistoryFragment) as two tab pages. */
public class CrownActivity extends TimeCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crown);

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText("Crown");
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title leaves only the custom toolbar_title text visible.
        getSupportActionBar().setTitle("");

        TabLayout tabLayout = findViewById(R.id.crown_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current tab does nothing, so tapping it again does not rebuild
                // the page.
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After a recreation, the fragment manager restores the fragment that was in the
        // container, so replacing it again here is only needed on a fresh start.
        if (savedInstanceState == null) {
            showPage(0);
        }
    }

    /**
     * Position 0 shows CrownMyFragment, and any other position shows the history page. Using
     * replace keeps exactly one page in the container.
     */
    private void showPage(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.crown_container, position == 0 ? new CrownMyFragment() : new CrownHistoryFragment())
                .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
