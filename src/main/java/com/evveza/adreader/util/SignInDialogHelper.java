/*
 * Decides whether to show a daily sign-in dialog and shows at most one per call, using the cash
 * sign-in web dialog when cashSignInCfg is set and otherwise the seven-day dialog.
 * showSignInDialog routes bound users to showSignInDialogAfterLogin, which repeats the guards but
 * uses a per-user key, the red-packet tag and isLogin=1. Each variant stores today's date under
 * its own web-param key before showing, so a second call the same day returns false. The static
 * config fields are read here but not assigned here; when both are null, open login and red-packet
 * dialogs are dismissed.
 */
package com.evveza.adreader.util;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;
import com.evveza.common.YYUtils;

public class SignInDialogHelper {

    public static AppBasicInfo.CashSignInCfgBean cashSignInCfg;

    //7天版本
    public static AppBasicInfo.Cash7SignInBean cash7SignInCfg;

    /**
     * 是否已弹过签到弹窗
     */
    public static boolean signInDialogShown;

    /**
     * 显示签到弹窗，已登录用户转到登录后的弹窗
     */
    public static boolean showSignInDialog(BaseActivity activity, int site) {
        // Site 3 is rejected before any other check.
        if (site == 3) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        // A non-running activity gets no dialog and no date is recorded.
        if (!activity.isRunning) {
            return false;
        }
        if (EvveZaApplication.isNeedUpgrade) {
            return false;
        }
        // With neither config, stale login and red-packet dialogs are closed so none stays open
        // without a config.
        if (cashSignInCfg == null && cash7SignInCfg == null) {
            DialogFragmentManager.getInstance().dismissDialog(activity.getSupportFragmentManager(), "app_dialog_tip_login");
            DialogFragmentManager.getInstance().dismissDialog(activity.getSupportFragmentManager(), "app_dialog_tip_red_packet");
            return false;
        }

        // 已登录用户
        if (AppPrefs.isUserBind()) {
            return showSignInDialogAfterLogin(activity, site);
        }

        // 现金签到
        if (cashSignInCfg != null) {
            // The key includes the user id, so each user has a separate once-per-day record; the
            // stored value is today's yyyy-MM-dd date, compared as a string.
            String noLoginUserWebParam = AppPrefs.getUserId() + "_fl_nlogin_cash_sign_dialog";
            String last = ReaderAppUtils.getWebParam(noLoginUserWebParam);
            String today = YYUtils.getCurrDate("yyyy-MM-dd");
            if (today.equals(last)) {
                return false;
            }
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            int isNight = 0;
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                isNight = 1;
            }
            // The day is recorded before the dialog is shown, so it counts as shown for today even
            // if showing throws.
            signInDialogShown = true;
            ReaderAppUtils.putWebParam(noLoginUserWebParam, today);
            // The URL gets isLogin=0, isDark as 1 or 0 from the night setting, and the site, e.g.
            // dialogUrl?isLogin=0&isDark=1&site=2.
            DialogFragmentManager.getInstance().showWebDialog(activity.getSupportFragmentManager(), "app_dialog_tip_login", cashSignInCfg.dialogUrl + "?isLogin=0&isDark=" + isNight + "&site=" + site);
            return true;
        }

        if (cash7SignInCfg != null) {
            // The seven-day key does not include the user id, so its once-per-day record is shared
            // by all users.
            String last = ReaderAppUtils.getWebParam("cash7SignIn");
            String today = YYUtils.getCurrDate("yyyy-MM-dd");
            if (today.equals(last)) {
                return false;
            }
            signInDialogShown = true;
            ReaderAppUtils.putWebParam("cash7SignIn", today);
            DialogFragmentManager.getInstance().showCash7SignInDialog(activity.getSupportFragmentManager(), "cash7SignIn");
            return true;
        }

        return false;
    }

    /**
     * 显示已登录用户的签到弹窗
     */
    public static boolean showSignInDialogAfterLogin(BaseActivity activity, int site) {
        if (site == 3) {
            return false;
        }

        if (activity == null) {
            return false;
        }
        if (!activity.isRunning) {
            return false;
        }
        if (EvveZaApplication.isNeedUpgrade) {
            return false;
        }
        AppBasicInfo.CashSignInCfgBean signInCfgBean = cashSignInCfg;
        if (signInCfgBean == null && cash7SignInCfg == null) {
            DialogFragmentManager.getInstance().dismissDialog(activity.getSupportFragmentManager(), "app_dialog_tip_login");
            DialogFragmentManager.getInstance().dismissDialog(activity.getSupportFragmentManager(), "app_dialog_tip_red_packet");
            return false;
        }

        // 现金签到
        if (signInCfgBean != null) {
            // Differs from the not-logged-in key, so a user who binds later the same day can see
            // the logged-in cash dialog once more.
            String userWebParam = AppPrefs.getUserId() + "_fl_cash_sign_dialog";
            String last = ReaderAppUtils.getWebParam(userWebParam);
            String today = YYUtils.getCurrDate("yyyy-MM-dd");
            if (today.equals(last)) {
                return false;
            }
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            int isNight = 0;
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                isNight = 1;
            }
            signInDialogShown = true;
            ReaderAppUtils.putWebParam(userWebParam, today);
            // Shown under the red-packet tag with isLogin=1, apart from the login tag used before
            // binding; canShowDialog in RaffleDialogManager checks both tags.
            DialogFragmentManager.getInstance().showWebDialog(activity.getSupportFragmentManager(), "app_dialog_tip_red_packet", cashSignInCfg.dialogUrl + "?isLogin=1&isDark=" + isNight + "&site=" + site);
            return true;
        }

        // Shares the cash7SignIn key with showSignInDialog, so through these methods the seven-day
        // dialog appears at most once a day whether or not the user is bound.
        if (cash7SignInCfg != null) {
            String last = ReaderAppUtils.getWebParam("cash7SignIn");
            String today = YYUtils.getCurrDate("yyyy-MM-dd");
            if (today.equals(last)) {
                return false;
            }
            signInDialogShown = true;
            ReaderAppUtils.putWebParam("cash7SignIn", today);
            DialogFragmentManager.getInstance().showCash7SignInDialog(activity.getSupportFragmentManager(), "cash7SignIn");
            return true;
        }
        return false;
    }

}
