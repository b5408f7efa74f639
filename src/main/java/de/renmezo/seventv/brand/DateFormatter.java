package de.renmezo.seventv.brand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats epoch-second timestamps and past days in local time.
 */
public class DateFormatter {

    public static String format(long time, String pattern) {
        // time is in seconds, e.g. 1500 becomes 1,500,000 ms. The default locale and time zone
        // apply.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    /**
     * Today minus the given number of days.
     */
    public static String formatDaysAgo(String pattern, int days) {
        // Counts calendar days back from now and keeps the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
