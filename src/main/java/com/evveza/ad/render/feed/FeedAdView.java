/*
 * Base for a single feed ad view wrapping a TemplateAdHost. The constructor stores the ad and
 * posts a task that inflates the subclass layout, runs onCreateView and then hands the view to
 * FeedAdListener. Afterwards each lifecycle call is forwarded to feedAd, and viewWillAppear also
 * marks state 2 and passes along the root view.
 */
package com.evveza.ad.render.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.template.TemplateAdHost;
import com.evveza.ad.d.render.base.BaseAdView;
import com.evveza.common.YYHandler;

public abstract class FeedAdView<T extends TemplateAdHost> extends BaseAdView implements FeedAdRenderer {

    public T feedAd;

    /**
     * feedAd is stored even when context is null, so lifecycle forwarding still reaches the ad,
     * but rootView is never inflated and the listener is never notified.
     */
    public FeedAdView(final Context context, T feedAd, FeedAdListener listener) {
        this.feedAd = feedAd;
        if (context == null) return;
        YYHandler.getInstance().weakHandler.post(()-> inflateView(context, listener));
    }

    private void inflateView(Context context, FeedAdListener listener) {
        // The listener is told only after inflation, state 1 and onCreateView, so the view it
        // receives has a rootView ready to be added with addToParent.
        rootView = LayoutInflater.from(context).inflate(layoutId(), null, false);
        setState(1);
        onCreateView();
        listener.onFeedViewReady(this);
    }

    @Override
    public View adView() {
        return rootView;
    }

    /**
     * rootView is still null until the ready callback, so this belongs after it; onViewCreated
     * runs only once the root is attached.
     */
    @Override
    public void addToParent(ViewGroup container) {
        container.addView(rootView);
        onViewCreated();
    }

    @Override
    public AdItem renderResponse() {
        return feedAd;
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
        feedAd.destroy();
    }

    @Override
    public void onPause() {
        feedAd.pause();
    }

    @Override
    public void onResume() {
        feedAd.resume();
    }

    @Override
    public void setState(int state) {
        mState = state;
    }

    @Override
    public void viewAppear() {
        feedAd.viewAppear();
    }

    @Override
    public void viewWillAppear() {
        // Sets state 2 before notifying the ad; the rootView passed is null if the view was never
        // inflated.
        setState(2);
        feedAd.viewWillAppear(rootView);
    }

    @Override
    public void viewWillDisappear() {
        feedAd.viewWillDisappear();
    }

    @Override
    public void cvs(boolean enabled) {
    }
}
