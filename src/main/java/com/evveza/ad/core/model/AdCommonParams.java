package com.evveza.ad.core.model;

public interface AdCommonParams {
}
