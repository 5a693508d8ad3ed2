/*
 * Marker type for banner ads; it adds nothing beyond the shared AdBase contract.
 */
package com.evveza.ad.d.h.banner;

import com.evveza.ad.core.obj.AdBase;

public interface BannerAd extends AdBase {
}
