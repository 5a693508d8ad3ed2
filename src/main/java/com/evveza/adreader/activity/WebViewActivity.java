package com.evveza.adreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.BarUtils;
import com.evveza.ad.feed.NativeAdHandler;
import com.evveza.ad.listener.container.ContainerAdListener;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.logic.event.AppWelfareSignEvent;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.view.webview.CustomWebView;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.common.http.HttpEngine;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's H5 screen: one page of the app's hosts (or of its assets) in a CustomWebView, whose
 * JS bridge ("android") lets the page reach the app, under a title bar with a back button. A
 * page whose URL asks for YYFullScreen=1, and a game, shows without the title bar. The page loads
 * through the app's server setting (HttpEngine.route), so a stand-in server serves it as it serves
 * the API.
 * <p>
 * A game ("game") runs full screen and may ask, through the bridge, for banner and insert ads in
 * the containers over it, a floating coin timer and an exit icon.
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_TYPE = "web_type";
    private static final String EXTRA_FROM = "web_from";
    private static final String EXTRA_TRACE = "web_trace";
    private static final String EXTRA_TITLE = "web_title";
    private static final String EXTRA_STATUS_BAR_COLOR = "web_status_bar_color";
    private static final String EXTRA_NIGHT = "web_night";
    private static final String EXTRA_PARAMS = "web_params";
    private static final String EXTRA_ORIENTATION = "web_orientation";

    /**
     * The ad slots a game's ads load from: banners from the banner slot, the insert from the
     * read page's screen slot; the game's code id goes with the request as its placement.
     */
    private static final int GAME_BANNER_SLOT = 5;
    private static final int GAME_INSERT_SLOT = 15;

    /**
     * Where the page was opened from; the JS bridge hands it to the page as its trace.
     */
    public String mFrom = "";
    private String type = "unknown";
    private String url;

    public FrameLayout gameBannerPortraitTopLayout;
    public FrameLayout gameBannerPortraitBottomLayout;
    public FrameLayout gameBannerLandscapeTopLayout;
    public FrameLayout gameBannerLandscapeBottomLayout;
    /**
     * The insert ad over the game: the whole layer, its dimmed backdrop, the ad's container and
     * its close button.
     */
    public FrameLayout gameScreenAdParentLayout;
    public View gameScreenAdLayoutLay;
    public FrameLayout gameScreenAdLayout;
    public TextView gameScreenAdLayoutBtn;

    private YYWebViewGroup webViewGroup;
    private TextView titleView;
    private TextView coinView;
    private TextView exitIcon;
    private String exitJumpUrl;
    private String exitClickId;
    private Runnable insertCloseCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable coinTicker;

    /**
     * Opens url with its page type ("unknown" for a plain page), where it was opened from and the
     * trace that led to it.
     */
    public static void showWithTrace(Activity activity, String url, String type, String from, String trace) {
        show(activity, url, type, from, trace, null, null, false, null, -1, -1);
    }

    /**
     * Opens url with all a page may be given: its type, where it was opened from, the trace, the
     * title of the title bar (null shows the page's own), the status bar colour as "RRGGBB" (null
     * keeps the app's), night mode (a dim layer over the page), params the page reads through the
     * bridge's getParamsValue, the screen orientation (an ActivityInfo orientation, -1 for any)
     * and a request code (-1 starts it without waiting for a result).
     */
    public static void show(Activity activity, String url, String type, String from, String trace, String title,
                            String statusBarColor, boolean night, Map<String, Object> params, int orientation,
                            int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, TextUtils.isEmpty(type) ? "unknown" : type);
        intent.putExtra(EXTRA_FROM, from == null ? "" : from);
        intent.putExtra(EXTRA_TRACE, trace == null ? "" : trace);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, statusBarColor);
        intent.putExtra(EXTRA_NIGHT, night);
        if (params != null) {
            intent.putExtra(EXTRA_PARAMS, new HashMap<>(params));
        }
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        type = intent.getStringExtra(EXTRA_TYPE) == null ? "unknown" : intent.getStringExtra(EXTRA_TYPE);
        String from = intent.getStringExtra(EXTRA_FROM);
        mFrom = from == null ? "" : from;
        int orientation = intent.getIntExtra(EXTRA_ORIENTATION, -1);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        applyStatusBarColor(intent.getStringExtra(EXTRA_STATUS_BAR_COLOR));
        Serializable params = intent.getSerializableExtra(EXTRA_PARAMS);
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                ReaderAppUtils.putWebParam(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        url = pageUrl(url, intent.getStringExtra(EXTRA_TRACE));

        boolean game = "game".equals(type);
        boolean fullScreen = game || (url != null && url.contains("YYFullScreen=1"));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!fullScreen) {
            content.addView(buildTitleBar(intent.getStringExtra(EXTRA_TITLE)),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        }

        FrameLayout pageFrame = new FrameLayout(this);
        content.addView(pageFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        webViewGroup = new YYWebViewGroup(this);
        SwipeRefreshLayout refreshLayout = null;
        if (game || "noRefresh".equals(type)) {
            pageFrame.addView(webViewGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            refreshLayout = new SwipeRefreshLayout(this);
            refreshLayout.addView(webViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            SwipeRefreshLayout refresh = refreshLayout;
            refreshLayout.setOnRefreshListener(() -> {
                webViewGroup.reload();
                refresh.postDelayed(() -> refresh.setRefreshing(false), 600L);
            });
            pageFrame.addView(refreshLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        TextView errorView = new TextView(this);
        errorView.setText("网络异常，点击重试");
        errorView.setTextColor(Color.parseColor("#999999"));
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(v -> webViewGroup.reload());
        pageFrame.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (intent.getBooleanExtra(EXTRA_NIGHT, false)) {
            View nightMask = new View(this);
            nightMask.setBackgroundColor(0x99000000);
            nightMask.setClickable(false);
            pageFrame.addView(nightMask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        webViewGroup.getmWebView().setCallback(new CustomWebView.WebCallback() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onWebViewProgressChanged(int newProgress) {
            }

            @Override
            public void onRenderProcessGone() {
                finish();
            }

            @Override
            public void onPageFinished(String pageUrl, boolean interrupt) {
                webViewGroup.hideLoading();
                if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
                    titleView.setText(webViewGroup.getmWebView().getTitle());
                }
            }
        }, errorView, refreshLayout);

        if (game) {
            buildGameViews(root);
        }
        setContentView(root);
        webViewGroup.loadUrl(url);
    }

    /**
     * The URL the page loads: with the trace as its "trace" parameter when it carries none, and
     * through the app's server setting.
     */
    private static String pageUrl(String url, String trace) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim();
        if (!TextUtils.isEmpty(trace) && result.startsWith("http")
                && Uri.parse(result).getQueryParameter("trace") == null) {
            result = result + (result.contains("?") ? "&" : "?") + "trace=" + ReaderAppUtils.urlEncode(trace);
        }
        return HttpEngine.route(result);
    }

    private View buildTitleBar(String title) {
        FrameLayout titleBar = new FrameLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView backView = new TextView(this);
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        backView.setTextColor(Color.parseColor("#333333"));
        backView.setGravity(Gravity.CENTER);
        backView.setOnClickListener(v -> onBackPressed());
        titleBar.addView(backView, new FrameLayout.LayoutParams(dp(48), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleBar.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return titleBar;
    }

    /**
     * The layers a game may show over its page, all hidden until the game asks for them.
     */
    private void buildGameViews(FrameLayout root) {
        gameBannerPortraitTopLayout = gameBannerLayout(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        gameBannerPortraitBottomLayout = gameBannerLayout(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        gameBannerLandscapeTopLayout = gameBannerLayout(root, Gravity.CENTER);
        gameBannerLandscapeBottomLayout = gameBannerLayout(root, Gravity.CENTER);
        gameBannerLandscapeTopLayout.setRotation(90);
        gameBannerLandscapeBottomLayout.setRotation(90);

        gameScreenAdParentLayout = new FrameLayout(this);
        gameScreenAdParentLayout.setVisibility(View.GONE);
        gameScreenAdLayoutLay = new View(this);
        gameScreenAdLayoutLay.setBackgroundColor(0x99000000);
        gameScreenAdLayoutLay.setClickable(true);
        gameScreenAdParentLayout.addView(gameScreenAdLayoutLay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        gameScreenAdLayout = new FrameLayout(this);
        gameScreenAdParentLayout.addView(gameScreenAdLayout, new FrameLayout.LayoutParams(dp(300), dp(360), Gravity.CENTER));
        gameScreenAdLayoutBtn = new TextView(this);
        gameScreenAdLayoutBtn.setText("\u00d7");
        gameScreenAdLayoutBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        gameScreenAdLayoutBtn.setTextColor(Color.WHITE);
        gameScreenAdLayoutBtn.setGravity(Gravity.CENTER);
        gameScreenAdLayoutBtn.setVisibility(View.GONE);
        gameScreenAdLayoutBtn.setOnClickListener(v -> closeGameInsertScreenAd());
        gameScreenAdLayout.addView(gameScreenAdLayoutBtn, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.END));
        root.addView(gameScreenAdParentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        coinView = new TextView(this);
        coinView.setTextColor(Color.WHITE);
        coinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        coinView.setGravity(Gravity.CENTER);
        coinView.setBackgroundColor(0xCCFF9800);
        coinView.setVisibility(View.GONE);
        FrameLayout.LayoutParams coinParams = new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.END | Gravity.CENTER_VERTICAL);
        coinParams.rightMargin = dp(8);
        root.addView(coinView, coinParams);

        exitIcon = new TextView(this);
        exitIcon.setText("退出");
        exitIcon.setTextColor(Color.WHITE);
        exitIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        exitIcon.setGravity(Gravity.CENTER);
        exitIcon.setBackgroundColor(0x80000000);
        exitIcon.setVisibility(View.GONE);
        exitIcon.setOnClickListener(v -> onExitIconClick());
        FrameLayout.LayoutParams exitParams = new FrameLayout.LayoutParams(dp(48), dp(28), Gravity.TOP | Gravity.START);
        exitParams.topMargin = BarUtils.getStatusBarHeight() + dp(8);
        exitParams.leftMargin = dp(8);
        root.addView(exitIcon, exitParams);
    }

    private FrameLayout gameBannerLayout(FrameLayout root, int gravity) {
        FrameLayout layout = new FrameLayout(this);
        layout.setVisibility(View.GONE);
        root.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(90), gravity));
        return layout;
    }

    /**
     * Loads a banner ad for the game's code id into container.
     */
    public void showGameBannerAd(ViewGroup container, String codeId) {
        container.removeAllViews();
        NativeAdHandler handler = new NativeAdHandler(GAME_BANNER_SLOT, container.getWidth(), dp(90));
        handler.params.setPlaceId(codeId);
        handler.setSlotConfig(new GameAdListener(container) {
            @Override
            public void onAdClose() {
                container.setVisibility(View.GONE);
            }
        });
        handler.attachActivity(this);
    }

    /**
     * Shows the insert layer and loads an ad for the game's code id into it; closing the layer
     * runs onClose.
     */
    public void showGameInsertScreenAd(String codeId, Runnable onClose) {
        insertCloseCallback = onClose;
        for (int i = gameScreenAdLayout.getChildCount() - 1; i >= 0; i--) {
            if (gameScreenAdLayout.getChildAt(i) != gameScreenAdLayoutBtn) {
                gameScreenAdLayout.removeViewAt(i);
            }
        }
        gameScreenAdParentLayout.setVisibility(View.VISIBLE);
        gameScreenAdLayoutLay.setVisibility(View.VISIBLE);
        NativeAdHandler handler = new NativeAdHandler(GAME_INSERT_SLOT, dp(300), dp(360));
        handler.params.setPlaceId(codeId);
        handler.setSlotConfig(new GameAdListener(gameScreenAdLayout) {
            @Override
            public void onAdClose() {
                closeGameInsertScreenAd();
            }

            @Override
            public void onError(int code, String msg) {
                closeGameInsertScreenAd();
            }
        });
        handler.attachActivity(this);
    }

    private void closeGameInsertScreenAd() {
        gameScreenAdParentLayout.setVisibility(View.GONE);
        gameScreenAdLayoutLay.setVisibility(View.GONE);
        gameScreenAdLayoutBtn.setVisibility(View.GONE);
        gameScreenAdLayoutBtn.bringToFront();
        Runnable callback = insertCloseCallback;
        insertCloseCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * An ad of the game, put into its container; the insert's close button shows once the ad does.
     */
    private abstract class GameAdListener implements ContainerAdListener {
        private final ViewGroup container;

        GameAdListener(ViewGroup container) {
            this.container = container;
        }

        @Override
        public ViewGroup getContainer() {
            return container;
        }

        @Override
        public void onAdExposed() {
            if (container == gameScreenAdLayout) {
                gameScreenAdLayoutBtn.setVisibility(View.VISIBLE);
                gameScreenAdLayoutBtn.bringToFront();
            }
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onError(int code, String msg) {
            container.setVisibility(View.GONE);
        }

        @Override
        public void onAdWillShow() {
        }
    }

    /**
     * "visible" shows the coin timer, "gone" hides it and stops its count.
     */
    public void showCoinView(String visibility) {
        if (coinView == null) {
            return;
        }
        if ("visible".equals(visibility)) {
            coinView.setVisibility(View.VISIBLE);
        } else {
            coinView.setVisibility(View.GONE);
            stopCoinTicker();
        }
    }

    /**
     * The coin timer of a game: rewardValue coins once timerValue seconds of play are reached,
     * staticTime of them already played. Type 1 counts on by itself; any other type shows the
     * state as given.
     */
    public void updateCoinInfo(int coinType, int staticTime, int timerValue, String rewardValue) {
        if (coinView == null) {
            return;
        }
        stopCoinTicker();
        final int[] left = {Math.max(0, timerValue - staticTime)};
        coinView.setText(coinText(left[0], rewardValue));
        if (coinType != 1 || left[0] == 0) {
            return;
        }
        coinTicker = new Runnable() {
            @Override
            public void run() {
                left[0]--;
                coinView.setText(coinText(left[0], rewardValue));
                if (left[0] > 0) {
                    handler.postDelayed(this, 1000L);
                } else {
                    coinTicker = null;
                }
            }
        };
        handler.postDelayed(coinTicker, 1000L);
    }

    private static String coinText(int secondsLeft, String rewardValue) {
        return secondsLeft > 0 ? secondsLeft + "s\n+" + rewardValue : "+" + rewardValue;
    }

    private void stopCoinTicker() {
        if (coinTicker != null) {
            handler.removeCallbacks(coinTicker);
            coinTicker = null;
        }
    }

    /**
     * "visible" shows the game's exit icon, "gone" hides it.
     */
    public void showExitIcon(String visibility) {
        if (exitIcon != null) {
            exitIcon.setVisibility("visible".equals(visibility) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Where the exit icon leads (instead of closing the game) and the event its click reports.
     */
    public void updateEditViewJumpUrl(String jumpUrl, String clickId) {
        exitJumpUrl = jumpUrl;
        exitClickId = clickId;
    }

    private void onExitIconClick() {
        if (!TextUtils.isEmpty(exitClickId)) {
            StatisticsManager.getInstance().reportEvent(exitClickId, "click", new HashMap<>());
        }
        if (!TextUtils.isEmpty(exitJumpUrl)) {
            ReaderAppUtils.routeUrl(this, exitJumpUrl, "", mFrom);
        }
        finish();
    }

    /**
     * The game turned its page to landscape inside the upright screen: the exit icon turns with
     * it and sits at the page's top left, which is the screen's top right.
     */
    public void updateGameExitView() {
        if (exitIcon == null) {
            return;
        }
        exitIcon.setRotation(90);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exitIcon.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.END;
        params.rightMargin = dp(8);
        exitIcon.setLayoutParams(params);
    }

    /**
     * The coin timer turns with a landscape game and sits at the page's bottom middle.
     */
    public void updateGameFloatCoinView() {
        if (coinView == null) {
            return;
        }
        coinView.setRotation(90);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coinView.getLayoutParams();
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.leftMargin = dp(8);
        coinView.setLayoutParams(params);
    }

    /**
     * Keeps the coin timer off the banner the game just showed at position ("top" or "bottom").
     */
    public void updateCoinViewLocationLimit(String orientation, String position) {
        if (coinView == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coinView.getLayoutParams();
        if ("portrait".equals(orientation)) {
            params.gravity = Gravity.END | ("top".equals(position) ? Gravity.BOTTOM : Gravity.TOP);
            params.topMargin = "top".equals(position) ? 0 : BarUtils.getStatusBarHeight() + dp(48);
            params.bottomMargin = "top".equals(position) ? dp(48) : 0;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | ("top".equals(position) ? Gravity.START : Gravity.END);
        }
        coinView.setLayoutParams(params);
    }

    /**
     * The game center's pop: its title, text and tags, and a button that opens jumpUrl.
     */
    public void showGameCenterDlg(String title, String jumpUrl, String btnName, String content, String tag1, String tag2) {
        StringBuilder message = new StringBuilder(content == null ? "" : content);
        if (!TextUtils.isEmpty(tag1) || !TextUtils.isEmpty(tag2)) {
            message.append("\n\n");
            if (!TextUtils.isEmpty(tag1)) {
                message.append(tag1).append("  ");
            }
            if (!TextUtils.isEmpty(tag2)) {
                message.append(tag2);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message.toString())
                .setPositiveButton(TextUtils.isEmpty(btnName) ? "确定" : btnName,
                        (dialog, which) -> ReaderAppUtils.routeUrl(this, jumpUrl, title, mFrom))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The page asks for light (1) or dark (2) status bar text.
     */
    public void setStatusBarTextColor(int value) {
        if (value == 1) {
            BarUtils.setStatusBarLightMode(this, false);
        } else if (value == 2) {
            BarUtils.setStatusBarLightMode(this, true);
        }
    }

    /**
     * The sign-in pop of a page may show while this screen is in front.
     */
    public boolean isCanShowSignDialog() {
        return isRunning;
    }

    /**
     * The page changed its ad control (WebViewJsBridge.adControlValue); this screen keeps no ad
     * state of its own that depends on it.
     */
    public void notifyAdLoading() {
    }

    private void applyStatusBarColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int value = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            getWindow().setStatusBarColor(value);
            BarUtils.setStatusBarLightMode(this, Color.luminance(value) > 0.5f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, as the JS bridge calls it after a reward video closes: runs what the bridge left
     * pending for the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webViewGroup == null) {
            return;
        }
        webViewGroup.resume();
        webViewGroup.resumeJsBridge();
        webViewGroup.resumeTimers();
        if (WebViewJsBridge.rewardAdFlag) {
            webViewGroup.loadUrl("javascript:" + WebViewJsBridge.rewardAdPosition);
            WebViewJsBridge.rewardAdFlag = false;
            if (WebViewJsBridge.rewardAdSecond > 0) {
                EventBus.getDefault().post(new AppWelfareSignEvent(WebViewJsBridge.rewardAdFirst, WebViewJsBridge.rewardAdSecond, "", ""));
                WebViewJsBridge.rewardAdSecond = 0;
            }
        }
        if (WebViewJsBridge.adLoadFailed) {
            webViewGroup.loadUrl("javascript:" + WebViewJsBridge.rewardAdTag);
            WebViewJsBridge.adLoadFailed = false;
        }
    }

    /**
     * A recharge or an account change: the page loads again, unless it asked for no refresh.
     */
    @Override
    protected void webRefresh() {
        if (webViewGroup != null && !"noRefresh".equals(type)) {
            webViewGroup.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewGroup != null && webViewGroup.getmWebView().canGoBack()) {
            webViewGroup.getmWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        stopCoinTicker();
        if (webViewGroup != null) {
            webViewGroup.getmWebView().destroy();
        }
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
