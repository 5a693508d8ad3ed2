package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evveza.ad.reader.activity.YYAdHotSplashActivity;
import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The GDT splash's float window: a first splash asked for once the user's tags are known draws GDT
 * from the fallback list; its ad zooms out into a small window over the page underneath.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFloatTest {

    @Test
    public void aGdtSplashThatRanOutZoomsOutIntoItsFloatWindowOverTheMainScreen() throws Exception {
        // the first start: terms agreed, a girl chosen, no splash ad on it
        StandIn.main(R.id.chose_sex_girl_img);
        ActivityController<MainActivity> main = StandIn.mainStart;
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen opened by itself
        }
        // back after the server's 2 s: the hot splash is the first splash ever, the tags known
        main.pause().stop();
        Thread.sleep(2500);
        main.restart().resume();
        Intent hot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(YYAdHotSplashActivity.class.getName(), hot.getComponent().getClassName());
        main.pause();
        ActivityController<YYAdHotSplashActivity> hotSplash = Robolectric.buildActivity(YYAdHotSplashActivity.class, hot).setup();
        for (int i = 0; i < 10 && !hotSplash.get().isFinishing(); i++) {
            StandIn.settle();
        }
        assertTrue(StandIn.texts(hotSplash.get().findViewById(com.evveza.ad.R.id.yyad_splash_ad_container)).contains("gdt-splash-1y"));
        // its countdown ended: the page underneath is back, with the ad as a small window
        hotSplash.pause();
        main.resume();
        hotSplash.stop().destroy();
        StandIn.settle();
        SplashAdTest.closeSmallWindow(main.get(), "gdt-splash-1y");
    }
}
