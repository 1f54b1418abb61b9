/*
 * Styles a 30dp-high button as an outlined, transparent rectangle with brownOne text. While
 * selected it becomes a brownOne fill with white bold text. setSelected(false) restores the
 * outline by rerunning drawDefault on the same GradientDrawable.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dalsavik.membership.R;

public class ButtonOne extends AppCompatButton {

    /**
     * Shared by the default and selected looks; each state rewrites its stroke and color instead
     * of swapping drawables.
     */
    GradientDrawable drawable = new GradientDrawable();

    public ButtonOne(Context context) {
        super(context);
        drawDefault();
    }

    public ButtonOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawDefault();
    }

    public ButtonOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawDefault();
    }

    private void drawDefault() {
        setHeight(calcIntToDp(30));
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The stroke width is 1 raw pixel, not converted from dp.
        drawable.setStroke(1,getResources().getColor(R.color.greyFive));
        drawable.setCornerRadius(calcIntToDp(3));
        drawable.setColor(getResources().getColor(android.R.color.transparent));
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
        setTextColor(getResources().getColor(R.color.brownOne));
        setBackground(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Bold is layered on the current typeface; drawDefault later recreates it as NORMAL to
            // undo this.
            setTypeface(getTypeface(), Typeface.BOLD);
            setTextColor(getResources().getColor(android.R.color.white));
            // A width of 0 removes the outline, so only the fill shows.
            drawable.setStroke(0,getResources().getColor(R.color.greyFive));
            drawable.setColor(getResources().getColor(R.color.brownOne));
            setBackground(drawable);
        } else {
            drawDefault();
        }
    }

    /**
     * Rounds half up to whole pixels, e.g. 30dp at density 3 gives 90.5, truncated to 90.
     */
    private int calcIntToDp(int valueInt) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((valueInt * scale) + 0.5f);
    }
}
