package com.evveza.ad.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * 阅读菜单里轮播的开通 VIP 入口（读取配置的 readShowVipList）。
 */
public class AdVipItem {
    // 入口图片
    @SerializedName("imageUrl")
    public String imageUrl;

    // 点击后打开的 VIP 页面类型
    @SerializedName("vipType")
    public int vipType;
}
