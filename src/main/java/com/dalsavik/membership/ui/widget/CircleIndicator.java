/*
 * Shows a row of page-indicator dots as ImageViews inside this LinearLayout, with at most one dot
 * using the selected drawable. createDotPanel rebuilds the row and must run before selectDot,
 * which only swaps images on the existing dots.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CircleIndicator extends LinearLayout{

	private Context mContext = null;

	private int mDefaultCircle = 0;
	private int mSelectCircle = 0;
	/**
	 * Mirrors the children added by createDotPanel in the same order, so index i here is child i.
	 */
	private ArrayList<ImageView> imageDot= new ArrayList<ImageView>();
	/**
	 * Horizontal padding on each side of a dot, in raw pixels rather than dp.
	 */
	private int padding = 5;
	
	public CircleIndicator(Context context) {
		super(context);
		init(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		
		this.mContext = context;
	}
	
	/**
	 * 동그라미 생성 함수
	 * @param count : 동그라미 갯수
	 * @param defaultCircle : 기본 동그라미
	 * @param selectCircle : 반전 동그라미
	 * @param firstSelect : 시작 포커스 동그라미 (반전)
	 */
	public void createDotPanel(int count, int defaultCircle, int selectCircle, int firstSelect) {

		// Clearing both the children and the list keeps them in step when the panel is rebuilt
		// with a different count.
		this.removeAllViews();
		this.mSelectCircle = selectCircle;
		this.mDefaultCircle = defaultCircle;
		imageDot.clear();

        for(int i = 0; i < count; i++) {
			ImageView imv = new ImageView(mContext);
			imv.setPadding(padding,0,padding,0);
			imageDot.add(imv);
			this.addView(imageDot.get(i));
		}
        // A firstSelect outside 0..count-1 leaves every dot showing the default image.
        selectDot(firstSelect);
	}

	/**
	 * position 번째 이미지를 선택한다.
	 * @param position
	 */
	public void selectDot(int position) {

		// Example: with three dots and position 1 the dots show default, selected, default. Every
		// dot is reset, so no earlier selection lingers.
		for(int i = 0; i < imageDot.size(); i++) {
			if(i == position) {
				imageDot.get(i).setImageResource(mSelectCircle);
			} else {
				imageDot.get(i).setImageResource(mDefaultCircle);
			}
		}
	}
}
