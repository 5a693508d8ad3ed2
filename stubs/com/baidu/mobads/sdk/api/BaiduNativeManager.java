/* Stand-in for the Baidu mobile ads SDK's BaiduNativeManager: loads feed ads (image material,
 * landscape) and portrait video ads; answers on the main thread with onNativeLoad (then
 * onVideoDownloadSuccess for video), or onNativeFail for an empty app id or place id. The price
 * level of each ad is the bid floor set, or a fixed one without it. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {

    /** Ads per request; the request names no count. */
    static final int ADS_PER_REQUEST = 1;

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface PortraitVideoAdListener extends FeedAdListener {
        void onAdClick();
    }

    private final Context context;
    private final String placeId;
    private final boolean cacheVideo;
    private final int timeoutMs;
    private boolean cacheVideoOnlyWifi;
    private int bidFloor;

    public BaiduNativeManager(Context context, String adPlaceId, boolean cacheVideo, int timeoutMs) {
        this.context = context;
        this.placeId = adPlaceId;
        this.cacheVideo = cacheVideo;
        this.timeoutMs = timeoutMs;
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
        this.cacheVideoOnlyWifi = onlyWifi;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        int w = parameters != null && parameters.width > 0 ? parameters.width : 1280;
        int h = parameters != null && parameters.height > 0 ? parameters.height : 720;
        load(NativeResponse.MaterialType.NORMAL, w, h, listener, null);
    }

    public void loadPortraitVideoAd(RequestParameters parameters, PortraitVideoAdListener listener) {
        int w = parameters != null && parameters.width > 0 ? parameters.width : 720;
        int h = parameters != null && parameters.height > 0 ? parameters.height : 1280;
        load(NativeResponse.MaterialType.VIDEO, w, h, listener, listener);
    }

    private void load(final NativeResponse.MaterialType material, final int width, final int height,
                      final FeedAdListener listener, final PortraitVideoAdListener clickListener) {
        final String error = BaiduStandIn.check(placeId);
        final int ecpm = bidFloor > 0 ? bidFloor : BaiduStandIn.DEFAULT_ECPM;
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onNativeFail(BaiduStandIn.code(error), error);
                    return;
                }
                List<NativeResponse> ads = new ArrayList<>();
                for (int i = 0; i < ADS_PER_REQUEST; i++) {
                    ads.add(new XAdNativeResponse(placeId, i, material, width, height, ecpm, clickListener));
                }
                listener.onNativeLoad(ads);
                if (material == NativeResponse.MaterialType.VIDEO) {
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }
}
