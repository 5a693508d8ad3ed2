package com.evveza.adreader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppUpdateInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

/**
 * About the app: its name and version, the user agreement and the privacy policy, and a check for
 * a newer version.
 */
public class AboutActivity extends BaseActivity {
    private TextView updateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        column.setPadding(pad, dp(40), pad, pad);

        TextView back = row("返回");
        back.setGravity(Gravity.START);
        back.setOnClickListener(v -> finish());
        column.addView(back);
        column.addView(row(YYUtils.getAppName(this)));
        column.addView(row("版本 " + YYUtils.getAppVersionName(this)));
        TextView agreement = row("用户协议");
        agreement.setOnClickListener(v -> PrivacyCusWebActivity.startPrivacyCusWebActivity(this, "file:///android_asset/html/agree.html", "用户协议"));
        column.addView(agreement);
        TextView privacy = row("用户隐私协议");
        privacy.setOnClickListener(v -> PrivacyCusWebActivity.startPrivacyCusWebActivity(this, "file:///android_asset/html/secret.html", "用户隐私协议"));
        column.addView(privacy);
        updateView = row("检查更新");
        updateView.setOnClickListener(v -> checkUpdate());
        column.addView(updateView);
        setContentView(column);
    }

    private TextView row(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(12), 0, dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Asks for a newer version; the row shows it, or that the app is up to date.
     */
    private void checkUpdate() {
        updateView.setText("检查中…");
        AppApi.instance().checkAppUpdate(this, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    updateView.setText(TextUtils.isEmpty(response.getMsg()) ? "检查失败" : response.getMsg());
                    return;
                }
                AppUpdateInfo info = ReaderAppUtils.convertObject(response.getData(), AppUpdateInfo.class);
                if (info == null || TextUtils.isEmpty(info.getApkVersion())) {
                    updateView.setText("已是最新版本");
                } else {
                    updateView.setText("发现新版本 " + info.getApkVersion());
                }
            }

            @Override
            public void onFailure(int netError, String errMsg) {
                updateView.setText("网络异常，请检查网络");
            }
        });
    }
}
