/*
 * Base for a single splash ad view. The constructor keeps the SplashAdInteractor and posts a task
 * that inflates the subclass layout, runs onCreateView and hands the view to SplashViewListener.
 * After that, renderInto attaches the ad into a fixed container inside the layout, and lifecycle
 * calls are forwarded to splashAd.
 */
package com.evveza.ad.render.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.ad.R;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.base.BaseAdView;
import com.evveza.common.YYHandler;

public abstract class SplashAdView<T extends SplashAdInteractor> extends BaseAdView implements SplashAdRenderer {

    public T splashAd;

    /**
     * A null context skips the post, leaving rootView null and the listener uncalled, though
     * splashAd is already stored and receives lifecycle calls.
     */
    public SplashAdView(final Context context, T splashAd, AdLayoutParams params, SplashViewListener listener) {
        this.splashAd = splashAd;
        if (context == null) return;
        YYHandler.getInstance().weakHandler.post(() -> inflateView(context, listener));
    }

    /**
     * The listener fires only after the root is inflated, state is 1 and onCreateView has run,
     * which is the earliest point where renderInto can find its container.
     */
    private void inflateView(Context context, SplashViewListener listener) {
        rootView = LayoutInflater.from(context).inflate(layoutId(), null, false);
        setState(1);
        onCreateView();
        listener.onSplashViewReady(this);
    }

    @Override
    public View adView() {
        return rootView;
    }

    @Override
    public void addToParent(ViewGroup container) {
        container.addView(rootView);
        onViewCreated();
    }

    @Override
    public AdItem renderResponse() {
        return splashAd;
    }

    @Override
    public void renderInto(com.evveza.ad.d.h.splash.SplashAdListener2 listener) {
        // This needs rootView, so renderInto works only after onSplashViewReady. The layout from
        // layoutId must contain a view with this id, otherwise container is null when it is passed
        // to attach.
        ViewGroup container = rootView.findViewById(R.id.yyad_mix_splash_ad_container);
        splashAd.attach(container, listener);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean isContainsLive() {
        return false;
    }

    @Override
    public void onDestroy() {
        splashAd.destroy();
    }

    @Override
    public void onPause() {
        splashAd.pause();
    }

    @Override
    public void onResume() {
        splashAd.resume();
    }

    @Override
    public void setState(int state) {
        mState = state;
    }

    /**
     * Theme changes are ignored for splash views.
     */
    @Override
    public void updateTheme(AdLayoutParams params) {

    }

    @Override
    public void viewAppear() {
        splashAd.viewAppear();
    }

    @Override
    public void viewWillAppear() {
        // Marks state 2 before the ad is told the view will appear.
        setState(2);
        splashAd.viewWillAppear(rootView);
    }

    @Override
    public void viewWillDisappear() {
        splashAd.viewWillDisappear();
    }

    @Override
    public void cvs(boolean enabled) {
    }
}
