package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 模板（请求类型 16）。
 */
public class TemplateAdLoader extends AdLoader {
}
