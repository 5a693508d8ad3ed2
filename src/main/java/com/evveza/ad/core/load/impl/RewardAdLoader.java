package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

/**
 * 激励视频（请求类型 10、68）。
 */
public class RewardAdLoader extends AdLoader {
}
