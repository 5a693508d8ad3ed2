/*
 * Keeps one shared record of a splash ad and its small floating view, and moves that view from
 * full size into a corner slot. show() stores the ad and view, captures the ad view's size and
 * recomputes the slot size. startAnimation() then passes the stored view to animateIntoView().
 * That method scales and slides the view inside a container and, when the animation ends, moves it
 * into a fixed-size wrapper inside a target group. reset() drops the stored ad and view, while the
 * showing flag changes only through setShowing().
 */
package com.evveza.ad.clickeye;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.evveza.ad.AdSdk;
import com.evveza.common.YYUtils;

public class ClickEyeManager {
    @SuppressLint("StaticFieldLeak")
    private volatile static ClickEyeManager instance;
    private CSJSplashAd splashAd;
    private View clickEyeView;
    /**
     * Slot size in pixels that the view shrinks to; set only by computeSize().
     */
    int clickEyeWidth, clickEyeHeight;
    /**
     * Size of the ad view captured in show(), used in animateIntoView() when the container reports
     * a width or height of 0.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Screen position of the floating view captured in show(); animateIntoView() declares its own
     * local array of the same name instead.
     */
    int[] location = new int[2];
    private boolean showing;
    int horizontalMargin;
    int bottomMargin;
    /**
     * 0 anchors the slot to the left edge; any other value anchors it to the right.
     */
    int sideAnchor;
    /**
     * Animation length in milliseconds, also passed to ClickEyeListener.onStart.
     */
    int animDuration;

