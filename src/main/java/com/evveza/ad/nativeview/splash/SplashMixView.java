/*
 * Sizes a CardView splash container according to the splash ad's layout code. Layout 101 keeps the
 * default size with square corners. Layout 408 becomes a centred rounded card. Every other code
 * gets square corners and a full-width card whose height comes from the screen and status bar,
 * applied only if it clears a minimum. onViewCreated does nothing, so all sizing happens during
 * onCreateView.
 */
package com.evveza.ad.nativeview.splash;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.BarUtils;
import com.evveza.ad.R;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.render.splash.SplashAdView;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;

/**
 * Splash container whose size depends on the splash ad's layout code.
 */
public class SplashMixView<T extends SplashAdInteractor> extends SplashAdView<T> {


    public SplashMixView(Context context, T data, AdLayoutParams yyAdView, SplashViewListener adListener) {
        super(context, data, yyAdView, adListener);
    }

    @Override
    public int layoutId() {
        return R.layout.yyad_splash_mix;
    }

    @Override
    public void onCreateView() {
        // 卡片
        if (splashAd.getLayout() == 101) {
            ((CardView) rootView).setRadius(0);
        } else {

            // ww and hh are raw screen pixels; the 60dp value is added to the height in layout 408
            // rather than used as a margin.
            int ww = YYScreenUtil.getWidth(getContext());
            int hh = YYScreenUtil.getHeight(getContext());
            int marginLeft = YYUtils.dp2px(60);

            if (splashAd.getLayout() == 408) {
                // At 1080x2340 and density 3: width 1080*0.8 = 864, height (2340 + 180)*0.75 =
                // 1890, centred.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (ww * 0.8f), (int) ((hh + marginLeft) * 0.75f));
                layoutParams.gravity = Gravity.CENTER;
                rootView.setLayoutParams(layoutParams);
            } else {
                ((CardView) rootView).setRadius(0);

                // Casts the context to Activity, so this branch requires an Activity context. The
                // status bar counts only when it is visible.
                int statusBarHeight = BarUtils.isStatusBarVisible((Activity) getContext()) ? BarUtils.getStatusBarHeight() : 0;
                // With hh = 2340 and a 90 px status bar: (2430)*0.833333 = 2024, which clears both
                // 1755 (75% of hh) and 400dp (1200 px at density 3).
                int viewHeight1 = (int) ((statusBarHeight + hh) * 0.833333f);
                if (viewHeight1 < hh * 0.75f || viewHeight1 < YYUtils.dp2px(getContext(), 400)) {
                    // Returning early keeps the layout's own size and leaves viewHeight unchanged;
                    // only the radius has been reset.
                    return;
                }
                viewHeight = viewHeight1;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
                rootView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated() {

    }
}
