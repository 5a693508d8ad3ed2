package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.tauth.Tencent;
import com.evveza.ad.reader.activity.YYAdSplashActivity;
import com.evveza.adreader.R;
import com.evveza.adreader.report.ActivationReporter;
import com.evveza.adreader.business.report.ReadEventTracker;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.app.AppUpdateInfo;
import com.evveza.adreader.dialog.ConfirmDialog;
import com.evveza.adreader.splash.SplashPresenter;
import com.evveza.adreader.splash.SplashPresenterImpl;
import com.evveza.adreader.splash.SplashView;
import com.evveza.adreader.push.helper.PushHelper;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.adreader.view.dlg.PrivacyAgreementDlg;
import com.evveza.adreader.view.dlg.PrivacyCancelDlg;
import com.evveza.common.ClickUtil;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.permission.PermissionManager;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 闪屏页
 */

public class SplashActivity extends YYAdSplashActivity implements ConfirmDialog.ConfirmDialogListener, SplashView {
    /**
     * These tags are compared only in animateSexChoice. sexNormal matches neither branch there, so
     * an unknown pick plays no animation but still schedules the close message.
     */
    private final String sexNormal = "sex_normal";
    private final String sexBoy = "sex_boy";
    private final String sexGirl = "sex_girl";

    /**
     * The first accepted pick in any of the three select methods sets this flag, and every later
     * tap is ignored. The saved preference and the server update therefore happen at most once per
     * activity.
     */
    private boolean sexChosen = false;

    /**
     * onResume reads this together with the superclass flag mAdSplashPause, and resets it to false
     * at the end of every onResume.
     */
    private boolean pendingResume = false;
    /**
     * Stays false until markSdkReady or authLoginSuccess runs. A gender picked before then is
     * saved locally only and is not sent through updateUserSex.
     */
    private boolean canUpdateSex = false;

    // DeepLink 路径、链接、书籍ID、章节ID
    String deepLinkPath = "", deepLinkUri = "", deepLinkBookId = "", deepLinkChapterId = "";
    // DeepLink源标识参数key
    final String srcParamKey = "__src__";
    /**
     * checkDeepLinkUri tests srcParamKey first. That test is a substring check on the whole URI,
     * and "__src__" contains "_src_", so the alternate key is used only when the double-underscore
     * form is absent.
     */
    final String altSrcParamKey = "_src_";

    /**
     * Loaded in onCreate. animateSexChoice runs a translate on the chosen image and a disappear on
     * the other one, paired by the image's side.
     */
    private Animation leftDisappearAnim;
    private Animation rightDisappearAnim;
    private Animation leftTranslateAnim;
    private Animation rightTranslateAnim;
    /**
     * Both are assigned only when enterMain inflates the gender page. Their click handlers are the
     * only callers of animateSexChoice, which dereferences them.
     */
    private ImageView boyImage;
    private ImageView girlImage;
    /**
     * Posted 1250 ms after a gender pick, then re-posted by the handler until the SDK is ready.
     */
    public static final int MSG_SEX_ANIMA_FINISH = 2;

    //是否从消息推送中启动的app
    private boolean fromTag;

    /**
     * Set only through setPresenter. It is used for login, app info and ad tab requests.
     */
    private SplashPresenter presenter;

    public SplashActivity() {
    }

    /**
     * Set by either initFinish callback. It gates the handler's closeSplash and the login calls in
     * markSdkReady and showSplashAdIfReady.
     */
    private boolean sdkInitialized;

