package com.evveza.adreader.bean.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 阅读计时奖励配置：每读满 duration 秒按权重随机发一次金币，每天最多 maxTimes 次，今天已发 doneTimes 次。
 */
public class ReadTaskConf {
    @SerializedName("duration")
    private int duration;
    @SerializedName("maxTimes")
    private int maxTimes;
    @SerializedName("doneTimes")
    private int doneTimes;
    @SerializedName("confs")
    private List<CoinsConf> confs;

    public int getDuration() {
        return duration;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getDoneTimes() {
        return doneTimes;
    }

    public List<CoinsConf> getConfs() {
        return confs;
    }

    /**
     * 一档金币数和它被选中的权重
     */
    public static class CoinsConf {
        @SerializedName("coins")
        private int coins;
        @SerializedName("weight")
        private int weight;

        public int getCoins() {
            return coins;
        }

        public int getWeight() {
            return weight;
        }
    }
}
