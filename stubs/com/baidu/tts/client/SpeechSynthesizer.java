/* Stand-in for the Baidu TTS SDK's SpeechSynthesizer: the engine singleton. It checks its set-up
 * (context, app id, keys, model files) in initTts, takes each utterance of speak/batchSpeak in
 * order and reports, on the main looper, onSynthesizeStart, onSynthesizeDataArrived (silent PCM),
 * onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged (characters spoken so far, paced by
 * PARAM_SPEED) and onSpeechFinish; errors (engine not initialised, empty text) go to onError.
 * pause/resume hold and continue the pacing, stop drops the queue, release also drops the set-up.
 * Each utterance's text is logged (LoggerProxy) as it begins: what would be heard. It makes no
 * sound and no network traffic. It is not the vendor's code. */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";

    // Result and error codes of this stand-in (0 is success).
    private static final int SUCCESS = 0;
    private static final int ERROR_NO_CONTEXT = -101;
    private static final int ERROR_APP_ID_EMPTY = -102;
    private static final int ERROR_API_KEY_EMPTY = -103;
    private static final int ERROR_MODEL_FILE = -104;
    private static final int ERROR_BAD_PARAM = -105;
    private static final int ERROR_NOT_INITIALIZED = -106;
    private static final int ERROR_TEXT_EMPTY = -107;
    private static final int ERROR_NO_UTTERANCE = -108;

    private static final int DEFAULT_SPEED = 5;
    /** Bytes of silent 16 kHz 16-bit PCM handed over per character. */
    private static final int SILENT_BYTES_PER_CHAR = 320;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<SpeechSynthesizeBag> queue = new ArrayDeque<>();
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private boolean initialized;

    /** The utterance being spoken, and how many of its characters are spoken (-1: not begun). */
    private SpeechSynthesizeBag current;
    private int spoken = -1;
    private boolean paused;
    private boolean stepPosted;
    /** Raised by stop/release, so callbacks already under way don't go on with a dropped queue. */
    private volatile int generation;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public synchronized int setContext(Context context) {
        if (context == null) {
            return ERROR_NO_CONTEXT;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return SUCCESS;
    }

    public synchronized int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return SUCCESS;
    }

    public synchronized int setAppId(String appId) {
        this.appId = appId;
        return TextUtils.isEmpty(appId) ? ERROR_APP_ID_EMPTY : SUCCESS;
    }

    public synchronized int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey) ? ERROR_API_KEY_EMPTY : SUCCESS;
    }

    public synchronized int setParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return ERROR_BAD_PARAM;
        }
        if (PARAM_SPEED.equals(key) || PARAM_VOLUME.equals(key) || PARAM_PITCH.equals(key)) {
            int level;
            try {
                level = Integer.parseInt(value == null ? "" : value.trim());
            } catch (NumberFormatException e) {
                return ERROR_BAD_PARAM;
            }
            if (level < 0 || level > 15) {
                return ERROR_BAD_PARAM;
            }
        }
        params.put(key, value);
        return SUCCESS;
    }

    /**
     * Checks the set-up for the mode: a context and an app id always; the api key and secret key
     * online; readable text and speech model files offline.
     */
    public synchronized int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NO_CONTEXT;
        }
        if (TextUtils.isEmpty(appId)) {
            return ERROR_APP_ID_EMPTY;
        }
        if (mode == TtsMode.ONLINE) {
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
                return ERROR_API_KEY_EMPTY;
            }
        } else if (!readable(params.get(PARAM_TTS_TEXT_MODEL_FILE))
                || !readable(params.get(PARAM_TTS_SPEECH_MODEL_FILE))) {
            return ERROR_MODEL_FILE;
        }
        this.mode = mode;
        initialized = true;
        LoggerProxy.d("initTts " + mode + " appId=" + appId);
        return SUCCESS;
    }

    private static boolean readable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        bags.add(bag);
        return batchSpeak(bags);
    }

    /** Queues the utterances behind those already queued; they are spoken one after another. */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (bags == null || bags.isEmpty()) {
            return ERROR_NO_UTTERANCE;
        }
        final SpeechSynthesizerListener target;
        synchronized (this) {
            if (initialized) {
                for (SpeechSynthesizeBag bag : bags) {
                    if (bag != null) {
                        queue.add(bag);
                    }
                }
                schedule(0L);
                return SUCCESS;
            }
            target = listener;
        }
        // Not initialised (or released): every utterance is answered with an error, in order.
        if (target != null) {
            for (final SpeechSynthesizeBag bag : bags) {
                final String id = bag == null ? null : bag.getUtteranceId();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onError(id, new SpeechError(ERROR_NOT_INITIALIZED, "engine is not initialised"));
                    }
                });
            }
        }
        return ERROR_NOT_INITIALIZED;
    }

    public synchronized int pause() {
        paused = true;
        handler.removeCallbacks(step);
        stepPosted = false;
        return SUCCESS;
    }

    public synchronized int resume() {
        if (paused) {
            paused = false;
            schedule(current != null && spoken >= 0 ? charMs() : 0L);
        }
        return SUCCESS;
    }

    /** Drops the utterance being spoken and all queued ones, without further callbacks. */
    public synchronized int stop() {
        generation++;
        queue.clear();
        current = null;
        spoken = -1;
        paused = false;
        handler.removeCallbacks(step);
        stepPosted = false;
        return SUCCESS;
    }

    /** Stops and drops the set-up; initTts must run again before the next utterance. */
    public synchronized int release() {
        stop();
        initialized = false;
        mode = null;
        appId = null;
        apiKey = null;
        secretKey = null;
        params.clear();
        return SUCCESS;
    }

    private void schedule(long delayMs) {
        // Called with the lock held.
        if (paused || stepPosted || (current == null && queue.isEmpty())) {
            return;
        }
        stepPosted = true;
        handler.postDelayed(step, delayMs);
    }

    /** Time to speak one character: 3 + speed characters a second (125 ms at the default 5). */
    private long charMs() {
        int speed = DEFAULT_SPEED;
        String value = params.get(PARAM_SPEED);
        if (value != null) {
            try {
                speed = Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 1000L / (3 + Math.max(0, speed));
    }

    /** One step on the main looper: begins the next utterance, or reports progress / finish. */
    private void advance() {
        final SpeechSynthesizerListener target;
        final SpeechSynthesizeBag bag;
        final int gen;
        final boolean begin;
        final int progress;
        final int engineType;
        synchronized (this) {
            stepPosted = false;
            if (paused) {
                return;
            }
            if (current == null) {
                current = queue.poll();
                spoken = -1;
                if (current == null) {
                    return;
                }
            }
            bag = current;
            target = listener;
            gen = generation;
            engineType = mode == TtsMode.ONLINE ? 1 : 0;
            String text = bag.getText();
            begin = spoken < 0;
            if (TextUtils.isEmpty(text)) {
                current = null;
                progress = -1;
            } else if (begin) {
                spoken = 0;
                progress = 0;
            } else {
                spoken = Math.min(text.length(), spoken + 1);
                progress = spoken;
                if (spoken >= text.length()) {
                    current = null;
                    spoken = -1;
                }
            }
        }
        String id = bag.getUtteranceId();
        String text = bag.getText();
        if (progress < 0) {
            if (target != null) {
                target.onError(id, new SpeechError(ERROR_TEXT_EMPTY, "text is empty"));
            }
            next(gen, 0L);
            return;
        }
        if (begin) {
            LoggerProxy.d("utterance " + id + " begins: " + text);
            if (target != null) {
                target.onSynthesizeStart(id);
                if (gen != generation) {
                    return;
                }
                target.onSynthesizeDataArrived(id, new byte[text.length() * SILENT_BYTES_PER_CHAR],
                        text.length(), engineType);
                if (gen != generation) {
                    return;
                }
                target.onSynthesizeFinish(id);
                if (gen != generation) {
                    return;
                }
                target.onSpeechStart(id);
            }
            next(gen, -1L);
            return;
        }
        if (target != null) {
            target.onSpeechProgressChanged(id, progress);
            if (gen != generation) {
                return;
            }
        }
        if (progress >= text.length()) {
            LoggerProxy.d("utterance " + id + " finished");
            if (target != null) {
                target.onSpeechFinish(id);
            }
            next(gen, 0L);
        } else {
            next(gen, -1L);
        }
    }

    /** Schedules the next step unless stop/release came in between; a negative delay is one character's time. */
    private synchronized void next(int gen, long delayMs) {
        if (gen == generation) {
            schedule(delayMs < 0 ? charMs() : delayMs);
        }
    }
}
