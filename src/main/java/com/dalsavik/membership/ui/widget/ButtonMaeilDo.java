/*
 * Styles the button as a flat, bold, 48dp-high button with a rounded rectangle background whose
 * stroke and fill share one color. Every constructor applies this through drawDefault. The text
 * present at that moment is rewrapped and passed through StringUtil.setMaeilDoTextColor, so text
 * set later does not get that treatment.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dalsavik.membership.utils.StringUtil;

public class ButtonMaeilDo extends AppCompatButton {

    GradientDrawable drawable = new GradientDrawable();
    boolean mAvailableDisabled;

    public ButtonMaeilDo(Context context) {
        super(context);
        drawDefault();
    }

    public ButtonMaeilDo(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawDefault();
    }

    public ButtonMaeilDo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawDefault();
    }

    private void drawDefault() {
        // Height and corner radius are converted from dp to pixels, while the 1px stroke width is
        // passed unconverted.
        setHeight(calcIntToDp(48));
        setElevation(0);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1,Color.parseColor("#e6e6e6"));
        drawable.setCornerRadius(calcIntToDp(3));
        drawable.setColor(Color.parseColor("#e6e6e6"));
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
        setTextColor(Color.parseColor("#4f4f4f"));
        setTextSize(16);
        setBackground(drawable);
        // Runs at construction, so only the text the base constructor applied, such as one from
        // layout attributes, is recolored.
        setText(StringUtil.setMaeilDoTextColor(new SpannableString(getText().toString())));
    }

    private void setMaeilDoTextColor(String name) {
        Spannable span = new SpannableString(name);
        // indexOf returns the earliest match, so only the first "Maeil" and the first "Do" are
        // colored. Offsets come from the current text but are applied to name, so the two strings
        // are expected to match.
        if(getText().toString().contains("Maeil")) {
            int from = getText().toString().indexOf("Maeil");
            int to = from + "Maeil".length();
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#231f20")), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(getText().toString().contains("Do")) {
            int from = getText().toString().indexOf("Do");
            int to = from + "Do".length();
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#2abdc6")), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
    }
    /**
     * Rounds to the nearest pixel: 3dp at density 2.625 gives 7.875 + 0.5 = 8.375, truncated to 8.
     */
    private int calcIntToDp(int valueInt) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((valueInt * scale) + 0.5f);
    }
}
