/*
 * Hosts a text-to-speech floating bar and the account login logic shared by the app's activities.
 * The floating bar is added to the window in onCreate and removed in onDestroy. In between it is
 * re-synced from AppPrefs or from bus events, unless ReadActivity is running. Login has three
 * routes: one-click phone verification through UMVerifyHelper, QQ through the Tencent SDK, and
 * WeChat. Each route ends in an AccountOperations controller created lazily by
 * ensureLoginController, which reports back through loginResult, loginFail and logoutResult. The
 * routes share the flags qqLoggingIn, wechatLoggingIn and agreementChecked, which block repeat
 * attempts and require the agreement checkbox before QQ or WeChat login starts.
 */
package com.evveza.adreader.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.PushAgent;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.evveza.ad.AdSdk;
import com.evveza.ad.core.event.SpeechControlEvent;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.logic.event.AppWelfareSignEvent;
import com.evveza.adreader.logic.event.PermissionRequestEvent;
import com.evveza.adreader.business.event.QueryVipInfoEvent;
import com.evveza.adreader.base.event.SpeechFloatingEvent;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.ui.user.account.LoginTypeHelper;
import com.evveza.adreader.ui.user.account.AccountOperations;
import com.evveza.adreader.ui.user.account.AccountView;
import com.evveza.adreader.ui.user.account.AccountPresenter;
import com.evveza.adreader.ui.user.account.oneclick.page.OneClickLoginHelper;
import com.evveza.adreader.ui.user.account.oneclick.page.OneClickLoginFactory;
import com.evveza.adreader.ui.user.account.oneclick.page.OneClickLoginListener;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.FloatingView.FloatingView;
import com.evveza.adreader.view.dlg.AbandonAccountDialog;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;
import com.evveza.adreader.view.pay.PayResultNavigator;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.common.ClickUtil;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTS 浮动栏
 * 支付/登录 相关逻辑处理
 */
public class BaseActivity extends FragmentActivity implements AccountView {
    /**
     * Created and added to the window in onCreate; updateFloatingView recreates it if it is null,
     * and the other methods null-check it before use.
     */
    public FloatingView floatingView; // 正在播放的View
    /**
     * Holds the activity that the one-click page passes back when the user picks WeChat, QQ or
     * switching; releaseOneClickLogin clears it.
     */
    public Activity umLoginActivity;
    /**
     * Set by initOneClickLogin or startOneClickLogin; releaseOneClickLogin quits the page,
     * detaches both listeners and sets it back to null.
     */
    private UMVerifyHelper umVerifyHelper;
    /**
     * Token listener for the authorization page; it is built on the first startOneClickLogin and
     * reused afterwards, because releaseOneClickLogin does not clear it.
     */
    private UMTokenResultListener tokenResultListener;
    /**
     * Builds the authorization page; startOneClickLogin creates it only when null, so after a
     * release the next start builds a new page and calls setupAuthPage again.
     */
    private OneClickLoginHelper oneClickLoginHelper;
    /**
     * setContentView replaces this dialog on each layout load, progressDlg creates it lazily, and
     * onPause hides it.
     */
    private LoadingDialog progressDialog;
    /**
     * Last known TTS state: floatingEnabled says whether the bar may show and readBookId is the
     * book being spoken; both come from AppPrefs or from a SpeechFloatingEvent.
     */
    private boolean floatingEnabled;
    /**
     * Compared with the book id in deleteBook events, so only deleting the book being spoken turns
     * the bar off.
     */
    private int readBookId;
    /**
     * True between onResume and onPause; showCancelWithDrawEvent reads it so that a LoginActivity
     * that is not in front shows no dialog.
     */
    public boolean isRunning;

