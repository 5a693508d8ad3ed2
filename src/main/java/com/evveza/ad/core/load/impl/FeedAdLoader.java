package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 信息流模板（请求类型 14）。
 */
public class FeedAdLoader extends AdLoader {
}
