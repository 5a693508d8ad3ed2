/*
 * Gathers the reader's configuration parsed from JSON into one object: text-to-speech, task
 * timers, reading-age and new-book tasks, ad and VIP lists, unlock, block, page-flip and withdraw
 * settings, plus several int and boolean switches. Fields with @SerializedName bind to the named
 * key. Others, such as relocateMode, isAutoBuy, flipDuration, isAdClosed, jlBtnShow, turnPageCnt,
 * acct, coinVipCfg and coinVip, take their key from the field name under Gson's default naming.
 * Access is mixed: some fields are public, some package-private and some reachable only through
 * accessors. No method does more than read or assign a field.
 */
package com.evveza.adreader.bean.read;

import com.google.gson.annotations.SerializedName;
import com.evveza.ad.reader.config.AdChapterCfg;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.listener.AdListener2;
import com.evveza.ad.core.model.AdVipItem;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.ad.feature.model.PopCfg;
import com.evveza.ad.logic.model.RewardWithdrawConfig;
import com.evveza.ad.cplist.CpConfig;
import com.evveza.ad.percent.PercentConfig;
import com.evveza.ad.reward.ChapterLimit;
import com.evveza.ad.reward.ConvertRule;
import com.evveza.ad.reward.RewardItem;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.ui.dailyreward.DailyRewardConfig;

import java.util.List;

public class UserReadCfg {
    @SerializedName("ttsCfg")
    TtsConfigBean ttsCfg;
    @SerializedName("taskTimer")
    ReadTaskConf taskTimer;
    /**
     * Holds a ReadTaskBean, whose readAge part may itself be null.
     */
    @SerializedName("taskReadAge")
    ReadTaskBean taskReadAge;
    @SerializedName("readEndRecomCfg")
    ChapterLimit readEndRecomCfg;

    @SerializedName("taskNewBook")
    ReadTaskNewBookBean taskNewBook;

    public ReadTaskNewBookBean getTaskNewBook() {
        return taskNewBook;
    }

    public ReadTaskBean getTaskReadAge() {
        return taskReadAge;
    }

    public ChapterLimit getReadEndRecomCfg() {
        return readEndRecomCfg;
    }

    /**
     * Public and read directly, so users must expect null when the key is absent.
     */
    @SerializedName("adChapter")
    public List<AdChapterCfg> adChapter;

    @SerializedName("uidDailyRead")
    private int uidDailyRead;
    public int getUidDailyRead() {
        return uidDailyRead;
    }
    public void setUidDailyRead(int uidDailyRead) {
        this.uidDailyRead = uidDailyRead;
    }


    public TtsConfigBean getTtsCfg() {
        return ttsCfg;
    }

    public void setTtsCfg(TtsConfigBean ttsCfg) {
        this.ttsCfg = ttsCfg;
    }

    public ReadTaskConf getTaskTimer() {
        return taskTimer;
    }

    //多广告配置
    @SerializedName("multiCfg")
    public List<AdItem> multiCfg;



    @SerializedName("popCfg")
    public PopCfg popCfg;

    //VIP配置
    @SerializedName("readShowVipList")
    public List<AdVipItem> readShowVipList;

    /**
     * Package-private fields such as this one can also be read directly by other classes in this
     * package, bypassing the getter.
     */
    @SerializedName("secondOrderCfg")
    PercentConfig secondOrderCfg;
    @SerializedName("superUnlockCfg")
    SuperUnlockCfg superUnlockCfg;

    //免费书限时免费章节的解锁配置
    @SerializedName("unlockChapterCfg")
    public UnlockChapterCfgBean unlockChapterCfg;

    //自动重定位的方式 0 不需要重定位 1 采用摘要 2 采用固定ID
    int relocateMode;
    //自动购买开关
    int isAutoBuy;
    // 翻页动画持续时间
    int flipDuration;

    @SerializedName("blockCfg")
    public BlockConfig blockCfg;


    // 翻页动画组
    @SerializedName("chapterFlipCfgList")
    public List<ChapterFlipCfg> chapterFlipCfgList;

