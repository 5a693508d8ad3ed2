/*
 * Runs the splash screen's three startup requests and spreads their results across app-wide state.
 * Each public method builds a parameter map, turns it into a URL with ActionUrl and posts it
 * asynchronously through ApiEngine under its own tag, handling the reply in an anonymous
 * ApiListener. login stores the returned user info in ConfigManager and then tells the attached
 * SplashView. getAdTabType parses tab ad settings into JoinedIdTracker, and getAppInfo copies many
 * AppBasicInfo fields into EvveZaApplication, ActionUrl, AdKvStore, AppPrefs and other singletons.
 * All three onFailure handlers are empty, and nothing here orders the three calls relative to one
 * another.
 */
package com.evveza.adreader.splash;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.evveza.ad.AdSdk;
import com.evveza.ad.percent.PercentConfig;
import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.bidding.ratio.PddRatioManager;
import com.evveza.ad.popup.EnterPopManager;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ShortcutBean;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.splash.config.adtab.AdTabsConfig;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.ReaderState;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.JoinedIdTracker;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.List;

public class SplashPresenterImpl implements SplashPresenter {

    /**
     * Only login reports back to the view; the other two requests only write shared state.
     */
    SplashView view ;
    /**
     * One tag per method, passed to ApiEngine with that method's request.
     */
    String authLoginTag = "splash_key_auth_login";
    String appInfoTag = "splash_key_app_info";
    String adTabTypeTag = "splash_key_ad_tab_type";

