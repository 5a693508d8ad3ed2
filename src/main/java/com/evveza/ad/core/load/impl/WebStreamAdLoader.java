package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 内插网页广告（请求类型 69）。
 */
public class WebStreamAdLoader extends AdLoader {
}
