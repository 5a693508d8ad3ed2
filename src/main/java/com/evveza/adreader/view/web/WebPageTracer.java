package com.evveza.adreader.view.web;

/**
 * Tells a web page which entry it was opened from, for its reports.
 */
public interface WebPageTracer {

    String getFrom();
}