    /**
     * Registers itself with the view, so creating the presenter is enough to wire both sides.
     */
    public SplashPresenterImpl(SplashView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void login() {

        // The same map is used to build the URL and as the posted form body.
        HashMap<String, String> params = new HashMap<>();
        // The tid parameter carries the device id from TalkingDataSDK; oaid comes from
        // ConfigManager's stored device info.
        String id = TalkingDataSDK.getDeviceId(EvveZaApplication.getContext());
        params.put("tid", id);
        params.put("oaid", ConfigManager.getInstance().getDeviceInfo().oaId);

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.login, params);
        ApiEngine.postFormASyncWithTag(authLoginTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Codes 0 and 6 both count as success; for any other code authLoginSuccess is
                // never called.
                if (response.getCode() == 0 || response.getCode() == 6) {
                    // User info is stored only when the data's string form is non-empty;
                    // ConfigManager then receives whatever convertObject returned, null included.
                    if (!TextUtils.isEmpty(response.getData().toString())) {
                        UserSaveInfo userSaveInfo = ReaderAppUtils.convertObject(response.getData(), UserSaveInfo.class);
                        if (userSaveInfo != null) {
                            // A server sex of 0 is replaced by the value transferSex derives from
                            // the saved sex_type_name default (empty string if unset).
                            if (userSaveInfo.sex == 0) {
                                userSaveInfo.sex = userSaveInfo.transferSex(ReaderAppUtils.getDefaultString("sex_type_name", ""));
                            }
                        }
                        ConfigManager.getInstance().setUserInfo(userSaveInfo);
                    }

                    // Null-guarded because the reply arrives asynchronously.
                    if (view != null){
                        view.authLoginSuccess();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        },false);
        
    }

    @Override
    public void getAdTabType() {
        // Sent with no extra parameters.
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.getAdTabType, params);
        ApiEngine.postFormASyncWithTag(adTabTypeTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Any non-zero code returns early and leaves the previous currentAd in place.
                if (response.getCode() != 0) {
                    return;
                }
                AdTabsConfig adTabModel = ReaderAppUtils.convertObject(response.getData(), AdTabsConfig.class);
                // Whatever convertObject returned, null included, replaces the shared currentAd.
                JoinedIdTracker.getInstance().currentAd = adTabModel;
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        },true);
    }

    @Override
    public void getAppInfo() {

        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.getAppInfo, params);
        ApiEngine.postFormASyncWithTag(appInfoTag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 applies any setting; other codes change nothing.
                if (response.getCode() == 0) {
                    String s = "response.getData(): " + response.getData() ;
                    AppBasicInfo appBasicInfo = ReaderAppUtils.convertObject(response.getData(), AppBasicInfo.class);

                    // A failed conversion returns before any setting is touched, so all earlier
                    // values stay.
                    if (appBasicInfo == null) {
                        return;
                    }
                    s =  "onResponse: " + new Gson().toJson(appBasicInfo) ;

                    EvveZaApplication.getInstance().vipUrl = appBasicInfo.getVipUrl();
                    // checkTabIndex changes only when a reboot tab config is present.
                    if (appBasicInfo.getRebootTabCfg() != null){
                        EvveZaApplication.checkTabIndex = appBasicInfo.getRebootTabCfg().getPosition();
                    }
                    // An isShowBkStoreNameImg of 0 hides the book store name image; any other
                    // value, such as 2, shows it.
                    if (appBasicInfo.isShowBkStoreNameImg == 0) {
                        EvveZaApplication.getInstance().showBookStoreStoreNameImg = false;
                    } else {
                        EvveZaApplication.getInstance().showBookStoreStoreNameImg = true;
                    }

                    EvveZaApplication.getInstance().urLsBean = appBasicInfo.urLs;
                    // preventSaveRecord is true for every notifyAd value except 1.
                    EvveZaApplication.getInstance().preventSaveRecord = appBasicInfo.notifyAd != 1;
                    // Only with isUseVipNewPage equal to 1 are the three VIP URLs rebuilt; other
                    // values keep whatever ActionUrl already holds.
                    if (appBasicInfo.isUseVipNewPage == 1) {
                        String vipUrlBase = appBasicInfo.getVipUrl();
                        // vipUrl is used only if it is non-empty and starts with http; otherwise
                        // fixed fallback URLs are set.
                        if (!TextUtils.isEmpty(vipUrlBase) && vipUrlBase.startsWith("http")) {
                            ActionUrl.URL_AD_VIP_BASE = vipUrlBase;
                            // The flags are joined with & when the URL already has a query and
                            // start one with ? otherwise; for example a base ending in /vip?a=1
                            // becomes /vip?a=1&YYFullScreen=1, while /vip becomes
                            // /vip?YYFullScreen=1.
                            if (vipUrlBase.contains("?")) {//包含?
                                ActionUrl.URL_AD_VIP = vipUrlBase + "&YYFullScreen=1";
                                ActionUrl.URL_AD_VIP_WITH_CALLBACK = vipUrlBase + "&recharge_and_buy=1&YYFullScreen=1";
                            } else {
                                ActionUrl.URL_AD_VIP = vipUrlBase + "?YYFullScreen=1";
                                ActionUrl.URL_AD_VIP_WITH_CALLBACK = vipUrlBase + "?recharge_and_buy=1&YYFullScreen=1";
                            }
                        } else {
                            ActionUrl.URL_AD_VIP_BASE = "https://h5.app.example/privilegeVIP";
                            ActionUrl.URL_AD_VIP = "https://h5.app.example/privilegeVIP?YYFullScreen=1";
                            ActionUrl.URL_AD_VIP_WITH_CALLBACK = "https://h5.app.example/privilegeVIP?recharge_and_buy=1&YYFullScreen=1";
                        }
                    }
                    // privacyDotKey is overwritten only by a non-null value, so a missing key
                    // keeps the earlier one.
                    if (appBasicInfo.getPrivacyDotKey() != null) {
                        EvveZaApplication.getInstance().privacyDotKey= appBasicInfo.getPrivacyDotKey();

                    }
                    // An exception in these three assignments is printed and swallowed, so the
                    // remaining settings below are still applied.
                    try {
                        EvveZaApplication.getInstance().setRaffleCfgBean(appBasicInfo.getCashRaffleCfg());
                        SignInDialogHelper.cashSignInCfg = appBasicInfo.cashSignInCfg;
                        SignInDialogHelper.cash7SignInCfg = appBasicInfo.cash7SignIn;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BookShelfManager.getInstance().unreadClearDay = appBasicInfo.shelfBkUnReadClearDay;
                    EvveZaApplication.isAdClosed = appBasicInfo.isIsAdClosed();
                    EvveZaApplication.isOpenReconNet = appBasicInfo.getIsOpenReconNet();
                    // personTabDot is replaced only by a non-empty hyperLinkDot.
                    if (!TextUtils.isEmpty(appBasicInfo.getHyperLinkDot())) {
                        EvveZaApplication.personTabDot = appBasicInfo.getHyperLinkDot();
                    }
                    // The privacy key is appended only if it is not already contained, so repeated
                    // calls do not grow the string.
                    if (!EvveZaApplication.personTabDot.contains(EvveZaApplication.getInstance().privacyDotKey)) {
                        EvveZaApplication.personTabDot += EvveZaApplication.getInstance().privacyDotKey;
                    }
                    AppPrefs.setOldUserComeBookStore(appBasicInfo.isIsOlder2Store());

                    AdKvStore.saveHotStartSplashTime(appBasicInfo.getHotStartSplashTime());
                    // Both welfare fields change only when a benefit config is present.
                    if (appBasicInfo.getBenefitCfg() != null){
                        EvveZaApplication.welfareStateText = appBasicInfo.getBenefitCfg().getDescription();
                        EvveZaApplication.welfareState = appBasicInfo.getBenefitCfg().getCycle();
                    }

                    AdKvStore.saveAdPddSwitch( appBasicInfo.isPddAdSwitch());

                    // The whole object is kept in ConfigManager besides the individual fields
                    // copied around it.
                    ConfigManager.getInstance().setAppBasicInfo(appBasicInfo);

                    // The shelf mode is set only while the stored mode is 0: a user who has
                    // obtained the built-in book gets 1, others get the server's shelfStyle.
                    if (AppPrefs.getBookShelfShowMode() == 0) {
                        if (AppPrefs.isBuiltinBookObtained()) {
                            AppPrefs.setBookShelfShowMode(1);
                        } else {
                            AppPrefs.setBookShelfShowMode(appBasicInfo.getShelfStyle());
                        }
                    }
                    // If shelfStyle was itself 0, the mode is forced to 1, so a stored mode of 0
                    // never survives this method.
                    if (AppPrefs.getBookShelfShowMode() == 0){
                        AppPrefs.setBookShelfShowMode(1);
                    }

                    // AdSdk gets both popup flags, which are also kept on the application.
                    AdSdk.setModes(appBasicInfo.getIsShowDLPopup(),appBasicInfo.getTouTiaoShowDlPopup());
                    EvveZaApplication.getInstance().showGameState =  appBasicInfo.getIsShowGame();
                    EvveZaApplication.getInstance().showAdDownloadDlgState = appBasicInfo.getIsShowDLPopup();
                    EvveZaApplication.getInstance().showTTAdDlgState = appBasicInfo.getTouTiaoShowDlPopup();
                    EvveZaApplication.getInstance().chestTaskBean = appBasicInfo.chestTask;
                    // Both tab configs are cleared first so a tab type absent from the new list
                    // does not keep an old config.
                    EvveZaApplication.getInstance().welfareTabConfig = null;
                    EvveZaApplication.getInstance().bookSelectedTabConfig = null;
                    EvveZaApplication.getInstance().blockCfg = appBasicInfo.blockCfg;
                    EvveZaApplication.getInstance().mDesktopWidgets = appBasicInfo.desktopCompList;
                    List<AppBasicInfo.TabConfListBean> tabConfListBeans = appBasicInfo.tabConfList;
                    if (tabConfListBeans != null){
                        // Type 3 fills bookSelectedTabConfig and type 4 welfareTabConfig; other
                        // types are ignored, and if a type repeats, the last entry in the list
                        // wins.
                        for (AppBasicInfo.TabConfListBean tabConfBean: tabConfListBeans) {
                            if (tabConfBean.type == 3){
                                EvveZaApplication.getInstance().bookSelectedTabConfig = tabConfBean;
                            } else if (tabConfBean.type == 4){
                                EvveZaApplication.getInstance().welfareTabConfig = tabConfBean;
                            }
                        }
                    }
                    PercentConfig secondOrderConfig = appBasicInfo.getSecondOrderCfg();
                    // The ratio percent changes only when a second-order config is present.
                    if (secondOrderConfig != null) {
                        PddRatioManager.getInstance().setPercent(secondOrderConfig.percent);
                    }
                    // The same activeTagList is passed to both setters.
                    EnterPopManager.getInstance().setTagIds(appBasicInfo.activeTagList);
                    EnterPopManager.getInstance().setUserTags(appBasicInfo.activeTagList);

                    // Shortcuts are saved only on API 25 (N_MR1) and above, the level where
                    // launcher shortcuts were introduced.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                        saveShortcuts(appBasicInfo.desktopEntrance);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        },true);

    }

    private void saveShortcuts(List<ShortcutBean> shortcuts) {
        // Stores the list in ReaderState and commits it with apply.
        ReaderState.getInstance().setShortcuts(shortcuts).apply();
    }
}
