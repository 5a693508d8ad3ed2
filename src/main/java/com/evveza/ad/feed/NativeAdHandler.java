/*
 * Loads native feed ads for one slot and renders the first ad into the slot's container. The
 * loader is a FeedCacheLoader registered under this slot's width. attachActivity builds the
 * request parameters, reports the slot and starts the load with this holder as the callback, so
 * the activity must be attached before any ad can render. A loaded ad is posted to the shared
 * handler, turned into a template view, and bindTemplateAd forwards its click, exposure and error
 * events to slotConfig. Load failures also go to slotConfig.onError.
 */
package com.evveza.ad.feed;

import android.app.Activity;
import android.content.Context;

import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.listener.container.ContainerAdListener;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.render.template.TemplateAd;
import com.evveza.ad.cache.bidding.feed.FeedCacheLoader;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYHandler;

import java.util.List;

public class NativeAdHandler extends BaseAdHolder<NativeAd2, ContainerAdListener> {

    public NativeAdHandler(int width, int height, int type) {
        super(width, height, type);

        // The slot width is the registry key for the loader and is also passed as the ad type; the
        // place id is left empty.
        setAdContainer(AdManagerRegistry.getInstance().registerManager(width, FeedCacheLoader.class));
        params = new AdSlotParams.Builder().setWidth(this.width).setHeight(this.height).setSizeType(sizeType).setAdType(this.width).setPlaceId("");

    }

    @Override
    public void onAdLoaded(List<NativeAd2> data) {
        // Rendering is posted to the shared YYHandler so it runs on that handler's thread, not
        // inside the loader's callback.
        YYHandler.getInstance().weakHandler.post(() -> handleLoadedAds(data));
    }

    private void handleLoadedAds(List<NativeAd2> data) {
        // Only the first ad is used, and an empty list would throw here.
        renderNativeAd(data.get(0));
    }

    @Override
    public void onAdShow(Context context) {

    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed(int code, String message) {
        slotConfig.onError(code, message);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);

        // The parameters are built at attach time, and the slot is reported before the load
        // starts.
        AdSlotParams slotParams = params.build();
        AdReportUtil.reportSlotEvent(slotParams.slotKey, slotParams.width);

        adContainer.load(activity, slotParams, this);
    }

    private void bindTemplateAd(TemplateAd templateAd) {
        // The view is added to the slot container before its interaction listener is registered.
        templateAd.addToParent(slotConfig.getContainer());
        templateAd.registerViewForInteraction(new AdInteractionListener() {
            @Override
            public void onClose(BaseAd ad) {

            }

            @Override
            public void onClick(BaseAd ad) {
                slotConfig.onAdClick();
            }

            @Override
            public void onExposed(BaseAd ad) {
                slotConfig.onAdExposed();
            }

            @Override
            public void onAdError(int code, String message) {
                slotConfig.onError(code, message);
            }

            @Override
            public void onStartDownload() {
                
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                
            }

            @Override
            public void onDownloadTipsDialogShow() {
                
            }
        });
    }

    private void renderNativeAd(NativeAd2 ad) {
        // This relies on the activity set by attachActivity, and bindTemplateAd receives the
        // created template view.
        ad.createNativeView(activity, null, this::bindTemplateAd);
    }
}
