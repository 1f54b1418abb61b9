/*
 * Shows a time dialog whose minute spinner steps in TIME_PICKER_INTERVAL slots, keeping the slot
 * index in the picker and turning it back into minutes on confirm. The constructor seeds the
 * picker with minute / interval and nudges it so onTimeChanged runs. onTimeChanged keeps the
 * picker, narrows the minute spinner once and tracks current_hour and current_minute. The parent
 * gets a null listener, so only onClick reports the time to the caller's listener.
 */
package com.dalsavik.membership.ui.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

public class MinuteIntervalTimePickerDialog extends TimePickerDialog {

    /**
     * Minutes per slot; 60 / 30 gives two slots, indices 0 and 1.
     */
    private static int TIME_PICKER_INTERVAL = 30;
    private boolean mIgnoreEvent = false;
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener;
    private TimePicker mTimePicker;

    private boolean isFirst = true;
    int current_hour;
    int current_minute;

    public MinuteIntervalTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack,
                                          int hourOfDay, int minute, boolean is24HourView) {
        super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);

        mOnTimeSetListener = callBack;

        current_hour = hourOfDay;
        current_minute = minute / TIME_PICKER_INTERVAL;

        // A step to the next slot first makes onTimeChanged run, which narrows the minute spinner
        // and keeps mTimePicker; then the given slot is shown.
        updateTime(hourOfDay, current_minute+1);
        // onTimeChanged from the step above overwrote current_minute, so it is recomputed before
        // the given slot is shown.
        current_minute = minute / TIME_PICKER_INTERVAL;
        updateTime(hourOfDay, current_minute);
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
        super.onTimeChanged(picker, hourOfDay, minute);
        Log.d("test", "onTimeChanged : " + hourOfDay + " : " + minute);

        mTimePicker = picker;
        setTimePickerInterval(picker);

        // When one change moves both hour and slot away from the stored values, the hour is put
        // back; otherwise the new hour is kept.
        if(current_hour != hourOfDay && current_minute != minute)
        {
            mTimePicker.setHour(current_hour);
        }

        else
        {
            current_hour = hourOfDay;
        }

        current_minute = minute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (mOnTimeSetListener != null) {
                    // The picker's minute is a slot index, so slot 1 is reported as 1 * 30 = 30
                    // minutes; minute 45 passed in became slot 45 / 30 = 1 and comes back as 30.
                    mOnTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                }
                break;
        }
    }

    private void setTimePickerInterval(TimePicker timePicker) {
        // Runs only on the first onTimeChanged; later calls return at once.
        if(isFirst == false)
            return;
        isFirst = false;

        try {
            // Looks up the platform's internal minute NumberPicker by id; if it is not found, the
            // resulting exception is logged and the spinner is left unchanged.
            NumberPicker minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<>();
            // With 30 the loop adds "00" and "30", one label for each value from 0 to 1.
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
        } catch (Exception e) {
            Log.e("test", "Exception: " + e);
        }
    }
}
