package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * Draw 视频（请求类型 62）。
 */
public class NativeDrawAdLoader extends AdLoader {
}
