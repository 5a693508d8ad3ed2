package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.reader.activity.YYAdHotSplashActivity;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderAppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash ad of slot 1: on a cold start before the main screen, and on return from background. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void coldStartShowsASplashAdThenMainAndReturningLateShowsTheHotSplash() throws Exception {
        // what the first start left: terms agreed, a gender chosen
        ReaderAppUtils.putDefaultBoolean("user_agreement", true);
        ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
        AppPrefs.saveSexTypeName("boy");
        ActivityController<SplashActivity> cold = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.launcher()).setup();
        StandIn.settle();
        View ad = cold.get().findViewById(com.evveza.ad.R.id.yyad_splash_ad_container);
        assertTrue(StandIn.texts(ad).contains("splash-1"));
        assertNull(shadowOf(cold.get()).getNextStartedActivity());
        StandIn.settle();
        // the ad's countdown ended: the main screen
        Intent next = shadowOf(cold.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        DLBookService downloads = Robolectric.buildService(DLBookService.class).create().get();
        shadowOf(cold.get().getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(cold.get(), DLBookService.class), downloads.onBind(new Intent()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        cold.pause().stop().destroy();
        StandIn.settle();
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen opened by itself
        }
        // back within the server's 2 s: no hot splash
        main.pause().stop();
        Thread.sleep(500);
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // back after them: the hot splash, with its ad
        main.pause().stop();
        Thread.sleep(2500);
        main.restart().resume();
        Intent hot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(YYAdHotSplashActivity.class.getName(), hot.getComponent().getClassName());
        YYAdHotSplashActivity hotSplash = Robolectric.buildActivity(YYAdHotSplashActivity.class, hot).setup().get();
        StandIn.settle();
        assertTrue(StandIn.texts(hotSplash.findViewById(com.evveza.ad.R.id.yyad_splash_ad_container)).contains("splash-1"));
    }

    @Test
    public void aCsjSplashThatRanOutShrinksIntoItsClickEyeWindowOverTheMainScreen() throws Exception {
        ReaderAppUtils.putDefaultBoolean("user_agreement", true);
        ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
        AppPrefs.saveSexTypeName("boy");
        // not the first splash ever: the configured networks, CSJ first, not the fallback list
        AdKvStore.saveLoadSplashAdTime(1);
        ActivityController<SplashActivity> cold = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.launcher()).setup();
        StandIn.settle();
        StandIn.settle();
        Intent next = shadowOf(cold.get()).getNextStartedActivity();
        DLBookService downloads = Robolectric.buildService(DLBookService.class).create().get();
        shadowOf(cold.get().getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(cold.get(), DLBookService.class), downloads.onBind(new Intent()));
        cold.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        cold.stop().destroy();
        StandIn.settle();

        closeSmallWindow(main.get(), "csj-splash-1a");
    }

    @Test
    public void afterTheFirstSplashLaterHotSplashesComeFromTheConfiguredNetworks() throws Exception {
        // the first start's splash is the first ever, from slot 1's fallback list
        StandIn.main();
        ActivityController<MainActivity> main = StandIn.mainStart;
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen opened by itself
        }
        // later ones: the configured networks, CSJ first (the pool may first show what it kept)
        String later = hotSplash(main) + hotSplash(main);
        assertTrue(later, later.contains("csj-splash-1a"));
    }

    /** Leaves the main screen past the hot-splash gap and comes back: what its splash showed. */
    static String hotSplash(ActivityController<MainActivity> main) throws InterruptedException {
        main.pause().stop();
        Thread.sleep(2500);
        main.restart().resume();
        Intent hot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(YYAdHotSplashActivity.class.getName(), hot.getComponent().getClassName());
        main.pause();
        ActivityController<YYAdHotSplashActivity> hotSplash = Robolectric.buildActivity(YYAdHotSplashActivity.class, hot).setup();
        String shown = "";
        for (int i = 0; i < 10 && !hotSplash.get().isFinishing(); i++) {
            StandIn.settle();
            shown += StandIn.texts(hotSplash.get().findViewById(com.evveza.ad.R.id.yyad_splash_ad_container));
        }
        hotSplash.pause();
        main.resume();
        hotSplash.stop().destroy();
        StandIn.settle();
        return shown;
    }

    /** The splash ad's small window over the main screen shows placeId's ad; its × closes it. */
    static void closeSmallWindow(MainActivity main, String placeId) throws InterruptedException {
        View content = main.findViewById(android.R.id.content);
        View close = StandIn.find(content, "×");
        assertTrue(StandIn.texts((View) close.getParent()).contains(placeId));
        close.performClick();
        StandIn.settle();
        assertNull(StandIn.find(content, "×"));
    }
}
