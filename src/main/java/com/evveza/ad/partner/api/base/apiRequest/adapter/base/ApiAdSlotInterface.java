package com.evveza.ad.partner.api.base.apiRequest.adapter.base;

/**
 * Read-only view of slot parameters, implemented by ApiAdSlot.
 */
public interface ApiAdSlotInterface {
         String getAdCp();
         String getAppKey();
         String getPlaceId();
         int getBidFloor();
         int getWidth();
         int getHeight();
         String getStyle();
         boolean isBidding();
         int getAdType();
}
