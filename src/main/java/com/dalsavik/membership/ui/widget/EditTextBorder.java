package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalsavik.membership.R;

/**
 * 텍스트 외각에 테두리를 그리는 커스텀 view
 */
public class EditTextBorder extends AppCompatEditText {

    // Gradient Drawable
    GradientDrawable drawable = new GradientDrawable();

    /**
     * 생성자
     *
     * @param context Context
     */
    public EditTextBorder(Context context) {
        // Every constructor ends with drawDefault. Its height, text size, padding and background
        // therefore replace any values given in layout attributes.
        super(context);

        // 기본 속성 그리기
        drawDefault();
    }

    /**
     * 생성자
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public EditTextBorder(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 기본 속성 그리기
        drawDefault();
    }

    /**
     * 생성자
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public EditTextBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 기본 속성 그리기
        drawDefault();
    }

    /**
     * 기본 속성 설정
     */
    private void drawDefault() {

        // 높이 설정
        setHeight(calcIntToDp(47));

        // drawable 타입 설정
        drawable.setShape(GradientDrawable.RECTANGLE);

        // line border 설정
        drawable.setStroke(calcIntToDp(1), getResources().getColor(R.color.greyFive));
        drawable.setCornerRadius(calcIntToDp(3));
        // A transparent fill means only the stroke outline is drawn.
        drawable.setColor(getResources().getColor(android.R.color.transparent));

        // 텍스트 사이즈 설정
        setTextSize(13);
        int pad = calcIntToDp(12);
        setPadding(pad, pad, pad, pad);

        // 백그라운드 설정
        setBackground(drawable);
    }

    /**
     * dp 값을 픽셀 값으로 변환하는 메소드
     *
     * @param value dp 값
     * @return 픽셀 값
     */
    private int calcIntToDp(int value) {

        // 픽셀 값 계산 (반올림)
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 47 dp at
        // density 2.75 gives 129.25 + 0.5 = 129.75, which becomes 129.
        return (int) ((value * density) + 0.5f);
    }

}
