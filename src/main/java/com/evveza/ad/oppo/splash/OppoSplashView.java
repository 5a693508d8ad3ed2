/*
 * Oppo splash container that adds nothing to SplashMixView. Its only member is a constructor that
 * forwards context, splash interactor, layout parameters and listener unchanged, so all behaviour
 * comes from the base class.
 */
package com.evveza.ad.oppo.splash;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class OppoSplashView extends SplashMixView<SplashAdInteractor> {

  public OppoSplashView(Context context, SplashAdInteractor feedAd, AdLayoutParams layoutParams,
      SplashViewListener listener) {
    super(context, feedAd, layoutParams, listener);
  }
}
