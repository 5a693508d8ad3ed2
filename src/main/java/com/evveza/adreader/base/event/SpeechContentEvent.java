package com.evveza.adreader.base.event;

/**
 * Asks the speech service for the content being spoken.
 */
public class SpeechContentEvent {
}