    @SerializedName(value = "bookRedPacketCfg")
    public AppBasicInfo.BookRedPacketBean bookRedPacketCfg;

    @SerializedName("fullScreenMaxCoins")
    //看完全屏视频，最大可获得的金币数量
    private int fullScreenMaxCoins;
    public int getFullScreenMaxCoins() {
        return fullScreenMaxCoins;
    }


    //是否关闭广告
    boolean isAdClosed;

    @SerializedName("chapterAdsCfg")
    ChapterAdsCfg chapterAdsCfg;

    private UserAcctBean acct;
    public UserAcctBean getAcct() {
        return acct;
    }

    //是否显示按钮
    int jlBtnShow;

    private ConvertRule coinVipCfg;

    public ConvertRule getCoinVipCfg() {
        return coinVipCfg;
    }


    public void setCoinVipCfg(ConvertRule coinVipCfg) {
        this.coinVipCfg = coinVipCfg;
    }

    /**
     * Like acct, it has only a getter, so within this class it is set only by Gson from the
     * coinVip key.
     */
    private RewardItem coinVip;


    public RewardItem getCoinVip() {
        return coinVip;
    }

    @SerializedName("touchCfg")
    CpConfig touchCfg;

    @SerializedName("chapterSplashCfg")
    public AdListener2 chapterSplashCfg;


    // 翻页次数
    int turnPageCnt;

    // 首次登录按钮文案
    @SerializedName("firstLoginButtonDesc")
    private String firstLoginButtonDesc;

    @SerializedName("vipInfo")
    VipInfo vipInfo;

    @SerializedName("isShowCancelAdsBtn")
    public int isShowCancelAdsBtn;

    /**
     * The JSON key adReward differs from the field name, so renaming the field is harmless, but
     * the key string must keep the payload's name.
     */
    @SerializedName("adReward")
    public DailyRewardConfig dailyAdRewardBean;

    @SerializedName("withdrawCfg")
    public RewardWithdrawConfig withdrawCfg;


    public int getTurnPageCnt() {
        return turnPageCnt;
    }

    public void setTurnPageCnt(int turnPageCnt) {
        this.turnPageCnt = turnPageCnt;
    }

    public CpConfig getTouchCfg() {
        return touchCfg;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getFirstLoginButtonDesc() {
        return firstLoginButtonDesc;
    }

    /**
     * Returns false when the key was absent, since a primitive boolean defaults to false.
     */
    public boolean isAdClosed() {
        return isAdClosed;
    }

    public void setAdClosed(boolean adClosed) {
        isAdClosed = adClosed;
    }

    public ChapterAdsCfg getChapterAdsCfg() {
        return chapterAdsCfg;
    }

    public void setChapterAdsCfg(ChapterAdsCfg chapterAdsCfg) {
        this.chapterAdsCfg = chapterAdsCfg;
    }

    public int getJlBtnShow() {
        return jlBtnShow;
    }

    /**
     * Returns the raw value without checking it against the RELOCATE_MODE constants; an unexpected
     * value such as 3 is passed through unchanged.
     */
    public int getRelocateMode() {
        return relocateMode;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    public void setJlBtnShow(int jlBtnShow) {
        this.jlBtnShow = jlBtnShow;
    }

    public void setRelocateMode(int relocateMode) {
        this.relocateMode = relocateMode;
    }

    public void setIsAutoBuy(int isAutoBuy) {
        this.isAutoBuy = isAutoBuy;
    }

    public PercentConfig getSecondOrderCfg() {
        return secondOrderCfg;
    }

    public void setSuperUnlockCfg(SuperUnlockCfg superUnlockCfg) {
        this.superUnlockCfg = superUnlockCfg;
    }

    public SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    public void setFlipDuration(int flipDuration) {
        this.flipDuration = flipDuration;
    }


    /**
     * Compare getRelocateMode results against these three values; they match the codes listed
     * where relocateMode is declared.
     */
    public static final int RELOCATE_MODE_NO = 0;
    public static final int RELOCATE_MODE_DIGEST = 1;
    public static final int RELOCATE_MODE_FIXED_ID = 2;
}
