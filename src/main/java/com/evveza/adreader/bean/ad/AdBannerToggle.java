package com.evveza.adreader.bean.ad;

/**
 * The shelf header's banner switch, as getShelfBannerToggle answers it: the kind of content the
 * header shows. Type 1 is the recommendation banner; any other type hides it.
 */
public class AdBannerToggle {
    private int adType;

    public int getAdType() {
        return adType;
    }
}
