package com.evveza.adreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.common.ClickUtil;
import com.evveza.common.http.HttpEngine;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * The stand-in server for the app's own servers, started once on a free port, with the app's
 * HTTP client pointed at it.
 */
public final class StandIn {

    private static StandInServer server;
    /** The main screen of the latest main(), to be paused and resumed as Android does. */
    public static ActivityController<MainActivity> mainStart;
    /** The latest clock time that a test reached (settle). */
    private static long clock;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, Paths.get("stubs/server/data"));
            System.setProperty(HttpEngine.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /**
     * The program's start as Android runs it: the launcher activity, privacy agreed, a gender
     * chosen, then the main screen the splash hands on to.
     */
    public static MainActivity main() throws InterruptedException {
        return main(R.id.chose_sex_boy_img);
    }

    /** main() with the gender of the image sexImage chosen. */
    public static MainActivity main(int sexImage) throws InterruptedException {
        server();
        // Each test's clock starts anew while the app's statics (ClickUtil's last click time ...)
        // keep the last test's times: move the clock past them.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock + 1000));
        // A fresh install: no user or shelf kept in memory from an earlier test.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", ReflectionHelpers.callConstructor(ConfigManager.class));
        ReflectionHelpers.setStaticField(BookShelfManager.class, "instance", null);
        ReflectionHelpers.setStaticField(TalkingDataSDK.class, "deviceId", null);
        // Nor screens of earlier tests still subscribed to the event bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splashStart = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = splashStart.get();
        settle();
        // An earlier start in this JVM is remembered by the app's static stores: then the terms
        // and the gender are not asked again.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing() && find(privacy.getWindow().getDecorView(), "同意") != null) {
            find(privacy.getWindow().getDecorView(), "同意").performClick();
            settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            settle();
        }
        View sex = splash.findViewById(sexImage);
        if (sex != null) {
            sex.performClick();
            settle();
        }
        // The splash closes once its ad is done: a built-in book's first start waits for one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        for (int i = 0; next == null && i < 30; i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Android hands bound services their binder; Robolectric needs to be told it.
        DLBookService downloads = Robolectric.buildService(DLBookService.class).create().get();
        shadowOf(splash.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(splash, DLBookService.class), downloads.onBind(new Intent()));
        splashStart.pause();
        mainStart = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The splash finished as it handed on: Android destroys it once the main screen is up.
        if (splash.isFinishing()) {
            splashStart.stop().destroy();
        }
        settle();
        return mainStart.get();
    }

    /** Statics outlive a test in this JVM: no user, nor a click time, kept from an earlier test. */
    public static void freshInstall() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", ReflectionHelpers.callConstructor(ConfigManager.class));
    }

    /** Settles until the condition holds (the stand-in server's answers, on a busy machine). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    /** Runs the paused main looper while background work (OkHttp, executors) answers. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        // On a busy machine the app's HTTP calls may still be under way: wait for them (up to 10 s)
        // and run their answers, which come on the main thread.
        OkHttpClient client = ReflectionHelpers.getField(HttpEngine.getInstance(), "client");
        for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        clock = Math.max(clock, SystemClock.elapsedRealtime());
    }

    /** The first visible-or-not TextView under view whose text is text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under view, each on a line of its own. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first view under view, itself included, that takes a click, or null. */
    public static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
