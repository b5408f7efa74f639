/*
 * Tests formatting of epoch seconds in local time and of a date a number of days before today.
 */
package de.renmezo.seventv.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateFormatterTest {

    @Test
    public void epochSecondsInLocalTime() {
        // GregorianCalendar uses the default time zone, so 20:15 on 5 March round-trips whatever
        // the zone is.
        long seconds = new GregorianCalendar(2024, Calendar.MARCH, 5, 20, 15).getTimeInMillis() / 1000;
        assertEquals("05.03.2024 20:15", DateFormatter.format(seconds, "dd.MM.yyyy HH:mm"));
    }

    @Test
    public void daysAgoCountsBackFromToday() {
        // LocalDate.toString gives yyyy-MM-dd, the same pattern passed to formatDaysAgo.
        String before = LocalDate.now().minusDays(2).toString();
        String twoDaysAgo = DateFormatter.formatDaysAgo("yyyy-MM-dd", 2);
        // a run across midnight may see either day
        assertTrue(twoDaysAgo.equals(before) || twoDaysAgo.equals(LocalDate.now().minusDays(2).toString()));
    }
}
