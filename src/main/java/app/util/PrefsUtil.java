/*
 * Static wrapper around one private SharedPreferences file. init must run before any other method,
 * since prefs stays null until then; App.onCreate calls it. Every write uses commit, which writes
 * to disk before returning.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, kept in one SharedPreferences file.
 */
public class PrefsUtil {

    /**
     * Keys removed on logout; settings such as notification_count are kept.
     */
    private static final String[] SESSION_KEYS = {"token", "tech_id", "shop_id", "shop_logo", "phone", "name", "avatar", "is_on_site"};

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("technician", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, never null.
        return prefs.getString(key, "");
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
    }

    public static void clearSession() {
        // One editor and one commit remove all session keys together.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
