package com.evveza.adreader.base.event;

/**
 * Asks the speech service to switch its voice.
 */
public class SpeechSwitchEvent {
}
