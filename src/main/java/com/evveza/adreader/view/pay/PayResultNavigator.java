package com.evveza.adreader.view.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.view.ToastUtils2;

import java.lang.ref.WeakReference;

/**
 * Carries a purchase from the screen that starts it to its result. A screen registers the callback
 * for its pay type (1 VIP, 2 chapter, 3 VIP page) and goes to the pay page; when the page reports
 * that the purchase went through, every waiting callback hears buySucceed with its type. A page
 * that leaves for a payment app leaves a check behind, which runs when the app is back in front
 * and asks the page for the order's state on the server.
 */
public class PayResultNavigator {

    public interface RechargeDialogCallback {
        void buySucceed(int type);
    }

    private static final SparseArray<WeakReference<RechargeDialogCallback>> callbacks = new SparseArray<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Runnable pendingCheck;
    private static boolean leftApp;
    private static boolean lifecycleWatched;

    /**
     * The callback that hears the result of purchases of this type; it replaces the one before.
     * It is held weakly, so a screen that is gone is not kept.
     */
    public static synchronized void setCallback(int type, RechargeDialogCallback callback) {
        if (callback == null) {
            callbacks.remove(type);
        } else {
            callbacks.put(type, new WeakReference<>(callback));
        }
    }

    /**
     * Goes to the page that buys the chapter from the user's balance (recharging first when it no
     * longer covers the price); autoBuy tells the page whether the next chapters are bought as
     * they come. The page reports its result through showPayResult.
     */
    public static void navigate(Context context, boolean autoBuy) {
        if (context == null) {
            return;
        }
        String url = ActionUrl.URL_AD_VIP_WITH_CALLBACK + "&auto_buy=" + autoBuy;
        ChapterApi.instance().startRechargeWebView(context, 2, "购买章节", url, "");
    }

    /**
     * The check to run once the user comes back from the payment app; it replaces the one before.
     */
    public static synchronized void setPendingCheck(Runnable check) {
        pendingCheck = check;
        leftApp = false;
        watchLifecycle();
    }

    /**
     * The pay page's result. A purchase that went through reaches every waiting callback (on the
     * main thread) and drops the pending check; otherwise the callbacks keep waiting and the
     * pending check asks the server for the order's state now.
     */
    public static void showPayResult(Context context, boolean success) {
        if (!success) {
            Runnable check;
            synchronized (PayResultNavigator.class) {
                check = pendingCheck;
                pendingCheck = null;
            }
            if (check != null) {
                check.run();
            }
            return;
        }
        final SparseArray<RechargeDialogCallback> waiting = new SparseArray<>();
        synchronized (PayResultNavigator.class) {
            pendingCheck = null;
            for (int i = 0; i < callbacks.size(); i++) {
                RechargeDialogCallback callback = callbacks.valueAt(i).get();
                if (callback != null) {
                    waiting.put(callbacks.keyAt(i), callback);
                }
            }
            callbacks.clear();
        }
        final Context appContext = context == null ? null : context.getApplicationContext();
        mainHandler.post(() -> {
            if (appContext != null) {
                ToastUtils2.show(appContext, "购买成功", Toast.LENGTH_SHORT);
            }
            for (int i = 0; i < waiting.size(); i++) {
                waiting.valueAt(i).buySucceed(waiting.keyAt(i));
            }
        });
    }

    /**
     * Leaving for a payment app pauses the app's activity; the next activity to come back runs the
     * pending check once.
     */
    private static void watchLifecycle() {
        if (lifecycleWatched || EvveZaApplication.getInstance() == null) {
            return;
        }
        lifecycleWatched = true;
        EvveZaApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                synchronized (PayResultNavigator.class) {
                    if (pendingCheck != null) {
                        leftApp = true;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Runnable check = null;
                synchronized (PayResultNavigator.class) {
                    if (leftApp && pendingCheck != null) {
                        check = pendingCheck;
                        pendingCheck = null;
                        leftApp = false;
                    }
                }
                if (check != null) {
                    check.run();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
