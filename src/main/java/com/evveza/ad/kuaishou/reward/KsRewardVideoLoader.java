/*
 * Requests one rewarded video ad from the SDK for the request's placement and delivers it to
 * RewardAdSource. A usable ad is wrapped and tagged with style, material, behavior, ecpm and
 * source name. It is then passed to onAdLoaded and then bindShowListener. Each failure path here,
 * whether no load manager, an SDK error, an empty list or a disabled ad, calls onFail then onError
 * and returns.
 */
package com.evveza.ad.kuaishou.reward;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;

import java.util.List;

public class KsRewardVideoLoader {

    public void loadAd(final AdRequest request, final RewardAdSource source) {

        // Long.parseLong throws NumberFormatException before any SDK call if placeId is not a
        // decimal long.
        KsScene scene = new KsScene.Builder(Long.parseLong(request.contentConfig.placeId))
                .adNum(1).build();

        if (KsAdSDK.getLoadManager() == null) {
            source.onFail(0, "null obj", request);
            source.onError(0, "null obj", request);
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                source.onFail(code, msg, request);
                source.onError(code, msg, request);
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Only the first ad is used, matching adNum(1).
                if (list != null && list.size() > 0) {
                    KsRewardVideoAd ks = list.get(0);
                    // An ad the SDK reports as not enabled is rejected before wrapping, so the
                    // source never receives it.
                    if (!ks.isAdEnable()) {
                        source.onFail(0, "ad not enable", request);
                        source.onError(0, "ad not enable", request);
                        return;
                    }
                    KsRewardVideoAdWrapper ksInsertAdWrapper = new KsRewardVideoAdWrapper(ks, request);
                    ksInsertAdWrapper.setStyle(11);
                    ksInsertAdWrapper.setMaterial(4);
                    ksInsertAdWrapper.setBehavior(0);
                    ksInsertAdWrapper.setEcpm(ks.getECPM());
                    ksInsertAdWrapper.setCp("kuaishou");
                    ksInsertAdWrapper.setRequestId("");
                    source.onAdLoaded(ksInsertAdWrapper);
                    source.bindShowListener(ksInsertAdWrapper);
                    return;
                }
                source.onFail(0, "list null", request);
                source.onError(0, "list null", request);
            }
        });
    }
}
