/*
 * Wraps a Kuaishou KsFeedAd as a TemplateAd so the framework can render it and follow its events.
 * The view comes straight from the SDK. setListener bridges the SDK's click, show and
 * download-dialog callbacks into the base class hooks. The lifecycle, destroy and bidding
 * overrides have empty bodies. isVerticalAd and isValid return false.
 */
package com.evveza.ad.kuaishou.feed;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.template.TemplateAd;
import com.evveza.ad.d.h.template.TemplateAdListener;

public class KuaishouFeedAd extends TemplateAd<KsFeedAd> {

    public KuaishouFeedAd(KsFeedAd ksFeedAd, AdRequest request) {
        super(ksFeedAd, request);
    }

    @Override
    public View getView(Context context) {
        // Each call asks the SDK for the feed view; unlike the native wrapper, nothing is cached
        // here.
        return nativeAd.getFeedView(context);
    }

    @Override
    public void setListener(TemplateAdListener listener) {
        // The SDK interaction listener is installed here rather than in the constructor, so clicks
        // and exposures are only forwarded after setListener has been called.
        super.setListener(listener);
        nativeAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClick();
            }

            @Override
            public void onAdShow() {
                onAdExposed();
            }

            // Dislike clicks are not forwarded to the framework.
            @Override
            public void onDislikeClicked() {

            }

            @Override
            public void onDownloadTipsDialogShow() {
                // The qualified this reaches the outer ad's hook; an unqualified call would
                // resolve to this anonymous listener's own method and recurse.
                KuaishouFeedAd.this.onDownloadTipsDialogShow();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                KuaishouFeedAd.this.onDownloadTipsDialogDismiss();
            }
        });
    }

    @Override
    public void viewWillAppear(View adView) {
    }

    @Override
    public void viewAppear() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void viewWillDisappear() {
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void biddingSuccess(int price) {
    }

    @Override
    public void biddingFail(int winEcpm, int reason, String ad) {
    }
}
