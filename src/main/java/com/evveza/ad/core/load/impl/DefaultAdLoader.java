package com.evveza.ad.core.load.impl;

import com.evveza.ad.core.load.base.AdLoader;

public class DefaultAdLoader extends AdLoader {
}
