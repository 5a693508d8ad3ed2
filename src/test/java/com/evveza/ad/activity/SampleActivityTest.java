package com.evveza.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evveza.ad.R;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad test screen: a network's button opens its test page, whose splash and reward buttons show the ads. */
@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void thePexinSplashButtonShowsTheStandInsSplash() throws Exception {
        StandIn.main();
        // the device's OAID as the app keeps it, which partner requests carry
        AppPrefs.saveOaid("0b7a1e2c-oaid-37");
        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        StandIn.find(sample.getWindow().getDecorView(), "沛欣").performClick();
        Intent next = shadowOf(sample).getNextStartedActivity();
        assertEquals(AdTestActivity.class.getName(), next.getComponent().getClassName());
        AdTestActivity test = Robolectric.buildActivity(AdTestActivity.class, next).setup().get();
        StandIn.settle();
        StandIn.find(test.getWindow().getDecorView(), "开屏广告").performClick();
        StandIn.settle();
        String shown = StandIn.texts(test.findViewById(R.id.ad_container));
        assertTrue(shown, shown.contains("2821122440KP"));
        // the reward button plays pexin's reward video over the screen
        StandIn.find(test.getWindow().getDecorView(), "激励视频").performClick();
        StandIn.settle();
        String screen = StandIn.texts(test.getWindow().getDecorView());
        assertTrue(screen, screen.contains("pexin reward video 2821208456SP"));
        // the API test asks the julang partner (Billow protocol) for an ad
        StandIn.find(sample.getWindow().getDecorView(), "API 广告测试").performClick();
        StandIn.settle();
        assertEquals(1, StandIn.server().requests("/api/v3/ads").size());
    }
}
