/*
 * Collects terms consents for two sign-up tabs, paul and maeildo, then forwards the identity
 * values from the launching intent to JoinTwoActivity. In the maeildo flow it first asks the
 * server about an existing unified member. onCreate reads the intent extras, binds every checkbox
 * and detail button to one of three check listeners, and drawTabs picks the starting tab from
 * signUpGb. Each consent box has a Boolean mirror, which the all-agree helpers and the sub-agree
 * recomputations keep in step. The paul button goes straight to signupAction; the maeildo button
 * runs maeilDoUserCheck, whose Volley reply shows an error, falls back to signupAction(false), or
 * opens the member popup.
 */
package com.dalsavik.membership.ui.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.PolicyDialogFragment;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.ui.popup.PopupMaeilDialogFragment;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dismiss listener so that a dismissal reported to this activity sends the user to
 * LoginActivity on a fresh task.
 */
public class JoinChoiceActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener{

    private Context mContext;

    private String custId = null;
    /**
     * Identity values copied from the launching intent in onCreate and passed on unchanged to
     * JoinTwoActivity by signupAction.
     */
    private String custCi = null;
    private String custDi = null;
    private String custNm = null;
    private String custBirth = null;
    private String custPhoneNum = null;
    private String custPhoneAgency = null;
    private String custJumin = null;
    private String custNation = null;

    /**
     * Filled from a successful member-check reply and put into the popup's arguments.
     */
    private String unfyMmbNo = null;
    private String mmbId = null;

    /**
     * Request inputs computed in maeilDoUserCheck and read later by the StringRequest's getParams,
     * so they must keep their values until Volley builds the request body.
     */
    private String myUnfyMmbNo = null;
    private String myCustType = null;
    private String myCustCi = null;

    /**
     * signUpGb selects the flow: 1 means the maeildo tab, anything else paul. It starts from the
     * intent, but each sign-up button overwrites it before signupAction reads it; menuGb is only
     * passed through.
     */
    private int signUpGb = 0;
    private int menuGb = 0;

    /**
     * Select-all box and three required boxes shown at the top of the maeildo tab, all handled by
     * mOnCheckListener.
     */
    private CheckBox maeildo_check_all;
    private CheckBox agreeCheckBox1;
    private CheckBox agreeCheckBox2;
    private CheckBox agreeCheckBox3;


    /**
     * Open the detail text for those three consents, two as policy dialogs and one as a privacy
     * page.
     */
    private ImageButton agreeButton1;
    private ImageButton agreeButton2;
    private ImageButton agreeButton3;

    /**
     * Paul tab's select-all box and four consent boxes; signupAction requires only the first
     * three, and the fourth feeds agrmLoc.
     */
    private CheckBox paul_allAgreeChk;
    private CheckBox paul_agreenChk1;
    private CheckBox paul_agreenChk2;
    private CheckBox paul_agreenChk3;
    private CheckBox paul_agreenChk4;

    /**
     * Open the paul consent details: a policy dialog, one of two privacy pages, or the location
     * terms in WebViewActivity.
     */
    private ImageButton paul_agreeButton1;
    private ImageButton paul_agreeButton2;
    private ImageButton paul_agreeButton3;
    private ImageButton paul_agreeButton4;

    /**
     * The same four-consent set for the maeildo tab; maeilDoUserCheck checks its first three after
     * the three top boxes.
     */
    private CheckBox maeildo_all_agree_chk;
    private CheckBox maeildo_agreen_chk1;
    private CheckBox maeildo_agreen_chk2;
    private CheckBox maeildo_agreen_chk3;
    private CheckBox maeildo_agreen_chk4;

    private ImageButton maeildo_agree_button1;
    private ImageButton maeildo_agree_button2;
    private ImageButton maeildo_agree_button3;
    private ImageButton maeildo_agree_button4;

    /**
     * Mirrors of agreeCheckBox1 to agreeCheckBox3, written by mOnCheckListener and
     * maeilDoAgreeAllCheck.
     */
    private Boolean agree1Chk = false;
    private Boolean agree2Chk = false;
    private Boolean agree3Chk = false;

    /**
     * Company consent boxes with Boolean mirrors; drawCIs gives the select-all box a listener that
     * sets all six together through agreeAllCheck.
     */
    private CheckBox ciAllChkbox;
    private Boolean ciAllChk = false;
    private CheckBox salvaChkbox;
    private Boolean salvaChk = false;
    private CheckBox sanghaChkbox;
    private Boolean sanghaChk = false;
    private CheckBox cryChkbox;
    private Boolean cryChk = false;
    private CheckBox maeilChkbox;
    private Boolean maeilChk = false;
    private CheckBox gbChkbox;
    private Boolean gbChk = false;

    /**
     * The paul button is hidden in onCreate when the intent's signUpGb is 1.
     */
    private Button paulSignUpButton;
    private Button maeilDoSignUpButton;

    /**
     * Shown before the member-check request and dismissed first in both Volley callbacks.
     */
    private LoadingAnimationDialog mLoadingAnimationDialog;

    /**
     * resultCode and resultMessage of the last member-check reply.
     */
    private String packIdStr = null;
    private String rtnCdStr = null;
    private String rtnMsgStr = null;

    /**
     * Mirrors of the paul and maeildo consent boxes. The sub-check methods combine these flags
     * with the live checked state of the optional boxes.
     */
    private Boolean paul_allChk = false;
    private Boolean paul_agree1Chk = false;
    private Boolean paul_agree2Chk = false;
    private Boolean paul_agree3Chk = false;
    private Boolean paul_agree4Chk = false;

