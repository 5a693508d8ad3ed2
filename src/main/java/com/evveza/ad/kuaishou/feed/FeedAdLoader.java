/*
 * Requests one Kuaishou template feed ad for the request's placement and hands it to a
 * TemplateAdEvents listener. The placement id is parsed into a KsScene and the SDK load manager is
 * checked. The SDK callback then either wraps the first returned KsFeedAd in a KuaishouFeedAd and
 * reports it, or reports a failure. Every failure path calls onError and then onFail with the same
 * code and message.
 */
package com.evveza.ad.kuaishou.feed;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.h.template.TemplateAdEvents;

import java.util.List;

/**
 * 快手 模板信息流广告
 */
public class FeedAdLoader {
    /**
     * placeId must parse as a long. The scene is built before the manager check, so a bad id
     * throws NumberFormatException before any listener call.
     */
    public void loadFeedAd(final AdRequest request, final AdViewLoader loader,
                           final TemplateAdEvents listener) {
        // 构造广告请求参数
        KsScene scene = new KsScene.Builder(Long.parseLong(request.contentConfig.placeId))
                .adNum(1).build(); // 请求广告数量
        // With no load manager, no request is made and the failure with code 0 is reported
        // synchronously, before loadFeedAd returns.
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(0, "null", request);
            listener.onFail(0, "null", request);
            return;
        }
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg, request);
                listener.onFail(code, msg, request);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // Only the first ad is used. A null or empty list falls through to the failure
                // calls below.
                if (list != null && !list.isEmpty()) {
                    KsFeedAd feedAd = list.get(0);
                    KuaishouFeedAd ad = new KuaishouFeedAd(feedAd, request);
                    ad.setFactory(loader);
                    // Style, material and behavior are fixed values here rather than read from the
                    // ad, and the request id is left empty; only the eCPM comes from the SDK ad.
                    ad.setStyle(15);
                    ad.setMaterial(4);
                    ad.setBehavior(0);
                    ad.setCp("kuaishou");
                    ad.setRequestId("");
                    ad.setEcpm(feedAd.getECPM());
                    // onAdLoaded runs before bindAd, both with the same wrapper.
                    listener.onAdLoaded(ad);
                    listener.bindAd(ad);
                    return;
                }
                listener.onError(0, "null", request);
                listener.onFail(0, "null", request);
            }
        });
    }
}
