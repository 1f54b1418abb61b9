/*
 * Restarts the app when a screen built on this class resumes more than 15 minutes after a pause. A
 * single static timestamp is shared by every subclass, so a pause in one screen and a resume in
 * another are compared.
 */
package com.dalsavik.membership;

import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class TimeCheckActivity extends AppCompatActivity
{
    private static int checkTime = 15 * 60 * 1000; // 15분
    public static long pauseTime = -1;

    protected void onResume() {
        super.onResume();
        long cTime = System.currentTimeMillis();
        // -1 means no pause is recorded, as on first launch; resetting it afterwards makes each
        // pause count once.
        if (pauseTime != -1 && ((cTime - pauseTime) > checkTime)) {
            restartApp();
        }
        pauseTime = -1;
    };

    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    };

    private void restartApp() {
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName componentName = mStartActivity.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        startActivity(mainIntent);
        // Kills the process after starting a fresh launcher task, so all static state, including
        // pauseTime, begins anew.
        Runtime.getRuntime().exit(0);
    }

}
