package com.evveza.adreader.bean.task;

/**
 * 本地记录的阅读计时奖励：哪个用户在哪一天已经领过几次。
 */
public class ReadTimerCoins {
    private String userId;
    private String date;
    private int sentTimes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSentTimes() {
        return sentTimes;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }
}
