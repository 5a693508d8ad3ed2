/*
 * Adapts one TTFeedAd from the ByteDance SDK to the app's NativeAdObj and NativeAdInfo contract,
 * reading text, images, app info and bidding results straight from the SDK ad. For ads in image
 * mode 166 it also parses the SDK's media extra map into a MediaExtraInfo. Several NativeAdInfo
 * getters then return values from that live room, product and coupon data, falling back to 0,
 * false or an empty string when it is absent. registerViewForInteraction wires the SDK's click,
 * show and download callbacks back into the base class's onAdClick, onAdExposed and
 * onStartDownload.
 */
package com.evveza.ad.toutiao.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evveza.ad.core.model.appinfo.AppInfo2;
import com.evveza.ad.core.model.listener.AdInteractionListener;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.csj.CsjAdHelper;

import java.util.List;

public class FeedAdWrapper extends NativeAdObj<TTFeedAd, View> implements NativeAdInfo {
    /**
     * Null unless the image mode was 166; every getter that uses it checks for null first.
     */
    MediaExtraInfo extraInfo;

    public FeedAdWrapper(TTFeedAd ad, AdRequest request) {
        super(ad, request);
        // image mode 166 carries extra media info (live room, product, coupon)
        if (ad.getImageMode() == 166) {
            extraInfo = new MediaExtraInfo(ad.getMediaExtraInfo());
        }
    }

    @Override
    public void viewAppear() {

    }

    @Override
    public String buttonStr() {
        return nativeAd.getButtonText();
    }

    @Override
    public boolean isVideo() {
        // True only when the parsed coupon section has has_coupon set to true.
        return extraInfo != null && extraInfo.hasCoupon();
    }

    @Override
    public int getPrice() {
        // Returns the live room's watch_count, or 0 when there is no extra info or no such key.
        return extraInfo != null ? extraInfo.getWatchCount() : 0;
    }

    @Override
    public AppInfo2 getAppInfo() {
        // Returns null for non-download ads and when the SDK has no compliance info. Otherwise
        // AppInfo2 is filled from ComplianceInfo, with getCp() as its source tag ("toutiao" when
        // built by FeedAdLoader).
        AppInfo2 appInfo2 = null;
        if (!isDownload()) {
            return appInfo2;
        }
        ComplianceInfo info = nativeAd.getComplianceInfo();
        if (info == null) {
            return appInfo2;
        }
        appInfo2 = new AppInfo2(getCp(), info.getAppName(), info.getDeveloperName(), info.getAppVersion());
        appInfo2.setPermissions(info.getPermissionsMap());
        appInfo2.setPrivacyUrl(info.getPrivacyUrl());
        return appInfo2;
    }

    @Override
    public String getDesc() {
        return nativeAd.getDescription();
    }

    @Override
    public String getIcon() {
        return CsjAdHelper.getIconUrl(nativeAd);
    }

    @Override
    public List<String> getImageUrls() {
        return CsjAdHelper.getImageUrls(nativeAd);
    }

    @Override
    public View getNativeView(Context context) {
        // The SDK view is fetched once and cached in nativeView. context is not used, so later
        // calls return the same View.
        if (nativeView != null) {
            return nativeView;
        }
        nativeView = nativeAd.getAdView();
        return nativeView;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getSourceName() {
        // Gives the product name. Without extra info this is "", but with extra info and no
        // product name it is null.
        return extraInfo != null
                ? extraInfo.getProductName() : "";
    }

    @Override
    public String getPendantUrl() {
        return null;
    }

    @Override
    public boolean isValid() {
        // Age is measured from loadAdTime. If getExpireTimeMillis() returned 1800000, an ad loaded
        // 1900000 ms ago would be invalid, and so would one exactly 1800000 ms old, since the
        // comparison is strict.
        return System.currentTimeMillis() - loadAdTime < CsjAdHelper.getExpireTimeMillis();
    }

    @Override
    public boolean isVerticalAd() {
        // Live-and-product ads always count as vertical; other ads are vertical only in SDK image
        // modes 15 and 16.
        if (isDownloadApp()) {
            return true;
        }
        return nativeAd.getImageMode() == 16
                || nativeAd.getImageMode() == 15;
    }

    @Override
    public boolean isInteractive() {
        // Interactive means the coupon type equals MediaExtraInfo's specialType (22).
        return extraInfo != null && extraInfo.isSpecialType();
    }

    @Override
    public void registerViewForInteraction(View root, View downloadView, View deeplinkView, List<View> clickViews, List<View> creativeViews, List<View> exposedViews, AdInteractionListener listener) {
        // Base registration runs first, then the download listener is bound, then the SDK takes
        // root. root must be a ViewGroup for this cast. clickViews serve as both the SDK's click
        // and creative view lists, while downloadView, deeplinkView, creativeViews and
        // exposedViews reach only the base class.
        super.registerViewForInteraction(root, downloadView, deeplinkView, clickViews, creativeViews, exposedViews, listener);
        bindDownloadListener();
        nativeAd.registerViewForInteraction((ViewGroup) root, clickViews, clickViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Normal and creative clicks both end in onAdClick, so the base class sees them as
                // the same event.
                FeedAdWrapper.this.onAdClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                FeedAdWrapper.this.onAdClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                FeedAdWrapper.this.onAdExposed();
            }
        });
    }

    @Override
    public void viewWillDisappear() {

    }

    private void bindDownloadListener() {
         // A one-element array is used because the anonymous listener can capture only effectively
         // final locals but must flip the flag. A new flag is made on every registration, so
         // onStartDownload fires once per registration, on the first onDownloadActive.
         boolean[] downloadFirst = {true};
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                if (downloadFirst[0]) {
                    downloadFirst[0] = false;
                    FeedAdWrapper.this.onStartDownload();
                }
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }

    @Override
    public boolean isDownloadApp() {
        // Requires both the live_room and product sections. The same test picks style 64 in
        // FeedAdLoader and makes isVerticalAd true.
        return extraInfo != null && extraInfo.hasLiveAndProduct();
    }

    @Override
    public void biddingFail(int price, int category, String auctionId) {
        // Loss category 0 is reported with reason "102" and category 1 with "201"; any other
        // category, or a null nativeAd, reports nothing. The int price is passed as a double, and
        // auctionId is not forwarded.
        if (nativeAd != null) {
            if (category == 0) {
                nativeAd.loss((double) price, "102", null);
            } else if (category == 1) {
                nativeAd.loss((double) price, "201", null);
            }
        }
    }

    @Override
    public void biddingSuccess(int price) {
        if (nativeAd != null) {
            nativeAd.win((double) price);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getAdType() {
        // Returns the coupon threshold, or 0 without extra info or the key.
        return extraInfo != null ? extraInfo.getCouponThreshold() : 0;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void viewWillAppear(View view) {

    }

    @Override
    public int getWidth() {
        // Returns the coupon amount, or 0 when it is absent.
        return extraInfo != null ? extraInfo.getCouponAmount() : 0;
    }

    @Override
    public int getHeight() {
        // Returns the product's sell_num, or 0 when it is absent.
        return extraInfo != null ? extraInfo.getProductSellNum() : 0;
    }

    @Override
    public String getLandingUrl() {
        // Returns the live room's author nickname. This is "" without extra info, but null when
        // extra info lacks the live room or the nickname.
        return extraInfo != null ? extraInfo.getAuthorNickname() : "";
    }
}
