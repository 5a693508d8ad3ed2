package com.evveza.ad.core.model.common.base;

import com.evveza.ad.core.ad.BaseAd;

public interface AdItem extends BaseAd {
}
