package com.evveza.adreader.service.speech;

public class AudioFocusManager {
}
