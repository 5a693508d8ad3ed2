package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 自渲染插屏（请求类型 61）。
 */
public class InsertAdLoader extends AdLoader {
}
