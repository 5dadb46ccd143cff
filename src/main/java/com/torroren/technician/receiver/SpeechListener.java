/*
 * Chains spoken texts: when the synthesizer finishes one text, it starts the next text waiting in
 * TaskQueue with this same listener, so the chain runs until the queue is empty.
 */
package com.torroren.technician.receiver;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import app.model.TaskQueue;

/**
 * 语音播报监听：一段读完后，读队列中等待的下一段（MyReceiver.speak 在正在朗读时把内容放入 TaskQueue）。
 */
class SpeechListener implements SynthesizerListener {

    final MyReceiver receiver;

    SpeechListener(MyReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCompleted(SpeechError error) {
        // poll returns null on an empty queue, which ends the chain. The error argument is not
        // checked, so the chain moves on even after a failed text.
        String next = TaskQueue.getQueue().poll();
        if (next != null) {
            SpeechSynthesizer.getSynthesizer().startSpeaking(next, this);
        }
    }

    @Override
    public void onSpeakBegin() {
    }
}
