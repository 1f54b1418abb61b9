/*
 * Fetches a member's crown status from the membership server and shows it: the level name,
 * progress toward the free-drink coupon at 12 crowns, hints for the next level, and a highlighted
 * benefits row for the current level. onCreateView creates the loading dialog, and onViewCreated
 * binds the views and calls crownInfo. crownInfo posts a Volley request, and the success listener
 * copies the JSON into the string fields, fills the texts and starts the progress animation. It
 * then toggles the cup, progress and card-add views and calls crownSelectColor, which uses
 * selectCrownLayout. Tapping a level row shows that level's text, and tapping the card-add button
 * opens a dialog; a RESULT_OK result for request code 1 reloads everything.
 */
package com.dalsavik.membership.ui.mypage.crown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.mypage.card.CardAddDialogFragment;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrownMyFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code given to setTargetFragment in addNewCard and matched in onActivityResult;
     * despite its name it is used only for the card-add dialog.
     */
    public static final int DATEPICKER_FRAGMENT_ONE = 1;

    /**
     * Captured in onCreateView and used for the loading dialog, Preferences, the Volley queue and
     * the alert dialogs.
     */
    private Context mContext;

    ProgressBar progressBar;
    private TextView cupText;
    private TextView crownRatingText;
    private TextView crownRatingDescText;
    private TextView crownTitleText;
    private TextView crownDescText;
    private TextView crownProgressText;
    private TextView crownRestText;
    private LinearLayout mCardAddLayout;
    private Button cardAddButton;

    private LinearLayout welcomeLayout;
    private LinearLayout redLayout;
    private LinearLayout goldLayout;
    private LinearLayout platinumLayout;
    private LinearLayout benefitsLayout;

    private RelativeLayout mProgressLayout;
    private RelativeLayout mCupLayout;
    private ImageView mCupImage;

    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * Read from Preferences in onViewCreated, before the first crownInfo call, and sent as CUST_ID
     * in every request.
     */
    private String custId = null;
    /**
     * Response values are kept as strings; restCrown, balancePt and resiMlg are later parsed as
     * integers, so they must hold decimal numbers.
     */
    private String crownInfo = null;
    private String couponRestCrown = null;
    private String lvlNm = null;
    private String balancePt = null;//고객별 잔여 포인트
    private String lvlStartDt = null;
    private String lvlCloseDt = null;
    private String restCrown = null;
    private String crownCnt = null;
    private String resiMlg = null;
    private String crownRatingDesc = null;

    /**
     * Packet id, result code and message echoed by the most recent response; they drive the S/F/E
     * branches in the success listener.
     */
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context and dialog are created here, before the view exists, because onViewCreated
        // calls crownInfo, which shows the dialog at once.
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

        return inflater.inflate(R.layout.fragment_crown_my, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        custId = Preferences.getCustId(mContext);


        progressBar = rootView.findViewById(R.id.crown_progress);
        crownRatingText = rootView.findViewById(R.id.crown_rating);
        crownRestText = rootView.findViewById(R.id.crown_rest);
        crownRatingDescText = rootView.findViewById(R.id.crown_rating_desc);
        crownTitleText = rootView.findViewById(R.id.crown_title);
        crownDescText = rootView.findViewById(R.id.crown_desc);
        crownProgressText = rootView.findViewById(R.id.crown_progress_text);
        cupText = rootView.findViewById(R.id.cup_text);

        benefitsLayout = rootView.findViewById(R.id.crown_benefits_layout);
        welcomeLayout = rootView.findViewById(R.id.crown_welcome_layout);
        // Each of the four level rows and the card-add button share this fragment as listener;
        // onClick tells them apart by view id.
        welcomeLayout.setOnClickListener(this);
        redLayout = rootView.findViewById(R.id.crown_red_layout);
        redLayout.setOnClickListener(this);
        goldLayout = rootView.findViewById(R.id.crown_gold_layout);
        goldLayout.setOnClickListener(this);
        platinumLayout = rootView.findViewById(R.id.crown_platinum_layout);
        platinumLayout.setOnClickListener(this);

        mCupImage = rootView.findViewById(R.id.crown_cup_image);
        mProgressLayout = rootView.findViewById(R.id.crown_progress_layout);
        mCupLayout = rootView.findViewById(R.id.crown_cup_layout);

        mCardAddLayout = rootView.findViewById(R.id.crown_card_add);
        cardAddButton = rootView.findViewById(R.id.card_add_button);
        cardAddButton.setOnClickListener(this);

        // The first load runs only after every view is bound, because the success listener writes
        // into all of them.
        crownInfo();
    }

    private void startAnimation(int restCrown, int crownCnt) {

        // Progress and max stay 0 unless both counts are positive, so zero crowns gives an empty
        // bar with max 0.
        int progress = 0;
        int total = 0;
        if (restCrown > 0 && crownCnt > 0) {
            // Percentage of the target, truncated; with 6 of 12 crowns this is 600 / 12 = 50.
            progress = ((restCrown * 100) / crownCnt);
            // With crownCnt 12 this is (100 / 12) * 12 + 14 = 8 * 12 + 14 = 110, so 100 percent
            // sits short of the bar's end.
            total = ((100 / crownCnt) * crownCnt) + 14;
        }
        progressBar.setMax(total);
        // The progress layer of the crown drawable is tinted and then installed as the bar's
        // drawable.
        LayerDrawable existingDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.progress_crown);
        GradientDrawable progressGradient = (GradientDrawable) existingDrawable.findDrawableByLayerId(R.id.progress);
        progressGradient.setColor(getResources().getColor(R.color.crownRed));
        // lvlNm is already upper-cased and non-empty when the listener calls this; any name other
        // than RED, GOLD or PLATINUM gets the welcome color.
        if (lvlNm.equals("RED")) {
            progressGradient.setColor(getResources().getColor(R.color.crownRed));
        } else if (lvlNm.equals("GOLD")) {
            progressGradient.setColor(getResources().getColor(R.color.crownGold));
        } else if (lvlNm.equals("PLATINUM")) {
            progressGradient.setColor(getResources().getColor(R.color.crownPlatinum));
        } else {
            progressGradient.setColor(getResources().getColor(R.color.crownWelcome));
        }
        progressBar.setProgressDrawable(existingDrawable);
        // The bar always animates from 0 to the computed percentage over one second.
        ProgressBarAnimation anim = new ProgressBarAnimation(0, progress);
        anim.setInterpolator(new OvershootInterpolator(0.01f));
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }

    @Override
    public void onClick(View view) {
        // Row-to-index mapping used by crownSelectColor: welcome 0, red 1, gold 2, platinum 3.
        if (view.getId() == R.id.crown_welcome_layout) {
            crownSelectColor(0);
        } else if (view.getId() == R.id.crown_red_layout) {
            crownSelectColor(1);
        } else if (view.getId() == R.id.crown_gold_layout) {
            crownSelectColor(2);
        } else if (view.getId() == R.id.crown_platinum_layout) {
            crownSelectColor(3);
        } else if (view.getId() == R.id.card_add_button) {
            addNewCard();
        }
    }

    private void addNewCard() {
        // The two boolean flags are read by CardAddDialogFragment; this fragment only sets them.
        CardAddDialogFragment cardAddDialogFragment = new CardAddDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPbsView", true);
        bundle.putBoolean("isFragment", true);
        cardAddDialogFragment.setArguments(bundle);
        // Registering this fragment as target with request code 1 routes the dialog's result to
        // onActivityResult below.
        cardAddDialogFragment.setTargetFragment(this, DATEPICKER_FRAGMENT_ONE);
        cardAddDialogFragment.show(getFragmentManager().beginTransaction(), "CARDADD");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 is handled; a RESULT_OK result re-runs crownInfo, so the screen
        // refreshes after a card is added, and other results are ignored.
        switch (requestCode) {
            case DATEPICKER_FRAGMENT_ONE:
                if (resultCode == Activity.RESULT_OK) {
                    crownInfo();
                }
                break;
        }
    }

    private Drawable setPlatinumGradient() {
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0f, 0f, 360, 360,
                        new int[]{Color.GREEN, Color.BLACK, Color.WHITE, Color.BLUE},
                        new float[]{0f, 0.38f, 0.63f, 1f}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable shape = new PaintDrawable();
        shape.setShape(new RectShape());
        shape.setShaderFactory(shaderFactory);
        return shape;
    }

    /**
     * Animation that moves progressBar from one value to another by setting the progress on each
     * frame instead of transforming the view.
     */
    private class ProgressBarAnimation extends Animation {
        private float from;
        private float to;

        public ProgressBarAnimation(float from, float to) {
            super();
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend of the two values by the interpolated time; from 0 to 50 at time 0.5
            // gives 25, cast down to an int.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }

    /**
     * Plain message dialog whose OK button only closes it.
     */
    private void alertMsg(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }

    /**
     * Highlights one benefits row and fills the title and description for levels 0 to 3; any other
     * number changes nothing. The success listener calls it last in each level branch, so the
     * member's own level is highlighted after each load.
     */
    public void crownSelectColor(int num) {
        if (num == 0) {
            selectCrownLayout(welcomeLayout);
            crownTitleText.setText("회원가입 시 웰컴 등급이 됩니다.");
            crownDescText.setText("· 멤버십 카드로 첫 구매 시 다음 날 무료음료 쿠폰 제공\n" +
                    "· e-Stamp 프로모션 시 참여 가능 제공");
        } else if (num == 1) {
            selectCrownLayout(redLayout);
            crownTitleText.setText("멤버십 카드를 등록하면 레드 등급이 됩니다.");
            crownDescText.setText("· e-Stamp 프로모션 시 참여 가능\n" +
                    "· 크라운 12 개 적립 시마다 무료 음료 쿠폰 제공\n" +
                    "· 분실 신고 시 카드 잔액 보호\n\n" +
                    "* 크라운의 유효기간은 1년입니다. \n" +
                    "* 크라운 12개 적립 시 다음날 무료 음료 쿠폰이 발행됩니다.");
        } else if (num == 2) {
            selectCrownLayout(goldLayout);
            crownTitleText.setText("크라운 5개가 모이면 다음날 골드 등급이 됩니다.");
            crownDescText.setText("· e-Stamp 프로모션 시 참여 가능\n" +
                    "· 생일 축하 무료 음료 쿠폰 제공\n" +
                    "· 프로모션 진행 시 다양한 혜택 제공\n" +
                    "· 크라운 12 개 적립 시마다 무료 음료 쿠폰 제공\n" +
                    "· 분실 신고 시 카드 잔액 보호\n\n" +
                    "* 크라운의 유효기간은 1년입니다.\n" +
                    "* 골드 등급은 유효 크라운 5개 기준 미달 시 등급이 하락 됩니다. \n" +
                    "* 크라운 12개 적립 시 다음날 무료 음료 쿠폰이 발행됩니다. \n" +
                    "* 생일 축하 쿠폰은 회원 계정에 등록된 법정생년월일 7일 전 발급됩니다.");
        } else if (num == 3) {
            selectCrownLayout(platinumLayout);
            crownTitleText.setText("크라운 30개가 모이면 다음날 플래티넘 등급이 됩니다.");
            crownDescText.setText("· 생일 축하 무료 음료 쿠폰 제공\n" +
                    "· 크라운 12개 적립 시마다 무료 음료 쿠폰 제공\n" +
                    "· e-Stamp 프로모션 시 참여 가능\n" +
                    "· 분실 신고 시 카드 잔액 보호\n" +
                    "· 프로모션 시 다양한 혜택 제공\n" +
                    "· 추첨을 통한 카이 방한 행사 참여기회 제공\n\n" +
                    "* 플래티넘 등급은 1년간 유효하며 등급 기준 미달 시 등급이 하락됩니다.\n" +
                    "* 크라운의 유효기간은 1년입니다.\n" +
                    "* 크라운 12개 적립 시 다음날 무료 음료 쿠폰이 발행됩니다.\n" +
                    "* 생일 축하 쿠폰은 회원 계정에 등록된 법정생년월일 7일 전 발급됩니다.");
        }
    }

    public void selectCrownLayout(LinearLayout linearLayout) {
        // Only even-indexed children of benefitsLayout are cleared, and each must be a
        // LinearLayout or the cast throws ClassCastException.
        for (int i = 0; i < benefitsLayout.getChildCount(); i++) {
            if (i % 2 == 0) {
                LinearLayout childLayout = (LinearLayout) benefitsLayout.getChildAt(i);
                childLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
        // The chosen row is coloured after the reset, so only it stays highlighted among the
        // cleared rows.
        linearLayout.setBackgroundColor(getResources().getColor(R.color.greyFour));
    }

    public void crownInfo() {

        String url = "https://app.membership.example/crown.do";

        // Shown for every request and dismissed in both the success and the error listener.
        mLoadingAnimationDialog.show();

        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();

        // POST request whose form fields come from getParams; the result goes to the listeners
        // built by the two factory methods below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Packet id 4010 selects the crown query; the success listener only handles a
                // response that echoes 4010.
                params.put("PACKET_ID", "4010");
                params.put("CUST_ID", custId);
                return params;
            }
        };

        // The request goes to the shared queue from VolleySingleton, and Volley delivers its
        // response on the main thread, where views can be changed.
        queue.add(stringRequest);
    }

    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before the isAdded check, so it closes even when the
                // reply is ignored.
                mLoadingAnimationDialog.dismissDialog();
                // A reply that comes after the fragment has left its activity has no views to fill.
                if (!isAdded()) {
                    return;
                }

                try {

                    // getString throws JSONException for any missing key; that exits to the catch
                    // below, and fields read before the missing key keep their new values.
                    JSONObject jsonResponse = new JSONObject(response);
                    packIdStr = jsonResponse.getString("PACKET_ID");
                    rtnCdStr = jsonResponse.getString("resultCode");
                    rtnMsgStr = jsonResponse.getString("resultMessage");

                    // S and F are only acted on for packet 4010; for any other packet id just the
                    // E check below applies.
                    if (packIdStr.equals("4010")) {
                        if ("S".equals(rtnCdStr)) {

                            couponRestCrown = jsonResponse.getString("COUPON_REST_CROWN");//쿠폰발행 필요 크라운(쿠폰 조건갯수 - 현재 크라운 갯수)
                            crownInfo = jsonResponse.getString("CROWN_INFO");
                            lvlNm = jsonResponse.getString("LVL_NM");//등급명
                            balancePt = jsonResponse.getString("BALANCE_PT");//고객별 적립금
                            lvlStartDt = jsonResponse.getString("LVL_START_DT");//등급 시작일자
                            lvlCloseDt = jsonResponse.getString("LVL_CLOSE_DT");//등급 종료일자
                            restCrown = jsonResponse.getString("REST_CROWN");//발행된 크라운
                            crownCnt = jsonResponse.getString("CROWN_CNT");//조건부여 갯수
                            resiMlg = jsonResponse.getString("RESI_MLG");//다음 등급까지 남은 크라운

                            // An empty level name is treated as the welcome level, which sends it
                            // to the card-registration branch below.
                            if (lvlNm == null || lvlNm.length() <= 0) {
                                lvlNm = "WELCOME";
                            }

                            {
                                // Upper-casing lets a reply such as "gold" match the GOLD branch
                                // and the color choice in startAnimation.
                                lvlNm = lvlNm.toUpperCase();
                                crownRatingText.setText(lvlNm);
                                int rest = Integer.parseInt(restCrown);
                                // Progress is shown as crowns over the fixed coupon target, for
                                // example rest 7 gives "7/12".
                                String progressText = String.format("%d/12", rest);
                                String crownText = "Crown " + couponRestCrown + "개를 더 모으시면 무료음료쿠폰이 발급됩니다.";
                                // At 12 or more crowns the remaining-count text is replaced by the
                                // message that the coupon is issued tomorrow.
                                if (rest >= 12) {
                                    crownText = "내일 무료음료쿠폰이 발급됩니다.";
                                }
                                crownRestText.setText(crownText);
                                crownProgressText.setText(progressText);
                                cupText.setText(progressText);
                                if (crownInfo != null) {
                                    crownInfo.equals("0");
                                }
                                // The coupon target of 12 is passed as the divisor, so
                                // startAnimation's bar measures progress toward the free drink.
                                startAnimation(rest, 12);
                                // The cup and card-add views are hidden and the progress views shown
                                // first, and each level branch changes only what it needs.
                                mCupLayout.setVisibility(View.GONE);
                                mCardAddLayout.setVisibility(View.GONE);
                                mProgressLayout.setVisibility(View.VISIBLE);
                                crownRestText.setVisibility(View.VISIBLE);

                                //다음 등급
                                int nextPt = Integer.parseInt(balancePt) + Integer.parseInt(resiMlg);
                                // Crowns already counted toward the 30-crown platinum renewal; 12
                                // remaining gives 18, shown as "(18/30 Crown)".
                                int nextCrown = 30 - Integer.parseInt(resiMlg);

                                String balancePtDesc = "(" + balancePt + "/" + nextPt + ")";
                                String nextCrownDesc = "(" + nextCrown + "/30 Crown)";
                                if ("RED".equals(lvlNm)) {
//                                    레드등급
                                    if (resiMlg.equals("0")) {
                                        crownRatingDesc = "축하합니다. 익일 골드 등급으로 승급됩니다.";
                                    } else {
                                        crownRatingDesc = "Crown " + resiMlg + "개를 더 모으시면 Gold 등급으로 승급됩니다." + balancePtDesc;
                                    }

                                    // The Gold birthday-coupon note is appended in both cases for
                                    // red members.
                                    crownRatingDesc = crownRatingDesc + "\n회원 등급이 Gold 이상일 경우 \n매년 생일축하 무료음료 쿠폰이 발행됩니다.";
                                    crownSelectColor(1);
                                } else if ("GOLD".equals(lvlNm)) {
//                                    골드등급
                                    if (rest >= 12) {
                                        mCupLayout.setVisibility(View.VISIBLE);
                                        mCupImage.setImageDrawable(getResources().getDrawable(R.drawable.crown_cup_gold));
                                        mProgressLayout.setVisibility(View.GONE);
                                    } else {
                                        mProgressLayout.setVisibility(View.VISIBLE);
                                        mCupLayout.setVisibility(View.GONE);
                                    }
                                    if (resiMlg.equals("0")) {
                                        crownRatingDesc = "축하합니다. 익일 Platinum 등급으로 승급됩니다.";
                                    } else {
                                        crownRatingDesc = "[승급 안내]\nCrown " + resiMlg + "개를 더 모으시면 Platinum 등급으로 승급됩니다." + balancePtDesc;
                                    }
                                    crownSelectColor(2);
                                } else if ("PLATINUM".equals(lvlNm)) {
//                                    플래티넘 등급
                                    if (rest >= 12) {
                                        mCupLayout.setVisibility(View.VISIBLE);
                                        mCupImage.setImageDrawable(getResources().getDrawable(R.drawable.crown_cup_platinum));
                                        mProgressLayout.setVisibility(View.GONE);
                                    } else {
                                        mProgressLayout.setVisibility(View.VISIBLE);
                                        mCupLayout.setVisibility(View.GONE);
                                    }
                                    // Only an 8-character value other than the text "null" is
                                    // formatted; anything else becomes empty, so the period can
                                    // read " ~ ".
                                    if (lvlStartDt != null && !lvlStartDt.equals("null") && lvlStartDt.length() == 8) {
                                        lvlStartDt = StringUtil.yyyymmddToFormat(lvlStartDt);
                                    } else {
                                        lvlStartDt = "";
                                    }
                                    if (lvlCloseDt != null && !lvlCloseDt.equals("null") && lvlCloseDt.length() == 8) {
                                        lvlCloseDt = StringUtil.yyyymmddToFormat(lvlCloseDt);
                                    } else {
                                        lvlCloseDt = "";
                                    }

                                    String period = lvlStartDt + " ~ " + lvlCloseDt;
                                    String degrade = "Crown " + resiMlg + "개를 더 모으면 등급 유지 시작일이 갱신되며,\n 갱신일로부터 등급을 1년 간 유지할 수 있습니다." + nextCrownDesc + "\n(Platinum 등급 기준: Crown 30개 적립 시마다 갱신)";
                                    // The platinum description combines the level period and the
                                    // renewal hint under bracketed headings.
                                    crownRatingDesc = "[등급 유지 기간]\n" + period + "\n\n[등급 갱신 안내]\n" + degrade + "\n\n[무료 음료 쿠폰 발급 안내]";
                                    crownSelectColor(3);
                                } else {
//                                    웰컴 등급 - 카드 등록 안내
                                    mCardAddLayout.setVisibility(View.VISIBLE);
                                    mProgressLayout.setVisibility(View.GONE);
                                    mCupLayout.setVisibility(View.GONE);
                                    crownRestText.setVisibility(View.GONE);
                                    crownRatingDesc = "Kai Doren Society Card를 등록하시면 RED 등급으로 승급됩니다.";
                                    crownSelectColor(0);
                                }
                                // Set once after the branches, so every level path must assign
                                // crownRatingDesc first.
                                crownRatingDescText.setText(crownRatingDesc);
                            }

                        } else if ("F".equals(rtnCdStr)) {
                            // A failure for packet 4010 shows the server message and stops, so the
                            // E check below is skipped.
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                    // This check sits outside the packet check, so it runs for any packet id; an E
                    // result with an empty message shows nothing.
                    if ("E".equals(rtnCdStr)) {
                        if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
                            alertMsg(rtnMsgStr);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON is only logged; the dialog is already closed
                    // and the views keep whatever was set before the exception.
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors close the loading dialog and are passed to
                // UtilNetwork.volleyNetworkCheck with the host activity.
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getActivity(), error);
            }
        };
    }

}
