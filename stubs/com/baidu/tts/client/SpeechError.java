/* Stand-in for the Baidu TTS SDK's SpeechError: an error code and its description, handed to
 * SpeechSynthesizerListener.onError. It is not the vendor's code. */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
