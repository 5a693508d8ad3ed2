package com.evveza.adreader.ui.bookdetail.model;

import com.google.gson.annotations.SerializedName;

/**
 * 书在排行榜上的位置：榜单名、名次，以及点击后跳转的方式和地址
 */
public class BookRank {
    @SerializedName("rankName")
    public String rankName;
    @SerializedName("rankIndex")
    public int rankIndex;
    // 0 不跳转
    @SerializedName("jumpType")
    public int jumpType;
    @SerializedName("jumpUrl")
    public String jumpUrl;
}