    /**
     * Null until sdkCallBack delivers a value. Login needs this to be non-null and sdkInitialized
     * to be true, so whichever callback arrives second is the one that triggers it.
     */
    private String sdkCallbackSrc;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Other message codes are ignored.
            if (msg.what == MSG_SEX_ANIMA_FINISH) {
                if (sdkInitialized) {
                    closeSplash();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_SEX_ANIMA_FINISH, 100);
                }
            }
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks in a process-wide static that the app has launched.
        if (!EvveZaApplication.isLaunch) {
            EvveZaApplication.isLaunch = true;
        }

        //不是任务栈根页面且由桌面图标启动时，直接关闭
        if (!isTaskRoot()) {
            // When an instance already runs in this task and the launcher sends MAIN/LAUNCHER
            // again, finishing here stops the whole flow from starting a second time on top of it.
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        //刘海手机适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On API 28 and above, the window is allowed to draw into the short-edge display
            // cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Created with this view. The presenter reaches the field only through setPresenter.
        new SplashPresenterImpl(this);

        //已同意用户协议
        if (ReaderAppUtils.getBooleanSetting("user_agreement", false)) {
            // If the agreement was accepted and a gender is stored, the consent dialogs are
            // skipped and enterMain(false) takes the non-permission branch. Without a stored
            // gender, the consent check decides the path.
            if (AppPrefs.containsDefaultKv("sex_type_name")) {
                ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
                enterMain(false);
            } else {
                checkPrivacyConsent();
            }
        } else {
            //隐私协议
            PrivacyAgreementDlg.show(this, new PrivacyAgreementDlg.PrivacyAgreementListener() {
                @Override
                public void clickPrivateAgreement() {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/secret.html", "用户隐私协议");
                }

                @Override
                public void clickUserAgreement() {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/agree.html", "用户协议");
                }

                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        ReaderAppUtils.putDefaultBoolean("user_agreement", true); //点击了同意按钮
                        checkPrivacyConsent();
                    } else {
                        // Gives the user one more chance to accept before the app closes.
                        PrivacyCancelDlg.show(SplashActivity.this, new PrivacyCancelDlg.PrivacyCancelListener() {
                            @Override
                            public void clickPrivateAgreement() {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/secret.html", "用户隐私协议");
                            }

                            @Override
                            public void clickUserAgreement() {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/agree.html", "用户协议");
                            }

                            @Override
                            public void onResult(boolean isAgree) {
                                if (isAgree) {
                                    ReaderAppUtils.putDefaultBoolean("user_agreement", true); //点击了同意按钮
                                    checkPrivacyConsent();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                }
            });
        }

        // The update check is skipped on first start. Its only output is the isNeedUpgrade flag on
        // the application.
        if (!AppPrefs.isFirstStart()) {
            checkForUpdate();
        }

        // Loading these after enterMain may already have run is fine, because the animations are
        // first used on a tap, which is handled only after onCreate returns.
        leftDisappearAnim = AnimationUtils.loadAnimation(this, R.anim.anim_choose_sex_left2right_disappear);
        leftTranslateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_choose_sex_left2right_translate);
        rightDisappearAnim = AnimationUtils.loadAnimation(this, R.anim.anim_choose_sex_right2left_disappear);
        rightTranslateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_choose_sex_right2left_translate);
    }

    /**
     * 检测更新
     */
    private void checkForUpdate() {
        // 检测版本更新

        AppApi.instance().checkAppUpdate(this, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // A network failure and any non-zero response code both clear the upgrade flag.
                EvveZaApplication.isNeedUpgrade = false;
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    EvveZaApplication.isNeedUpgrade = false;
                    return;
                }
                // The response is parsed on the UI thread. The flag is set only when both the
                // download URL and the version string are non-empty. Example: a URL with an empty
                // version gives false.
                SplashActivity.this.runOnUiThread(() -> {
                    try {
                        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) ReaderAppUtils.convertObject(response.getData(), AppUpdateInfo.class);
                        if (appUpdateInfo == null) {
                            EvveZaApplication.isNeedUpgrade = false;
                            return;
                        }

                        if (TextUtils.isEmpty(appUpdateInfo.getUrl()) || TextUtils.isEmpty(appUpdateInfo.getApkVersion())) {
                            EvveZaApplication.isNeedUpgrade = false;
                            return;
                        }
                        EvveZaApplication.isNeedUpgrade = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        });
    }

    /**
     * 检查用户隐私协议
     */
    private void checkPrivacyConsent() {
        int permissionsCount = AppPrefs.getPermissionsCount();
        // The dialog is shown only when consent has never been recorded and no permission count is
        // stored. A positive count is taken as earlier consent.
        if (!ReaderAppUtils.getBooleanSetting("user_privacy_next", false) && permissionsCount <= 0) {
            final String tag = "tag_privacy";
            // Looking the dialog up by tag first stops a second copy stacking up when this method
            // runs again.
            ConfirmDialog dialog = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog == null) {
                // The answer comes back through confirmDialogResult with the key "tag_privacy".
                ConfirmDialog.newInstance(tag, "取消", "拒绝", false).show(getSupportFragmentManager(), tag);
            }
        } else {
            if (permissionsCount > 0) {
                // The count is converted into the persistent consent flag, then cleared, so this
                // branch fires only once.
                ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
                AppPrefs.clearPermissionsCount();
            }
            enterMain(false);
        }
    }

    /**
     * 请求应用启动所需权限
     */
    private void requestStartupPermissions() {
        // Runtime permissions exist only from API 23. Below that, or when nothing is missing,
        // consent is recorded and enterMain(true) is called at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = PermissionManager.getNeedPermissions(EvveZaApplication.getContext());
            if (needPermissions == null || needPermissions.length <= 0) {
                AppPrefs.clearPermissionsCount();
                ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
                enterMain(true);
            } else {
                // The result arrives in onRequestPermissionsResult, which enters main whether or
                // not the permissions were granted.
                PermissionManager.requestPermissions(needPermissions, this);
            }
        } else {
            AppPrefs.clearPermissionsCount();
            ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
            enterMain(true);
        }
    }

    /**
     * 允许上报性别；SDK 初始化完成且已有回调数据时发起登录请求
     */
    private void markSdkReady() {
        canUpdateSex = true;
        // Login waits for both SDK callbacks. Each callback calls this method, so the second
        // arrival triggers it.
        if (sdkCallbackSrc != null && sdkInitialized) {
            presenter.login();
        }
    }

    private void selectBoy(View nextView, View sourceView) {
        // Drops fast repeat taps before the sexChosen check runs.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!sexChosen) {
            // Hides the skip view so that it cannot record a second choice while the animation
            // plays.
            nextView.setVisibility(View.GONE);
            ReaderAppUtils.clearNoSexSetting();
            AppPrefs.saveSexTypeName(Gender.BOY.getName());
            // Before login or SDK readiness, the choice is only written to local preferences.
            if (canUpdateSex) {
                UserApi.instance().updateUserSex(this, Gender.BOY.getName());
            }
            sexChosen = true;
            animateSexChoice(sexBoy);
        }
    }

    private void selectGirl(View nextView, View sourceView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!sexChosen) {
            nextView.setVisibility(View.GONE);
            ReaderAppUtils.clearNoSexSetting();
            AppPrefs.saveSexTypeName(Gender.GIRL.getName());
            if (canUpdateSex) {
                UserApi.instance().updateUserSex(this, Gender.GIRL.getName());
            }
            sexChosen = true;
            animateSexChoice(sexGirl);
        }
    }

    /**
     * Unlike the boy and girl handlers, this one leaves the skip view visible. sexChosen still
     * blocks any later taps.
     */
    private void selectUnknownSex(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!sexChosen) {
            ReaderAppUtils.clearNoSexSetting();
            AppPrefs.saveSexTypeName(Gender.UNKNOWN.getName());
            if (canUpdateSex) {
                UserApi.instance().updateUserSex(this, Gender.UNKNOWN.getName());
            }
            sexChosen = true;
            animateSexChoice(sexNormal);
        }
    }

    /**
     * 进入应用主界面
     */
    private void enterMain(boolean isRequest) {

        // Launch reporting and the cached-value reset run on every entry, including each repeat
        // call from onRequestPermissionsResult.
        StatisticsManager.getInstance().reportLaunch();
        ReaderAppUtils.clearCachedValue();

        Tencent.setIsPermissionGranted(true);

        // Both parsers run before the gender check below, and either one can store a default
        // gender through setDefaultSexIfUnset.
        boolean isNeedShowBuiltinBook = parseBuiltinBookInfo(); //有内置书籍
        boolean isOpenBookByDeepLink = checkDeepLinkUri();//是否有打开书 与 打开默认tab
        // Read later by loadSplashAd to suppress the ad for launches that carry the "t" extra.
        fromTag = getIntent().hasExtra("t"); //是否从消息推送中启动的app
        //没有设置过性别
        if (!AppPrefs.containsDefaultKv("sex_type_name")) {
            // Builds the gender page inside splash_sex_root, filling it completely.
            StatisticsManager.getInstance().reportSexPageShow(new HashMap<>());
            FrameLayout sexRoot = findViewById(R.id.splash_sex_root);
            View view = LayoutInflater.from(this).inflate(R.layout.activity_chose_sex, sexRoot, false);
            sexRoot.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Stores UNKNOWN as the value until a tap overwrites it with the chosen gender.
            AppPrefs.saveSexTypeName(Gender.UNKNOWN.getName());
            View rightCloseView = findViewById(R.id.next_tv);
            boyImage = findViewById(R.id.chose_sex_boy_img);
            girlImage = findViewById(R.id.chose_sex_girl_img);
            TextView choseSexTitle = findViewById(R.id.chose_sex_title);

            // The title sits 17% down the screen. Example: a 2000 px tall screen gives a 340 px
            // top margin.
            int marginTop = (int) (ScreenUtils.getScreenHeight() * 0.17f);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) choseSexTitle.getLayoutParams();
            layoutParams.topMargin = marginTop;
            choseSexTitle.setLayoutParams(layoutParams);


            boyImage.setOnClickListener(v -> selectBoy(rightCloseView, v));

            girlImage.setOnClickListener(v -> selectGirl(rightCloseView, v));

            rightCloseView.setOnClickListener(v -> selectUnknownSex(v));

            // On this path the SDK callbacks only update state. Closing is driven by the handler
            // message posted after a pick.
            EvveZaApplication.getInstance().sdkInitAsync(new EvveZaApplication.SdkInitListener() {
                @Override
                public void initFinish() {
                    sdkInitialized = true;
                    markSdkReady();
                }

                @Override
                public void sdkCallBack(String src) {
                    sdkCallbackSrc = src;
                    markSdkReady();
                }
            });
        } else {
            // The superclass call runs on every launch that already has a stored gender.
            advertisementNeedShow();
            // true means the call came through the consent or permission path. Login then waits
            // for both SDK callbacks, handled in showSplashAdIfReady.
            if (isRequest) {
                EvveZaApplication.getInstance().sdkInitAsync(new EvveZaApplication.SdkInitListener() {
                    @Override
                    public void initFinish() {
                        sdkInitialized = true;
                        showSplashAdIfReady(isRequest, isNeedShowBuiltinBook, isOpenBookByDeepLink);
                    }

                    @Override
                    public void sdkCallBack(String src) {
                        sdkCallbackSrc = src;
                        showSplashAdIfReady(isRequest, isNeedShowBuiltinBook, isOpenBookByDeepLink);
                    }
                });
            } else {
                // Here isRequest is false, so loadSplashAd runs on every pass through this branch,
                // subject to the fromTag check.
                EvveZaApplication.getInstance().init(null);
                presenter.login();
                if (!isRequest || isNeedShowBuiltinBook || isOpenBookByDeepLink) {
                    loadSplashAd();
                }
            }
            sendFinishHandler();
        }

    }

    /**
     * 读取内置书籍信息，返回是否需要打开内置书籍
     */
    private boolean parseBuiltinBookInfo() {
        boolean isNeedShowBuiltinBook = false;
        // 先在剪切板或apk comment中读取书籍名、书籍ID、章节ID、站点ID
        String link = ReaderAppUtils.readClipboardLink(this);
        if (TextUtils.isEmpty(link)) {
            link = ReaderAppUtils.readApkComment();
        }
        // Four empty strings keep the index checks below safe when no link was found.
        String[] bookInfo = {"", "", "", ""};
        if (link != null) {
            // Only exactly four parts are accepted. Example: "Name<;>12<;>3<;>7" gives name, book
            // 12, chapter 3, site 7, while a five-part link is ignored and the clipboard is kept.
            String[] tempArr = link.split("<;>");
            if (tempArr.length == 4) {
                bookInfo = tempArr;
                EvveZaApplication.builtinBookName = bookInfo[0];
                EvveZaApplication.builtinBookId = bookInfo[1];
                EvveZaApplication.builtinChapterId = bookInfo[2];
                EvveZaApplication.builtinSiteId = bookInfo[3];
                //读取到数据将剪切板中的内容清空
                ReaderAppUtils.clearClipboard(this);
            }
        }
        String sexType = AppPrefs.getSexKey();
        // Once the built-in book has been obtained, the result stays false, apart from the reset
        // below.
        if (!AppPrefs.isBuiltinBookObtained()) {
            // A channel id made of letters, digits or hyphens, then an underscore, one character
            // from the class [0|1], an underscore and digits matches. Example: "abc_1_123".
            boolean isPackageNameChannel = Pattern.matches("([a-zA-Z0-9-]+)[_][0|1][_]([0-9]+)", ReaderAppUtils.getChannelId(this));

            //内置书籍是否需要阅读
            isNeedShowBuiltinBook = (!TextUtils.isEmpty(bookInfo[0])
                    && !TextUtils.isEmpty(bookInfo[1])
                    && !TextUtils.isEmpty(bookInfo[2])
                    && sexType == null) || isPackageNameChannel;
        }
        // Either trigger resets the no-gender setting and stores UNKNOWN if no gender key exists.
        if (isNeedShowBuiltinBook) { //true：读取到数据或有打包名id的渠道
            ReaderAppUtils.resetNoSexSetting();
            setDefaultSexIfUnset();  //设置默认性别
        }
        return isNeedShowBuiltinBook;
    }

    /**
     * 上报激活事件，冷启动只上报一次
     */
    private void reportLoginToBi() {
        // hotSplash comes from the superclass. The static flag makes the activation report go out
        // once per process, so a second cold-start call in the same process sends nothing.
        if (!hotSplash && !EvveZaApplication.isReportLogin2BiEvent) {  //是否已经发送过激活报文，防止重复发送
            EvveZaApplication.isReportLogin2BiEvent = true;
            ActivationReporter.reportLogin2(this, EvveZaApplication.builtinSiteId, EvveZaApplication.builtinBookId, EvveZaApplication.builtinBookName);
        }
    }

    /**
     * 选择性别后，左右渐变和位移动画
     */
    private void animateSexChoice(String sex) {
        if (sexBoy.equals(sex)) {
            boyImage.setImageResource(R.drawable.vector_sex_choose_boy_selected);
            boyImage.startAnimation(leftTranslateAnim);
            girlImage.startAnimation(rightDisappearAnim);
        } else if (sexGirl.equals(sex)) {
            girlImage.setImageResource(R.drawable.vector_sex_choose_girl_selected);
            boyImage.startAnimation(leftDisappearAnim);
            girlImage.startAnimation(rightTranslateAnim);
        }

        // Clears any pending poll or earlier close message, so only one close chain runs.
        handler.removeCallbacksAndMessages(null);
        YYUtils.sendEmptyMessageDelayed(handler, MSG_SEX_ANIMA_FINISH, 1250);
    }

    private void setDefaultSexIfUnset() {
        // Writes UNKNOWN only when no gender key exists, so an existing choice is never
        // overwritten.
        if (AppPrefs.getSexKey() == null) {
            AppPrefs.saveSexTypeName(Gender.UNKNOWN.getName());
        }
    }

    @Override
    public void authLoginSuccess() {
        // The presenter calls this after a successful login. Gender picks made from now on are
        // sent to the server.
        canUpdateSex = true;
        reportLoginToBi();
        UserApi.instance().getUserIp(this);
        presenter.getAppInfo();
        presenter.getAdTabType();
        PushHelper.getInstance().init();
    }

    @Override
    public void confirmDialogResult(String key, boolean hasCancel) {
        // An empty key ends the method without doing anything.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The hasCancel answer leads to the permission request. The other answer records consent
        // and enters main with isRequest true, with no permission request.
        if (hasCancel) {
            if ("tag_privacy".equals(key)) {
                requestStartupPermissions();
            }
        } else {
            if ("tag_privacy".equals(key)) {
                ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
                enterMain(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be dismissed with it. Declining the agreement
        // twice is the only exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPresenter(SplashPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean checkDeepLinkUri() {
        // Every call resets the targets, so a launch without a deep link clears any earlier
        // values.
        deepLinkPath = "";
        deepLinkUri = "";
        deepLinkBookId = "";
        deepLinkChapterId = "";
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String path = data.getPath();
                // Any non-null path returns true at the end, including paths the switch does not
                // list, which leave deepLinkPath empty.
                if (path != null) {
                    // The scheme fields are cleared for every view intent with a path, not only
                    // for "/read".
                    EvveZaApplication.mSchemeUri = "";
                    EvveZaApplication.mSchemeUriSrc = "";
                    switch (path) {
                        case "/read":
                            ReadEventTracker.trackEvent(this, "8081");
                            String uriStr = data.toString();
                            if (uriStr.contains(srcParamKey)) {
                                EvveZaApplication.mSchemeUri = uriStr;
                                try {
                                    EvveZaApplication.mSchemeUriSrc = data.getQueryParameter(srcParamKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EvveZaApplication.mSchemeUriSrc = "";
                                }
                            } else if (uriStr.contains(altSrcParamKey)) {
                                EvveZaApplication.mSchemeUri = uriStr;
                                try {
                                    EvveZaApplication.mSchemeUriSrc = data.getQueryParameter(altSrcParamKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EvveZaApplication.mSchemeUriSrc = "";
                                }
                            }
                            // The decoded bookInfo must split into at least four parts. Example:
                            // three parts returns false, even though mSchemeUri may already be set
                            // above.
                            String info = ReaderAppUtils.decodeEvveZaLink(data.getQueryParameter("bookInfo"));
                            if (TextUtils.isEmpty(info)) {
                                return false;
                            }
                            String[] bookInfo = info.split("<;>");
                            if (bookInfo.length < 4) {
                                //书籍参数至少4段
                                return false;
                            } else {
                                if (!EvveZaApplication.mIsAutoOpenBook) {
                                    EvveZaApplication.mIsAutoOpenBook = true;
                                }

                                // A deep-linked book resets the no-gender setting and stores a
                                // default gender, so the gender picker is skipped.
                                ReaderAppUtils.resetNoSexSetting();
                                setDefaultSexIfUnset(); //默认设置为NoSex
                                deepLinkBookId = bookInfo[1];
                                deepLinkChapterId = bookInfo[2];
                                deepLinkPath = "path_read";
                            }
                            break;
                        case "/bookStore/recommend":
                            deepLinkPath = "path_bookStore";
                            break;
                        case "/bookshelf":
                            deepLinkPath = "path_bookshelf";
                            break;
                        case "/web":
                            String url = data.getQueryParameter("url");
                            // A "/web" link without a url parameter returns false and leaves
                            // deepLinkPath empty.
                            if (TextUtils.isEmpty(url)) {
                                return false;
                            } else {
                                deepLinkPath = "path_web";
                                deepLinkUri = url;
                            }
                            break;

                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  关闭闪屏页，跳转到主界面
     */
    @Override
    public void closeSplash() {
        // Built-in book fields come from the application statics and deep link fields from this
        // activity. The "t" and "s" extras are copied explicitly.
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_builtin_book_name", EvveZaApplication.builtinBookName); //内置书籍名字
        bundle.putString("intent_builtin_book_id", EvveZaApplication.builtinBookId);
        bundle.putString("intent_builtin_chapter_id", EvveZaApplication.builtinChapterId);
        bundle.putString("intent_builtin_site_id", EvveZaApplication.builtinSiteId);

        bundle.putString("intent_deep_link_path", deepLinkPath);
        bundle.putString("intent_deep_link_uri", deepLinkUri);
        bundle.putString("intent_deep_link_book_id", deepLinkBookId);
        bundle.putString("intent_deep_link_chapter_id", deepLinkChapterId);
        bundle.putString("t", getIntent().getStringExtra("t"));
        bundle.putString("s", getIntent().getStringExtra("s"));

        // putAll runs last, so any original launch extra with one of the same keys overrides the
        // value set above.
        if (getIntent().getExtras() != null)
            bundle.putAll(getIntent().getExtras()); //启动时带的参数
        intent.putExtras(bundle);

        startAppActivity(intent);
    }

    /**
     * 决定是否请求启动页广告
     *
     * @param isPermissionGranted
     * @param isNeedShowBuiltinBook
     * @param isOpenBookByDeepLink
     */
    private void showSplashAdIfReady(boolean isPermissionGranted, boolean isNeedShowBuiltinBook, boolean isOpenBookByDeepLink) {
        // Whichever callback arrives when the other has already run triggers login.
        if (sdkCallbackSrc != null && sdkInitialized) {
            presenter.login();
            // The enterMain caller passes true, so the ad loads only for a built-in book or a deep
            // link. Example: no book and no link means no ad request.
            if (!isPermissionGranted || isNeedShowBuiltinBook || isOpenBookByDeepLink) {
                // Posts the ad load to the UI thread instead of running it inside the SDK
                // callback.
                runOnUiThread(this::loadSplashAd);
            }
        }
    }

    //字体不随系统设置缩放
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            // Example: with a system font scale of 1.3, the configuration is reset to 1.0 before
            // the resources are returned.
            if (configuration != null && configuration.fontScale != 1.0f) {
                //强制字体不缩放
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }

        return resources;
    }

    /**
     * 加载启动页广告
     * 消息推送启动不拉取广告
     */
    @Override
    public void loadSplashAd() {
        // A launch carrying the "t" extra skips the ad request entirely.
        if (!fromTag)   //为true认为是消息推送启动，不请求开屏广告
            super.loadSplashAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result, granted or denied, ends in enterMain(true). If the count cannot
        // be cleared, the catch still records consent and enters main.
        try {
            AppPrefs.clearPermissionsCount();
            ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
            enterMain(true);
        } catch (Exception e) {
            ReaderAppUtils.putDefaultBoolean("user_privacy_next", true);
            enterMain(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //广告sdk resume
        if (pendingResume && mAdSplashPause) {
            pendingResume = false;
            mAdSplashPause = false;

            if (ReaderAppUtils.getBooleanSetting("user_privacy_next", false) && ReaderAppUtils.getBooleanSetting("user_agreement", false)) {
                closeSplash();
            }
        }
        // Reset on every resume so that a stale value cannot carry over to the next one.
        pendingResume = false;
    }

}
