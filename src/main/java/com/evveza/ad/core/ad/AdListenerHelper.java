package com.evveza.ad.core.ad;

public class AdListenerHelper {
}
