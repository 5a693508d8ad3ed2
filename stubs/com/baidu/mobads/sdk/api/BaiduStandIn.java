/* Stand-in for the Baidu mobile ads SDK: package-private plumbing shared by the stand-in classes
 * (the app id recorded by BDAdConfig.init, request checks, main-thread posting, the foreground
 * activity and plain ad views built in code). It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class BaiduStandIn {

    /** Error codes of this stand-in, reported through the SDK's own failure callbacks. */
    static final int ERROR_NO_APP_ID = 10001;
    static final int ERROR_NO_PLACE_ID = 10002;
    static final int ERROR_NOT_LOADED = 10003;
    static final int ERROR_NO_ACTIVITY = 10004;

    /** eCPM (fen) an ad bids when no bid floor was given. */
    static final int DEFAULT_ECPM = 100;
    /** How long a splash ad stays before it dismisses itself. */
    static final long SPLASH_SHOW_MS = 5000L;
    /** How long a reward video "plays". */
    static final long VIDEO_PLAY_MS = 15000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String sAppsid;
    private static volatile Context sAppContext;
    private static WeakReference<Activity> sResumed = new WeakReference<>(null);
    private static boolean sTracking;

    private BaiduStandIn() {
    }

    static synchronized void init(Context context, String appsid) {
        sAppsid = appsid;
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppContext = app;
        if (context instanceof Activity) {
            sResumed = new WeakReference<>((Activity) context);
        }
        if (!sTracking && app instanceof Application) {
            sTracking = true;
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sResumed = new WeakReference<>(activity);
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
                    if (sResumed.get() == activity) {
                        sResumed = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    /** Null when the request may be served, else "code: message". */
    static String check(String placeId) {
        if (TextUtils.isEmpty(sAppsid)) {
            return ERROR_NO_APP_ID + ": appsid is empty, init BDAdConfig with an app id first";
        }
        if (TextUtils.isEmpty(placeId)) {
            return ERROR_NO_PLACE_ID + ": ad place id is empty";
        }
        return null;
    }

    static int code(String error) {
        return Integer.parseInt(error.substring(0, error.indexOf(':')));
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    static String server() {
        return System.getProperty("evveza.server", "");
    }

    static String imageUrl() {
        return server() + "/img/ad.png";
    }

    static String iconUrl() {
        return server() + "/img/icon.png";
    }

    static String title(String placeId) {
        return "Baidu ad " + placeId;
    }

    static String desc(String placeId) {
        return "Baidu stand-in ad for place " + placeId;
    }

    /** The activity to show a full-screen ad over: the given context when it is one, else the resumed one. */
    static Activity activity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return sResumed.get();
    }

    /** Runs r (on the main thread) once v is attached to a window. */
    static void whenAttached(View v, final Runnable r) {
        if (v.isAttachedToWindow()) {
            post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** A small text control (skip / close) placed in the top-right corner. */
    static TextView control(Context context, String text) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        control.setPadding(24, 12, 24, 12);
        return control;
    }

    static FrameLayout.LayoutParams topRight() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
    }

    /** A full-screen layer over the activity's content; remove it with detach. */
    static FrameLayout overlay(Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        layer.setClickable(true);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
