/*
 * Represents a time of day to the nanosecond as one long whose decimal digits read
 * HHMMSSNNNNNNNNN, so 13:05:30.5 is stored as 130530500000000. Static encode methods build that
 * long from fields, epoch milliseconds, Date or Timestamp values (optionally shifted by a time
 * zone's offset) or counts of units into the day, and most of them end in
 * encodeFromNanosecondsInDay, which wraps the count into a single day. Static getters and add
 * methods work on raw encoded longs, and the instance methods apply them to the one encodedValue
 * field, returning new objects instead of changing it. Text is parsed first as an encoded number,
 * then as H:M[:S[.fraction]], and last through a locale-keyed cache of DateFormat instances shared
 * by every thread.
 */
package com.norvono.core.time;

import java.io.Serializable;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A time of day, held as a single long encoded as HHMMSSNNNNNNNNN
 * (hours, minutes, seconds and nanoseconds as decimal digit groups).
 */
public final class TimeOfDay implements Serializable, Comparable
{
    /**
     * Each hour constant is built through the validating field constructor with minutes, seconds
     * and nanoseconds at zero, so ONE_PM encodes as 130000000000000.
     */
    public static final TimeOfDay MIDNIGHT = new TimeOfDay( 0, 0 );
    public static final TimeOfDay ONE_AM = new TimeOfDay( 1, 0 );
    public static final TimeOfDay TWO_AM = new TimeOfDay( 2, 0 );
    public static final TimeOfDay THREE_AM = new TimeOfDay( 3, 0 );
    public static final TimeOfDay FOUR_AM = new TimeOfDay( 4, 0 );
    public static final TimeOfDay FIVE_AM = new TimeOfDay( 5, 0 );
    public static final TimeOfDay SIX_AM = new TimeOfDay( 6, 0 );
    public static final TimeOfDay SEVEN_AM = new TimeOfDay( 7, 0 );
    public static final TimeOfDay EIGHT_AM = new TimeOfDay( 8, 0 );
    public static final TimeOfDay NINE_AM = new TimeOfDay( 9, 0 );
    public static final TimeOfDay TEN_AM = new TimeOfDay( 10, 0 );
    public static final TimeOfDay ELEVEN_AM = new TimeOfDay( 11, 0 );
    public static final TimeOfDay NOON = new TimeOfDay( 12, 0 );
    public static final TimeOfDay ONE_PM = new TimeOfDay( 13, 0 );
    public static final TimeOfDay TWO_PM = new TimeOfDay( 14, 0 );
    public static final TimeOfDay THREE_PM = new TimeOfDay( 15, 0 );
    public static final TimeOfDay FOUR_PM = new TimeOfDay( 16, 0 );
    public static final TimeOfDay FIVE_PM = new TimeOfDay( 17, 0 );
    public static final TimeOfDay SIX_PM = new TimeOfDay( 18, 0 );
    public static final TimeOfDay SEVEN_PM = new TimeOfDay( 19, 0 );
    public static final TimeOfDay EIGHT_PM = new TimeOfDay( 20, 0 );
    public static final TimeOfDay NINE_PM = new TimeOfDay( 21, 0 );
    public static final TimeOfDay TEN_PM = new TimeOfDay( 22, 0 );
    public static final TimeOfDay ELEVEN_PM = new TimeOfDay( 23, 0 );
    /**
     * Place values of the hour, minute and second digit groups in the encoding; the arithmetic
     * below uses the same values written as hex literals.
     */
    private static final long HOURS_MULTIPLIER = 10000000000000L;
    private static final long MINUTES_MULTIPLIER = 100000000000L;
    private static final long SECONDS_MULTIPLIER = 1000000000L;
    /**
     * Cache of time and date-time formatters for the default locale recorded in defaultLocale;
     * both fields are read and replaced only inside getFormatters under the class lock.
     */
    private static DateFormat[] parseFormatters = null;
    private static Locale defaultLocale = null;
    /**
     * Assigned only in constructors, so an instance never changes after it is built and can be
     * shared freely.
     */
    private long encodedValue;

