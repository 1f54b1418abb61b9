/*
 * Shows the e-Card screen under a fixed toolbar title and hosts the order-history fragment in its
 * container.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.os.Bundle;
import android.widget.TextView;

import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;

/** The e-Card screen: the member's e-Card orders and gifts, listed by eCardHistoryFragment. */
public class eCardActivity extends TimeCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard);
        ((TextView) findViewById(R.id.toolbar_title)).setText("e-Card");
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.ecard_container, new eCardHistoryFragment()).commit();
        }
    }
}
