/*
 * Asks for a new four-digit PIN twice and stores it only when both entries match. It saves the PIN
 * under "KEY_PIN_DATA", sets "KEY_HAS_PIN" to true and finishes with RESULT_OK. Digit keys and the
 * close icon are wired to PinPadClickListener instances. updatePinState reads newPin while
 * isFirstEntry is true and confirmPin after that, so entered digits must land in the field that
 * matches the current pass. A mismatch clears both entries and starts again from the first pass.
 */
package com.dalsavik.membership;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.webview.handlers.PinPadClickListener;

import app.logging.Logger;

import app.prefs.Preferences;

public class PinSetActivity extends AppCompatActivity {

    public TextView digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9, digit0, clearButton;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4, backButton;
    public String newPin = "";
    public String confirmPin = "";
    /**
     * Selects which of newPin and confirmPin updatePinState measures: true during the first entry,
     * false while confirming.
     */
    public boolean isFirstEntry = true;
    public static final int DEFAULT_FLAG;
    public TextView guideText;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("onCreate");
        setContentView(R.layout.activity_pin_set);

        // The close icon and the keypad use the same listener class, built here with 0 and for the
        // keys with 1.
        findViewById(R.id.iv_close).setOnClickListener(new PinPadClickListener(this, 0));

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

    /**
     * The field initializer runs while the activity is being constructed, before onCreate has
     * bound any views.
     */
    public final PinPadClickListener keyClickListener = new PinPadClickListener(this, 1);

    public final void updatePinState() {
        // Only the entry for the current pass decides the dots and the length check.
        int pinLength = isFirstEntry ? newPin.length() : confirmPin.length();

        switch (pinLength) {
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

        // A full first entry switches to the confirm pass. A full confirm entry is compared with
        // the first.
        if (pinLength == 4) {
            if (isFirstEntry) {
                // confirmPin is emptied so the confirm pass starts blank, while newPin is kept for
                // the comparison.
                confirmPin = "";
                isFirstEntry = false;
                guideText.setText("확인을 위해 한 번 더 입력해 주세요.");
                // The recursive call now sees isFirstEntry false and a confirmPin of length 0, so
                // it grays the dots and returns.
                updatePinState();
            } else {
                // With newPin "1234" and confirmPin "1234" the PIN is saved; with confirmPin
                // "1243" both entries are reset.
                if(newPin.equals(confirmPin)) {
                    Preferences.putString(FnbApplication.appContext, "KEY_PIN_DATA", newPin);
                    // Also records under "KEY_HAS_PIN" that a PIN now exists.
                    Preferences.putBoolean(FnbApplication.appContext, "KEY_HAS_PIN", true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Both fields are emptied and the first pass is restored, so the user has to
                    // enter both entries again. The call below then grays the dots.
                    isFirstEntry = true;
                    newPin = "";
                    confirmPin = "";
                    guideText.setText("암호가 일치하지 않습니다.\n처음부터 다시 입력해 주세요.");
                    updatePinState();
                }
            }
        }
    }
}
