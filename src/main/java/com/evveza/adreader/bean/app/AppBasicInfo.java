/*
 * Holds the app-wide configuration mapped from JSON by Gson. Each field is filled from the key in
 * its @SerializedName annotation, or, under Gson's default naming, from its own field name when it
 * has no annotation. The static nested classes give the shapes of the nested JSON objects and list
 * items. Nothing here computes a value: callers read the public fields or the getters, and the
 * setters only store what they are given. A field with an initializer, such as isShowDLPopup or
 * touTiaoShowDlPopup, keeps that value when its key is absent, because Gson builds the object
 * through the implicit no-argument constructor before it sets any field.
 */
package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;
import com.evveza.ad.percent.PercentConfig;
import com.evveza.ad.reader.vip.ReadVipConfig;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.display.personal.data.PersonalPageData;

import java.util.List;

/**
 * Root of the configuration tree. A key missing from the JSON leaves its field at the Java
 * default, so object and list fields stay null and ints stay 0 unless an initializer says
 * otherwise. Code reading nested beans such as hotAdConfig or chestTask therefore has to allow for
 * null.
 */
public class AppBasicInfo {

    /**
     * 书城曝光圆角
     */
    @SerializedName("isShowBkStoreNameImg")
    public int isShowBkStoreNameImg;

    //桌面组件列表
    @SerializedName("desktopCompList")
    public List<DesktopWidget> desktopCompList;

    //桌面快捷入口
    @SerializedName("desktopEntrance")
    public List<ShortcutBean> desktopEntrance;

    //热启动广告
    @SerializedName("hotStartAd")
    public HotAdConfig hotAdConfig;

    /**
     * Popup count limits found under each DesktopWidget's confOption key: one total limit and one
     * per-day limit, stored as plain ints with no range check.
     */
    public static class ConfOption{
        @SerializedName("totalPopupCounts")
        public int totalPopupCounts;
        @SerializedName("singleDayPopupCounts")
        public int singleDayPopupCounts;

        @Override
        public String toString() {
            // Prints the per-day count before the total, which is the reverse of the field order,
            // for example ConfOption{singleDayPopupCounts=2, totalPopupCounts=10}.
            return "ConfOption{" +
                    "singleDayPopupCounts=" + singleDayPopupCounts +
                    ", totalPopupCounts=" + totalPopupCounts +
                    '}';
        }
    }

    /**
     * One item of the desktopCompList array. Its confOption field stays null when the item has no
     * confOption object.
     */
    public static class DesktopWidget {
        @SerializedName("id")
        public int id;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("confOption")
        public ConfOption confOption;

        @SerializedName("status")
        public int status;

        @Override
        public String toString() {
            // String concatenation calls ConfOption.toString for the nested object, or writes null
            // when confOption is null, giving for example DesktopWidget{id=3, displayName='x',
            // confOption=null, status=1}.
            return "DesktopWidget{" +
                    "id=" + id +
                    ", displayName='" + displayName + '\'' +
                    ", confOption=" + confOption +
                    ", status=" + status +
                    '}';
        }
    }
    /**
     * 热启动广告
     */
    public static class HotAdConfig {
        /**
         * Both ints come straight from the hotStartAd object, which fills the outer field
         * hotAdConfig. The field name and the JSON key differ, so a search for the key has to use
         * hotStartAd.
         */
        @SerializedName("adType")
        public int adType;
        @SerializedName("times")
        public int times;
    }

    /**
     * Maps the keys rate, name and id as given, with no range check; it has the same shape as
     * ReadVipNormalCfgBean.
     */
    public static class ReadVipFirstCfgBean {

        @SerializedName("rate")
        public int rate;
        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public int id;

    }

    public static class ReadVipNormalCfgBean {

        @SerializedName("rate")
        public int rate;
        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public int id;
    }

    /**
     * 宝箱任务
     */
    public static class ChestTaskBean {

