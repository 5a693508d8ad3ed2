/*
 * Drives the splash slot (width 1) through a SplashBiddingManager. Ads arrive by two routes. The
 * manager's cache callback hands a SplashAdInteractor straight to showInteractor. The load path
 * through onAdLoaded dispatches either to an interactor view or to a native template view, and
 * each is added to the slot container. attachActivity restores any cached config, loads, and then
 * requests a fresh config. Every event listener checks slotConfig first, because destroy clears
 * it. getPlatform and getPriceType read the slot of the most recently delivered ad.
 */
package com.evveza.ad.splash5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evveza.ad.AdSdk;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.core.model.common.base.AdItem;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.h.splash.SplashAdListener2;
import com.evveza.ad.cache.AdConfigCache;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.listener.feed.FeedAdListener;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.render.splash.SplashAdRenderer;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.view.SplashViews;
import com.evveza.ad.splash.bidding.SplashBiddingManager;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;

import java.util.List;

public class SplashAdHandler extends BaseAdHolder<AdItem, FeedAdListener> {

    // 区分广告的两种类型
    // 开屏和信息流
    // 做差异化处理

    public AdSlotParams requestBuilder;

    /**
     * Set by showInteractor and onAdLoaded; getPlatform and getPriceType read it, so an ad must
     * have arrived before they are called.
     */
    private AdRequest currentAdInfo;

    public SplashAdHandler(SplashViews source) {
        // The splash slot uses width 1, height 0 and size type 0.
        super(1, 0, 0);

        setAdContainer(AdManagerRegistry.getInstance().registerManager(1, SplashBiddingManager.class));

        params = new AdSlotParams.Builder().setWidth(width).setHeight(height).setSizeType(sizeType).setSource(source).setAdType(width).setPlaceId("");
        // The manager also gets a cache callback that delivers ready interactors straight to
        // showInteractor.
        requestBuilder = params.build();

        ((SplashBiddingManager) adContainer).setAdCacheCallback(ad -> showInteractor(ad));
    }

    private void showInteractor(SplashAdInteractor ad) {
        // The slot is recorded before the slotConfig check, so the platform info updates even
        // after destroy.
        currentAdInfo = ad.commonParams().getSlot();

        if (slotConfig == null) return;
        // The caller is told the ad is about to show before it is attached; the attach passes no
        // parent.
        slotConfig.onAdWillShow();
        ad.attach(null, new SplashAdListener2() {
            @Override
            public void onClose(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdClose();
            }

            @Override
            public void onClick(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdExposed();
            }

            @Override
            public void onAdError(int code, String message) {
                if (slotConfig == null) return;
                slotConfig.onError(code, message);
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    /**
     * Passes the activity and intent to the splash manager.
     */
    public void handleIntent(Activity activity, Intent intent) {
        ((SplashBiddingManager) adContainer).startActivityAndFinish(activity, intent);
    }

    @Override
    public void onAdLoaded(List<AdItem> data) {

        AdItem ad = data.get(0);
        currentAdInfo = ad.commonParams().getSlot();

        // Ads from the huawei, vivo or oppo platforms are recorded in currentAdInfo but not
        // rendered through this path.
        if ("huawei".equals(currentAdInfo.contentConfig.cp) || "vivo".equals(currentAdInfo.contentConfig.cp) || "oppo".equals(currentAdInfo.contentConfig.cp)) {
            return;
        }

        YYHandler.getInstance().weakHandler.post(() -> dispatchAd(ad));
    }

    private void dispatchAd(AdItem ad) {
        // Any other ad type is ignored.
        if (ad instanceof SplashAdInteractor) {
            loadInteractorView((SplashAdInteractor) ad);
        } else if (ad instanceof NativeAd2) {
            renderNativeAd((NativeAd2) ad);
        }
    }

    private void loadInteractorView(SplashAdInteractor ad) {
        ad.loadAdView(activity, null, this::bindSplashRenderer);
    }

    private void bindSplashRenderer(SplashAdRenderer adView) {
        if (slotConfig == null) return;
        // After destroy, the view is not added and no listener is attached.
        adView.addToParent(slotConfig.getContainer());

        adView.renderInto(new SplashAdListener2() {
            @Override
            public void onClose(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdClose();
            }

            @Override
            public void onClick(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdExposed();
            }

            @Override
            public void onAdError(int code, String message) {
                if (slotConfig == null) return;
                slotConfig.onError(code, message);
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    private void bindTemplateAd(TemplateAd templateAd) {
        if (slotConfig == null) return;
        templateAd.addToParent(slotConfig.getContainer());
        templateAd.registerViewForInteraction(new AdInteractionListener() {
            @Override
            public void onClose(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdClose();
            }

            @Override
            public void onClick(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                if (slotConfig == null) return;
                slotConfig.onAdExposed();
            }

            @Override
            public void onAdError(int code, String message) {
                if (slotConfig == null) return;
                slotConfig.onError(code, message);
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    private void renderNativeAd(NativeAd2 ad) {
        ad.createNativeView(activity, null, this::bindTemplateAd);
    }

    @Override
    public void onAdShow(Context context) {
    }

    @Override
    public void onAdFailed(int code, String message) {

        // Logged only when AdSdk.config.enabled is set.
        if (AdSdk.config.enabled) {
            // Logged under the tag YYSplashHandle.
            YYLog.logD("YYSplashHandle", "noAdLoad code: " + code + " message: " + message);
        }
        if (slotConfig == null) return;
        slotConfig.onError(code, message);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);

        // The cached config is looked up by the splash width, 1; a null or empty string skips the
        // restore.
        String adConfig = AdConfigCache.getInstance().loadConfig(width);

        boolean newLoad = false;
        if (!TextUtils.isEmpty(adConfig)) {
            adContainer.restoreConfig(adConfig);
            newLoad = true;
            // The config is restored and onConfigReady is called before the load, so that load can
            // use the cached config.
            adContainer.onConfigReady(activity);
        }

        // The load runs whether or not a cached config was found.
        adContainer.load(activity, requestBuilder, this);

        if (newLoad) {
            // A fresh config is requested only after a cached one was used; without a cache, this
            // method does not request one.
            updateActivity(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the parent's destroy, so any late callback returns early at its slotConfig
        // check.
        slotConfig = null;
    }

    @Override
    public void updateActivity(Activity activity) {
        super.updateActivity(activity);
        adContainer.requestConfig(activity, params.build(), true);
    }

    public String getPlatform() {
        return currentAdInfo.contentConfig.cp;
    }

    public int getPriceType() {
        return currentAdInfo.contentConfig.priority;
    }

    @Override
    public void onAdClosed() {
        
    }

    public void pauseSplash() {
        // Releases the loader, which resumeSplash later refreshes; only resumeSplash guards
        // against a null loader.
        adContainer.release();
    }

    public void resumeSplash() {
        if (adContainer == null) return;
        adContainer.refreshLoader();
    }
}
