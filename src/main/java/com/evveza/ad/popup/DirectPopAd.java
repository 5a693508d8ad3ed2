/*
 * Loads an insert ad for a given size and shows the first ad that loads as soon as an activity is
 * attached. The constructor registers a BatchInsertLoader container and prepares slot parameters.
 * attachActivity builds those parameters, reports the slot event and starts the load with this
 * holder as the callback. onAdLoaded bumps a stored show counter and posts the display to the
 * shared handler, while every listener callback from the shown ad is left empty.
 */
package com.evveza.ad.popup;

import android.app.Activity;
import android.content.Context;

import com.evveza.ad.config2.AdKvStore;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.d.h.insert.InsertAdListener;
import com.evveza.ad.d.h.insert.InsertAdShowable;
import com.evveza.ad.holder.AdSlotParams;
import com.evveza.ad.holder.BaseAdHolder;
import com.evveza.ad.manager.AdManagerRegistry;
import com.evveza.ad.insert.chain.BatchInsertLoader;
import com.evveza.ad.report.AdReportUtil;
import com.evveza.common.YYHandler;

import java.util.List;

/**
 * 直接弹窗广告
 */
public class DirectPopAd extends BaseAdHolder {

    public DirectPopAd(int width, int height, int sizeType) {
        super(width, height, sizeType);
        // The width value doubles as the registry key for the container, paired with the loader
        // class.
        setAdContainer(AdManagerRegistry.getInstance().registerManager(width, BatchInsertLoader.class));
        // The builder stays unbuilt until attachActivity; width is also passed as the ad type, and
        // the place id is empty.
        params = new AdSlotParams.Builder().setWidth(this.width)
                .setHeight(this.height)
                .setSizeType(this.sizeType)
                .setAdType(this.width)
                .setPlaceId("");
    }

    private void showAd(List<InsertAdShowable> showables) {
        // Only the first showable is used, so the list must be non-empty or get(0) throws.
        InsertAdShowable showable = showables.get(0);
        showable.show(activity, new InsertAdListener() {
            @Override
            public void onClick(BaseAd baseAd) {
            }

            @Override
            public void onExposed(BaseAd baseAd) {
            }

            @Override
            public void onAdError(int i, String s) {
            }

            @Override
            public void onStartDownload() {
                // 跳过
            }

            @Override
            public void onClose(BaseAd baseAd) {
                // 回调关闭
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    @Override
    public void onAdShow(Context context) {

    }

    @Override
    public void onAdLoaded(List list) {
        // The welfare counter is incremented when the ad loads, before it is actually displayed.
        AdKvStore.incrementWelfareInsertAdShowCount();

        // Display is deferred to the handler's thread rather than run inside the loader callback.
        YYHandler.getInstance().weakHandler.post(() -> showAd(list));
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Each attach builds a fresh AdSlotParams from the builder that the constructor set up.
        AdSlotParams slotParams = params.build();
        AdReportUtil.reportSlotEvent(slotParams.slotKey, slotParams.width);
        adContainer.load(activity, slotParams, this);
    }

    @Override
    public void onAdFailed(int i, String s) {

    }

    @Override
    public void onAdClosed() {

    }
}
