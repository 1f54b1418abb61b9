/*
 * Shows the my-page layout, where a tap on the background or on the integration-agree button hides
 * the soft keyboard. The branches for each id are empty, so both taps do only that.
 */
package com.dalsavik.membership.ui.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;

public class MyPageActivity extends TimeCheckActivity {

    private Context mContext;

    private LinearLayout backgroundLinear;

    private Button integrationAgreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);
        // Holds the application context, not the activity.
        mContext = getApplicationContext();

        backgroundLinear = findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(mOnClickListener);

        integrationAgreeButton = findViewById(R.id.integration_agree);
        integrationAgreeButton.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();

            if(id == R.id.background_linear ) {

            }
            else if(id == R.id.integration_agree )
            {

            }
            // Runs after the id checks for every click, whichever view was tapped.
            keyboardHidden();
        }
    };

    public void keyboardHidden() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard no matter which view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void alertMsg(String msg) {
        // Uses the activity as context, because showing an AlertDialog needs an activity window
        // and the stored application context cannot provide one.
        new AlertDialog.Builder(MyPageActivity.this)
                .setMessage(msg)
                .setNegativeButton("OK", null).show();
    }

}
