// Stand-in for iFlytek's InitListener (com.iflytek.cloud): told when the synthesizer is ready (0) or not.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
