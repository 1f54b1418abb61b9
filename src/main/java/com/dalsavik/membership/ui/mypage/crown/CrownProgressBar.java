/*
 * Draws a standard ProgressBar rotated 110 degrees about the centre of its measured bounds.
 */
package com.dalsavik.membership.ui.mypage.crown;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CrownProgressBar extends ProgressBar {
    public CrownProgressBar(Context context) {
        super(context);
    }

    public CrownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrownProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void draw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // save and restore keep the rotation from affecting anything drawn on the same canvas
        // after this view.
        canvas.save();
        canvas.rotate(110.0f, width / 2, height / 2);
        super.draw(canvas);
        canvas.restore();
    }
}
