package com.evveza.ad.logic.model;

import com.google.gson.annotations.SerializedName;
import com.evveza.common.YYUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's progress of the reading-page withdraw strip, stored as JSON by RewardWithdrawCache.
 * Item state: 0 locked, 1 watch a video, 2 waiting to be withdrawn, 3 withdrawn.
 */
public class RewardWithdrawLocalData {
    /**
     * 档位个数，与配置的三档金额对应
     */
    private static final int ITEM_COUNT = 3;

    // 数据所属日期 yyyy-MM-dd
    @SerializedName("date")
    public String date;

    // 已曝光次数
    @SerializedName("exposedCount")
    public int exposedCount;

    // 上次观看视频成功时间
    @SerializedName("lastSucceedTime")
    public long lastSucceedTime;

    // 当前展示的提示文案下标
    @SerializedName("tipIndex")
    public int tipIndex;

    // 存储的金额状态列表
    @SerializedName("itemStatus")
    public List<WithdrawItemData> items;

    /**
     * A fresh day: nothing exposed or watched, the first item waits for a video and the others
     * are locked until the one before them is rewarded.
     */
    public static RewardWithdrawLocalData createDefault() {
        RewardWithdrawLocalData data = new RewardWithdrawLocalData();
        data.date = YYUtils.getCurrDate("yyyy-MM-dd");
        data.items = new ArrayList<>();
        for (int i = 0; i < ITEM_COUNT; i++) {
            WithdrawItemData item = new WithdrawItemData();
            item.state = i == 0 ? 1 : 0;
            data.items.add(item);
        }
        return data;
    }

    public static class WithdrawItemData {
        @SerializedName("state")
        public int state;

        /**
         * The network (cp) of the reward video that unlocked this item, sent with the withdraw.
         */
        @SerializedName("rewardId")
        public String rewardId;
    }
}
