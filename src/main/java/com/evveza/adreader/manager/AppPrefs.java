/*
 * Stores and reads the reader app's persistent settings, flags and small records, mostly as thin
 * wrappers over ReaderAppUtils default storage, with a few values kept in DefaultKV or taken from
 * the user info held by ConfigManager. Many values are scoped to one day: the current date is
 * stored next to a count or flag, and a read treats any other date as "nothing yet today". Two
 * static caches, downloadBooks and vipInfo, are loaded from storage on first use and then answer
 * reads from memory. saveUserInfo runs the login sequence: it switches the active user, clears the
 * legacy id and token keys, reloads the cloud shelf, registers for push, reports the builtin book
 * and fetches app configuration. Pending cloud-shelf progress reports are queued as a set of JSON
 * strings by addCloudyBookReport, and reportCachedCloudyBooks drains that set, removing an entry
 * when the server accepts it.
 */
package com.evveza.adreader.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.evveza.ad.scene.config.ChapterAdsCfg;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.report.ActivationReporter;
import com.evveza.adreader.bean.active.ActivePagingData;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.DownLoadBooks;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.RecommendRecord;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.ui.read.readPage.record.ValidDurationStats;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.SignInDialogHelper;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.TtsManager;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A static-only holder; apart from the two caches below it keeps no state, so every call goes to
 * storage or to ConfigManager.
 */
public class AppPrefs {

    /**
     * Stays null until ensureDownloadBooksLoaded runs; after that, addDownloadBook changes this
     * object and writes it back, and the lookups read only this copy, so later changes to the
     * stored "reward_download_books" value are not seen.
     */
    private static DownLoadBooks downloadBooks;
    /**
     * Loaded by the first isVipValid call and replaced by saveVipEndTime; holds the VIP end time
     * of one user id only.
     */
    private static UserVipInfo vipInfo;

    /**
     * Kept as a string; an empty string means it was never set.
     */
    public static String getLoginCount() {
        return ReaderAppUtils.getDefaultString("login_count", "");
    }

    public static void setLoginCount(String count) {
        ReaderAppUtils.putDefaultString("login_count", count);
    }

