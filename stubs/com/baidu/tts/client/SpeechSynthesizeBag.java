/* Stand-in for the Baidu TTS SDK's SpeechSynthesizeBag: one utterance (text and utterance id)
 * for SpeechSynthesizer.batchSpeak. It is not the vendor's code. */
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
