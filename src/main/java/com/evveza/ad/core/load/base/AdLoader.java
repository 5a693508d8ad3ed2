package com.evveza.ad.core.load.base;

public abstract class AdLoader implements com.evveza.ad.loader.AdLoader {
}
