/*
 * Card screen with a toolbar and two buttons. One opens CardAddDialogFragment with isPbsView true
 * and isFragment false, and the other starts eCardActivity. Going back, by the toolbar arrow or
 * the back key, finishes this screen and restarts MainActivity as the root of a new task.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;

public class CardNewActivity extends TimeCheckActivity {

    private Context mContext = null;

    public static final int DATEPICKER_FRAGMENT_ONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_new);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Card");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //툴바를 기존 action bar로 적용
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // The application context is used only to build the eCardActivity intent.
        mContext = getApplicationContext();

        drawLayout();

    }

    //뒤로가기
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar arrow takes the same path as the back key, so both end in MainActivity.
        onBackPressed();
        return true;
    }

    private void drawLayout() {

        Button addBtn = findViewById(R.id.card_add_button);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardAddDialogFragment dialog = new CardAddDialogFragment();
                Bundle args = new Bundle();
                //pbs 화면에 있는지 체크
                args.putBoolean("isPbsView", true);
                args.putBoolean("isFragment", false);
                dialog.setArguments(args);
                // Shown through a new fragment transaction under the tag CARDADD.
                dialog.show(getSupportFragmentManager().beginTransaction(), "CARDADD");
            }
        });

        Button eCardBtn = findViewById(R.id.ecard_button);
        eCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, eCardActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The two flags then clear the existing task, so
        // MainActivity starts as the only activity in it.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

}