    /**
     * Repeats the hour constants in an interface, so a class that implements it can name them
     * without the TimeOfDay prefix; each entry refers to the same object as the class constant.
     */
    public interface Constants
    {
        public static final TimeOfDay MIDNIGHT = TimeOfDay.MIDNIGHT;
        public static final TimeOfDay ONE_AM = TimeOfDay.ONE_AM;
        public static final TimeOfDay TWO_AM = TimeOfDay.TWO_AM;
        public static final TimeOfDay THREE_AM = TimeOfDay.THREE_AM;
        public static final TimeOfDay FOUR_AM = TimeOfDay.FOUR_AM;
        public static final TimeOfDay FIVE_AM = TimeOfDay.FIVE_AM;
        public static final TimeOfDay SIX_AM = TimeOfDay.SIX_AM;
        public static final TimeOfDay SEVEN_AM = TimeOfDay.SEVEN_AM;
        public static final TimeOfDay EIGHT_AM = TimeOfDay.EIGHT_AM;
        public static final TimeOfDay NINE_AM = TimeOfDay.NINE_AM;
        public static final TimeOfDay TEN_AM = TimeOfDay.TEN_AM;
        public static final TimeOfDay ELEVEN_AM = TimeOfDay.ELEVEN_AM;
        public static final TimeOfDay NOON = TimeOfDay.NOON;
        public static final TimeOfDay ONE_PM = TimeOfDay.ONE_PM;
        public static final TimeOfDay TWO_PM = TimeOfDay.TWO_PM;
        public static final TimeOfDay THREE_PM = TimeOfDay.THREE_PM;
        public static final TimeOfDay FOUR_PM = TimeOfDay.FOUR_PM;
        public static final TimeOfDay FIVE_PM = TimeOfDay.FIVE_PM;
        public static final TimeOfDay SIX_PM = TimeOfDay.SIX_PM;
        public static final TimeOfDay SEVEN_PM = TimeOfDay.SEVEN_PM;
        public static final TimeOfDay EIGHT_PM = TimeOfDay.EIGHT_PM;
        public static final TimeOfDay NINE_PM = TimeOfDay.NINE_PM;
        public static final TimeOfDay TEN_PM = TimeOfDay.TEN_PM;
        public static final TimeOfDay ELEVEN_PM = TimeOfDay.ELEVEN_PM;
    }

    /**
     * Takes the current clock time with no time zone applied, so the hour comes from whatever
     * normalization TimeUtilities gives epoch milliseconds rather than from the local zone.
     */
    public TimeOfDay()
    {
        encodedValue = encodeFromMillisecondsSinceEpoch( System.currentTimeMillis() );
    }

    /**
     * Each field constructor checks its ranges through encodeFromFields and throws
     * IllegalArgumentException, for example on hours 24 or minutes -1.
     */
    public TimeOfDay( int hours, int minutes )
        throws IllegalArgumentException
    {
        encodedValue = encodeFromFields( hours, minutes, 0, 0 );
    }

    public TimeOfDay( int hours, int minutes, int seconds )
        throws IllegalArgumentException
    {
        encodedValue = encodeFromFields( hours, minutes, seconds, 0 );
    }

    public TimeOfDay( int hours, int minutes, int seconds, int nanoseconds )
        throws IllegalArgumentException
    {
        encodedValue = encodeFromFields( hours, minutes, seconds, nanoseconds );
    }

    /**
     * A null date throws NullPointerException; a Timestamp passed here keeps its sub-millisecond
     * nanoseconds, because encodeFromDate hands it on to the timestamp path.
     */
    public TimeOfDay( Date date )
        throws NullPointerException
    {
        encodedValue = encodeFromDate( date );
    }

    public TimeOfDay( Date date, TimeZone timezone )
        throws NullPointerException
    {
        encodedValue = encodeFromDate( date, timezone );
    }

    public TimeOfDay( Timestamp timestamp )
        throws NullPointerException
    {
        encodedValue = encodeFromSQLTimestamp( timestamp );
    }

    public TimeOfDay( Timestamp timestamp, TimeZone timezone )
        throws NullPointerException
    {
        encodedValue = encodeFromSQLTimestamp( timestamp, timezone );
    }

    /**
     * Stores the value without checking it, so every caller must pass an encoding already produced
     * by an encode method or checked by validateEncodedValue.
     */
    private TimeOfDay( long encodedValue )
    {
        this.encodedValue = encodedValue;
    }

    public static long encodeFromFields( int hours, int minutes )
        throws IllegalArgumentException
    {
        return encodeFromFields( hours, minutes, 0, 0 );
    }

    public static long encodeFromFields( int hours, int minutes, int seconds )
        throws IllegalArgumentException
    {
        return encodeFromFields( hours, minutes, seconds, 0 );
    }

