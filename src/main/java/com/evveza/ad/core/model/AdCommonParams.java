package com.evveza.ad.core.model;

import com.evveza.ad.core.model.common.AdExtra;
import com.evveza.ad.core.request.AdRequest;

/**
 * What every loaded ad carries besides the SDK object: the request it answers, its network,
 * prices and material.
 */
public interface AdCommonParams {

    AdRequest getSlot();

    AdExtra getExtra();

    String getCp();

    String getRequestId();

    /**
     * Price the network gave, in fen per thousand.
     */
    int getEcpm();

    /**
     * Price reported and charged; the network price until a bidding result replaces it.
     */
    int getRealEcpm();

    void setRealEcpm(int realEcpm);

    /**
     * Price the pool sorts by: the real price for bidding ads, the configured level otherwise.
     */
    int getSortEcpm();

    /**
     * Floor price configured for the code slot.
     */
    int getInsuredEcpm();

    long loadTime();

    int getAdStyle();

    int getMaterialType();

    boolean isDownload();
}
