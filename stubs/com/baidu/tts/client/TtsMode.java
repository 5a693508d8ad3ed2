/* Stand-in for the Baidu TTS SDK's TtsMode: the engine modes the callers name. It is not the vendor's code. */
package com.baidu.tts.client;

public enum TtsMode {
    /** Synthesis on the vendor's servers; needs app id, api key and secret key. */
    ONLINE,
    /** Synthesis from local model files; needs app id and both model files. */
    OFFLINE
}
