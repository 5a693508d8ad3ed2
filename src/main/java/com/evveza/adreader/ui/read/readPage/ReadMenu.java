/*
 * Implements the reader's overlay menu as a custom LinearLayout that inflates one layout and
 * switches between several parts: a main bar, an option panel, a more-options panel, a chapter
 * progress popup, a floating listen-book widget and a VIP banner. Most button taps go through one
 * dispatcher. It writes to the shared ReadSettingInfo, saves it, repaints the affected widgets,
 * tells the hosting ReadMenuListener (the Context, cast in the constructor) and reports a
 * statistics event. Theming runs as a chain: applySkinTheme settles a skin number, then the apply*
 * painters fill per-skin resource and colour fields that later selectors such as selectFlipMode,
 * selectCloseTime and switchIconRes read. initMenuState must run before the menu is used, because
 * it loads the settings object that most handlers dereference. Speech playback state is read from
 * and written to a shared application-level playState string.
 */
package com.evveza.adreader.ui.read.readPage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.baidu.tts.client.SpeechSynthesizer;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.core.model.AdVipItem;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.logic.event.NightModeEvent;
import com.evveza.adreader.business.report.BiReporter;
import com.evveza.adreader.business.report.ReadEventTracker;
import com.evveza.adreader.download.binder.BookShelfManager;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.dialog2.ReadSettingManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.main.HotWordIndexStore;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.util.config.TtsManager;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.CircularImageView;
import com.evveza.adreader.view.ToolBar;
import com.evveza.adreader.view.ToastUtils2;
import com.evveza.adreader.view.pay.PayResultNavigator;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import android.widget.Toast;

public class ReadMenu extends LinearLayout implements SeekBar.OnSeekBarChangeListener, PayResultNavigator.RechargeDialogCallback {
    /**
     * The hosting Context cast to ReadMenuListener in the two-argument constructor; menu actions
     * are forwarded here, so the host Context must implement the interface or construction throws
     * ClassCastException.
     */
    private ReadMenuListener menuListener;
    /**
     * Set only when the Context is an Activity; used to start or stop the speech service, open the
     * speech page, load the widget background and reach ReadActivity's auto-buy flag.
     */
    private Activity activity;
    private ConstraintLayout menuRoot;
    private ImageView backIcon;
    private TextView downloadButton;
    private TextView bookDetailText;
    private TextView bookmarkText;
    private ToolBar chapterToolBar;
    private ToolBar nightToolBar;
    private ToolBar optionToolBar;
    private TextView closeSystemText;
    private TextView close5Text;
    private TextView close15Text;
    private TextView close30Text;
    private TextView closeAlwaysText;
    private ImageView fullscreenIcon;
    private ImageView subscribeIcon;
    private View statusBarRow;
    private View menuTopBg;
    private View bottomBg;
    private LinearLayout optionLayout;
    private FrameLayout moreMenuFrame;
    private View navBarSpacer;
    private LinearLayout brightnessLayout;
    /**
     * Chapter seek bar whose progress is a zero-based chapter index and whose max is chapter count
     * minus one.
     */
    private SeekBar readProgressBar;
    /**
     * Brightness seek bar; a user drag stores its progress as the manual level, which
     * setBrightness divides by 255 for the window.
     */
    private SeekBar brightnessBar;
    private AppCompatImageView listenIcon;
    private ConstraintLayout listenBookLayout;
    private View listenLine;
    private ImageFilterView vipIcon;
    private FrameLayout vipContainer;
    private ImageFilterView vipCover;
    private TextView shelfText;
    private CircularImageView bookCoverView;
    private AppCompatImageView playIcon;
    private View nightCoverMask;
    private AppCompatImageView closeIcon;
    /**
     * Popup shown while seeking or turning chapters; showChapterProgress stores the chapter ID
     * string in its tag, and onStopTrackingTouch parses that tag to open the chapter.
     */
    private View progressPopup;
    private TextView popupChapterName;
    private TextView popupChapterPercent;


    public ReadMenu(Context context) {
        super(context);
    }

    private TextView prevChapterText;
    private TextView nextChapterText;
    /**
     * Shared reading settings, assigned in initMenuState and null until then; most handlers call
     * into it without a null check, so initMenuState has to come first.
     */
    private ReadSettingInfo settings;

    /**
     * Last arguments passed to setListenStatus, cached so refreshSpeechLabel can repaint the
     * download button after refreshBookmarkAndDownload resets it.
     */
    private int speechStatus;
    private boolean speechRunning;
    private String speechLabel;

    /**
     * Whether the device has a navigation bar, read once in the constructor; updateTopBarHeight
     * uses it to pick the spacer height.
     */
    boolean hasNavBar;

    /**
     * Main-thread handler whose only handled message, what 11, hides the progress popup. Callers
     * remove pending 11 messages before posting a new one, so the 2-second hide timer restarts on
     * each interaction.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == 11) {
                hideProgressPopup();
            }
        }
    };

    /**
     * Banner items supplied by setReadShowVipList; refreshVipBanner hides the banner when this is
     * null or empty.
     */
    private List<AdVipItem> vip;


