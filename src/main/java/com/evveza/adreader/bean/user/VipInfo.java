package com.evveza.adreader.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * The user's VIP state for a book: whether the book is paid (bookIsFee 0: free) and whether it is
 * free for VIPs (bookVipFree 1).
 */
public class VipInfo {
    @SerializedName("isVip")
    private int isVip;
    @SerializedName("vipEndTime")
    private String vipEndTime;
    @SerializedName("bookIsFee")
    private int bookIsFee;
    @SerializedName("bookVipFree")
    private int bookVipFree;

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getBookIsFee() {
        return bookIsFee;
    }

    public int getBookVipFree() {
        return bookVipFree;
    }
}
