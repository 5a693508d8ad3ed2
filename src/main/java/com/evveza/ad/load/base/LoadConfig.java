package com.evveza.ad.load.base;

public class LoadConfig {
}
