/*
 * Shows the integration result screen from its layout and keeps the application context in a
 * field; nothing else is set up here.
 */
package com.dalsavik.membership.ui.member;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsavik.membership.R;

public class IntegrationResultActivity extends AppCompatActivity {


    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_result);
        mContext = getApplicationContext();
    }
}
