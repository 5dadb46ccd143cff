/*
 * Formats and parses dates in a few fixed patterns with the China locale. A fresh SimpleDateFormat
 * is built on every call, since that class is not thread-safe. Parse failures give null instead of
 * an exception. The class also holds isNetworkConnected, a connectivity check.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and enter them: yyyy-MM-dd, yyyyMMdd (compact), yyyy-MM-dd HH:mm, and MM-dd HH:mm
 * in the order list.
 */
public class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String COMPACT = "yyyyMMdd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Public form for any pattern; EvaluateListListener uses it with yyyy-MM-dd.
     */
    public static String format(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    /**
     * Returns null when the text does not match the pattern, so callers must check for null.
     */
    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long millis) {
        return format(DATE, new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(DATE_TIME, new Date(millis));
    }

    /** Order list times: MM-dd HH:mm. */
    public static String formatShortTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /**
     * Read from the device clock at call time, in its default time zone.
     */
    public static String getToday() {
        return format(DATE, new Date());
    }

    public static String getCompactToday() {
        return format(COMPACT, new Date());
    }

    public static Date parseDate(String text) {
        return parse(DATE, text);
    }

    public static Date parseCompactDate(String text) {
        return parse(COMPACT, text);
    }

    public static Date parseDateTime(String text) {
        return parse(DATE_TIME, text);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
