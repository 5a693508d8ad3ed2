/*
 * Holds server-sent feature switches for recharge, coin recharge and VIP features, and turns them
 * into yes/no answers. Each isNormal*Vip method passes one VipInfo value and the caller's VIP
 * status to checkNormalState, where vipSwitch picks the rule. The recharge checks read their own
 * switch directly.
 */
package com.evveza.adreader.bean.block;

import com.google.gson.annotations.SerializedName;

public class BlockConfig {

    /**
     * 是否开启充值功能。1：开启；非1：关闭。
     * 默认值：1（该字段不返回时的默认值）
     */
    @SerializedName("rechargeSwitch")
    public int rechargeSwitch = 1;
    /**
     * vip功能开关，决定后面每个vip属性的判断方式。
     * 默认值：1（该字段不返回时的默认值）
     */
    @SerializedName("vipSwitch")
    public int vipSwitch = 1;
    /**
     * vip会员相关属性
     */
    @SerializedName("vipInfo")
    public VipInfo vipInfo;
    /**
     * 是否开启金币充值功能。
     * 1：开启；非1：关闭
     * 默认值为0
     */
    @SerializedName("coinsSwitch")
    public int coinsSwitch;

    /**
     * Per-feature VIP values. Each one is passed as vipStatus to checkNormalState by exactly one
     * isNormal*Vip method.
     */
    public static class VipInfo {
        /**
         * 个人中心vip会员功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("myHome")
        public int myHome = 2;
        /**
         * 账户中心vip会员功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("myAccount")
        public int myAccount = 2;
        /**
         * 下载vip功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("download")
        public int download = 2;
        /**
         * 去广告vip功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("adFree")
        public int adFree = 2;
        /**
         * 滑动vip功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("slide")
        public int slide = 2;
        /**
         * 抽奖vip功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("raffle")
        public int raffle = 2;
        /**
         * 阅读器左右翻页vip功能。2：开启
         * 默认值：2（该字段不返回时的默认值）
         */
        @SerializedName("read")
        public int read = 2;
    }

    /**
     * vipSwitch为2时，vip用户或属性为2可用；为3时仅属性为2可用；其他值均可用
     */
    private boolean checkNormalState(boolean isVip, int vipStatus) {
        // Example: vipSwitch 2, isVip false and vipStatus 1 give false, while isVip true gives
        // true. Under vipSwitch 3 the same isVip true with vipStatus 1 gives false, because VIP
        // status is ignored there.
        if (vipSwitch == 2) {
            return isVip || vipStatus == 2;
        }
        if (vipSwitch == 3) {
            return vipStatus == 2;
        }
        // Any vipSwitch other than 2 or 3, including the default 1, allows the feature whatever
        // isVip and vipStatus are.
        return true;
    }

    public boolean isNormalRecharge() {
        // Only exactly 1 counts as on, so 0 or 2 turn recharge off.
        return rechargeSwitch == 1;
    }

    /**
     * vipInfo has no default value, so each of these checks relies on it being present in the
     * deserialized data.
     */
    public boolean isNormalMyPageVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.myHome);
    }

    public boolean isNormalMyAccountVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.myAccount);
    }

    public boolean isNormalDownloadVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.download);
    }

    public boolean isNormalAdFreeVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.adFree);
    }

    public boolean isNormalSlideVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.slide);
    }

    public boolean isNormalRaffleVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.raffle);
    }

    public boolean isNormalReadVip(boolean isVip) {
        return checkNormalState(isVip, vipInfo.read);
    }

    public boolean isCoinsRecharge() {
        // coinsSwitch defaults to 0, so coin recharge stays off unless the data sends 1.
        return coinsSwitch == 1;
    }
}
