package com.evveza.ad.preload;

import android.text.TextUtils;

import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.model.common.base.AdItem;

import java.util.List;
import java.util.Map;

/**
 * Picks the touch mode of a read-page screen ad from the touch levels its network has on the
 * slot (AdSourceManager keeps them per network, highest first): 0 normal, 1 the click is counted,
 * 2 the click is counted and grants ad-free time (see AdClickManager.recordClick).
 */
public class AdModeSelector {

    /**
     * An ad whose touch level is the highest its network has gets mode 2, any other listed level
     * gets mode 1. A level of 0 or less, a level not listed, or a baidu ad without an image gets
     * mode 0.
     */
    public static int selectMode(AdItem ad, Map<String, List<Integer>> touchLevels, String imgUrl) {
        if (ad == null || touchLevels == null) {
            return 0;
        }
        AdContentConfig config = ad.commonParams().getSlot().contentConfig;
        List<Integer> levels = touchLevels.get(config.cp);
        if (levels == null || levels.isEmpty() || config.touchLevel <= 0 || !levels.contains(config.touchLevel)) {
            return 0;
        }
        if ("baidu".equals(config.cp) && TextUtils.isEmpty(imgUrl)) {
            return 0;
        }
        return config.touchLevel == levels.get(0) ? 2 : 1;
    }
}
