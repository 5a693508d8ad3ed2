/*
 * Shows an ad landing page in a web view that is centred and sized from the screen. onCreateView
 * binds the views and the close and back handlers. onViewCreated sizes the root view, loads the
 * ad's landing URL and installs a touch listener. That listener reports short taps that barely
 * move as clicks. Clicks are reported only while the back button is hidden, and onPageFinished
 * shows or hides that button from the page history. viewWillAppear reports exposure once and
 * resumes the web view after it was hidden; viewWillDisappear pauses it.
 */
package com.evveza.ad.nativead.webstream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.ad.R;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.template.TemplateAdView;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.nativead.api.NativeAdOperations;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.ui.IWebViewListener;
import com.evveza.common.ui.YYWebView;

public class WebStreamAdView extends TemplateAdView<NativeAdOperations> implements IWebViewListener {
    public YYWebView webView;
    public ImageView backButton;
    AdRemoveCoverView removeCoverView;

    /**
     * The touch fields carry state from ACTION_DOWN through ACTION_MOVE to ACTION_UP of one
     * gesture.
     */
    private long clickDuration = 0;
    private float totalMoveX = 0;
    private float totalMoveY = 0;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * appeared and disappeared gate the web view's resume and pause calls; loaded makes exposure
     * fire only once per view instance.
     */
    private boolean appeared, disappeared, loaded;

    public WebStreamAdView(@NonNull Context context, NativeAdOperations nativeAd, TemplateAdListener templateAdListener) {
        super(context, nativeAd, templateAdListener);
    }

    @Override
    public int defaultIcon() {
        return R.mipmap.yyad_icon_default;
    }

    @Nullable
    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCoverView;
    }

    @Override
    public int defaultLogo() {
        return 0;
    }

    @Nullable
    @Override
    public View findTemplateViewRoot() {
        return null;
    }

    @Override
    public int layoutId() {
        return R.layout.yyad_mix_screen_stream;
    }

    @Override
    public int videoLayoutId() {
        return 0;
    }

    @Override
    public void onCreateView() {
        removeCoverView = findViewById(R.id.yyad_screen_stream_remove_cover);
        webView = findViewById(R.id.yyad_rpc_screen_stream_web);
        backButton = findViewById(R.id.yyad_rpc_screen_stream_back);
        View closeButton = findViewById(R.id.yyad_rpc_screen_stream_close);
        closeButton.setVisibility(View.VISIBLE);
        // Closing is delegated to the ad's onAdClose; this view does not remove itself.
        closeButton.setOnClickListener(view -> nativeAd.onAdClose());
        backButton.setOnClickListener(this::onBackClick);
        // Registering this view as the listener is what delivers onPageFinished, which drives the
        // back button.
        webView.setListener(this);
    }

    private void onBackClick(View view) {
        webView.goBack();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The back button is shown only when there is page history. handleTouch reads the same
        // visibility, so taps on later pages are not reported as clicks.
        if (this.webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated() {
        // The cast needs rootView's layout params to be FrameLayout.LayoutParams; other params
        // would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        int width = YYScreenUtil.getWidth(getContext());
        // For example, a 1080 x 1920 screen gives 0.5625 and takes the 80 dp branch, while a 1200
        // x 1920 screen gives 0.625 and takes the 120 dp branch.
        float ratio = (float) width / YYScreenUtil.getHeight(getContext());
        if (ratio <= 0.5625f) {// 屏幕宽高比不大于9:16时两侧共留80dp，否则共留120dp
            layoutParams.width = width - YYUtils.dip2px(getContext(), 80);
        } else {
            layoutParams.width = width - YYUtils.dip2px(getContext(), 120);
        }
        // The height is about 16/9 of the width. If 80 dp converts to 240 px on a 1080 px wide
        // screen, the width is 840 and the height is (int) 1493.52 = 1493.
        layoutParams.height = (int) (layoutParams.width * 1.778f);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);
        // The web view is initialised before the URL is loaded.
        webView.init();
        webView.loadUrl(nativeAd.getLandingUrl());
        webView.setOnTouchListener((view, event) -> handleTouch(view, event));
    }

    // 短按且几乎未移动时视为点击，仅在落地页首页（无返回按钮）时上报
    private boolean handleTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move keeps the farthest distance from the down point on each axis. Three
                // moves at 12 px from the down point give 12, which is under 30, so the gesture
                // can still be a click.
                totalMoveX = Math.max(totalMoveX, Math.abs(event.getX() - downX));
                totalMoveY = Math.max(totalMoveY, Math.abs(event.getY() - downY));
                break;
            case MotionEvent.ACTION_UP:
                // The duration is measured from the most recent ACTION_DOWN.
                clickDuration = System.currentTimeMillis() - downTime;
                // A click needs all of these: the press lasted under 300 ms, the farthest movement
                // on each axis is under 30 px, and the back button is GONE.
                if (clickDuration < 300 && totalMoveX < 30 && totalMoveY < 30 && backButton != null && backButton.getVisibility() == View.GONE) {
                    nativeAd.clickAd();
                }
                // The movement totals are cleared on ACTION_UP, so the next gesture starts from
                // zero.
                totalMoveX = 0;
                totalMoveY = 0;
                break;
        }
        // Returning false leaves the event to the web view, so scrolling and links keep working
        // while clicks are counted.
        return false;
    }

    @Override
    public void registerViewForInteraction(AdInteractionListener adInteractionListener) {
        // Only the interaction listener is passed; every view argument is null, because clicks are
        // reported from handleTouch instead.
        nativeAd.registerViewForInteraction(null, null, null,
                null, null, null, adInteractionListener);
    }

    @Override
    public void updateTheme(AdLayoutParams adLayoutParams) {

    }

    @Override
    public boolean isContainsLive() {
        return false;
    }

    @Override
    public void viewWillAppear() {
        super.viewWillAppear();
        // The first appearance does not call onResume; the web view is resumed only after it has
        // appeared and then disappeared.
        if (disappeared && appeared && webView != null) {
            webView.onResume();
        }
        if (!loaded) {
            loaded = true;
            nativeAd.exposeAd();
        }
        appeared = true;
    }

    @Override
    public void viewWillDisappear() {
        super.viewWillDisappear();
        // Pausing is skipped if the view never appeared.
        if (appeared && webView != null) {
            webView.onPause();
        }
        disappeared = true;
    }
}
