/*
 * Empty marker type. loadNativeAdView uses it as the bound on its listener parameter, then casts
 * the listener to the concrete type it needs.
 */
package com.evveza.ad.d.render.base;

public interface AdViewData {
}
