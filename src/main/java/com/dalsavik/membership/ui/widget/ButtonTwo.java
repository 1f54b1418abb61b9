/*
 * Renders a bold 16sp button in three looks that share one GradientDrawable: a brownOne outline on
 * a transparent fill (default), a solid brownOne fill (selected), and a solid greyFive fill
 * (disabled), each with a matching text color. setSelected switches between the selected and
 * default looks. setEnabled switches between the selected and disabled looks, so what shows
 * reflects whichever of the two was called last. Each draw method rewrites stroke and fill and
 * reinstalls the drawable.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dalsavik.membership.R;

public class ButtonTwo extends AppCompatButton {

    /**
     * Keeps the corner radius set by drawDefault or setCornerRadiusZero, since the selected and
     * disabled looks never touch it.
     */
    private GradientDrawable mDrawable = new GradientDrawable();

    public ButtonTwo(Context context) {
        super(context);
        drawDefault();
    }

    public ButtonTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawDefault();
    }

    public ButtonTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawDefault();
    }

    private void drawDefault() {
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.setStroke(calcIntToDp(1),getResources().getColor(R.color.brownOne));
        mDrawable.setCornerRadius(calcIntToDp(3));
        mDrawable.setColor(getResources().getColor(android.R.color.transparent));
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
        setTextColor(getResources().getColor(R.color.brownOne));
        setTextSize(16);
        setBackground(mDrawable);
    }

    /**
     * Text turns white on the filled background, and a stroke width of 0 hides the border.
     */
    private void drawSelected() {
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextColor(getResources().getColor(android.R.color.white));
        mDrawable.setStroke(0,getResources().getColor(R.color.brownOne));
        mDrawable.setColor(getResources().getColor(R.color.brownOne));
        setBackground(mDrawable);
    }

    private void drawDisabled() {
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextColor(getResources().getColor(android.R.color.white));
        mDrawable.setStroke(0,getResources().getColor(R.color.greyFive));
        mDrawable.setColor(getResources().getColor(R.color.greyFive));
        setBackground(mDrawable);
    }

    /**
     * Corners stay square only until the next drawDefault, which restores the 3dp radius, so a
     * later setSelected(false) undoes this.
     */
    public void setCornerRadiusZero() {
        mDrawable.setCornerRadius(calcIntToDp(0));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            drawSelected();
        } else {
            drawDefault();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling shows the selected look, not the default outline.
        if (enabled) {
            drawSelected();
        } else {
            drawDisabled();
        }
    }

    /**
     * Converts dp to whole pixels, rounding half up: 3dp at density 2 gives 6.5, truncated to 6.
     */
    private int calcIntToDp(int valueInt) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((valueInt * scale) + 0.5f);
    }
}
