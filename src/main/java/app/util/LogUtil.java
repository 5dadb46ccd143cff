/*
 * Logging helpers; log writes at info level and replaces a null message with the text "null".
 */
package app.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "technician";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
