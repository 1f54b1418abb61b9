package com.dalsavik.membership;

import android.os.Bundle;

import com.dalsavik.membership.utils.Preferences;

/** Explains the app's permissions once; confirming records that they were explained. */
public class PermissionActivity extends TimeCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        findViewById(R.id.permission_confirm).setOnClickListener(v -> {
            Preferences.putAppAuthYn(this, true);
            finish();
        });
    }
}