    private Boolean maeildo_allChk = false;
    private Boolean maeildo_agree1Chk = false;
    private Boolean maeildo_agree2Chk = false;
    private Boolean maeildo_agree3Chk = false;
    private Boolean maeildo_agree4Chk = false;

    JSONArray jarray;

    private Button paulSignTabButton;
    private Button maildoSignTabButton;

    /**
     * Optional consents: the receive box acts as select-all for SMS and email, and the choice box
     * decides whether those two are sent at all.
     */
    private CheckBox paul_agreeReceptChk;
    private CheckBox paul_agreeSmsChk;
    private CheckBox paul_agreeEmailChk;
    private CheckBox maeildo_agreeReceptChk;
    private CheckBox maeildo_agreeSmsChk;
    private CheckBox maeildo_agreeEmailChk;

    private ImageButton paul_agree_recept_button;
    private ImageButton maeildo_agree_recept_button;

    /**
     * Both open the same consent-privacy page.
     */
    private ImageButton paul_choice_button;
    private ImageButton maeildo_choice_button;

    /**
     * Unticking a choice box clears SMS, email and receive on its tab; ticking SMS, email or
     * receive ticks it.
     */
    private CheckBox maeildo_choice_chk;
    private CheckBox paul_choice_chk;

    /**
     * Reads the intent, binds every view to its listener, then builds the company boxes and tabs
     * in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_choice);

        // Application context is used to start activities from listeners. Such starts need
        // FLAG_ACTIVITY_NEW_TASK, which the location-terms handlers set.
        mContext = getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitleText = findViewById(R.id.toolbar_title);
        toolbarTitleText.setText("회원가입");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // before; the up arrow is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        Intent maeildoIntent = getIntent();
        // Missing extras come back as null and are forwarded as null to JoinTwoActivity.
        custCi =  maeildoIntent.getStringExtra("custCi");
        custDi =  maeildoIntent.getStringExtra("custDi");
        custNm =  maeildoIntent.getStringExtra("custNm");
        custBirth =  maeildoIntent.getStringExtra("custBirth");
        custPhoneNum =  maeildoIntent.getStringExtra("custPhoneNum");
        custPhoneAgency =  maeildoIntent.getStringExtra("custPhoneAgency");
        custJumin =  maeildoIntent.getStringExtra("custJumin");
        custNation =  maeildoIntent.getStringExtra("custNation");

        // Both default to 0 when absent, which selects the paul flow.
        signUpGb = maeildoIntent.getIntExtra("signUpGb", 0);
        menuGb = maeildoIntent.getIntExtra("menuGb", 0);

        // Maeildo 회원가입
        maeildo_check_all = findViewById(R.id.maeildo_check_all);
        maeildo_check_all.setOnClickListener(mOnCheckListener);

        agreeCheckBox1 = findViewById(R.id.agreen_chk1);
        agreeCheckBox1.setOnClickListener(mOnCheckListener);

        agreeCheckBox2 = findViewById(R.id.agreen_chk2);
        agreeCheckBox2.setOnClickListener(mOnCheckListener);

        agreeCheckBox3 = findViewById(R.id.agreen_chk3);
        agreeCheckBox3.setOnClickListener(mOnCheckListener);

        agreeButton1 = findViewById(R.id.agree_button1);
        agreeButton1.setOnClickListener(mOnCheckListener);

        agreeButton2 = findViewById(R.id.agree_button2);
        agreeButton2.setOnClickListener(mOnCheckListener);

        agreeButton3 = findViewById(R.id.agree_button3);
        agreeButton3.setOnClickListener(mOnCheckListener);

        paul_allAgreeChk = findViewById(R.id.paul_all_agree_chk);
        paul_agreenChk1 = findViewById(R.id.paul_agreen_chk1);
        paul_agreenChk2 = findViewById(R.id.paul_agreen_chk2);
        paul_agreenChk3 = findViewById(R.id.paul_agreen_chk3);
        paul_agreenChk4 = findViewById(R.id.paul_agreen_chk4);
        paul_allAgreeChk.setOnClickListener(mPaulOnCheckListener);
        paul_agreenChk1.setOnClickListener(mPaulOnCheckListener);
        paul_agreenChk2.setOnClickListener(mPaulOnCheckListener);
        paul_agreenChk3.setOnClickListener(mPaulOnCheckListener);
        paul_agreenChk4.setOnClickListener(mPaulOnCheckListener);

        paul_agreeButton1 = findViewById(R.id.paul_agree_button1);
        paul_agreeButton2 = findViewById(R.id.paul_agree_button2);
        paul_agreeButton3 = findViewById(R.id.paul_agree_button3);
        paul_agreeButton4 = findViewById(R.id.paul_agree_button4);
        paul_agreeButton1.setOnClickListener(mPaulOnCheckListener);
        paul_agreeButton2.setOnClickListener(mPaulOnCheckListener);
        paul_agreeButton3.setOnClickListener(mPaulOnCheckListener);
        paul_agreeButton4.setOnClickListener(mPaulOnCheckListener);

        paulSignUpButton = findViewById(R.id.paul_signup_button);
        paulSignUpButton.setEnabled(true);
        paulSignUpButton.setOnClickListener(mOnClickListener);

        // When the screen opens for the maeildo flow, the paul sign-up button is removed from the
        // layout.
        if(signUpGb == 1) {
            paulSignUpButton.setVisibility(View.GONE);
        }

        maeildo_all_agree_chk = findViewById(R.id.maeildo_all_agree_chk);
        maeildo_agreen_chk1 = findViewById(R.id.maeildo_agreen_chk1);
        maeildo_agreen_chk2 = findViewById(R.id.maeildo_agreen_chk2);
        maeildo_agreen_chk3 = findViewById(R.id.maeildo_agreen_chk3);
        maeildo_agreen_chk4 = findViewById(R.id.maeildo_agreen_chk4);
        maeildo_all_agree_chk.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agreen_chk1.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agreen_chk2.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agreen_chk3.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agreen_chk4.setOnClickListener(mMeailDoOnCheckListener);

        maeildo_agree_button1 = findViewById(R.id.maeildo_agree_button1);
        maeildo_agree_button2 = findViewById(R.id.maeildo_agree_button2);
        maeildo_agree_button3 = findViewById(R.id.maeildo_agree_button3);
        maeildo_agree_button4 = findViewById(R.id.maeildo_agree_button4);
        maeildo_agree_button1.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agree_button2.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agree_button3.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agree_button4.setOnClickListener(mMeailDoOnCheckListener);

        maeilDoSignUpButton = findViewById(R.id.maeildo_signUp_button);
        maeilDoSignUpButton.setOnClickListener(mOnClickListener);

        paulSignTabButton = findViewById(R.id.paul_sign_tab_button);
        maildoSignTabButton = findViewById(R.id.maildo_sign_tab_button);

        // End - Maeildo 회원가입

        paul_agreeReceptChk = findViewById(R.id.paul_agree_recept_chk);
        paul_agreeSmsChk = findViewById(R.id.paul_agree_sms_chk);
        paul_agreeEmailChk = findViewById(R.id.paul_agree_email_chk);
        maeildo_agreeReceptChk = findViewById(R.id.maeildo_agree_recept_chk);
        maeildo_agreeSmsChk = findViewById(R.id.maeildo_agree_sms_chk);
        maeildo_agreeEmailChk = findViewById(R.id.maeildo_agree_email_chk);

        paul_agreeReceptChk.setOnClickListener(mPaulOnCheckListener);
        paul_agreeSmsChk.setOnClickListener(mPaulOnCheckListener);
        paul_agreeEmailChk.setOnClickListener(mPaulOnCheckListener);
        maeildo_agreeReceptChk.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agreeSmsChk.setOnClickListener(mMeailDoOnCheckListener);
        maeildo_agreeEmailChk.setOnClickListener(mMeailDoOnCheckListener);

        paul_choice_button = findViewById(R.id.paul_choice_button);
        maeildo_choice_button = findViewById(R.id.maeildo_choice_button);

        // Both choice-detail buttons open the same consent page.
        paul_choice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToConsentPrivacy();
            }
        });
        maeildo_choice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToConsentPrivacy();
            }
        });

        maeildo_choice_chk = findViewById(R.id.maeildo_choice_chk);
        paul_choice_chk = findViewById(R.id.paul_choice_chk);
        paul_choice_chk.setOnClickListener(mPaulOnCheckListener);
        maeildo_choice_chk.setOnClickListener(mMeailDoOnCheckListener);

        paul_agree_recept_button = findViewById(R.id.paul_agree_recept_button);
        maeildo_agree_recept_button = findViewById(R.id.maeildo_agree_recept_button);

        paul_agree_recept_button.setOnClickListener(mPaulOnCheckListener);
        maeildo_agree_recept_button.setOnClickListener(mMeailDoOnCheckListener);

        // drawCIs must run before drawTabs. drawTabs may click the maeildo tab at once, and that
        // handler calls agreeAllCheck on the company boxes that drawCIs looks up.
        drawCIs();
        drawTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu, which supplies the action_home item.
        getMenuInflater().inflate(R.menu.main, menu); // main menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home reuses an existing MainActivity by clearing the activities above it. This branch
        // does not return true, so it also falls through to the superclass.
        if(id == R.id.action_home){
            Intent mIntent = new Intent(this, MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);

        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 약관동의
    View.OnClickListener mPaulOnCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Select-all writes its new state to all four required consents and all optional
            // boxes.
            if (v.getId() == R.id.paul_all_agree_chk) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    paulAgreeAllCheck(true);
                } else {
                    paulAgreeAllCheck(false);
                }

            } else if (v.getId() == R.id.paul_agreen_chk1) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    // The click has already toggled the box; the flag is what paulSubAgreeCheck
                    // reads.
                    paul_agree1Chk = true;
                    paul_agreenChk1.setChecked(true);
                } else {
                    paul_agree1Chk = false;
                    paul_agreenChk1.setChecked(false);
                }
                paulSubAgreeCheck();
            } else if (v.getId() == R.id.paul_agreen_chk2) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    paul_agree2Chk = true;
                    paul_agreenChk2.setChecked(true);
                } else {
                    paul_agree2Chk = false;
                    paul_agreenChk2.setChecked(false);
                }
                paulSubAgreeCheck();
            } else if (v.getId() == R.id.paul_agreen_chk3) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    paul_agree3Chk = true;
                    paul_agreenChk3.setChecked(true);
                } else {
                    paul_agree3Chk = false;
                    paul_agreenChk3.setChecked(false);
                }
                paulSubAgreeCheck();
            } else if (v.getId() == R.id.paul_agreen_chk4) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    paul_agree4Chk = true;
                    paul_agreenChk4.setChecked(true);
                } else {
                    paul_agree4Chk = false;
                    paul_agreenChk4.setChecked(false);
                }
                paulSubAgreeCheck();
            } else if (v.getId() == R.id.paul_agree_button1) {
                // 9 is passed to the policy dialog as agreeType; buttons 2 and 3 open the
                // PrivacyApp and Privacy paths.
                agreePopUp(9);
            } else if (v.getId() == R.id.paul_agree_button2) {
                moveToPrivacy(false);
            } else if (v.getId() == R.id.paul_agree_button3) {
                moveToPrivacy(true);
            } else if (v.getId() == R.id.paul_agree_button4) {

                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed;
                // Android refuses such a start from a non-activity context without it.
                String url = String.format("%s%s", "https://www.coffeeshop.example", "/footer/LbsRules.pb?fromDevice=app");

                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", url);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);

            } else if (v.getId() == R.id.paul_agree_recept_button) {
                // Detail for the receive consent, passed as agreeType 14.
                agreePopUp(14);
            } else if (v.getId() == R.id.paul_agree_recept_chk) {
                // Receive box acts as select-all for SMS and email. Checking it also ticks the
                // choice box; unchecking it leaves the choice box as it was.
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    paul_agreeReceptChk.setChecked(true);
                    paul_choice_chk.setChecked(true);
                    paul_agreeSmsChk.setChecked(true);
                    paul_agreeEmailChk.setChecked(true);
                } else {
                    paul_agreeReceptChk.setChecked(false);
                    paul_agreeSmsChk.setChecked(false);
                    paul_agreeEmailChk.setChecked(false);
                }
                paulSubAgreeCheck();
            } else if (v.getId() == R.id.paul_agree_sms_chk) {
                // Ticking SMS implies the choice consent. optionSubAgreeCheck then ticks receive
                // only if email is also on; for example, SMS on and email off leaves receive off.
                CheckBox check = (CheckBox) v;

                if (check.isChecked()) {
                    paul_agreeSmsChk.setChecked(true);
                    paul_choice_chk.setChecked(true);
                } else {
                    paul_agreeSmsChk.setChecked(false);
                }
                optionSubAgreeCheck();
            } else if (v.getId() == R.id.paul_agree_email_chk) {
                CheckBox check = (CheckBox) v;

                if (check.isChecked()) {
                    paul_agreeEmailChk.setChecked(true);
                    paul_choice_chk.setChecked(true);
                } else {
                    paul_agreeEmailChk.setChecked(false);
                }
                optionSubAgreeCheck();
            } else if(v.getId() == R.id.paul_choice_chk) {
                // Unticking choice withdraws SMS, email and receive too, matching signupAction,
                // which sends all three as N when choice is off.
                CheckBox check = (CheckBox) v;

                if(check.isChecked()) {
                    paul_choice_chk.setChecked(true);
                } else {
                    paul_choice_chk.setChecked(false);
                    paul_agreeEmailChk.setChecked(false);
                    paul_agreeSmsChk.setChecked(false);
                    paul_agreeReceptChk.setChecked(false);
                }
                optionSubAgreeCheck();
            }
        }
    };

    /**
     * Same rules as the paul listener, applied to the maeildo boxes and finishing with
     * maeilSubAgreeCheck.
     */
    View.OnClickListener mMeailDoOnCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.maeildo_all_agree_chk) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    maeilAgreeAllCheck(true);
                } else {
                    maeilAgreeAllCheck(false);
                }

            } else if (v.getId() == R.id.maeildo_agreen_chk1) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    maeildo_agree1Chk = true;
                    maeildo_agreen_chk1.setChecked(true);
                } else {
                    maeildo_agree1Chk = false;
                    maeildo_agreen_chk1.setChecked(false);
                }
                maeilSubAgreeCheck();
            } else if (v.getId() == R.id.maeildo_agreen_chk2) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    maeildo_agree2Chk = true;
                    maeildo_agreen_chk2.setChecked(true);
                } else {
                    maeildo_agree2Chk = false;
                    maeildo_agreen_chk2.setChecked(false);
                }
                maeilSubAgreeCheck();
            } else if (v.getId() == R.id.maeildo_agreen_chk3) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    maeildo_agree3Chk = true;
                    maeildo_agreen_chk3.setChecked(true);
                } else {
                    maeildo_agree3Chk = false;
                    maeildo_agreen_chk3.setChecked(false);
                }
                maeilSubAgreeCheck();
            } else if (v.getId() == R.id.maeildo_agreen_chk4) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    maeildo_agree4Chk = true;
                    maeildo_agreen_chk4.setChecked(true);
                } else {
                    maeildo_agree4Chk = false;
                    maeildo_agreen_chk4.setChecked(false);
                }
                maeilSubAgreeCheck();
            } else if (v.getId() == R.id.maeildo_agree_button1) {
                agreePopUp(9);
            } else if (v.getId() == R.id.maeildo_agree_button2) {
                moveToPrivacy(false);
            } else if (v.getId() == R.id.maeildo_agree_button3) {
                moveToPrivacy(true);
            } else if (v.getId() == R.id.maeildo_agree_button4) {

                // Application context again, so the new-task flag is required.
                String url = String.format("%s%s", "https://www.coffeeshop.example", "/footer/LbsRules.pb?fromDevice=app");

                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", url);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);

            } else if (v.getId() == R.id.maeildo_agree_recept_button) {
                agreePopUp(14);
            } else if (v.getId() == R.id.maeildo_agree_recept_chk) {
                // Checking receive ticks choice, SMS and email; unchecking clears SMS and email
                // but not choice.
                CheckBox check = (CheckBox) v;

                if (check.isChecked()) {
                    maeildo_agreeReceptChk.setChecked(true);
                    maeildo_choice_chk.setChecked(true);
                    maeildo_agreeSmsChk.setChecked(true);
                    maeildo_agreeEmailChk.setChecked(true);
                } else {
                    maeildo_agreeReceptChk.setChecked(false);
                    maeildo_agreeSmsChk.setChecked(false);
                    maeildo_agreeEmailChk.setChecked(false);
                }
                maeilSubAgreeCheck();
            } else if (v.getId() == R.id.maeildo_agree_sms_chk) {
                CheckBox check = (CheckBox) v;

                if (check.isChecked()) {
                    maeildo_agreeSmsChk.setChecked(true);
                    maeildo_choice_chk.setChecked(true);
                } else {
                    maeildo_agreeSmsChk.setChecked(false);
                }
                optionSubAgreeCheck();
            } else if (v.getId() == R.id.maeildo_agree_email_chk) {
                CheckBox check = (CheckBox) v;

                if (check.isChecked()) {
                    maeildo_agreeEmailChk.setChecked(true);
                    maeildo_choice_chk.setChecked(true);
                } else {
                    maeildo_agreeEmailChk.setChecked(false);
                }
                optionSubAgreeCheck();
            } else if(v.getId() == R.id.maeildo_choice_chk) {
                // Clearing choice also clears the three boxes it gates.
                CheckBox check = (CheckBox) v;

                if(check.isChecked()) {
                    maeildo_choice_chk.setChecked(true);
                } else {
                    maeildo_choice_chk.setChecked(false);
                    maeildo_agreeEmailChk.setChecked(false);
                    maeildo_agreeSmsChk.setChecked(false);
                    maeildo_agreeReceptChk.setChecked(false);
                }

                optionSubAgreeCheck();
            }
        }
    };

    /**
     * Recomputes the receive box on both tabs, whichever tab was clicked; receive is on exactly
     * when SMS and email are both on. Example: paul SMS and email on gives receive on, and turning
     * email off turns it off.
     */
    public void optionSubAgreeCheck() {
        if (paul_agreeSmsChk.isChecked() && paul_agreeEmailChk.isChecked()) {
            paul_agreeReceptChk.setChecked(true);
        } else {
            paul_agreeReceptChk.setChecked(false);
        }

        if (maeildo_agreeSmsChk.isChecked() && maeildo_agreeEmailChk.isChecked()) {
            maeildo_agreeReceptChk.setChecked(true);
        } else {
            maeildo_agreeReceptChk.setChecked(false);
        }
    }

    /**
     * Writes one value to the maeildo select-all flag, the four required flags and boxes, and the
     * receive, SMS, email and choice boxes. The select-all box already shows the value because the
     * click set it.
     */
    public void maeilAgreeAllCheck(boolean chkYn) {
        maeildo_allChk = chkYn;

        maeildo_agree1Chk = chkYn;
        maeildo_agree2Chk = chkYn;
        maeildo_agree3Chk = chkYn;
        maeildo_agree4Chk = chkYn;

        maeildo_agreen_chk1.setChecked(chkYn);
        maeildo_agreen_chk2.setChecked(chkYn);
        maeildo_agreen_chk3.setChecked(chkYn);
        maeildo_agreen_chk4.setChecked(chkYn);

        maeildo_agreeReceptChk.setChecked(chkYn);
        maeildo_agreeSmsChk.setChecked(chkYn);
        maeildo_agreeEmailChk.setChecked(chkYn);

        maeildo_choice_chk.setChecked(chkYn);
    }

    /**
     * Paul counterpart of maeilAgreeAllCheck, covering the same set of flags and boxes.
     */
    public void paulAgreeAllCheck(boolean chkYn) {
        paul_allChk = chkYn;

        paul_agree1Chk = chkYn;
        paul_agree2Chk = chkYn;
        paul_agree3Chk = chkYn;
        paul_agree4Chk = chkYn;

        paul_agreenChk1.setChecked(chkYn);
        paul_agreenChk2.setChecked(chkYn);
        paul_agreenChk3.setChecked(chkYn);
        paul_agreenChk4.setChecked(chkYn);

        paul_agreeReceptChk.setChecked(chkYn);
        paul_agreeSmsChk.setChecked(chkYn);
        paul_agreeEmailChk.setChecked(chkYn);

        paul_choice_chk.setChecked(chkYn);
    }

    /**
     * Select-all is on only when all four required flags and all four optional boxes (receive,
     * SMS, email, choice) are on. One unticked optional box clears it, although optional boxes are
     * not needed to sign up.
     */
    public void paulSubAgreeCheck() {
        if (paul_agree1Chk && paul_agree2Chk && paul_agree3Chk && paul_agree4Chk && paul_agreeReceptChk.isChecked() && paul_agreeSmsChk.isChecked() && paul_agreeEmailChk.isChecked() && paul_choice_chk.isChecked()) {
            paul_allChk = true;
            paul_allAgreeChk.setChecked(true);
        } else {
            paul_allChk = false;
            paul_allAgreeChk.setChecked(false);
        }
    }

    /**
     * Same rule for the maeildo tab.
     */
    public void maeilSubAgreeCheck() {
        if (maeildo_agree1Chk && maeildo_agree2Chk && maeildo_agree3Chk && maeildo_agree4Chk && maeildo_agreeReceptChk.isChecked() && maeildo_agreeSmsChk.isChecked() && maeildo_agreeEmailChk.isChecked() && maeildo_choice_chk.isChecked()) {
            maeildo_allChk = true;
            maeildo_all_agree_chk.setChecked(true);
        } else {
            maeildo_allChk = false;
            maeildo_all_agree_chk.setChecked(false);
        }
    }
    // End 약관동의

    View.OnClickListener mOnCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.maeildo_check_all){
                CheckBox check = (CheckBox) v;
                if(check.isChecked()) {
                    maeilDoAgreeAllCheck(true);
                } else {
                    maeilDoAgreeAllCheck(false);
                }
            }

            if (v.getId() == R.id.agreen_chk1) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    agree1Chk = true;
                    agreeCheckBox1.setChecked(true);
                } else {
                    agree1Chk = false;
                    agreeCheckBox1.setChecked(false);
                }
            } else if (v.getId() == R.id.agreen_chk2) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    agree2Chk = true;
                    agreeCheckBox2.setChecked(true);
                } else {
                    agree2Chk = false;
                    agreeCheckBox2.setChecked(false);
                }
            } else if (v.getId() == R.id.agreen_chk3) {
                CheckBox check = (CheckBox) v;
                if (check.isChecked()) {
                    agree3Chk = true;
                    agreeCheckBox3.setChecked(true);
                } else {
                    agree3Chk = false;
                    agreeCheckBox3.setChecked(false);
                }
            } else if (v.getId() == R.id.agree_button1) {
                // 6 and 7 are passed to the policy dialog as agreeType; the third button opens the
                // PrivacyApp page.
                agreePopUp(6);
            } else if (v.getId() == R.id.agree_button2) {
                agreePopUp(7);
            } else if (v.getId() == R.id.agree_button3) {
                moveToPrivacy();
            }
        }
    };

    /**
     * Each sign-up button first records the active flow in signUpGb, which signupAction later
     * reads to decide which extras to send.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.paul_signup_button){
                signUpGb = 0;
                // The paul flow validates its three required boxes and moves on with no server
                // call.
                signupAction(true);
            } else if (v.getId() == R.id.maeildo_signUp_button) {

                signUpGb = 1;
                // The maeildo flow validates its boxes and then queries the server before moving
                // on.
                maeilDoUserCheck();
            }
        }
    };

    /**
     * Wires the two tab buttons to swap layouts, selection state and bold text, then clicks one of
     * them to set the starting tab.
     */
    private void drawTabs() {
        // 가입 탭 뷰
        final LinearLayout pbsLayout = findViewById(R.id.pbs_layout);
        final LinearLayout maeilDoLayout = findViewById(R.id.maeildo_layout);


        paulSignTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pbsLayout.setVisibility(View.VISIBLE);
                maeilDoLayout.setVisibility(View.GONE);

                maildoSignTabButton.setSelected(false);
                paulSignTabButton.setSelected(true);

                maildoSignTabButton.setTypeface(null, Typeface.NORMAL);
                paulSignTabButton.setTypeface(null, Typeface.BOLD);
            }
        });

        maildoSignTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pbsLayout.setVisibility(View.GONE);
                maeilDoLayout.setVisibility(View.VISIBLE);

                // Each time the maeildo tab is shown, all company boxes are ticked, replacing any
                // the user had cleared before.
                agreeAllCheck(true);

                maildoSignTabButton.setSelected(true);
                paulSignTabButton.setSelected(false);

                maildoSignTabButton.setTypeface(null, Typeface.BOLD);
                paulSignTabButton.setTypeface(null, Typeface.NORMAL);
            }
        });

        // performClick runs the listeners set just above, so the starting tab gets the same layout
        // and agreeAllCheck effects as a tap.
        if (signUpGb == 1) {
            maildoSignTabButton.performClick();
        } else {
            paulSignTabButton.performClick();
        }
    }


    /**
     * Looks up the six company boxes. Ticking or unticking the select-all box sets all six through
     * agreeAllCheck.
     */
    private void drawCIs() {
        ciAllChkbox = findViewById(R.id.check_all);
        salvaChkbox = findViewById(R.id.check_salvatore);
        sanghaChkbox = findViewById(R.id.check_sangha);
        cryChkbox = findViewById(R.id.check_cry);
        maeilChkbox = findViewById(R.id.check_maeil);
        gbChkbox =  findViewById(R.id.check_gb);

        ciAllChkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean chk = ciAllChkbox.isChecked();
                agreeAllCheck(chk);
            }
        });
    }

    /**
     * Sets every company flag and box, the select-all box included, to one value.
     */
    private void agreeAllCheck(boolean isChecked) {
        ciAllChk = isChecked;
        salvaChk = isChecked;
        sanghaChk = isChecked;
        cryChk = isChecked;
        maeilChk = isChecked;
        gbChk = isChecked;
        // setChecked() 강제로 체크하는 함수(지동체크)
        CheckBox [] checks = new CheckBox[] { ciAllChkbox, salvaChkbox, sanghaChkbox, cryChkbox, maeilChkbox, gbChkbox };
        for (CheckBox chk : checks) {
            chk.setChecked(isChecked);
        }
    }

    /**
     * Clears the select-all box if any of the five company flags is off; when all five are on,
     * agreeAllCheck(true) also ticks it.
     */
    private void checkSubAll() {
        if(!(salvaChk && sanghaChk && cryChk && maeilChk && gbChk)) {
            ciAllChk = false;
            ciAllChkbox.setChecked(false);
        } else {
            agreeAllCheck(true);
        }
    }

    /**
     * Writes one value to the three top maeildo flags, their boxes and their select-all box.
     * Unlike maeilAgreeAllCheck, it leaves the four-consent set alone.
     */
    private void maeilDoAgreeAllCheck(boolean chkYn) {
        agree1Chk = chkYn;
        agree2Chk = chkYn;
        agree3Chk = chkYn;

        maeildo_check_all.setChecked(chkYn);
        agreeCheckBox1.setChecked(chkYn);
        agreeCheckBox2.setChecked(chkYn);
        agreeCheckBox3.setChecked(chkYn);
    }

    /**
     * Shows PolicyDialogFragment with the given agreeType under the tag AGREE.
     */
    private void agreePopUp(int popUpGb){
        PolicyDialogFragment fragment = new PolicyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("agreeType", popUpGb);
        fragment.setArguments(bundle);
        showDialog(fragment, "AGREE");
    }


    /**
     * Opens the PrivacyApp page in WebViewActivity, the same path as moveToPrivacy(false).
     */
    private void moveToPrivacy(){

        String url = String.format("%s%s", "https://www.coffeeshop.example", "/footer/PrivacyApp.pb?fromDevice=app");

        Intent mIntent = new Intent(this, WebViewActivity.class);
        mIntent.putExtra("url", url);
        startActivity(mIntent);
    }

    /**
     * true opens the Privacy path, false the PrivacyApp path.
     */
    private void moveToPrivacy(boolean policyFlag){

        String url = String.format("%s%s", "https://www.coffeeshop.example", policyFlag==true?"/footer/Privacy.pb?fromDevice=app":"/footer/PrivacyApp.pb?fromDevice=app");

        Intent mIntent = new Intent(this, WebViewActivity.class);
        mIntent.putExtra("url", url);
        startActivity(mIntent);
    }

    /**
     * Opens the PrivacyConsentApp page used by both choice-detail buttons.
     */
    private void moveToConsentPrivacy() {

        String url = String.format("%s%s", "https://www.coffeeshop.example", "/footer/PrivacyConsentApp.pb?fromDevice=app");

        Intent mIntent = new Intent(this, WebViewActivity.class);
        mIntent.putExtra("url", url);
        startActivity(mIntent);
    }

    // BEGIN DialogInterface.OnDismissListener interface methods
    @Override
    public void onDismiss(DialogInterface dialog) {

        // CLEAR_TASK together with NEW_TASK empties the task before LoginActivity starts, so back
        // cannot return to this sign-up screen.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Show the dialog fragment with a tag
     */
    private void showDialog(DialogFragment fragment, String tag) {
        // Shows the fragment in a new transaction; the tag lets the fragment manager find it
        // later.
        fragment.show(getSupportFragmentManager().beginTransaction(), tag);
    }

    /**
     * One-button alert for validation and server messages; OK only closes it.
     */
    private void alertMsg(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .show();
    }

    /**
     * Builds the JoinTwoActivity intent. With userCheck true, paul required boxes 1 to 3 are
     * checked first and the first unticked one stops with an alert; false skips this, as the
     * maeildo path has already validated its own boxes.
     */
    public void signupAction(boolean userCheck) {

        if(userCheck) {
            if(!paul_agreenChk1.isChecked()) {
                alertMsg("[필수]폴 바셋 소사이어티 이용약관 동의를 체크해 주세요.");
                return;
            }

            if(!paul_agreenChk2.isChecked()) {
                alertMsg("[필수]개인정보 수집 및 이용동의를 체크해 주세요.");
                return;
            }

            if(!paul_agreenChk3.isChecked()) {
                alertMsg("[필수]폴 바셋 개인정보처리방침 동의를 체크해 주세요.");
                return;
            }
        }

        // Identity extras are copied from the launching intent unchanged.
        Intent intent = new Intent(getApplicationContext(), JoinTwoActivity.class);

        intent.putExtra("custCi", custCi);
        intent.putExtra("custDi", custDi);
        intent.putExtra("custNm", custNm);
        intent.putExtra("custBirth", custBirth);
        intent.putExtra("custPhoneNum", custPhoneNum);
        intent.putExtra("custPhoneAgency", custPhoneAgency);
        intent.putExtra("custJumin", custJumin);
        intent.putExtra("custNation", custNation);

        intent.putExtra("signUpGb", signUpGb); // 0:폴바셋, 1:마일도
        intent.putExtra("menuGb", menuGb);

        // Taken from the location field of the tab that is signing up.
        intent.putExtra("agrmLoc", (signUpGb == 1 ? maeildo_agree4Chk : paul_agree4Chk)?"Y":"N");

        // The maeildo flow adds the five company flags. Both flows send AGRM_NO1, SMS_RCV_YN and
        // EMAIL_RCV_YN from their own tab's boxes.
        if(signUpGb == 1) {
            // Sent from the boxes' current state, which the user can untick one by one.
            intent.putExtra("salvaChkStr", salvaChkbox.isChecked()?"Y":"N");
            intent.putExtra("sanghaChkStr", sanghaChkbox.isChecked()?"Y":"N");
            intent.putExtra("cryChkStr", cryChkbox.isChecked()?"Y":"N");
            intent.putExtra("maeilChkStr", maeilChkbox.isChecked()?"Y":"N");
            intent.putExtra("gbChkStr", gbChkbox.isChecked()?"Y":"N");
            // Example: choice on, SMS on, email off gives Y, Y, N; choice off gives N, N, N
            // whatever SMS and email show.
            if(maeildo_choice_chk.isChecked()) {
                intent.putExtra("AGRM_NO1", "Y");
                intent.putExtra("SMS_RCV_YN", maeildo_agreeSmsChk.isChecked()?"Y":"N");
                intent.putExtra("EMAIL_RCV_YN", maeildo_agreeEmailChk.isChecked()?"Y":"N");
            } else {
                intent.putExtra("AGRM_NO1", "N");
                intent.putExtra("SMS_RCV_YN", "N");
                intent.putExtra("EMAIL_RCV_YN", "N");
            }
        } else {
            if(paul_choice_chk.isChecked()) {
                intent.putExtra("AGRM_NO1", "Y");
                intent.putExtra("SMS_RCV_YN", paul_agreeSmsChk.isChecked()?"Y":"N");
                intent.putExtra("EMAIL_RCV_YN", paul_agreeEmailChk.isChecked()?"Y":"N");
            } else {
                intent.putExtra("AGRM_NO1", "N");
                intent.putExtra("SMS_RCV_YN", "N");
                intent.putExtra("EMAIL_RCV_YN", "N");
            }
        }

        startActivity(intent);
    }

    /**
     * Validates the three top maeildo boxes and then the first three of the four-consent set,
     * stopping at the first unticked one, then posts a member check.
     */
    public void maeilDoUserCheck() {
        boolean agreeChk1 = agreeCheckBox1.isChecked();
        boolean agreeChk2 = agreeCheckBox2.isChecked();
        boolean agreeChk3 = agreeCheckBox3.isChecked();

        if(!agreeChk1) {
            alertMsg("Maeil Do 통합 멤버십 이용약관 동의 해주셔야 합니다.");
            return;
        }

        if(!agreeChk2) {
            alertMsg("Maeil Do 개인정보 처리방침 동의 해주셔야 합니다.");
            return;
        }

        if(!agreeChk3) {
            alertMsg("개인정보 (폴 바셋) 제공 동의 해주셔야 합니다.");
            return;
        }

        if(!maeildo_agreen_chk1.isChecked()) {
            alertMsg("[필수]폴 바셋 소사이어티 이용약관 동의를 체크해 주세요.");
            return;
        }

        if(!maeildo_agreen_chk2.isChecked()) {
            alertMsg("[필수]개인정보 수집 및 이용동의를 체크해 주세요.");
            return;
        }

        if(!maeildo_agreen_chk3.isChecked()) {
            alertMsg("[필수]폴 바셋 개인정보처리방침 동의를 체크해 주세요.");
            return;
        }

        // A stored unified member number switches the check type. Example: with a stored value,
        // CHECK_TYPE is 2 with that number and an empty CUST_CI; with null or empty, it is 1 with
        // the intent's CI and an empty number.
        myUnfyMmbNo = Preferences.getUnfyMmbNo(mContext);

        myCustType = "1";
        myCustCi = custCi;

        if (myUnfyMmbNo != null && myUnfyMmbNo.length() > 0) {
            myCustType = "2";
            myCustCi = "";
        } else {
            myUnfyMmbNo = "";
        }

        mLoadingAnimationDialog.show();

        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Form-encoded POST; getParams runs when Volley builds the body and reads the my* fields
        // at that point.
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.coffeeshop.example/member.do", requestSuccessListener(), errorListener()){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("PACKET_ID", "1070");
                param.put("CHECK_TYPE", myCustType);
                param.put("CUST_CI", myCustCi);
                param.put("UNFY_MMB_NO", myUnfyMmbNo);
                return param;
            }
        };

        requestQueue.add(request);
    }

    public Response.Listener<String> requestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so a parse failure does not leave the loading dialog
                // on screen.
                mLoadingAnimationDialog.dismissDialog();

                try {
                    JSONObject rtnJObject = new JSONObject(response);

                    // getString throws JSONException when either key is missing, which sends the
                    // handler to the outer catch with only a stack trace and no navigation.
                    rtnCdStr = rtnJObject.getString("resultCode");
                    rtnMsgStr = rtnJObject.getString("resultMessage");

                    // An E code with a non-empty message is shown as is. An E code with an empty
                    // message falls through to the next check and continues sign-up.
                    if ("E".equals(rtnCdStr) && rtnMsgStr != null && rtnMsgStr.length() > 0) {
                        alertMsg(rtnMsgStr);
                        return;
                    }

                    // Any code other than S0000 continues to JoinTwoActivity without
                    // re-validating; signUpGb is 1 here, so the maeildo extras are sent.
                    if(!"S0000".equals(rtnCdStr)) {
                        signupAction(false);
                        return;
                    }

                    try {
                        // If either key is missing, an alert shows the exception and the popup
                        // below still appears with whatever the fields hold.
                        unfyMmbNo = rtnJObject.getString("UNFY_MMB_NO");
                        mmbId = rtnJObject.getString("MMB_ID");
                    }catch(Exception e) {
                        alertMsg("e----"+e.toString());
                    }

                    // The title joins the label and the member id with one space.
                    String titleStr = String.format("%s %s","Maeil Do ID :", mmbId);

                    PopupMaeilDialogFragment popupMaeilDialogFragment = new PopupMaeilDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", titleStr);
                    bundle.putString("unfyMmbNo", unfyMmbNo);
                    popupMaeilDialogFragment.setArguments(bundle);

                    // Shown under the tag unfy in a new transaction.
                    popupMaeilDialogFragment.show(getSupportFragmentManager().beginTransaction(), "unfy");

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Closes the loading dialog and hands the error to UtilNetwork.volleyNetworkCheck; no
     * navigation follows.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }
}
