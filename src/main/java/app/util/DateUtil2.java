package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil2 {

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Order list times: MM-dd HH:mm. */
    public static String formatTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }
}