    /**
     * Opens the VIP purchase for the banner item on screen and passes vipIndex, so the listener
     * knows which slot was tapped. Offline, it only shows a network toast and returns without
     * reporting.
     */
    private void onVipClick(AdVipItem item, View v) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        menuListener.launchOpenVip(item.vipType, vipIndex);
        reportVipClick();
    }

    /**
     * Index into vip of the banner item currently shown; refreshVipBanner loads it from the shared
     * HotWordIndexStore before showing.
     */
    private int vipIndex = 0;
    /**
     * One listener instance shared by the menu buttons, routing their taps to onMenuClick by view
     * ID.
     */
    private final View.OnClickListener clickListener = this::onMenuClick;

    // 样式选择皮肤器
    private void applySkinChoice(int skin, int bgColor, int textColor, int barBgColor) {
        // Raises the static isReadBookClick flag on ReadActivity, as the flip, font, line-space
        // and skin handlers also do.
        ReadActivity.isReadBookClick = true;
        settings.setSkin(skin);
        settings.setNight(false);
        settings.setBgColor(bgColor);
        settings.setTextColor(textColor);
        settings.setBarBgColor(barBgColor);
        settings.save();
        applySkinTheme();
        refreshSkinChoices();
        reportReadStyle(false);
    }

    /**
     * Tapping the cover in the floating listen widget opens the speech page for that book.
     */
    private void onSpeakClick(View v) {
        openSpeechPage();
    }

    /**
     * Play/pause button of the floating listen widget.
     */
    private void onPlayToggleClick(View v) {
        toggleSpeech();
    }

    /**
     * Close button of the floating listen widget; it ends playback entirely.
     */
    private void onSpeechCloseClick(View v) {
        stopSpeech();
    }

    /**
     * Dispatcher for the menu taps, keyed by view ID. Most branches change one setting, save it,
     * repaint the affected widgets and report an event. IDs without a case, including the
     * more-options panel background, fall to default and do nothing.
     */
    private void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.download_all_book:
                // Download is started only when online, and the listener is told whether the user
                // is VIP. The statistics block below runs whatever the connectivity, whenever the
                // download status is not 5.
                if (NetworkUtils.isConnected()) {
                    menuListener.onClickDownloadBook(isVipUser());
                } else {
                    ToastUtils2.showRes(getContext(), R.string.http_error, Toast.LENGTH_SHORT);
                }
                HashMap<String, String> map = new HashMap<>();
                if (menuListener != null && menuListener.getDownloadTaskStatus() != 5) {
                    if (menuListener.getReadBook() != null) {
                        map.put("bookId", String.valueOf(menuListener.getReadBook().getBookId()));
                    }
                    StatisticsManager.getInstance().reportEvent("12-21-14", "click", StatisticsManager.getInstance().buildParams(0, trace, map));
                }
                break;
            case R.id.back:
                menuListener.onClickBack();
                break;
            case R.id.iv_book_detail:
                // The click is reported before the listener opens the book detail page.
                StatisticsManager.getInstance().reportEvent("12-2-2", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                menuListener.onClickBookDetail();
                break;
            case R.id.book_mark:
                // The listener toggles the bookmark; showMenu repaints the label the next time the
                // menu opens.
                menuListener.onClickMark();
                StatisticsManager.getInstance().reportEvent("12-21-15", "click", new HashMap<>());
                break;
            case R.id.pre_chapter:
                // Taps that ClickUtil.isFastDoubleClick flags for this view ID are ignored, so a
                // rapid repeat does not turn a second chapter.
                if (!ClickUtil.isFastDoubleClick(v.getId())) {
                    turnChapter(false);
                }
                break;
            case R.id.listen_book_iv:
                // Listen-book icon; the listener decides what to open.
                menuListener.onClickListenBook();
                StatisticsManager.getInstance().reportEvent("12-20-1", "click", new HashMap<>());
                break;
            case R.id.chapter:
                // The menu hides itself before asking the listener to show the chapter list.
                setVisibility(View.GONE);
                menuListener.onClickChapter();
                StatisticsManager.getInstance().reportEvent("12-21-20", "click", new HashMap<>());
                break;
            // Switches from the main bar to the option panel. It hides the popup, swaps the
            // panels, re-anchors the listen icon above the option panel and hides the top bar,
            // then re-checks whether the scroll flip option may be shown.
            case R.id.option:
                if (menuListener != null) {
                    menuListener.showMoreOption();
                }
                hideProgressPopup();
                findViewById(R.id.option_menu).setVisibility(View.VISIBLE);
                findViewById(R.id.main_menu).setVisibility(View.GONE);
                setConstraintBottomToTop(R.id.option_menu);
                setTopMenuVisibility(false);
                refreshVipFlipVisibility();
                StatisticsManager.getInstance().reportEvent("12-21-1", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                StatisticsManager.getInstance().reportEvent("12-21-2", "show", StatisticsManager.getInstance().buildParams(0, trace, ""));
                break;
            case R.id.night:
                // Toggles night mode and saves before repainting, because the painters read
                // settings.isNight().
                settings.setNight(!settings.isNight());
                settings.save();
                applySkinTheme();
                refreshSkinChoices();
                // refreshBookmarkAndDownload resets the download button to its plain look with the
                // new colours, so refreshSpeechLabel must follow to re-apply the cached download
                // status on top.
                refreshBookmarkAndDownload();
                refreshSpeechLabel();
                // Posts a night-mode update on the default EventBus for any subscriber outside
                // this view.
                EventBus.getDefault().post(new NightModeEvent(NightModeEvent.ThemeEventType.UPDATE_NIGHT_MODE));
                StatisticsManager.getInstance().reportEvent("12-21-21", "click", new HashMap<>());
                break;
            case R.id.next_chapter:
                if (!ClickUtil.isFastDoubleClick(v.getId())) {
                    turnChapter(true);
                }
                break;
            // Flip mode numbers shared with settings and selectFlipMode: 1 for flip_cover, 2 for
            // flip_simulation, 3 for flip_slide and 4 for flip_scroll.
            case R.id.flip_cover:
                ReadActivity.isReadBookClick = true;
                // isSet true makes selectFlipMode save the mode and notify the listener, not just
                // repaint.
                selectFlipMode(1, true);
                reportReadStyle(true);
                break;
            case R.id.flip_simulation:
                ReadActivity.isReadBookClick = true;
                selectFlipMode(2, true);
                reportReadStyle(true);
                break;
            case R.id.flip_slide:
                ReadActivity.isReadBookClick = true;
                selectFlipMode(3, true);
                reportReadStyle(true);
                break;
            // Scroll mode 4 is VIP-only. A VIP user selects it directly. Otherwise, when online, a
            // recharge web page opens with this menu as its RechargeDialogCallback, and buySucceed
            // runs if the purchase completes.
            case R.id.flip_scroll:
                ReadActivity.isReadBookClick = true;
                if (isVipUser()) {
                    selectFlipMode(4, true);
                } else {
                    if (NetworkUtils.isConnected()) {
                        ChapterApi.instance().startRechargeWebView(getContext(), 1, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK, this, "12-1-7");
                    } else {
                        ToastUtils2.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        // This early return skips both reports below, unlike the VIP and recharge
                        // paths.
                        return;
                    }
                }
                reportFlipVipEvent("click");
                reportReadStyle(true);
                break;
            case R.id.font_size_dec:
                // Font size moves by one inside 15 to 29 (see setFontSize(boolean)); the report's
                // type is 0 for smaller and 1 for larger.
                ReadActivity.isReadBookClick = true;
                setFontSize(false);
                map = new HashMap<>();
                map.put("type", "0");
                StatisticsManager.getInstance().reportEvent("12-21-24", "click", StatisticsManager.getInstance().buildParams(0, trace, map));
                break;
            case R.id.font_size_add:
                ReadActivity.isReadBookClick = true;
                setFontSize(true);
                map = new HashMap<>();
                map.put("type", "1");
                StatisticsManager.getInstance().reportEvent("12-21-24", "click", StatisticsManager.getInstance().buildParams(0, trace, map));
                break;
            case R.id.line_space_small:
                // Line-space presets are 20, 40 and 60. setLineSpace stores the value and forwards
                // it, and setLineSpaceViewSkin marks the matching button.
                ReadActivity.isReadBookClick = true;
                setLineSpace(20);
                setLineSpaceViewSkin(20);
                break;
            case R.id.line_space_normal:
                ReadActivity.isReadBookClick = true;
                setLineSpace(40);
                setLineSpaceViewSkin(40);
                break;
            case R.id.line_space_large:
                ReadActivity.isReadBookClick = true;
                setLineSpace(60);
                setLineSpaceViewSkin(60);
                break;
            // Opens the more-options panel. Both other panels are hidden, the listener is told,
            // the listen icon is re-anchored above the new panel, and setSwitchSkin(false)
            // repaints the full-screen and auto-buy switches without notifying the listener.
            case R.id.rl_more_option:
                StatisticsManager.getInstance().reportEvent("12-21-2", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                findViewById(R.id.main_menu).setVisibility(View.GONE);
                findViewById(R.id.option_menu).setVisibility(View.GONE);
                ((ConstraintLayout) findViewById(R.id.more_option_menu)).setVisibility(View.VISIBLE);
                menuListener.showMoreOption();
                setConstraintBottomToTop(R.id.more_option_menu);
                StatisticsManager.getInstance().reportEvent("9-1-1", "show", StatisticsManager.getInstance().buildParams(1, "", ""));
                setSwitchSkin(false);
                break;
            // Back from the more-options panel restores the main panel and hides the whole menu,
            // so the next showMenu starts from the main bar.
            case R.id.iv_menu_back:
                findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
                findViewById(R.id.option_menu).setVisibility(View.GONE);
                findViewById(R.id.more_option_menu).setVisibility(View.GONE);
                setVisibility(View.GONE);
                menuListener.closeMoreOption();
                break;
            // Close-screen-time buttons pass indexes 0 to 4 to selectCloseTime and that index plus
            // one to reportCloseTime; for example, the 15 button selects 2 and reports 3.
            case R.id.tv_close_time_system:
                StatisticsManager.getInstance().reportEvent("12-21-3", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                selectCloseTime(0, true);
                reportCloseTime(1);
                break;
            case R.id.tv_close_time_5:
                StatisticsManager.getInstance().reportEvent("12-21-4", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                selectCloseTime(1, true);
                reportCloseTime(2);
                break;
            case R.id.tv_close_time_15:
                StatisticsManager.getInstance().reportEvent("12-21-5", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                selectCloseTime(2, true);
                reportCloseTime(3);
                break;
            case R.id.tv_close_time_30:
                StatisticsManager.getInstance().reportEvent("12-21-6", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                selectCloseTime(3, true);
                reportCloseTime(4);
                break;
            case R.id.tv_close_time_always:
                StatisticsManager.getInstance().reportEvent("12-21-7", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                selectCloseTime(4, true);
                reportCloseTime(5);
                break;
            case R.id.iv_fullscreen_control:
                // Flips the persisted full-screen flag, tells the listener and swaps the switch
                // icon; the report ID differs by direction.
                if (AppPrefs.isFullScreenRead()) {
                    AppPrefs.setFullScreenRead(false);
                    menuListener.changeFullScreenReadState(false);
                    fullscreenIcon.setImageResource(switchIconRes(false));
                    StatisticsManager.getInstance().reportEvent("12-21-11", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                } else {
                    AppPrefs.setFullScreenRead(true);
                    menuListener.changeFullScreenReadState(true);
                    fullscreenIcon.setImageResource(switchIconRes(true));
                    StatisticsManager.getInstance().reportEvent("12-21-10", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                }
                break;
            case R.id.iv_subscribe_control:
                // Auto-buy is held by ReadActivity, where 1 means on; any other value counts as
                // off and is switched to 1. When the host is not a ReadActivity the tap changes
                // nothing.
                if (activity instanceof ReadActivity) {
                    ReadActivity readActivity = (ReadActivity) activity;
                    if (readActivity.isAutoBuy() == 1) {
                        subscribeIcon.setImageResource(switchIconRes(false));
                        readActivity.setIsAutoBuy(0);
                        StatisticsManager.getInstance().reportEvent("12-21-13", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                    } else {
                        subscribeIcon.setImageResource(switchIconRes(true));
                        readActivity.setIsAutoBuy(1);
                        StatisticsManager.getInstance().reportEvent("12-21-12", "click", StatisticsManager.getInstance().buildParams(0, trace, ""));
                    }
                }
                break;
            case R.id.system_brightness:
            // The label and the checkbox both toggle system brightness. setBrightness receives the
            // stored manual level and reads the new flag itself. When on, it applies the system
            // brightness; when off, it restores the saved level to the window. It also re-syncs
            // the checkbox.
            case R.id.cb_sys_brightness:
                settings.setSystemBrightness(!settings.isSystemBrightness());
                setBrightness(settings.getBrightness());
                settings.save();
                map = new HashMap<>();
                map.put("status", settings.isSystemBrightness() ? "1" : "0");
                StatisticsManager.getInstance().reportEvent("12-21-23", "click", StatisticsManager.getInstance().buildParams(0, "", map));
                break;
            case R.id.tv_bookshelf:
                //收藏
                if (menuListener != null) {
                    menuListener.onClickAddBookShelf();
                }
                StatisticsManager.getInstance().reportEvent("12-21-16", "click", new HashMap<>());
                break;
            default:
                break;
        }
    }

    /**
     * Moves the reading bar by one chapter and shows the popup before telling the listener to turn
     * the page. On the first cover page the bar is held at 0. Otherwise the new value is clamped
     * to the range 0 to chapterCount minus one, and prev is disabled when it reaches 0. Pending hide
     * messages are removed before a new one is posted, so the popup stays up for 2 seconds after
     * the last tap.
     */
    private void turnChapter(boolean isNext) {
        if (menuListener != null && readProgressBar != null) {
            int menuProgress = 0;
            // The direction is ignored on the cover page.
            if (!menuListener.isFirstCoverPage()) {
                int chapterCount = getChapterCount();
                menuProgress = readProgressBar.getProgress();
                if (isNext) {
                    menuProgress += 1;
                } else {
                    menuProgress -= 1;
                }
                if (menuProgress <= 0) {
                    menuProgress = 0;
                    prevChapterText.setEnabled(false);
                }
                // Worked example: with 10 chapters and the bar at 9, next gives 10, which is
                // clamped back to 9. If the listener reports 0 chapters, the limit becomes -1 and
                // Math.max keeps the value at 0.
                if (menuProgress >= chapterCount - 1) {
                    menuProgress = Math.max(chapterCount - 1, 0);
                }
            }
            // The bar and popup update before the listener turns the page, so the popup shows the
            // target chapter.
            readProgressBar.setProgress(menuProgress);
            showChapterProgress(menuProgress);
            if (isNext) {
                menuListener.onClickNextChapter();
            } else {
                menuListener.onClickPreChapter();
            }
            handler.removeMessages(11);
            handler.sendEmptyMessageDelayed(11, 2000);
            StatisticsManager.getInstance().reportEvent(isNext ? "12-21-18" : "12-21-17", "click", new HashMap<>());
        }
    }

    /**
     * Returns the listener's chapter count, or 0 when there is no listener.
     */
    private int getChapterCount() {
        int chapterCount = 0;
        if (menuListener != null) {
            chapterCount = menuListener.getReadBookChapterCount();
        }
        return chapterCount;
    }

    /**
     * Per-skin drawable IDs and colours filled by applyThemeColors. All are 0 until the first
     * theme pass; refreshBookmarkAndDownload and setListenStatus read them.
     */
    int bookmarkAddIcon = 0;
    int bookmarkRemoveIcon = 0;
    int downloadIcon = 0;
    int downloadingIcon = 0;
    int downloadedIcon = 0;
    int menuTextColor = 0;
    int speechTextColor = 0;

    /**
     * Shows the add or remove bookmark icon and label according to the listener's isMark. It also
     * resets the download button to the theme's plain colour and icon, overwriting any status
     * setListenStatus painted earlier.
     */
    private void refreshBookmarkAndDownload() {
        if (menuListener.isMark()) {
            bookmarkText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bookmarkRemoveIcon, 0, 0);
            bookmarkText.setText("取消书签");
        } else {
            bookmarkText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bookmarkAddIcon, 0, 0);
            bookmarkText.setText("添加书签");
        }
        downloadButton.setTextColor(menuTextColor);
        downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadIcon, 0, 0);
    }

    /**
     * Casts the view, so the layout's cb_sys_brightness must be a CheckBox.
     */
    private void setSysBrightnessChecked(boolean isChecked) {
        ((CheckBox) findViewById(R.id.cb_sys_brightness)).setChecked(isChecked);
    }

    /**
     * Colours the add-to-shelf button for the current skin, with night overriding the skin to
     * palette 6. It changes the existing background's colour in place, so that background must be
     * a GradientDrawable. A skin outside 1 to 6 leaves the earlier colours.
     */
    private void applyNightBackground() {
        int bgThemeColor = settings.getSkin();
        if (settings.isNight()) {
            bgThemeColor = 6;
        }
        GradientDrawable gradientDrawable = (GradientDrawable) shelfText.getBackground();
        if (bgThemeColor == 1) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_4f5847));
            shelfText.setTextColor(getResources().getColor(R.color.color_E0EDD3));
        } else if (bgThemeColor == 2) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_715E40));
            shelfText.setTextColor(getResources().getColor(R.color.color_f7ebca));
        } else if (bgThemeColor == 3) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_555555));
            shelfText.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        } else if (bgThemeColor == 4) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_b2675c));
            shelfText.setTextColor(getResources().getColor(R.color.color_FFEFED));
        } else if (bgThemeColor == 5) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_A79A92));
            shelfText.setTextColor(getResources().getColor(R.color.color_47413e));
        } else if (bgThemeColor == 6) {
            gradientDrawable.setColor(getResources().getColor(R.color.color_484848));
            shelfText.setTextColor(getResources().getColor(R.color.color_222222));
        }
        shelfText.setBackground(gradientDrawable);
    }

    /**
     * Picks the listen-book icon for the skin, with night forcing 6; a skin outside 1 to 6 leaves
     * playRes at 0.
     */
    private void applyTtsIcon() {
        int skin = settings.getSkin();
        if (settings.isNight()) {
            skin = 6;
        }
        int playRes = 0;
        if (skin == 1) {
            playRes = R.drawable.vector_tts_icon_green;
        } else if (skin == 2) {
            playRes = R.drawable.vector_tts_icon_parchment;
        } else if (skin == 3) {
            playRes = R.drawable.vector_tts_icon_gray;
        } else if (skin == 4) {
            playRes = R.drawable.vector_tts_icon_pink;
        } else if (skin == 5) {
            playRes = R.drawable.vector_tts_icon_brown;
        } else if (skin == 6) {
            playRes = R.drawable.vector_tts_icon_night;
        }
        listenIcon.setImageResource(playRes);
    }

    /**
     * Plain and selected outline backgrounds for the flip and close-time buttons.
     * applyOptionMenuColors sets them per skin, and selectFlipMode and selectCloseTime read them.
     */
    int strokeBgRes = 0;
    int strokeSelectedBgRes = 0;

    /**
     * Resets all five close-time buttons to the plain outline, then marks the one at index time.
     * An index outside 0 to 4 leaves all five unmarked but is still saved. The listener is told
     * only when isSet is true, so theme repaints can call this without re-applying the timeout.
     */
    private void selectCloseTime(int time, boolean isSet) {
        closeSystemText.setBackgroundResource(strokeBgRes);
        close5Text.setBackgroundResource(strokeBgRes);
        close15Text.setBackgroundResource(strokeBgRes);
        close30Text.setBackgroundResource(strokeBgRes);
        closeAlwaysText.setBackgroundResource(strokeBgRes);
        if (time == 0) {
            closeSystemText.setBackgroundResource(strokeSelectedBgRes);
        } else if (time == 1) {
            close5Text.setBackgroundResource(strokeSelectedBgRes);
        } else if (time == 2) {
            close15Text.setBackgroundResource(strokeSelectedBgRes);
        } else if (time == 3) {
            close30Text.setBackgroundResource(strokeSelectedBgRes);
        } else if (time == 4) {
            closeAlwaysText.setBackgroundResource(strokeSelectedBgRes);
        }
        settings.setCloseScreenTime(time);
        settings.save();
        if (isSet) {
            menuListener.onCloseScreenTime(time);
        }
    }

    /**
     * Shows the scroll flip option unless the block config rejects it for the user's VIP status;
     * with no config it is shown. INVISIBLE keeps its layout space. A show event is reported only
     * when it is visible.
     */
    private void refreshVipFlipVisibility() {
        boolean visible = true;
        if (EvveZaApplication.getInstance().blockCfg != null) {
            visible = EvveZaApplication.getInstance().blockCfg.isNormalSlideVip(isVipUser());
        }
        findViewById(R.id.flip_scroll_fl).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            reportFlipVipEvent("show");
        }
    }

    /**
     * Central repaint. In night mode it takes the colours of the skin_night swatch with skin
     * number 6 and shows the cover over the VIP banner. By day it derives the skin with skinOf and
     * writes it back into settings without saving here, then passes the stored colours and whether
     * the skin is 2.
     */
    private void applySkinTheme() {
        ReadActivity.isReadBookClick = true;
        if (settings.isNight()) {
            Skin skin = findViewById(R.id.skin_night);
            menuListener.onClickSkin(skin.getBgColor(), skin.getTextColor(), skin.getBarBgColor(), false, 6);
            setFloatViewTheme(6);
            vipCover.setVisibility(View.VISIBLE);
        } else {
            // Example: skin 0 with bgColor -3216685 makes skinOf return 1, and storing it means
            // the later painters, which read getSkin(), see 1.
            int skinColor = skinOf(settings);
            settings.setSkin(skinColor);
            menuListener.onClickSkin(settings.getBgColor(), settings.getTextColor(), settings.getBarBgColor(), skinColor == 2, skinColor);
            setFloatViewTheme(skinColor);
            vipCover.setVisibility(View.GONE);
        }
        // applyThemeColors runs before applyAllThemes and applyNightBackground; the order among
        // the painters inside applyAllThemes is the one that matters (see there).
        applyThemeColors();
        applyTtsIcon();
        applyAllThemes();
        applyNightBackground();
    }

    /**
     * Marks the swatch whose number equals the stored skin, passing the night flag to each
     * swatch's updateSelectState.
     */
    private void refreshSkinChoices() {
        ((Skin) findViewById(R.id.skin1)).updateSelectState(settings.getSkin() == 1, settings.isNight());
        ((Skin) findViewById(R.id.skin2)).updateSelectState(settings.getSkin() == 2, settings.isNight());
        ((Skin) findViewById(R.id.skin3)).updateSelectState(settings.getSkin() == 3, settings.isNight());
        ((Skin) findViewById(R.id.skin4)).updateSelectState(settings.getSkin() == 4, settings.isNight());
        ((Skin) findViewById(R.id.skin5)).updateSelectState(settings.getSkin() == 5, settings.isNight());
    }

    /**
     * Re-applies the cached download status through setListenStatus after a repaint has reset the
     * download button.
     */
    private void refreshSpeechLabel() {
        setListenStatus(speechStatus, speechRunning, speechLabel);
    }

    /**
     * Reports a banner tap with the slot index that was on screen.
     */
    private void reportVipClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(vipIndex));
        StatisticsManager.getInstance().reportEvent("12-21-27", "click", StatisticsManager.getInstance().buildParams(0, trace, map));
    }

    /**
     * Paints the top bar and fills the shared icon and text-colour fields. The palette index is
     * the skin, or 6 at night. The final else covers 6 and any other value and keeps the default
     * menu background. Because refreshBookmarkAndDownload and setListenStatus read the fields set
     * here, this must run before them.
     */
    private void applyThemeColors() {
        int bgThemeColor = settings.getSkin();
        if (settings.isNight()) {
            bgThemeColor = 6;
        }
        int menuBackgroundColor = -14540254;
        int backIconRes = 0;
        int menuTextColor1 = 0;
        if (bgThemeColor == 1) {
            menuBackgroundColor = -2036269;
            backIconRes = R.drawable.vector_back_green;
            bookmarkAddIcon = R.drawable.vector_bookmark_add_green;
            bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_green;
            downloadIcon = R.drawable.vector_download_green;
            downloadingIcon = R.drawable.vector_downloading_green;
            downloadedIcon = R.drawable.vector_downloaded_green;
            menuTextColor1 = R.drawable.vector_book_detail_green;
            menuTextColor = -14275553;
            speechTextColor = -8221575;
        } else if (bgThemeColor == 2) {
            menuBackgroundColor = -200232;
            backIconRes = R.drawable.vector_back_parchment;
            bookmarkAddIcon = R.drawable.vector_bookmark_add_yellow;
            bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_yellow;
            downloadIcon = R.drawable.vector_download_yellow;
            downloadingIcon = R.drawable.vector_downloading_yellow;
            downloadedIcon = R.drawable.vector_downloaded_yellow;
            menuTextColor1 = R.drawable.vector_book_detail_yellow;
            menuTextColor = -12177908;
            speechTextColor = -4806773;
        } else if (bgThemeColor == 3) {
            // Skin 3 assigns the same kinds of values as the other branches, only in a different
            // order.
            bookmarkAddIcon = R.drawable.vector_bookmark_add_gray;
            bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_gray;
            downloadIcon = R.drawable.vector_download_gray;
            downloadingIcon = R.drawable.vector_downloading_gray;
            downloadedIcon = R.drawable.vector_downloaded_gray;
            menuBackgroundColor = -1;
            menuTextColor = -14540254;
            speechTextColor = -7303024;
            backIconRes = R.drawable.vector_back_gray;
            menuTextColor1 = R.drawable.vector_book_detail_gray;
        } else if (bgThemeColor == 4) {
            menuBackgroundColor = -4115;
            backIconRes = R.drawable.vector_back_pink;
            bookmarkAddIcon = R.drawable.vector_bookmark_add_pink;
            bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_pink;
            downloadIcon = R.drawable.vector_download_pink;
            downloadingIcon = R.drawable.vector_downloading_pink;
            downloadedIcon = R.drawable.vector_downloaded_pink;
            menuTextColor1 = R.drawable.vector_book_detail_pink;
            menuTextColor = -11724253;
            speechTextColor = -5864312;
        } else if (bgThemeColor == 5) {
            menuBackgroundColor = -13949405;
            backIconRes = R.drawable.vector_back_brown;
            bookmarkAddIcon = R.drawable.vector_bookmark_add_brown;
            bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_brown;
            downloadIcon = R.drawable.vector_download_brown;
            downloadingIcon = R.drawable.vector_downloading_brown;
            downloadedIcon = R.drawable.vector_downloaded_brown;
            menuTextColor1 = R.drawable.vector_book_detail_brown;
            speechTextColor = -9871526;
            menuTextColor = -5793134;
        } else {
            backIconRes = R.drawable.vector_back_night;
            bookmarkAddIcon = R.drawable.vector_bookmark_add_night;
            bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_night;
            downloadIcon = R.drawable.vector_download_night;
            downloadingIcon = R.drawable.vector_downloading_night;
            downloadedIcon = R.drawable.vector_downloaded_night;
            menuTextColor1 = R.drawable.vector_book_detail_night;
            menuTextColor = -9408400;
            speechTextColor = -12040120;
        }
        // The same background colour goes to the navigation spacer, the top background and the
        // status bar row.
        navBarSpacer.setBackgroundColor(menuBackgroundColor);
        backIcon.setImageResource(backIconRes);
        bookDetailText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, menuTextColor1, 0, 0);
        bookDetailText.setTextColor(menuTextColor);
        bookmarkText.setTextColor(menuTextColor);
        menuTopBg.setBackgroundColor(menuBackgroundColor);
        statusBarRow.setBackgroundColor(menuBackgroundColor);
    }

    private void reportVipShowEvent() {
        StatisticsManager.getInstance().reportEvent("12-21-26", "show", StatisticsManager.getInstance().buildParams(0, trace, ""));
    }

    /**
     * Fills the popup for a zero-based chapter index from the listener's ChapterInfo, and stores
     * the chapter ID in the popup tag for onStopTrackingTouch. The percent is (index + 1) * 100 /
     * count, formatted to two places with half-up rounding. The first chapter is forced to 0% and
     * the last to 100%. Example: index 2 of 7 gives 300/7 = 42.857, shown as 42.86%. A null
     * chapter or popup leaves the popup unchanged.
     */
    private void showChapterProgress(int chapterIndex) {
        if (menuListener != null) {
            ChapterInfo chapterInfo = menuListener.getChapterProgress(chapterIndex);
            if (chapterInfo == null || progressPopup == null) {
                return;
            }
            progressPopup.setVisibility(View.VISIBLE);
            progressPopup.setTag(String.valueOf(chapterInfo.getChapterID()));
            popupChapterName.setText(chapterInfo.getChapterName());

            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            // The count comes from ChapterInfo, not from the bar's max.
            String format = df.format((chapterIndex + 1) * 100.0f / chapterInfo.getChapterCount());
            if (chapterIndex == 0) {
                popupChapterPercent.setText("0%");
            } else if (chapterIndex == chapterInfo.getChapterCount() - 1) {
                popupChapterPercent.setText("100%");
            } else {
                // Only one trailing zero is removed: index 4 of 10 gives 50.00, which is shown as
                // 50.0%.
                if (format.endsWith("0")) {
                    format = format.substring(0, format.length() - 1);
                    popupChapterPercent.setText(format + "%");
                } else {
                    popupChapterPercent.setText(format + "%");
                }
            }
        }
    }

    /**
     * Shows or hides only the top background, and does nothing if it is missing.
     */
    private void setTopMenuVisibility(boolean visible) {
        if (menuTopBg != null) {
            menuTopBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Bright icon for a VIP user, dark icon otherwise, using the resources applyOptionMenuColors
     * set for the current skin.
     */
    private void refreshVipIcon() {
        boolean isVip = AppPrefs.isVipValid();
        ((ImageView) findViewById(R.id.iv_flip_scroll_vip)).setImageResource(isVip ? vipBrightIcon : vipDarkIcon);
    }

    /**
     * Returns false before initMenuState has loaded settings.
     */
    public boolean isNightMode() {
        if (settings == null) {
            return false;
        }
        return settings.isNight();
    }

    /**
     * Colours the main bottom bar by the stored skin number 1 to 6 (the palette comes from
     * getSkin() alone). It also sets the shared progressStartColor, progressEndColor and
     * thumbColor fields. applyOptionMenuColors reuses thumbColor for the brightness bar, so this
     * must run first. Any other skin leaves text and icons at 0 and sets enabledTextColor to 0.
     */
    private void applyToolBarColors() {
        int bgToolBar = settings.getSkin();
        int enabledTextColor = -9408400;
        int toolBarTextColor = 0;
        int disabledTextColor = 0;
        int borderColor = 0;
        int nightIconRes = 0;
        int buttonIconRes = 0;
        int chapterIconRes = 0;
        if (bgToolBar == 1) {
            chapterIconRes = R.drawable.vector_toolbar_chapter_green;
            progressStartColor = -3155005;
            progressEndColor = -9932449;
            toolBarTextColor = -14275553;
            disabledTextColor = -6905205;
            thumbColor = -11577273;
            enabledTextColor = -11643068;
            nightIconRes = R.drawable.vector_toolbar_night_green;
            buttonIconRes = R.drawable.vector_toolbar_option_green;
            borderColor = -2036269;
        } else if (bgToolBar == 2) {
            chapterIconRes = R.drawable.vector_toolbar_chapter_parchment;
            progressStartColor = -1449782;
            progressEndColor = -9347520;
            toolBarTextColor = -12177908;
            disabledTextColor = -4806773;
            thumbColor = -9347520;
            enabledTextColor = -9347520;
            nightIconRes = R.drawable.vector_toolbar_night_parchment;
            buttonIconRes = R.drawable.vector_toolbar_option_parchment;
            borderColor = -200232;
        } else if (bgToolBar == 3) {
            chapterIconRes = R.drawable.vector_toolbar_chapter_gray;
            progressStartColor = -2434342;
            progressEndColor = -11184811;
            toolBarTextColor = -14540254;
            disabledTextColor = -5592406;
            thumbColor = -11184811;
            enabledTextColor = -11184811;
            nightIconRes = R.drawable.vector_toolbar_night_gray;
            buttonIconRes = R.drawable.vector_toolbar_option_gray;
            borderColor = -1;
        } else if (bgToolBar == 4) {
            chapterIconRes = R.drawable.vector_toolbar_chapter_pink;
            progressStartColor = -992810;
            progressEndColor = -5085348;
            toolBarTextColor = -11724253;
            disabledTextColor = -3363414;
            thumbColor = -5085348;
            enabledTextColor = -11724253;
            nightIconRes = R.drawable.vector_toolbar_night_pink;
            buttonIconRes = R.drawable.vector_toolbar_option_pink;
            borderColor = -4115;
        } else if (bgToolBar == 5) {
            chapterIconRes = R.drawable.vector_toolbar_chapter_brown;
            progressStartColor = -13028562;
            progressEndColor = -5793134;
            toolBarTextColor = -4937825;
            disabledTextColor = -9871526;
            thumbColor = -5793134;
            enabledTextColor = -5793134;
            nightIconRes = R.drawable.vector_toolbar_night_brown;
            buttonIconRes = R.drawable.vector_toolbar_option_brown;
            borderColor = -13949405;
        } else if (bgToolBar == 6) {
            chapterIconRes = R.drawable.vector_toolbar_chapter_night;
            progressStartColor = -14013910;
            progressEndColor = -12040120;
            toolBarTextColor = -9408400;
            disabledTextColor = -12895429;
            thumbColor = -12040120;
            nightIconRes = R.drawable.vector_toolbar_night_night;
            buttonIconRes = R.drawable.vector_toolbar_option_night;
            borderColor = -14540254;
        } else {
            enabledTextColor = 0;
        }
        // The first state set, negated state_enabled, matches disabled views, and the empty set
        // matches everything else. Because the first match wins, disabled prev/next buttons take
        // disabledTextColor.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}}, new int[]{disabledTextColor, enabledTextColor});
        prevChapterText.setTextColor(colorStateList);
        nextChapterText.setTextColor(colorStateList);
        // The progress drawable must be a LayerDrawable with at least two layers. The SRC filter
        // replaces each layer's colour with the skin's track colour.
        LayerDrawable progressDrawable = (LayerDrawable) readProgressBar.getProgressDrawable();
        progressDrawable.getDrawable(0).setColorFilter(progressStartColor, PorterDuff.Mode.SRC);
        progressDrawable.getDrawable(1).setColorFilter(progressEndColor, PorterDuff.Mode.SRC);
        readProgressBar.getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        readProgressBar.invalidate();
        bottomBg.setBackgroundColor(borderColor);
        chapterToolBar.withTextColor(toolBarTextColor).withIcon(chapterIconRes);
        // While night mode is on, the night toolbar shows the daytime string and the
        // vector_toolbar_day_night icon; otherwise it shows the night string and the skin's night
        // icon.
        int textName = settings.isNight() ? R.string.read_menu_style_daytime : R.string.read_menu_style_night;
        nightToolBar.withTextColor(toolBarTextColor).withIcon(settings.isNight() ? R.drawable.vector_toolbar_day_night : nightIconRes).withText(textName);
        optionToolBar.withTextColor(toolBarTextColor).withIcon(buttonIconRes);
    }

    /**
     * Filled per skin by applyOptionMenuColors (checkbox, VIP icons, solid and stroke-solid
     * backgrounds) and by applyMoreMenuColors (switch icons); all are 0 until those painters run.
     */
    int checkboxSelectorRes = 0;
    int vipDarkIcon = 0;
    int vipBrightIcon = 0;
    int switchOffIcon = 0;
    int switchOnIcon = 0;
    int solidBgRes = 0;
    int strokeSolidBgRes = 0;

    /**
     * Seek bar colours set by applyToolBarColors; thumbColor is also read by
     * applyOptionMenuColors.
     */
    int progressStartColor = 0;
    int progressEndColor = 0;
    int thumbColor = 0;

    /**
     * Reads AppPrefs.isVipValid on each call, so no VIP state is cached in the menu.
     */
    public boolean isVipUser() {
        return AppPrefs.isVipValid();
    }

    /**
     * Returns the stored skin if it is non-zero. Otherwise it matches bgColor against fixed values
     * for skins 1 to 5, treating 0 as 2 and any unmatched colour as 6. Example: skin 0 with
     * bgColor -657931 returns 3.
     */
    private int skinOf(ReadSettingInfo settings) {
        if (settings.getSkin() != 0) {
            return settings.getSkin();
        } else if (settings.getBgColor() == 0) {
            return 2;
        } else if (settings.getBgColor() == -3216685) {
            return 1;
        } else if (settings.getBgColor() == -2899292) {
            return 2;
        } else if (settings.getBgColor() == -657931) {
            return 3;
        } else if (settings.getBgColor() == -728601) {
            return 4;
        } else if (settings.getBgColor() == -13028303) {
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * Returns the on or off switch icon for the current skin, or 0 before applyMoreMenuColors has
     * run.
     */
    private int switchIconRes(boolean isOn) {
        return (isOn ? switchOnIcon : switchOffIcon);
    }

    /**
     * Syncs the checkbox with the system flag first. In system mode it calls
     * ReaderAppUtils.applySystemBrightness. Otherwise it raises the level to at least 15 and
     * divides it by 255 for the window: 10 becomes 15, which gives about 0.059, and 255 gives 1.0.
     */
    private void setBrightness(int value) {
        setSysBrightnessChecked(settings.isSystemBrightness());
        if (settings.isSystemBrightness()) {
            ReaderAppUtils.applySystemBrightness(getContext());
        } else {
            if (value < 15) {
                value = 15;
            }
            ReaderAppUtils.setWindowBrightness(getContext(), value / 255f);
        }
    }

    /**
     * Clones the root's current constraints, reconnects the listen icon's bottom to the top of the
     * given view and applies them back. This keeps the icon above whichever panel is visible
     * without disturbing other constraints.
     */
    private void setConstraintBottomToTop(int bottomToTop) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(menuRoot);
        constraintSet.connect(R.id.listen_book_iv, ConstraintSet.BOTTOM, bottomToTop, ConstraintSet.TOP);
        constraintSet.applyTo(menuRoot);
    }

    /**
     * Saves the mode, then forwards it to the listener with the stored skin number.
     */
    private void setFlipPageMode(int mode) {
        settings.setFlipPageMode(mode);
        settings.save();
        menuListener.onFlipPageMode(mode, settings.getSkin());
    }

    /**
     * Floating widget drawables, with defaults for skins other than 5 and 6. setFloatViewTheme
     * replaces them, and toggleSpeech, setListenVisible and refreshListenBookView read the play
     * and pause pair.
     */
    private int floatBgRes = R.drawable.bg_555555_22dp;
    private int floatPlayRes = R.drawable.vector_float_play_white;
    private int floatPauseRes = R.drawable.vector_float_pause_white;
    private int floatCloseRes = R.drawable.vector_float_close_white;

    /**
     * Chooses the widget drawables: 5 and 6 have their own sets and any other value uses the
     * default. It then repaints the widget immediately, showing pause when playState is
     * iflyPlaying and showing the cover mask only for 6.
     */
    private void setFloatViewTheme(int skin) {
        switch (skin) {
            default:
                floatBgRes = R.drawable.bg_555555_22dp;
                floatPlayRes = R.drawable.vector_float_play_white;
                floatPauseRes = R.drawable.vector_float_pause_white;
                floatCloseRes = R.drawable.vector_float_close_white;
                break;
            case 5:
                floatBgRes = R.drawable.bg_a79a92_22dp;
                floatPlayRes = R.drawable.vector_float_play_brown;
                floatPauseRes = R.drawable.vector_float_pause_brown;
                floatCloseRes = R.drawable.vector_float_close_brown;
                break;
            case 6:
                floatBgRes = R.drawable.bg_484848_22dp;
                floatPlayRes = R.drawable.vector_float_play_night;
                floatPauseRes = R.drawable.vector_float_pause_night;
                floatCloseRes = R.drawable.vector_float_close_night;
                break;
        }
        // Loads the background from the Activity, so activity must be set, which the two-argument
        // constructor does only for an Activity Context.
        listenBookLayout.setBackground(ContextCompat.getDrawable(activity, floatBgRes));
        playIcon.setImageResource((EvveZaApplication.playState.equals("iflyPlaying") ? floatPauseRes : floatPlayRes));
        nightCoverMask.setVisibility((skin == 6 ? View.VISIBLE : View.GONE));
        closeIcon.setImageResource(floatCloseRes);
    }

    /**
     * Steps the size by one within 15 to 29: 29 plus stays 29, and 15 minus stays 15. A size
     * already outside that range is left unchanged in the blocked direction; for example, 35 minus
     * gives 34. The result is saved, shown in font_size and forwarded to the listener.
     */
    private void setFontSize(boolean isAdd) {
        int fontSize = settings.getFontSize();
        if (isAdd && fontSize < 29) {
            fontSize += 1;
        }
        if (!isAdd && fontSize > 15) {
            fontSize -= 1;
        }
        settings.setFontSize(fontSize);
        settings.save();
        ((TextView) findViewById(R.id.font_size)).setText("" + fontSize);
        setFontSize(fontSize);
    }

    private void setFontSize(int fontSize) {
        menuListener.onClickFont(fontSize);
    }

    /**
     * The listener gets the new spacing before it is saved.
     */
    private void setLineSpace(int lineSpace) {
        menuListener.onClickLine(lineSpace);
        settings.setLineSpace(lineSpace);
        settings.save();
    }

    /**
     * Clears all three buttons, then marks one. Any value other than 20 or 40 marks the large
     * button, so both 30 and 60 select it.
     */
    private void setLineSpaceViewSkin(int lineSpace) {
        findViewById(R.id.line_space_small).setBackgroundResource(solidBgRes);
        findViewById(R.id.line_space_normal).setBackgroundResource(solidBgRes);
        findViewById(R.id.line_space_large).setBackgroundResource(solidBgRes);
        if (lineSpace == 20) {
            findViewById(R.id.line_space_small).setBackgroundResource(strokeSolidBgRes);
        } else if (lineSpace == 40) {
            findViewById(R.id.line_space_normal).setBackgroundResource(strokeSolidBgRes);
        } else {
            findViewById(R.id.line_space_large).setBackgroundResource(strokeSolidBgRes);
        }
    }

    /**
     * Paints the option panel for stored skin 1 to 6 and fills the outline, checkbox and VIP icon
     * fields that selectFlipMode, selectCloseTime, setLineSpaceViewSkin and refreshVipIcon read.
     * Skin 3 keeps the default option background. Any other skin zeroes both backgrounds and
     * leaves the resource fields as they were.
     */
    private void applyOptionMenuColors() {
        int bgSkin = settings.getSkin();
        int popupBgColor = -13949405;
        int optionBgColor = -1;
        int seekStartColor = 0;
        int seekEndColor = 0;
        int popupTextColor = 0;
        int sizeAddIcon = 0;
        int sizeDecIcon = 0;
        int lineLargeIcon = 0;
        int lineMediumIcon = 0;
        int lineSmallIcon = 0;
        int iconRes = 0;
        if (bgSkin == 1) {
            seekStartColor = -3155005;
            solidBgRes = R.drawable.shape_rect_15_solid_green;
            strokeBgRes = R.drawable.shape_rect_15_stroke_green;
            strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_green;
            strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_green;
            checkboxSelectorRes = R.drawable.setting_checkbox_selector_green;
            vipDarkIcon = R.drawable.vector_vip_dark_green;
            vipBrightIcon = R.drawable.vector_vip_bright_green;
            popupBgColor = -2036269;
            sizeAddIcon = R.drawable.vector_size_add_green;
            sizeDecIcon = R.drawable.vector_size_dec_green;
            lineLargeIcon = R.drawable.vector_line_space_large_green;
            lineMediumIcon = R.drawable.vector_line_space_medium_green;
            lineSmallIcon = R.drawable.vector_line_space_small_green;
            iconRes = R.drawable.vector_read_detail_rank_arrow_green;
            popupTextColor = -11577273;
            seekEndColor = -14275553;
            optionBgColor = -2036269;
        } else if (bgSkin == 2) {
            seekStartColor = -1449782;
            solidBgRes = R.drawable.shape_rect_15_solid_parchment;
            strokeBgRes = R.drawable.shape_rect_15_stroke_parchment;
            strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_parchment;
            strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_parchment;
            checkboxSelectorRes = R.drawable.setting_checkbox_selector_parchment;
            vipDarkIcon = R.drawable.vector_vip_dark_parchment;
            vipBrightIcon = R.drawable.vector_vip_bright_parchment;
            popupBgColor = -200232;
            sizeAddIcon = R.drawable.vector_size_add_parchment;
            sizeDecIcon = R.drawable.vector_size_dec_parchment;
            lineLargeIcon = R.drawable.vector_line_space_large_parchment;
            lineMediumIcon = R.drawable.vector_line_space_medium_parchment;
            lineSmallIcon = R.drawable.vector_line_space_small_parchment;
            iconRes = R.drawable.vector_read_detail_rank_arrow_parchment;
            popupTextColor = -9347520;
            seekEndColor = -12177908;
            optionBgColor = -200232;
        } else if (bgSkin == 3) {
            seekStartColor = -1710619;
            solidBgRes = R.drawable.shape_rect_15_solid_gray;
            strokeBgRes = R.drawable.shape_rect_15_stroke_gray;
            strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_gray;
            strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_gray;
            checkboxSelectorRes = R.drawable.setting_checkbox_selector_gray;
            vipDarkIcon = R.drawable.vector_vip_dark_gray;
            vipBrightIcon = R.drawable.vector_vip_bright_gray;
            popupBgColor = -1;
            sizeAddIcon = R.drawable.vector_size_add_gray;
            sizeDecIcon = R.drawable.vector_size_dec_gray;
            lineLargeIcon = R.drawable.vector_line_space_large_gray;
            lineMediumIcon = R.drawable.vector_line_space_medium_gray;
            lineSmallIcon = R.drawable.vector_line_space_small_gray;
            iconRes = R.drawable.vector_read_detail_rank_arrow_gray;
            popupTextColor = -11184811;
            seekEndColor = -14540254;
        } else if (bgSkin == 4) {
            seekStartColor = -992810;
            solidBgRes = R.drawable.shape_rect_15_solid_pink;
            strokeBgRes = R.drawable.shape_rect_15_stroke_pink;
            strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_pink;
            strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_pink;
            checkboxSelectorRes = R.drawable.setting_checkbox_selector_pink;
            vipDarkIcon = R.drawable.vector_vip_dark_pink;
            vipBrightIcon = R.drawable.vector_vip_bright_pink;
            popupBgColor = -4115;
            sizeAddIcon = R.drawable.vector_size_add_pink;
            sizeDecIcon = R.drawable.vector_size_dec_pink;
            lineLargeIcon = R.drawable.vector_line_space_large_pink;
            lineMediumIcon = R.drawable.vector_line_space_medium_pink;
            lineSmallIcon = R.drawable.vector_line_space_small_pink;
            iconRes = R.drawable.vector_read_detail_rank_arrow_pink;
            popupTextColor = -5085348;
            seekEndColor = -11724253;
            optionBgColor = -4115;
        } else if (bgSkin == 5) {
            seekStartColor = -12897492;
            solidBgRes = R.drawable.shape_rect_15_solid_brown;
            strokeBgRes = R.drawable.shape_rect_15_stroke_brown;
            strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_brown;
            strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_brown;
            checkboxSelectorRes = R.drawable.setting_checkbox_selector_brown;
            vipDarkIcon = R.drawable.vector_vip_dark_brown;
            vipBrightIcon = R.drawable.vector_vip_bright_brown;
            popupBgColor = -13949405;
            sizeAddIcon = R.drawable.vector_size_add_brown;
            sizeDecIcon = R.drawable.vector_size_dec_brown;
            lineLargeIcon = R.drawable.vector_line_space_large_brown;
            lineMediumIcon = R.drawable.vector_line_space_medium_brown;
            lineSmallIcon = R.drawable.vector_line_space_small_brown;
            iconRes = R.drawable.vector_read_detail_rank_arrow_brown;
            popupTextColor = -5793134;
            seekEndColor = -4937825;
            optionBgColor = -13949405;
        } else if (bgSkin == 6) {
            seekStartColor = -14013910;
            solidBgRes = R.drawable.shape_rect_15_solid_night;
            strokeBgRes = R.drawable.shape_rect_15_stroke_night;
            strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_night;
            strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_night;
            checkboxSelectorRes = R.drawable.setting_checkbox_selector_night;
            vipDarkIcon = R.drawable.vector_vip_dark_night;
            vipBrightIcon = R.drawable.vector_vip_bright_night;
            popupBgColor = -14540254;
            sizeAddIcon = R.drawable.vector_size_add_night;
            sizeDecIcon = R.drawable.vector_size_dec_night;
            lineLargeIcon = R.drawable.vector_line_space_large_night;
            lineMediumIcon = R.drawable.vector_line_space_medium_night;
            lineSmallIcon = R.drawable.vector_line_space_small_night;
            iconRes = R.drawable.vector_read_detail_rank_arrow_night;
            popupTextColor = -12040120;
            seekEndColor = -9408400;
            optionBgColor = -14540254;
        } else {
            popupBgColor = 0;
            optionBgColor = 0;
        }
        ((GradientDrawable) progressPopup.getBackground()).setColor(popupBgColor);
        popupChapterName.setTextColor(popupTextColor);
        popupChapterPercent.setTextColor(popupTextColor);
        optionLayout.setBackgroundColor(optionBgColor);
        // The brightness bar is tinted with the same layer scheme as the chapter bar, using this
        // panel's colours.
        LayerDrawable seekDrawable = (LayerDrawable) brightnessBar.getProgressDrawable();
        seekDrawable.getDrawable(0).setColorFilter(seekStartColor, PorterDuff.Mode.SRC);
        seekDrawable.getDrawable(1).setColorFilter(seekEndColor, PorterDuff.Mode.SRC);
        // thumbColor comes from applyToolBarColors, which applyAllThemes runs just before this.
        brightnessBar.getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        brightnessBar.invalidate();
        ((TextView) optionLayout.findViewById(R.id.tv_brightness)).setTextColor(seekEndColor);
        optionLayout.findViewById(R.id.brightness_line).setBackgroundColor(seekStartColor);
        ((TextView) optionLayout.findViewById(R.id.system_brightness)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.font_size_title)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.font_size)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.line_space_title)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.tv_theme)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.tv_flip_type)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.flip_cover)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.flip_simulation)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.flip_slide)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.flip_scroll)).setTextColor(seekEndColor);
        ((TextView) optionLayout.findViewById(R.id.tv_more_option)).setTextColor(seekEndColor);
        optionLayout.findViewById(R.id.v_bottom_line).setBackgroundColor(seekStartColor);

        View fontSizeAddView = optionLayout.findViewById(R.id.font_size_add);
        ((ImageView) fontSizeAddView.findViewById(R.id.iv_size_add)).setImageResource(sizeAddIcon);
        fontSizeAddView.setBackgroundResource(solidBgRes);

        View fontSizeDecView = optionLayout.findViewById(R.id.font_size_dec);
        ((ImageView) fontSizeDecView.findViewById(R.id.iv_size_dec)).setImageResource(sizeDecIcon);
        fontSizeDecView.setBackgroundResource(solidBgRes);
        ((ImageView) optionLayout.findViewById(R.id.line_space_small).findViewById(R.id.iv_space_small)).setImageResource(lineSmallIcon);
        ((ImageView) optionLayout.findViewById(R.id.line_space_normal).findViewById(R.id.iv_space_medium)).setImageResource(lineMediumIcon);
        ((ImageView) optionLayout.findViewById(R.id.line_space_large).findViewById(R.id.iv_space_large)).setImageResource(lineLargeIcon);
        optionLayout.findViewById(R.id.rl_more_option).setBackgroundResource(strokeBgRes);
        ((ImageView) optionLayout.findViewById(R.id.iv_more_option)).setImageResource(iconRes);
        optionLayout.findViewById(R.id.cb_sys_brightness).setBackgroundResource(checkboxSelectorRes);
        // Ends by repainting the line-space, flip-mode and VIP marks with the new resources.
        // selectFlipMode gets isSet false, so the listener is not notified again.
        setLineSpaceViewSkin(settings.getLineSpace());
        selectFlipMode(settings.getFlipPageMode(), false);
        refreshVipIcon();
    }

    /**
     * Paints the more-options panel and fills switchOnIcon and switchOffIcon for switchIconRes.
     * Skin 6 keeps the default background, and values outside 1 to 6 set it to 0.
     */
    private void applyMoreMenuColors() {
        int bgSkin = settings.getSkin();
        int optionLayoutBgColor = -14540254;
        int iconRes = 0;
        int textColor = 0;
        int bottomColor = 0;
        if (bgSkin == 1) {
            optionLayoutBgColor = -2036269;
            iconRes = R.drawable.vector_arrow_down_green;
            textColor = -14275553;
            bottomColor = -3088956;
            switchOffIcon = R.drawable.vector_switch_off_green;
            switchOnIcon = R.drawable.vector_switch_on_green;
        } else if (bgSkin == 2) {
            optionLayoutBgColor = -200232;
            iconRes = R.drawable.vector_arrow_down_parchment;
            textColor = -12177908;
            bottomColor = -1056308;
            switchOffIcon = R.drawable.vector_switch_off_parchment;
            switchOnIcon = R.drawable.vector_switch_on_parchment;
        } else if (bgSkin == 3) {
            optionLayoutBgColor = -1;
            iconRes = R.drawable.vector_arrow_down_gray;
            textColor = -14540254;
            bottomColor = -1184275;
            switchOffIcon = R.drawable.vector_switch_off_gray;
            switchOnIcon = R.drawable.vector_switch_on_gray;
        } else if (bgSkin == 4) {
            optionLayoutBgColor = -4115;
            iconRes = R.drawable.vector_arrow_down_pink;
            textColor = -11724253;
            bottomColor = -597795;
            switchOffIcon = R.drawable.vector_switch_off_pink;
            switchOnIcon = R.drawable.vector_switch_on_pink;
        } else if (bgSkin == 5) {
            optionLayoutBgColor = -13949405;
            iconRes = R.drawable.vector_arrow_down_brown;
            textColor = -4937825;
            bottomColor = -12897492;
            switchOffIcon = R.drawable.vector_switch_off_brown;
            switchOnIcon = R.drawable.vector_switch_on_brown;
        } else if (bgSkin == 6) {
            iconRes = R.drawable.vector_arrow_down_night;
            textColor = -9408400;
            bottomColor = -14013910;
            switchOffIcon = R.drawable.vector_switch_off_night;
            switchOnIcon = R.drawable.vector_switch_on_night;
        } else {
            optionLayoutBgColor = 0;
        }
        moreMenuFrame.setBackgroundColor(optionLayoutBgColor);
        View moreOptionView = findViewById(R.id.more_option_menu);
        ((ImageView) moreOptionView.findViewById(R.id.iv_menu_back)).setImageResource(iconRes);
        ((TextView) moreOptionView.findViewById(R.id.tv_title)).setTextColor(textColor);
        ((TextView) moreOptionView.findViewById(R.id.tv_full_screen)).setTextColor(textColor);
        ((TextView) moreOptionView.findViewById(R.id.tv_subscribe)).setTextColor(textColor);
        ((TextView) moreOptionView.findViewById(R.id.tv_close_screen)).setTextColor(textColor);
        closeSystemText.setTextColor(textColor);
        close5Text.setTextColor(textColor);
        close15Text.setTextColor(textColor);
        close30Text.setTextColor(textColor);
        closeAlwaysText.setTextColor(textColor);
        moreOptionView.findViewById(R.id.line4).setBackgroundColor(bottomColor);
        moreOptionView.findViewById(R.id.line5).setBackgroundColor(bottomColor);
        // Marks the stored timeout with the new outline resources without notifying the listener.
        selectCloseTime(settings.getCloseScreenTime(), false);
    }

    /**
     * The order is required: applyToolBarColors sets thumbColor before applyOptionMenuColors uses
     * it. The option and more-options painters then set the outline and switch resources that
     * later selections read.
     */
    private void applyAllThemes() {
        applyToolBarColors();
        applyOptionMenuColors();
        applyMoreMenuColors();
    }

    /**
     * Hides the popup if it exists; the hide message from handler ends up here.
     */
    private void hideProgressPopup() {
        if (progressPopup != null) {
            progressPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a full turn of 5 seconds at linear speed, restarting forever, but does not start it.
     * resumeRotation starts it the first time and resumes it after that.
     */
    private void startRotation(View playIcon) {
        rotateAnimator = ObjectAnimator.ofFloat(playIcon, "rotation", 0f, 360f);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setRepeatMode(Animation.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Reports the banner being shown, with the slot index; it uses the same event ID as the banner
     * tap but a show action.
     */
    private void onVipShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(vipIndex));
        StatisticsManager.getInstance().reportEvent("12-21-27", "show", StatisticsManager.getInstance().buildParams(0, trace, map));
    }

    /**
     * Hides the banner and its divider for a VIP user, when the block config rules it out, or when
     * the list is null or empty. Otherwise it shows the item at the shared stored index, reset to
     * 0 if out of range, and advances the stored index so the next showing rotates. Example: with
     * 3 items and stored index 2, item 2 is shown and 0 is stored.
     */
    private void refreshVipBanner() {
        boolean vip_visiable = true;
        if (EvveZaApplication.getInstance().blockCfg != null) {
            vip_visiable = EvveZaApplication.getInstance().blockCfg.isNormalReadVip(isVipUser());
        }
        if (isVipUser() || !vip_visiable || vip == null || vip.size() == 0) {
            // 隐藏vip图标
            listenLine.setVisibility(View.GONE);
            vipContainer.setVisibility(View.GONE);
            return;
        }
        // 显示vip
        listenLine.setVisibility(View.VISIBLE);
        vipContainer.setVisibility(View.VISIBLE);
        vipIndex = HotWordIndexStore.getInstance().getIndex();
        if (vipIndex < 0 || vipIndex >= vip.size()) {
            vipIndex = 0;
        }
        AdVipItem item = vip.get(vipIndex);
        Glide.with(EvveZaApplication.getContext())
                .load(item.imageUrl)
                .format(ImageLoader.getDecodeFormat(item.imageUrl))
                .thumbnail(0.3F)
                .into(vipIcon);
        // The lambda captures this item, so a tap opens the banner on screen even after the stored
        // index has moved on.
        vipContainer.setOnClickListener(v -> onVipClick(item, v));
        int newNext = (vipIndex + 1) % vip.size();
        HotWordIndexStore.getInstance().setIndex(newNext);
        reportVipShowEvent();
        onVipShow();
    }

    /**
     * Reports the scroll flip VIP event with an empty parameter map.
     */
    private void reportFlipVipEvent(String event_type) {
        HashMap<String, String> map = new HashMap<>();
        StatisticsManager.getInstance().reportEvent("12-1-7", event_type, StatisticsManager.getInstance().buildParams(0, "", map));
    }

    /**
     * Ends playback: it reports, releases the SpeechSynthesizer, hides the floating widget, sets
     * playState to iflyStop and stops SpeechService. Clearing the persisted show-float flag keeps
     * refreshListenBookView from showing the widget again. The listen icon comes back only if
     * setListenVisible had made it INVISIBLE.
     */
    private void stopSpeech() {
        StatisticsManager.getInstance().reportEvent("12-24-2", "click", new HashMap<>());
        BiReporter.reportTts(activity, bookItem.getBookId(), bookItem.getBookType(), 13, "close", "", bookItem.getSource());
        SpeechSynthesizer.getInstance().release();
        listenBookLayout.setVisibility(View.GONE);
        EvveZaApplication.playState = "iflyStop";
        Intent intent = new Intent(activity, SpeechService.class);
        activity.stopService(intent);
        AppPrefs.setTtsShowFloatView(false);
        if (listenIcon.getVisibility() == View.INVISIBLE) {
            listenIcon.setVisibility(View.VISIBLE);
            StatisticsManager.getInstance().reportEvent("12-20-1", "show", new HashMap<>());
        }
    }

    /**
     * Book in the floating widget, looked up by refreshListenBookView from the persisted TTS book
     * ID.
     */
    private BookShelfItem bookItem;

    /**
     * Opens the speech page for the widget's book at its listen chapter, with the source
     * FloatingView and the saved TTS config. Any exception is printed and swallowed.
     */
    private void openSpeechPage() {
        try {
            if (bookItem != null) {
                TtsConfigBean ttsConfig = AppPrefs.getTtsConfig();
                SpeechActivity.start(activity, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getBookName(), "FloatingView", ttsConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the speech service is not running, a tap opens the speech page instead of toggling.
     * Otherwise, if the TTS manager is initialized, it pauses or resumes according to playState
     * and keeps the icon and cover rotation in step. If it is not initialized, playback is treated
     * as stopped, with a toast only when offline.
     */
    private void toggleSpeech() {
        BiReporter.reportTts(activity, bookItem.getBookId(), bookItem.getBookType(), 13, "click", "", bookItem.getSource());
        if (!DateUtils.isServiceRunning(activity)) {
            try {
                if (bookItem != null) {
                    TtsConfigBean ttsConfig = AppPrefs.getTtsConfig();
                    SpeechActivity.start(activity, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getBookName(), "FloatingView", ttsConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (TtsManager.getInstance().isInitialized()) {
            if (EvveZaApplication.playState.equals("iflyPlaying")) {
                StatisticsManager.getInstance().reportEvent("12-24-4", "click", new HashMap<>());
                SpeechSynthesizer.getInstance().pause();
                EvveZaApplication.playState = "iflyPause";
                playIcon.setImageResource(floatPlayRes);
                pauseRotation();
                StatisticsManager.getInstance().reportEvent("12-24-3", "show", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("12-24-3", "click", new HashMap<>());
                try {
                    // A failure while resuming is printed and ignored; playState still becomes
                    // iflyPlaying.
                    SpeechSynthesizer.getInstance().resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EvveZaApplication.playState = "iflyPlaying";
                playIcon.setImageResource(floatPauseRes);
                resumeRotation();
                StatisticsManager.getInstance().reportEvent("12-24-4", "show", new HashMap<>());
            }
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastUtils2.show(activity, "加载失败，请检查网络！", Toast.LENGTH_SHORT);
            }
            EvveZaApplication.playState = "iflyStop";
            playIcon.setImageResource(floatPlayRes);
            pauseRotation();
            StatisticsManager.getInstance().reportEvent("12-24-3", "show", new HashMap<>());
        }
    }

    /**
     * Trace value passed to most statistics parameter builders; null until setTrace is called.
     */
    private String trace;

    /**
     * Reports the chosen close time as a 1-based value, using the same event ID as the
     * more-options panel show.
     */
    private void reportCloseTime(int click_res) {
        StatisticsManager.getInstance().reportEvent("9-1-1", "click", StatisticsManager.getInstance().buildParams(click_res, "", ""));
    }

    /**
     * Opens the menu only when it is not already shown. It resets to the main panel, anchors the
     * listen icon above the bottom bar and syncs the chapter bar with the listener. It then loads
     * brightness, line space and font size from settings and refreshes the bookmark, download and
     * VIP banner state, reporting show events along the way.
     */
    public void showMenu() {
        if (!isShown()) {
            setVisibility(VISIBLE);
            setConstraintBottomToTop(R.id.ll_menu_bottom);
            setTopMenuVisibility(true);
            if (activity instanceof ReadActivity) {
                StatisticsManager.getInstance().reportEvent("12-2-1", "show", StatisticsManager.getInstance().buildParams(0, trace, ""));
                StatisticsManager.getInstance().reportEvent("12-21-1", "show", StatisticsManager.getInstance().buildParams(0, trace, ""));
            }
            if (menuListener != null) {
                // The shelf button appears only for a book not on the shelf with fewer than 5
                // valid chapters; in every other case it is hidden.
                if (!menuListener.isInBookShelf() && menuListener.getValidChapterNum() < 5) {
                    shelfText.setVisibility(View.VISIBLE);
                    StatisticsManager.getInstance().reportEvent("12-21-16", "show", new HashMap<>());
                } else {
                    shelfText.setVisibility(View.GONE);
                }
            }
            menuListener.showReadMenu();
            findViewById(R.id.main_menu).setVisibility(VISIBLE);
            findViewById(R.id.brightness_menu).setVisibility(GONE);
            findViewById(R.id.option_menu).setVisibility(GONE);
            refreshSkinChoices();
            // The max is the chapter count minus one, so 10 chapters give a range of 0 to 9.
            readProgressBar.setMax(menuListener.getReadBookChapterCount() - 1);
            readProgressBar.setProgress(menuListener.getReadProgress());
            if (settings != null) {
                ((SeekBar) findViewById(R.id.brightness_progress)).setProgress(settings.getBrightness());
                setLineSpaceViewSkin(settings.getLineSpace());
                ((TextView) findViewById(R.id.font_size)).setText("" + settings.getFontSize());
            }
            refreshBookmarkAndDownload();
            if (!menuListener.isMark()) {
                StatisticsManager.getInstance().reportEvent("12-21-15", "show", new HashMap<>());
            }
            // 下载按钮可见时上报下载状态
            if (downloadButton.getVisibility() == View.VISIBLE) {
                HashMap<String, String> map = new HashMap<>();
                if (menuListener != null) {
                    if (menuListener.getReadBook() != null) {
                        map.put("bookId", String.valueOf(menuListener.getReadBook().getBookId()));
                    }
                    // Download status 0 reports 0, status 5 reports 2 and any other status reports
                    // 1.
                    if (menuListener.getDownloadTaskStatus() == 0) {
                        map.put("status", "0");
                    } else if (menuListener.getDownloadTaskStatus() == 5) {
                        map.put("status", "2");
                    } else {
                        map.put("status", "1");
                    }
                }
                StatisticsManager.getInstance().reportEvent("12-21-14", "show", StatisticsManager.getInstance().buildParams(0, trace, map));
            }
            refreshVipBanner();
        }
    }

    /**
     * True when the listener's book has fullFlag 1. Only for such books do onProgressChanged and
     * onStopTrackingTouch update the next-chapter enabled state.
     */
    private boolean isFullFlagBook() {
        boolean isFullFlag = false;
        if (menuListener != null) {
            BookShelfItem bookItem = menuListener.getReadBook();
            if (bookItem != null && bookItem.getFullFlag() == 1) {
                isFullFlag = true;
            }
        }
        return isFullFlag;
    }

    /**
     * Reports a style change: the flip mode for flip taps; otherwise -1 at night, or the skinOf
     * number by day.
     */
    void reportReadStyle(boolean isFlip) {
        HashMap<String, String> map = new HashMap<>();
        if (isFlip) {
            map.put("flipMode", String.valueOf(settings.getFlipPageMode()));
        } else if (settings.isNight()) {
            map.put("skinTheme", "-1");
        } else {
            map.put("skinTheme", String.valueOf(skinOf(settings)));
        }
        StatisticsManager.getInstance().reportEvent("12-21-25", "click", StatisticsManager.getInstance().buildParams(0, trace, map));
    }

    /**
     * Only raises the icon: a VIP user gets the bright icon, and a non-VIP icon is left as it is.
     */
    public void refreshVipOnResume() {
        // 检测是否为VIP，更新vip状态
        if (isVipUser()) {
            refreshVipIcon();
        }
    }

    /**
     * Inflates read_menu into this view, binds the views and registers handlers. It neither loads
     * settings nor paints a theme; initMenuState does both.
     */
    public ReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.read_menu, this);
        menuListener = (ReadMenuListener) context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        menuRoot = findViewById(R.id.read_menu_cl);
        backIcon = findViewById(R.id.back);
        downloadButton = findViewById(R.id.download_all_book);
        bookDetailText = findViewById(R.id.iv_book_detail);
        bookmarkText = findViewById(R.id.book_mark);
        chapterToolBar = findViewById(R.id.chapter);
        nightToolBar = findViewById(R.id.night);
        optionToolBar = findViewById(R.id.option);
        closeSystemText = findViewById(R.id.tv_close_time_system);
        close5Text = findViewById(R.id.tv_close_time_5);
        close15Text = findViewById(R.id.tv_close_time_15);
        close30Text = findViewById(R.id.tv_close_time_30);
        closeAlwaysText = findViewById(R.id.tv_close_time_always);
        fullscreenIcon = findViewById(R.id.iv_fullscreen_control);
        subscribeIcon = findViewById(R.id.iv_subscribe_control);
        statusBarRow = findViewById(R.id.rl_status_bar);
        menuTopBg = findViewById(R.id.menu_top_bg);
        bottomBg = findViewById(R.id.ll_menu_bottom);
        optionLayout = findViewById(R.id.ll_menu_option);
        moreMenuFrame = findViewById(R.id.fl_more_menu);
        navBarSpacer = findViewById(R.id.navigation_bar_height);
        brightnessLayout = findViewById(R.id.ll_menu_bright);
        prevChapterText = findViewById(R.id.pre_chapter);
        nextChapterText = findViewById(R.id.next_chapter);
        readProgressBar = findViewById(R.id.read_progress);
        // The chapter bar starts disabled; refreshProgressMax sets its max and enables it.
        readProgressBar.setEnabled(false);
        brightnessBar = findViewById(R.id.brightness_progress);
        listenIcon = findViewById(R.id.listen_book_iv);
        listenBookLayout = findViewById(R.id.listener_book_cl);
        listenLine = findViewById(R.id.listener_book_line);
        vipIcon = findViewById(R.id.open_vip_iv);
        vipContainer = findViewById(R.id.open_vip_container);
        vipCover = findViewById(R.id.open_vip_cover);
        shelfText = findViewById(R.id.tv_bookshelf);
        // The shelf button starts hidden until showMenu decides to show it.
        shelfText.setVisibility(View.GONE);
        shelfText.setOnClickListener(clickListener);
        listenIcon.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        bookmarkText.setOnClickListener(clickListener);
        bookDetailText.setOnClickListener(clickListener);
        chapterToolBar.setOnClickListener(clickListener);
        nightToolBar.setOnClickListener(clickListener);
        optionToolBar.setOnClickListener(clickListener);
        prevChapterText.setOnClickListener(clickListener);
        nextChapterText.setOnClickListener(clickListener);
        findViewById(R.id.flip_cover).setOnClickListener(clickListener);
        findViewById(R.id.flip_simulation).setOnClickListener(clickListener);
        findViewById(R.id.flip_slide).setOnClickListener(clickListener);
        findViewById(R.id.flip_scroll).setOnClickListener(clickListener);
        findViewById(R.id.font_size_dec).setOnClickListener(clickListener);
        findViewById(R.id.font_size_add).setOnClickListener(clickListener);
        findViewById(R.id.line_space_small).setOnClickListener(clickListener);
        findViewById(R.id.line_space_normal).setOnClickListener(clickListener);
        findViewById(R.id.line_space_large).setOnClickListener(clickListener);
        findViewById(R.id.rl_more_option).setOnClickListener(clickListener);
        findViewById(R.id.iv_menu_back).setOnClickListener(clickListener);
        // The panel background gets the shared listener too; its ID has no case, so taps on it are
        // taken without effect.
        findViewById(R.id.more_option_menu).setOnClickListener(clickListener);
        closeSystemText.setOnClickListener(clickListener);
        close5Text.setOnClickListener(clickListener);
        close15Text.setOnClickListener(clickListener);
        close30Text.setOnClickListener(clickListener);
        closeAlwaysText.setOnClickListener(clickListener);
        fullscreenIcon.setOnClickListener(clickListener);
        subscribeIcon.setOnClickListener(clickListener);
        // One method reference serves all five swatches; applySkinChoice receives the tapped
        // swatch's skin number and colours.
        Skin.SkinListener skinListener = this::applySkinChoice;
        ((Skin) findViewById(R.id.skin1)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin2)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin3)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin4)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin5)).setSkinListener(skinListener);
        readProgressBar.setOnSeekBarChangeListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.system_brightness).setOnClickListener(clickListener);
        findViewById(R.id.cb_sys_brightness).setOnClickListener(clickListener);
        bookCoverView = findViewById(R.id.book_cover_iv);
        playIcon = findViewById(R.id.play_iv);
        nightCoverMask = findViewById(R.id.book_cover_night_mode);
        closeIcon = findViewById(R.id.close_iv);
        progressPopup = findViewById(R.id.cl_progress_pop);
        popupChapterName = progressPopup.findViewById(R.id.tv_progress_chapter_name);
        popupChapterPercent = progressPopup.findViewById(R.id.tv_progress_chapter);
        bookCoverView.setOnClickListener(this::onSpeakClick);
        playIcon.setOnClickListener(this::onPlayToggleClick);
        closeIcon.setOnClickListener(this::onSpeechCloseClick);
        // Prepares the cover rotation now; it only runs once resumeRotation is called.
        startRotation(bookCoverView);
        hasNavBar = ImmersionBar.hasNavigationBar(activity);
    }

    /**
     * For the chapter bar, only user drags update the popup, but the prev button's enabled state
     * follows every change, including setProgress calls. For brightness, programmatic changes are
     * ignored. A drag turns off system brightness before setBrightness, because that method reads
     * the flag, then applies, stores and saves the level.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.read_progress) {
            if (fromUser) {
                showChapterProgress(progress);
            }
            prevChapterText.setEnabled(seekBar.getProgress() != 0);
            if (isFullFlagBook()) { // 完结书籍在最后一章时禁用下一章
                nextChapterText.setEnabled(seekBar.getProgress() != (getChapterCount() - 1));
            }
        } else if (seekBar.getId() == R.id.brightness_progress) {
            if (!fromUser) {
                return;
            }
            settings.setSystemBrightness(false);
            setBrightness(progress);
            settings.setBrightness(progress);
            settings.save();
        }
    }

    /**
     * Touch start on the chapter bar shows the popup for the current position; both bars report a
     * click event.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.read_progress) {
            showChapterProgress(seekBar.getProgress());
            StatisticsManager.getInstance().reportEvent("12-21-19", "click", new HashMap<>());
        } else if (seekBar.getId() == R.id.brightness_progress) {
            StatisticsManager.getInstance().reportEvent("12-21-22", "click", new HashMap<>());
        }
    }

    /**
     * On release of the chapter bar, opens the chapter whose ID showChapterProgress stored in the
     * popup tag. A tag that does not parse as an int is ignored. The popup hides 2 seconds after
     * release in every case.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.read_progress) {
            Object tag = progressPopup.getTag();
            if (tag != null && menuListener != null) {
                String chapterId = tag.toString();
                try {
                    if (seekBar.getId() == R.id.read_progress) {
                        prevChapterText.setEnabled(seekBar.getProgress() != 0);
                        if (isFullFlagBook()) {
                            // 完结书籍在最后一章时禁用下一章
                            nextChapterText.setEnabled(seekBar.getProgress() != (getChapterCount() - 1));
                        }
                    }
                    int id = Integer.parseInt(chapterId);
                    menuListener.onOpenChapter(id);
                } catch (Exception ignored) {}
            }
            handler.removeMessages(11);
            handler.sendEmptyMessageDelayed(11, 2000);
        }
    }

    /**
     * Callbacks the hosting Context must implement; the menu queries book and chapter state
     * through it and forwards setting changes to it.
     */
    public interface ReadMenuListener {
        void changeFullScreenReadState(boolean isFullScreen);
        void closeMoreOption();
        void closeReadMenu();
        /**
         * Returns chapter data for a zero-based bar index; null makes showChapterProgress leave
         * the popup as it is.
         */
        ChapterInfo getChapterProgress(int index);
        /**
         * This class compares the returned value with 0 and 5 only.
         */
        int getDownloadTaskStatus();
        BookShelfItem getReadBook();
        int getReadBookChapterCount();
        /**
         * Zero-based chapter index that showMenu uses as the bar's progress.
         */
        int getReadProgress();
        int getValidChapterNum();
        boolean isFirstCoverPage();
        boolean isInBookShelf();
        boolean isMark();

        void launchOpenVip(int type, int index);


        void onBuyVipSucceed();

        void onClickAddBookShelf();
        void onClickBack();
        void onClickBookDetail();
        void onClickChapter();
        /**
         * flag receives isVipUser() at the moment of the tap.
         */
        void onClickDownloadBook(boolean flag);
        void onClickFont(int fontSize);
        void onClickLine(int lineSpace);
        void onClickListenBook();
        void onClickMark();
        void onClickNextChapter();
        void onClickPreChapter();
        /**
         * isDefaultSkin is true only when the day skin is 2; night passes false with skin 6.
         */
        void onClickSkin(int bgColor, int textColor, int barBgColor, boolean isDefaultSkin, int skin);
        /**
         * time is the close index 0 to 4 chosen in selectCloseTime.
         */
        void onCloseScreenTime(int time);
        /**
         * mode is the flip number 1 to 4, passed with the stored skin.
         */
        void onFlipPageMode(int mode, int skin);
        /**
         * Receives a chapter ID parsed from the popup tag, not a bar index.
         */
        void onOpenChapter(int chapterId);
        void showMoreOption();

        void showReadMenu();
    }


    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Hides the add-to-shelf button if it is bound.
     */
    public void hideShelfText() {
        if (shelfText != null) {
            shelfText.setVisibility(GONE);
        }
    }


    /**
     * Moves the bar without touching the popup; onProgressChanged still updates the prev button,
     * and the next button for finished books.
     */
    public void setCurChapterIndex(int curChapterIndex) {
        if (readProgressBar != null) {
            readProgressBar.setProgress(curChapterIndex);
        }
    }

    /**
     * RechargeDialogCallback from the scroll-mode purchase: it shows the bright VIP icon and tells
     * the listener, but does not switch the flip mode.
     */
    @Override
    public void buySucceed(int type) {
        ((ImageView) findViewById(R.id.iv_flip_scroll_vip)).setImageResource(vipBrightIcon);
        menuListener.onBuyVipSucceed();
    }

    /**
     * Shows the listen icon and reports that it is shown.
     */
    public void showListenIcon() {
        listenIcon.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().reportEvent("12-20-1", "show", new HashMap<>());
    }

    /**
     * Fee state 1 hides the auto-buy row. Other values change nothing, so a row that is already
     * hidden stays hidden.
     */
    public void setFeeState(int feeState) {
        if (feeState == 1) {
            findViewById(R.id.line4).setVisibility(View.GONE);
            findViewById(R.id.tv_subscribe).setVisibility(View.GONE);
            subscribeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the banner list and refreshes the banner only when it is not already visible, so a
     * new list does not rotate a banner already on screen.
     */
    public void setReadShowVipList(List<AdVipItem> list) {
        vip = list;
        if (vipContainer != null) {
            if (vipContainer.getVisibility() != VISIBLE) {
                refreshVipBanner();
            }
        }
    }

    /**
     * Caches the arguments and paints the download button: the plain colour, text and icon first.
     * Status 5 then switches to the speech colour, with the downloaded icon only when not running;
     * statuses 1 and 2 show the downloading icon.
     */
    public void setListenStatus(int status, boolean isRunning, String text) {
        speechStatus = status;
        speechRunning = isRunning;
        speechLabel = text;
        downloadButton.setTextColor(menuTextColor);
        downloadButton.setText(text);
        downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadIcon, 0, 0);
        if (status == 5) {
            if (!isRunning) {
                downloadButton.setTextColor(speechTextColor);
                downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadedIcon, 0, 0);
            } else {
                downloadButton.setTextColor(speechTextColor);
            }
        } else if (status == 2 || status == 1) {
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadingIcon, 0, 0);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, and stopSpeech checks for INVISIBLE to
     * bring it back. Then the play icon and rotation are synced with playState.
     */
    public void setListenVisible(boolean isValid) {
        if (listenIcon != null) {
            listenIcon.setVisibility(isValid ? View.VISIBLE : View.INVISIBLE);
            if (isValid) {
                StatisticsManager.getInstance().reportEvent("12-20-1", "show", new HashMap<>());
            }
        }
        if (EvveZaApplication.playState.equals("iflyPlaying")) {
            playIcon.setImageResource(floatPauseRes);
            resumeRotation();
        } else {
            playIcon.setImageResource(floatPlayRes);
            pauseRotation();
        }
    }

    /**
     * An animator that has never started is started; one already started is resumed from where
     * pauseRotation left it.
     */
    void resumeRotation() {
        if (rotateAnimator != null) {
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            } else {
                rotateAnimator.resume();
            }
        }
    }

    /**
     * Cover rotation built by startRotation in the constructor and cancelled in
     * onDetachedFromWindow.
     */
    public ObjectAnimator rotateAnimator = null;

    void pauseRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    /**
     * Cancels the endless rotation when the view leaves the window, before the superclass detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets the trace value that later statistics events include.
     */
    public void setTrace(String trace) {
        this.trace = trace;
    }

    /**
     * Hides the download button; showMenu then skips the download status report because that
     * report requires the button to be visible.
     */
    public void hideDownloadText() {
        downloadButton.setVisibility(GONE);
    }

    /**
     * Rebuilds the floating widget for the persisted TTS book; an ID of 0 or below returns early
     * and leaves everything as it is. The widget shows only if the shelf manager knows the book
     * and the show-float flag is set. The synthesizer is then resumed or paused to match
     * playState, together with the icon and rotation.
     */
    public void refreshListenBookView() {
        int bookId = AppPrefs.getTtsBookId();
        if (bookId <= 0) {
            return;
        }
        // Also stores the book in bookItem, which the widget handlers read; it may be null.
        BookShelfItem item = bookItem = BookShelfManager.getInstance().getBook(bookId);
        boolean showFloatView = item != null && AppPrefs.isTtsShowFloatView();
        listenBookLayout.setVisibility(showFloatView ? View.VISIBLE : View.GONE);
        if (showFloatView) {
            Glide.with(EvveZaApplication.getContext())
                    .load(bookItem.getBookCover())
                    .thumbnail(0.1F)
                    .placeholder(R.drawable.default_cover)
                    .into(bookCoverView);
        }
        if (EvveZaApplication.playState.equals("iflyPlaying")) {
            try {
                SpeechSynthesizer.getInstance().resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playIcon.setImageResource(floatPauseRes);
            resumeRotation();
        } else {
            SpeechSynthesizer.getInstance().pause();
            playIcon.setImageResource(floatPlayRes);
            pauseRotation();
        }
    }

    /**
     * Sizes the spacer at 60dp only when the device has a navigation bar and isHideNavBar is true;
     * every other case gives 20dp.
     */
    public void updateTopBarHeight(boolean isHideNavBar) {
        if (navBarSpacer != null) {
            ViewGroup.LayoutParams lp = navBarSpacer.getLayoutParams();
            if (hasNavBar) {
                if (isHideNavBar) {
                    lp.height = YYUtils.dip2px(EvveZaApplication.getContext(), 60);
                } else {
                    lp.height = YYUtils.dip2px(EvveZaApplication.getContext(), 20);
                }
            } else {
                lp.height = YYUtils.dip2px(EvveZaApplication.getContext(), 20);
            }
            navBarSpacer.setLayoutParams(lp);
        }
    }

    /**
     * Sets the chapter bar max from the listener's count minus one and enables the bar so it can
     * be dragged.
     */
    public void refreshProgressMax() {
        if (readProgressBar != null) {
            readProgressBar.setMax(menuListener.getReadBookChapterCount() - 1);
            readProgressBar.setEnabled(true);
        }
    }

    /**
     * Loads the settings and normalises them before first use, saving once only if something
     * changed. It then applies the settings with listener notification, paints the theme and
     * switch icons, hides auto-buy for type 1 and reports the starting state.
     */
    public void initMenuState(int type) {
        boolean isSettingsChanged = false;
        settings = ReadSettingManager.getInstance().getReadSettingInfo();
        // An empty barBgColor falls back to the colours of the skin2 swatch and to skin 2.
        if (settings.getBarBgColor() == 0) {
            settings.setBgColor(((Skin) findViewById(R.id.skin2)).getBgColor());
            settings.setTextColor(((Skin) findViewById(R.id.skin2)).getTextColor());
            settings.setBarBgColor(((Skin) findViewById(R.id.skin2)).getBarBgColor());
            settings.setSkin(2);
            isSettingsChanged = true;
        }
        // A zero skin is derived from bgColor with skinOf.
        if (settings.getSkin() == 0) {
            settings.setSkin(skinOf(settings));
            isSettingsChanged = true;
        }
        // 确定当前文字大小
        if (settings.getVersion() < 35) {
            settings.setFontSize(settings.getFontSize() + 15);
            settings.setLineSpace(40);
            settings.setVersion(ReaderAppUtils.getVersionCode(getContext()));
            isSettingsChanged = true;
        }
        // With no newFontSize yet, a size of exactly 22 is replaced by a density-based default:
        // scaledDensity above 3 gives 24, below 2 gives 22, and anything else 23, so 2.75 gives
        // 23. Recording newFontSize afterwards stops this block running again.
        if (settings.getNewFontSize() <= 0) {
            if (settings.getFontSize() == 22) {
                int typeSize = ConfigManager.getInstance().getDisplayMetrics2().scaledDensity > 3 ? 24 : ConfigManager.getInstance().getDisplayMetrics2().scaledDensity < 2 ? 22 : 23;
                settings.setFontSize(typeSize);
            }
            settings.setNewFontSize(settings.getFontSize());
            isSettingsChanged = true;
        }
        int preStateDefaultBgColor = ((Skin) findViewById(R.id.skin2)).getBgColor();
        int preStateDefaultTextColor = ((Skin) findViewById(R.id.skin2)).getTextColor();
        final int curBgColor = settings.getBgColor();
        final int settingTextColor = settings.getTextColor();
        // If the background matches the skin2 swatch but the text colour does not, the text colour
        // is reset to that swatch's colour.
        if (curBgColor == preStateDefaultBgColor && settingTextColor != preStateDefaultTextColor) {
            settings.setTextColor(preStateDefaultTextColor);
            isSettingsChanged = true;
        }
        // 只有VIP才能选择上下滑动
        if (settings.getFlipPageMode() == 4 && !isVipUser()) {
            settings.setFlipPageMode(1);
            isSettingsChanged = true;
        }
        if (isSettingsChanged) {
            ReadSettingManager.getInstance().saveReadSettingInfo(settings);
        }
        // selectFlipMode and selectCloseTime run here with whatever outline fields exist, which
        // are 0 on the first call. applySkinTheme then fills those fields and repaints both
        // selections without notifying.
        setBrightness(settings.getBrightness());
        menuListener.onClickFont(settings.getFontSize());
        setLineSpace(settings.getLineSpace());
        setFontSize(settings.getFontSize());
        selectFlipMode(settings.getFlipPageMode(), true);
        selectCloseTime(settings.getCloseScreenTime(), true);
        applySkinTheme();
        // Runs after applySkinTheme because switchIconRes reads the switch icons
        // applyMoreMenuColors has just set; isInit true also pushes the full-screen state to the
        // listener.
        setSwitchSkin(true);
        if (type == 1) {
            findViewById(R.id.line4).setVisibility(View.GONE);
            findViewById(R.id.tv_subscribe).setVisibility(View.GONE);
            subscribeIcon.setVisibility(View.GONE);
        }
        ReadEventTracker.reportFlipPageMode(getContext(), settings.getFlipPageMode());
        HashMap<String, String> map = new HashMap<>();
        map.put("fontSize", String.valueOf(settings.getFontSize()));
        map.put("lineSpace", String.valueOf(settings.getLineSpace()));
        map.put("fullStatus", AppPrefs.isFullScreenRead() ? "1" : "0");
        map.put("closeTime", String.valueOf(settings.getCloseScreenTime()));
        // Skin and flip mode are added to the report only when AppPrefs reports the first read of
        // the day.
        if (AppPrefs.checkFirstEnterReadToday()) {
            if (settings.isNight()) {
                map.put("skinTheme", "-1");
            } else {
                map.put("skinTheme", String.valueOf(skinOf(settings)));
            }
            map.put("flipMode", String.valueOf(settings.getFlipPageMode()));
        }
        StatisticsManager.getInstance().reportEvent("12-21-25", "show", StatisticsManager.getInstance().buildParams(0, trace, map));
    }

    /**
     * Repaints the auto-buy switch when the host is a ReadActivity, and the full-screen switch in
     * all cases. The full-screen state is pushed to the listener only when isInit is true.
     */
    private void setSwitchSkin(boolean isInit) {
        if (activity instanceof ReadActivity) {
            ReadActivity readActivity = (ReadActivity) activity;
            boolean isAutoBuy = readActivity.isAutoBuy() == 1;
            subscribeIcon.setImageResource(switchIconRes(isAutoBuy));
        }
        if (AppPrefs.isFullScreenRead()) {
            fullscreenIcon.setImageResource(switchIconRes(true));
            if (isInit) {
                menuListener.changeFullScreenReadState(true);
            }
        } else {
            fullscreenIcon.setImageResource(switchIconRes(false));
            if (isInit) {
                menuListener.changeFullScreenReadState(false);
            }
        }
    }

    /**
     * Marks one of the four flip buttons (1 cover to 4 scroll); any other value leaves all four
     * plain. Only with isSet does it save the mode and notify the listener through
     * setFlipPageMode.
     */
    public void selectFlipMode(int type, boolean isSet) {
        View coverView = findViewById(R.id.flip_cover);
        coverView.setBackgroundResource(strokeBgRes);
        View simulationView = findViewById(R.id.flip_simulation);
        simulationView.setBackgroundResource(strokeBgRes);
        View slideView = findViewById(R.id.flip_slide);
        slideView.setBackgroundResource(strokeBgRes);
        View scrollView = findViewById(R.id.flip_scroll);
        scrollView.setBackgroundResource(strokeBgRes);
        if (type == 1) {
            coverView.setBackgroundResource(strokeSelectedBgRes);
        } else if (type == 2) {
            simulationView.setBackgroundResource(strokeSelectedBgRes);
        } else if (type == 3) {
            slideView.setBackgroundResource(strokeSelectedBgRes);
        } else if (type == 4) {
            scrollView.setBackgroundResource(strokeSelectedBgRes);
        }
        if (isSet) {
            setFlipPageMode(type);
        }
    }

    /**
     * True only when scroll mode is stored and a block config exists that rejects it for the
     * user's VIP status.
     */
    public boolean isSlideVipBlocked() {
        if (settings != null && settings.getFlipPageMode() == 4) {
            if (EvveZaApplication.getInstance().blockCfg == null) {
                return false;
            }
            return !EvveZaApplication.getInstance().blockCfg.isNormalSlideVip(isVipUser());
        }
        return false;
    }

    /**
     * Shows the bright VIP icon on the scroll flip option, whatever the current VIP state.
     */
    public void showVipBright() {
        ((ImageView) findViewById(R.id.iv_flip_scroll_vip)).setImageResource(vipBrightIcon);
    }

    /**
     * Unlike hideMenu, runs even when the menu is not shown, leaves the shelf button as it is and
     * calls closeMoreOption instead of closeReadMenu.
     */
    public void hideMoreMenu() {
        findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.option_menu).setVisibility(View.GONE);
        findViewById(R.id.more_option_menu).setVisibility(View.GONE);
        setVisibility(View.GONE);
        menuListener.closeMoreOption();
    }

    /**
     * Does nothing when the menu is not shown. Otherwise it resets to the main panel for the next
     * opening, hides the shelf button and the menu, then notifies closeReadMenu.
     */
    public void hideMenu() {
        if (isShown()) {
            findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.option_menu).setVisibility(View.GONE);
            findViewById(R.id.more_option_menu).setVisibility(View.GONE);
            shelfText.setVisibility(View.GONE);
            setVisibility(View.GONE);
            if (menuListener != null) {
                menuListener.closeReadMenu();
            }
        }
    }
}
