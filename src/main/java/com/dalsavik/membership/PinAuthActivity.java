/*
 * Runs a four-key PIN check screen. onCreate binds the keypad, the four dot images and the guide
 * text, and sends every key to one shared listener. The listener edits enteredPin and then always
 * calls updatePinState. updatePinState repaints the dots for the current length and, once four
 * digits are in, compares them with the stored PIN. It then either finishes or clears the entry
 * for another try.
 */
package com.dalsavik.membership;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.logging.Logger;

import app.prefs.Preferences;

/**
 * Checks a four-digit PIN against the one PinSetActivity saved under "KEY_PIN_DATA". A match
 * finishes with RESULT_OK. A second wrong entry finishes with RESULT_CANCELED.
 */
public class PinAuthActivity extends AppCompatActivity {

    /**
     * The text of each digit key is appended to the PIN as it stands, so the label on the key is
     * exactly what gets compared with the stored value.
     */
    public TextView digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9, digit0, clearButton;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4, backButton;
    public String enteredPin = "";
    /**
     * Counts the attempt in progress, starting at 1; updatePinState ends the screen when a
     * mismatch happens while this is 2.
     */
    public int attemptCount = 1;

    public TextView guideText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("onCreate");
        setContentView(R.layout.activity_pin_auth);

        digit1 = findViewById(R.id.t1);
        digit2 = findViewById(R.id.t2);
        digit3 = findViewById(R.id.t3);
        digit4 = findViewById(R.id.t4);
        digit5 = findViewById(R.id.t5);
        digit6 = findViewById(R.id.t6);
        digit7 = findViewById(R.id.t7);
        digit8 = findViewById(R.id.t8);
        digit9 = findViewById(R.id.t9);
        digit0 = findViewById(R.id.t0);
        clearButton = findViewById(R.id.tc);
        backButton = findViewById(R.id.tr);

        pinDot1 = findViewById(R.id.dot1);
        pinDot2 = findViewById(R.id.dot2);
        pinDot3 = findViewById(R.id.dot3);
        pinDot4 = findViewById(R.id.dot4);

        guideText = findViewById(R.id.tv_guide);

        // All twelve keys share one listener, which tells clear and back apart by identity; any
        // other view is treated as a digit key.
        digit1.setOnClickListener(keyClickListener);
        digit2.setOnClickListener(keyClickListener);
        digit3.setOnClickListener(keyClickListener);
        digit4.setOnClickListener(keyClickListener);
        digit5.setOnClickListener(keyClickListener);
        digit6.setOnClickListener(keyClickListener);
        digit7.setOnClickListener(keyClickListener);
        digit8.setOnClickListener(keyClickListener);
        digit9.setOnClickListener(keyClickListener);
        digit0.setOnClickListener(keyClickListener);
        clearButton.setOnClickListener(keyClickListener);
        backButton.setOnClickListener(keyClickListener);
    }

    public final View.OnClickListener keyClickListener = view -> {
        if (view == clearButton) {
            enteredPin = "";
        } else if (view == backButton) {
            // The length check keeps back on an empty entry from calling substring(0, -1), which
            // would throw.
            if (enteredPin.length() > 0) {
                enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
            }
        } else if (enteredPin.length() < 4) {
            enteredPin = enteredPin + ((TextView) view).getText();
        }
        updatePinState();
    };

    /**
     * Each case colours dot k black when k is at most the entered length; for "12" the length is
     * 2, so dots 1 and 2 are black and dots 3 and 4 gray.
     */
    public final void updatePinState() {
        switch (enteredPin.length()) {
            case 0:
                pinDot1.setImageDrawable(getDrawable(R.drawable.dot_gray));
                pinDot2.setImageDrawable(getDrawable(R.drawable.dot_gray));
                pinDot3.setImageDrawable(getDrawable(R.drawable.dot_gray));
                pinDot4.setImageDrawable(getDrawable(R.drawable.dot_gray));
                break;
            case 1:
                pinDot1.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot2.setImageDrawable(getDrawable(R.drawable.dot_gray));
                pinDot3.setImageDrawable(getDrawable(R.drawable.dot_gray));
                pinDot4.setImageDrawable(getDrawable(R.drawable.dot_gray));
                break;
            case 2:
                pinDot1.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot2.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot3.setImageDrawable(getDrawable(R.drawable.dot_gray));
                pinDot4.setImageDrawable(getDrawable(R.drawable.dot_gray));
                break;
            case 3:
                pinDot1.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot2.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot3.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot4.setImageDrawable(getDrawable(R.drawable.dot_gray));
                break;
            case 4:
                pinDot1.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot2.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot3.setImageDrawable(getDrawable(R.drawable.dot_black));
                pinDot4.setImageDrawable(getDrawable(R.drawable.dot_black));
                break;
        }

        if (enteredPin.length() == 4) {
            // The stored PIN is read again on each full entry rather than once in onCreate.
            String pw = Preferences.getString(FnbApplication.appContext, "KEY_PIN_DATA");

            if(pw.equals(enteredPin)) {
                setResult(RESULT_OK);
                finish();
            } else {
                // First wrong entry: attemptCount is 1, so it becomes 2 and the entry is cleared.
                // Second wrong entry: the result is set to cancelled and finish is called, but
                // finish does not return, so the lines below still run on the closing screen.
                if(attemptCount == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                attemptCount++;
                guideText.setText("암호가 일치하지 않습니다.\n 다시 입력해 주세요.");
                enteredPin = "";
                // Called again with an empty entry, this grays all dots and stops, because length
                // 0 skips the check.
                updatePinState();
            }
        }
    }

    /**
     * Defers to the default back handling without calling setResult, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
