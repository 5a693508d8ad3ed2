package com.evveza.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.ad.bidding.PageBannerManager;
import com.evveza.ad.bidding2.RewardCacheLoader;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.adreader.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A slot's manager loads its config from the stand-in server and an ad through its strategy. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void eachStrategyLoadsAnAdAndAnEmptyIdFallsThroughToTheNextTier() throws Exception {
        AdManagerRegistry registry = AdManagerRegistry.getInstance();
        // slot 5: bidding, both networks at once
        assertTrue(load(registry.registerManager(5, PageBannerManager.class), 5).matches("toutiao|kuaishou"));
        // slot 14: priority, the first tier serves
        assertEquals("toutiao", load(registry.registerManager(14, RewardCacheLoader.class), 14));
        // slot 58: loop, each round starts at the next network (kuaishou is not for this user)
        AdManager<?> loop = registry.registerManager(58, RewardCacheLoader.class);
        assertEquals("toutiao", load(loop, 58));
        assertEquals("guangdiantong", load(loop, 58));
        // slot 59: the first network has an empty placement id: its SDK answers an error
        assertEquals("guangdiantong", load(registry.registerManager(59, RewardCacheLoader.class), 59));
        assertTrue(StandIn.server().requests("/api/ad/conf/new_list").size() >= 4);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String load(AdManager manager, int slot) throws InterruptedException {
        final List<String> got = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        AdSlotParams params = new AdSlotParams.Builder().setWidth(slot).setAdType(slot).build();
        manager.load(context, params, new AdManagerCallback<BaseAd>() {
            @Override
            public void onAdLoaded(List<BaseAd> ads) {
                got.add(ads.get(0).commonParams().getSlot().contentConfig.cp);
            }

            @Override
            public void onAdShow(Context context) {
            }

            @Override
            public void onAdFailed(int code, String msg) {
                got.add("failed " + code + " " + msg);
            }

            @Override
            public void onAdClosed() {
            }
        });
        StandIn.settle();
        assertEquals(got.toString(), 1, got.size());
        return got.get(0);
    }
}
