// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the broadcast actions and extras a push
// receiver reads, and the alias: setAliasAndTags keeps the alias and tags in the app's preferences file "jpush"
// (alias "" clears it) and answers its callback with code 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * Empty here; the real JPush init starts the SDK's push service and registration.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias)
                .putStringSet("tags", tags == null ? new HashSet<String>() : tags).apply();
        // Always answers 0 here; the real SDK sets the alias on JPush's servers and can answer
        // error codes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (callback != null) callback.gotResult(0, alias, tags);
            }
        });
    }
}
