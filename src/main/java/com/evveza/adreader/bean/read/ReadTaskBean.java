/*
 * Models a reading-task payload that Gson fills from JSON: two top-level int values and a nested
 * ReadAgeBean with the task's coins, counts, duration, status and a list of per-step entries. Each
 * field carries @SerializedName with its exact JSON key, so renaming a Java field leaves parsing
 * intact, while changing a key string stops that field from being filled. There is no logic beyond
 * getters and setters. When a key is missing, Gson leaves ints at 0 and objects and lists at null.
 */
package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadTaskBean {
    @SerializedName("dailyReadAge")
    private int dailyReadAge;
    @SerializedName("isWatchedVideo")
    private int isWatchedVideo;
    /**
     * Null when the JSON has no readAge key or sets it to null, so callers of getReadAge must
     * handle null before reading the task details.
     */
    @SerializedName("readAge")
    private ReadAgeBean readAge;

    public int getDailyReadAge() {
        return dailyReadAge;
    }

    public void setDailyReadAge(int dailyReadAge) {
        this.dailyReadAge = dailyReadAge;
    }

    public int getIsWatchedVideo() {
        return isWatchedVideo;
    }

    public void setIsWatchedVideo(int isWatchedVideo) {
        this.isWatchedVideo = isWatchedVideo;
    }

    public ReadAgeBean getReadAge() {
        return readAge;
    }

    public void setReadAge(ReadAgeBean readAge) {
        this.readAge = readAge;
    }

    /**
     * Task details nested under readAge. Three ints (canGetCoins, isRewared, status) are read and
     * written through Integer accessors, while the rest use int directly.
     */
    public static class ReadAgeBean {
        @SerializedName("canGetCoins")
        private int canGetCoins;
        @SerializedName("desc")
        private String desc;
        @SerializedName("displayName")
        private String displayName;
        @SerializedName("doneTimes")
        private int doneTimes;
        @SerializedName("duration")
        private int duration;
        @SerializedName("gotCoins")
        private int gotCoins;
        @SerializedName("id")
        private int id;
        /**
         * The key must match the JSON spelling exactly; editing the string stops Gson from filling
         * this field, which then stays 0.
         */
        @SerializedName("isRewared")
        private int isRewared;
        @SerializedName("limitType")
        private int limitType;
        @SerializedName("maxCoins")
        private int maxCoins;
        @SerializedName("maxTimes")
        private int maxTimes;
        @SerializedName("name")
        private String name;
        @SerializedName("rewardTimes")
        private int rewardTimes;
        @SerializedName("status")
        private int status;
        @SerializedName("totalCoins")
        private int totalCoins;
        @SerializedName("type")
        private int type;
        /**
         * Null when the JSON omits list; an empty JSON array yields an empty list.
         */
        @SerializedName("list")
        private List<ListBean> list;

        /**
         * Boxes the primitive field, so the result is never null; a key that was absent from the
         * JSON yields 0, not null.
         */
        public Integer getCanGetCoins() {
            return canGetCoins;
        }

        /**
         * Unboxes its argument, so passing null throws NullPointerException instead of clearing
         * the value.
         */
        public void setCanGetCoins(Integer canGetCoins) {
            this.canGetCoins = canGetCoins;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getDoneTimes() {
            return doneTimes;
        }

        public void setDoneTimes(int doneTimes) {
            this.doneTimes = doneTimes;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getGotCoins() {
            return gotCoins;
        }

        public void setGotCoins(int gotCoins) {
            this.gotCoins = gotCoins;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Integer getIsRewared() {
            return isRewared;
        }

        /**
         * As with setCanGetCoins, a null argument throws NullPointerException on unboxing.
         */
        public void setIsRewared(Integer isRewared) {
            this.isRewared = isRewared;
        }

        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getMaxCoins() {
            return maxCoins;
        }

        public void setMaxCoins(int maxCoins) {
            this.maxCoins = maxCoins;
        }

        public int getMaxTimes() {
            return maxTimes;
        }

        public void setMaxTimes(int maxTimes) {
            this.maxTimes = maxTimes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRewardTimes() {
            return rewardTimes;
        }

        public void setRewardTimes(int rewardTimes) {
            this.rewardTimes = rewardTimes;
        }

        /**
         * Never null, because it boxes an int field that defaults to 0.
         */
        public Integer getStatus() {
            return status;
        }

        /**
         * A null argument throws NullPointerException on unboxing.
         */
        public void setStatus(Integer status) {
            this.status = status;
        }

        public int getTotalCoins() {
            return totalCoins;
        }

        public void setTotalCoins(int totalCoins) {
            this.totalCoins = totalCoins;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Per-step entry in the readAge list, separate from the ListBean nested in NewUserExitCfg.
         * Every field is an int that defaults to 0 when its key is absent.
         */
        public static class ListBean {
            @SerializedName("coins")
            private int coins;
            @SerializedName("duration")
            private int duration;
            /**
             * fstatus and status come from separate JSON keys and are stored independently;
             * nothing here relates the two.
             */
            @SerializedName("fstatus")
            private int fstatus;
            @SerializedName("isRewared")
            private int isRewared;
            @SerializedName("status")
            private int status;

            public int getCoins() {
                return coins;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getFstatus() {
                return fstatus;
            }

            public void setFstatus(int fstatus) {
                this.fstatus = fstatus;
            }

            public int getIsRewared() {
                return isRewared;
            }

            public void setIsRewared(int isRewared) {
                this.isRewared = isRewared;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }

}
