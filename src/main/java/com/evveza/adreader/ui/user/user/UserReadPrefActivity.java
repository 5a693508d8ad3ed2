package com.evveza.adreader.ui.user.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.common.eventbus.BusStringEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 阅读偏好: the user picks the books the app recommends (boys', girls' or no preference). The
 * choice is kept, sent to the server and told to the open screens (BusStringEvent 1003), which
 * load their pages for it.
 */
public class UserReadPrefActivity extends BaseActivity {

    private static final String EXTRA_SEX_TYPE = "sex_type_name";

    public static void startUserReadPrefActivity(Activity activity, String sexTypeName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserReadPrefActivity.class);
        intent.putExtra(EXTRA_SEX_TYPE, sexTypeName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String current = getIntent().getStringExtra(EXTRA_SEX_TYPE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout titleBar = new FrameLayout(this);
        TextView backView = new TextView(this);
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        backView.setTextColor(Color.parseColor("#333333"));
        backView.setGravity(Gravity.CENTER);
        backView.setOnClickListener(v -> finish());
        titleBar.addView(backView, new FrameLayout.LayoutParams(dp(48), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView titleView = new TextView(this);
        titleView.setText("阅读偏好");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleBar.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        addOption(root, "男生小说", Gender.BOY, current);
        addOption(root, "女生小说", Gender.GIRL, current);
        addOption(root, "不限", Gender.UNKNOWN, current);
        setContentView(root);
    }

    private void addOption(LinearLayout root, String text, Gender gender, String current) {
        TextView option = new TextView(this);
        option.setText(text);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setPadding(dp(20), 0, dp(20), 0);
        option.setGravity(Gravity.CENTER_VERTICAL);
        boolean selected = gender.getName().equals(current);
        option.setSelected(selected);
        option.setTextColor(Color.parseColor(selected ? "#FD454A" : "#333333"));
        option.setOnClickListener(v -> choose(gender));
        root.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)));
    }

    private void choose(Gender gender) {
        String name = gender.getName();
        AppPrefs.saveSexTypeName(name);
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info != null) {
            info.sex = info.transferSex(name);
            ConfigManager.getInstance().setUserInfo(info);
        }
        UserApi.instance().updateUserSex(this, name);
        EventBus.getDefault().post(new BusStringEvent(1003, name));
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
