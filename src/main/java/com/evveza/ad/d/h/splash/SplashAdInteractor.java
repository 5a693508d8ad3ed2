/*
 * Lists what a splash ad offers its host: attach binds a container and a SplashAdListener2,
 * loadAdView asks for the view to be built with layout settings and a SplashViewListener, and
 * startActivityAndFinish leaves the splash activity.
 */
package com.evveza.ad.d.h.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;

public interface SplashAdInteractor extends AdItem {

    void attach(ViewGroup container, SplashAdListener2 listener);

    void startActivityAndFinish(Intent intent, Activity activity);

    void loadAdView(Context context, AdLayoutParams params, SplashViewListener listener);

}
