// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport): nothing is sent; the app id is kept and
// caught exceptions go to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    static String appId;

    /**
     * No crash handler is installed here, unlike Bugly.
     */
    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", "caught exception", t);
    }
}
