package com.evveza.ad.core.model.common;

public class AdExtra {
}