    /**
     * Checks each field against its range before combining them, so the result always passes
     * isEncodingValid; for example 9, 5, 7, 500000000 gives 9*10^13 + 5*10^11 + 7*10^9 + 500000000
     * = 90507500000000.
     */
    public static long encodeFromFields( int hours, int minutes, int seconds, int nanoseconds )
        throws IllegalArgumentException
    {
        if( hours > 23 || hours < 0 )
            throw new IllegalArgumentException( (new StringBuffer( 161 )).append( "The specified number of hours must be between zero (0) and twenty-three (23), inclusive.  hours=[ " ).append( hours ).append( " ]" ).toString() );
        if( minutes > 59 || minutes < 0 )
            throw new IllegalArgumentException( (new StringBuffer( 199 )).append( "The specified number of minutes must be between zero (0) and fifty-nine (59), inclusive.  minutes=[ " ).append( minutes ).append( " ]" ).toString() );
        if( seconds > 59 || seconds < 0 )
            throw new IllegalArgumentException( (new StringBuffer( 199 )).append( "The specified number of seconds must be between zero (0) and fifty-nine (59), inclusive.  seconds=[ " ).append( seconds ).append( " ]" ).toString() );
        if( nanoseconds > 0x3b9ac9ff || nanoseconds < 0 )
            throw new IllegalArgumentException( (new StringBuffer( 225 )).append( "The specified number of nanoseconds must be between zero (0) and 999,999,999, inclusive.  nanoseconds=[ " ).append( nanoseconds ).append( " ]" ).toString() );
        else
            return (long)hours * 0x9184e72a000L + (long)minutes * 0x174876e800L + (long)seconds * 0x3b9aca00L + (long)nanoseconds;
    }

    public static long encodeFromDate( Date date )
        throws NullPointerException
    {
        return encodeFromDate( date, null );
    }

    public static long encodeFromSQLTimestamp( Timestamp timestamp )
        throws NullPointerException
    {
        return encodeFromSQLTimestamp( timestamp, null );
    }

    /**
     * The Timestamp test comes first so its nanoseconds are kept; a null date fails that
     * instanceof test and reaches the null check below.
     */
    public static long encodeFromDate( Date date, TimeZone timezone )
        throws NullPointerException
    {
        if( date instanceof Timestamp )
            return encodeFromSQLTimestamp( (Timestamp)date, timezone );
        if( date == null )
            throw new NullPointerException( "The specified date cannot be null" );
        long time = 0L;
        // With no zone the raw epoch milliseconds are used; with a zone the raw offset, plus any
        // daylight saving in force on that date, is added first.
        if( timezone != null )
            time = getAdjustedTime( date, timezone );
        else
            time = date.getTime();
        return encodeFromMillisecondsSinceEpoch( time );
    }

    /**
     * Builds the nanosecond count from the normalized milliseconds times one million plus only the
     * part of getNanos below one millisecond, so that the millisecond held in both the time and
     * the nanos field is not counted twice; for example a time ending in .123 with nanos 123456789
     * adds 456789 to 123 milliseconds.
     */
    public static long encodeFromSQLTimestamp( Timestamp timestamp, TimeZone timezone )
        throws NullPointerException
    {
        if( timestamp == null )
            throw new NullPointerException( "The specified timestamp cannot be null" );
        long time = 0L;
        if( timezone != null )
            time = getAdjustedTime( timestamp, timezone );
        else
            time = TimeUtilities.getMillisecondTime( timestamp );
        return encodeFromNanosecondsInDay( TimeUtilities.getNormalizedMillisecondTime( time ) * 1000000L + (long)(timestamp.getNanos() % 1000000) );
    }

    /**
     * Daylight saving is asked about only for zones that use it, and is judged at the given date's
     * own instant.
     */
    private static long getAdjustedTime( Date date, TimeZone timezone )
    {
        long time = TimeUtilities.getMillisecondTime( date );
        boolean daylight = false;
        if( timezone.useDaylightTime() )
            daylight = timezone.inDaylightTime( date );
        return getAdjustedTime( time, timezone, daylight );
    }

    /**
     * Adds the raw offset, plus the savings when daylight is true, to the epoch milliseconds and
     * normalizes the sum through TimeUtilities.
     */
    private static long getAdjustedTime( long time, TimeZone timezone, boolean daylight )
    {
        long offset = timezone.getRawOffset();
        if( daylight )
        {
            // one hour unless the zone states its own savings
            long savings = 0x36ee80L;
            if( timezone instanceof SimpleTimeZone )
                savings = ((SimpleTimeZone)timezone).getDSTSavings();
            offset += savings;
        }
        return TimeUtilities.getNormalizedMillisecondTime( time + offset );
    }

    public static long encodeFromMillisecondsSinceEpoch( long millis )
    {
        return encodeFromMillisecondsInDay( TimeUtilities.getNormalizedMillisecondTime( millis ) );
    }

    /**
     * The daylight decision is made at the instant being converted, so two instants on either side
     * of a change in the zone's rules get different offsets.
     */
    public static long encodeFromMillisecondsSinceEpoch( long millis, TimeZone timezone )
    {
        if( timezone != null )
        {
            boolean daylight = false;
            if( timezone.useDaylightTime() )
                daylight = timezone.inDaylightTime( new Date( millis ) );
            millis = getAdjustedTime( millis, timezone, daylight );
        }
        return encodeFromMillisecondsSinceEpoch( millis );
    }