        @SerializedName("desc")
        public String desc;
        @SerializedName("name")
        public String name;
        /**
         * Declared long, unlike the other numbers, so a JSON number above 2147483647 still fits;
         * parsing such a value into one of the int fields would fail.
         */
        @SerializedName("endTime")
        public long endTime;
        @SerializedName("id")
        public int id;
        @SerializedName("interval")
        public int interval;
        @SerializedName("coins")
        public int coins;
    }

    /**
     * Settings under the cash7SignIn key. The id, amount and buttonType fields are ints that read
     * 0 when missing, and the text and link fields stay null when missing.
     */
    public static class Cash7SignInBean {
        @SerializedName("id")
        public int id;
        @SerializedName("amount")
        public int amount;
        @SerializedName("tip")
        public String tip;
        /**
         * 点击跳转的链接
         */
        @SerializedName("jumpUrl")
        public String jumpUrl;
        /**
         * 按钮类型
         */
        @SerializedName("buttonType")
        public int buttonType;
        @SerializedName("buttonText")
        public String buttonText;
        /**
         * 签到成功按钮下方的文字
         */
        @SerializedName("bottomText")
        public String bottomText;
    }

    public static class ShelfBottomJumpBean {
        /**
         * id
         */
        @SerializedName("id")
        public int id;

        /**
         * 推广标题
         */
        @SerializedName("jumpText")
        public String jumpText;

        /**
         * 跳转的链接
         */
        @SerializedName("jumpUrl")
        public String jumpUrl;

    }

    /**
     * 书籍红包
     */
    public static class BookRedPacketBean {

        /**
         * All six values of the bookRedPacket object are ints with no initializer, so a missing
         * key reads as 0; for example, JSON without intervalChapter gives intervalChapter == 0.
         */
        @SerializedName("maxShowCountPerLoop")
        public int maxShowCountPerLoop;
        @SerializedName("finishCountPerDay")
        public int finishCountPerDay;
        @SerializedName("id")
        public int id;
        @SerializedName("intervalChapter")
        public int intervalChapter;
        @SerializedName("coins")
        public int coins;
        @SerializedName("startChapter")
        public int startChapter;
    }

    /**
     * One entry of the tabConfList array. Its image, focus image, jump and lottie values are
     * strings passed through unchanged, and the int codes urlType, type, status and jumpUrlId are
     * stored as given.
     */
    public static class TabConfListBean {
        @SerializedName("urlType")
        public int urlType;
        @SerializedName("jumpUrl")
        public String jumpUrl;
        @SerializedName("description")
        public String description;
        @SerializedName("type")
        public int type;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("focusImageUrl")
        public String focusImageUrl;
        @SerializedName("status")
        public int status;
        @SerializedName("jumpUrlId")
        public int jumpUrlId;
        @SerializedName("lottieFile")
        public String lottieFile;
    }

    /**
     * The fields have no annotation, so Gson matches the keys isEnabe and ignoredBizCodes by field
     * name. The accessors isIsEnabe and setIsEnabe keep the same spelling, and renaming the field
     * would change which JSON key it reads.
     */
    public static class DiagnosesCfgBean {
        private boolean isEnabe;
        private List<Integer> ignoredBizCodes;

        public boolean isIsEnabe() {
            return isEnabe;
        }

        public void setIsEnabe(boolean isEnabe) {
            this.isEnabe = isEnabe;
        }

        /**
         * Returns the stored list itself rather than a copy, or null when the key was absent.
         */
        public List<Integer> getIgnoredBizCodes() {
            return ignoredBizCodes;
        }

        public void setIgnoredBizCodes(List<Integer> ignoredBizCodes) {
            this.ignoredBizCodes = ignoredBizCodes;
        }
    }

    /**
     * 福利中心基础信息
     */
    public static class BenefitCfgBean {

        /**
         * Private and unannotated, so these fields are filled from the keys cycle and description
         * by field name.
         */
        private int cycle;
        private String description;

