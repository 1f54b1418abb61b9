/*
 * Opens the camera scanner for QR, CODE_128, CODE_93 and CODE_39 codes and returns the first
 * decoded text to the caller as the SCAN_RESULT extra with RESULT_OK.
 */
package com.dalsavik.membership;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class BarcodeScannerActivity extends AppCompatActivity {

    public DecoratedBarcodeView barcodeScannerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode_scanner);

        barcodeScannerView = findViewById(R.id.barcode_scanner);
        barcodeScannerView.setDecoderFactory(new DefaultDecoderFactory(Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_93, BarcodeFormat.CODE_39)));
        // decodeSingle reports one result, so the first successful read is returned before the
        // activity finishes.
        barcodeScannerView.decodeSingle(result -> {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
            finish();
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The preview pauses and resumes with the activity, so the camera is released while the
        // screen is hidden.
        barcodeScannerView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        barcodeScannerView.resume();
    }
}