    /**
     * Set to true by rechargeSuccess when bus event 1101 or 1102 arrives in an activity that is
     * not a WebViewActivity.
     */
    protected boolean rechargeSucceeded;
    /**
     * Trace of where login was entered; userLoginEvent stores it, and it is passed to
     * LoginActivity and to the login-show statistics.
     */
    protected String loginSource;
    /**
     * Guards against a second WeChat or QQ login while one is pending; each is set when its login
     * starts and cleared on the failure, cancel and result paths below.
     */
    protected boolean wechatLoggingIn;
    protected boolean qqLoggingIn;
    /**
     * Mirrors the agreement checkbox on the one-click page through click code 700003; QQ and
     * WeChat login refuse to start while it is false, and releaseOneClickLogin resets it.
     */
    protected boolean agreementChecked;
    /**
     * Created lazily by ensureLoginController with this activity as its view; onDestroy cancels it
     * and drops the reference.
     */
    protected AccountOperations loginController;

    /**
     * Receives the QQ result from tencent.login and from Tencent.onActivityResultData with request
     * code 11101; the callbacks clear the hide-open-ad flag that loginWithQq set before leaving
     * the app.
     */
    protected IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            if (object == null) {
                return;
            }
            EvveZaApplication.getInstance().setHideOpenAd(false);
            // The SDK delivers the auth data as an Object, and this cast treats it as a
            // JSONObject.
            JSONObject authData = ((JSONObject) object);
            handleQqLoginResult(authData);
        }

        @Override
        public void onError(UiError error) {
            EvveZaApplication.getInstance().setHideOpenAd(false);
            // Clearing the guard lets the user tap QQ login again after an error.
            qqLoggingIn = false;
        }

        @Override
        public void onCancel() {
            EvveZaApplication.getInstance().setHideOpenAd(false);
            qqLoggingIn = false;
        }

        @Override
        public void onWarning(int code) {
            EvveZaApplication.getInstance().setHideOpenAd(false);
            qqLoggingIn = false;
        }
    };

    /**
     * Asks the verify SDK to prepare the authorization page within timeoutMs; both outcomes are
     * ignored, and nothing happens if the helper has already been released.
     */
    private void preLoadLoginPage(int timeoutMs) {
        if (umVerifyHelper != null) {
            umVerifyHelper.accelerateLoginPage(timeoutMs, new UMPreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                }

                @Override
                public void onTokenFailed(String vendor, String ret) {
                }
            });
        }
    }

    /**
     * Reloads the book id and show flag from AppPrefs into the fields and applies them, so the bar
     * follows settings changed in other screens.
     */
    private void refreshFloatingView() {
        readBookId = AppPrefs.getTtsBookId();
        floatingEnabled = AppPrefs.isTtsShowFloatView();
        updateFloatingView(readBookId, floatingEnabled);
    }

    private void updateFloatingView(int bookId, boolean enabled) {
        // Hides the bar when it is disabled or the book id is not positive; for example, bookId 0
        // with enabled true still hides it.
        if (!enabled || bookId <= 0) {
            if (floatingView != null) {
                floatingView.hide();
            }
            return;
        }
        // While ReadActivity runs, the bar is left exactly as it is, neither shown nor hidden.
        if (DateUtils.isActivityRunning(this, ReadActivity.class.getName())) {
            return;
        }
        // Recreated if missing, so a show request still works after the bar was dropped.
        if (floatingView == null) {
            floatingView = new FloatingView(this);
        }
        floatingView.setData(bookId);
        floatingView.showBook(bookId);
    }

    private void pullShelfBooks() {
        // Runs only after the built-in book has been obtained; the server is sent the shelf ids
        // and its callback opens the returned book.
        if (!AppPrefs.isBuiltinBookObtained()) {
            return;
        }
        List books = BookShelfManager.getInstance().getBookIds();
        ShelfApi.instance().getShelfBookPull(this, books, this::openBookFromShelf);
    }

    private void handleQqLoginResult(JSONObject authData) {
        // Both access_token and openid must be present; a missing key makes getString throw, which
        // lands in the catch and clears the QQ guard.
        try {
            String accessToken = authData.getString("access_token");
            String userId = authData.getString("openid");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userId)) {
                return;
            }
            ensureLoginController();
            loginController.qqLogin(userId, accessToken);
        } catch (Exception e) {
            qqLoggingIn = false;
        }
    }

    private void openBookFromShelf(int bookId) {
        // Builds a statistics trace for this shelf entry and passes it with the book id in the
        // parameter map that starts ReadActivity.
        String shelfBookTrace = StatisticsManager.getInstance().buildTrace("21", "21-1-1", "" + bookId);
        Map<String, Object> params = new HashMap<>();
        params.put("keyBookId", bookId);
        params.put("keyIsTmpBookTrace", shelfBookTrace);
        ReaderAppUtils.startActivity(this, ReadActivity.class, params);
    }

    private void showLoginToast(String message) {
        showToast(message);
    }

    private void showLogoutToast(String message) {
        showToast(message);
    }

    private void handleDeleteBookEvent(SpeechControlEvent event) {
        // Only deleting the book being spoken turns the AppPrefs float flag off; the refresh then
        // reads false and hides the bar.
        if (event.getBookId() == readBookId) {
            AppPrefs.setTtsShowFloatView(false);
            refreshFloatingView();
        }
    }

    private void openAbandonAccountPage(String userId) {
        // Appends the user id as the abandonUserId query parameter to the cancel URL; urLsBean
        // must be non-null, which showCancelWithDrawEvent checks before calling this.
        ReaderAppUtils.openWebPage(this, EvveZaApplication.getInstance().urLsBean.accountCancelUrl + "?abandonUserId=" + userId, "放弃账号注销", "", "35-2-2");
    }

    // 一键登录授权页的点击事件回调
    private void handleAgreementClick(String code, Context context, String info) {
        // The info string is JSON; empty info returns before any code is handled, and a malformed
        // string is dropped by the catch below.
        try {
            if (TextUtils.isEmpty(info)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(info);
            switch (code) {
                // Code 700000 closes the authorization page and tears down all one-click state.
                case "700000":
                    umVerifyHelper.quitLoginPage();
                    releaseOneClickLogin();
                    break;
                case "700001":
                    break;
                // Code 700002 is reported, and a toast asks for agreement when the payload's
                // isChecked is false.
                case "700002":
                    StatisticsManager.getInstance().reportEvent("35-1-9", "click", new HashMap<>());
                    boolean isChecked = jsonObject.getBoolean("isChecked");
                    if (!isChecked) {
                        showToast("请先阅读并同意用户协议");
                    }
                    break;
                // Code 700003 carries the checkbox state that loginWithQq and loginWithWeChatApp
                // check before starting.
                case "700003":
                    agreementChecked = jsonObject.getBoolean("isChecked");
                    break;
                // Code 700004 reports clicks on the two named agreement links with separate event
                // ids; any other link name is ignored.
                case "700004":
                    String name = jsonObject.getString("name");
                    if (name.equals("《用户协议》") || name.equals("《隐私政策》")) {
                        if (name.equals("《用户协议》")) {
                            StatisticsManager.getInstance().reportEvent("35-1-6", "click", new HashMap<>());
                        } else {
                            StatisticsManager.getInstance().reportEvent("35-1-5", "click", new HashMap<>());
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
        }
    }

    private void reportLoginShow(UserSaveInfo userInfo, int loginType) {
        // Sends the user id, status and bind flag, wrapped with loginSource as the trace, for
        // every login result, including accounts in the cancel state.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("userId", userInfo.getUserId());
        extra.put("state", String.valueOf(userInfo.getStatus()));
        extra.put("isBind", String.valueOf(userInfo.isBind));
        Map<String, Object> trace = StatisticsManager.getInstance().buildParams(0, loginSource, extra);
        StatisticsManager.getInstance().reportEvent("35-1-11", "show", trace);
    }

    private void switchToLoginPage(Activity loginPage) {
        // Reports the click, then opens LoginActivity in bind mode from the authorization page's
        // activity instead of from this one.
        StatisticsManager.getInstance().reportEvent("35-1-10", "click", new HashMap<>());
        LoginActivity.startForBind(loginPage, loginSource);
    }

    private void fallbackToLoginPage(String code, String message) {
        // The toast is skipped for code 600008 or an empty message; for example, initOneClickLogin
        // passes code -1 with a null message, which opens LoginActivity without a toast.
        if (!"600008".equals(code) && !TextUtils.isEmpty(message)) {
            showToast(message);
        }
        LoginActivity.startForLoginWithTrace(this, loginSource);
    }

    // 初始化一键登录
    protected void initOneClickLogin(boolean isLogin) {
        // With isLogin false, a successful environment check goes straight on to
        // startOneClickLogin, and any other code, parse error or failed check falls back to
        // LoginActivity; with isLogin true, only the init flag and the preload are updated.
        umVerifyHelper = UMVerifyHelper.getInstance(EvveZaApplication.getContext(), new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String json) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(json);
                    String code = tokenRet.getCode();
                    if ("600024".equals(code)) {//检测环境成功
                        // ConfigManager's init flag records whether one-click login is available;
                        // every failure branch below sets it back to false.
                        ConfigManager.getInstance().setInitDone(true);
                        preLoadLoginPage(3000);
                        if (!isLogin)
                            startOneClickLogin();
                    } else {
                        if (!isLogin)
                            fallbackToLoginPage("-1", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ConfigManager.getInstance().setInitDone(false);
                    if (!isLogin)
                        fallbackToLoginPage("-1", null);
                }
            }

            @Override
            public void onTokenFailed(String json) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(json);
                    String code = tokenRet.getCode();
                    // Failure code 700000 leaves the init flag unchanged and does not fall back to
                    // LoginActivity.
                    if ("700000".equals(code)) {
                    } else {//检测环境失败
                        ConfigManager.getInstance().setInitDone(false);
                        if (!isLogin)
                            fallbackToLoginPage("-1", null);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        umVerifyHelper.setAuthSDKInfo("YOUR_UMENG_AUTH_SDK_INFO");
        umVerifyHelper.checkEnvAvailable(2);//只检测环境，不拉起授权页

    }

    protected void ensureLoginController() {
        // Every use of loginController except the cancel in onDestroy goes through here first, so
        // the presenter always reports to this activity.
        if (loginController == null) {
            loginController = new AccountPresenter(this);
        }
    }

    protected void loginWithQq(Activity activity) {
        // The checks run in order: double tap, network, pending login, QQ installed, agreement.
        // qqLoggingIn is set only after all of them pass, so an early return leaves no pending
        // state.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showToast("网络异常，请检查网络。");
            return;
        }
        if (qqLoggingIn) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("35-1-7", "click", new HashMap<>());
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        // The file provider authority is the package name plus .fileprovider.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", EvveZaApplication.getContext(), EvveZaApplication.getContext().getPackageName() + ".fileprovider");
        if (!tencent.isQQInstalled(EvveZaApplication.getContext())) {
            showToast("请先安装QQ");
            return;
        }
        if (!agreementChecked) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        qqLoggingIn = true;
        // A new login is only started when the cached session is not valid; otherwise the cached
        // session is passed to the controller directly.
        if (!tencent.isSessionValid()) {
            EvveZaApplication.getInstance().setHideOpenAd(true);
            tencent.login(activity, "get_simple_userinfo", qqLoginListener);
        } else {
            ensureLoginController();
            loginController.qqLogin(tencent.getOpenId(), tencent.getAccessToken());
        }
    }

    protected void releaseOneClickLogin() {
        // Each part is null-checked, so calling this when everything is already released only
        // clears umLoginActivity and agreementChecked, and the next one-click attempt starts with
        // the box unchecked.
        if (oneClickLoginHelper != null) {
            oneClickLoginHelper.release();
            oneClickLoginHelper = null;
        }
        if (umVerifyHelper != null) {
            umVerifyHelper.hideLoginLoading();//隐藏Loading
            umVerifyHelper.quitLoginPage();
            // The listeners are detached before the helper is dropped, so the SDK stops calling
            // back into this activity.
            umVerifyHelper.setAuthListener(null);
            umVerifyHelper.setUIClickListener(null);
            umVerifyHelper = null;
        }
        umLoginActivity = null;
        agreementChecked = false;
    }

    protected void setStatusBarTransparent() {
        // From Android M on, draws a white status bar with dark icons; older versions keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected void showRechargeDialog(String chapterId, PayResultNavigator.RechargeDialogCallback callback) {
        // Rapid repeat taps and offline state stop here; otherwise ChapterApi shows the recharge
        // dialog for the chapter and reports back through callback.
        if (ClickUtil.isFastDoubleClick(1)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showToast("网络异常，请检查网络状态！");
            return;
        }
        ChapterApi.instance().startRechargeDialog(this, 1, chapterId, callback);
    }

    protected void startOneClickLogin() {
        // On success, code 600001 is only reported, while 600000 sends the token to the controller
        // for phone login and hides the page's loading.
        if (tokenResultListener == null) {
            tokenResultListener = new UMTokenResultListener() {
                @Override
                public void onTokenSuccess(String json) {
                    UMTokenRet tokenRet = null;
                    try {
                        tokenRet = UMTokenRet.fromJson(json);
                        if ("600001".equals(tokenRet.getCode())) {
                            StatisticsManager.getInstance().reportEvent("35-1-8", "show", new HashMap<>());
                        }

                        if ("600000".equals(tokenRet.getCode())) {//获取Token成功
                            ensureLoginController();
                            loginController.umengPhoneLogin(tokenRet.getToken());
                            umVerifyHelper.hideLoginLoading();//隐藏Loading
                        }
                    } catch (Exception e) {
                        fallbackToLoginPage(tokenRet.getCode(), "一键登录失败，请使用动态验证码登陆");
                    }
                }

                @Override
                public void onTokenFailed(String json) {
                    // 不使用当前 UI，释放掉
                    umVerifyHelper.quitLoginPage();
                    UMTokenRet tokenRet = null;
                    try {
                        tokenRet = UMTokenRet.fromJson(json);
                        // Failure code 700001 keeps the current state and 700000 releases
                        // everything; any other code falls back to LoginActivity with a toast.
                        if ("700001".equals(tokenRet.getCode())) {
                        } else if ("700000".equals(tokenRet.getCode())) {
                            releaseOneClickLogin();
                        } else {
                            fallbackToLoginPage(tokenRet.getCode(), "一键登录失败，请使用动态验证码登陆");
                        }
                    } catch (Exception e) {
                        fallbackToLoginPage(tokenRet.getCode(), "一键登录失败，请使用动态验证码登陆");
                    }
                    // The 700000 branch has already set this field to null through
                    // releaseOneClickLogin, hence the check.
                    if (oneClickLoginHelper != null)
                        oneClickLoginHelper.release();
                }
            };
        }
        // A helper left by initOneClickLogin is reused by swapping in the token listener;
        // otherwise one is created with it.
        if (umVerifyHelper == null) {
            umVerifyHelper = UMVerifyHelper.getInstance(EvveZaApplication.getContext(), tokenResultListener);
        } else {
            umVerifyHelper.setAuthListener(tokenResultListener);
        }
        if (oneClickLoginHelper == null) {
            // The factory builds the page. Its callbacks record the page activity in
            // umLoginActivity and route WeChat, QQ, switch and back to the handlers in this class.
            oneClickLoginHelper = OneClickLoginFactory.create(this, umVerifyHelper, new OneClickLoginListener() {
                @Override
                public void umengWXlogin(Activity activity) {
                    umLoginActivity = activity;
                    loginWithWeChatApp();
                }

                @Override
                public void umengQQLogin(Activity activity) {
                    umLoginActivity = activity;
                    loginWithQq(activity);
                }

                @Override
                public void umengActivityResultListener(int requestCode, int resultCode, Intent intent) {
                    // A QQ login started from the authorization page gets its result there, so it
                    // is forwarded to qqLoginListener with the same request code that
                    // onActivityResult checks.
                    if (requestCode == 11101) {
                        Tencent.onActivityResultData(requestCode, resultCode, intent, qqLoginListener);
                    }
                }

                @Override
                public void umengSwitch(Activity activity) {
                    umLoginActivity = activity;
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    switchToLoginPage(activity);
                }

                @Override
                public void umengBackFinish(Activity ac) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    releaseOneClickLogin();
                }
            });
            // Runs only when the page helper has just been created.
            oneClickLoginHelper.setupAuthPage();
        }
        umVerifyHelper.setUIClickListener((code, context, info) -> {
            handleAgreementClick(code, context, info);
        });//设置核心事件监听回调，必须在getLoginToken()调用前设置
        umVerifyHelper.getLoginToken(this, 5000);//拉起授权页
    }

    public FloatingView getFloatingView() {
        return floatingView;
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // Pins fontScale to 1.0 on each call by updating the Resources configuration; for example,
        // a system scale of 1.3 is rewritten to 1.0, and the check skips the update once it is
        // already 1.0.
        if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public void hideFloatingView() {
        if (floatingView != null)
            floatingView.hide();
    }

    protected void loginWithWeChatApp() {
        // Uses the same guard order as loginWithQq, but the app check is by package name and the
        // controller is created before the guard is set.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showToast("网络异常，请检查网络。");
            return;
        }
        if (wechatLoggingIn) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("35-1-3", "click", new HashMap<>());
        if (!DateUtils.isAppInstalled(EvveZaApplication.getInstance(), "com.tencent.mm")) {
            showToast("请先安装微信");
            return;
        }
        if (!agreementChecked) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        ensureLoginController();
        wechatLoggingIn = true;
        EvveZaApplication.getInstance().setHideOpenAd(true);
        // Asks the controller for a WeChat code; the pending guard is cleared by loginFail, by
        // loginResult, or by a failed bus event 200 or 201.
        loginController.requestWeChatCode(true);
    }

    public void loginByWeChat(int errorCode, String code) {
        // Any errorCode other than 200 is ignored.
        if (errorCode == 200) {
            ensureLoginController();
            loginController.weChatLogin(code);
        }
    }

    public void bindByWeChat(String code) {
        // Binds the WeChat code to the current account instead of logging in.
        ensureLoginController();
        loginController.weChatBind(code);
    }

    @Override
    public void loginFail(boolean hasPhone, int type, int errorCode, String message) {
        // Clears both guards so either button can be retried; the toast goes through
        // runOnUiThread, so it shows on the UI thread whichever thread calls back.
        qqLoggingIn = false;
        wechatLoggingIn = false;
        runOnUiThread(() -> {
            showLoginToast(message);
        });
        // Type 7 failures also close the one-click page and open the regular login screen.
        if (type == 7) {
            releaseOneClickLogin();
            LoginActivity.startForLoginWithTrace(this, loginSource);
        }
    }

    @Override
    public void loginResult(UserSaveInfo userInfo, int type) {
        reportLoginShow(userInfo, type);
        // A user with status 2 is not saved; the cancel-withdraw flow opens instead and both
        // guards are cleared.
        if (userInfo.getStatus() == 2) {//注销状态
            showCancelWithDrawEvent(userInfo.getUserId());
            qqLoggingIn = false;
            wechatLoggingIn = false;
            return;
        }
        // Saves the user, then posts event 1003 with gender text, the type-specific event when its
        // code is positive, and 1001, which makes any subscribed activity with an open one-click
        // page release it.
        AppPrefs.saveUserInfo(userInfo);
        EventBus.getDefault().post(new BusStringEvent(1003, genderText(userInfo.sex)));
        int loginTypeEvent = LoginTypeHelper.getEventCode(type);
        if (loginTypeEvent > 0) {
            EventBus.getDefault().post(new BusBooleanEvent(loginTypeEvent, true));
        }
        EventBus.getDefault().post(new BusBooleanEvent(1001, true));
        releaseOneClickLogin();
        // Only a LoginActivity closes itself after a successful login.
        if (this instanceof LoginActivity) {
            finish();
        }
        qqLoggingIn = false;
        wechatLoggingIn = false;
    }

    @Override
    public void logoutResult(boolean logoutSuccess, int type, String message) {
        // On success, event 106 is posted and an AccountManagerActivity closes; the message toast
        // shows on success or failure whenever the message is not empty.
        if (logoutSuccess) {
            EventBus.getDefault().post(new BusBooleanEvent(106, true));
            if (this instanceof AccountManagerActivity) {
                finish();
            }
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(() -> showLogoutToast(message));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results go to the SDK, which calls qqLoginListener; every result still reaches super,
        // so the FragmentActivity can dispatch it to fragments.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppWelfareSignEvent(AppWelfareSignEvent event) {
        // Shows the welfare sign dialog with the event's day, reward amount, reward name and sign
        // type.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        DialogFragmentManager.getInstance().showWelfareSign(supportFragmentManager, true, event.getSignDay(), event.getRewardAmount(), event.getRewardName(), event.getSignType(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Each activity adds its own floating bar to the window; onDestroy removes it after super.
        floatingView = new FloatingView(this);
        floatingView.addToWindow();

        // The push start is skipped when the generated R class is in the com.evveza.adreaderwp
        // package.
        if (!(R.class).getPackage().getName().equals("com.evveza.adreaderwp")) {
            PushAgent.getInstance(EvveZaApplication.getContext()).onAppStart();//告诉应用开始集成推送。包名改变后不调用
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); //保持默认白天模式
    }

    @Override
    protected void onDestroy() {
        // One-click state is released and the controller is cancelled before super.onDestroy; the
        // floating bar and the EventBus registration are removed after it.
        releaseOneClickLogin();
        if (loginController != null) {
            loginController.cancel();
            loginController = null;
        }
        super.onDestroy();
        if (floatingView != null)
            floatingView.removeFromWindow();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        // Codes 1101 and 1102 refresh a WebViewActivity and mark a recharge in any other activity.
        // Codes 200 and 201 are removed as sticky events so they are not delivered again, and they
        // clear the WeChat guard on failure. Code 1001 closes an open one-click page, and other
        // codes are ignored.
        switch (event.code) {
            case 1102:
            case 1101:
                if (this instanceof WebViewActivity) {
                    webRefresh();
                } else {
                    rechargeSuccess();
                }
                return;
            case 200:
            case 201:
                EventBus.getDefault().removeStickyEvent(event);
                if (!event.success) {
                    wechatLoggingIn = false;
                }
                return;
            case 1001:
                if (oneClickLoginHelper != null) {
                    releaseOneClickLogin();
                }
                return;
        }
    }

    @Override
    public void onPause() {
        isRunning = false;
        super.onPause();
        // The dialog is hidden but kept, so progressDlg returns the same instance later.
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    protected void onResume() {
        // Exceptions from super.onResume are printed and dropped, so the rest of the resume work
        // still runs.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRunning = true;
        // Outside ReadActivity the bar is re-read from AppPrefs on each resume, picking up changes
        // made while this activity was in the background.
        if (!DateUtils.isActivityRunning(this, ReadActivity.class.getName())) {
            refreshFloatingView();
        }
        // mIsHotSplash is application-wide and cleared by whichever BaseActivity resumes first, so
        // pullShelfBooks runs once each time the flag is set.
        if (EvveZaApplication.mIsHotSplash) {
            EvveZaApplication.mIsHotSplash = false;
            pullShelfBooks();
        }

        // Lets the authorization page helper react when this activity returns to the front.
        if (oneClickLoginHelper != null) {
            oneClickLoginHelper.onResume();
        }
        // Calls the resumeStatic hook only while AdSdk reports the app as in the background.
        if (AdSdk.isAppInBackground()) {
            resumeStatic();
        }
    }

    /**
     * Hook for recharge events 1101 and 1102 in a WebViewActivity; empty in the base class.
     */
    protected void webRefresh() {
    }

    /**
     * Hook called from onResume when AdSdk reports the app as in the background; empty in the base
     * class.
     */
    public void resumeStatic() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechControlEvent(SpeechControlEvent event) {
        try {
            // Only the deleteBook action is handled; an exception is printed and dropped.
            if ("deleteBook".equals(event.getAction())) {//删除书籍
                runOnUiThread(() -> handleDeleteBookEvent(event));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechFloatingEvent(SpeechFloatingEvent event) {
        // While ReadActivity runs the event is dropped before the fields are set, so they keep
        // their old values until the next refresh reads AppPrefs.
        if (DateUtils.isActivityRunning(this, ReadActivity.class.getName())) {
            return;
        }
        try {
            readBookId = event.getBookId();
            floatingEnabled = event.isShowFloatView();
            updateFloatingView(readBookId, floatingEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(PermissionRequestEvent event) {
        // Only the requestPermission action rebuilds the bar from AppPrefs; other actions are
        // ignored.
        if (event.getAction().equals("requestPermission")) {
            refreshFloatingView();
        }
    }

    public LoadingDialog progressDlg() {
        // Creates the dialog with its owner set only when setContentView has not already made one.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, 0);
            progressDialog.setOwnerActivity(this);
        }
        return progressDialog;
    }

    protected void rechargeSuccess() {
        // Protected so subclasses can add to it; the base class only records the flag.
        rechargeSucceeded = true;
    }

    private String genderText(int gender) {
        // Maps 1 to girl, 2 to boy, and any other value, including 0, to unknown; loginResult
        // posts the text with event 1003.
        return gender == 1 ? "girl" : (gender == 2 ? "boy" : "unknown");
    }

    /**
     * Both AccountView callbacks here have no behaviour in the base class.
     */
    @Override
    public void loading(boolean showing) {
    }

    @Override
    public void phoneCode(boolean success, int expiresIn, String message) {
    }

    /**
     * Receives VIP info events on the main thread and does nothing in the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryVipInfoEvent(QueryVipInfoEvent event) {
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout load replaces the loading dialog with a new one owned by this activity.
        progressDialog = new LoadingDialog(this, 0);
        progressDialog.setOwnerActivity(this);
    }

    public void setFloatViewTheme(int themeId) {
        // Does nothing if the floating bar is null.
        if (floatingView != null) {
            floatingView.setFloatViewTheme(themeId);
        }
    }

    public void setFloatingViewVisibility(int visibility) {
        // The requested visibility is applied, but the AppPrefs show flag wins: with the flag off,
        // a VISIBLE request still ends as GONE.
        readBookId = AppPrefs.getTtsBookId();
        if (floatingView != null) {
            floatingView.setVisibility(visibility);
            floatingView.setData(readBookId);
            if (!AppPrefs.isTtsShowFloatView()) {
                floatingView.setVisibility(View.GONE);
            }
        }
    }

    public void showCancelWithDrawEvent(String userId) {
        // Nothing happens until the URL bundle is loaded. A LoginActivity in front asks for
        // confirmation with a dialog and turns off raffle dialogs first. A LoginActivity that is
        // not in front does nothing.
        if (EvveZaApplication.getInstance().urLsBean == null) {
            return;
        }
        if (this instanceof LoginActivity) {
            if (!isRunning) {
                return;
            }
            AbandonAccountDialog dialog = AbandonAccountDialog.newInstance();
            dialog.setOnConfirmListener(() -> {
                openAbandonAccountPage(userId);
            });
            RaffleDialogManager.getInstance().setRaffleDisabled(true);
            dialog.show(getSupportFragmentManager(), AbandonAccountDialog.TAG);
            return;
        }
        // Any activity other than LoginActivity opens the same cancel page as
        // openAbandonAccountPage directly, without confirmation.
        ReaderAppUtils.openWebPage(this, EvveZaApplication.getInstance().urLsBean.accountCancelUrl + "?abandonUserId=" + userId, "放弃账号注销", "", "35-2-2");
    }

    public void showToast(String message) {
        ToastUtils2.show(this, message, Toast.LENGTH_SHORT);
    }

    public void userLoginEvent(String trace) {
        // Stores the trace for statistics and LoginActivity. On Wi-Fi the regular login screen
        // opens directly; otherwise one-click login is tried with isLogin false, which falls back
        // to LoginActivity if it is unavailable.
        loginSource = trace;
        if (NetworkUtils.isWifiConnected()) {
            LoginActivity.startForLoginWithTrace(this, trace);
        } else {
            initOneClickLogin(false);
        }
    }
}
