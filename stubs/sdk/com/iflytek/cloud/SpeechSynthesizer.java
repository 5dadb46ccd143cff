// Stand-in for iFlytek's SpeechSynthesizer (com.iflytek.cloud): one shared synthesizer that hands on to Android's
// TextToSpeech. A text refused before the engine is bound waits for it. "speed" (0..100, 50 normal) sets the speech
// rate and "volume" (0..100) the volume; other parameters are kept only. The listener hears begin and completion
// from TextToSpeech's UtteranceProgressListener, on the main thread; isSpeaking holds from start to completion.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * iFlytek's SpeechSynthesizer also has stopSpeaking, pauseSpeaking and resumeSpeaking, which this
 * stub leaves out.
 */
public class SpeechSynthesizer {
    static SpeechSynthesizer instance;

    final Handler main = new Handler(Looper.getMainLooper());
    final Map<String, String> params = new HashMap<String, String>();
    final TextToSpeech tts;
    boolean speaking;
    String pending;
    SynthesizerListener listener;
    int utterance;

    SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            public void onInit(final int status) {
                main.post(new Runnable() {
                    public void run() {
                        if (initListener != null) initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : 21001);
                        if (pending != null) {
                            String text = pending;
                            pending = null;
                            if (status != TextToSpeech.SUCCESS || speak(text) != TextToSpeech.SUCCESS)
                                done(new SpeechError(21001, "语音引擎不可用"));
                        }
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onSpeakBegin();
                    }
                });
            }

            public void onDone(String id) {
                main.post(new Runnable() {
                    public void run() {
                        done(null);
                    }
                });
            }

            public void onError(String id) {
                main.post(new Runnable() {
                    public void run() {
                        done(new SpeechError(20001, "合成出错"));
                    }
                });
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (instance == null) instance = new SpeechSynthesizer(context, initListener);
        return instance;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        if ("speed".equals(key)) tts.setSpeechRate(Integer.parseInt(value) / 50f);
        return true;
    }

    /**
     * Always returns 0, even when the text must wait or later fails; iFlytek's startSpeaking
     * returns a nonzero error code when it cannot start.
     */
    public int startSpeaking(String text, SynthesizerListener l) {
        listener = l;
        speaking = true;
        // before the engine is bound TextToSpeech refuses the text; it waits for onInit then
        if (speak(text) != TextToSpeech.SUCCESS) pending = text;
        return 0;
    }

    int speak(String text) {
        Bundle b = new Bundle();
        if (params.containsKey("volume"))
            b.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(params.get("volume")) / 100f);
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, b, "u" + (++utterance));
    }

    void done(SpeechError error) {
        speaking = false;
        if (listener != null) listener.onCompleted(error);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /** Releases the engine; the next createSynthesizer makes a new one. */
    public boolean destroy() {
        tts.shutdown();
        instance = null;
        return true;
    }
}