    /**
     * The remainder keeps the sign of its input, so -1 stays -1 hour here and
     * encodeFromNanosecondsInDay then wraps it to 23:00; 25 becomes 1:00.
     */
    public static long encodeFromHoursInDay( int hours )
    {
        long nanos = 0x34630b8a000L * (long)(hours % 24);
        return encodeFromNanosecondsInDay( nanos );
    }

    /**
     * Reduces the count to one day's minutes before scaling, so 1500 minutes gives 01:00; negative
     * counts wrap backwards as with hours.
     */
    public static long encodeFromMinutesInDay( int minutes )
    {
        long nanos = 0xdf8475800L * (long)(minutes % 1440);
        return encodeFromNanosecondsInDay( nanos );
    }

    /**
     * Reduces the count to one day's seconds before scaling, so overly large counts wrap rather
     * than overflow the long.
     */
    public static long encodeFromSecondsInDay( int seconds )
    {
        long nanos = 0x3b9aca00L * (long)(seconds % 0x15180);
        return encodeFromNanosecondsInDay( nanos );
    }

    /**
     * Reduces to one day's milliseconds before multiplying by one million, which keeps the product
     * inside the range of a long.
     */
    public static long encodeFromMillisecondsInDay( long millis )
    {
        millis = 0xf4240L * (millis % 0x5265c00L);
        return encodeFromNanosecondsInDay( millis );
    }

    /**
     * Reduces to one day's microseconds before multiplying by a thousand, for the same reason as
     * the millisecond version.
     */
    public static long encodeFromMicrosecondsInDay( long micros )
    {
        micros = 1000L * (micros % 0x141dd76000L);
        return encodeFromNanosecondsInDay( micros );
    }

    /**
     * Splits a nanosecond count into hours, minutes, seconds and leftover nanoseconds, then
     * rebuilds it in the decimal digit layout; for example 3,723,000,000,001 nanoseconds (1 h, 2
     * min, 3 s, 1 ns) becomes 10203000000001.
     */
    public static long encodeFromNanosecondsInDay( long nanos )
    {
        // wrap into a single day, negative values counting back from midnight
        nanos %= 0x4e94914f0000L;
        if( nanos < 0L )
            nanos += 0x4e94914f0000L;
        // After the wrap the count lies in one day, so hours is 0 to 23 and the result is always a
        // valid encoding.
        long hours = nanos / 0x34630b8a000L;
        long remainder = nanos % 0x34630b8a000L;
        long minutes = remainder / 0xdf8475800L;
        remainder %= 0xdf8475800L;
        long seconds = remainder / 0x3b9aca00L;
        remainder %= 0x3b9aca00L;
        long encoded = hours * 0x9184e72a000L + minutes * 0x174876e800L + seconds * 0x3b9aca00L + remainder;
        return encoded;
    }

