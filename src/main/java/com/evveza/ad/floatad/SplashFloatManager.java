/*
 * A process-wide singleton that shrinks a splash ad view from where it sits on screen into a small
 * draggable window near a bottom corner. bind saves the ad, its view, the view's screen position
 * and size, and the host view's size. showFloat later re-adds that view at the same screen spot
 * inside a top-level container and passes it to shrinkToCorner. shrinkToCorner animates scale and
 * position to the corner, then moves the view into a DraggableFloatView added to the ad container.
 * shrinkToCorner begins with reset, so after showFloat the stored ad and view are cleared and bind
 * is needed again.
 */
package com.evveza.ad.floatad;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.evveza.ad.AdSdk;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;

public class SplashFloatManager {
    /**
     * onStart receives the shrink animation's duration in milliseconds as it begins; onEnd fires
     * after the view sits in its draggable wrapper.
     */
    public interface FloatCallback {
        void onStart(int duration);
        void onEnd();
    }

    /**
     * Built eagerly when the class initializes, so AdSdk.getAppContext() must already return a
     * context at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    private static final SplashFloatManager INSTANCE = new SplashFloatManager();
    private SplashFloatManager() {
        Context context = AdSdk.getAppContext();
        int percent = 30;
        float width = YYScreenUtil.getWidth(context);
        float height = YYScreenUtil.getHeight(context);
        float playerRadio = Math.min(height, width);
        // The window is 30% of the shorter screen side; on a 1080x2340 screen that is round(1080 *
        // 0.3) = 324 px wide.
        smallWidth = Math.round(playerRadio * (percent / 100F));
        // Height keeps a 9:16 shape: 324 * 16 / 9 = 576 px.
        smallHeight = Math.round(smallWidth * 16F / 9);

        marginPx = YYUtils.dp2px(context, 6);
        // Distance between the window's bottom edge and the bottom of the container, used in toY.
        edgeOffsetPx = YYUtils.dp2px(context, 100);
        // 1 places the window at the right edge; 0 would place it at the left, as chosen in
        // shrinkToCorner.
        anchorSide = 1;
        // Shrink animation length in milliseconds.
        animDuration = 300;
    }

    public static SplashFloatManager getInstance() {
        return INSTANCE;
    }

    private SplashAD splashAd;
    private View floatView;
    /**
     * Only drops the references; it does not detach the view from its parent.
     */
    public void reset() {
        splashAd = null;
        floatView = null;
    }

    public SplashAD getSplashAd() {
        return splashAd;
    }

