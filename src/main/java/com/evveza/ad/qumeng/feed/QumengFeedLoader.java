/*
 * Requests one Qumeng feed ad for a placement and reports the result to a NativeAdListener2. On
 * success the SDK ad is wrapped in a QumengFeedAd and stamped with the factory, style, material,
 * behavior, cp tag and eCPM. It is then delivered both on its own and as a one-element list.
 */
package com.evveza.ad.qumeng.feed;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.qumeng.QumengAdHelper;

import java.util.ArrayList;
import java.util.List;

public class QumengFeedLoader {

    public void requestAd(final AdRequest adRequest, final AdViewLoader factory, final NativeAdListener2 listener) {

        // The placement ID comes from the request's content config, and the ad type value is
        // passed to the SDK unchanged.
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(adRequest.contentConfig.placeId)                      // 广告位ID
                .adType(3)                                            // 广告样式类型
                .adLoadListener(new AdRequestParam.ADLoadListener() {

                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        // A null ad is reported with code 0 through onError, then onFail.
                        if (ad == null) {
                            listener.onError(0, "obj null", adRequest);
                            listener.onFail(0, "obj null", adRequest);
                            return;
                        }

                        QumengFeedAd adObj = new QumengFeedAd(ad, adRequest);
                        // The factory passed in by the provider is attached, so the ad carries its
                        // own renderer.
                        adObj.setFactory(factory);
                        adObj.setStyle(adRequest.type);
                        adObj.setMaterial(QumengAdHelper.toMaterialType(ad));
                        adObj.setBehavior(QumengAdHelper.toActionType(ad));
                        // The cp tag is fixed to qtt and the request ID is left empty for every
                        // Qumeng feed ad.
                        adObj.setCp("qtt");
                        adObj.setRequestId("");
                        // The eCPM is taken straight from the SDK ad, without conversion.
                        adObj.setEcpm(ad.getECPM());

                        // onAdLoaded(ad) fires before onAdLoaded(list), and the list always receives a
                        // list holding just this one ad.
                        listener.onAdLoaded(adObj);

                        List<NativeAd2> adList = new ArrayList<>();
                        adList.add(adObj);
                        listener.onAdLoaded(adList);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // A failure is sent to both onError and onFail, with code 0 and
                        // the SDK message.
                        listener.onError(0, msg, adRequest);
                        listener.onFail(0, msg, adRequest);
                    }
                })
                .build();
        // If the SDK returns no request object, nothing is sent and the listener receives no
        // callback at all.
        IMultiAdRequest request = AiClkAdManager.getInstance().createAdRequest();
        if (request != null) {
            request.invokeADV(param);
        }
    }
}
