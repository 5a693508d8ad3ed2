package com.evveza.ad.core.ad;

public interface BaseAd {
}
