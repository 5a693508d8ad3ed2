package com.evveza.adreader.ui.user.account.oneclick.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umverify.UMVerifyHelper;

/**
 * 一键登录授权页的补充：授权页由 SDK 自己打开，这里在它出现时加上“微信 / QQ / 其他方式登录”入口，
 * 点击和返回关闭都交给 OneClickLoginListener。
 */
public class OneClickLoginHelper {
    /**
     * SDK 授权页所在的包
     */
    private static final String AUTH_PAGE_PACKAGE = "com.umeng.umverify";

    private final Activity host;
    private final UMVerifyHelper verifyHelper;
    private final OneClickLoginListener listener;
    private Application.ActivityLifecycleCallbacks callbacks;
    private Activity authPage;

    OneClickLoginHelper(Activity host, UMVerifyHelper verifyHelper, OneClickLoginListener listener) {
        this.host = host;
        this.verifyHelper = verifyHelper;
        this.listener = listener;
    }

    private static boolean isAuthPage(Activity activity) {
        return activity.getClass().getName().startsWith(AUTH_PAGE_PACKAGE);
    }

    /**
     * 开始跟踪授权页
     */
    public void setupAuthPage() {
        if (callbacks != null) {
            return;
        }
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (isAuthPage(activity)) {
                    authPage = activity;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity == authPage) {
                    addEntries(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity == authPage) {
                    authPage = null;
                    // 授权页不是因为登录成功或换方式而关闭，即被返回键关掉
                    if (activity.isFinishing() && callbacks != null) {
                        listener.umengBackFinish(activity);
                    }
                }
            }
        };
        host.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private void addEntries(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.findViewWithTag(AUTH_PAGE_PACKAGE) != null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout entries = new LinearLayout(activity);
        entries.setTag(AUTH_PAGE_PACKAGE);
        entries.setOrientation(LinearLayout.HORIZONTAL);
        entries.setGravity(Gravity.CENTER);
        addEntry(entries, "微信登录", v -> listener.umengWXlogin(activity));
        addEntry(entries, "QQ登录", v -> listener.umengQQLogin(activity));
        addEntry(entries, "其他方式登录", v -> listener.umengSwitch(activity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = (int) (48 * density);
        content.addView(entries, params);
    }

    private void addEntry(LinearLayout parent, String text, android.view.View.OnClickListener click) {
        TextView entry = new TextView(parent.getContext());
        entry.setText(text);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        entry.setTextColor(0xFF666666);
        entry.setGravity(Gravity.CENTER);
        entry.setOnClickListener(click);
        parent.addView(entry, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * 宿主页面回到前台时，授权页已经不在了就不再跟踪它
     */
    public void onResume() {
        if (authPage != null && authPage.isFinishing()) {
            authPage = null;
        }
    }

    public void release() {
        if (callbacks != null) {
            host.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
        if (authPage != null && !authPage.isFinishing()) {
            verifyHelper.quitLoginPage();
        }
        authPage = null;
    }
}
