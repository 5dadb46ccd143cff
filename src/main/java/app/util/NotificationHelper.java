/*
 * Saves the unread count and broadcasts it to launchers that listen for the badge update action,
 * naming this package and the Login activity as the badge target.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

/**
 * The unread-notification count shown as the badge on the launcher icon.
 */
public class NotificationHelper {

    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The count itself is kept in PrefsUtil, so each handle sees the same value. */
    public static NotificationHelper getInstance(Context context) {
        // Makes a new helper on every call; no instance is cached.
        return new NotificationHelper(context);
    }

    /** Stores the count and sends it to the launcher as the icon's badge. */
    public void setCount(int count) {
        // Stored first, so the count is kept even if no launcher handles the broadcast.
        PrefsUtil.putInt("notification_count", count);
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", context.getPackageName());
        badge.putExtra("badge_count_class_name", "com.torroren.technician.activity.Login");
        context.sendBroadcast(badge);
    }
}
