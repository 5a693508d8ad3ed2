package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 竖版（请求类型 66）。
 */
public class PortraitAdLoader extends AdLoader {
}
