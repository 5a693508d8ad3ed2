package com.evveza.ad.gdt.nativead;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.provider.gdt.NativeAdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通信息流广告加载器
 */
public class GdtNativeLoader {
    /**
     * 加载信息流广告，加载完成后通过 listener 回调
     *
     * @param context       activity
     * @param adRequest     请求参数
     */
    public void load(Context context, final AdRequest adRequest, final AdViewLoader adViewLoader, final NativeAdListener2 listener) {

        NativeUnifiedAD ad = new NativeUnifiedAD(context, adRequest.contentConfig.placeId, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError error) {
                // Every failure path fires onError and then onFail, with the same code and
                // message.
                listener.onError(error.getErrorCode(), error.getErrorMsg(), adRequest);
                listener.onFail(error.getErrorCode(), error.getErrorMsg(), adRequest);
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty result is treated as a failure with code 0, using the same two
                // callbacks as onNoAD.
                if (list == null || list.isEmpty()) {
                    listener.onError(0, "list null", adRequest);
                    listener.onFail(0, "list null", adRequest);
                } else {
                    List<NativeAd2> adList = new ArrayList<>();
                    // Each wrapper is announced through onAdLoaded as soon as it is built.
                    // onAdLoaded receives the whole list once, after the loop.
                    for (NativeUnifiedADData ad : list) {
                        GdtNativeAdWrapper adWrapper = new GdtNativeAdWrapper(ad, adRequest);
                        adWrapper.setFactory(adViewLoader);
                        // 满足特殊比例的广告使用样式 65
                        if (NativeAdUtils.isSpecialRatio(ad)) {
                            adWrapper.setStyle(65);
                        } else {
                            adWrapper.setStyle(adRequest.type);
                        }
                        // All fields are set before onAdLoaded, so the listener always sees a fully
                        // configured wrapper.
                        adWrapper.setMaterial(NativeAdUtils.getMaterialType(ad));
                        adWrapper.setBehavior(NativeAdUtils.getBehavior(ad));
                        adWrapper.setCp("guangdiantong");
                        adWrapper.setRequestId("");
                        adWrapper.setEcpm(ad.getECPM());
                        listener.onAdLoaded(adWrapper);
                        adList.add(adWrapper);
                    }
                    listener.onAdLoaded(adList);
                }
            }
        });
        // 视频时长范围（秒）
        ad.setMaxVideoDuration(60);
        ad.setMinVideoDuration(5);
        // 请求数量至少为 1
        int count = adRequest.contentConfig.reqCount;
        // A requestCount of zero or less still requests one ad. For example, -3 loads 1 and 4
        // loads 4.
        ad.loadData(count <= 0 ? 1 : count);
    }

}
