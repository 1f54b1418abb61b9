/*
 * Draws a pattern string as black rectangles: each '1' module becomes a filled bar and any other
 * character leaves a gap. When barcodeGb is 1, the modules are stacked top to bottom as full-width
 * bands; any other value lays them out left to right as full-height bars. The pattern comes from
 * the four-argument constructor or from setBarcodeData, which also asks for a redraw.
 */
package com.dalsavik.membership.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarcodeView extends View {
    //barcodeGb -> 0 : 가로, 1 : 세로
    public int barcodeGb = 0;
    private int mWidth;
    private int mHeight;
    /**
     * When the pattern is empty, nothing is drawn: the integer division by its length throws, and
     * the exception is caught.
     */
    private String mCouponCd = "";


    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarcodeView(Context context, String couponCd, int width, int height) {
        super(context);

        mCouponCd = couponCd;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
            if(barcodeGb == 1)
                drawVerBarCode(canvas);
            else
                drawHorBarCode(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void drawVerBarCode(android.graphics.Canvas c){
        int width = c.getWidth();
        int height = c.getHeight();

        // Integer division floors the module size: 500 px over 46 modules gives 10 px, and top =
        // (500 - 460) / 2 = 20, which centres the bars.
        final float WIDTH = height / mCouponCd.length();
        float top = (height - (WIDTH * mCouponCd.length())) / 2;

        Paint p = new Paint();
        p.setColor(Color.BLACK);

        for(int i=0; i<mCouponCd.length();i++){
            // The other branch draws a zero-width rectangle, so a non-'1' module paints nothing.
            if(mCouponCd.substring(i,i+1).equals("1"))
                c.drawRect(0, top + (i*WIDTH), width, top + ((i+1)*WIDTH), p);
            else
                c.drawRect(0, top + (i*WIDTH), 0, top + ((i+1)*WIDTH), p);
        }

    }

    private void drawHorBarCode(Canvas c){
        int height = c.getHeight();
        int width = c.getWidth();
        try{
            // Example: 300 px over 46 modules gives 6 px, and X = (300 - 276) / 2 = 12 keeps the
            // bars centred.
            final float WIDTH = width / mCouponCd.length();
            float X = (width - (WIDTH * mCouponCd.length())) / 2;

            Paint p = new Paint();
            p.setColor(Color.BLACK);
            for(int i=0; i<mCouponCd.length(); i++) {
                if (mCouponCd.substring(i, i + 1).equals("1"))
                    c.drawRect((i * WIDTH)+X, 0, ((i + 1) * WIDTH)+X, height, p);
                else
                    c.drawRect((i * WIDTH)+X, 0, ((i + 1) * WIDTH)+X, 0, p);
            }
        }catch(Exception e){
        }

    }

    /**
     * Replaces the pattern; invalidate() schedules onDraw to repaint with it.
     */
    public void setBarcodeData(String couponCd){
        mCouponCd = couponCd;
        invalidate();
    }
}
