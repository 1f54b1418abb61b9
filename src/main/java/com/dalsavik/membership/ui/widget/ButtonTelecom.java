/*
 * Draws a selectable button that is, by default, a transparent rectangle with a 1dp greyFive
 * border and greyTwo text. When selected it becomes a redOne fill with white text and no border.
 * setSelected(false) reapplies drawDefault, which also resets the typeface to normal weight. No
 * height is set here, so size comes from the layout.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dalsavik.membership.R;

public class ButtonTelecom extends AppCompatButton {

    GradientDrawable drawable = new GradientDrawable();

    public ButtonTelecom(Context context) {
        super(context);
        drawDefault();
    }

    public ButtonTelecom(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawDefault();
    }

    public ButtonTelecom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawDefault();
    }

    private void drawDefault() {
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The border width is converted from dp, so it scales with screen density.
        drawable.setStroke(calcIntToDp(1),getResources().getColor(R.color.greyFive));
        drawable.setCornerRadius(calcIntToDp(3));
        drawable.setColor(getResources().getColor(android.R.color.transparent));
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
        setTextColor(getResources().getColor(R.color.greyTwo));
        setBackground(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only colors and stroke change on selection; text weight stays as drawDefault left it.
        if (selected) {
            setTextColor(getResources().getColor(android.R.color.white));
            // Zero width drops the border, so the color argument has no visible effect.
            drawable.setStroke(0,getResources().getColor(R.color.greyFive));
            drawable.setColor(getResources().getColor(R.color.redOne));
            setBackground(drawable);
        } else {
            drawDefault();
        }
    }

    /**
     * Rounds half up: 1dp at density 1.5 gives 1.5 + 0.5 = 2.
     */
    private int calcIntToDp(int valueInt) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((valueInt * scale) + 0.5f);
    }
}
