package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.ClickUtil;

/**
 * 账号管理：账号名与 id，账号设置和注销账号的 H5 页，退出登录（成功后页面关闭）。
 */
public class AccountManagerActivity extends BaseActivity {
    private static final String KEY_ACCOUNT_NAME = "key_account_name";
    private static final String KEY_ACCOUNT_ID = "key_account_id";
    private static final String KEY_MANAGE_URL = "key_manage_url";
    private static final String KEY_CANCEL_URL = "key_cancel_url";

    public static void startAccountManagerActivity(Activity activity, String accountName, String accountId, String manageUrl, String cancelUrl) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AccountManagerActivity.class);
        intent.putExtra(KEY_ACCOUNT_NAME, accountName);
        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        intent.putExtra(KEY_MANAGE_URL, manageUrl);
        intent.putExtra(KEY_CANCEL_URL, cancelUrl);
        activity.startActivity(intent);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int padding = dp(16);
        root.setPadding(padding, dp(48), padding, padding);
        setContentView(root);

        TextView back = addText(root, "〈 账号管理", 17, 0xFF222222);
        back.setOnClickListener(v -> finish());
        addText(root, "账号  " + nonNull(intent.getStringExtra(KEY_ACCOUNT_NAME)), 16, 0xFF222222);
        addText(root, "ID  " + nonNull(intent.getStringExtra(KEY_ACCOUNT_ID)), 14, 0xFF666666);
        addLink(root, "账号与安全", intent.getStringExtra(KEY_MANAGE_URL));
        addLink(root, "注销账号", intent.getStringExtra(KEY_CANCEL_URL));

        TextView logout = addText(root, "退出登录", 16, 0xFFEB5050);
        logout.setGravity(Gravity.CENTER);
        logout.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            ensureLoginController();
            loginController.logout();
        });
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private TextView addText(LinearLayout parent, String text, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setPadding(0, dp(12), 0, dp(12));
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void addLink(LinearLayout parent, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TextView link = addText(parent, title + "  〉", 16, 0xFF222222);
        link.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick()) {
                ReaderAppUtils.routeUrl(this, url, title, "");
            }
        });
    }
}