    public static ClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (ClickEyeManager.class) {
                if (instance == null) {
                    instance = new ClickEyeManager();
                }
            }
        }
        return instance;
    }

    private ClickEyeManager() {
        showing = false;
        // splashAd is still null here, so computeSize() picks the default size. Margins are
        // converted from dp once, using this context's density.
        Context context = AdSdk.getAppContext();
        computeSize(context);
        horizontalMargin = YYUtils.dp2px(context, 16f);
        bottomMargin = YYUtils.dp2px(context, 100f);
        sideAnchor = 1;
        animDuration = 300;
    }

    private void computeSize(Context context) {
        // The default slot width is 30% of the shorter screen side.
        int min = Math.min(YYUtils.getScreenHeightInPx(context), YYUtils.getScreenWidthInPx(context));
        if (splashAd == null || splashAd.getSplashClickEyeSizeToDp() == null) {
            // E.g. a 1080 px short side gives round(324.0) = 324 wide and 324 * 16 / 9 = 576 high.
            // The height uses integer division before Math.round, so 325 gives 5200 / 9 = 577, not
            // 578.
            clickEyeWidth = Math.round(min * 0.3f);
            clickEyeHeight = Math.round(clickEyeWidth * 16 / 9);
        } else {
            // The ad's reported size is read as width at index 0 and height at index 1, both in
            // dp.
            clickEyeWidth = YYUtils.dp2px(context, splashAd.getSplashClickEyeSizeToDp()[0]);
            clickEyeHeight = YYUtils.dp2px(context, splashAd.getSplashClickEyeSizeToDp()[1]);
        }
    }

    /**
     * Leaves the showing flag and the computed sizes unchanged.
     */
    public void reset() {
        this.splashAd = null;
        this.clickEyeView = null;
    }

    public CSJSplashAd getSplashAd() {
        return splashAd;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Detaches the stored view from whatever parent holds it. An exception from removal is printed
     * and swallowed, so callers continue.
     */
    public void removeClickEyeView() {
        try {
            if (clickEyeView != null && clickEyeView.getParent() != null) {
                ((ViewGroup) clickEyeView.getParent()).removeView(clickEyeView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(CSJSplashAd ad, View clickEyeView, View adView) {
        // Detaching first keeps the view from an earlier show() from staying on screen after it is
        // replaced.
        removeClickEyeView();
        this.splashAd = ad;
        this.clickEyeView = clickEyeView;
        clickEyeView.getLocationOnScreen(location);
        viewWidth = adView.getWidth();
        viewHeight = adView.getHeight();
        // Runs after splashAd is set, so a size reported by the ad replaces the default.
        computeSize(AdSdk.getAppContext());
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * 展示入场动画
     */
    public ViewGroup animateIntoView(final View clickEyeView, ViewGroup container,
                                     final ViewGroup target,
                                     final ClickEyeListener listener) {
        // The wrapper is returned at once while still empty. The view only enters it, and the
        // wrapper only joins target, when the animation ends.
        if (clickEyeView == null || target == null) {
            return null;
        }
        final int[] location = new int[2];
        // The container's screen offset is read now and used at the end to move the end point into
        // target's coordinates.
        container.getLocationOnScreen(location);
        final Context context = target.getContext();
        final int ow = clickEyeView.getWidth();
        final int oh = clickEyeView.getHeight();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        if (containerWidth == 0) {
            containerWidth = viewWidth;
        }
        if (containerHeight == 0) {
            containerHeight = viewHeight;
        }
        // Factors shrink the view's current size to the slot size, e.g. 1080×2340 into 324×576
        // gives 0.3 and about 0.246.
        float scaleW = clickEyeWidth / (float) ow;
        float scaleH = clickEyeHeight / (float) oh;
        // 计算缩小后的X，Y位置
        final float endX = sideAnchor == 0 ? horizontalMargin :
                containerWidth - horizontalMargin - clickEyeWidth;
        // E.g. a 1080×2340 container at density 3 has a 48 px margin and a 300 px bottom margin. A
        // right-anchored endX is 1080 - 48 - 324 = 708, and endY is 2340 - 300 - 576 = 1464.
        final float endY = containerHeight - bottomMargin - clickEyeHeight;
        // 将View重新添加到一个新的布局中
        // 新的View
        YYUtils.removeFromParent(clickEyeView);
        // Re-adding at the original width and height keeps the view full size when the animation
        // starts, so scale runs from 1 down to the slot factors.
        container.addView(clickEyeView, new FrameLayout.LayoutParams(ow, oh));
        final FrameLayout wrapper = new FrameLayout(context);
        // A top-left pivot keeps that corner fixed while scaling, so x and y below put the shrunk
        // view's corner exactly at endX, endY.
        clickEyeView.setPivotX(0);
        clickEyeView.setPivotY(0);
        // 展示缩放+位移动画
        clickEyeView.animate()
                .scaleX(scaleW)
                .scaleY(scaleH)
                .x(endX)
                .y(endY)
                .setInterpolator(new OvershootInterpolator(0))
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onStart(animDuration);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is detached and its scale and position are reset, so it fills
                        // the wrapper at normal scale. The wrapper alone carries the slot size.
                        YYUtils.removeFromParent(clickEyeView);
                        clickEyeView.setScaleX(1);
                        clickEyeView.setScaleY(1);
                        clickEyeView.setX(0);
                        clickEyeView.setY(0);
                        int[] savedLocation = new int[2];
                        target.getLocationOnScreen(savedLocation);
                        // Converts the end point from container space to target space, using
                        // target's and container's screen offsets.
                        float finalX = endX - savedLocation[0] + location[0];
                        // E.g. container at screen (0, 0) and target at (0, 100): finalY = 1464 -
                        // 100 + 0 = 1364, so the slot keeps the screen spot it reached in the
                        // container.
                        float finalY = endY - savedLocation[1] + location[1];
                        wrapper.addView(clickEyeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FrameLayout.LayoutParams lpWrapper =
                                new FrameLayout.LayoutParams(clickEyeWidth, clickEyeHeight);
                        target.addView(wrapper, lpWrapper);
                        // The position is applied as translation after the wrapper is added, not
                        // through its layout params.
                        wrapper.setTranslationX(finalX);
                        wrapper.setTranslationY(finalY);
                        if (listener != null) {
                            // Called only after the wrapper holds the view and is attached to
                            // target.
                            listener.onEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        return wrapper;
    }

    /**
     * 播放动画
     */
    public ViewGroup startAnimation(ViewGroup container,
                                    final ViewGroup target,
                                    ClickEyeListener listener) {
        // show() must run first to supply the ad and view. Otherwise null is returned and nothing
        // moves.
        if (container == null || target == null || splashAd == null || clickEyeView == null) {
            return null;
        }
        return animateIntoView(clickEyeView, container, target, listener);
    }

    /**
     * Callbacks for the entry animation. onStart gets the duration in milliseconds as it begins,
     * and onEnd follows once the view sits in its wrapper.
     */
    public interface ClickEyeListener {
        void onStart(int animDuration);
        void onEnd();
    }
}
