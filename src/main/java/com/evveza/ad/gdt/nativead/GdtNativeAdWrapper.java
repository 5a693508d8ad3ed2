/*
 * Adapts one GDT unified native ad to the app's NativeAd2 interface on top of NativeAdObj, using
 * the inherited nativeAd, nativeAdSlot, loadAdTime and ecpm fields. Content getters forward to the
 * SDK object. registerViewForInteraction lets the base class record the views first, then binds
 * the SDK to the root view and routes SDK exposure, click and error events to onAdExposed,
 * onAdClick and onAdError. Material type 2 also binds a MediaView for video, and bidding outcomes
 * go back to the SDK as win or loss notifications.
 */
package com.evveza.ad.gdt.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.provider.gdt.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通信息流广告
 */
public class GdtNativeAdWrapper extends NativeAdObj<NativeUnifiedADData, View> implements NativeAd2 {

    public GdtNativeAdWrapper(NativeUnifiedADData nativeAd, AdRequest nativeAdParams) {
        super(nativeAd, nativeAdParams);
    }

    /**
     * A non-empty single image URL wins and is wrapped in a one-element list. Only when getImgUrl
     * returns null or "" is the SDK's image list returned as is.
     */
    @Override
    public List<String> getImageUrls() {
        String images = nativeAd.getImgUrl();

        if (TextUtils.isEmpty(images)) {
            return nativeAd.getImgList();
        } else {
            return new ArrayList<String>() {{
                add(images);
            }};
        }
    }

    /**
     * Age is measured in milliseconds since loadAdTime, and the allowed duration depends on
     * whether the slot's content config has a valid priority. For example, an ad loaded 10000 ms
     * ago stays valid only while getValidDuration returns more than 10000.
     */
    @Override
    public boolean isValid() {
        return System.currentTimeMillis() - this.loadAdTime < NativeAdUtils.getValidDuration(nativeAdSlot.contentConfig.hasValidPriority());
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    /**
     * Only a picture strictly taller than wide counts as vertical: 720x1280 gives true, while a
     * square picture gives false.
     */
    @Override
    public boolean isVerticalAd() {
        // 用图片宽高判断是否竖版
        return nativeAd.getPictureWidth() < nativeAd.getPictureHeight();
    }

    /**
     * Only download ads that carry MIIT app info produce a result. Other ads, and ads lacking that
     * info, return null, so callers must check for it.
     */
    @Override
    public AppInfo2 getAppInfo() {
        if (!isDownload()) {
            return null;
        }
        NativeUnifiedADAppMiitInfo info = nativeAd.getAppMiitInfo();
        if (info == null) {
            return null;
        }
        AppInfo2 appInfo2 = new AppInfo2(getCp(), info.getAppName(), info.getAuthorName(), info.getVersionName());
        appInfo2.setPermissionUrl(info.getPermissionsUrl());
        appInfo2.setPrivacyUrl(info.getPrivacyAgreement());
        return appInfo2;
    }

    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }

    @Override
    public String getIcon() {
        return nativeAd.getIconUrl();
    }

    @Override
    public View getNativeView(Context context) {
        return null;
    }

    @Override
    public String getPendantUrl() {
        return NativeAdUtils.getCpFromMap(nativeAd.getExtraInfo());
    }

    @Override
    public void pause() {
    }

    /**
     * The ad itself is always resumed. Video playback is resumed only for material type 2, the
     * same type that gets a MediaView bound in registerViewForInteraction.
     */
    @Override
    public void resume() {
        nativeAd.resume();
        if (getMaterialType() == 2) {
            nativeAd.resumeVideo();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void viewWillAppear(View rootView) {
    }

    @Override
    public void viewAppear() {
    }

    @Override
    public void viewWillDisappear() {
    }

    /**
     * The base class is called first. After that, rootView must be a NativeAdContainer, and for
     * material type 2 logoView must be the MediaView the video plays in, or the casts throw
     * ClassCastException.
     */
    @Override
    public void registerViewForInteraction(View rootView, View logoView, View pendantView, List<View> clickList,
                                           List<View> closeList, List<View> creativeViewList, AdInteractionListener listener) {
        super.registerViewForInteraction(rootView, logoView, pendantView, clickList, closeList, creativeViewList, listener);
        if (getMaterialType() == 2) {
            bindVideoViews(rootView, (MediaView) logoView, clickList);
        } else {
            bindClickViews(rootView, clickList);
        }
    }

    /**
     * The SDK is told the wrapper's own ecpm, which the loader sets from the SDK's value when the
     * ad is loaded.
     */
    @Override
    public void biddingSuccess(int secondPrice) {
        nativeAd.sendWinNotification(ecpm);
    }

    /**
     * Rank 0 maps to SDK loss reason 1 and rank 1 to reason 2, both sent with postPrice and an
     * empty winner string. Any other rank sends no loss notification, and winCp is not used.
     */
    @Override
    public void biddingFail(int postPrice, int rank, String winCp) {
        if (rank == 0) {
            nativeAd.sendLossNotification(postPrice, 1, "");
        } else if (rank == 1) {
            nativeAd.sendLossNotification(postPrice, 2, "");
        }
    }

    /**
     * Binds the SDK to the root container with zero-size FrameLayout params and the given views,
     * then forwards exposure, click and error events. Status changes are ignored.
     */
    private void bindClickViews(View rootView, List<View> creativeViewList) {

        nativeAd.bindAdToView(rootView.getContext(), (NativeAdContainer) rootView, new FrameLayout.LayoutParams(0, 0),
                creativeViewList);

        nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                onAdExposed();
            }

            @Override
            public void onADClicked() {
                onAdClick();
            }

            @Override
            public void onADError(AdError adError) {
                onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    private void bindVideoViews(View rootView, MediaView videoView, List<View> creativeViewList) {
        nativeAd.bindAdToView(rootView.getContext(), (NativeAdContainer) rootView, new FrameLayout.LayoutParams(0, 0),
                creativeViewList);

        nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                onAdExposed();
            }

            @Override
            public void onADClicked() {
                onAdClick();
            }

            @Override
            public void onADError(AdError adError) {
                onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        // Video plays muted both in autoplay and on the detail page, without a progress bar.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .setNeedProgressBar(false) // 是否需要显示进度条
                .setAutoPlayPolicy(0);
        nativeAd.bindMediaView(videoView, builder.build(), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoLoaded(int videoDuration) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCompleted() {
            }

            @Override
            public void onVideoError(AdError adError) {
            }

            @Override
            public void onVideoStop() {

            }

            // Of all the media callbacks, only a video click is forwarded, and it is counted as an
            // ad click just like onADClicked.
            @Override
            public void onVideoClicked() {
                onAdClick();
            }
        });
    }

}