        public int getCycle() {
            return cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    //签到弹窗h5地址
    public static class CashSignInCfgBean {
        @SerializedName("dialogUrl")
        public String dialogUrl;
    }

    /**
     * Private and unannotated: filled by name from the rebootTabCfg key and reached through
     * getRebootTabCfg and setRebootTabCfg.
     */
    private RebootTabCfgBean rebootTabCfg;

    //重连上行开关
    private int isOpenReconNet;

    //是否展示游戏
    private int isShowGame;

    @SerializedName("blockCfg")
    public BlockConfig blockCfg;
    //离线下载模块相关
    @SerializedName("offLineDownload")
    public OffLineDownloadBean offLineDownload;
    //语音包下载链接
    @SerializedName("voicePkgDlUrl")
    public String voicePkgDlUrl;
    //书籍未阅读时间阈值
    @SerializedName("shelfBkUnReadClearDay")
    public int shelfBkUnReadClearDay;
    //书籍红包
    @SerializedName("bookRedPacket")
    public BookRedPacketBean bookRedPacket;

    //书架底部跳转
    @SerializedName("shelfBottomJump")
    public ShelfBottomJumpBean shelfBottomJump;
    //七日签到
    @SerializedName("cash7SignIn")
    public Cash7SignInBean cash7SignIn;
    @SerializedName("cashSignInCfg")
    public CashSignInCfgBean cashSignInCfg;
    //宝箱任务
    @SerializedName("chestTask")
    public ChestTaskBean chestTask;
    //是否是新版会员页面
    @SerializedName("isUseVipNewPage")
    public int isUseVipNewPage;
    //活跃用户标签
    @SerializedName("activeTagList")
    public List<Integer> activeTagList;
    //右滑头部列表标签
    @SerializedName("tabConfList")
    public List<TabConfListBean> tabConfList;
    //阅读超级vip云配
    @SerializedName("readVipNormalCfg")
    public ReadVipConfig readVipNormalCfg;

    //阅读新用户vip云配
    @SerializedName("readVipFirstCfg")
    public ReadVipConfig readVipFirstCfg;

    //获取埋点key
    private String privacyDotKey;
    /**
     * The JSON key is the lowercase urls, while the field is spelled urLs. The object's shape is
     * defined by the ConfigData type nested in PersonalPageData.
     */
    @SerializedName("urls")
    public PersonalPageData.ConfigData urLs;
    // 跳往会员中心URL
    String vipUrl;

    //控制小说资源的隐藏及显示
    private int isShowBFTab;
    //二次订购云控配置
    @SerializedName("secondOrderCfg")
    PercentConfig secondOrderCfg;
    /**
     * Filled from the startBook key, not from a key named after the field. The initializer 0 is
     * what callers see when that key is absent.
     */
    @SerializedName("startBook")
    public int readOpenAdStartPos = 0;
    //是否打开通知栏起跑线广告
    @SerializedName("notifyAd")
    public int notifyAd = 0;
    //拼多多激励视频开关
    @SerializedName("pddAdSwitch")
    private boolean pddAdSwitch;
    /**
     * 书架皮肤样式
     */
    private int shelfStyle;
    /**
     * 离线下载模块相关
     */
    public static class OffLineDownloadBean{
        /**
         * 离线下载标题
         */
        @SerializedName("Title")
        public String Title;

        /**
         * 观看视频获取 离线下载按钮文字
         */
        @SerializedName("WatchVideoBtnDesc")
        public String WatchVideoBtnDesc;

        /**
         * 开通VIP 离线下载按钮文字
         */
        @SerializedName("VipBtnDesc")
        public String VipBtnDesc;
    }

    //热启动是否弹窗
    private int isShowDLPopup = 1;

    //仅穿山甲热启动广告是否弹窗
    private int touTiaoShowDlPopup = 1;
    /**
     * Returns benefitCfg, which is declared further down. The field has no annotation, so it is
     * filled by name from the benefitCfg key.
     */
    public BenefitCfgBean getBenefitCfg() {
        return benefitCfg;
    }

    public void setBenefitCfg(BenefitCfgBean benefitCfg) {
        this.benefitCfg = benefitCfg;
    }

    private BenefitCfgBean benefitCfg;

    /**
     * Returns cashRaffleCfg, which is filled by name from the cashRaffleCfg key and is null when
     * that key is missing.
     */
    public CashRaffleCfgBean getCashRaffleCfg() {
        return cashRaffleCfg;
    }

    public void setCashRaffleCfg(CashRaffleCfgBean cashRaffleCfg) {
        this.cashRaffleCfg = cashRaffleCfg;
    }

    private CashRaffleCfgBean cashRaffleCfg;

    /**
     * Every field is private and unannotated, so the keys activateTime, condType, drawnCnt,
     * lastDrawTime, popFrequency, withdrawAcctStatus and condList are matched by field name. The
     * two time values stay strings and are not parsed here.
     */
    public static class CashRaffleCfgBean {
        private String activateTime;
        private int condType;
        private int drawnCnt;
        private String lastDrawTime;
        private int popFrequency;
        private int withdrawAcctStatus;
        private List<CondListBean> condList;

        public String getActivateTime() {
            return activateTime;
        }

        public void setActivateTime(String activateTime) {
            this.activateTime = activateTime;
        }

        public int getCondType() {
            return condType;
        }

        public void setCondType(int condType) {
            this.condType = condType;
        }

        public int getDrawnCnt() {
            return drawnCnt;
        }

        public void setDrawnCnt(int drawnCnt) {
            this.drawnCnt = drawnCnt;
        }

        public String getLastDrawTime() {
            return lastDrawTime;
        }

        public void setLastDrawTime(String lastDrawTime) {
            this.lastDrawTime = lastDrawTime;
        }

        public int getPopFrequency() {
            return popFrequency;
        }

        public void setPopFrequency(int popFrequency) {
            this.popFrequency = popFrequency;
        }

        public int getWithdrawAcctStatus() {
            return withdrawAcctStatus;
        }

        public void setWithdrawAcctStatus(int withdrawAcctStatus) {
            this.withdrawAcctStatus = withdrawAcctStatus;
        }

        public List<CondListBean> getCondList() {
            return condList;
        }

        public void setCondList(List<CondListBean> condList) {
            this.condList = condList;
        }

        /**
         * Element of condList. Its keys am and id are matched by field name and stored as given.
         */
        public static class CondListBean {

            private int am;
            private int id;

            public int getAm() {
                return am;
            }

            public void setAm(int am) {
                this.am = am;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }

    /**
     * isShowBFTab, privacyDotKey and vipUrl have no annotation, so their JSON keys are exactly
     * these field names.
     */
    public int getIsShowBFTab() {
        return isShowBFTab;
    }

    public void setIsShowBFTab(int isShowBFTab) {
        this.isShowBFTab = isShowBFTab;
    }

    public String getPrivacyDotKey() {
        return privacyDotKey;
    }

    public void setPrivacyDotKey(String privacyDotKey) {
        this.privacyDotKey = privacyDotKey;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    /**
     * An unannotated boolean keeps the is prefix in JSON: this field reads the isOlder2Store key,
     * and its accessors add a second Is.
     */
    private boolean isOlder2Store;

    /**
     * 是否关闭广告
     */
    private boolean isAdClosed;
    public boolean isIsAdClosed() {
        return isAdClosed;
    }

    public void setIsAdClosed(boolean isAdClosed) {
        this.isAdClosed = isAdClosed;
    }
    public boolean isIsOlder2Store() {
        return isOlder2Store;
    }

    public void setIsOlder2Store(boolean isOlder2Store) {
        this.isOlder2Store = isOlder2Store;
    }

    public DiagnosesCfgBean getDiagnosesCfg() {
        return diagnosesCfg;
    }

    public void setDiagnosesCfg(DiagnosesCfgBean diagnosesCfg) {
        this.diagnosesCfg = diagnosesCfg;
    }

    private DiagnosesCfgBean diagnosesCfg;

    /**
     * 仅穿山甲热启动广告开关
     */
    public int getTouTiaoShowDlPopup() {
        // Like isShowDLPopup, this field starts at 1, so an absent key reads as 1 rather than 0.
        return touTiaoShowDlPopup;
    }
    public void setTouTiaoShowDlPopup(int touTiaoShowDlPopup) {
        this.touTiaoShowDlPopup = touTiaoShowDlPopup;
    }
    public PercentConfig getSecondOrderCfg() {
        return secondOrderCfg;
    }

    public void setSecondOrderCfg(PercentConfig secondOrderCfg) {
        this.secondOrderCfg = secondOrderCfg;
    }

    public boolean isYueBiRechargeSwitch() {
        return yueBiRechargeSwitch;
    }

    public void setYueBiRechargeSwitch(boolean yueBiRechargeSwitch) {
        this.yueBiRechargeSwitch = yueBiRechargeSwitch;
    }

    /**
     * The annotation names the same key as the field, so it only keeps the key fixed if the field
     * is ever renamed.
     */
    @SerializedName("yueBiRechargeSwitch")
    private boolean yueBiRechargeSwitch;

    /**
     * 热启动广告开屏时间
     */
    private int hotStartSplashTime;

    /**
     * hotStartSplashTime is private and unannotated, so it is read from the key of the same name
     * and is 0 when that key is missing.
     */
    public int getHotStartSplashTime() {
        return hotStartSplashTime;
    }

    public void setHotStartSplashTime(int hotStartSplashTime) {
        this.hotStartSplashTime = hotStartSplashTime;
    }

    public int getIsOpenReconNet() {
        return isOpenReconNet;
    }

    public void setIsOpenReconNet(int isOpenReconNet) {
        this.isOpenReconNet = isOpenReconNet;
    }

    public RebootTabCfgBean getRebootTabCfg() {
        return rebootTabCfg;
    }

    public void setPddAdSwitch(boolean pddAdSwitch) {
        this.pddAdSwitch = pddAdSwitch;
    }


    /**
     * Reads false when the pddAdSwitch key is absent, the default for a boolean.
     */
    public boolean isPddAdSwitch() {
        return pddAdSwitch;
    }
    public void setRebootTabCfg(RebootTabCfgBean rebootTabCfg) {
        this.rebootTabCfg = rebootTabCfg;
    }

    public int getShelfStyle() {
        return shelfStyle;
    }

    public void setShelfStyle(int shelfStyle) {
        this.shelfStyle = shelfStyle;
    }

    /**
     * Nested under rebootTabCfg. The keys id and position are matched by field name and read 0
     * when missing.
     */
    public static class RebootTabCfgBean {
        private int id;
        private int position;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public int getIsShowGame() {
        return isShowGame;
    }

    public void setIsShowGame(int isShowGame) {
        this.isShowGame = isShowGame;
    }

    /**
     * Backed by the private hyperLinkDot field declared below, which is filled from the key of the
     * same name.
     */
    public String getHyperLinkDot() {
        return hyperLinkDot;
    }

    public void setHyperLinkDot(String hyperLinkDot) {
        this.hyperLinkDot = hyperLinkDot;
    }

    private String hyperLinkDot;

    /**
     * Returns 1 when the configuration had no isShowDLPopup key, because the field initializer
     * survives Gson's mapping; an explicit 0 in the JSON overrides it.
     */
    public int getIsShowDLPopup() {
        return isShowDLPopup;
    }

    public void setIsShowDLPopup(int isShowDLPopup) {
        this.isShowDLPopup = isShowDLPopup;
    }
}
