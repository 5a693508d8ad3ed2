package com.evveza.ad.load.base;

public interface LoadListener {
}
