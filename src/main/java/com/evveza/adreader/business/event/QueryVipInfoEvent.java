package com.evveza.adreader.business.event;

/**
 * Asks the open screens to query the user's VIP info again.
 */
public class QueryVipInfoEvent {
}
