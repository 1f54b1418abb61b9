/*
 * Shows a card number as a scannable barcode in a dialog that keeps the screen on at full
 * brightness while it is visible. onCreateDialog reads four arguments: card id, coupon name, point
 * string and card type. onViewCreated binds them and picks which header is visible: the logo
 * image, the point text or a blinking notice. The choice depends on the fragment tag and the card
 * type. onStart saves the current window brightness before forcing it to full, and the close
 * button puts it back and clears keep-screen-on before dismissing. onDestroyView stops the
 * blinking animation that onViewCreated started.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsavik.membership.R;
import com.dalsavik.membership.utils.Barcode93Maker;
import com.dalsavik.membership.utils.BarcodeView;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;

public class CardBarcodeDialogFragment extends DialogFragment {

    private Context mContext;
    private BarcodeView mBarCodeView;
    private String cardId;
    private ImageButton closeButton;
    private TextView couponNameTextView;
    private String couponName;
    private ImageView ciImage;
    private TextView maeildoPoint;
    LinearLayout maeildoTextLayout;
    private String mdoPoint;
    private int cardGb;
    private TextView marqueeTextView;
    private ObjectAnimator animator;

    /**
     * Holds the brightness read in onStart so the close button can restore it. It starts as the
     * "no override" value, which means follow the system setting.
     */
    public float saveBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mContext = getActivity();

        Bundle args = getArguments();
        // Falls back to the stored card id when no "cardId" argument exists. getArguments() is
        // dereferenced directly, so callers must always supply a Bundle.
        cardId = args.getString("cardId", Preferences.getCardId(mContext));
        couponName = args.getString("couponName", null);
        // Defaults to the string "0", so the point label reads "0P" when the argument is absent.
        mdoPoint = args.getString("mdoPoint", "0");

        /**
         * cardGb == 0 : 바코드(일반) 카드
         * cardGb == 1 : 바코드(매일도) 카드
         */
        cardGb = args.getInt("cardGb", 0);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_card_barcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = view.getContext();

        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                layoutParams.screenBrightness = saveBrightness;
                getDialog().getWindow().setAttributes(layoutParams);
                dismiss();
            }
        });

        couponNameTextView = view.findViewById(R.id.couponNameTextView);
        // A null couponName, which is also the default when the argument is missing, removes the
        // label entirely instead of showing empty text.
        if (couponName != null) {
            couponNameTextView.setText(couponName);
        } else {
            couponNameTextView.setVisibility(View.GONE);
        }

        /**
         * 텍스트 색상 깜빡임 애니메이션
         */
        marqueeTextView = view.findViewById(R.id.marqueeTextView);

        // ArgbEvaluator is required here. Without it, ofInt would interpolate the packed colour as
        // a plain integer and pass through unrelated colours. Each pass takes 700 ms, then it
        // reverses until the view is destroyed.
        animator = ObjectAnimator.ofInt(marqueeTextView, "textColor", Color.WHITE, Color.BLACK);
        animator.setDuration(700);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();

        /**
         * CI 이미지 / 매일도 텍스트 레이아웃 분기 처리
         */
        maeildoTextLayout = view.findViewById(R.id.maeildo_text_layout);
        maeildoPoint = view.findViewById(R.id.maeildo_point);
        maeildoPoint.setText(mdoPoint + "P");

        ciImage = view.findViewById(R.id.ci_image);
        /**
         * 바코드 구분 셋팅
         */
        mBarCodeView = view.findViewById(R.id.barcode_view);
        mBarCodeView.barcodeGb = 1;

        // One maker encodes the card id once for each view, so the vertical and horizontal
        // barcodes show the same value.
        Barcode93Maker barcode93Maker = new Barcode93Maker();

        mBarCodeView.setBarcodeData(barcode93Maker.makeBarcodeString(cardId));

        BarcodeView horizontalBarCodeView = view.findViewById(R.id.barcode_view_horizontal);

        horizontalBarCodeView.setBarcodeData(barcode93Maker.makeBarcodeString(cardId));

        TextView msgTxt = view.findViewById(R.id.barcode_text);
        // The dialog must be shown with a tag, since a null tag throws here. With "CARDBARCODE",
        // type 0 shows the hyphenated id with the logo and type 1 shows the raw id with the point
        // text. Any other cardGb leaves those two views as the layout set them. Any other tag
        // shows the raw id and the blinking notice.
        if (getTag().equals("CARDBARCODE")) {
            if (cardGb == 0) {
                msgTxt.setText(StringUtil.barCodeHyphen(cardId));
                ciImage.setVisibility(View.VISIBLE);
                maeildoTextLayout.setVisibility(View.GONE);
            } else if (cardGb == 1) {
                msgTxt.setText(cardId);
                ciImage.setVisibility(View.GONE);
                maeildoTextLayout.setVisibility(View.VISIBLE);
            }
            marqueeTextView.setVisibility(View.GONE);
        } else {
            msgTxt.setText(cardId);
            maeildoTextLayout.setVisibility(View.GONE);
            marqueeTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever, so it must be cancelled here or it would keep setting the
        // colour of a view that is gone.
        animator.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            // 화면 켜짐 유지 및 최대 밝기
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

            // The previous brightness is saved before it is overwritten, because the close handler
            // needs it to undo the override.
            saveBrightness = layoutParams.screenBrightness;
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;

            getDialog().getWindow().setAttributes(layoutParams);

            // WRAP_CONTENT sizes the window to the barcode layout instead of filling the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }
}