    /**
     * The key includes getUserId, so each account keeps its own last-shown day;
     * shouldShowSignDialog compares this date with today.
     */
    public static void setSignDialogShownToday() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        ReaderAppUtils.putDefaultString("need_show_sign_dialog_" + getUserId(), today);
    }

    /**
     * Same per-user day scheme as the sign dialog, read back by isNeedShowLoginDialogToday.
     */
    public static void setLoginDialogShownToday() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        ReaderAppUtils.putDefaultString("need_show_login_dialog_" + getUserId(), today);
    }

    /**
     * True whenever the stored date differs from today, including on first use when nothing is
     * stored and the default "" never matches.
     */
    public static boolean shouldShowSignDialog() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String lastShownDate = ReaderAppUtils.getDefaultString("need_show_sign_dialog_" + getUserId(), "");
        return !lastShownDate.equals(today);
    }

    public static boolean isNeedShowLoginDialogToday() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String lastShownDate = ReaderAppUtils.getDefaultString("need_show_login_dialog_" + getUserId(), "");
        return !lastShownDate.equals(today);
    }

    /**
     * Returns the stored per-user flag as is: false until markGoldVipDialogShown has run for the
     * current user id, true afterwards.
     */
    public static boolean isNeedShowGoldVipDialog() {
        boolean isShown = ReaderAppUtils.getBooleanSetting("need_show_gold_vip_dialog_" + getUserId(), false);
        return isShown;
    }

    public static void markGoldVipDialogShown() {
        ReaderAppUtils.putDefaultBoolean("need_show_gold_vip_dialog_" + getUserId(), true);
    }

    /**
     * The key ends with ReaderAppUtils.getKeySuffix, so each suffix value has its own red dot
     * string; the setter below must build the same key.
     */
    public static String getJsRedDot() {
        return ReaderAppUtils.getDefaultString("js_need_show_red_dot_" + ReaderAppUtils.getKeySuffix(), "");
    }

    public static void setJsRedDot(String jsRedDot) {
        ReaderAppUtils.putDefaultString("js_need_show_red_dot_" + ReaderAppUtils.getKeySuffix(), jsRedDot);
    }

    public static String getAppRedDot() {
        return ReaderAppUtils.getDefaultString("app_need_show_red_dot_" + ReaderAppUtils.getKeySuffix(), "");
    }

    public static void setAppRedDot(String appRedDot) {
        ReaderAppUtils.putDefaultString("app_need_show_red_dot_" + ReaderAppUtils.getKeySuffix(), appRedDot);
    }

    /**
     * Unlike the red dot value above, the link key has no suffix, so one link is shared by every
     * suffix.
     */
    public static String getAppRedDotLink() {
        return ReaderAppUtils.getDefaultString("app_need_show_red_dot_link", "");
    }

    public static void setAppRedDotLink(String appRedDotLink) {
        ReaderAppUtils.putDefaultString("app_need_show_red_dot_link", appRedDotLink);
    }

    public static String getOaid() {
        return ReaderAppUtils.getDefaultString("OAID", "");
    }

    /**
     * Updates the device info in ConfigManager as well as the stored one.
     */
    public static void saveOaid(String oaid) {
        // Updates both the in-memory config and the stored copy; getOaid reads only the stored
        // copy.
        ConfigManager.getInstance().setOaId(oaid);

        ReaderAppUtils.putDefaultString("OAID", oaid);
    }

    /**
     * Three states: 1 when never set, 2 after setOaidSupport(true) and 3 after
     * setOaidSupport(false), so callers can tell "not yet known" apart from "unsupported".
     */
    public static int getOaidSupport() {
        return ReaderAppUtils.getDefaultInt("OAID_SUPPORT", 1);
    }

    public static void setOaidSupport(boolean support) {
        if(support) {
            ReaderAppUtils.putDefaultInt("OAID_SUPPORT", 2);
        }else {
            ReaderAppUtils.putDefaultInt("OAID_SUPPORT", 3);
        }
    }

    public static String getUserSearchHistory() {
        return ReaderAppUtils.getDefaultString("user_search_history", "");
    }

    public static void clearUserSearchHistory() {
        ReaderAppUtils.putDefaultString("user_search_history", "");
    }

    /**
     * Splits the stored history on commas; an empty history gives an array holding one empty
     * string, not an empty array.
     */
    public static String[] getUserSearchHistoryArray() {
        return getUserSearchHistory().split(",");
    }

    public static void setOldUserComeBookStore(boolean isOldUser) {
        ReaderAppUtils.putDefaultBoolean("app_old_user_come_book_store", isOldUser);
    }

    /**
     * Defaults to true, so every call returns true until markNotFirstStart stores false.
     */
    public static boolean isFirstStart() {
        return ReaderAppUtils.getBooleanSetting("app_is_first_start", true);
    }

    public static void markNotFirstStart() {
        ReaderAppUtils.putDefaultBoolean("app_is_first_start", false);
    }

    public static void markHomeShown() {
        ReaderAppUtils.putDefaultBoolean("app_home_shown", true);
    }

    public static boolean isSexChosen() {
        return ReaderAppUtils.getBooleanSetting("app_chose_sex", false);
    }

    public static void markSexChosen() {
        ReaderAppUtils.putDefaultBoolean("app_chose_sex", true);
    }

    public static void setSexChoseData(String data) {
        ReaderAppUtils.putDefaultString("app_chose_sex_data", data);
    }

    public static String getSexChoseData() {
        return ReaderAppUtils.getDefaultString("app_chose_sex_data", "");
    }

    public static void setSexChoseTid(String tid) {
        ReaderAppUtils.putDefaultString("app_chose_sex_tid", tid);
    }

    public static String getSexChoseTid() {
        return ReaderAppUtils.getDefaultString("app_chose_sex_tid", "");
    }

    /**
     * Written to DefaultKV rather than ReaderAppUtils; getSexKey reads it back from DefaultKV when
     * no user info is loaded.
     */
    public static void saveSexTypeName(String type) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("sex_type_name", type);
    }

    /**
     * Works on the DefaultKV store, not on the ReaderAppUtils store the other getters use.
     */
    public static void removeDefaultKv(String key) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).remove(key);
    }

    public static boolean containsDefaultKv(String key) {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).contains(key);
    }

    /**
     * 获取用户性别 key：boy：男，girl：女
     */
    public static String getSexKey() {
        // Logged-in user info wins over the locally saved choice; only with no user info does the
        // DefaultKV value apply, and with neither the result is null rather than a gender name.
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info == null) {
            if (DefaultKV.getInstance(EvveZaApplication.getContext()).contains("sex_type_name")){
                return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("sex_type_name", "");
            }
            return null;
        }

        // sex 0 maps to unknown and 1 to girl; any other value, not only 2, maps to boy.
        if (info.sex == 0) {
            return Gender.UNKNOWN.getName();
        } else if (info.sex == 1) {
            return Gender.GIRL.getName();
        } else {
            return Gender.BOY.getName();
        }
    }

    /**
     * Same source order as getSexKey but returns display labels; a stored value other than "girl"
     * or "boy" falls through to the unknown label.
     */
    public static String getSexDisplayName() {
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info == null) {
            if (DefaultKV.getInstance(EvveZaApplication.getContext()).contains("sex_type_name")) {
                String type = ReaderAppUtils.getDefaultString("sex_type_name", "");
                if ("girl".equals(type)) {
                    return "\u5973";
                } else if ("boy".equals(type)) {
                    return "\u7537";
                }
            }
            // The unknown label is also returned when no user info and no saved choice exist.
            return "\u672a\u77e5";
        }

        if (info.sex == 0) {
            return "\u672a\u77e5";
        } else if (info.sex == 1) {
            return "\u5973";
        } else {
            return "\u7537";
        }
    }

    /**
     * 判断用户性别有没有更新
     * @return true：未更新  false：已经更新
     */
    public static boolean isSexNotUpdated() {
        // key: 是否更新过性别
        boolean alreadyUpdateSex = ReaderAppUtils.getBooleanSetting("app_already_update_sex", false);
        return !alreadyUpdateSex;
    }

    public static void markAlreadyUpdateSex() {
        // 已更新性别
        ReaderAppUtils.putDefaultBoolean("app_already_update_sex", true);
    }

    /**
     * Any exception from the read is logged and taken as false.
     */
    public static boolean isCloudyGuide() {
        try {
            return ReaderAppUtils.getBooleanSetting("cloudy_guide", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only isBind == 1 counts as bound; 0, 2 or any other value, and a missing user, all give
     * false.
     */
    public static boolean isUserBind() {
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info == null)
            return false;
        return info.isBind == 1;
    }
    /**
     * Does nothing when no user is loaded; otherwise it changes the loaded info and hands it back
     * through setUserInfo so ConfigManager gets the updated object.
     */
    public static void setUserBindStatus(int isBind ) {
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info ==null)
            return;

        info.isBind = isBind;
        ConfigManager.getInstance().setUserInfo(info);
    }

    public static boolean isBindAliPay() {
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info !=null) {
            return info.isBindAliPay();
        }
        return false;
    }

    public static boolean isPersonRecommendTag() {
        return ReaderAppUtils.getBooleanSetting("person_recommend_tag", false);
    }

    /**
     * Reads, negates and stores the flag; since the default is false, the first toggle stores
     * true.
     */
    public static void toggleRecommendTag() {
        ReaderAppUtils.putDefaultBoolean("person_recommend_tag", !isPersonRecommendTag());
    }

    public static String getPrivacyRedDot() {
        return ReaderAppUtils.getDefaultString("privacy_per_need_show_red_dot", "");
    }

    public static void setPrivacyRedDot(String privacyRedDot) {
        ReaderAppUtils.putDefaultString("privacy_per_need_show_red_dot", privacyRedDot);
    }
    public static String getPersonAboutRedDot() {
        return ReaderAppUtils.getDefaultString("person_about_need_show_red_dot", "");
    }

    public static void setPersonAboutRedDot(String aboutRedDot) {
        ReaderAppUtils.putDefaultString("person_about_need_show_red_dot", aboutRedDot);
    }

    /**
     * app启动时间记录
     */
    public static void saveFirstStartTime() {
        // Stores epoch milliseconds as a decimal string and replaces any earlier value on each
        // call.
        ReaderAppUtils.putDefaultString("app_first_start_time", "" + System.currentTimeMillis());
    }

    /**
     * Returns 0 when unset, and also when the read throws.
     */
    public static int getTtsBookId() {

        try {
            return ReaderAppUtils.getDefaultInt("tts_book_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static void setTtsBookId(int bookId) {
        ReaderAppUtils.putDefaultInt("tts_book_id", bookId);
    }
    /**
     * Stores an index into TtsManager's model path list, not a name; getTtsBdVoiceName turns it
     * back into a path.
     */
    public static void setTtsBdVoiceName(int voiceIndex) {
        ReaderAppUtils.putDefaultInt("tts_bd_voice_name", voiceIndex);
    }

    public static int getTtsBdVoiceIndex() {
        return ReaderAppUtils.getDefaultInt("tts_bd_voice_name", 0);
    }

    /**
     * Looks up the stored index in the model path list; a null list or an index past its end gives
     * "". For example, index 2 with two paths returns "".
     */
    public static String getTtsBdVoiceName() {
        int index = ReaderAppUtils.getDefaultInt("tts_bd_voice_name", 0);
        List<String> list = TtsManager.getInstance().getModelPaths();

        if (list != null && list.size() > index)
            return list.get(index);
        else
            return "";

    }

    public static void setTtsSpeed(String speed) {
        ReaderAppUtils.putDefaultString("tts_speed", speed);
    }
    public static String getTtsSpeed() {
        // Defaults to "50" when unset; the separate tts_bf_speed value below defaults to "5".
        return ReaderAppUtils.getDefaultString("tts_speed", "50");
    }

    public static String getTtsVoiceName() {
        return ReaderAppUtils.getDefaultString("tts_voice_name", "x2_mingge");
    }
    public static void setTtsBfSpeed(String speed) {
        ReaderAppUtils.putDefaultString("tts_bf_speed", speed);
    }
    public static String getTtsBfSpeed() {
        return ReaderAppUtils.getDefaultString("tts_bf_speed", "5");
    }
    /**
     * The time is stored as a string; getTtsRewardSetViewTime parses it back to a long.
     */
    public static void setTtsRewardSetViewTime(long time) {
        ReaderAppUtils.putDefaultString("tts_reward_set_view_time", "" + time);
    }

    /**
     * An empty or unparsable stored string yields 0; the exception is swallowed without logging.
     */
    public static long getTtsRewardSetViewTime() {

        try {
            String str = ReaderAppUtils.getDefaultString("tts_reward_set_view_time", "");
            if (TextUtils.isEmpty(str))
                return 0;
            return Long.parseLong(str);
        } catch (Exception throwable) {

        }
        return 0;
    }
    public static void setTtsRewardVideoViewTime(long time) {
        ReaderAppUtils.putDefaultString("tts_reward_video_view_time", "" + time);
    }

    /**
     * Same parse rules as getTtsRewardSetViewTime: empty or unparsable gives 0.
     */
    public static long getTtsRewardVideoViewTime() {

        try {
            String str = ReaderAppUtils.getDefaultString("tts_reward_video_view_time", "");
            if (TextUtils.isEmpty(str))
                return 0;
            return Long.parseLong(str);
        } catch (Exception throwable) {

        }
        return 0;
    }
    /**
     * Read-modify-write: the getter already returns 0 for a stale date, so the first call on a new
     * day stores today's date with 1.
     */
    public static void incrementTtsRewardVideoCount() {

        String date = DateUtils.getTodayDate();
        int count = getTtsRewardVideoCount();
        count++;
        ReaderAppUtils.putDefaultString("tts_reward_video_count", date + "," + count);
    }

    /**
     * The value has the form "date,count"; the count counts only when there are exactly two parts
     * and the date is today. A non-numeric count throws inside the try, is logged and gives 0.
     */
    public static int getTtsRewardVideoCount() {

        try {
            String time = DateUtils.getTodayDate();
            int count = 0;
            String str = ReaderAppUtils.getDefaultString("tts_reward_video_count", "");
            String[] strArr = str.split(",");
            if (strArr.length == 2 && strArr[0].equals(time)) {
                count = Integer.parseInt(strArr[1]);
            }

            return count ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void setTtsCp(boolean cp) {
        ReaderAppUtils.putDefaultBoolean("tts_cp", cp);
    }

    public static boolean isTtsCp() {
        return ReaderAppUtils.getBooleanSetting("tts_cp", false);
    }

    /**
     * A serialization failure is logged and leaves the previous stored config in place.
     */
    public static void saveTtsConfig(TtsConfigBean config) {
        try {
            ReaderAppUtils.putDefaultString("tts_config", YYUtils.objectToString(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when nothing is stored and when parsing throws.
     */
    public static TtsConfigBean getTtsConfig() {
        try {
            String config = ReaderAppUtils.getDefaultString("tts_config", "");
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            return YYUtils.jsonToObject(config, TtsConfigBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isTtsShowFloatView() {
        try {
            return ReaderAppUtils.getBooleanSetting("tts_show_float_view", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setTtsShowFloatView(boolean show) {
        ReaderAppUtils.putDefaultBoolean("tts_show_float_view", show);
    }

    public static void setBuiltinBookResultData(String data) {
        ReaderAppUtils.putDefaultString("app_builtin_book_result_data", data);
    }
    public static String getBuiltinBookResultData() {
        return ReaderAppUtils.getDefaultString("app_builtin_book_result_data", "");
    }
    public static void setBuiltinBookResultTid(String tid) {
        ReaderAppUtils.putDefaultString("app_builtin_book_result_tid", tid);
    }
    public static String getBuiltinBookResultTid() {
        return ReaderAppUtils.getDefaultString("app_builtin_book_result_tid", "");
    }

    public static boolean isBuiltinBookObtained() {
        return ReaderAppUtils.getBooleanSetting("obtain_builtin_book", false);
    }

    public static void markBuiltinBookObtained() {
        ReaderAppUtils.putDefaultBoolean("obtain_builtin_book", true);
    }

    /**
     * 内置书类型，按用户性别：0 未知，1 女，2 男（与 UserSaveInfo.sex 相同）
     */
    public static int getBuiltinBookType() {
        // Uses the same codes as UserSaveInfo.sex; a null or unknown sex key gives 0.
        String sex = getSexKey();
        if (Gender.GIRL.getName().equals(sex)) {
            return 1;
        } else if (Gender.BOY.getName().equals(sex)) {
            return 2;
        }
        return 0;
    }

    public static boolean isBuiltinBookResult() {

        return ReaderAppUtils.getBooleanSetting("app_builtin_book_result", false);
    }

    /**
     * True only when the stored date equals today; TextUtils.equals also handles the empty default
     * without throwing.
     */
    public static boolean isDailyRewardDialogShownToday() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        String lastShownDate = ReaderAppUtils.getDefaultString("daily_reward_dialog_not_show_date", "");
        return TextUtils.equals(today, lastShownDate);
    }

    /**
     * Stores today's date so isDailyRewardDialogShownToday returns true for the rest of the day.
     */
    public static void setDailyRewardDialogShownToday() {
        ReaderAppUtils.putDefaultString("daily_reward_dialog_not_show_date", YYUtils.getCurrDate("yyyy-MM-dd"));
    }

    public static void markBuiltinBookResult() {
        ReaderAppUtils.putDefaultBoolean("app_builtin_book_result", true);
    }

    /**
     * Each "put open" target (book, main, read, splash) keeps three values: a flag that its mark
     * method sets to true, plus a tid string and a data string; none of the methods shown here
     * sets a flag back to false.
     */
    public static void setPutOpenBookTid(String tid) {
        ReaderAppUtils.putDefaultString("app_put_open_book_tid", tid);
    }

    public static boolean isPutOpenBook() {

        return ReaderAppUtils.getBooleanSetting("app_put_open_book", false);
    }
    public static void setPutOpenBookData(String data) {
        ReaderAppUtils.putDefaultString("app_put_open_book_data", data);
    }
    public static String getPutOpenBookData() {
        return ReaderAppUtils.getDefaultString("app_put_open_book_data", "");
    }
    public static String getPutOpenBookTid() {
        return ReaderAppUtils.getDefaultString("app_put_open_book_tid", "");
    }
    public static void markPutOpenBook() {
        ReaderAppUtils.putDefaultBoolean("app_put_open_book", true);
    }

    public static boolean isPutOpenMain() {

        return ReaderAppUtils.getBooleanSetting("app_put_open_main", false);
    }
    public static void setPutOpenMainData(String data) {
        ReaderAppUtils.putDefaultString("app_put_open_main_data", data);
    }
    public static String getPutOpenMainData() {
        return ReaderAppUtils.getDefaultString("app_put_open_main_data", "");
    }
    public static String getPutOpenMainTid() {
        return ReaderAppUtils.getDefaultString("app_put_open_main_tid", "");
    }

    public static void setPutOpenMainTid(String tid) {
        ReaderAppUtils.putDefaultString("app_put_open_main_tid", tid);
    }

    public static void markPutOpenMain() {
        ReaderAppUtils.putDefaultBoolean("app_put_open_main", true);
    }

    public static boolean isPutOpenRead() {

        return ReaderAppUtils.getBooleanSetting("app_put_open_read", false);
    }
    public static void setPutOpenReadData(String data) {
        ReaderAppUtils.putDefaultString("app_put_open_read_data", data);
    }

    public static void setPutOpenSplashTid(String tid) {
        ReaderAppUtils.putDefaultString("app_put_open_splash_tid", tid);
    }

    public static String getPutOpenSplashTid() {
        return ReaderAppUtils.getDefaultString("app_put_open_splash_tid", "");
    }

    public static void setPutOpenSplashData(String data) {
        ReaderAppUtils.putDefaultString("app_put_open_splash_data", data);
    }

    public static String getPutOpenSplashData() {
        return ReaderAppUtils.getDefaultString("app_put_open_splash_data", "");
    }

    public static String getPutOpenReadData() {
        return ReaderAppUtils.getDefaultString("app_put_open_read_data", "");
    }
    public static void setPutOpenReadTid(String tid) {
        ReaderAppUtils.putDefaultString("app_put_open_read_tid", tid);
    }
    public static String getPutOpenReadTid() {
        return ReaderAppUtils.getDefaultString("app_put_open_read_tid", "");
    }
    public static void markPutOpenRead() {
        ReaderAppUtils.putDefaultBoolean("app_put_open_read", true);
    }

    public static boolean isPutOpenSplash() {

        return ReaderAppUtils.getBooleanSetting("app_put_open_splash", false);
    }
    public static void markPutOpenSplash() {
        ReaderAppUtils.putDefaultBoolean("app_put_open_splash", true);
    }

    /**
     * Same layout as the "put open" groups: a flag that only markPullBookResult sets, plus tid and
     * data strings.
     */
    public static boolean isPullBookResult() {

        return ReaderAppUtils.getBooleanSetting("app_pull_book_result", false);
    }

    public static void markPullBookResult() {
        ReaderAppUtils.putDefaultBoolean("app_pull_book_result", true);
    }
    public static void setPullBookResultTid(String tid) {
        ReaderAppUtils.putDefaultString("app_pull_book_result_tid", tid);
    }
    public static String getPullBookResultTid() {
        return ReaderAppUtils.getDefaultString("app_pull_book_result_tid", "");
    }
    public static void setPullBookResultData(String data) {
        ReaderAppUtils.putDefaultString("app_pull_book_result_data", data);
    }
    public static String getPullBookResultData() {
        return ReaderAppUtils.getDefaultString("app_pull_book_result_data", "");
    }

    /**
     * The count is stored as a string and parsed; a parse failure is logged and gives 0.
     */
    public static int getPermissionsCount() {
        int count = 0;

        try {
            count = Integer.parseInt(ReaderAppUtils.getDefaultString("ermissions_count", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    /**
     * Removing the key makes getPermissionsCount fall back to its "0" default.
     */
    public static void clearPermissionsCount() {

        ReaderAppUtils.removeDefaultValue("ermissions_count");
    }

    /**
     * Defaults to 0, which neither toggle branch ever writes back.
     */
    public static int getBookShelfShowMode() {

        return ReaderAppUtils.getDefaultInt("book_shelf_show_mode", 0);
    }
    public static void setBookShelfShowMode(int mode) {

        ReaderAppUtils.putDefaultInt("book_shelf_show_mode", mode);
    }
    /**
     * 1 switches to 2; any other value, including the default 0, switches to 1, so the first
     * toggle after install stores 1.
     */
    public static void toggleBookShelfShowMode() {
        int mode = getBookShelfShowMode();

        if (mode == 1) {
            setBookShelfShowMode(2);
        } else  {
            setBookShelfShowMode(1);
        }
    }

    /**
     * A non-empty in-memory date in ConfigManager takes priority; the stored date is read only
     * when that field is empty, for example in a new process before markTodayRecommendBook has
     * run.
     */
    public static boolean isRecommendShownToday() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        if (!TextUtils.isEmpty(ConfigManager.getInstance().todayRecommendDate)) {
            //存在配置，去配置的内容
            return today.equals(ConfigManager.getInstance().todayRecommendDate);
        }

        String lastShownDate = ReaderAppUtils.getDefaultString("today_recommend_book", "");
        if (TextUtils.isEmpty(lastShownDate)) return false;
        return today.equals(lastShownDate);
    }

    /**
     * Returns early when the in-memory date is already today, so repeat calls in one day skip the
     * write; otherwise it updates memory and storage together.
     */
    public static void markTodayRecommendBook() {
        String today = YYUtils.getCurrDate("yyyy-MM-dd");
        if (today.equals(ConfigManager.getInstance().todayRecommendDate))
            return;

        ConfigManager.getInstance().todayRecommendDate = today;
        ReaderAppUtils.putDefaultString("today_recommend_book", today);
    }

    /**
     * The set holds JSON-serialized CloudyBookReportBean entries, each waiting to be sent by
     * reportCachedCloudyBooks.
     */
    public static void saveCloudyBooksNeedReport(Set<String> list) {

        ReaderAppUtils.putDefaultStringSet("cloudy_books_need_report", list);
    }


    /**
     * Removes the first queued entry whose bookId matches; other entries for the same book stay,
     * and entries that parse to null are kept.
     */
    public static void removeCloudyBook(int bookId) {

        try {

            Set<String> list = getCloudyBooksNeedReport();
            if (list == null || list.size() <= 0)
                return;

            // Changes a copy rather than the set returned by the getter, then stores the copy; it
            // is saved even when nothing matched.
            Set<String> reportBookSet = new HashSet(list);
            Iterator iterator = reportBookSet.iterator();
            while (iterator.hasNext()) {

                String obj = (String)iterator.next();
                CloudyBookReportBean item = YYUtils.jsonToObject(obj, CloudyBookReportBean.class);
                if (item != null && item.getBookId() == bookId) {
                    iterator.remove();
                    break;
                }
            }
            saveCloudyBooksNeedReport(reportBookSet);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Returns an empty set when the key has never been written.
     */
    public static Set<String> getCloudyBooksNeedReport() {

       return ReaderAppUtils.getDefaultStringSet("cloudy_books_need_report", new HashSet<>());
    }

    /**
     * True when no queued report entry carries this bookId; an empty queue or any exception while
     * parsing also gives true.
     */
    public static boolean isBookNotInCloudy(int bookId) {

        try {

            Set<String> list = getCloudyBooksNeedReport();
            if (list == null || list.size() <= 0)
                return true;

            for (String obj : list) {
                CloudyBookReportBean item = YYUtils.jsonToObject(obj, CloudyBookReportBean.class);
                if (item != null && item.getBookId() == bookId) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void setShowPullCloudyState(boolean show) {

        ReaderAppUtils.putDefaultBoolean("show_pull_cloudy_state", show);
    }

    /**
     * Defaults to false, and a read that throws is logged and gives false.
     */
    public static boolean isShowPullCloudyState() {

        try {
            return ReaderAppUtils.getBooleanSetting("show_pull_cloudy_state", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setReadGuideStep(int step) {
        ReaderAppUtils.putDefaultInt("read_guide_step", step);
    }
    /**
     * Defaults to 4 when unset, but a read that throws gives 0, not 4.
     */
    public static int getReadGuideStep() {

        try {
            return ReaderAppUtils.getDefaultInt("read_guide_step", 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Stored as Gson JSON; getReadTimerCoins parses it back and rolls it over to the current day
     * and user.
     */
    public static void saveReadTimerCoins(ReadTimerCoins coins) {
        ReaderAppUtils.putDefaultString("read_timer_coins", new Gson().toJson(coins));
    }

    /**
     * Returns a record for today and the current user: an empty or null-parsing value gives a
     * fresh record with 0 sent times, and a stored record from another day, or from another user
     * when the current id is non-null, is reset to 0. The reset is not written back; for example,
     * a record from an earlier day with 5 sends comes back with today's date and 0, and storage
     * keeps 5 until saveReadTimerCoins runs.
     */
    public static ReadTimerCoins getReadTimerCoins() {
        String json = ReaderAppUtils.getDefaultString("read_timer_coins", "");
        String userId = AppPrefs.getUserId();
        ReadTimerCoins readTimerCoins;
        if (null != json && json.length() > 0) {
            readTimerCoins = new Gson().fromJson(json, ReadTimerCoins.class);
            String date = DateUtils.getTodayDate();
            if (null == readTimerCoins) {
                readTimerCoins = new ReadTimerCoins();
                readTimerCoins.setUserId(userId);
                readTimerCoins.setDate(date);
                readTimerCoins.setSentTimes(0);
            } else if (!date.equals(readTimerCoins.getDate())
                    || (userId != null && !userId.equals(readTimerCoins.getUserId()))) {
                readTimerCoins.setUserId(userId);
                readTimerCoins.setDate(date);
                readTimerCoins.setSentTimes(0);
            }
        } else {
            readTimerCoins = new ReadTimerCoins();
            readTimerCoins.setUserId(userId);
            readTimerCoins.setDate(DateUtils.getTodayDate());
            readTimerCoins.setSentTimes(0);
        }
        return readTimerCoins;
    }

    /**
     * An empty stored value gives a new DownLoadBooks; otherwise the parsed object is returned as
     * is.
     */
    private static DownLoadBooks loadDownloadBooks() {
        String json = ReaderAppUtils.getDefaultString("reward_download_books", "");
        DownLoadBooks downBooks;
        if (TextUtils.isEmpty(json)) {
            downBooks = new DownLoadBooks();
        } else {
            downBooks = YYUtils.jsonToObject(json, DownLoadBooks.class);
        }


        return downBooks;
    }

    /**
     * Loads from storage only the first time; every later call reuses the cached object.
     */
    private static void ensureDownloadBooksLoaded() {
        if (null == downloadBooks) {
            downloadBooks = loadDownloadBooks();
        }
    }

    /**
     * bookId 0 is ignored. Each call appends a new entry dated today even if the book is already
     * listed, then rewrites the whole list; exceptions are logged and the write skipped.
     */
    public static void addDownloadBook(int bookId) {
        if (0 == bookId) {
            return;
        }

        try {
            ensureDownloadBooksLoaded();
            DownLoadBooks.BookBean bookItem = new DownLoadBooks.BookBean();
            bookItem.bookId = bookId;
            bookItem.simpleData = DateUtils.getTodayDate();
            downloadBooks.bookList.add(bookItem);


            ReaderAppUtils.putDefaultString("reward_download_books", YYUtils.objectToString(downloadBooks));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches an entry from any day. A book added on an earlier day makes this true, while
     * isBookNotDownloaded still returns true for it.
     */
    public static boolean isBookDownloaded(int bookId) {
        ensureDownloadBooksLoaded();

        if (null == downloadBooks || null == downloadBooks.bookList || downloadBooks.bookList.size() <= 0) {
            return false;
        }

        for (DownLoadBooks.BookBean book : downloadBooks.bookList) {
            if (book.bookId == bookId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only entries dated today count, so a book downloaded on an earlier day is "not downloaded"
     * again today.
     */
    public static boolean isBookNotDownloaded(int bookId) {
        ensureDownloadBooksLoaded();
        if (null == downloadBooks || null == downloadBooks.bookList || downloadBooks.bookList.size() <= 0) {
            return true;
        }

        for (DownLoadBooks.BookBean book : downloadBooks.bookList) {
            if (book.bookId == bookId && DateUtils.getTodayDate().equals(book.simpleData)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key is built per book from the pattern and bookId, so each book has its own fee state;
     * getBookFeeState defaults to 0.
     */
    public static void setBookFeeState(int bookId, int state) {
        ReaderAppUtils.putDefaultInt(DateUtils.format("book_fee_state_%d", bookId), state);
    }

    public static int getBookFeeState(int bookId) {
        int st = ReaderAppUtils.getDefaultInt(DateUtils.format("book_fee_state_%d", bookId), 0);
        return st;
    }

    /**
     * Per-book key like the fee state; getChapterVersion returns 0 for a book never set.
     */
    public static void setChapterVersion(int bookId, int version) {
        ReaderAppUtils.putDefaultInt(DateUtils.format("chapter_version_%d", bookId), version);
    }

    public static int getChapterVersion(int bookId) {
        return ReaderAppUtils.getDefaultInt(DateUtils.format("chapter_version_%d", bookId), 0);
    }

    /**
     * With no activation record: if the builtin book was already obtained, it creates a record
     * marked reported, so later calls also return false, and returns false; otherwise it returns
     * true. With a record: false once 24 hours (86,400,000 ms) have passed since activeTime or
     * once it has been reported. For example, a record 23 hours old and unreported gives true.
     */
    public static boolean needsActivateReport() {//是否需要上报
        ActivePagingData activePagingData = getActivateData();
        if (activePagingData == null) {
            if (AppPrefs.isBuiltinBookObtained()) {
                AppPrefs.saveActivateData(true, 0);
                return false;
            } else {
                return true;
            }
        }

        long diff = System.currentTimeMillis() - activePagingData.activeTime;
        if (diff >= 24 * 60 * 60 * 1000L || activePagingData.isReported) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The first call creates the record with activeTime set to now. isReported can only go from
     * false to true here, and addPageNum values of 0 or less leave the page count unchanged. For
     * example, an existing count of 10 with addPageNum 3 stores 13.
     */
    public static void saveActivateData(boolean isReported, int addPageNum) {
        ActivePagingData data = getActivateData();
        if (null == data) {
            data = new ActivePagingData();
            data.activeTime = System.currentTimeMillis();
            data.recordPageNum = 0;
            data.isReported = isReported;
        }

        if (isReported) {
            data.isReported = true;
        }

        if (addPageNum > 0) {
            data.recordPageNum += addPageNum;
        }

        ReaderAppUtils.putDefaultString("activate_data", new Gson().toJson(data));
    }

    /**
     * Returns null for an empty value or for JSON that fails to parse.
     */
    public static ActivePagingData getActivateData() {
        try {
            String jsonStr = ReaderAppUtils.getDefaultString("activate_data", "");
            if (!TextUtils.isEmpty(jsonStr)) {
                return new Gson().fromJson(jsonStr, ActivePagingData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取激活到现在的阅读页数
     */
    public static int getRecordPageNum() {
        // Returns 0 before any activation record exists.
        ActivePagingData data = getActivateData();

        if (null == data) {
            return 0;
        }
        return data.recordPageNum;
    }

    /**
     * Returns at once for a null info or an empty userId. Everything from the push registration to
     * the app info fetch runs only when getUserId is non-empty after the switch.
     */
    public static void saveUserInfo(UserSaveInfo info) {

        if (null == info || TextUtils.isEmpty(info.userId)) {
            return;
        }
        // preUserId must be read before setUserInfo. Otherwise the shelf reload below could
        // not tell whether the same user logged in again.
        synchronized (AppPrefs.class) {
            String preUserId = AppPrefs.getUserId();

            // From here on getUserId and getToken read the new info instead of the legacy
            // DefaultKV keys.
            ConfigManager.getInstance().setUserInfo(info);
            //清理旧的用户信息
            ReaderAppUtils.removeDefaultValue("userid_name");
            // getToken falls back to "token_name" only when no user info is loaded, so clearing it
            // stops a stale token from surfacing later.
            ReaderAppUtils.removeDefaultValue("token_name");
            ReaderAppUtils.removeDefaultValue("user_bind_info");

            // The return happens inside the lock and skips the shelf reload, push registration,
            // builtin book reporting and the app info request.
            if (TextUtils.isEmpty(getUserId()))
                return;

            // The flag is true only when the new userId equals the id read before the switch, that
            // is, when the same account logs in again.
            CloudyBookShelfApi.reLoadBookShelfBooks(EvveZaApplication.getContext(),
                    !TextUtils.isEmpty(info.userId) && info.userId.equals(preUserId));

            // Sends this device's push registration id to the server for the new user.
            PushAgent mPushAgent = PushAgent.getInstance(EvveZaApplication.getContext());
            String deviceId = mPushAgent.getRegistrationId();
            AppApi.instance().registerGoPush(EvveZaApplication.getContext(), deviceId);
        }

        // Both calls use the builtin book fields held on EvveZaApplication and run outside the
        // lock.
        ActivationReporter.reportBuiltinBook(EvveZaApplication.getContext(), EvveZaApplication.builtinSiteId, EvveZaApplication.builtinBookId
                , EvveZaApplication.builtinBookName);

        ActivationReporter.syncBuiltinBook(EvveZaApplication.getContext(), EvveZaApplication.builtinSiteId, EvveZaApplication.builtinBookId
                , EvveZaApplication.builtinBookName);

        try {
            if (TextUtils.isEmpty(getUserId()))
                return;

            // Flushes the locally recorded listening durations before the app info request goes
            // out.
            ValidDurationStats.getInstance().flushListens();

            AppApi.instance().getAppInfo(EvveZaApplication.getContext(), new ApiListener() {
                @Override
                public void onResponse(ApiResponse apiResponse) {

                    // Only code 0 with non-null data updates anything; other codes and onFailure
                    // leave the current raffle and sign-in settings in place.
                    if (apiResponse.getCode() == 0) {
                        AppBasicInfo data = (AppBasicInfo) ReaderAppUtils.convertObject(apiResponse.getData(), AppBasicInfo.class);

                        if (null == data) {
                            return;
                        }

                        // If one step throws, the steps after it are skipped and the exception is
                        // logged instead of reaching the callback's caller.
                        try {
                            EvveZaApplication.getInstance().setRaffleCfgBean(data.getCashRaffleCfg());
                            RaffleDialogManager.getInstance().checkRaffleResult(data.getCashRaffleCfg());
                            SignInDialogHelper.cashSignInCfg = data.cashSignInCfg;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int code, String errorMessage) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loaded user info wins; otherwise it falls back to the legacy "userid_name" value in
     * DefaultKV, which saveUserInfo removes. The info's userId is returned as is.
     */
    public static String getUserId() {
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info == null) {
            return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("userid_name", "");
        }

        return info.userId;
    }

    /**
     * Same fallback as getUserId, but a null legacy value is turned into "".
     */
    public static String getToken() {
        UserSaveInfo info = ConfigManager.getInstance().getUserInfo();
        if (info == null) {
            String tokenObj = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("token_name", "");
            return null != tokenObj ? tokenObj : "";
        }
        return info.getToken();
    }

    /**
     * Stored as "date,stepLength"; the getter does not check the date, so callers must compare the
     * first element with today.
     */
    public static void saveVoiceButtonControlPaging(int stepLength) {
        ReaderAppUtils.putDefaultString("read_voice_button_control_paging", DateUtils.getTodayDate() + "," + stepLength);
    }

    /**
     * Returns the two parts, or null when nothing is stored or the value does not split into
     * exactly two.
     */
    public static String[] getReadVoiceButtonControlPaging() {
        String paging = ReaderAppUtils.getDefaultString("read_voice_button_control_paging", "");
        if (TextUtils.isEmpty(paging))
            return null;

        String[] arr = paging.split(",");
        if (arr.length == 2) {
            return arr;
        }
        return null;
    }

    public static void saveVoicePagingTime() {
        ReaderAppUtils.putDefaultString("read_voice_paging_time", "" + DateUtils.getTodayDate());
    }

    /**
     * True only when the saved date string equals today.
     */
    public static boolean isVoicePagingToday() {
        String time = ReaderAppUtils.getDefaultString("read_voice_paging_time", "");
        return DateUtils.getTodayDate().equals(time);
    }

    /**
     * Each site has its own key; only a "date,count" value dated today counts, and a wrong shape,
     * an old date or a non-numeric count gives 0.
     */
    public static int getReadQuitTimesToday(int siteId) {
        try {
            String today = DateUtils.getTodayDate();

            String currDate = ReaderAppUtils.getDefaultString("read_quit_current_date_times" + siteId, "");

            String[] currDates = currDate.split(",");
            if (currDates.length != 2 || !currDates[0].equals(today)) {
                return 0;
            }

            return Integer.parseInt(currDates[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Always writes today's date with the count, so a value left from an earlier day is
     * overwritten.
     */
    public static void saveReadQuitTimesToday(int siteId, int quitTimes) {
        String today = DateUtils.getTodayDate();
        ReaderAppUtils.putDefaultString("read_quit_current_date_times" + siteId, today + "," + quitTimes);
    }

    public static int getReadQuitMaxTimes(int siteId) {
        return ReaderAppUtils.getDefaultInt("read_quit_max_times" + siteId, 0);
    }

    public static void setReadQuitMaxTimes(int siteId, int times) {
        ReaderAppUtils.putDefaultInt("read_quit_max_times" + siteId, times);
    }

    /**
     * Stores epoch milliseconds as a long; getRaffleShowTime returns 0 when unset.
     */
    public static void recordRaffleShowTime() {
        try {
            ReaderAppUtils.putDefaultLong("raffle_show_time", System.currentTimeMillis());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Has a side effect: the first call each day stores today and returns true, and every later
     * call that day returns false.
     */
    public static boolean checkFirstEnterReadToday() {
        String date = YYUtils.getCurrDate("yyyy-MM-dd");

        String oldDate = ReaderAppUtils.getDefaultString("app_enter_read_time_for_day", "");
        if (oldDate.equals(date))
            return false;

        ReaderAppUtils.putDefaultString("app_enter_read_time_for_day", date);
        return true;

    }

    public static Long getRaffleShowTime() {

        try {
            return ReaderAppUtils.getDefaultLong("raffle_show_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }
    /**
     * Returns the string from DateUtils.getNowTime saved by recordRaffleClickTime, or "" when
     * unset or when the read throws.
     */
    public static String getRaffleClickTime() {

        try {
            return ReaderAppUtils.getDefaultString("raffle_click_time", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static void recordRaffleClickTime() {

        try {
            ReaderAppUtils.putDefaultString("raffle_click_time", DateUtils.getNowTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户是否是vip
     */
    public static boolean isVipValid() {
        // On first use the cache is filled from storage, or with a placeholder of empty user id
        // and epoch end time when nothing is stored; that placeholder never counts as valid
        // because the current time is after its end.
        try {
            if (vipInfo == null) {
                String userVip = ReaderAppUtils.getDefaultString("user_vip_info", "");
                if (TextUtils.isEmpty(userVip)) {
                    vipInfo = new UserVipInfo();
                    vipInfo.setUserId("");
                    vipInfo.setVipEndTime("1970-01-01 00:00:00");
                } else {
                    vipInfo = (UserVipInfo) YYUtils.jsonToObject(userVip, UserVipInfo.class);
                }

            }

            String userId = getUserId();
            // VIP status belongs to one account: a stored end time for another user id gives
            // false.
            if (!vipInfo.getUserId().equals(userId)) {
                return false;
            }

            // Must use the same pattern as saveVipEndTime, or parsing throws and the catch returns
            // false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endTime = sdf.parse(vipInfo.getVipEndTime());

            Date curr = new Date();


            // !after makes the end instant itself still valid.
            return endTime != null && !curr.after(endTime);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getBiSourceChannelId() {
        return ReaderAppUtils.getDefaultString("bi_source_channel_id", "");
    }

    public static void saveBiSourceChannelId(String channelId) {
        ReaderAppUtils.putDefaultString("bi_source_channel_id", channelId);
    }

    public static String getBiSourceUdid() {
        return ReaderAppUtils.getDefaultString("bi_source_udid_id", "");
    }

    public static void saveBiSourceUdid(String udid) {
        ReaderAppUtils.putDefaultString("bi_source_udid_id", udid);
    }

    public static String getDeviceId() {
        return ReaderAppUtils.getDefaultString("device_id", "");
    }

    public static void saveDeviceId(String deviceId) {
        ReaderAppUtils.putDefaultString("device_id", deviceId);
    }

    public static void saveUpgradeVersion(String version) {
        ReaderAppUtils.putDefaultString("upgrade_version", version);
    }

    /**
     * Counts accumulate only within one day; a record from another day is replaced by a new one
     * first. For example, today's 3 chapters and 120 s plus a call with 60 s and 2 chapters stores
     * 5 chapters and 180 s.
     */
    public static void updateReadRecord(int second,int chapterCount) {
        try {
            String today = DateUtils.getTodayDate();

            ReadRecord record = getReadRecord();
            if (null == record || !today.equals(record.getData())) {
                record = new ReadRecord();
            }
            record.setData(today);
            record.setChapterCount(record.getChapterCount() + chapterCount);
            record.setSecondTime(record.getSecondTime() + second);

            ReaderAppUtils.putDefaultString("read_record", new Gson().toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when nothing is stored or parsing throws.
     */
    public static ReadRecord getReadRecord() {

        try {
            String record = ReaderAppUtils.getDefaultString("read_record", "");
            if (!TextUtils.isEmpty(record)) {
                return new Gson().fromJson(record, ReadRecord.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only today's record counts; an earlier day's record gives 0.
     */
    public static int getReadChapterCount() {
        ReadRecord record = getReadRecord();
        if (null != record && DateUtils.getTodayDate().equals(record.getData())) {
            return record.getChapterCount();
        }
        return 0;
    }

    /**
     * Adds today's stored seconds to ValidDurationStats' total and divides by 60 with integer
     * division; for example, 100 stored plus 50 local seconds gives 2 minutes. With no record for
     * today, only the local seconds count.
     */
    public static int getReadMinutes(Activity activity) {
        ReadRecord record = getReadRecord();
        int localSecond = ValidDurationStats.getInstance().getTotalListens();
        if (null != record && DateUtils.getTodayDate().equals(record.getData())) {
            return (record.getSecondTime() + localSecond) / 60;
        }

        return localSecond / 60;
    }

    public static void saveRemovedBookId(String bookId) {
        ReaderAppUtils.putDefaultString("removed_bookid", bookId);
    }

    public static String getRemovedBookId() {
        return ReaderAppUtils.getDefaultString("removed_bookid", "");
    }

    public static void saveRecommendBooks(Set<String> list) {
        ReaderAppUtils.putDefaultStringSet("recommend_books", list);
    }


    /**
     * Returns an empty set when the key has never been written.
     */
    public static Set<String> getRecommendBooks() {
        return ReaderAppUtils.getDefaultStringSet("recommend_books", new HashSet<>());
    }

    /**
     * 书架推荐的固定书是否已自动加入过书架
     */
    public static boolean isRecommendBookReceived() {
        return ReaderAppUtils.getBooleanSetting("recommend_book_received", false);
    }

    public static void setRecommendBookReceived() {
        ReaderAppUtils.putDefaultBoolean("recommend_book_received", true);
    }

    public static void saveDialogRecord( String value) {
        ReaderAppUtils.putDefaultString("dialog_record", value);
    }

    public static String getDialogRecord() {
        return ReaderAppUtils.getDefaultString("dialog_record", "");
    }

    /**
     * Returns a record only if it is dated today, so exposure counts and id lists start over each
     * day; an unparsable value gives null.
     */
    public static RecommendRecord getRecommendRecord() {
        String record = ReaderAppUtils.getDefaultString("recommend_book_info", "");

        if (TextUtils.isEmpty(record)) {
            return null;
        }

        try {
            RecommendRecord curr = YYUtils.jsonToObject(record, RecommendRecord.class);
            String currentTime = DateUtils.getTodayDate();
            if (null == curr || !currentTime.equals(curr.simpleData)) {
                return null;
            }

            return curr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty dialog list is ignored. Each call counts one exposure: for a type 1 item with style
     * 2 and at least three entries it records the first three book ids, with the second and third
     * added only when both are non-null; other type 1 items record only the first book, and other
     * types record the item id as an activity.
     */
    public static void saveRecommendRecord(BookShelfRecommend.RecommendDialog data) {
        if (null == data || data.getList() == null || data.getList().size() == 0) {
            return;
        }
        RecommendRecord curr = getRecommendRecord();
        if (null == curr) {
            curr = new RecommendRecord();
            curr.simpleData = DateUtils.getTodayDate();
            curr.count = 0;
            curr.exposeBookIds = "";
            curr.exposeActivityCfgIds = "";
        }

        List<BookShelfRecommend.RecommendDialog.DialogItem> list = data.getList();

        BookShelfRecommend.RecommendDialog.DialogItem item = list.get(0);
        // Returning here writes nothing, so a null first item neither counts nor saves a new day's
        // record.
        if (null == item ) {
            return;
        }

        curr.count = curr.count + 1;

        if (item.getType() == 1) {
            if (2 == item.getStyle() && list.size() >= 3) {
                curr.addBook(item.getBookId());
                BookShelfRecommend.RecommendDialog.DialogItem left =  list.get(1);
                BookShelfRecommend.RecommendDialog.DialogItem right = list.get(2);
                if(left != null && right != null){
                    curr.addBook(list.get(1).getBookId());
                    curr.addBook(list.get(2).getBookId());
                }
            } else {
                curr.addBook(item.getBookId());
            }
        } else {
            curr.addActive(item.getId());
        }

        ReaderAppUtils.putDefaultString("recommend_book_info", YYUtils.objectToString(curr));
    }

    public static void saveTreasureBox(AppBasicInfo.ChestTaskBean value) {
        if (null == value)
            return;

        // Changes the passed object: endTime becomes now plus interval seconds, so an interval of
        // 30 puts endTime 30,000 ms ahead.
        value.endTime = System.currentTimeMillis() + value.interval * 1000L;
        ReaderAppUtils.putDefaultString("treasure_box",  new Gson().toJson(value));
    }

    /**
     * Writes the same key as setFloatBallParamsXValue.
     */
    public static void setFloatBallParamsX(int x) {
        ReaderAppUtils.putDefaultInt("floatBallParamsX", x);
    }

    public static void setFloatBallParamsXValue(int x) {
        ReaderAppUtils.putDefaultInt("floatBallParamsX", x);

    }

    public static void setFloatBallParamsY(int y) {
        ReaderAppUtils.putDefaultInt("floatBallParamsY", y);
    }


    public static void setFullScreenRead(boolean full) {
        ReaderAppUtils.putDefaultBoolean("full_screen_read", full);
    }

    public static boolean isFullScreenRead() {
        // Defaults to true, so full-screen reading is on until set otherwise.
        return ReaderAppUtils.getBooleanSetting("full_screen_read", true);
    }

    /**
     * 音量键翻页是否关闭，默认开启
     */
    public static boolean isVolumeKeyFlipOff() {
        return ReaderAppUtils.getBooleanSetting("volume_key_flip_off", false);
    }


    /**
     * Each item id has its own key; the getter returns "" for an item never set.
     */
    public static void setPersonTextChain(int itemId, String dotVersion) {
        ReaderAppUtils.putDefaultString("person_text_chain_" + itemId, dotVersion);
    }

    public static String getPersonTextChain(int itemId) {
        return ReaderAppUtils.getDefaultString("person_text_chain_" + itemId, "");
    }

    public static String getStringValue(String key) {
        return ReaderAppUtils.getDefaultString(key, "");
    }

    // 以 "first,second" 的形式保存到指定 key
    public static void saveValuePair(String key, String first, String second) {
        ReaderAppUtils.putDefaultString(key, first + "," + second);
    }

    /**
     * 读取 key 中今天（"yyyy-MM-dd_次数"）的次数
     */
    public static int getDailyCountForKey(String key) {
        String date = YYUtils.getCurrDate("yyyy-MM-dd");
        date = date + "_";

        String coins = ReaderAppUtils.getDefaultString(key, "");
        if (coins.equals("")) {
            return 0;
        } else {
            boolean contain = coins.contains(date);
            if (contain) {
                return Integer.parseInt(coins.substring(date.length()));
            } else {
                return 0;
            }
        }
    }

    /**
     * Delegates with the same rules as getDailyCountForKey.
     */
    public static int getDailyCount(String key) {
        return getDailyCountForKey(key);
    }

    /**
     * 获取今天的书籍红包次数
     */
    public static int getBookRedPacketToday() {
        // Same "<today>_<count>" format as getDailyCountForKey under the fixed key
        // "book_red_packet", with an extra check that an empty remainder gives 0.
        String date = YYUtils.getCurrDate("yyyy-MM-dd");
        date = date + "_";

        String key = "book_red_packet";
        String coins = ReaderAppUtils.getDefaultString(key, "");

        if (TextUtils.isEmpty(coins)) {
            return 0;
        }

        boolean contain = coins.contains(date);
        if (contain) {
            String readRedPacket = coins.substring(date.length());
            if (TextUtils.isEmpty(readRedPacket)) {
                return 0;
            }

            return Integer.parseInt(readRedPacket);
        } else {
            return 0;
        }

    }

    /**
     * Starts from today's count, which is 0 on a new day, so the first call of a day stores
     * today's prefix with 1.
     */
    public static void incrementBookRedPacket() {

        int redPackets = getBookRedPacketToday();
        redPackets++;

        String date = YYUtils.getCurrDate("yyyy-MM-dd");
        date = date + "_";

        String key = "book_red_packet";
        ReaderAppUtils.putDefaultString(key, date + redPackets);
    }

    public static void dismissBookWelfareToday() {
        long currentTimeMillis = System.currentTimeMillis();
        // The date is formatted the same way as getCurrDate's "yyyy-MM-dd" values, so it compares
        // equal to the stored day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(currentTimeMillis));
        // The default is today, so an unset key or a value equal to today is replaced by today
        // plus "_dismiss"; a value already dismissed, or one from another day, is left unchanged.
        if (today.equals(ReaderAppUtils.getDefaultString("book_welfare_state_day", today))) {
            ReaderAppUtils.putDefaultString("book_welfare_state_day", today + "_dismiss");
        }
    }


    /**
     * Stored as serialized JSON; getChapterAdsConfig returns null when nothing is stored.
     */
    public static void setChapterAdsConfig(ChapterAdsCfg chapterAdsCfg) {
        ReaderAppUtils.putDefaultString("chapter_ads_cfg", YYUtils.objectToString(chapterAdsCfg));
    }

    public static ChapterAdsCfg getChapterAdsConfig() {

        String ads = ReaderAppUtils.getDefaultString("chapter_ads_cfg","");
        if (TextUtils.isEmpty(ads)) {
            return null;
        }

        return YYUtils.jsonToObject(ads, ChapterAdsCfg.class) ;
    }

    /**
     * Stored as serialized JSON; getReadSettingInfo returns null when nothing is stored.
     */
    public static void saveReadSetting(ReadSettingInfo info) {
        ReaderAppUtils.putDefaultString("read_setting_name", YYUtils.objectToString(info));
    }

    public static ReadSettingInfo getReadSettingInfo() {

        String info = ReaderAppUtils.getDefaultString("read_setting_name", "");
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        return YYUtils.jsonToObject(info, ReadSettingInfo.class);
    }

    /**
     * Stored as serialized JSON; getSuperUnlockCfg returns null when nothing is stored.
     */
    public static void saveSuperUnlockCfg(SuperUnlockCfg cfg) {
        ReaderAppUtils.putDefaultString("super_unlock_cfg", YYUtils.objectToString(cfg));
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {

        String cfg = ReaderAppUtils.getDefaultString("super_unlock_cfg", "");
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }

        return (SuperUnlockCfg) YYUtils.jsonToObject(cfg, SuperUnlockCfg.class);
    }

    /**
     * A null end time is ignored. Otherwise it replaces both the cache and the stored value, tied
     * to the current user id, with the format isVipValid parses.
     */
    public static void saveVipEndTime(Date endTime) {
        if (endTime == null) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String userId = getUserId();
        vipInfo = new UserVipInfo();
        vipInfo.setUserId(userId);
        vipInfo.setVipEndTime(sdf.format(endTime));

        ReaderAppUtils.putDefaultString("user_vip_info", YYUtils.objectToString(vipInfo));
    }

    /**
     * Stores today; isTaskRedSpotChanged reports true on any other day, including before the first
     * save.
     */
    public static void saveTaskRedSpotState() {

        ReaderAppUtils.putDefaultString("task_red_spot_state", DateUtils.getTodayDate());
    }

    public static boolean isTaskRedSpotChanged() {

        try {
            String last = ReaderAppUtils.getDefaultString("task_red_spot_state", "");
            String today = DateUtils.getTodayDate();
            if (!today.equals(last)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Works on a copy of the queue and saves only when the serialized report is new, so two
     * reports for the same book with any differing field are both kept as separate entries.
     */
    public static void addCloudyBookReport(CloudyBookReportBean report) {

        try {
            Set<String> list = getCloudyBooksNeedReport();

            if (list == null)
                list = new HashSet<>();

            Set<String> set = new HashSet<>(list);

            if (set.add(YYUtils.objectToString(report))) {
                saveCloudyBooksNeedReport(set);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates over the set as read at the start and sends every parsable entry. When the server
     * returns code 0, one queued entry with that bookId is removed; failed sends stay queued for
     * the next call.
     */
    public static void reportCachedCloudyBooks() {

        try {
            Set<String> list = getCloudyBooksNeedReport();
            if (list == null || list.size() <= 0)
                return;

            for (String obj : list) {
                CloudyBookReportBean item = YYUtils.jsonToObject(obj, CloudyBookReportBean.class);
                if (item != null) {
                    CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(), item,
                            item.getBookId(), item.getChapterIndex(), item.getDisplayOffset(),  item.getUpdateTime(),
                            item.getSource(), new ApiListener() {
                        @Override
                        public void onResponse(ApiResponse apiResponse) {
                            if (apiResponse.getCode() == 0) {
                                AppPrefs.removeCloudyBook(item.getBookId());
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