    /**
     * Each create method wraps the matching encode method; none of them needs validation, since
     * every encoding they produce lies inside one day.
     */
    public static TimeOfDay createFromMillisecondsSinceEpoch( long millis )
    {
        long encoded = encodeFromMillisecondsSinceEpoch( millis );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromMillisecondsSinceEpoch( long millis, TimeZone timezone )
    {
        long encoded = encodeFromMillisecondsSinceEpoch( millis, timezone );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromHoursInDay( int hours )
    {
        long encoded = encodeFromHoursInDay( hours );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromMinutesInDay( int minutes )
    {
        long encoded = encodeFromMinutesInDay( minutes );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromSecondsInDay( int seconds )
    {
        long encoded = encodeFromSecondsInDay( seconds );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromMillisecondsInDay( long millis )
    {
        long encoded = encodeFromMillisecondsInDay( millis );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromMicrosecondsInDay( long micros )
    {
        long encoded = encodeFromMicrosecondsInDay( micros );
        return new TimeOfDay( encoded );
    }

    public static TimeOfDay createFromNanosecondsInDay( long nanos )
    {
        long encoded = encodeFromNanosecondsInDay( nanos );
        return new TimeOfDay( encoded );
    }

    /**
     * Unlike the other factories this accepts a caller's long, so it checks it first and throws
     * IllegalArgumentException for a negative value or hours, minutes or seconds out of range.
     */
    public static TimeOfDay createFromEncodedValue( long encoded )
        throws IllegalArgumentException
    {
        validateEncodedValue( encoded );
        return new TimeOfDay( encoded );
    }

    /**
     * Tries three readings in order and returns the first that works; for example "13:05:30.5"
     * becomes 13:05:30 and 500000000 nanoseconds, and text none of them accept throws
     * IllegalArgumentException.
     */
    public static TimeOfDay parse( String text )
        throws NullPointerException, IllegalArgumentException
    {
        if( text == null )
            throw new NullPointerException( "The specified encoded text cannot be null." );
        long encoded = 0L;
        boolean isNumber = false;
        try
        {
            encoded = Long.parseLong( text );
            isNumber = true;
        }
        catch( Exception _ex ) { }
        // A plain number that forms a valid encoding is taken as one: "1230" gives 1230
        // nanoseconds after midnight, not 12:30; a number that is not a valid encoding falls
        // through to the other readings.
        if( isNumber && isEncodingValid( encoded ) )
            return createFromEncodedValue( encoded );
        // StringTokenizer drops empty tokens, so "12::30" is read as the two tokens 12 and 30, and
        // only two or three parts are tried as hours, minutes and seconds.
        StringTokenizer tokenizer = new StringTokenizer( text, ":" );
        int tokenCount = tokenizer.countTokens();
        if( tokenCount > 1 && tokenCount < 4 )
        {
            String hourText = tokenizer.nextToken();
            String minuteText = tokenizer.nextToken();
            String secondText = "0";
            if( tokenizer.hasMoreTokens() )
                secondText = tokenizer.nextToken();
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            int nanoseconds = 0;
            try
            {
                int parsedHours = Integer.parseInt( hourText );
                int parsedMinutes = Integer.parseInt( minuteText );
                StringTokenizer secondTokenizer = new StringTokenizer( secondText, "." );
                int secondTokenCount = secondTokenizer.countTokens();
                // A seconds part such as "1.2.3" with more than two dot-separated pieces skips
                // this branch and goes on to the date formatters.
                if( secondTokenCount > 0 && secondTokenCount < 3 )
                {
                    int parsedSeconds = Integer.parseInt( secondTokenizer.nextToken() );
                    if( secondTokenizer.hasMoreTokens() )
                    {
                        String fraction = secondTokenizer.nextToken();
                        if( fraction.length() > 0 )
                        {
                            // rejects a fraction that is not numeric
                            Long.parseLong( fraction );
                            int length = fraction.length();
                            // The fraction is read as digits after the decimal point: more than
                            // nine digits are cut off without rounding, and fewer are padded on
                            // the right, so "5" becomes 500000000.
                            if( length > 9 )
                            {
                                fraction = fraction.substring( 0, 9 );
                                length = fraction.length();
                            }
                            if( length < 9 )
                            {
                                char digits[] = new char[9];
                                fraction.getChars( 0, length, digits, 0 );
                                for( int position = length; position < 9; position++ )
                                    digits[position] = '0';

                                fraction = new String( digits );
                            }
                            nanoseconds = Integer.parseInt( fraction );
                        }
                    }
                    // Range errors from the constructor and number format errors are both caught
                    // below, so bad values such as "25:00" fall through to the formatters instead
                    // of failing at once.
                    return new TimeOfDay( parsedHours, parsedMinutes, parsedSeconds, nanoseconds );
                }
            }
            catch( Exception _ex ) { }
        }
        // DateFormat instances are not thread-safe, so each shared formatter is locked while it
        // parses; a ParseException just moves on to the next formatter.
        DateFormat formatters[] = getFormatters();
        for( int index = 0; index < formatters.length; index++ )
            try
            {
                Date date = null;
                synchronized( formatters[index] )
                {
                    date = formatters[index].parse( text );
                }
                // The formatters use GMT and the resulting Date is encoded with no zone, so the
                // clock fields in the text carry over without a local shift.
                return new TimeOfDay( date );
            }
            catch( ParseException _ex )
            {
                continue;
            }

        throw new IllegalArgumentException( (new StringBuffer( 160 )).append( "The specified text could not be parsed as a time-of-day.  text=[ " ).append( text ).append( " ]" ).toString() );
    }

    /**
     * Returns the cached array while the default locale is unchanged, and rebuilds it when the
     * default locale differs from the one recorded.
     */
    private static DateFormat[] getFormatters()
    {
        synchronized( TimeOfDay.class )
        {
            Locale locale = Locale.getDefault();
            if( defaultLocale != null && locale.equals( defaultLocale ) )
                return parseFormatters;
            defaultLocale = locale;
            // Uses the DateFormat style codes FULL, LONG, MEDIUM, SHORT and DEFAULT, which means
            // MEDIUM appears twice in the list.
            int styles[] = {
                0, 1, 2, 3, 2
            };
            // Room for five time-only formatters plus every pairing of five date styles with five
            // time styles: (5 + 1) * 5 = 30 slots, which the two loops fill exactly.
            parseFormatters = new DateFormat[(styles.length + 1) * styles.length];
            TimeZone timezone = TimeZone.getTimeZone( "GMT" );
            int index = 0;
            for( int styleIndex = 0; styleIndex < styles.length; styleIndex++ )
            {
                DateFormat dateformat = DateFormat.getTimeInstance( styles[styleIndex], defaultLocale );
                dateformat.setTimeZone( timezone );
                parseFormatters[index++] = dateformat;
            }

            for( int dateStyle = 0; dateStyle < styles.length; dateStyle++ )
            {
                for( int timeStyle = 0; timeStyle < styles.length; timeStyle++ )
                {
                    DateFormat dateTimeFormat = DateFormat.getDateTimeInstance( styles[dateStyle], styles[timeStyle], defaultLocale );
                    dateTimeFormat.setTimeZone( timezone );
                    parseFormatters[index++] = dateTimeFormat;
                }

            }

            return parseFormatters;
        }
    }

    /**
     * Integer division by the hour place value drops everything after the first two digits; the
     * result is only meaningful for valid encodings.
     */
    public static int getHours( long encoded )
    {
        return (int)(encoded / 0x9184e72a000L);
    }

    /**
     * Maps the 24-hour value onto a 12-hour clock, so 0 gives 12, 12 gives 12 and 13 gives 1.
     */
    public static int getHours12( long encoded )
    {
        int hours = getHours( encoded );
        return hours % 12 == 0 ? 12 : hours % 12;
    }

    public static int getMinutes( long encoded )
    {
        // Taking the remainder by the hour place removes the hour digits, and dividing by the
        // minute place keeps the two minute digits.
        return (int)((encoded % 0x9184e72a000L) / 0x174876e800L);
    }

    public static int getSeconds( long encoded )
    {
        return (int)((encoded % 0x174876e800L) / 0x3b9aca00L);
    }

    /**
     * Truncates the nanoseconds to whole milliseconds, so 999999 nanoseconds reports 0.
     */
    public static int getMilliseconds( long encoded )
    {
        encoded = getNanoseconds( encoded );
        return (int)(encoded / 0xf4240L);
    }

    public static int getMicroseconds( long encoded )
    {
        return (int)(getNanoseconds( encoded ) / 1000L);
    }

    public static int getNanoseconds( long encoded )
    {
        return (int)(encoded % 0x3b9aca00L);
    }

    public static boolean isAM( long encoded )
    {
        return getHours( encoded ) < 12;
    }

    /**
     * Only negatives and out-of-range hours, minutes and seconds are rejected, since the remainder
     * below the second place is always under one billion and so is always a valid nanosecond
     * count.
     */
    public static boolean isEncodingValid( long encoded )
    {
        if( encoded < 0L )
            return false;
        int hours = (int)(encoded / 0x9184e72a000L);
        int minutes = (int)((encoded % 0x9184e72a000L) / 0x174876e800L);
        int seconds = (int)((encoded % 0x174876e800L) / 0x3b9aca00L);
        return hours < 24 && minutes < 60 && seconds < 60;
    }

    private static void validateEncodedValue( long encoded )
        throws IllegalArgumentException
    {
        if( !isEncodingValid( encoded ) )
            throw new IllegalArgumentException( (new StringBuffer( 182 )).append( "The specified long value is not properly encoded as HHMMSSNNNNNNNNN.  encodedValue=[ " ).append( encoded ).append( " ]" ).toString() );
        else
            return;
    }

    /**
     * The day-count getters build up from the digit groups: 13:05:30 gives 785 minutes, then 47130
     * seconds.
     */
    public static int getMinutesInDay( long encoded )
    {
        return getHours( encoded ) * 60 + getMinutes( encoded );
    }

    public static int getSecondsInDay( long encoded )
    {
        return getMinutesInDay( encoded ) * 60 + getSeconds( encoded );
    }

    /**
     * Widens to long before scaling, since seconds in the day times a million or a billion would
     * overflow an int.
     */
    public static long getMillisecondsInDay( long encoded )
    {
        return (long)getSecondsInDay( encoded ) * 1000L + (long)getMilliseconds( encoded );
    }

    public static long getMicrosecondsInDay( long encoded )
    {
        return (long)getSecondsInDay( encoded ) * 0xf4240L + (long)getMicroseconds( encoded );
    }

    public static long getNanosecondsInDay( long encoded )
    {
        return (long)getSecondsInDay( encoded ) * 0x3b9aca00L + (long)getNanoseconds( encoded );
    }

    public static long addHours( long encoded, int hours )
    {
        return addNanoseconds( encoded, (long)hours * 0x34630b8a000L );
    }

    public static long addMinutes( long encoded, int minutes )
    {
        return addNanoseconds( encoded, (long)minutes * 0xdf8475800L );
    }

    public static long addSeconds( long encoded, int seconds )
    {
        return addNanoseconds( encoded, (long)seconds * 0x3b9aca00L );
    }

    public static long addMilliseconds( long encoded, long milliseconds )
    {
        return addNanoseconds( encoded, milliseconds * 0xf4240L );
    }

    public static long addMicroseconds( long encoded, long microseconds )
    {
        return addNanoseconds( encoded, microseconds * 1000L );
    }

    /**
     * Every add method converts to nanoseconds since midnight, adds, and wraps through
     * encodeFromNanosecondsInDay, so 23:30 plus one hour gives 00:30 and negative amounts move
     * backwards past midnight.
     */
    public static long addNanoseconds( long encoded, long nanoseconds )
    {
        return encodeFromNanosecondsInDay( getNanosecondsInDay( encoded ) + nanoseconds );
    }

    public int getHours()
    {
        return getHours( encodedValue );
    }

    public int getHours12()
    {
        return getHours12( encodedValue );
    }

    public int getMinutes()
    {
        return getMinutes( encodedValue );
    }

    public int getSeconds()
    {
        return getSeconds( encodedValue );
    }

    public int getMilliseconds()
    {
        return getMilliseconds( encodedValue );
    }

    public int getMicroseconds()
    {
        return getMicroseconds( encodedValue );
    }

    public int getNanoseconds()
    {
        return getNanoseconds( encodedValue );
    }

    public boolean isAM()
    {
        return isAM( encodedValue );
    }

    public int getMinutesInDay()
    {
        return getMinutesInDay( encodedValue );
    }

    public int getSecondsInDay()
    {
        return getSecondsInDay( encodedValue );
    }

    public long getMillisecondsInDay()
    {
        return getMillisecondsInDay( encodedValue );
    }

    public long getMicrosecondsInDay()
    {
        return getMicrosecondsInDay( encodedValue );
    }

    public long getNanosecondsInDay()
    {
        return getNanosecondsInDay( encodedValue );
    }

    public long getEncodedValue()
    {
        return encodedValue;
    }

    /**
     * The instance add methods return a new object and leave this one unchanged.
     */
    public TimeOfDay addHours( int hours )
    {
        long encoded = addHours( encodedValue, hours );
        return new TimeOfDay( encoded );
    }

    public TimeOfDay addMinutes( int minutes )
    {
        long encoded = addMinutes( encodedValue, minutes );
        return new TimeOfDay( encoded );
    }

    public TimeOfDay addSeconds( int seconds )
    {
        long encoded = addSeconds( encodedValue, seconds );
        return new TimeOfDay( encoded );
    }

    public TimeOfDay addMilliseconds( long milliseconds )
    {
        long encoded = addMilliseconds( encodedValue, milliseconds );
        return new TimeOfDay( encoded );
    }

    public TimeOfDay addMicroseconds( long microseconds )
    {
        long encoded = addMicroseconds( encodedValue, microseconds );
        return new TimeOfDay( encoded );
    }

    public TimeOfDay addNanoseconds( long nanoseconds )
    {
        long encoded = addNanoseconds( encodedValue, nanoseconds );
        return new TimeOfDay( encoded );
    }

    /**
     * java.sql.Time takes milliseconds since the epoch, so the result is this time of day on the
     * epoch's first day, counted in UTC, with anything below a millisecond dropped.
     */
    public Time asSQLTime()
    {
        return new Time( getMillisecondsInDay() );
    }

    public boolean equals( Object obj )
    {
        if( obj == null )
            return false;
        if( this == obj )
            return true;
        // Compares exact classes and then the encoded values, which agrees with compareTo, since
        // that method also rejects any other class.
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        else
        {
            TimeOfDay other = (TimeOfDay)obj;
            return encodedValue == other.encodedValue;
        }
    }

    /**
     * Mixes a scaled-down encoded value with its nanosecond part; equal objects have equal encoded
     * values and therefore equal hashes.
     */
    public int hashCode()
    {
        return (int)(encodedValue / 0x186a0L) ^ (int)(encodedValue % 0x3b9aca00L);
    }

    /**
     * Takes a raw Object for the untyped Comparable interface; null and objects of other classes
     * throw instead of returning an order.
     */
    public int compareTo( Object obj )
        throws ClassCastException, NullPointerException
    {
        if( obj == null )
            throw new NullPointerException( "The specified object cannot be null." );
        if( getClass() != obj.getClass() )
            throw new ClassCastException( (new StringBuffer( 180 )).append( "The specified parameter must be an instance of the same class as this instance.  thisClass=[ " ).append( getClass().getName() ).append( " ], objectClass=[ " ).append( obj.getClass().getName() ).append( " ], object=[ " ).append( obj ).append( " ]" ).toString() );
        else
            return compareTimeTo( (TimeOfDay)obj );
    }

    public int compareTimeTo( TimeOfDay timeOfDay )
        throws NullPointerException
    {
        if( timeOfDay == null )
            throw new NullPointerException( "The specified parameter cannot be null." );
        else
            return compareTimeTo( timeOfDay.encodedValue );
    }

    /**
     * The digit layout puts larger units in higher places, so comparing encoded values orders
     * times chronologically; only the sign of the difference is kept and returned as -1, 0 or 1.
     */
    public int compareTimeTo( long encoded )
    {
        long difference = encodedValue - encoded;
        return difference != 0L ? difference >= 0L ? 1 : -1 : 0;
    }

    /**
     * The date is encoded with no time zone, so it is compared on the same normalized basis as the
     * no-argument Date constructor.
     */
    public int compareTimeTo( Date date )
    {
        if( date == null )
            throw new NullPointerException( "The specified parameter cannot be null." );
        else
            return compareTimeTo( encodeFromDate( date ) );
    }

    /**
     * Negates the result because the time of day does the comparing while the date is the
     * left-hand operand.
     */
    public static int compareTime( Date date, TimeOfDay timeOfDay )
        throws NullPointerException
    {
        if( date == null || timeOfDay == null )
            throw new NullPointerException( (new StringBuffer( 121 )).append( "Neither of the specified parameters can be null.  date=[ " ).append( date ).append( " ], timeOfDay=[ " ).append( timeOfDay ).append( " ]" ).toString() );
        else
            return -1 * timeOfDay.compareTimeTo( date );
    }

    public static int compareTime( long encoded, TimeOfDay timeOfDay )
        throws NullPointerException
    {
        if( timeOfDay == null )
            throw new NullPointerException( "The specified parameter cannot be null." );
        else
            return -1 * timeOfDay.compareTimeTo( encoded );
    }

    /**
     * Compares only the time within the day of the two dates, using normalized milliseconds and
     * then sub-millisecond nanoseconds for Timestamps; a plain Date counts as zero extra
     * nanoseconds.
     */
    public static int compareTime( Date date1, Date date2 )
        throws NullPointerException
    {
        if( date1 == null || date2 == null )
            throw new NullPointerException( (new StringBuffer( 128 )).append( "Neither of the specified parameters can be null.  date1=[ " ).append( date1 ).append( " ], date2=[ " ).append( date2 ).append( " ]" ).toString() );
        long millis1 = TimeUtilities.getMillisecondTime( date1 );
        long millis2 = TimeUtilities.getMillisecondTime( date2 );
        long difference = TimeUtilities.getNormalizedMillisecondTime( millis1 ) - TimeUtilities.getNormalizedMillisecondTime( millis2 );
        if( difference == 0L )
        {
            // same millisecond: compare the sub-millisecond part of timestamps
            int nanos1 = 0;
            int nanos2 = 0;
            if( date1 instanceof Timestamp )
                nanos1 = (int)(((Timestamp)date1).getNanos() % 1000000);
            if( date2 instanceof Timestamp )
                nanos2 = (int)(((Timestamp)date2).getNanos() % 1000000);
            // On a tie this returns the raw nanosecond difference, which can be any positive or
            // negative number rather than just 1 or -1.
            return nanos1 - nanos2;
        }
        return difference >= 0L ? 1 : -1;
    }

    public String toString()
    {
        return toString( encodedValue );
    }

    /**
     * Pads hours, minutes and seconds to two digits and the nanoseconds to nine, so 9:05:07.5
     * prints as "09:05:07.500000000", a form parse reads back through its colon branch.
     */
    public static String toString( long encoded )
    {
        String hours = (new StringBuffer()).append( "" ).append( getHours( encoded ) ).toString();
        String minutes = (new StringBuffer()).append( "" ).append( getMinutes( encoded ) ).toString();
        String seconds = (new StringBuffer()).append( "" ).append( getSeconds( encoded ) ).toString();
        String nanos = (new StringBuffer()).append( "" ).append( getNanoseconds( encoded ) ).toString();
        StringBuffer buffer = new StringBuffer( 20 );
        if( hours.length() < 2 )
            buffer.append( "0" );
        buffer.append( (new StringBuffer()).append( hours ).append( ":" ).toString() );
        if( minutes.length() < 2 )
            buffer.append( "0" );
        buffer.append( (new StringBuffer()).append( minutes ).append( ":" ).toString() );
        if( seconds.length() < 2 )
            buffer.append( "0" );
        buffer.append( (new StringBuffer()).append( seconds ).append( "." ).toString() );
        int padding = 9 - nanos.length();
        for( int index = 0; index < padding; index++ )
            buffer.append( "0" );

        buffer.append( nanos );
        return buffer.toString();
    }
}
