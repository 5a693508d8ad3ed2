package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 开屏（请求类型 11）。
 */
public class SplashAdLoader extends AdLoader {
}
