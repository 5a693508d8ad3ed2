/*
 * Builds the personal page: a presenter loads a PersonalPageData, which arrives in showPageData or
 * loadError and is bound onto the user header, VIP card, balances, banner, recommendation matrix
 * and feed list. onViewCreated must run first, because it looks up every view, wires the handlers
 * and starts the first load. onHiddenChanged and onResume then reload and re-read night mode,
 * push, cache size and floating icon state. Most click handlers check for a fast double click,
 * then for a missing activity or pageData field, and only then report a statistics event and open
 * a page or post a login event.
 */
package com.evveza.adreader.ui.main.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.MatrixListActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.logic.event.NightModeEvent;
import com.evveza.adreader.logic.update.AppUpdateChecker;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.display.personal.PersonalPresenter;
import com.evveza.adreader.display.personal.PersonalView;
import com.evveza.adreader.display.personal.PersonalPresenterImpl;
import com.evveza.adreader.display.personal.data.PersonalPageData;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.push.helper.PushHelper;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.DownloadCacheManager;
import com.evveza.adreader.util.ReadDisplayConfig;
import com.evveza.adreader.util.RaffleDialogManager;
import com.evveza.adreader.util.config.JoinedIdTracker;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.PersonListLineView;
import com.evveza.adreader.view.PersonalMatrixCellView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.view.manager.CancelDialogManager;
import com.evveza.adreader.view.dlg.fragment.DialogFragmentManager;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.dialog.ConfirmDialog;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.FILE;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.widget.Toast;

/**
 * Implements PersonalView so the presenter can hand back data, errors and VIP state; the UI work
 * for each of these is forwarded to the activity's UI thread before any view is touched.
 */
public class PersonalFragment extends YYBasePageFragment implements PersonalView {
    /**
     * Static, so the help URL bound by the most recent page load in any instance is shared across
     * the process; it stays empty until bindConfigText runs with a non-null config.
     */
    public static String helpUrl = "";
    private ConstraintLayout rootLayout;
    private SmartRefreshLayout refreshLayout = null;
    /**
     * Last page data delivered by the presenter; null until the first showPageData. That is why
     * loadError only shows a toast while it is null, and why every handler null-checks it and its
     * nested fields before use.
     */
    private PersonalPageData pageData;
    private AppCompatImageView userPhoto;
    private TextView userNameText, readTimeText, readAllTimeText, prefRightText, welfareText, withdrawText;
    private View gameLineView, bannerLineView, recOtherLineView, firstDivider;
    private TextView goldText, yyGoldText;
    private AppCompatImageView nightModeSwitch;
    private PersonListCellView updateCell;
    private ViewGroup bannerContainer, recContainer, recFirstRow, recOtherContainer, recOtherLayout;
    private RelativeLayout treasureBox;
    private TextView treasureNotice;
    private AppBasicInfo.ChestTaskBean chestTask;
    private BannerPager bannerPager;
    private BannerIndicator bannerIndicator;
    private PersonalBannerAdapter bannerAdapter;
    private TextView recTitleText;
    private View recMoreView;
    private TextView pushDescription, pushTip;

    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    /**
     * Set once refreshFloatingIcon has shown the group and loaded the full image, so later
     * refreshes only report exposure and do not load the image again.
     */
    private boolean floatingIconLoaded;
    /**
     * Set by the close button; once true, refreshFloatingIcon neither shows nor reports the icon
     * again for the life of this fragment instance.
     */
    private boolean floatingIconClosed;
    private FrameLayout adContainer;
    private ImageView adBottomIcon;
    private ViewGroup adBottomGroup;
    private ImageView adBottomClose;

    private AppCompatImageView vipLabelIcon;
    private TextView gotoLoginText;
    private AppCompatTextView accountMatchText;
    private View accountBgView;
    private AppCompatImageView vipStateIcon;
    private AppCompatImageView vipCardBg;
    private AppCompatTextView vipDetailText;
    private TextView vipOptionText;

    private Group vipGroup, accountGroup, readTimeGroup;
    private View vipBgView;
    private PersonalPresenter presenter;
    private View headBgView;
    /**
     * Filled with the eight matrix cells in onViewCreated; bindRecommendation indexes it by item
     * position and stops at eight, so the cell count and that limit must stay equal.
     */
    private final List<PersonalMatrixCellView> matrixCells = new ArrayList<PersonalMatrixCellView>();
    private AppCompatTextView clearCacheText, cacheSizeText;
    /**
     * Chooses the trace id in onTreasureBoxClick, and for a bound user whether a tap opens the box
     * or shows the countdown toast.
     */
    private boolean treasureOpened = false;

    /**
     * No arguments are needed; an empty bundle is attached before returning the new fragment.
     */
    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * refreshPage, reloadAfterLogin, reloadAfterVip and reloadPage all do the same thing: ask the
     * presenter to reload. The result comes back asynchronously through showPageData or loadError,
     * not as a return value.
     */
    public void refreshPage() {
        presenter.loadPageData();
    }

    public void reloadAfterLogin() {
        presenter.loadPageData();
    }

    /**
     * The null check covers calls made before bindViews has found the cache views. Afterwards it
     * shows the cleared label and disables the clear-cache button until refreshCacheSize next
     * finds a size above zero.
     */
    public void markCacheCleared() {
        if (cacheSizeText != null) {
            cacheSizeText.setText("已清理");
            clearCacheText.setEnabled(false);
        }
    }

    public void reloadAfterVip() {
        presenter.loadPageData();
    }

    public void reloadPage() {
        presenter.loadPageData();
    }

    /**
     * Returns whatever the cache label currently shows, or an empty string when the view has not
     * been looked up yet.
     */
    public String getCacheSizeText() {
        if (cacheSizeText != null) {
            return cacheSizeText.getText().toString();
        }
        return "";
    }

