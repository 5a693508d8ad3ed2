package com.evveza.ad.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.evveza.adreader.StandIn;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The ad logs: buffered to files, uploaded a minute later, kept while the upload fails. */
@RunWith(RobolectricTestRunner.class)
// the log files are stamped by the minute: AdLogManager reads the clock the looper moves
@Config(instrumentedPackages = "com.evveza.ad.report")
public class AdLogManagerTest {
    private static final String SHOW = "/app/notify/v3/show/create";
    private static final String CLICK = "/app/notify/v3/click/create";

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aShownAndClickedSplashAdIsUploadedOnceTheServerAnswers() throws Exception {
        ReaderAppUtils.putDefaultBoolean("user_agreement", true);
        ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
        AppPrefs.saveSexTypeName("boy");
        int shows = StandIn.server().requests(SHOW).size();
        int clicks = StandIn.server().requests(CLICK).size();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        StandIn.settle();
        ViewGroup container = splash.get().findViewById(com.evveza.ad.R.id.yyad_splash_ad_container);
        StandIn.clickable(container).performClick();
        splash.pause();

        String server = System.getProperty(HttpEngine.SERVER_PROPERTY);
        System.setProperty(HttpEngine.SERVER_PROPERTY, "http://127.0.0.1:9");
        minutes(2);
        assertEquals(shows, StandIn.server().requests(SHOW).size());
        System.setProperty(HttpEngine.SERVER_PROPERTY, server);
        minutes(2);
        List<Map<String, String>> shown = StandIn.server().requests(SHOW);
        List<Map<String, String>> clicked = StandIn.server().requests(CLICK);
        assertEquals(shows + 1, shown.size());
        assertEquals(clicks + 1, clicked.size());
        // the first splash ever: the slot's fallback network
        for (Map<String, String> report : new Map[]{shown.get(shows), clicked.get(clicks)}) {
            String items = new String(Base64.decode(report.get("data"), Base64.DEFAULT), StandardCharsets.UTF_8);
            assertTrue(items, items.contains("\"slotId\":\"1\"") && items.contains("\"cp\":\"baidu\",\"placeId\":\"bd-splash-1z\""));
        }
    }

    /** The looper's clock moves on, with the 20 s report ticks and their uploads answering. */
    private static void minutes(int n) throws InterruptedException {
        for (int i = 0; i < n * 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(150);
        }
        StandIn.settle();
    }
}
