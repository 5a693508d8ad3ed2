/*
 * Oppo variant of the horizontal native splash view. It hands context, ad and listener to
 * SplashFeedHorizontalView and overrides only the hooks returning the layout, video layout,
 * fallback icon and logo resource ids.
 */
package com.evveza.ad.oppo.splash;

import android.content.Context;

import com.evveza.ad.R;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.nativeview.splash.SplashFeedHorizontalView;

public class OppoSplashHorizontal extends SplashFeedHorizontalView<NativeAd2> {

  public OppoSplashHorizontal(Context context, NativeAd2 feedAd, final TemplateAdListener listener) {
    super(context, feedAd, listener);
  }

  @Override
  public int layoutId() {
    // The horizontal splash layout is this class's own, while the video, icon and logo ids are the
    // same as in the vertical splash.
    return R.layout.ad_oppo_splash_feed_horizontal;
  }

  @Override
  public int videoLayoutId() {
    return R.layout.ad_oppo_video_height_wrap_layout;
  }

  @Override
  public int defaultIcon() {
    return R.mipmap.yyad_icon_oppo;
  }


  @Override
  public int defaultLogo() {
    return R.mipmap.yyad_logo_com_op;
  }
}
