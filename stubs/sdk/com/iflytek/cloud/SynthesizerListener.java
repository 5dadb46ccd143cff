// Stand-in for iFlytek's SynthesizerListener (com.iflytek.cloud): start and end of one spoken text (error null on
// success).
package com.iflytek.cloud;

/**
 * iFlytek's interface also has buffer, progress, pause, resume and event callbacks.
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}
