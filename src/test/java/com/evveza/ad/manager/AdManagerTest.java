package com.evveza.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evveza.ad.bidding.AdBiddingLoader;
import com.evveza.ad.bidding.PageBannerManager;
import com.evveza.ad.bidding2.BiddingAdLoader;
import com.evveza.ad.bidding2.RewardCacheLoader;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.obj.common.AdObj;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.adreader.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
        // slot 5: bidding, both networks at once, the higher eCPM shown (kuaishou 120, toutiao 100)
        assertEquals("kuaishou", load(registry.registerManager(5, PageBannerManager.class), 5));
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

    @Test
    public void theBiddingLayerOfTheReaderBannerShowsTheHigherEcpmAndTellsBothNetworks() throws Exception {
        // slot 666 for slot 5, as the reader's banner asks it: toutiao (100) and guangdiantong (300)
        AdManager<?> layer = AdManagerRegistry.getInstance().registerManager(666, AdBiddingLoader.class);
        List<AdObj<?>> pool = ReflectionHelpers.getField(layer, "biddingAds");
        List<Object> got = new ArrayList<>();
        start(layer, 5, got);
        // toutiao answers first and waits in the pool for guangdiantong's bid
        stepUntil(() -> !pool.isEmpty());
        AdObj<?> loser = pool.get(0);
        StandIn.settle();
        assertEquals(1, got.size());
        AdObj<?> shown = (AdObj<?>) got.get(0);
        assertEquals("guangdiantong", shown.commonParams().getSlot().contentConfig.cp);
        // what each SDK was told: the winner its price, the loser (dropped from the pool, whose
        // cap this slot leaves at 0) its loss as CSJ's reason "102"
        assertEquals(300, (int) ReflectionHelpers.getField(shown.nativeAd, "winPrice"));
        assertEquals("toutiao", loser.commonParams().getSlot().contentConfig.cp);
        assertEquals(100.0, (Double) ReflectionHelpers.getField(loser.nativeAd, "lossPrice"), 0);
        assertEquals("102", ReflectionHelpers.getField(loser.nativeAd, "lossReason"));
        assertEquals(null, ReflectionHelpers.getField(loser.nativeAd, "winPrice"));
    }

    @Test
    public void aNetworkFailingLeavesTheBidToTheOther() throws Exception {
        // slot 73: kuaishou (120) and guangdiantong (300), whose placement id is empty
        List<Object> got = new ArrayList<>();
        start(AdManagerRegistry.getInstance().registerManager(73, AdBiddingLoader.class), 5, got);
        StandIn.settle();
        AdObj<?> shown = (AdObj<?>) got.get(0);
        assertEquals("kuaishou", shown.commonParams().getSlot().contentConfig.cp);
        assertEquals(120, (int) ReflectionHelpers.getField(shown.nativeAd, "bidEcpm"));
    }

    @Test
    public void aRoundWithNoAdTellsTheSlotItFailed() throws Exception {
        // slot 71 as a bidding layer: its only network, kdxf, answers no ad (its floor is over the price)
        List<Object> got = new ArrayList<>();
        start(AdManagerRegistry.getInstance().registerManager(71, AdBiddingLoader.class), 5, got);
        StandIn.settle();
        assertEquals(got.toString(), 1, got.size());
        assertTrue(got.toString(), String.valueOf(got.get(0)).startsWith("failed 20005"));
    }

    @Test
    public void aRewardLayerLoadedWithNoCallbackStillServesTheNextRequest() throws Exception {
        // slot 667, the reward videos' bidding layer (toutiao 100, kuaishou 120): a round with no one waiting
        AdManager<?> layer = AdManagerRegistry.getInstance().registerManager(667, BiddingAdLoader.class);
        layer.load(RuntimeEnvironment.getApplication(), new AdSlotParams.Builder().setWidth(667).setAdType(667).build(), null);
        StandIn.settle();
        List<Object> got = new ArrayList<>();
        start(layer, 667, got);
        StandIn.settle();
        assertEquals(got.toString(), 1, got.size());
        assertEquals("kuaishou", ((BaseAd) got.get(0)).commonParams().getSlot().contentConfig.cp);
    }

    /** Runs the main looper task by task, waiting for background answers, until done holds. */
    static void stepUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static String load(AdManager<?> manager, int slot) throws InterruptedException {
        final List<Object> got = new ArrayList<>();
        start(manager, slot, got);
        StandIn.settle();
        assertEquals(got.toString(), 1, got.size());
        return got.get(0) instanceof BaseAd ? ((BaseAd) got.get(0)).commonParams().getSlot().contentConfig.cp : (String) got.get(0);
    }

    /** Asks manager for an ad of slot as a reader's slot does; got receives the ad shown or the failure. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void start(AdManager manager, int slot, final List<Object> got) {
        Context context = RuntimeEnvironment.getApplication();
        AdSlotParams params = new AdSlotParams.Builder().setWidth(slot).setAdType(slot).build();
        manager.load(context, params, new AdManagerCallback<BaseAd>() {
            @Override
            public void onAdLoaded(List<BaseAd> ads) {
                got.add(ads.get(0));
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
    }
}
