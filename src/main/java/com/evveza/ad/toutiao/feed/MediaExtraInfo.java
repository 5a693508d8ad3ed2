/*
 * Parses the SDK's media extra map into three optional JSON sections, live_room, product and
 * coupon, and offers typed reads of their fields. The constructor does all parsing once. Each
 * getter then checks its section and key and returns 0, false or null when either is missing.
 */
package com.evveza.ad.toutiao.feed;

import com.blankj.utilcode.util.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class MediaExtraInfo {
    /**
     * The coupon type that isSpecialType matches.
     */
    final int specialType = 22;
    final int alternateType = 26;
    Map<String, Object> rawData;

    JSONObject liveRoom, product, coupon;

    public MediaExtraInfo(Map<String, Object> map) {
        this.rawData = map;
        // A section whose key is missing stays null. Any exception while extracting is printed and
        // leaves the sections not yet read null, so a failed parse looks the same as absent data
        // to callers.
        JSONObject jo = new JSONObject(map);
        try {
            if (jo.has("live_room")) {
                liveRoom = JsonUtils.getJSONObject(jo, "live_room", null);
            }
            if (jo.has("product")) {
                product = JsonUtils.getJSONObject(jo, "product", null);
            }
            if (jo.has("coupon")) {
                coupon = JsonUtils.getJSONObject(jo, "coupon", null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 作者名称
     */
    public String getAuthorNickname() {
        String res = null;
        if (liveRoom != null && liveRoom.has("author_nickname")) {
            res = JsonUtils.getString(liveRoom, "author_nickname");
        }
        return res;
    }

    /**
     * 优惠券面值
     */
    public int getCouponAmount() {
        int res = 0;
        if (coupon != null && coupon.has("amount")) {
            res = JsonUtils.getInt(coupon, "amount");
        }
        return res;
    }

    /**
     * 优惠券使用门槛
     */
    public int getCouponThreshold() {
        int res = 0;
        if (coupon != null && coupon.has("threshold")) {
            res = JsonUtils.getInt(coupon, "threshold");
        }
        return res;
    }

    /**
     * 优惠券类型
     */
    public int getCouponType() {
        int res = 0;
        if (coupon != null && coupon.has("type")) {
            res = JsonUtils.getInt(coupon, "type");
        }
        return res;
    }

    /**
     * 商品标题
     */
    public String getProductName() {
        String res = null;
        if (product != null && product.has("name")) {
            res = JsonUtils.getString(product, "name");
        }
        return res;
    }

    /**
     * 销售量
     */
    public int getProductSellNum() {
        int res = 0;
        if (product != null && product.has("sell_num")) {
            res = JsonUtils.getInt(product, "sell_num");
        }
        return res;
    }

    /**
     * 观看人数
     */
    public int getWatchCount() {
        int res = 0;
        if (liveRoom != null && liveRoom.has("watch_count")) {
            res = JsonUtils.getInt(liveRoom, "watch_count");
        }
        return res;
    }

    /**
     * 是否带卡券
     */
    public boolean hasCoupon() {
        boolean res = false;
        if (coupon != null && coupon.has("has_coupon")) {
            // has_coupon falls back to false through the default argument passed to JsonUtils.
            res = JsonUtils.getBoolean(coupon, "has_coupon", false);
        }
        return res;
    }

    public boolean isSpecialType() {
        // Compares against 22. A missing coupon or type reads as 0 and so never matches.
        return getCouponType() == specialType;
    }

    public boolean hasLiveAndProduct() {
        // Checks only that both sections parsed, not what they contain.
        return liveRoom != null && product != null;
    }
}