    /**
     * Returns false when the fragment has no context or no read settings have been saved yet;
     * otherwise it mirrors the stored night flag.
     */
    public boolean isNightModeEnabled() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        return readSettingInfo != null && readSettingInfo.isNight();
    }

    /**
     * The fast double-click guard applies to every caller, so a second toggle inside the click
     * window is dropped without any feedback.
     */
    public void toggleNightMode() {
        if (getContext() == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        // When no settings exist yet, a default record is built in day mode (font size 24, line
        // space 40, flip mode 1). The toggle below then turns night mode on and saves a complete
        // record.
        if (readSettingInfo == null) {
            readSettingInfo = new ReadSettingInfo();
            readSettingInfo.setVersion(ReaderAppUtils.getVersionCode(getContext()));
            readSettingInfo.setFontSize(24);
            readSettingInfo.setLineSpace(40);
            readSettingInfo.setNight(false);
            readSettingInfo.setFlipPageMode(1);
            readSettingInfo.setCloseScreenTime(1);
            // Copies the current system brightness and marks it as system-driven. If the setting
            // is missing, the exception is only logged, so brightness stays unset and the system
            // flag stays off.
            try {
                readSettingInfo.setBrightness(Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS));
                readSettingInfo.setSystemBrightness(true);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The flag is flipped and saved before any UI work, so the icon, the reported event and
        // the floating view theme all follow the saved value.
        readSettingInfo.setNight(!readSettingInfo.isNight());
        readSettingInfo.save();
        nightModeSwitch.setImageResource(readSettingInfo.isNight() ? R.drawable.vector_switch_sel : R.drawable.vector_switch_nor);
        StatisticsManager.getInstance().reportEvent(readSettingInfo.isNight() ? "2-1-7" : "2-1-20", "click", new HashMap<>());
        // The floating view is reached only through a MainActivity host. With any other activity,
        // or with no floating view, the theme step is skipped.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.getFloatingView() != null) {
                mainActivity.getFloatingView().setFloatViewTheme(readSettingInfo.isNight() ? 6 : 2);
            }
        }
        // Other screens learn about the change through this event on the default EventBus; nothing
        // else here notifies them.
        EventBus.getDefault().post(new NightModeEvent(NightModeEvent.ThemeEventType.UPDATE_NIGHT_MODE));
    }

    @Override
    public void setPresenter(PersonalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPageData(PersonalPageData pageData) {
        // The data is stored on the caller's thread but bound on the UI thread, so a presenter may
        // deliver from a worker thread. Without an activity the data is kept but not shown.
        this.pageData = pageData;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshPageData());
        }
    }

    private void refreshPageData() {
        // Skipped when there is no activity or the base class reports the fragment as not
        // attached, because every bind step below touches views or the activity. The refresh
        // spinner is stopped first, then each section is bound in turn.
        if (getActivity() == null || !isAttached) {
            return;
        }
        refreshLayout.finishRefresh();
        bindVipInfo();
        bindAccountInfo();
        bindBanner();
        bindRecommendation();
        bindOtherRecommendation();
        bindConfigText();
        bindSexText();
    }

    @Override
    public void loadError(int errCode, String errMessage) {
        // Every failure ends the pull-to-refresh as failed. A toast appears only while nothing has
        // been loaded yet, using the server message when it is present and the fixed fallback text
        // otherwise; later failures leave the old data on screen.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            refreshLayout.finishRefresh(false);
            if (pageData == null) {
                if (!TextUtils.isEmpty(errMessage)) {
                    ToastUtils2.show(getActivity(), errMessage, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils2.show(getActivity(), "获取配置失败，请稍后重试", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindVipInfo() {
        // Needs a user object; without one, neither the header nor the VIP card is touched. A
        // loginStatus of 1 counts as logged in, and every other value is treated as a guest.
        if (pageData == null || pageData.userInfo == null || pageData.userInfo.user == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData.userInfo.user.loginStatus == 1) {
            gotoLoginText.setVisibility(View.GONE);
            readTimeGroup.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pageData.userInfo.user.avatar)) {
                // Glide loads the avatar URL, or the default drawable when there is none, with a
                // CircleCrop transform, so the photo is always shown as a circle for logged-in
                // users.
                Glide.with(getActivity()).load(pageData.userInfo.user.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userPhoto);
            } else {
                Glide.with(getActivity())
                        .load(R.drawable.person_morentouxiang)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(userPhoto);
            }
            userNameText.setText(pageData.userInfo.user.nickName);
            readTimeText.setText(pageData.userInfo.readTime);
            // The total-read-time text and its divider are hidden or shown together, so the row
            // never shows a lone divider when the total is empty.
            if (TextUtils.isEmpty(pageData.userInfo.totalReadTime)) {
                firstDivider.setVisibility(View.GONE);
                readAllTimeText.setVisibility(View.GONE);
            } else {
                firstDivider.setVisibility(View.VISIBLE);
                readAllTimeText.setVisibility(View.VISIBLE);
                readAllTimeText.setText(pageData.userInfo.totalReadTime);
            }
        } else {
            userPhoto.setImageResource(R.drawable.person_morentouxiang);
            // Guests see the tourist string followed directly by their user id, plus the login
            // prompt; the read-time group is hidden.
            userNameText.setText(userNameText.getContext().getString(R.string.tourist).concat(pageData.userInfo.user.userId));
            gotoLoginText.setVisibility(View.VISIBLE);
            readTimeGroup.setVisibility(View.GONE);
        }
        // vipStatus 2 is the only value treated as VIP, both for this label and for the card built
        // in updateVipCard.
        vipLabelIcon.setVisibility(pageData.vipInfo != null && pageData.vipInfo.vipStatus == 2 ? View.VISIBLE : View.GONE);
        updateVipCard();
    }

    private void updateVipCard() {
        // With no blockCfg the card is shown; otherwise blockCfg decides, given whether the user
        // is a VIP. The header background height then follows the card so the header has no gap.
        boolean isVip = pageData.vipInfo != null && pageData.vipInfo.vipStatus == 2;
        boolean showVip = true;
        if (EvveZaApplication.getInstance().blockCfg != null) {
            showVip = EvveZaApplication.getInstance().blockCfg.isNormalMyPageVip(isVip);
        }
        if (!showVip) {
            vipGroup.setVisibility(View.GONE);
        } else {
            vipGroup.setVisibility(View.VISIBLE);
            if (isVip) { // 已开通会员
                vipCardBg.setImageResource(R.drawable.vector_vip_card_bg_golden);
                vipBgView.setBackgroundResource(R.drawable.bg_vip_already_open);
                vipStateIcon.setImageResource(R.drawable.ic_vip_already_open);
                // Keeps only the part of expireTime before the first space, followed by the expiry
                // suffix; a value with no space is shown in full.
                vipDetailText.setText(pageData.vipInfo.expireTime.split(" ")[0] + " 会员到期");
                vipOptionText.setText(R.string.vip_renew);
            } else { // 尚未开通会员
                vipCardBg.setImageResource(R.drawable.vector_vip_card_bg_grey);
                vipBgView.setBackgroundResource(R.drawable.bg_vip_not_open);
                vipStateIcon.setImageResource(R.drawable.ic_vip_not_open);
                vipDetailText.setText(R.string.not_open_vip_tips);
                vipOptionText.setText(R.string.vip_open);
            }
        }


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headBgView.getLayoutParams();
        // ConvertUtils.dp2px turns the dp height into pixels for the screen density; for example,
        // 210dp is 630px at density 3 and 154dp is 462px.
        layoutParams.height = ConvertUtils.dp2px(showVip ? 210 : 154);
        headBgView.setLayoutParams(layoutParams);
    }

    @SuppressLint("SetTextI18n")
    private void bindAccountInfo() {
        // Needs the coins object; without it both balances keep their previous text and no event
        // is posted.
        if (pageData == null || pageData.userInfo == null || pageData.userInfo.user == null || pageData.userInfo.user.coins == null) {
            return;
        }
        goldText.setText("" + pageData.userInfo.user.coins.gold);
        yyGoldText.setText("" + pageData.userInfo.user.coins.yyGold);
        // The premium balance is also posted as a string in a BusStringEvent with code 2100, so
        // listeners outside this page receive the same value that is shown here.
        EventBus.getDefault().post(new BusStringEvent(2100, "" + pageData.userInfo.user.coins.yyGold));
    }

    private void updateCoinsRechargeLayout() {
        // Reads blockCfg on every call, so the layout follows config changes each time the page is
        // shown again. A missing blockCfg shows coins, and the withdraw and welfare entries are
        // always shown or hidden together.
        boolean showCoins;
        if (EvveZaApplication.getInstance().blockCfg == null) {
            showCoins = true;
        } else {
            showCoins = EvveZaApplication.getInstance().blockCfg.isCoinsRecharge();
        }
        // The history entry is anchored to the welfare entry when coins are shown, otherwise to the account entry
        ConstraintSet set = new ConstraintSet();
        // clone copies every current constraint of rootLayout, so applyTo changes only the one END
        // connection of the history entry and leaves the rest of the layout as it is.
        set.clone(rootLayout);
        set.connect(R.id.person_user_history, ConstraintSet.END,
                showCoins ? R.id.person_user_welfare : R.id.person_user_account, ConstraintSet.START);
        set.applyTo(rootLayout);
        withdrawText.setVisibility(showCoins ? View.VISIBLE : View.GONE);
        welfareText.setVisibility(!showCoins ? View.GONE : View.VISIBLE);
    }

    private void updateRechargeVisibility() {
        // The recharge balances (accountGroup) and the account-match text are mutually exclusive,
        // so exactly one of them is visible. A missing blockCfg shows the balances.
        boolean showRecharge;
        if (EvveZaApplication.getInstance().blockCfg == null) {
            showRecharge = true;
        } else {
            showRecharge = EvveZaApplication.getInstance().blockCfg.isNormalRecharge();
        }
        accountGroup.setVisibility(showRecharge ? View.VISIBLE : View.GONE);
        accountMatchText.setVisibility(showRecharge ? View.GONE : View.VISIBLE);
    }

    /**
     * Both the name and the photo taps go through loginIfGuest, so they do nothing for a logged-in
     * user.
     */
    private void onNameLoginClick(View view) {
        loginIfGuest();
    }

    private void onPhotoClick(View view) {
        loginIfGuest();
    }

    private void onGotoLoginClick(View view) {
        requestLogin();
    }

    private void onVipCardClick(View view) {
        openVipPage();
    }

    private void onAccountBgClick(View view) {
        openAccount();
    }

    private void onAccountMatchClick(View view) {
        openAccount();
    }

    private void onClearCacheClick(View view) {
        // The clear-cache click event is reported even when the dialog is already showing and no
        // new one is created.
        showClearDataDialog();
        StatisticsManager.getInstance().reportEvent("2-9-1", "click", new HashMap<>());
    }

    private void showClearDataDialog() {
        // Looking up the tag first stops a second confirmation dialog from stacking on top when
        // the button is tapped while one is still open.
        if ((ConfirmDialog) getChildFragmentManager().findFragmentByTag("tag_clear_data") == null) {
            ConfirmDialog.newInstance("tag_clear_data", "", "", true)
                    .show(getChildFragmentManager(), "tag_clear_data");
        }
    }

    // Only guests are sent to the login page
    private void loginIfGuest() {
        // Posts BusStringEvent code 10 with a trace id. requestLogin, onWithdrawClick,
        // onUserNameClick and onTreasureBoxClick post the same code with their own trace ids.
        if (pageData == null || pageData.userInfo == null || pageData.userInfo.user == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData.userInfo.user.loginStatus == 1) {
            return;
        }
        EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
    }

    private void openAccount() {
        // Needs coins and config. Without vipInfo the expiry is passed as an empty string and the
        // VIP status as 0, and both balances are passed as strings. openAccountPage repeats these
        // steps for the user-info area.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (pageData == null || pageData.userInfo == null || pageData.userInfo.user == null || pageData.userInfo.user.coins == null
                || pageData.config == null) {
            return;
        }
        String status = pageData.vipInfo != null ? pageData.vipInfo.expireTime : "";
        StatisticsManager.getInstance().reportEvent("2-1-4", "click", new HashMap<>());
        AccountActivity.startAccountActivity(getContext(),
                pageData.userInfo.user.coins.yyGold + "", pageData.userInfo.user.coins.gold + "", status,
                pageData.config.rechargeUrl, pageData.config.detailUrl, pageData.config.recordUrl,
                pageData.config.vipUrl, pageData.vipInfo != null ? pageData.vipInfo.vipStatus : 0);
    }

    private void openVipPage() {
        // The same vipUrl is opened for VIP and non-VIP users; only the reported event id and the
        // page title differ, chosen by vipStatus 2.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.vipUrl)) {
            return;
        }
        boolean isVip = pageData.vipInfo != null && pageData.vipInfo.vipStatus == 2;
        String eid = isVip ? "2-1-6" : "2-1-3";
        StatisticsManager.getInstance().reportEvent(eid, "click", new HashMap<>());
        String title = isVip ? "会员续费" : "开通会员";
        ReaderAppUtils.openWebPage(getActivity(), pageData.config.vipUrl, title, "", eid);
    }

    private void requestLogin() {
        // loginUrl is only checked for presence. Login is requested through the EventBus event,
        // and that URL is never opened here.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.loginUrl)) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-19", "click", new HashMap<>());
        EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
    }

    private void onBenefitClick(View view) {
        // No pageData is needed. The benefit page receives a trace built from the same event id
        // that was just reported.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-23", "click", new HashMap<>());
        String trace = StatisticsManager.getInstance().buildTraceWithParams(null, "2-1-23", "0", new HashMap<>());
        BenefitActivity.startBenefitActivity(getActivity(), trace);
    }

    /**
     * readPrefUrl must be present, yet the preference screen is started with the stored sex key
     * rather than that URL.
     */
    private void onReadPreferenceClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.readPrefUrl)) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-15", "click", new HashMap<>());
        String sexTypeName = AppPrefs.getSexKey();
        UserReadPrefActivity.startUserReadPrefActivity(getActivity(), sexTypeName);
    }

    private void onWithdrawClick(View view) {
        // Both loginUrl and withdrawUrl must exist. The click is reported first; a guest
        // (loginStatus 0) then gets a login request tagged with the withdraw trace, and any other
        // status opens withdrawUrl.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.loginUrl) || TextUtils.isEmpty(pageData.config.withdrawUrl)) {
            return;
        }
        if (pageData.userInfo == null || pageData.userInfo.user == null) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-16", "click", new HashMap<>());
        if (pageData.userInfo.user.loginStatus == 0) {
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-16"));
            return;
        }
        ReaderAppUtils.openWebPage(getActivity(), pageData.config.withdrawUrl, "提现", "", "2-1-16");
    }

    public void bindSexText() {
        // A stored noSex of 0 forces the unset label. Otherwise (including the default of -1 when
        // the key is absent) the stored sex key chooses the boy or girl label, and any other key,
        // or no key, gives the unset label. Runs at view creation and after each load.
        int userNoSex = DefaultKV.getInstance(EvveZaApplication.getContext())
                .getValue("noSex", -1);
        if (userNoSex == 0) {
            prefRightText.setText("未设置");
        } else {
            if (AppPrefs.containsDefaultKv("sex_type_name")) {
                String sexKey = AppPrefs.getSexKey();
                if ("boy".equals(sexKey)) {
                    prefRightText.setText("男生");
                } else if ("girl".equals(sexKey)) {
                    prefRightText.setText("女生");
                } else {
                    prefRightText.setText("未设置");
                }
            } else {
                prefRightText.setText("未设置");
            }
        }
    }

    /**
     * 绑定Banner。
     */
    private void bindBanner() {
        // Both banner views are hidden first, so a later load with no items removes an earlier
        // banner. Each successful bind builds a new adapter, replacing the previous one, sizes the
        // indicator to the item count and restarts auto play.
        bannerLineView.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
        if (pageData == null || pageData.matrix == null || pageData.matrix.banner == null
                || pageData.matrix.banner.items == null || pageData.matrix.banner.items.size() <= 0) {
            return;
        }
        bannerLineView.setVisibility(View.VISIBLE);
        bannerContainer.setVisibility(View.VISIBLE);
        bannerAdapter = new PersonalBannerAdapter(getActivity());
        bannerAdapter.setAdapterData(pageData.matrix.banner.items);
        bannerPager.setBannerAdapter(bannerAdapter);
        bannerIndicator.setIndicatorCount(pageData.matrix.banner.items.size());
        bannerPager.startAutoPlay();
    }

    /**
     * 绑定第一行推荐位。
     */
    private void bindRecommendation() {
        // Hidden first, like the banner. Each cell is reset before binding, so cells past the new
        // item count lose their old content. Example: six items bind cells 0 to 5, leave 6 and 7
        // reset, and show the first-row view because six is above four; three items keep it
        // hidden.
        if (getActivity() == null) {
            return;
        }
        gameLineView.setVisibility(View.GONE);
        recContainer.setVisibility(View.GONE);
        if (pageData == null || pageData.matrix == null || pageData.matrix.group == null
                || pageData.matrix.group.items == null || pageData.matrix.group.items.size() <= 0) {
            return;
        }
        gameLineView.setVisibility(View.VISIBLE);
        recContainer.setVisibility(View.VISIBLE);
        // An empty group title leaves whatever title the view already shows instead of clearing
        // it.
        if (!TextUtils.isEmpty(pageData.matrix.group.title)) {
            recTitleText.setText(pageData.matrix.group.title);
        }
        recMoreView.setVisibility(View.GONE);
        if (pageData.matrix.group.showMore) {
            recMoreView.setVisibility(View.VISIBLE);
            // Exposure events are sent only while the fragment is resumed, so binds made while it
            // is in the background are not counted. Feed items, banners and push rows follow the
            // same rule.
            if (isResumed()) {
                StatisticsManager.getInstance().reportEvent("2-1-18", "show", new HashMap<>());
            }
        }
        recFirstRow.setVisibility(View.GONE);
        if (pageData.matrix.group.items.size() > 4) {
            recFirstRow.setVisibility(View.VISIBLE);
        }
        for (PersonalMatrixCellView recCell : matrixCells) {
            recCell.reset();
        }
        int cellIndex = 0;
        for (PersonalPageData.MatrixSection.MatrixGroup.MatrixItem item : pageData.matrix.group.items) {
            // Items past the eighth are ignored, because matrixCells holds only eight cells.
            if (cellIndex >= 8) {
                break;
            }
            PersonalMatrixCellView recCell = matrixCells.get(cellIndex);
            if (isResumed()) {
                StatisticsManager.getInstance().reportEvent("2-1-12", "show", StatisticsManager.getInstance().buildParams(item.id, "", ""));
            }
            recCell.bindItem(getActivity(), item, () -> onMatrixItemClick(item));
            cellIndex++;
        }
    }

    private void onMatrixItemClick(PersonalPageData.MatrixSection.MatrixGroup.MatrixItem item) {
        // Reports the click with the item id, then opens jumpUrl as a web page titled with the
        // item title, with empty trace arguments.
        StatisticsManager.getInstance().reportEvent("2-1-12", "click", StatisticsManager.getInstance().buildParams(item.id, "", ""));
        TextUtils.isEmpty(item.traceInfo);
        ReaderAppUtils.openWebPage(getActivity(), item.jumpUrl, item.title, "", "");
    }

    /**
     * 绑定第二行推荐位。
     */
    private void bindOtherRecommendation() {
        // Unlike the matrix, feed cells are created anew on each bind after removeAllViews. A
        // divider follows every cell except the last; for three items the layout is cell, line,
        // cell, line, cell.
        recOtherLineView.setVisibility(View.GONE);
        recOtherContainer.setVisibility(View.GONE);
        if (pageData == null || pageData.matrix == null || pageData.matrix.feed == null
                || pageData.matrix.feed.items == null || pageData.matrix.feed.items.size() <= 0) {
            return;
        }
        recOtherLineView.setVisibility(View.VISIBLE);
        recOtherContainer.setVisibility(View.VISIBLE);
        int addedCount = 0;
        int size = pageData.matrix.feed.items.size();
        recOtherLayout.removeAllViews();
        // With no activity the section stays visible but empty, because its views were already
        // shown and cleared above.
        if (getActivity() == null) {
            return;
        }
        for (PersonalPageData.MatrixSection.FeedSection.FeedItem item : pageData.matrix.feed.items) {
            View view = new PersonListCellView(getActivity());
            PersonListCellView feedCell = (PersonListCellView) view;
            feedCell.setTitle(item.title, item.subTitle);
            feedCell.setDotVisibility(View.GONE);
            String fid = item.dotVersion;
            // A red dot shows when the item has a dotVersion that differs from the version stored
            // for its id. onFeedItemClick stores it, so the dot stays off on later binds until the
            // server sends a new dotVersion.
            if (fid != null && !fid.equals(AppPrefs.getPersonTextChain(item.id))) {
                feedCell.setDotVisibility(View.VISIBLE);
            }
            if (isResumed()) {
                StatisticsManager.getInstance().reportEvent("2-1-13", "show", StatisticsManager.getInstance().buildParams(item.id, "", ""));
            }
            feedCell.bindItem(item, () -> onFeedItemClick(item, feedCell));
            recOtherLayout.addView(view);
            addedCount++;
            if (addedCount > 0 && addedCount < size) {
                PersonListLineView viewLine = new PersonListLineView(getContext());
                recOtherLayout.addView(viewLine);
            }
        }
    }

    private void onFeedItemClick(PersonalPageData.MatrixSection.FeedSection.FeedItem feedItem, PersonListCellView recOtherCell) {
        // Hides the dot on the tapped cell at once, without waiting for a rebind; a null
        // dotVersion is not stored, so its dot would not come back anyway.
        String fid = feedItem.dotVersion;
        if (fid != null) {
            AppPrefs.setPersonTextChain(feedItem.id, fid);
        }
        recOtherCell.setDotVisibility(View.GONE);
        StatisticsManager.getInstance().reportEvent("2-1-13", "click", StatisticsManager.getInstance().buildParams(feedItem.id, "", ""));
        TextUtils.isEmpty(feedItem.traceInfo);
        ReaderAppUtils.openWebPage(getActivity(), feedItem.jumpUrl, feedItem.title, "", "");
    }

    private void onHistoryClick(View view) {
        // Starts the history screen with its tab bar hidden and a trace extra equal to the event
        // id that was just reported.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-14", "click", new HashMap<>());
        Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
        intent.putExtra("tabIsHide", true);
        intent.putExtra("trace", "2-1-14");
        getActivity().startActivity(intent);
    }

    private void openAccountPage(View view) {
        // Bound to the user-info area in onViewCreated. It takes the same steps and passes the
        // same arguments to AccountActivity as openAccount.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (pageData == null || pageData.userInfo == null || pageData.userInfo.user == null || pageData.userInfo.user.coins == null
                || pageData.config == null) {
            return;
        }
        String status = pageData.vipInfo != null ? pageData.vipInfo.expireTime : "";
        StatisticsManager.getInstance().reportEvent("2-1-4", "click", new HashMap<>());
        AccountActivity.startAccountActivity(getContext(),
                pageData.userInfo.user.coins.yyGold + "", pageData.userInfo.user.coins.gold + "", status,
                pageData.config.rechargeUrl, pageData.config.detailUrl, pageData.config.recordUrl,
                pageData.config.vipUrl, pageData.vipInfo != null ? pageData.vipInfo.vipStatus : 0);
    }

    /**
     * Attached to the name text in onViewCreated, but bindClickListeners runs later and replaces
     * that listener with onNameLoginClick.
     */
    private void onUserNameClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.loginUrl)) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-19", "click", new HashMap<>());
        EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
    }

    private void onAccountManagerClick(View view) {
        // Passes the account name and id with the manage and cancel URLs. Only config itself is
        // null-checked, so either URL may be empty.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.userInfo == null || pageData.userInfo.user == null || pageData.config == null) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-17", "click", new HashMap<>());
        AccountManagerActivity.startAccountManagerActivity(getActivity(), pageData.userInfo.user.accountName,
                pageData.userInfo.user.accountId, pageData.config.manageUrl, pageData.config.cancelUrl);
    }

    private void onMatrixMoreClick(View view) {
        // Opens the full matrix list using only the group's title and id; the group's items are
        // not needed here.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (pageData == null || pageData.matrix == null || pageData.matrix.group == null) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-18", "click", new HashMap<>());
        MatrixListActivity.startMatrixListActivity(getContext(), pageData.matrix.group.title, pageData.matrix.group.id);
    }

    private void bindConfigText() {
        // Copies the help URL into the static field; when config is missing, the previously stored
        // value is kept.
        if (pageData == null || pageData.config == null) {
            return;
        }
        helpUrl = pageData.config.helpUrl;
    }

    private void onNightModeClick(View view) {
        toggleNightMode();
    }

    private void checkPushSetting() {
        // The condition groups as (the user has not opened push and has not agreed before) or
        // system notifications are off. Example: push opened but notifications disabled in the
        // system leads to closePush; agreed before with notifications on leads to openPush. Either
        // way the from-settings flag is cleared afterwards.
        if(getActivity() == null) {
            return;
        }
        boolean sp_user_agree_push = DefaultKV.getInstance(getActivity()).getValue("key_user_agree_push", false);
        if (!PushHelper.getInstance().isUserOpenPush() && !sp_user_agree_push
                || !DateUtils.isNotificationsEnabled(getActivity())) {
            closePush();
        } else {
            openPush();
        }
        PushHelper.getInstance().setFromSettings(false);
    }

    private void onAboutClick(PersonListCellView recAbout, View view) {
        // Hides the dot and stores the current privacy key, so the comparison in onViewCreated
        // matches on later views; an empty key is not stored.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.aboutUrl)) {
            return;
        }
        recAbout.setDotVisibility(View.GONE);
        if (!TextUtils.isEmpty(EvveZaApplication.getInstance().privacyDotKey)) {
            if (!EvveZaApplication.getInstance().privacyDotKey.equals(AppPrefs.getPrivacyRedDot())) {
                AppPrefs.setPrivacyRedDot(EvveZaApplication.getInstance().privacyDotKey);
            }
        }
        StatisticsManager.getInstance().reportEvent("2-1-10", "click", new HashMap<>());
        ReaderAppUtils.openWebPage(getActivity(), pageData.config.aboutUrl, "关于我们", "", "2-1-10");
    }

    private void onFeedbackClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pageData == null || pageData.config == null || TextUtils.isEmpty(pageData.config.feedbackUrl)) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-8", "click", new HashMap<>());
        // Uses the overload with the extra noRefresh argument, unlike the other web pages opened
        // from this fragment.
        ReaderAppUtils.openWebPage(getActivity(), pageData.config.feedbackUrl, "意见反馈",
                "noRefresh", "", "2-1-8");
    }

    private void onVersionUpdateClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("2-1-9", "click", new HashMap<>());
        // Activity.runOnUiThread runs the check at once when called on the UI thread, as click
        // handlers are, and posts it otherwise.
        getActivity().runOnUiThread(this::checkAppUpdate);
    }

    private void checkAppUpdate() {
        // A new checker is made on each call, and its callback is set after checkUpdate starts.
        // Only onNoUpdate acts: it stores the hide value, so the update dot stays off on later
        // shows, and hides the dot on the UI thread.
        AppUpdateChecker appUpdateImp = new AppUpdateChecker();
        appUpdateImp.checkUpdate(getActivity(), true);
        appUpdateImp.setCallback(new AppUpdateChecker.Callback() {
            @Override
            public void onNoUpdate() {
                AppPrefs.setPersonAboutRedDot(ReadDisplayConfig.hideText);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> hideUpdateCell());
                }
            }

            @Override
            public void onUpdate() {

            }

            private void hideUpdateCell() {
                updateCell.setDotVisibility(View.GONE);
            }
        });
    }

    private void onTreasureBoxClick(Activity activity, View view) {
        // Uses the activity captured in onViewCreated. A bound user opens the box only when
        // treasureOpened is true and the host is MainActivity, and otherwise sees the countdown
        // toast. An unbound user gets a login request with the same trace id.
        String traceId = treasureOpened ? "33-12-2" : "33-12-3";
        StatisticsManager.getInstance().reportEvent(traceId, "click", new HashMap<>());
        if (AppPrefs.isUserBind()) {
            if (treasureOpened) {
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.showTreasureBox();
                }
            } else {
                ToastUtils2.show(activity, "倒计时结束才能开启宝箱", Toast.LENGTH_SHORT);
            }
        } else {
            EventBus.getDefault().post(new BusStringEvent(10, traceId));
        }
    }

    private void closePush() {
        // When push was never registered there is nothing to turn off, so the closed state is
        // shown and stored at once. Otherwise turnOffPush runs, and onPushClosed updates the view
        // from its callback.
        if (!PushHelper.getInstance().isPushRegistered()) {
            if (isResumed()) {
                StatisticsManager.getInstance().reportEvent("2-1-22", "show", new HashMap<>());
            }
            pushDescription.setText(getResources().getString(R.string.app_push_close));
            pushTip.setVisibility(View.VISIBLE);
            DefaultKV.getInstance(getActivity()).putValue("key_user_agree_push", false);
            return;
        }

        PushHelper.getInstance().turnOffPush(EvveZaApplication.getContext(), this::onPushClosed);
    }


    private void onPushSettingClick(View view) {
        // The current state is read back from the displayed text: matching the open string means
        // push is on, and turning it off only shows a confirmation dialog. Turning it on calls
        // openPush when system notifications are allowed; otherwise it flags the trip to system
        // settings, and checkPushSetting re-evaluates in onResume.
        String tips = getResources().getString(R.string.app_push_open);
        String content = pushDescription.getText().toString();
        if (tips.equals(content)) {
            // 如果是开启状态
            StatisticsManager.getInstance().reportEvent("2-1-21", "click", new HashMap<>());
            DialogFragmentManager.getInstance()
                    .show(getChildFragmentManager(),
                            getResources().getString(R.string.app_push_alert_title),
                            getResources().getString(R.string.app_push_alert_content));
        } else {
            // 如果是关闭状态
            StatisticsManager.getInstance().reportEvent("2-1-22", "click", new HashMap<>());
            if (DateUtils.isNotificationsEnabled(getActivity())) {
                openPush();
            } else {
                PushHelper.getInstance().setFromSettings(true);
                DateUtils.openNotificationSettings(getActivity());
            }
        }
    }

    private void openPush() {
        // Mirrors closePush. If the user already opened push, the open state is shown and stored
        // at once; otherwise turnOnPush runs and onPushOpened updates the view from its callback.
        String p = "onUserOpenPush: isUserOpenPush -- " + PushHelper.getInstance().isUserOpenPush();
        if (PushHelper.getInstance().isUserOpenPush()) {
            if (isResumed()) {
                StatisticsManager.getInstance().reportEvent("2-1-21", "show", new HashMap<>());
            }
            pushDescription.setText(getResources().getString(R.string.app_push_open));
            pushTip.setVisibility(View.GONE);
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", true);
            return;
        }
        PushHelper.getInstance().turnOnPush(getContext(), this::onPushOpened);
    }

    private void onPushOpened() {
        // The exposure check runs on the callback's own thread, while the text, the tip and the
        // stored agree flag are changed inside YYHandler.runOnUi.
        if (isResumed()) {
            StatisticsManager.getInstance().reportEvent("2-1-21", "show", new HashMap<>());
        }
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                pushDescription.setText(getResources().getString(R.string.app_push_open));
                pushTip.setVisibility(View.GONE);
                DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", true);
            }
        });
    }

    private void onPushClosed() {
        // Counterpart of onPushOpened: it restores the closed text, shows the tip and stores false
        // for the agree flag inside runOnUi.
        if (isResumed()) {
            StatisticsManager.getInstance().reportEvent("2-1-22", "show", new HashMap<>());
        }
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                pushDescription.setText(getResources().getString(R.string.app_push_close));
                pushTip.setVisibility(View.VISIBLE);
                DefaultKV.getInstance(getActivity()).putValue("key_user_agree_push", false);
            }
        });
    }

    private void bindClickListeners() {
        // Runs at the end of onViewCreated, after bindViews has found these views; the name-text
        // listener set here replaces the one set earlier.
        userNameText.setOnClickListener(this::onNameLoginClick);
        userPhoto.setOnClickListener(this::onPhotoClick);
        gotoLoginText.setOnClickListener(this::onGotoLoginClick);
        vipBgView.setOnClickListener(this::onVipCardClick);
        accountBgView.setOnClickListener(this::onAccountBgClick);
        accountMatchText.setOnClickListener(this::onAccountMatchClick);
        clearCacheText.setOnClickListener(this::onClearCacheClick);
    }

    private void closeFloatingIcon(YYImageView close, View v) {
        // Marks the icon as closed before hiding it, so refreshFloatingIcon on later resumes or
        // shows leaves it hidden; the close tap is reported through the close view.
        floatingIconClosed = true;
        close.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    private void onFloatingIconClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // Does nothing when no floating-icon config exists. The trace returned by reportClick is
        // forwarded to routeUrl along with the icon's jumpUrl.
        if (JoinedIdTracker.getInstance().currentAd != null
                && JoinedIdTracker.getInstance().currentAd.floatIcon != null) {
            String trace = floatingIcon.reportClick();
            ReaderAppUtils.routeUrl(getActivity(), JoinedIdTracker.getInstance().currentAd.floatIcon.jumpUrl, "", trace);
        }
    }

    private void refreshAdContainer() {
        if (getActivity() == null) {
            return;
        }
        // Schedules a raffle request after 50 ms, then shows the ad container with any earlier
        // views removed.
        RaffleDialogManager.getInstance().requestRaffleDelayed(getActivity(), 50L);

        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
    }

    private void refreshFloatingIcon() {
        // The checks run in order: hidden, no icon config, then closed by the user. Exposure is
        // reported on every call that passes them, while the group is shown and the full image
        // loaded only the first time.
        if (isHidden()) {
            return;
        }
        if (JoinedIdTracker.getInstance().currentAd == null
                || JoinedIdTracker.getInstance().currentAd.floatIcon == null) {
            return;
        }
        if (getActivity() != null && !floatingIconClosed) {
            floatingIcon.reportShow();
            if (!floatingIconLoaded) {
                floatingIconGroup.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), JoinedIdTracker.getInstance().currentAd.floatIcon.imageUrl, floatingIcon, 1f);
                floatingIconLoaded = true;
            }
        }
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_personal;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter field is assigned only through setPresenter, and it is used by the refresh
        // listener and the final load calls below.
        new PersonalPresenterImpl(this);
        Activity activity = getActivity();
        if (activity == null) {
            // Without an activity the method stops here, so no views are looked up and the view
            // fields stay null.
            return;
        }
        bindViews();
        refreshLayout = mRootView.findViewById(R.id.personal_scrollview_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity(), 1));
        // Load-more is disabled and onLoadMore is empty, so this layout only supports
        // pull-to-refresh, which reloads the page data.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                presenter.loadPageData();
            }
        });
        rootLayout = mRootView.findViewById(R.id.root_cl);
        userPhoto = mRootView.findViewById(R.id.person_login_u_photo);
        userNameText = mRootView.findViewById(R.id.person_login_u_name);
        readTimeText = mRootView.findViewById(R.id.person_login_u_read_time);
        readAllTimeText = mRootView.findViewById(R.id.person_login_u_read_all_time);
        firstDivider = mRootView.findViewById(R.id.line1);
        prefRightText = mRootView.findViewById(R.id.person_user_pref_tv_right);
        welfareText = mRootView.findViewById(R.id.person_user_welfare);
        withdrawText = mRootView.findViewById(R.id.person_user_tx);
        mRootView.findViewById(R.id.person_login_u_name).setOnClickListener(v -> onUserNameClick(v));
        treasureBox = mRootView.findViewById(R.id.rl_treasure_box);
        treasureBox.setOnClickListener(v -> onTreasureBoxClick(activity, v));
        treasureNotice = mRootView.findViewById(R.id.tv_treasure_box_notice);
        chestTask = EvveZaApplication.getInstance().chestTaskBean;
        vipBgView = mRootView.findViewById(R.id.vip_bg_v);
        vipOptionText = mRootView.findViewById(R.id.vip_opt_tv);
        adBottomIcon = mRootView.findViewById(R.id.ad_bottom_icon_person);
        adBottomGroup = mRootView.findViewById(R.id.ad_bottom_group_person);
        adBottomClose = mRootView.findViewById(R.id.ad_bottom_close_person);
        adBottomClose.setOnClickListener(this::closeAdBottom);
        adContainer = mRootView.findViewById(R.id.ad_container_bookshelf_floating_icon_person);
        // Both calls must come after bindViews and after rootLayout, welfareText and withdrawText
        // are looked up above, since they change those views.
        updateRechargeVisibility();
        updateCoinsRechargeLayout();
        mRootView.findViewById(R.id.person_user_info).setOnClickListener(v -> openAccountPage(v));
        goldText = mRootView.findViewById(R.id.person_user_gold);
        yyGoldText = mRootView.findViewById(R.id.person_user_yy_gold);
        bannerLineView = mRootView.findViewById(R.id.banner_line_v);
        bannerContainer = mRootView.findViewById(R.id.person_banner);
        bannerPager = view.findViewById(R.id.person_banner_pager);
        // The banner advances automatically every 3000 ms once bindBanner starts auto play.
        bannerPager.setDelayTime(3000);
        bannerIndicator = view.findViewById(R.id.person_banner_pager_bi);
        BannerLayoutManager layoutManager = new BannerLayoutManager(getActivity());
        bannerPager.setLayoutManager(layoutManager);
        bannerAdapter = new PersonalBannerAdapter(getActivity());
        // An empty adapter is set so the pager has one before any data arrives; bindBanner
        // replaces it on each load.
        bannerPager.setBannerAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(this::onBannerPageSelected);
        bannerPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the first visible banner is reported as shown only if its
                // holder exists and the pager's own left edge on screen is strictly between 0 and
                // 100 px. For example, a pager at x equal to 0 reports nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    int[] look = new int[2];
                    recyclerView.getLocationOnScreen(look);
                    BannerPager.BannerHolder viewHolder = (BannerPager.BannerHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null && look[0] > 0 && look[0] < 100) {
                        PersonalPageData.MatrixSection.BannerSection.BannerItem item = (PersonalPageData.MatrixSection.BannerSection.BannerItem) viewHolder.getData();
                        if (item != null && isResumed()) {
                            StatisticsManager.getInstance().reportEvent("2-1-11", "show", StatisticsManager.getInstance().buildParams(item.id, "", ""));
                        }
                    }
                }
            }
        });
        mRootView.findViewById(R.id.person_user_history).setOnClickListener(v -> onHistoryClick(v));
        // Reported once at view creation, using the visibility the entry has before any data or
        // config has been applied.
        if (mRootView.findViewById(R.id.person_user_history).getVisibility() == View.VISIBLE) {
            StatisticsManager.getInstance().reportEvent("2-1-14", "show", new HashMap<>());
        }
        bindSexText();
        mRootView.findViewById(R.id.read_preference_tv).setOnClickListener(v -> onReadPreferenceClick(v));
        welfareText.setOnClickListener(v -> onBenefitClick(v));
        withdrawText.setOnClickListener(v -> onWithdrawClick(v));
        mRootView.findViewById(R.id.person_user_account).setOnClickListener(v -> onAccountManagerClick(v));
        gameLineView = mRootView.findViewById(R.id.game_line_v);
        recContainer = mRootView.findViewById(R.id.person_rec);
        recTitleText = mRootView.findViewById(R.id.person_rec_title);
        recMoreView = mRootView.findViewById(R.id.person_rec_more);
        recMoreView.setOnClickListener(v -> onMatrixMoreClick(v));
        // 第一行矩阵位
        recFirstRow = mRootView.findViewById(R.id.person_rec_1);
        // The order in which the cells are added decides which item position each one shows in
        // bindRecommendation, from position 0 to position 7.
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad0));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad1));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad2));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad3));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad4));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad5));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad6));
        matrixCells.add((PersonalMatrixCellView) mRootView.findViewById(R.id.person_rec_ad7));
        // Feed 流
        recOtherLineView = mRootView.findViewById(R.id.rec_other_line_v);
        recOtherContainer = mRootView.findViewById(R.id.person_rec_other);
        recOtherLayout = mRootView.findViewById(R.id.person_rec_other_layout);
        nightModeSwitch = mRootView.findViewById(R.id.person_cell_open_close);
        // Only the selected image is set here; the off state relies on the image given in the
        // layout.
        if (isNightModeEnabled()) {
            nightModeSwitch.setImageResource(R.drawable.vector_switch_sel);
        }
        nightModeSwitch.setOnClickListener(v -> onNightModeClick(v));
        ImageView recomSwitch = mRootView.findViewById(R.id.person_cell_user_recom);
        if (!AppPrefs.isPersonRecommendTag()) {
            recomSwitch.setImageResource(R.drawable.vector_switch_nor);
        }
        // Flips the stored recommendation flag, then sets the switch to off and back to selected
        // if the new value is on.
        recomSwitch.setOnClickListener(v -> {
            AppPrefs.toggleRecommendTag();
            recomSwitch.setImageResource(R.drawable.vector_switch_nor);
            if (AppPrefs.isPersonRecommendTag()) {
                recomSwitch.setImageResource(R.drawable.vector_switch_sel);
            }

        });
        ViewGroup pushContent = mRootView.findViewById(R.id.person_cell_user_push);
        pushDescription = mRootView.findViewById(R.id.person_cell_user_push_des);
        pushTip = mRootView.findViewById(R.id.person_cell_user_push_tip);
        pushContent.setOnClickListener(v -> onPushSettingClick(v));
        PersonListCellView feedbackCell = mRootView.findViewById(R.id.person_cell_feed_back);
        feedbackCell.setDrawableStart(R.drawable.vector_feedback);
        feedbackCell.setTitle("意见反馈", "");
        feedbackCell.setOnClickListener(v -> onFeedbackClick(v));
        updateCell = mRootView.findViewById(R.id.person_cell_update);
        updateCell.setDrawableStart(R.drawable.vector_version_update);
        updateCell.setTitle("版本更新", "");
        // The update dot shows only while the stored value equals ReadDisplayConfig.showText; a
        // no-update result from checkAppUpdate stores the hide value instead.
        if (ReadDisplayConfig.showText.equals(AppPrefs.getPersonAboutRedDot())) {
            updateCell.setDotVisibility(View.VISIBLE);
        }
        updateCell.setOnClickListener(v -> onVersionUpdateClick(v));
        PersonListCellView recAbout = mRootView.findViewById(R.id.person_cell_about);
        recAbout.setDrawableStart(R.drawable.vector_about_us);
        recAbout.setTitle("关于我们", "");
        recAbout.setDotVisibility(View.GONE);
        String about_dot = EvveZaApplication.getInstance().privacyDotKey;
        String sp_about_dot = AppPrefs.getPrivacyRedDot();
        // The about dot shows while the application's privacy key differs from the one stored by
        // onAboutClick.
        if (!about_dot.equals(sp_about_dot)) {
            recAbout.setDotVisibility(View.VISIBLE);
        }
        recAbout.setOnClickListener(v -> onAboutClick(recAbout, v));

        floatingIconGroup = mRootView.findViewById(R.id.personal_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.personal_floating_icon);
        floatingIcon.setBiInfo("30-7-1", 4, "", new HashMap<>());
        if (JoinedIdTracker.getInstance().currentAd != null
                && JoinedIdTracker.getInstance().currentAd.floatIcon != null) {
            // The image is loaded here only when an icon config exists; the group itself stays
            // hidden until refreshFloatingIcon shows it and loads the image again with 1f.
            ImageLoader.loadImage(getActivity(), JoinedIdTracker.getInstance().currentAd.floatIcon.imageUrl, floatingIcon, 0.1f);
        }
        floatingIcon.setOnClickListener(this::onFloatingIconClick);
        YYImageView close = mRootView.findViewById(R.id.personal_floating_close);
        close.setBiInfo("30-7-2", 4, "", new HashMap<>());
        close.setOnClickListener(v -> closeFloatingIcon(close, v));
        // Registered here and unregistered in onDetach, so the registration lasts for as long as
        // the fragment is attached.
        CancelDialogManager.getInstance().register(this);
        // Both loads start only after every view is bound, so showPageData can bind at once; the
        // header listeners are wired last.
        presenter.loadPageData();
        presenter.loadExtraData();
        bindClickListeners();
    }

    private void bindViews() {
        headBgView = mRootView.findViewById(R.id.head_bg_v);
        // VIP 标签
        vipLabelIcon = mRootView.findViewById(R.id.vip_label_iv);
        // 跳转登录页面
        gotoLoginText = mRootView.findViewById(R.id.person_goto_login_tv);
        // 账号匹配
        accountMatchText = mRootView.findViewById(R.id.my_account_match_tv);
        // 账号余额及充值
        accountGroup = mRootView.findViewById(R.id.account_group);
        // 账号相关区域背景
        accountBgView = mRootView.findViewById(R.id.account_bg_v);
        // VIP 状态图标
        vipStateIcon = mRootView.findViewById(R.id.vip_state_iv);
        // VIP 背景图
        vipCardBg = mRootView.findViewById(R.id.vip_card_bg_iv);
        // 阅读时间
        readTimeGroup = mRootView.findViewById(R.id.read_time_group);
        // VIP 状态说明
        vipDetailText = mRootView.findViewById(R.id.vip_detail_tv);
        // 清除缓存按钮
        clearCacheText = mRootView.findViewById(R.id.clear_cache_tv);
        // 缓存大小
        cacheSizeText = mRootView.findViewById(R.id.cache_size_tv);
        // VIP 模块整体
        vipGroup = mRootView.findViewById(R.id.vip_group);
    }

    private void closeAdBottom(View view) {
        adBottomGroup.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, the switch and the update dot are reset to off before
        // being reapplied from stored state, so no stale on state remains. Both data sets are
        // reloaded, and the config-driven layout, ads, floating icon and cache size are refreshed.
        if (!hidden) {
            // 黑夜模式
            nightModeSwitch.setImageResource(R.drawable.vector_switch_nor);
            if (isNightModeEnabled()) {
                nightModeSwitch.setImageResource(R.drawable.vector_switch_sel);
            }
            updateCell.setDotVisibility(View.GONE);
            if (ReadDisplayConfig.showText.equals(AppPrefs.getPersonAboutRedDot())) {
                updateCell.setDotVisibility(View.VISIBLE);
            }
            presenter.loadPageData();
            presenter.loadExtraData();
            updateStatusBarMode();
            updateRechargeVisibility();
            updateCoinsRechargeLayout();
            refreshAdContainer();
            refreshFloatingIcon();
            refreshCacheSize();
        }
    }

    private void updateStatusBarMode() {
        // Sets a light status bar only while the fragment is visible; it is called from both
        // onResume and onHiddenChanged.
        if (getActivity() == null) {
            return;
        }
        if (!isHidden()) {
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }

    private void refreshCacheSize() {
        // Measures the cache on a high-priority background task and posts the label update to the
        // UI thread. Any size above zero is formatted and enables the button; zero shows the
        // cleared label and disables it.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        long cacheSize = DownloadCacheManager.getCacheSize(getContext());
                        YYHandler.getInstance().runOnUi(() -> {
                            if (cacheSize > 0) {
                                cacheSizeText.setText(FILE.FormatFileSize(cacheSize));
                                clearCacheText.setEnabled(true);
                            } else {
                                cacheSizeText.setText("已清理");
                                clearCacheText.setEnabled(false);
                            }
                        });
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push state and the floating icon are checked even while hidden (refreshFloatingIcon
        // returns by itself when hidden); the status bar, ads and cache size are refreshed only
        // when visible.
        checkPushSetting();
        refreshFloatingIcon();
        if (isHidden()) {
            return;
        }
        updateStatusBarMode();
        refreshAdContainer();
        refreshCacheSize();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // The presenter is cancelled and dropped, and the dialog registration made in
        // onViewCreated is removed, before the fragment finishes detaching.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        CancelDialogManager.getInstance().unregister(this);
        super.onDetach();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Does nothing once the fragment has no activity, so late presenter callbacks are dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void updateVipState(boolean isOpenVip) {
        // The argument is replaced by vipStatus 2 from pageData, and nothing happens when there is
        // no vipInfo. The expiry text is built only when expireTime contains a space; otherwise a
        // VIP sees an empty detail text.
        if (vipDetailText == null) {
            return;
        }
        if (pageData != null && pageData.vipInfo != null) {
            isOpenVip = pageData.vipInfo.vipStatus == 2;
            boolean showVip = true;
            if (EvveZaApplication.getInstance().blockCfg != null) {
                showVip = EvveZaApplication.getInstance().blockCfg.isNormalMyPageVip(isOpenVip);
            }
            vipGroup.setVisibility(showVip ? View.VISIBLE : View.GONE);
            if (!showVip) {
                vipGroup.setVisibility(View.GONE);
            } else {
                vipGroup.setVisibility(View.VISIBLE);
                String expireDate = "";
                if (pageData != null && pageData.vipInfo != null && pageData.vipInfo.expireTime != null
                        && pageData.vipInfo.expireTime.contains(" ")) {
                    expireDate = pageData.vipInfo.expireTime.split(" ")[0] + " 会员到期";
                }
                vipDetailText.setText(isOpenVip ? expireDate : getString(R.string.not_open_vip_tips));
            }
        }
    }

    private void onBannerPageSelected(int position) {
        // Keeps the indicator's current dot in step with the page the pager reports as selected.
        bannerIndicator.setCurrentIndicator(position);
    }

    /**
     * Uses the passed activity for inflating views and routing, and the fragment's getActivity and
     * isResumed for image loading and exposure checks.
     */
    private class PersonalBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerHolder> {
        Activity activity;
        List<PersonalPageData.MatrixSection.BannerSection.BannerItem> items = new ArrayList<>();

        public PersonalBannerAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BannerPager.BannerHolder onCreateView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.module_fragment_personal_banner_item, parent, false);
            return new BannerPager.BannerHolder(v);
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerHolder holder, int position) {
            PersonalPageData.MatrixSection.BannerSection.BannerItem item = items.get(position);
            // The item is stored on the holder so the scroll listener in onViewCreated can read it
            // back for exposure reporting.
            holder.setData(item);
            ImageView img = (ImageView) holder.getView(R.id.personal_banner_item_img);
            RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(item.imageUrl)
                    .format(ImageLoader.getDecodeFormat(item.imageUrl));
            // Glide's thumbnail(0.4f) first shows a copy at 40 percent size until the full image
            // is ready; ImageLoader picks the decode format for each URL.
            builder.thumbnail(0.4f).into(img);
            // Only position 0 reports its exposure at bind time; the other positions are reported
            // by the idle-scroll listener.
            if (position == 0 && isResumed()) {
                StatisticsManager.getInstance().reportEvent("2-1-11", "show", StatisticsManager.getInstance().buildParams(item.id, "", ""));
            }
            img.setOnClickListener(v -> onBannerItemClick(item, v));
        }

        public void setAdapterData(List<PersonalPageData.MatrixSection.BannerSection.BannerItem> items) {
            // Copies into its own list after clearing it, so null or empty input leaves the banner
            // with no items rather than the old ones.
            this.items.clear();
            if (items == null || items.isEmpty()) {
                return;
            }
            this.items.addAll(items);
        }

        private void onBannerItemClick(PersonalPageData.MatrixSection.BannerSection.BannerItem item, View view) {
            // Reports the click with the item id, then routes jumpUrl with the item title and a
            // trace built from the same event id and the item id as a string.
            StatisticsManager.getInstance().reportEvent("2-1-11", "click", StatisticsManager.getInstance().buildParams(item.id, "", ""));
            String trace = StatisticsManager.getInstance().buildTrace("", "2-1-11", String.valueOf(item.id));
            ReaderAppUtils.routeUrl(activity, item.jumpUrl, item.title, trace);
        }

    }

}
