/* Stand-in for the Huawei Ads (Petal Ads) SDK's NativeAdLoader. loadAds answers its listener on
 * the main thread: onAdFailed when no ad id is given or one is empty, otherwise onAdsLoaded with,
 * for each ad id, as many large-image ads as asked for (title naming Huawei and the ad id, image
 * and icon URLs on the stand-in server). It is not the vendor's code. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;
    private boolean directReturnVideoAd;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds == null ? new String[0] : adIds.clone();
    }

    public void enableDirectReturnVideoAd(boolean enable) {
        this.directReturnVideoAd = enable;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(final int count, boolean isPreload) {
        final NativeAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (adIds.length == 0) {
                    l.onAdFailed(HiAd.ERROR_EMPTY_AD_ID);
                    return;
                }
                for (String id : adIds) {
                    if (TextUtils.isEmpty(id)) {
                        l.onAdFailed(HiAd.ERROR_EMPTY_AD_ID);
                        return;
                    }
                }
                int n = Math.max(1, count);
                Map<String, List<INativeAd>> ads = new HashMap<>();
                for (String id : adIds) {
                    List<INativeAd> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        list.add(new Ad(id, i));
                    }
                    ads.put(id, list);
                }
                l.onAdsLoaded(ads);
            }
        });
    }

    /** One stand-in native ad made from its ad id. */
    private static final class Ad implements INativeAd {
        private final String adId;
        private final int index;

        Ad(String adId, int index) {
            this.adId = adId;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return "Huawei ad " + adId + " #" + (index + 1);
        }

        @Override
        public String getDescription() {
            return "Huawei native ad for ad id " + adId;
        }

        @Override
        public String getCta() {
            return "查看详情";
        }

        @Override
        public int getCreativeType() {
            return HiAd.CREATIVE_LARGE_IMAGE;
        }

        @Override
        public boolean isAutoDownloadApp() {
            return false;
        }

        @Override
        public AppInfo getAppInfo() {
            return new AppInfo(System.getProperty("evveza.server", "") + "/img/ad.png?net=huawei&slot=" + adId + "&kind=icon");
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            List<ImageInfo> list = new ArrayList<>();
            list.add(new ImageInfo(System.getProperty("evveza.server", "") + "/img/ad.png?net=huawei&slot=" + adId + "&i=" + index, 1280, 720));
            return list;
        }
    }
}
