package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * Banner（请求类型 67）。
 */
public class BannerAdLoader extends AdLoader {
}
