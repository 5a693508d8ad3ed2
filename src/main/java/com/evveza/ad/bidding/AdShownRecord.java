/*
 * Keeps one shared set of keys for shown ads, reset on a null ad or a change of date, so getCount
 * reports how many distinct ad tags or slot keys were recorded since the last reset.
 */
package com.evveza.ad.bidding;

import android.text.TextUtils;

import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.common.YYUtils;

import java.util.HashMap;
import java.util.Map;

public class AdShownRecord {
    static AdShownRecord instance = new AdShownRecord();
    private String date = "";
    // 需区分不同SlotID的情况
    Map<String, String> shownKeys = new HashMap<>();
    private AdShownRecord() {

    }

    public static AdShownRecord getInstance() {
        return instance;
    }

    public int getCount() {
        return shownKeys.size();
    }

    public void record(AdItem ad) {
        String date = YYUtils.getSimpleDate();
        // The date check applies only once a date is stored, and a reset adds no key; otherwise a
        // non-empty adTag is used in place of the slot key, and a repeated key counts once.
        if (ad == null || !TextUtils.isEmpty(this.date) && !this.date.equals(date)) {
            this.date = date;
            shownKeys.clear();
        } else {
            if (!TextUtils.isEmpty(ad.commonParams().getExtra().adTag)) {
                shownKeys.put(ad.commonParams().getExtra().adTag, "");
            } else {
                shownKeys.put(ad.commonParams().getSlot().key, "");
            }
        }
    }
}
