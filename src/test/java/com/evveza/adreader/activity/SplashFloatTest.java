package com.evveza.adreader.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evveza.adreader.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        // back after the server's 2 s: the hot splash is the first splash ever, the tags known;
        // its countdown ended: the page underneath is back, with the ad as a small window
        assertTrue(SplashAdTest.hotSplash(main).contains("gdt-splash-1y"));
        SplashAdTest.closeSmallWindow(main.get(), "gdt-splash-1y");
    }
}