    public void removeFloatView() {
        try {
            if (floatView != null && floatView.getParent() != null) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen coordinates of floatView's top-left, filled by bind and read by showFloat.
     */
    int[] locationOnScreen = new int[2];

    /**
     * Must run while floatView and hostView are laid out, because their widths and heights are
     * read now and would be 0 otherwise; any previously bound view is detached first.
     */
    public void bind(SplashAD splashAd, View floatView, View hostView) {
        removeFloatView();
        this.splashAd = splashAd;
        this.floatView = floatView;

        floatView.getLocationOnScreen(locationOnScreen);

        floatWidth = floatView.getWidth();
        floatHeight = floatView.getHeight();

        // Fallback size for the float container when shrinkToCorner finds it not yet measured.
        targetWidth = hostView.getWidth();
        targetHeight = hostView.getHeight();
    }

    private int floatWidth;
    private int floatHeight;
    private int targetWidth;
    private int targetHeight;

    int smallWidth;
    int smallHeight;
    int marginPx;
    int edgeOffsetPx;
    int anchorSide;
    int animDuration;
    public boolean hasStarted = false;
    /**
     * Returns the wrapper at once, before it has a parent; the view is moved into it only when the
     * animation ends, and null comes back if view or adContainer is null.
     */
    public ViewGroup shrinkToCorner(View view, ViewGroup floatContainer, ViewGroup adContainer, FloatCallback floatCallback) {
        reset();
        if (view == null || adContainer == null) {
            return null;
        }
        final Context context = adContainer.getContext();
        final int[] location = new int[2];
        floatContainer.getLocationOnScreen(location);
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        int parentWidth = floatContainer.getWidth();

        int parentHeight = floatContainer.getHeight();

        // A container not yet laid out reports 0, so the host size saved by bind is used instead.
        if (parentWidth == 0) {
            parentWidth = targetWidth;
        }
        if (parentHeight == 0) {
            parentHeight = targetHeight;
        }

        // For a 1080-wide view, scaleX = 324 / 1080 = 0.3.
        float scaleX = smallWidth / (float) viewWidth;
        float scaleY = smallHeight / (float) viewHeight;

        // With parentWidth 1080, margin 18 and smallWidth 324, the right-hand target is 1080 - 18
        // - 324 = 738.
        float toX = (anchorSide == 0)
                ? marginPx
                : parentWidth - marginPx - smallWidth;

        // With parentHeight 2340, edge offset 300 and smallHeight 576, toY = 2340 - 300 - 576 =
        // 1464.
        float toY = parentHeight - edgeOffsetPx - smallHeight;

        // 1) 从原父移除
        YYUtils.removeFromParent(view);
        // 2) 添加到顶层容器
        FrameLayout.LayoutParams floatParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        // Added at its full size so the animation starts from the size the user saw.
        floatContainer.addView(view, floatParams);

        final DraggableFloatView wrapper = new DraggableFloatView(context, marginPx);

        // 3) 以左上为基准缩放到角落尺寸
        view.setPivotX(0f); // 重要：以左上角为基准缩放，尺寸才能正确收敛
        view.setPivotY(0f);

        // 4) 位移 + 缩放 动画
        view.animate()
                .scaleX(scaleX).scaleY(scaleY)
                .x(toX).y(toY)
                .setInterpolator(new OvershootInterpolator(0))
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    // onStart is called with the configured duration.
                    @Override public void onAnimationStart(Animator animation) {
                        if (floatCallback != null)floatCallback.onStart(animDuration);
                    }
                    @Override public void onAnimationEnd(Animator animation) {
                        // 5) 动画结束：取消缩放/位移，避免影响
                        YYUtils.removeFromParent(view);

                        // Scale and position are undone because the wrapper now gives the view its
                        // small size; a leftover 0.3 scale would shrink it again inside the
                        // wrapper.
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.setX(0f);
                        view.setY(0f);


                        final int[] targetLoc = new int[2];
                        adContainer.getLocationOnScreen(targetLoc);

                        // Corner position made relative to adContainer's screen origin, then
                        // offset by floatContainer's screen origin.
                        float rX = toX - targetLoc[0];
                        float rY = toY - targetLoc[1];


                        // For example, toY 1464, adContainer at screen y 100 and floatContainer at
                        // y 0 give finalY = 1464 - 100 + 0 = 1364; location was captured when the
                        // call started.
                        float finalX = rX + location[0];
                        float finalY = rY + location[1];

                        // The view fills the wrapper.
                        wrapper.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        // The wrapper is laid out at exactly the corner size, which the view
                        // fills.
                        FrameLayout.LayoutParams finalLp = new FrameLayout.LayoutParams(smallWidth, smallHeight);
                        adContainer.addView(wrapper, finalLp);

                        // Translation, not layout position, puts the wrapper in place, and
                        // DraggableFloatView later moves it through animate().x()/y().
                        wrapper.setTranslationX(finalX);
                        wrapper.setTranslationY(finalY);

                        if (floatCallback != null) floatCallback.onEnd();
                    }
                    // On cancel nothing runs, so the view stays in floatContainer and onEnd is not
                    // called.
                    @Override public void onAnimationCancel(Animator animation) { }
                    @Override public void onAnimationRepeat(Animator animation) { }
                });

        return wrapper;
    }

    /**
     * Needs a prior bind; returns null if either container is null or nothing is bound.
     */
    public ViewGroup showFloat(ViewGroup floatContainer, ViewGroup adContainerView, FloatCallback floatCallback) {
        if (floatContainer == null || adContainerView == null || splashAd == null || floatView == null) {
            return null;
        }
        int[] loc = new int[2];
        floatContainer.getLocationOnScreen(loc);
        // Turns the saved screen position into coordinates inside floatContainer: a view at screen
        // y 200 in a container at y 80 gets y 120.
        int tX = locationOnScreen[0] - loc[0];
        int tY = locationOnScreen[1] - loc[1];
        YYUtils.removeFromParent(floatView);
        // Uses the size recorded by bind, because the view may report a different size once taken
        // out of its old parent.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(floatWidth, floatHeight);
        floatContainer.addView(floatView, flp);
        floatView.setX(tX);
        floatView.setY(tY);
        return shrinkToCorner(floatView, floatContainer, adContainerView, floatCallback);
    }
}
