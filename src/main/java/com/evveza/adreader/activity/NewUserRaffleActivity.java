package com.evveza.adreader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.RaffleDialogManager;

/**
 * The new user's cash raffle, opened from an H5 page: the raffle wheel is shown over this page by
 * RaffleDialogManager, under the raffle's own rules (first seven days, once per its frequency).
 */
public class NewUserRaffleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.setPadding(dp(16), dp(40), dp(16), dp(16));
        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        column.addView(back);
        TextView title = new TextView(this);
        title.setText("新人抽奖");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        column.addView(title);
        setContentView(column);
        // The user asked for the raffle, so a raffle held back by another dialog's dismissal is
        // allowed again.
        RaffleDialogManager.getInstance().setRaffleDisabled(false);
        RaffleDialogManager.getInstance().requestRaffle(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
