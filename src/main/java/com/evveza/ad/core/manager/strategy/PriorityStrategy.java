package com.evveza.ad.core.manager.strategy;

public class PriorityStrategy extends AdStrategy {
}
