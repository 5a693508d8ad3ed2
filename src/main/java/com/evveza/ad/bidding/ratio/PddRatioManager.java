package com.evveza.ad.bidding.ratio;

import com.evveza.ad.config2.AdKvStore;

/**
 * 二价比例：竞价成功时按 第二名价格 + (本价格 - 第二名价格) * 比例 计算实际价格。The host sets it
 * from its second-order config; it is kept in AdKvStore so it survives restarts.
 */
public class PddRatioManager {

    private static class SingletonHolder {
        private static final PddRatioManager instance = new PddRatioManager();
    }

    public static PddRatioManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setPercent(float percent) {
        AdKvStore.saveAdPddPercent(percent);
    }

    public float getRatio() {
        return AdKvStore.getAdPddPercent();
    }
}
