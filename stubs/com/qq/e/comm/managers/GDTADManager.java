/* Stand-in for the GDT (Tencent Youlianghui) ad SDK's GDTADManager: it records the app id the SDK was
 * initialised with (every ad load checks it) and, like the SDK, follows the app's activities so that a
 * full-screen ad can be shown without one being passed. No network traffic. It is not the vendor's code. */
package com.qq.e.comm.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile String appId = "";
    private volatile WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private boolean trackingActivities;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Records the app id (an empty one too: loads then fail). Returns whether the id is usable. */
    public synchronized boolean initWith(Context context, String appId) {
        this.appId = appId == null ? "" : appId;
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                resumedActivity = new WeakReference<>((Activity) context);
            }
            if (!trackingActivities && app instanceof Application) {
                trackingActivities = true;
                ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
            }
        }
        return isInitialized();
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }

    /** The app id of the last init, "" before any. */
    public String getAppId() {
        return appId;
    }

    /** The activity last resumed since init, or null. */
    public Activity getResumedActivity() {
        Activity activity = resumedActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (resumedActivity.get() == activity) {
                resumedActivity = new WeakReference<>(null);
            }
        }
    }
}
