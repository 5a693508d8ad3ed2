package com.evveza.ad.core.obj;

public interface AdBase {
}
