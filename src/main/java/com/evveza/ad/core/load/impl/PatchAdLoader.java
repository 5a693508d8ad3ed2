package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 贴片（请求类型 60）。
 */
public class PatchAdLoader extends AdLoader {
}
