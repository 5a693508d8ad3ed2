/* Stand-in for the Kuaishou ad SDK: package-private plumbing shared by the stand-in classes
 * (request checks against the app id recorded by KsAdSDK.init, main-thread posting, plain ad views
 * built in code). It is not the vendor's code. */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class KsStandIn {

    /** Error codes of this stand-in, reported through the SDK's own error callbacks. */
    static final int ERROR_NO_APP_ID = 40001;
    static final int ERROR_BAD_POS_ID = 40002;
    static final int ERROR_SHOW = 40003;

    /** eCPM (fen) of an ad; a request carries no price. */
    static final int DEFAULT_ECPM = 120;
    /** How long a splash ad shows before it ends by itself. */
    static final long SPLASH_SHOW_MS = 5000L;
    /** How long a reward video "plays". */
    static final long VIDEO_PLAY_MS = 15000L;

    /** Material types: video, single image. Interaction type: landing page. */
    static final int MATERIAL_VIDEO = 1;
    static final int MATERIAL_SINGLE_IMAGE = 2;
    static final int INTERACTION_LANDING_PAGE = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private KsStandIn() {
    }

    /** Error code of a request, 0 when it may be served. */
    static int check(KsScene scene) {
        if (TextUtils.isEmpty(KsAdSDK.appId())) {
            return ERROR_NO_APP_ID;
        }
        if (scene == null || scene.posId <= 0) {
            return ERROR_BAD_POS_ID;
        }
        return 0;
    }

    static String message(int code) {
        switch (code) {
            case ERROR_NO_APP_ID:
                return "appId is empty, init KsAdSDK with an app id first";
            case ERROR_BAD_POS_ID:
                return "posId is empty or invalid";
            default:
                return "error " + code;
        }
    }

    /** Ads a scene asks for; a count of zero or less means one. */
    static int count(KsScene scene) {
        return scene.adNum > 0 ? scene.adNum : 1;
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

    static String title(long posId, int index) {
        return "Kuaishou ad " + posId + (index > 0 ? " #" + (index + 1) : "");
    }

    static String desc(long posId) {
        return "Kuaishou stand-in ad for slot " + posId;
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

    /** A small text control (skip / close / state) for a corner of an ad view. */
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

    static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A full-screen layer over the activity's content; remove it with detach. */
    static FrameLayout overlay(Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        layer.setClickable(true);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(layer, matchParent());
        return layer;
    }
}
