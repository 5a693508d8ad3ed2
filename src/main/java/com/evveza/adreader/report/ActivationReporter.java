package com.evveza.adreader.report;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.evveza.adreader.bean.ValidDurationDetailBean;
import com.evveza.adreader.bean.bi.Login;
import com.evveza.adreader.bean.bi.Login2;
import com.evveza.adreader.bean.bi.Valid;
import com.evveza.adreader.bean.bi.base.UserBase;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.DeviceInfo;
import com.evveza.common.YYUtils;
import com.evveza.common.util.ScreenUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;

/**
 * Reports of the install and its users to the analytics (BI) server: the activation of a first
 * start, the logins, the built-in book an install came with, and the valid reading and listening
 * time. Each report is a form {type, data} where data is the payload as JSON.
 */
public class ActivationReporter {

    private static void post(Context context, String api, String type, Object payload) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("data", new Gson().toJson(payload));
        String url = ActionUrl.signUrl(context, api, params);
        ApiEngine.postFormASync(context, url, params, null, null, false);
    }

    private static void fillBase(Context context, UserBase base) {
        DeviceInfo device = ConfigManager.getInstance().getDeviceInfo();
        base.setUserId(AppPrefs.getUserId());
        base.setDeviceId(ReaderAppUtils.getDeviceId(context));
        base.setOaid(AppPrefs.getOaid());
        base.setAndroidId(device != null ? device.androidId : "");
        base.setChannelId(ReaderAppUtils.getChannelId(context));
        base.setAppVersion(YYUtils.getAppVersionName(context));
        base.setTime(System.currentTimeMillis());
    }

    private static String screen(Context context) {
        return ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context);
    }

    private static Login buildLogin(Context context, String siteId, String bookId, String bookName) {
        Login login = new Login();
        fillBase(context, login);
        login.setSiteId(siteId);
        login.setBookId(bookId);
        login.setBookName(bookName);
        login.setUmId(UMConfigure.getUMIDString(context));
        login.setUmUtdId(ConfigManager.getInstance().getDeviceInfo().utId);
        login.setTdDeviceId(TalkingDataSDK.getDeviceId(context));
        login.setInsId(ReaderAppUtils.getChannelId(context));
        login.setUa(ReaderAppUtils.getUserAgent());
        login.setIsSupportOaid(AppPrefs.getOaidSupport());
        login.model = Build.MODEL;
        login.brand = Build.BRAND;
        login.std_model = Build.MODEL == null ? "" : Build.MODEL.trim().toLowerCase();
        login.std_brand = Build.BRAND == null ? "" : Build.BRAND.trim().toLowerCase();
        login.carrier = NetworkUtils.getNetworkOperatorName();
        login.net = NetworkUtils.getNetworkType().name();
        login.osv = Build.VERSION.RELEASE;
        login.screen = screen(context);
        return login;
    }

    /**
     * The first start of an install, with the built-in book it came with (empty when none).
     */
    public static void reportActivate(Context context, String siteId, String bookId, String bookName) {
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, "activate", buildLogin(context, siteId, bookId, bookName));
    }

    /**
     * A start of the app by the user (once per run).
     */
    public static void reportLogin(Context context, String siteId, String bookId, String bookName) {
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, "login", buildLogin(context, siteId, bookId, bookName));
    }

    /**
     * The start reported once per cold start from the splash or the main screen, whichever comes
     * first.
     */
    public static void reportLogin2(Context context, String siteId, String bookId, String bookName) {
        Login login = buildLogin(context, siteId, bookId, bookName);
        Login2 login2 = new Login2();
        fillBase(context, login2);
        login2.setSiteId(login.getSiteId());
        login2.setBookId(login.getBookId());
        login2.setBookName(login.getBookName());
        login2.setUmId(login.getUmId());
        login2.setUmUtdId(login.getUmUtdId());
        login2.setTdDeviceId(login.getTdDeviceId());
        login2.setInsId(login.getInsId());
        login2.setUa(login.getUa());
        login2.setIsSupportOaid(login.getIsSupportOaid());
        login2.model = login.model;
        login2.brand = login.brand;
        login2.std_model = login.std_model;
        login2.std_brand = login.std_brand;
        login2.carrier = login.carrier;
        login2.net = login.net;
        login2.osv = login.osv;
        login2.screen = login.screen;
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, "login2", login2);
    }

    /**
     * The built-in book of the install, after a login.
     */
    public static void reportBuiltinBook(Context context, String siteId, String bookId, String bookName) {
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, "builtinBook", buildLogin(context, siteId, bookId, bookName));
    }

    /**
     * The same, on the endpoint that stores it at once, so the user's shelf can be built from it.
     */
    public static void syncBuiltinBook(Context context, String siteId, String bookId, String bookName) {
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA_SYNC, "builtinBook", buildLogin(context, siteId, bookId, bookName));
    }

    /**
     * The valid reading and listening seconds since the last upload, per book.
     */
    public static void uploadValidDuration(Context context, int readSeconds, int listenSeconds,
                                           List<ValidDurationDetailBean> durations) {
        Valid valid = new Valid();
        fillBase(context, valid);
        valid.setUmId(UMConfigure.getUMIDString(context));
        valid.setUmUtdId(ConfigManager.getInstance().getDeviceInfo().utId);
        valid.setTdDeviceId(TalkingDataSDK.getDeviceId(context));
        valid.setInsId(ReaderAppUtils.getChannelId(context));
        valid.setReadSeconds(readSeconds);
        valid.setListenSeconds(listenSeconds);
        valid.setDurations(durations);
        post(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, "valid", valid);
    }
}
