/*
 * Shows the stored membership barcode as a full-width CODE_128 image and keeps the screen at full
 * brightness while it is visible. onCreate reads the value saved under KEY_BARCODE, asks for
 * write-settings access if it is missing, and draws the bitmap. onResume raises system brightness
 * to 255, and onPause and onDestroy write back the level passed in by the starting intent.
 */
package com.dalsavik.membership;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.Preferences;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class BarcodeDetailActivity extends AppCompatActivity {

    public String barcodeValue = "";
    /**
     * System brightness restored on pause and destroy, taken from the DISPLAY_BRIGHT_DEFAULT extra
     * with 255 as the fallback.
     */
    public int originalBrightness;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the barcode out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_barcode_detail);

        // Depends on FnbApplication.onCreate having set appContext first.
        barcodeValue = Preferences.getString(FnbApplication.appContext, "KEY_BARCODE");
        // A null or empty preference leaves nothing to encode, so the screen closes at once.
        if (TextUtils.isEmpty(barcodeValue)) {
            finish();
            return;
        }

        // Without this access the brightness writes below throw and are ignored, so the user is
        // sent to this app's settings page; the screen still opens either way.
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "\ubc14\ucf54\ub4dc\ub97c \ubc1d\uac8c \ubcf4\uc2dc\ub824\uba74 \uad8c\ud55c\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            myIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(myIntent);
        }

        findViewById(R.id.iv_close).setOnClickListener(view -> finish());

        Intent intent = getIntent();
        originalBrightness = intent.getIntExtra("DISPLAY_BRIGHT_DEFAULT", 255);
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;
            // Height is a third of the width, so a 1080-pixel-wide screen gets a 1080x360 barcode.
            int displayHeight = displayMetrics.widthPixels / 3;

            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(barcodeValue, BarcodeFormat.CODE_128, displayWidth, displayHeight);
            ((ImageView) findViewById(R.id.iv_barcode)).setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Brightness drops back as soon as the screen leaves the foreground, not only when it
            // is destroyed.
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Applied on each resume, so it also takes effect after returning from the permission
            // page.
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        } catch (Exception e) {

        }
    }
}
