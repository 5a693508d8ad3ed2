package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 模板广告（请求类型 13）。
 */
public class ExpressAdLoader extends AdLoader {
}
