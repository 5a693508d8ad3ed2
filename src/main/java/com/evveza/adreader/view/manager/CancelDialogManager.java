package com.evveza.adreader.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusEventCodeConstant;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notice that the signed-in account was cancelled (deleted), shown over the screen in front.
 * Screens register while they are in front; the notice opens its details page in place, and that
 * page's script closes it, goes back, reloads it or reports that the cancellation was withdrawn.
 */
public class CancelDialogManager {

    private static volatile CancelDialogManager instance;

    private final List<WeakReference<Object>> hosts = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private CustomWebView webView;

    public static CancelDialogManager getInstance() {
        if (instance == null) {
            synchronized (CancelDialogManager.class) {
                if (instance == null) {
                    instance = new CancelDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * An activity or fragment coming to the front; the notice shows over the last one registered.
     */
    public synchronized void register(Object host) {
        unregister(host);
        hosts.add(new WeakReference<>(host));
    }

    public synchronized void unregister(Object host) {
        Iterator<WeakReference<Object>> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next().get();
            if (item == null || item == host) {
                iterator.remove();
            }
        }
    }

    /**
     * Closes the notice and forgets every screen.
     */
    public synchronized void clearAll() {
        close();
        hosts.clear();
    }

    private synchronized Activity frontActivity() {
        for (int i = hosts.size() - 1; i >= 0; i--) {
            Object host = hosts.get(i).get();
            Activity activity = null;
            if (host instanceof Activity) {
                activity = (Activity) host;
            } else if (host instanceof Fragment) {
                activity = ((Fragment) host).getActivity();
            }
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Shows the notice (from any thread) with its details page at url; a notice already shown is
     * replaced. Nothing is shown while no screen is in front.
     */
    public void showCancelDialog(String title, String content, String url) {
        mainHandler.post(() -> {
            Activity activity = frontActivity();
            if (activity == null) {
                return;
            }
            close();
            dialog = buildDialog(activity, title, content, url);
            dialog.show();
        });
    }

    private Dialog buildDialog(Activity activity, String title, String content, String url) {
        Dialog notice = new Dialog(activity);
        notice.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notice.setCancelable(false);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * density);
        root.setPadding(padding, padding, padding, (int) (12 * density));
        root.setMinimumWidth((int) (280 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = (int) (14 * density);
        root.addView(contentView, contentParams);

        LinearLayout buttons = new LinearLayout(activity);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
        buttonsParams.topMargin = (int) (16 * density);
        root.addView(buttons, buttonsParams);
        TextView closeView = button(activity, "我知道了", "#999999");
        closeView.setOnClickListener(v -> close());
        buttons.addView(closeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (!TextUtils.isEmpty(url)) {
            TextView detailView = button(activity, "查看详情", "#EB5050");
            detailView.setOnClickListener(v -> openDetail(activity, root, url));
            buttons.addView(detailView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }

        notice.setContentView(root);
        Window window = notice.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return notice;
    }

    private TextView button(Activity activity, String text, String color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Replaces the notice's text with its details page.
     */
    private void openDetail(Activity activity, LinearLayout root, String url) {
        root.removeAllViews();
        webView = new CustomWebView(activity);
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        webView.loadUrl(url);
    }

    public void close() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The details page goes back in its history, or the notice closes when it can't.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    /**
     * The details page asks to be loaded again (after an action taken from it).
     */
    public void refresh(String from) {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * The cancellation was withdrawn: the notice closes and the account is read again.
     */
    public void onWithdrawSuccess() {
        close();
        EventBus.getDefault().post(new BusBooleanEvent(BusEventCodeConstant.EVENT_CODE_ACCOUNT_CHANGE, true));
    }

    /**
     * Stops pull-to-refresh of the screen in front, so a pull doesn't reload its page.
     */
    public void disableRefresh() {
        Activity activity = frontActivity();
        if (activity != null) {
            disableRefresh(activity.getWindow().getDecorView());
        }
    }

    private void disableRefresh(View view) {
        if (view instanceof SwipeRefreshLayout) {
            view.setEnabled(false);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableRefresh(group.getChildAt(i));
            }
        }
    }
}
