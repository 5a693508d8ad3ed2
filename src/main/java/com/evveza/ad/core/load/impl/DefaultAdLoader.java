package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 默认（请求类型 15），按请求的格式加载。
 */
public class DefaultAdLoader extends AdLoader {
}
