package com.evveza.ad.preload;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.cplist.CpConfig;
import com.evveza.ad.frequencycap.FrequencyConfig;
import com.evveza.common.YYUtils;

import java.util.Map;

/**
 * Today's clicks on read-page ads per network, kept in AdKvStore's screen touch info, and the
 * limits stored with them (setTouchConfig): maxTimes is the ad-free minutes a click grants,
 * maxCount the touch config id reported with clicks (touchCfgId).
 */
public class AdClickManager {

    private FrequencyConfig record;

    private static class SingletonHolder {
        private static final AdClickManager instance = new AdClickManager();
    }

    public static AdClickManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reloads today's record; a record of another day starts empty.
     */
    public synchronized void restoreRecord() {
        record = AdKvStore.getValidScreenTouchInfo();
        if (record == null) {
            record = new FrequencyConfig();
            record.date = YYUtils.getSimpleDate();
        }
    }

    private FrequencyConfig record() {
        if (record == null || !YYUtils.getSimpleDate().equals(record.date)) {
            restoreRecord();
        }
        return record;
    }

    /**
     * @param mode 1 点击计数，2 点击后免广告（额外计入 bonus）
     */
    public synchronized void recordClick(String cp, int mode) {
        FrequencyConfig config = record();
        FrequencyConfig.Counter counter = config.getCounter(cp);
        if (mode == 2) {
            counter.bonusCount++;
        } else {
            counter.shown++;
        }
        config.putCounter(cp, counter);
        AdKvStore.saveScreenTouchInfo(config);
    }

    /**
     * Takes the read config's touch config into today's record: rewardTime becomes the ad-free
     * minutes a click grants (maxTimes) and the config id the value reported with clicks
     * (maxCount). Without a touch config both are 0, so clicks grant nothing.
     */
    public synchronized void setTouchConfig(CpConfig touchConfig) {
        FrequencyConfig config = record();
        config.maxTimes = touchConfig != null ? touchConfig.rewardTime : 0;
        config.maxCount = touchConfig != null ? touchConfig.configId : 0;
        AdKvStore.saveScreenTouchInfo(config);
    }

    public synchronized int getDailyClickCount() {
        FrequencyConfig config = record();
        int count = 0;
        for (Map.Entry<String, FrequencyConfig.Counter> entry : config.counters.entrySet()) {
            count += config.totalOf(entry.getKey());
        }
        return count;
    }

    public synchronized int getConfigMinInterval() {
        return record().maxTimes;
    }

    public synchronized int getMaxSlideCount() {
        return record().maxCount;
    }
}
