package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 插屏（请求类型 12）。
 */
public class InterstitialAdLoader extends AdLoader {
}
