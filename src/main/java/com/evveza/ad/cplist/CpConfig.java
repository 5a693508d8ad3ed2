/*
 * Gson-bound ad CP configuration forming a three-level tree that mirrors the JSON: the config, its
 * list of CpItem, and each item's list of ItemConfig. Int keys missing from the JSON leave their
 * fields at 0, and missing lists stay null, so check cpList and itemList before iterating.
 */
package com.evveza.ad.cplist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告 CP 配置
 */
public class CpConfig {
    // 广告配置 id
    @SerializedName("id")
    public int configId;

    @SerializedName("rewardTime")
    public int rewardTime;

    @SerializedName("limitCnt")
    public int limitCount;

    /**
     * ecpmSwitch, slideEnable and areaSlideEnable are plain ints, not booleans, and an absent key
     * reads as 0.
     */
    @SerializedName("ecpmSwitch")
    public int ecpmSwitch;

    @SerializedName("slideEnable")
    public int slideEnable;

    @SerializedName("areaSlideEnable")
    public int areaSlideEnable;

    // CP 列表
    @SerializedName("cpList")
    public List<CpItem> cpList;

    public static class CpItem {
        // 预估 eCPM
        @SerializedName("ecpm")
        public int ecpm;

        /**
         * Filled independently of matFiltersArray below: one is a single JSON string, the other a
         * JSON string array, and nothing here derives one from the other.
         */
        @SerializedName("matFilters")
        public String matFilters;

        // cp 标识
        @SerializedName("cpId")
        public String cpId;

        // cp 实体数组
        @SerializedName("itemList")
        public List<ItemConfig> itemList;

        /**
         * intervalTime and intervalAreaTime are raw ints with no unit fixed by this class; absent
         * keys give 0.
         */
        @SerializedName("intervalTime")
        public int intervalTime;

        @SerializedName("intervalAreaTime")
        public int intervalAreaTime;

        // 总限次数
        @SerializedName("cpLimitCnt")
        public int cpLimitCount;

        // 填充的级别
        @SerializedName("valueLevel")
        public int valueLevel;

        @SerializedName("matFiltersArray")
        public String[] matFiltersArray;


        /**
         * Entry of itemList, holding one ad type with its own read window, count cap and level.
         */
        public static class ItemConfig {
            // 广告类型
            @SerializedName("type")
            public int type;

            @SerializedName("remedyTime")
            public int remedyTime;

            // 开始阅读时间
            @SerializedName("readStartTime")
            public int readStartTime;

            // 结束阅读时间
            @SerializedName("readEndTime")
            public int readEndTime;

            // 总限次数
            @SerializedName("count")
            public int count;

            @SerializedName("level")
            public int level;

            // 降级间隔时长
            @SerializedName("decreaseLevelTime")
            public int decreaseLevelTime;

            // 不参与序列化的本地状态
            public int flag;
        }
    }
}
