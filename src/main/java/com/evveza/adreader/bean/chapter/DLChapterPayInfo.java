package com.evveza.adreader.bean.chapter;

import com.google.gson.annotations.SerializedName;

/**
 * Sent instead of the content for a chapter that must be bought or unlocked: its price and the
 * user's balance, the video unlock counters and the pages to recharge or buy VIP.
 */
public class DLChapterPayInfo {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("chapterId")
    private int chapterId;
    @SerializedName("price")
    private int price;
    @SerializedName("balance")
    private int balance;
    @SerializedName("isVipFree")
    private int isVipFree;
    @SerializedName("isOpenVideo")
    private int isOpenVideo;
    @SerializedName("unlockTotal")
    private int unlockTotal;
    @SerializedName("unlockUsed")
    private int unlockUsed;
    @SerializedName("isSuperUnlock")
    private int isSuperUnlock;
    @SerializedName("unlockPer")
    private int unlockPer;
    @SerializedName("rechargeUrl")
    private String rechargeUrl;
    @SerializedName("vipUrl")
    private String vipUrl;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public int getUnlockTotal() {
        return unlockTotal;
    }

    public int getUnlockUsed() {
        return unlockUsed;
    }

    public int getIsSuperUnlock() {
        return isSuperUnlock;
    }

    public int getUnlockPer() {
        return unlockPer;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }
}
