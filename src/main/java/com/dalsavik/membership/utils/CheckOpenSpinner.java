package com.dalsavik.membership.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner Class Extends AppcompatSpinner.
 * Have an interface for the spinner open and close events
 */
public class CheckOpenSpinner extends AppCompatSpinner {

    /**
     * To know if the spinner has been clicked
     */
    private boolean mOpenInitiated = false;

    private OnSpinnerEventsListener mListener;

    public CheckOpenSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public CheckOpenSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckOpenSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckOpenSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CheckOpenSpinner(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for it
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    /**
     * Regaining window focus after an opened spinner means the popup was closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasBeenOpened() && hasFocus) {
            performClosedEvent();
        }
    }

    public void setSpinnerEventsListener(
            OnSpinnerEventsListener listener) {
        mListener = listener;
    }

    /**
     * Perform the closed event on the Listener
     */
    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed(this);
        }
    }

    /**
     *
     * @return mOpenInitiated
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    /**
     * Interface : Can be used to receive the Spinner's open and close events
     */
    public interface OnSpinnerEventsListener {

        /**
         * Callback triggered when the spinner was opened.
         */
        void onSpinnerOpened(Spinner spinner);

        /**
         * Callback triggered when the spinner was closed.
         */
        void onSpinnerClosed(Spinner spinner);

    }
}
