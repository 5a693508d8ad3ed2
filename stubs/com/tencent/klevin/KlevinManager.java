/* Stand-in for the Klevin (Youkeying) ad SDK's KlevinManager: records the app id and context it was
 * initialised with and follows the resumed activity for the SDK's own full-screen ads. It is not the
 * vendor's code. */
package com.tencent.klevin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.klevin.listener.InitializationListener;

import java.lang.ref.WeakReference;

public class KlevinManager {
    private static KlevinConfig config;
    private static Context appContext;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static boolean callbacksRegistered;

    public static void init(Context context, KlevinConfig klevinConfig, final InitializationListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null || klevinConfig == null || TextUtils.isEmpty(klevinConfig.getAppId())) {
            config = null;
            if (listener != null) {
                main.post(() -> listener.onError(1001, "klevin init failed: app id is empty"));
            }
            return;
        }
        config = klevinConfig;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (context instanceof Activity) {
            topActivity = new WeakReference<>((Activity) context);
        }
        if (!callbacksRegistered && appContext instanceof Application) {
            callbacksRegistered = true;
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { topActivity = new WeakReference<>(a); }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) {
                    if (topActivity.get() == a) topActivity = new WeakReference<>(null);
                }
            });
        }
        if (listener != null) {
            main.post(listener::onSuccess);
        }
    }

    /** The app id of the last successful init, or null when the SDK is not initialised. */
    public static String getAppId() {
        return config == null ? null : config.getAppId();
    }

    /** Stand-in plumbing: the application context given at init (null before init). */
    public static Context getContext() {
        return appContext;
    }

    /** Stand-in plumbing: the activity in front, where interstitial and reward ads are shown. */
    public static Activity getTopActivity() {
        Activity a = topActivity.get();
        return a == null || a.isFinishing() ? null : a;
    }
}
