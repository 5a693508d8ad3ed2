package com.evveza.ad.manager;

import static com.evveza.ad.manager.AdManagerTest.start;
import static com.evveza.ad.manager.AdManagerTest.stepUntil;
import static org.junit.Assert.assertEquals;

import com.evveza.ad.bidding.AdBiddingLoader;
import com.evveza.ad.core.obj.common.AdObj;
import com.evveza.adreader.StandIn;
import com.evveza.adreader.manager.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** A bidding round that times out shows what came in time (its own class: it starts the app). */
@RunWith(RobolectricTestRunner.class)
public class BiddingTimeoutTest {

    @Test
    public void aNetworkAnsweringAfterTheRoundsTimeoutIsLeftOut() throws Exception {
        // slot 74: kuaishou (120) and the partner kdxf (1000), whose bid comes back over HTTP; the
        // main screen reads the user agent that partner requests carry, with the device's OAID
        AppPrefs.saveOaid("0b7a1e2c-oaid-74");
        StandIn.main();
        AdManager<?> layer = AdManagerRegistry.getInstance().registerManager(74, AdBiddingLoader.class);
        List<AdObj<?>> pool = ReflectionHelpers.getField(layer, "biddingAds");
        List<Object> got = new ArrayList<>();
        start(layer, 5, got);
        // the round has begun (its requests are out): its 5 s pass before kdxf's answer is back
        stepUntil(() -> !layer.pendingKeys.isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        stepUntil(() -> !got.isEmpty() && !pool.isEmpty());
        assertEquals(1, got.size());
        assertEquals("kuaishou", ((AdObj<?>) got.get(0)).commonParams().getSlot().contentConfig.cp);
        // kdxf's late ad waits in the pool for a later round
        assertEquals("kdxf", pool.get(0).commonParams().getSlot().contentConfig.cp);
    }
}
