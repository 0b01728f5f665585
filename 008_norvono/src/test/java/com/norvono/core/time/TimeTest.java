/*
 * Checks the time types against fixed values: TimeOfDay parsing, twelve-hour conversion, encoding
 * and hour arithmetic, and TimeOfDayRange bounds, including a range that wraps past midnight. It
 * also checks TimeUtilities parsing of several date formats and TemporalRange containment. Each
 * test builds its own values, so the tests share no state.
 */
package com.norvono.core.time;

import static org.junit.Assert.*;

import com.norvono.core.util.BoundType;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import org.junit.Test;

public class TimeTest {

    @Test
    public void timesOfDayParseCompareAndFormat() {
        TimeOfDay t = TimeOfDay.parse("17:05:09.25");
        assertEquals(17, t.getHours());
        // Hour 17 is 5 on a twelve-hour clock, and both 00:30 and noon map to 12 rather than 0.
        assertEquals(5, t.getHours12());
        assertEquals(12, TimeOfDay.parse("00:30").getHours12());
        assertEquals(12, TimeOfDay.NOON.getHours12());
        assertEquals(11, TimeOfDay.ELEVEN_AM.getHours12());
        // The fraction ".25" is read as a quarter second, which is 250000000 nanoseconds, and
        // toString writes it back with nine digits.
        assertEquals(250000000, t.getNanoseconds());
        assertEquals("17:05:09.250000000", t.toString());
        assertEquals(t, TimeOfDay.parse(t.toString()));
        // parse also accepts the decimal string of getEncodedValue, so a time survives both the
        // text form and the numeric form.
        assertEquals(t, TimeOfDay.parse(Long.toString(t.getEncodedValue())));
        // Adding 8 hours to 17:05 wraps past midnight to 01:05 instead of giving hour 25.
        assertEquals(new TimeOfDay(1, 5, 9, 250000000), t.addHours(8));
        assertTrue(TimeOfDay.NOON.compareTo(t) < 0);
        assertFalse(t.isAM());
        // (3*60+4)*60+5 = 11045 seconds after the epoch, given in milliseconds. The nanoseconds
        // come from setNanos, not from the millisecond value.
        java.sql.Timestamp stamp = new java.sql.Timestamp(((3 * 60 + 4) * 60 + 5) * 1000L);
        stamp.setNanos(123456789);
        assertEquals(new TimeOfDay(3, 4, 5, 123456789), new TimeOfDay(stamp));

        // "[" makes the start inclusive and ")" makes the end exclusive, so 08:00 is inside the
        // range and 17:00 is not.
        TimeOfDayRange office = TimeOfDayRange.parse("[08:00, 17:00)");
        assertEquals("[08:00:00.000000000, 17:00:00.000000000)", office.toString());
        assertTrue(office.contains(TimeOfDay.EIGHT_AM));
        assertFalse(office.contains(TimeOfDay.FIVE_PM));
        // A start later than the end wraps through midnight. The closing "]" includes 06:00, while
        // noon falls outside.
        TimeOfDayRange night = TimeOfDayRange.parse("[22:00, 06:00]");
        assertTrue(night.contains(TimeOfDay.MIDNIGHT));
        assertTrue(night.contains(TimeOfDay.SIX_AM));
        assertFalse(night.contains(TimeOfDay.NOON));
        // Text without brackets must raise TimeOfDayRangeFormatException.
        try {
            TimeOfDayRange.parse("08:00, 17:00");
            fail();
        } catch (TimeOfDayRangeFormatException expected) {
        }
    }

    @Test
    public void datesParseFormatAndFallInRanges() {
        // All three spellings parse to the same Date, the local midnight that GregorianCalendar
        // builds for that day.
        Date april = TimeUtilities.parseDate("2006-04-16");
        assertEquals(new GregorianCalendar(2006, Calendar.APRIL, 16).getTime(), april);
        assertEquals(april, TimeUtilities.parseDate("April 16, 2006"));
        assertEquals(april, TimeUtilities.parseDate("20060416"));
        Date later = TimeUtilities.parseDate("2006/04/16 15:25:26");
        assertEquals(later, TimeUtilities.parseDate(TimeUtilities.formatDate(later)));
        assertTrue(TimeUtilities.compare(april, later) < 0);
        assertEquals(java.sql.Timestamp.valueOf("2006-04-16 15:25:26.123456789"),
            TimeUtilities.parseSQLTimestamp("2006-04-16 15:25:26.123456789"));
        // Dates returned by parseDate reject setTime, and either exception type is accepted.
        try {
            april.setTime(0);
            fail();
        } catch (UnsupportedOperationException expected) {
        } catch (IllegalStateException expected) {
        }
        try {
            // A month of 13 and a day of 45 must raise IllegalArgumentException rather than roll
            // over into later dates.
            TimeUtilities.parseDate("2006-13-45");
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // The start is inclusive and the end exclusive, so the start instant is contained and the
        // end instant is not.
        TemporalRange range = new TemporalRange(new TemporalBound(april, BoundType.INCLUSIVE),
            new TemporalBound(later, BoundType.EXCLUSIVE));
        assertTrue(range.contains(april));
        assertFalse(range.contains(later));
        // checkValue gives -1 for a value before the range, here the epoch.
        assertEquals(-1, range.checkValue(TimeUtilities.EPOCH_AS_DATE));
        assertTrue(TemporalRange.AFTER_EPOCH.contains(april));
    }
}
