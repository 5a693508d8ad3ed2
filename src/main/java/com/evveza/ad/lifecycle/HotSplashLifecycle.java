/*
 * Watches every activity in the app to show a hot-start splash ad when the app returns from the
 * background, and passes activities to the ad popup managers. A started-activity counter rises in
 * onActivityStarted and falls in onActivityStopped; when it drops to zero the stop time is saved.
 * The next start from zero launches YYAdHotSplashActivity if enough seconds have passed. A list of
 * created activities gives the exit popup an activity once no ReadActivity is left.
 */
package com.evveza.ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.WebViewActivity;
import com.evveza.ad.AdSdk;
import com.evveza.ad.R;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.popup.EnterPopManager;
import com.evveza.ad.popup.ExitPopManager;
import com.evveza.ad.preload.AdClickManager;
import com.evveza.ad.report.AdLogManager;
import com.evveza.ad.reader.activity.YYAdHotSplashActivity;
import com.evveza.common.YYUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSplashLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Zero means no activity is started; every onActivityStarted path adds one, so only the start
     * that finds it at zero can show the splash.
     */
    private int startedCount;
    private long lastStopTime;
    /**
     * One-shot flag: it suppresses a single splash that would otherwise launch, then resets
     * itself.
     */
    private boolean skipHotSplash;

    final String mainActivityName="MainActivity";
    final String readActivityName="ReadActivity";
    final String evvezaPackage="com.evveza";
    /**
     * Kept in creation order, so index 0 is the oldest activity not yet destroyed.
     */
    private final List<Activity> activeActivities = new ArrayList<>();

    /**
     * Runs after a ReadActivity is removed; only when no other ReadActivity remains does the exit
     * popup get the oldest live activity, or null if none are left.
     */
    private void notifyReadClosed() {
        boolean result = false;
        for (Activity activity : activeActivities) {
            if (readActivityName.equals(activity.getClass().getSimpleName())) {
                result = true;
                break;
            }
        }

        if (!result) {
            if (ExitPopManager.instance != null) {
                Activity currentActivity = null;
                if (!activeActivities.isEmpty()) {
                    currentActivity = activeActivities.get(0);
                }
                ExitPopManager.instance.attachActivity(currentActivity);
            }
        }
    }

    public HotSplashLifecycle() {
    }

    public boolean isAppInBackground() {
        return startedCount == 0;
    }

    public void setSkipHotSplash(boolean skipHotSplash) {
        this.skipHotSplash = skipHotSplash;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        activeActivities.add(activity);


        // Matched by simple name only, so a class named MainActivity in any package triggers log
        // upload, click-record restore and the enter popup.
        if (mainActivityName.equals(activity.getClass().getSimpleName())) {
            AdLogManager.getInstance().uploadPendingLogs();
            AdClickManager.getInstance().restoreRecord();
            EnterPopManager.getInstance().attachActivity(activity);
        } else if (activity instanceof WebViewActivity) {
            // Overlays a 30 dp back icon 16 dp from the left and 48 dp from the top of the decor
            // view; tapping it finishes the web page.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.yyad_vector_back);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    YYUtils.dip2px(activity, 30),
                    YYUtils.dip2px(activity, 30));
            layoutParams.setMargins(
                    YYUtils.dip2px(activity, 16),
                    YYUtils.dip2px(activity, 48),
                    0,
                    0);
            decorView.addView(imageView, layoutParams);
            imageView.setOnClickListener(v -> activity.finish());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Without privacy consent, or when another activity is already started, the start is only
        // counted, so the splash is considered only on the first start from the background.
        if (!AdSdk.hasAgreedPrivacy() || startedCount > 0) {
            startedCount ++;
            return;
        }
        int hotStartSplashTime = AdKvStore.getHotStartSplashTime();
        // A zero or negative configured value becomes one second.
        if (hotStartSplashTime <= 0) {
            hotStartSplashTime = 1;
        }
        // 距上次退到后台不足设定秒数时不弹出热启动广告
        if (System.currentTimeMillis() - lastStopTime < hotStartSplashTime * 1000L ||
                activity.getClass().getName().equals("com.evveza.adreader.activity.SplashActivity") ||
                activity.getClass().getName().equals("com.evveza.ad.reader.activity.YYAdHotSplashActivity") ||
                activity.getClass().getName().equals("com.evveza.adreader.push.helper.PushActivity")) {
            // For example, with 3 seconds set, a return 2500 ms after lastStopTime gives 2500 <
            // 3000 and only counts the start; starts of the named SplashActivity,
            // YYAdHotSplashActivity and PushActivity classes are excluded the same way.
            startedCount ++;
            return;
        }


        try {
            if(!skipHotSplash){
                // Restarting the window from this launch means a further start within the
                // configured seconds shows no second splash.
                lastStopTime = System.currentTimeMillis();

                Intent intent = new Intent(activity, YYAdHotSplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 已在栈顶时不重复创建
                Bundle bundle = new Bundle();
                bundle.putString("YYHotSplash", "Time " + System.currentTimeMillis());
                intent.putExtras(bundle);

                activity.startActivity(intent);
            }else{
                skipHotSplash = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when startActivity throws, since the exception is caught above, which keeps
        // the counter matched with onActivityStopped.
        startedCount ++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Only classes whose full name contains com.evveza become the popup managers' page; a
        // manager whose static instance is null is skipped.
        if (activity.getClass().getName().contains(evvezaPackage)) {
            if (EnterPopManager.instance != null) {
                EnterPopManager.instance.setPageActivity(activity);
            }
            if (ExitPopManager.instance != null) {
                ExitPopManager.instance.setPageActivity(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityClassName = activity.getClass().getName();
        if (activityClassName.contains(evvezaPackage)) {
            // 读者侧有页面返回或者关闭， 上传一次日志
            AdLogManager.getInstance().flushAll();
        }
        activityClassName.contains(readActivityName);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The counter drops first; at zero or below, the app is treated as backgrounded and the
        // saved time starts the hot-splash window.
        startedCount--;
        if (startedCount <= 0) {
            lastStopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removed before the check so notifyReadClosed sees only the activities still alive.
        activeActivities.remove(activity);
        if (readActivityName.equals(activity.getClass().getSimpleName())) {
            notifyReadClosed();
        }
    }
}
