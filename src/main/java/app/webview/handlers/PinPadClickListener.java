/*
 * Click handler for PinSetActivity's keypad. Mode 0 only finishes the activity. Any other mode
 * edits the PIN being typed: newPin while isFirstEntry is true, confirmPin otherwise. The clear
 * button empties that string, the back button removes its last character, and any other view is
 * read as a TextView whose text is appended. Every edit except a refused append ends with
 * updatePinState.
 */
package app.webview.handlers;

import android.view.View;
import android.widget.TextView;

import com.dalsavik.membership.PinSetActivity;

public final class PinPadClickListener implements View.OnClickListener {
    public final int mode;
    public final PinSetActivity activity;

    public PinPadClickListener(PinSetActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                // The buttons are matched by reference against the activity's own views.
                if (view == activity.clearButton) {
                    if (activity.isFirstEntry) {
                        activity.newPin = "";
                    } else {
                        activity.confirmPin = "";
                    }
                } else if (view == activity.backButton) {
                    if (!activity.isFirstEntry) {
                        String current = activity.confirmPin;
                        // A null or empty PIN is left unchanged, so backspace on nothing changes
                        // no state, but updatePinState still runs.
                        activity.confirmPin = (current == null || current.length() == 0)
                                ? current
                                : current.substring(0, current.length() - 1);
                    } else {
                        String current = activity.newPin;
                        activity.newPin = (current == null || current.length() == 0)
                                ? current
                                : current.substring(0, current.length() - 1);
                    }
                } else {
                    // Any view other than the two buttons must be a TextView, otherwise the cast
                    // throws.
                    String fragment = ((TextView) view).getText().toString();
                    if (!activity.isFirstEntry) {
                        // The length is checked before appending. From "123" a key "4" gives
                        // "1234", and at length 4 the method returns without calling
                        // updatePinState. The cap is exactly 4 only for one-character keys.
                        if (activity.confirmPin.length() > 3) {
                            return;
                        }
                        activity.confirmPin = activity.confirmPin + fragment;
                    } else {
                        if (activity.newPin.length() > 3) {
                            return;
                        }
                        activity.newPin = activity.newPin + fragment;
                    }
                }
                activity.updatePinState();
                break;
        }
    }
}
