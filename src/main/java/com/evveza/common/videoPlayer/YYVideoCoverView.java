/*
 * Draws the overlay that sits over a video player: a cover image or fallback image before play, a
 * loading or play button while buffering or paused, and an end image or web page after completion.
 * A YYIVideoPlayer attached through bindVideoPlayer supplies the URLs and flags that the state
 * methods read. onPlayStateChanged maps integer player states to one of the show methods, and each
 * of those sets the visibility of the five child views. A handler loop, started by
 * startProgressLoop and stopped on completion or release, polls the player once a second and
 * reports position changes back to it.
 */
package com.evveza.common.videoPlayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.ClickUtil;
import com.evveza.common.R;
import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;

public class YYVideoCoverView extends FrameLayout {
    /**
     * The only message code the progress handler reacts to; any other what value is ignored.
     */
    public static final int MSG_PROGRESS_LOOP = 1;
    private YYIVideoPlayer mPlayer;
    /**
     * Last position reported to the player; it starts at 0, so a callback fires only once the
     * position first differs from 0, and then on each later change.
     */
    private long videPosition;

    @SuppressLint("HandlerLeak")
    private final Handler mAdHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS_LOOP) {
                if (mAdHandler != null) {
                    YYUtils.sendEmptyMessageDelayed(mAdHandler, MSG_PROGRESS_LOOP, 1000L);
                }
                updatePlayProgress();
            }
        }
    };

    private ImageView mBeforePic;
    private ImageView mDefaultPic;
    private WebView mAfterWebView;
    private ImageView mAfterPic;
    private ImageView mPlayerBtn;

    public YYVideoCoverView(@NonNull Context context) {
        this(context, null);
    }

    public YYVideoCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so rootView is this view and the lookups below find its
        // children.
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.yy_common_video_cover, this, true);
        mBeforePic = rootView.findViewById(R.id.i_video_before);
        mDefaultPic = rootView.findViewById(R.id.i_video_default);
        mAfterWebView = rootView.findViewById(R.id.wv_after);
        mAfterPic = rootView.findViewById(R.id.i_after_default);
        mPlayerBtn = rootView.findViewById(R.id.i_player_state);
        mPlayerBtn.setOnClickListener(v -> {
            // Clicks that ClickUtil reports as fast repeats are dropped so start is not called
            // twice; with no bound player a click does nothing.
            if (ClickUtil.isFastDoubleClick()) return;
            if (mPlayer != null) {
                mPlayer.start();
                showPlayingVies();
            }
        });
        // safeWebSetting runs before initWeb, so a setting that both touch ends with initWeb's
        // value; DOM storage ends enabled.
        safeWebSetting();
        initWeb();
    }

    private void initWeb() {
        WebSettings webSettings = mAfterWebView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 200);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        // Mixed-content mode is set only above Lollipop; older levels instead keep network images
        // unblocked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else {
            webSettings.setBlockNetworkImage(false);
        }

        // Each callback only defers to the base WebViewClient, so page loads and errors get its
        // default handling.
        mAfterWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

    }

    /**
     * Limits what pages in the web view can reach: file URLs may not read other files or other
     * origins, and the named JavaScript interfaces are removed.
     */
    private void safeWebSetting() {
        WebSettings webSettings = mAfterWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAfterWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mAfterWebView.removeJavascriptInterface("accessibility");
            mAfterWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Stores the player and prepares the views for it, showing the play button only when the
     * player does not start by itself. Passing null keeps the views as they were.
     */
    public void bindVideoPlayer(YYIVideoPlayer iPlayer) {
        mPlayer = iPlayer;
        if (mPlayer != null) {
            mPlayerBtn.setVisibility(mPlayer.isAutoPlayer() ? GONE : VISIBLE);
            // An empty cover URL sends the load to the fallback view mDefaultPic; otherwise the
            // cover goes into mBeforePic. loadDefault repeats this same choice.
            if (TextUtils.isEmpty(mPlayer.getBeforePicUrl())) {
                mDefaultPic.setVisibility(VISIBLE);
                mBeforePic.setVisibility(GONE);
                YYImageUtil.loadImage(getContext(), mPlayer.getBeforePicUrl(), mDefaultPic, mPlayer.getLoadingDefaultResId());
            } else {
                mDefaultPic.setVisibility(GONE);
                mBeforePic.setVisibility(VISIBLE);
                YYImageUtil.loadImage(getContext(), mPlayer.getBeforePicUrl(), mBeforePic, mPlayer.getLoadingDefaultResId());
            }

            // End content is loaded now but stays hidden until showAfterViews; isAfterWeb picks
            // the web view or the image view, and an empty URL loads nothing.
            String afterUrl = mPlayer.getAfterUrl();
            if (!TextUtils.isEmpty(afterUrl)) {
                if (mPlayer.isAfterWeb()) {
                    mAfterWebView.loadUrl(afterUrl);
                } else {
                    YYImageUtil.loadImage(getContext(), afterUrl, mAfterPic, mPlayer.getLoadingDefaultResId());
                }
            }
        }
    }

    /**
     * Reapplies the cover choice from bindVideoPlayer without touching the button or end content;
     * it does nothing when no player is bound.
     */
    public void loadDefault() {
        if (mPlayer != null) {
            if (TextUtils.isEmpty(mPlayer.getBeforePicUrl())) {
                mBeforePic.setVisibility(GONE);
                mDefaultPic.setVisibility(VISIBLE);
                YYImageUtil.loadImage(getContext(), mPlayer.getBeforePicUrl(), mDefaultPic, mPlayer.getLoadingDefaultResId());
            } else {
                mBeforePic.setVisibility(VISIBLE);
                mDefaultPic.setVisibility(GONE);
                YYImageUtil.loadImage(getContext(), mPlayer.getBeforePicUrl(), mBeforePic, mPlayer.getLoadingDefaultResId());
            }
        }
    }

    /**
     * States 0 and 1 show the cover, 2 and 5 buffering, 3 playing, 4 and 6 pause, and 7 the end
     * view after stopping the progress loop; other values change nothing. States 0, 1, 3 and 7
     * read mPlayer without a null check, so a player must be bound before they arrive.
     */
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 0:
            case 1:
                showBeforeLoadingViews();
                break;
            case 2:
            case 5:
                showBufferingViews();
                break;
            case 3:
                showPlayingVies();
                break;
            case 4:
            case 6:
                showPauseViews();
                break;
            case 7:
                stopProgressLoop();
                showAfterViews();
                break;
            default:
                break;
        }
    }

    /**
     * 准备前（加载初始封面和缓冲条）
     */
    private void showBeforeLoadingViews() {
        setVisibility(VISIBLE);
        mAfterPic.setVisibility(GONE);
        mAfterWebView.setVisibility(GONE);
        mPlayerBtn.setVisibility(VISIBLE);
        // Without a cover URL the whole view gets a solid background behind the fallback image;
        // with one, the background is cleared so only the cover shows.
        if (TextUtils.isEmpty(mPlayer.getBeforePicUrl())) {
            setBackgroundColor(-2039584);
            mDefaultPic.setVisibility(VISIBLE);
            mBeforePic.setVisibility(GONE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            mDefaultPic.setVisibility(GONE);
            mBeforePic.setVisibility(VISIBLE);
        }
        // The button made visible above is hidden again when the player starts by itself; this
        // later write decides.
        mPlayerBtn.setVisibility(mPlayer.isAutoPlayer() ? GONE : VISIBLE);
    }

    /**
     * 缓冲过程中显示加载条状态
     */
    public void showBufferingViews() {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        mDefaultPic.setVisibility(GONE);
        mBeforePic.setVisibility(GONE);
        mAfterPic.setVisibility(GONE);
        mAfterWebView.setVisibility(GONE);
        // The same button view doubles as the loading indicator; showPauseViews swaps the play
        // image back in.
        mPlayerBtn.setImageResource(R.mipmap.yy_common_video_loading);
        mPlayerBtn.setVisibility(VISIBLE);
    }

    /**
     * 暂停后显示状态
     */
    private void showPauseViews() {
        // Same layout as buffering but with the play image, so a tap on mPlayerBtn resumes through
        // the listener set in the constructor.
        setVisibility(VISIBLE);
        mBeforePic.setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
        mDefaultPic.setVisibility(GONE);
        mAfterPic.setVisibility(GONE);
        mAfterWebView.setVisibility(GONE);
        mPlayerBtn.setImageResource(R.mipmap.yy_common_video_play);
        mPlayerBtn.setVisibility(VISIBLE);
    }

    /**
     * 播放器播放状态显示
     */
    private void showPlayingVies() {
        // Also runs right after start in the click listener: while the player is still preparing
        // the loading look stays, otherwise the whole overlay is hidden so the video shows.
        if (mPlayer.isPreparing()) {
            showBufferingViews();
        } else {//播放前背景图
            setVisibility(GONE);
        }
    }

    /**
     * 播放完成状态显示
     */
    private void showAfterViews() {
        // With no end URL the overlay is hidden entirely; otherwise the content preloaded by
        // bindVideoPlayer is shown and the button is hidden in both branches.
        if (TextUtils.isEmpty(mPlayer.getAfterUrl())) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if (mPlayer.isAfterWeb()) {
                mBeforePic.setVisibility(GONE);
                mAfterPic.setVisibility(GONE);
                mDefaultPic.setVisibility(GONE);
                mAfterWebView.setVisibility(VISIBLE);
                this.setBackgroundColor(Color.TRANSPARENT);
                mPlayerBtn.setVisibility(GONE);

            } else {
                mBeforePic.setVisibility(GONE);
                mAfterPic.setVisibility(VISIBLE);
                mDefaultPic.setVisibility(GONE);
                mAfterWebView.setVisibility(GONE);
                mPlayerBtn.setVisibility(GONE);
            }
        }
    }

    public void startProgressLoop() {
        if (mAdHandler != null) {
            // Queues only the first tick, 1000 ms out; every later tick is scheduled from
            // handleMessage.
            YYUtils.sendEmptyMessageDelayed(mAdHandler, MSG_PROGRESS_LOOP, 1000L);
        }
    }

    private void stopProgressLoop() {
        if (mAdHandler != null) {
            // A null token removes every pending message and callback on this handler, which ends
            // the loop because each tick continues only by reposting.
            mAdHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        // Only stops the progress loop; the player reference and web view are left as they are.
        stopProgressLoop();
    }

    private void updatePlayProgress() {
        if (mPlayer != null) {
            long current = mPlayer.getCurrentPosition();
            // Skipping unchanged positions means a paused player gets no callbacks even though the
            // loop keeps ticking.
            if (videPosition != current) {
                videPosition = current;
                // Percent of duration, truncated to an int: position 30000 with duration 120000
                // gives 30000*100/120000 = 25. With a zero duration the float result becomes
                // Integer.MAX_VALUE for a positive position and 0 for position 0.
                int progress = (int) (current * 100.f / mPlayer.duration());
                mPlayer.progressCallBack(current, progress);
            }

        }
    }
}
