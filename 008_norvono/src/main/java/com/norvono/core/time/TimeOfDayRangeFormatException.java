/*
 * Unchecked IllegalArgumentException subclass that TimeOfDayRange.parse throws for text it cannot
 * read.
 */
package com.norvono.core.time;

public class TimeOfDayRangeFormatException
        extends IllegalArgumentException {

    public TimeOfDayRangeFormatException() {
    }

    public TimeOfDayRangeFormatException(String message) {
        super(message);
    }
}
