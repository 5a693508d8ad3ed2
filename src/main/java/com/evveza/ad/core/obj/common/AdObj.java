package com.evveza.ad.core.obj.common;

import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.core.ad.BaseAd;
import com.evveza.ad.core.model.AdCommonParams;
import com.evveza.ad.core.model.common.AdExtra;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;

/**
 * Holds one SDK ad object together with the request that loaded it. The loaders fill in style,
 * material, behavior, price and network right after creating it.
 */
public abstract class AdObj<T> implements BaseAd, AdCommonParams {
    public T nativeAd;
    public AdRequest nativeAdSlot;
    public AdViewLoader factory;
    public String requestId;
    public long loadAdTime;

    protected int style;
    protected int materialType;
    protected int behavior;
    protected int ecpm;
    protected int realEcpm = -1;
    protected String cp;
    protected final AdExtra extra = new AdExtra();

    public AdObj(T nativeAd, AdRequest nativeAdSlot) {
        this.nativeAd = nativeAd;
        this.nativeAdSlot = nativeAdSlot;
        this.loadAdTime = System.currentTimeMillis();
    }

    public void setNativeAd(T nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setFactory(AdViewLoader factory) {
        this.factory = factory;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setMaterial(int materialType) {
        this.materialType = materialType;
    }

    /**
     * 行为类型，1 为下载类广告
     */
    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    @Override
    public AdRequest getSlot() {
        return nativeAdSlot;
    }

    @Override
    public AdExtra getExtra() {
        return extra;
    }

    @Override
    public String getCp() {
        return cp;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public int getRealEcpm() {
        return realEcpm >= 0 ? realEcpm : ecpm;
    }

    @Override
    public void setRealEcpm(int realEcpm) {
        this.realEcpm = realEcpm;
    }

    @Override
    public int getSortEcpm() {
        AdContentConfig config = nativeAdSlot == null ? null : nativeAdSlot.contentConfig;
        if (config == null || config.hasValidPriority()) {
            return getRealEcpm();
        }
        return config.ecpmLevel;
    }

    @Override
    public int getInsuredEcpm() {
        AdContentConfig config = nativeAdSlot == null ? null : nativeAdSlot.contentConfig;
        return config == null ? 0 : config.ecpmLevel;
    }

    @Override
    public long loadTime() {
        return loadAdTime;
    }

    @Override
    public int getAdStyle() {
        return style;
    }

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public boolean isDownload() {
        return behavior == 1;
    }
}
