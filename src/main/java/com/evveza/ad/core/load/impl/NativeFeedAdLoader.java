package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 自渲染信息流（请求类型 63、70）。
 */
public class NativeFeedAdLoader extends AdLoader {
}
