/*
 * Singleton that maps ad slot ids to their AdManager instances. Slots 666 and 667 are registered
 * when the instance is created. Other managers are added through registerManager, which builds
 * them by reflection and sets their slot id.
 */
package com.evveza.ad.manager;

import com.evveza.ad.bidding.AdBiddingLoader;
import com.evveza.ad.bidding2.BiddingAdLoader;
import com.evveza.ad.core.ad.BaseAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的 AdManager 需要注册后才可使用。
 * 根据代码位映射到对应类型的 AdManager 目前仅允许单代码位和 AdManger 对应，每个 AdManger 可拥有多个已加载的广告缓存，
 * 由 AdStragegy 决定如何加载广告。
 */
public class AdManagerRegistry {

    private static final AdManagerRegistry INSTANCE = new AdManagerRegistry();
    private final Map<Integer, AdManager<? extends BaseAd>> managers = new HashMap<>();

    private AdManagerRegistry() {
        // Both classes must have a public no-argument constructor, because registerManager creates
        // them with newInstance.
        registerManager(666, AdBiddingLoader.class);
        registerManager(667, BiddingAdLoader.class);
    }

    public static AdManagerRegistry getInstance() {
        return AdManagerRegistry.INSTANCE;
    }


    public AdManager<? extends BaseAd> getManager(int slotId) {
        if (managers.containsKey(slotId)) {
            return managers.get(slotId);
        }
        return null;
    }


    public <M extends AdManager<? extends BaseAd>> AdManager<? extends BaseAd> registerManager(int adSlotId, Class<M> managerClass) {
        // A slot that is already registered keeps its existing manager, and the class argument is
        // ignored. Repeat calls with a different class never replace it.
        if (managers.containsKey(adSlotId)) return managers.get(adSlotId);
        try {
            M manager = managerClass.newInstance();
            manager.setSlotId(adSlotId);
            managers.put(adSlotId, manager);
            return manager;
        } catch (Exception e) {
            // On a construction failure the exception is printed and null is returned. Nothing is
            // stored, so a later call tries again.
            e.printStackTrace();
            return null;
        }

    }

}
