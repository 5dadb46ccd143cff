// Stand-in for iFlytek's SpeechError (com.iflytek.cloud): why a synthesis failed.
package com.iflytek.cloud;

/**
 * iFlytek's SpeechError also offers getErrorDescription and getPlainDescription; this stub has
 * neither.
 */
public class SpeechError extends Exception {
    final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
