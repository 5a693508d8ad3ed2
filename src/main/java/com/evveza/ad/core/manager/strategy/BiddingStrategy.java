package com.evveza.ad.core.manager.strategy;

public class BiddingStrategy extends AdStrategy {
}
