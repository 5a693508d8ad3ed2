package com.evveza.adreader.ui.user.account;

import android.content.Context;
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
 * 我的账户：阅币、金币余额和会员状态，充值、明细、记录、开通会员都进入对应的 H5 页。
 */
public class AccountActivity extends BaseActivity {
    private static final String KEY_YY_GOLD = "key_yy_gold";
    private static final String KEY_GOLD = "key_gold";
    private static final String KEY_VIP_EXPIRE = "key_vip_expire";
    private static final String KEY_RECHARGE_URL = "key_recharge_url";
    private static final String KEY_DETAIL_URL = "key_detail_url";
    private static final String KEY_RECORD_URL = "key_record_url";
    private static final String KEY_VIP_URL = "key_vip_url";
    private static final String KEY_VIP_STATUS = "key_vip_status";

    /**
     * @param vipExpire 会员到期时间，空表示没有会员
     * @param vipStatus 2 会员有效
     */
    public static void startAccountActivity(Context context, String yyGold, String gold, String vipExpire, String rechargeUrl,
                                            String detailUrl, String recordUrl, String vipUrl, int vipStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(KEY_YY_GOLD, yyGold);
        intent.putExtra(KEY_GOLD, gold);
        intent.putExtra(KEY_VIP_EXPIRE, vipExpire);
        intent.putExtra(KEY_RECHARGE_URL, rechargeUrl);
        intent.putExtra(KEY_DETAIL_URL, detailUrl);
        intent.putExtra(KEY_RECORD_URL, recordUrl);
        intent.putExtra(KEY_VIP_URL, vipUrl);
        intent.putExtra(KEY_VIP_STATUS, vipStatus);
        context.startActivity(intent);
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

        TextView back = addText(root, "〈 我的账户", 17, 0xFF222222);
        back.setOnClickListener(v -> finish());
        addText(root, "阅币余额  " + emptyAsZero(intent.getStringExtra(KEY_YY_GOLD)), 16, 0xFF222222);
        addText(root, "金币余额  " + emptyAsZero(intent.getStringExtra(KEY_GOLD)), 16, 0xFF222222);
        String expire = intent.getStringExtra(KEY_VIP_EXPIRE);
        boolean vip = intent.getIntExtra(KEY_VIP_STATUS, 0) == 2 && !TextUtils.isEmpty(expire);
        addText(root, vip ? "会员有效期至 " + expire : "未开通会员", 14, 0xFF666666);

        addLink(root, "充值", intent.getStringExtra(KEY_RECHARGE_URL));
        addLink(root, "消费明细", intent.getStringExtra(KEY_DETAIL_URL));
        addLink(root, "充值记录", intent.getStringExtra(KEY_RECORD_URL));
        addLink(root, vip ? "续费会员" : "开通会员", intent.getStringExtra(KEY_VIP_URL));
    }

    private static String emptyAsZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    private TextView addText(LinearLayout parent, String text, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(0, dp(12), 0, dp(12));
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 没有配置地址的入口不显示
     */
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
