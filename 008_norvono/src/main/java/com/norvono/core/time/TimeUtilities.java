package com.norvono.core.time;

import com.norvono.core.util.ObjectPool;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is a helper class that contains common logic and operations to make
 * it easier to work with instances of {@link Date}, {@link Timestamp}, and
 * {@link Time}.
 */
public final class TimeUtilities {

   /** Prevent instantiation */
   private TimeUtilities() {
      super();
   }

   //--------------------------------------------------------------------------
   // SQL Timestamp OPERATIONS
   //--------------------------------------------------------------------------

   /**
    * This method performs a comparison of the two timestamps.  This method
    * is necessary because comparing the {@link Timestamp} to another {@link Timestamp}
    * using the normal {@link Date} methods ignore nanoseconds.
    *
    * @param expected      This is either an instance of {@link Date} or {@link Timestamp} used
    *                      as the source of the comparison (this).
    * @param actual        This is either an instance of {@link Date} or {@link Timestamp}
    *                      compared to the expected {@link Date} or {@link Timestamp}.
    *
    * @return A value less than zero if the source is before the target, a value greater
    *    than zero if the source is after the target, and zero if they are the same.
    *
    * @throws NullPointerException If the specified expected or actual value
    *    is <strong>null</strong>.
    */
   public static int compare(final Timestamp expected, final Timestamp actual)
      throws NullPointerException {

      // Whole milliseconds are compared first. Only their sign is returned, because casting a long
      // difference to int could overflow or flip the sign.
      final long difference = (expected.getTime() - actual.getTime());  //throws NullPointerException
      if (difference != 0) {
         return difference < 0 ? -1 : 1;
      }
      // With equal millisecond times, the nanosecond fields decide the order. Both lie in
      // 0..999,999,999, so their difference always fits in an int.
      return expected.getNanos() - actual.getNanos();
   }  //compare

   /**
    * This method performs a comparison of the two timestamps.  This method
    * is necessary because comparing the {@link Timestamp} to another {@link Timestamp}
    * using the normal {@link Date} methods ignore nanoseconds.
    *
    * @param expected      This is either an instance of {@link Date} or {@link Timestamp} used
    *                      as the source of the comparison (this).
    * @param actual        This is either an instance of {@link Date} or {@link Timestamp}
    *                      compared to the expected {@link Date} or {@link Timestamp}.
    *
    * @return A value less than zero if the source is before the target, a value greater
    *    than zero if the source is after the target, and zero if they are the same.
    *
    * @throws NullPointerException If the specified expected or actual value
    *    is <strong>null</strong>.
    */
   public static int compare(final Timestamp expected, final Date actual)
      throws NullPointerException {

      // Two timestamps go to the overload that compares full nanosecond fields. Otherwise the
      // comparison below would only see the remainder of one side.
      if (actual instanceof Timestamp) {
         return compare(expected, (Timestamp)actual);
      }

      final long difference = (getMillisecondTime(expected) - getMillisecondTime(actual));  //throws NullPointerException
      if (difference != 0) {
         return difference < 0 ? -1 : 1;
      }
      // A plain Date has no time finer than a millisecond. So when the millisecond times tie, the
      // timestamp is later only by its leftover nanos. For example, nanos 123,456,789 leaves
      // 456,789, a positive result; a remainder of 0 gives 0 (equal).
      return (int)(expected.getNanos() % Constants.NANOSECONDS_PER_MILLISECOND);
   }  //compare

   /**
    * This method performs a comparison of the two timestamps.  This method
    * is necessary because comparing the {@link Timestamp} to another {@link Timestamp}
    * using the normal {@link Date} methods ignore nanoseconds.
    *
    * @param expected      This is either an instance of {@link Date} or {@link Timestamp} used
    *                      as the source of the comparison (this).
    * @param actual        This is either an instance of {@link Date} or {@link Timestamp}
    *                      compared to the expected {@link Date} or {@link Timestamp}.
    *
    * @return A value less than zero if the source is before the target, a value greater
    *    than zero if the source is after the target, and zero if they are the same.
    *
    * @throws NullPointerException If the specified expected or actual value
    *    is <strong>null</strong>.
    */
   public static int compare(final Date expected, final Timestamp actual)
      throws NullPointerException {

      // Two timestamps are handed to the nanosecond-aware overload rather than losing the actual
      // side's nanos below.
      if (expected instanceof Timestamp) {
         return compare((Timestamp)expected, actual);
      }

      // Only the timestamp side can be null-checked this way. The expected side fails on the next
      // line if it is null.
      final long actualMilliseconds = getMillisecondTime(actual);  //throws NullPointerException
      final long difference = (getMillisecondTime(expected) - actualMilliseconds);

      if (difference != 0) {
         return difference < 0 ? -1 : 1;
      }

      // This mirrors the Timestamp/Date case with the sign reversed. Leftover nanos on the actual
      // timestamp make the plain expected date earlier, so the result is zero or negative.
      return (0 - ((int)(actual.getNanos() % Constants.NANOSECONDS_PER_MILLISECOND)));
   }  //compare

   /**
    * This method performs a comparison of the two dates.  This method
    * is necessary because comparing the {@link Timestamp}
    * to another {@link Timestamp} using the normal {@link Date} methods ignore
    * nanoseconds.
    *
    * @param expected      This is either an instance of {@link Date} or {@link Timestamp} used
    *                      as the source of the comparison (this).
    * @param actual        This is either an instance of {@link Date} or {@link Timestamp}
    *                      compared to the expected {@link Date} or {@link Timestamp}.
    *
    * @return A value less than zero if the source is before the target, a value greater
    *    than zero if the source is after the target, and zero if they are the same.
    *
    * @throws NullPointerException If the specified expected or actual value
    *    is <strong>null</strong>.
    */
   public static int compare(final Date expected, final Date actual)
      throws NullPointerException {

      // Timestamps are routed before any millisecond arithmetic, so sub-millisecond parts are not
      // dropped. The checks run in this order, so a Timestamp on the expected side always wins the
      // dispatch.
      if (expected instanceof Timestamp) {
         return compare((Timestamp)expected, actual);
      } else if (actual instanceof Timestamp) {
         return compare(expected, (Timestamp)actual);
      }

      // Neither side is a Timestamp here. Time values are still compared by their normalized
      // offset within the day through getMillisecondTime(Date), not by raw epoch milliseconds.
      final long difference = (getMillisecondTime(expected) - getMillisecondTime(actual));  //throws NullPointerException
      // The long difference is reduced to -1, 0 or 1, because a direct int cast could overflow.
      if (difference == 0) {
         return 0;
      }
      return difference < 0 ? -1 : 1;
   }  //compare

   /**
    * Returns the millisecond time of the specified timestamp, which already holds the
    * whole milliseconds contained in its nanoseconds.
    *
    * @param timestamp     The source timestamp instance.
    *
    * @return The millisecond time as previously described.
    *
    * @throws NullPointerException If the specified timestamp is <strong>null</strong>.
    */
   public static long getMillisecondTime(final Timestamp timestamp)
      throws NullPointerException {

      // Timestamp.getTime already includes the whole milliseconds held in its nanos field.
      return timestamp.getTime();                                               //throws NullPointerException
   }  //getMillisecondTime

   /**
    * Returns a representation of a Java millisecond time as it would be represented if
    * the time was formatted in a timezone offset 0 (for example: +0000, GMT).  The
    * result is the time's milliseconds modulo Constants.MILLISECONDS_PER_DAY, meaning
    * the result is between zero (0) (inclusive) and Constants.MILLISECONDS_PER_DAY (exclusive).
    *
    * @param time          The source time instance whose whole
    *                      number of milliseconds since the epoch will be normalized.
    *
    * @return The millisecond time normalized as previously described.
    *
    * @throws NullPointerException If the specified time is <strong>null</strong>.
    *
    * @see Constants#MILLISECONDS_PER_DAY
    */
   public static long getMillisecondTime(final Time time)
      throws NullPointerException {

      // A Time is reduced to its offset within the day, so two times on different calendar days
      // with the same clock offset give the same value.
      final long milliseconds = time.getTime();                                 //throws NullPointerException
      final long normalized = getNormalizedMillisecondTime(milliseconds);
      return normalized;
   }  //getMillisecondTime

   /**
    * Returns the millisecond time of the specified date.  Timestamps and times
    * are handled by {@link #getMillisecondTime(Timestamp)} and
    * {@link #getMillisecondTime(Time)} respectively.
    *
    * @param date          The source date instance.
    *
    * @return The millisecond time of the date.
    *
    * @throws NullPointerException If the specified date is <strong>null</strong>.
    */
   public static long getMillisecondTime(final Date date)
      throws NullPointerException {

      // Subclass checks must come before the plain getTime call. Otherwise a Timestamp would lose
      // its nanosecond adjustment and a Time its day normalization.
      if (date instanceof Timestamp) {
         return getMillisecondTime((Timestamp)date);  //throws NullPointerException
      } else if (date instanceof Time) {
         return getMillisecondTime((Time)date);       //throws NullPointerException
      }
      return date.getTime();                          //throws NullPointerException
   }  //getMillisecondTime

   /**
    * Normalizes the specified time's whole milliseconds since the epoch so that the time
    * represents only its millisecond offset within the day in a timezone offset 0
    * (for example: +0000, GMT).  Unmodifiable instances are left unchanged.
    *
    * @param time          The source time instance whose whole number of milliseconds since
    *                      the epoch will be normalized.
    *
    * @throws NullPointerException If the specified time is <strong>null</strong>.
    *
    * @see Constants#MILLISECONDS_PER_DAY
    */
   public static void normalizeSQLTime(final Time time)
      throws NullPointerException {

      // Unmodifiable instances throw from setTime, so they are skipped rather than failing.
      // Unmodifiable times built here are already normalized by their constructor.
      if (isUnmodifiable(time)) {
         return;
      }

      // The normalized value is written back into the same Time instance, so the caller's object
      // is changed in place.
      final long normalized = getMillisecondTime(time);
      time.setTime(normalized);
   }  //normalizeSQLTime

   /**
    * Returns the normalized millisecond time of the specified original millisecond time,
    * which is its offset within the day, between zero (0) (inclusive) and
    * Constants.MILLISECONDS_PER_DAY (exclusive).
    *
    * @param original The original millisecond time whose normalized millisecond time
    *    will be returned.
    *
    * @return The normalized millisecond time.
    */
   public static long getNormalizedMillisecondTime(final long original) {
      // Java's % keeps the sign of the dividend, so times before the epoch give a negative
      // remainder here. With MILLISECONDS_PER_DAY = 86,400,000, an original of -1 gives -1 here.
      long normalized = original % Constants.MILLISECONDS_PER_DAY;
      // The negative remainder is shifted into range: -1 + 86,400,000 = 86,399,999, the last
      // millisecond of the previous day. The result is always in [0, 86,400,000).
      if (normalized < 0) {
         normalized += Constants.MILLISECONDS_PER_DAY;
      }
      return normalized;
   }  //getNormalizedMillisecondTime

   /**
    * Creates a new {@link Date} instance for the specified timestamp.
    *
    * @param timestamp     The source timestamp instance to adapt to a {@link Date}.
    *
    * @return A {@link Date} instance based on the specified timestamp.
    *
    * @throws NullPointerException If the specified timestamp is <strong>null</strong>.
    */
   public static Date dateForTimestamp(final Timestamp timestamp)
      throws NullPointerException {

      // Goes through getMillisecondTime so the result carries the same millisecond value this
      // class uses for timestamps, including the nanos adjustment.
      final long millisecondTime = getMillisecondTime(timestamp);
      return new Date(millisecondTime);
   }  //dateForTimestamp

   /**
    * Creates a new {@link java.sql.Date} instance for the specified date.
    *
    * @param timestamp     The source timestamp instance to adapt to a {@link Date}.
    *
    * @return A {@link java.sql.Date} instance based on the specified timestamp.
    *
    * @throws NullPointerException If the specified timestamp is <strong>null</strong>.
    */
   public static java.sql.Date sqlDateForTimestamp(final Timestamp timestamp)
      throws NullPointerException {

      final long millisecondTime = getMillisecondTime(timestamp);
      return new java.sql.Date(millisecondTime);
   }  //sqlDateForTimestamp

   /**
    * Creates a time for the specified timestamp that holds only the timestamp's
    * millisecond offset within its day in a timezone offset 0 (for example: +0000, GMT).
    *
    * @param timestamp     The source timestamp instance to adapt to a {@link Time}.
    *
    * @return A {@link Time} instance based on the specified timestamp.
    *
    * @throws NullPointerException If the specified timestamp is <strong>null</strong>.
    */
   public static Time sqlTimeForTimestamp(final Timestamp timestamp)
      throws NullPointerException {

      // The same adjusted millisecond time is reduced to its offset within the day, so the
      // resulting Time never carries a date part beyond the epoch day.
      final long millisecondTime = getMillisecondTime(timestamp);
      final long normalizedMillisecondTime = getNormalizedMillisecondTime(millisecondTime);

      return new Time(normalizedMillisecondTime);
   }  //sqlTimeForTimestamp

   //--------------------------------------------------------------------------
   // UNMODIFIABLE OPERATIONS
   //--------------------------------------------------------------------------

   /**
    * Wraps the specified date as an unmodifable instance.
    *
    * @param date          The source date instance to wrap and return as an unmodifiable instance.
    *
    * @return The specified date as an unmodifiable instance.
    */
   public static Date unmodifiableBasicDate(final Date date) {

      // Null passes through unchanged, so callers may chain this on optional values.
      if (date == null) {
         return null;
      }

      // Only a plain Date (or this class's own unmodifiable Date) is returned as is. Every
      // subclass is copied into a plain UnmodifiableDate.
      if (isBasicDate(date) && isUnmodifiable(date)) {
         return date;
      }

      // The copy drops any sub-millisecond nanos of a Timestamp, and a Time becomes its offset
      // within the day.
      final long millisecondTime = getMillisecondTime(date);
      return new UnmodifiableDate(millisecondTime);
   }  //unmodifiableBasicDate

   /**
    * Wraps the specified date as an unmodifable instance.
    *
    * @param date          The source date instance to wrap and return as an unmodifiable instance.
    *
    * @return The specified date as an unmodifiable instance.
    */
   public static Date unmodifiableDate(final Date date) {

      if (date == null) {
         return null;
      }

      // Already-unmodifiable instances of any of the four kinds are shared, not copied. This is
      // why they must never be mutable.
      if (isUnmodifiable(date)) {
         return date;
      }

      // The check order keeps the runtime type: each SQL subclass gets its own unmodifiable
      // counterpart rather than a plain Date.
      if (date instanceof java.sql.Date) {
         return unmodifiableSQLDate((java.sql.Date)date);
      } else if (date instanceof Timestamp) {
         return unmodifiableSQLTimestamp((Timestamp)date);
      } else if (date instanceof Time) {
         return unmodifiableSQLTime((Time)date);
      }
      // A plain Date is copied by its millisecond time.
      return new UnmodifiableDate(date);
   }  //unmodifiableDate

   /**
    * Wraps the specified date as an unmodifiable instance.
    *
    * @param milliseconds  The number of milliseconds that will the resulting instance
    *                      will represent after January 01, 1970, 00:00:00 GMT.
    *
    * @return The specified date as an unmodifiable {@linkplain Date}.
    *
    * @see Constants#EPOCH_AS_DATE
    */
   public static Date unmodifiableDate(final long milliseconds) {
      // No null or range check is needed, since every long is a valid millisecond time.
      return new UnmodifiableDate(milliseconds);
   }  //unmodifiableDate

   /**
    * Returns the current time as an unmodifiable instance.
    *
    * @return The current time as an unmodifiable {@linkplain Date}.
    *
    * @see Constants#EPOCH_AS_DATE
    */
   public static Date unmodifiableDate() {
      return new UnmodifiableDate();
   }  //unmodifiableDate

   /**
    * Wraps the specified date as an unmodifiable instance.
    *
    * @param date          The source date instance to wrap and return as an unmodifiable instance.
    *
    * @return The specified date as an unmodifiable instance.
    */
   public static java.sql.Date unmodifiableSQLDate(final java.sql.Date date) {

      if (date == null) {
         return null;
      }

      if (isUnmodifiable(date)) {
         return date;
      }

      return new UnmodifiableSQLDate(date);
   }  //unmodifiableSQLDate

   /**
    * Returns the current time as an unmodifable instance.
    *
    * @return The current time as an unmodifiable {@linkplain java.sql.Date}.
    *
    * @see Constants#EPOCH_AS_SQL_DATE
    */
   public static java.sql.Date unmodifiableSQLDate() {
      // Returns a new instance on each call, stamped with the current system time.
      return unmodifiableSQLDate(System.currentTimeMillis());
   }  //unmodifiableSQLDate

   /**
     * Wraps the specified date as an unmodifiable instance.
     *
     * @param milliseconds  The number of milliseconds that will the resulting instance
     *                      will represent after January 01, 1970, 00:00:00 GMT.
     *
     * @return The specified date as an unmodifiable {@linkplain java.sql.Date}.
     *
     * @see Constants#EPOCH_AS_SQL_DATE
     */
   public static java.sql.Date unmodifiableSQLDate(final long milliseconds) {
      // The millisecond value is stored as given. No truncation to midnight is done here.
      return new UnmodifiableSQLDate(milliseconds);
   }  //unmodifiableSQLDate

   /**
    * Wraps the specified timestamp as an unmodifable instance.
    *
    * @param timestamp     The source timestamp instance to wrap and return as an unmodifiable instance.
    *
    * @return The specified timestamp as an unmodifiable instance.
    */
   public static Timestamp unmodifiableSQLTimestamp(final Timestamp timestamp) {

      if (timestamp == null) {
         return null;
      }

      // An existing unmodifiable timestamp is reused, nanos included.
      if (isUnmodifiable(timestamp)) {
         return timestamp;
      }

      // The copy keeps the source's nanos (see the constructor), so nothing finer than a
      // millisecond is lost.
      return new UnmodifiableSQLTimestamp(timestamp);
   }  //unmodifiableSQLTimestamp

   /**
    * Returns the current time as an unmodifable instance.
    *
    * @return The current time as an unmodifiable {@linkplain Timestamp}.
    *
    * @see Constants#EPOCH_AS_SQL_TIMESTAMP
    */
   public static Timestamp unmodifiableSQLTimestamp() {
      // The current time carries only millisecond precision, so the nanos field holds whole
      // milliseconds only.
      return unmodifiableSQLTimestamp(System.currentTimeMillis());
   }  //unmodifiableSQLTimestamp

   /**
    * Wraps the specified timestamp as an unmodifable instance.
    *
    * @param milliseconds  The number of milliseconds that will the resulting instance
    *                      will represent after January 01, 1970, 00:00:00 GMT.
    *
    * @return The specified timestamp as an unmodifiable {@linkplain Timestamp}.
    *
    * @see Constants#EPOCH_AS_SQL_TIMESTAMP
    */
   public static Timestamp unmodifiableSQLTimestamp(final long milliseconds) {
      return new UnmodifiableSQLTimestamp(milliseconds);
   }  //unmodifiableSQLTimestamp

   /**
    * Creates an unmodifiable timestamp given the specified whole number of seconds that
    * will be represented by the instance after January 01, 1970, 00:00:00 GMT and
    * the specified number of nanoseconds to add.  The specified number of seconds must
    * be between Constants.MINIMUM_SECONDS and Constants.MAXIMUM_SECONDS (inclusive).
    * The specified number of nanoseconds must be between zero (0) and 999999999
    * (inclusive).
    *
    * @param wholeSeconds  The whole number of seconds that will be represented
    *                      in the resulting timestamp instance.
    * @param nanos         The number of nanoseconds to add to the timestamp.
    *
    * @throws IllegalArgumentException If the specified number seconds is
    *    less than Constants.MINIMUM_SECONDS or greater than Constants.MAXIMUM_SECONDS, or if
    *    the specified number of nanoseconds is less than zero (0) or greater
    *    than 999999999.
    */
   public static Timestamp unmodifiableSQLTimestamp(final long wholeSeconds, final int nanos) {

      // Nanos are validated first, so a call with both arguments out of range reports the nanos
      // problem.
      if ((nanos < 0) || (nanos > 999999999)) {
         throw new IllegalArgumentException(
            "The specified number of nanoseconds must be between zero (0) and 999,999,999.  nanos=[ "
               + nanos + " ]");
      }
      // These bounds keep wholeSeconds * 1000 inside a long. 9,223,372,036,854,774 * 1000 =
      // 9,223,372,036,854,774,000, which is below Long.MAX_VALUE (9,223,372,036,854,775,807). The
      // same holds for the negative bound.
      if ((wholeSeconds < Constants.MINIMUM_SECONDS)
         || (wholeSeconds > Constants.MAXIMUM_SECONDS)) {
         throw new IllegalArgumentException(
            "The specified number of whole seconds must be between "
               + Constants.MINIMUM_SECONDS
               + " and "
               + Constants.MAXIMUM_SECONDS
               + ".  wholeSeconds=[ "
               + wholeSeconds
               + " ]");
      }
      // After validation the constructor's multiply by 1000 cannot overflow.
      return new UnmodifiableSQLTimestamp(wholeSeconds, nanos);
   }  //unmodifiableSQLTimestamp

   /**
    * Wraps the specified time as an unmodifable instance.
    *
    * @param time          The source time instance to wrap and return as an unmodifiable instance.
    *
    * @return The specified time as an unmodifiable instance.
    */
   public static Time unmodifiableSQLTime(final Time time) {

      if (time == null) {
         return null;
      }

      if (isUnmodifiable(time)) {
         return time;
      }

      // The copy is normalized to the offset within the day, so it may compare unequal by getTime
      // to a source that carried a date part.
      return new UnmodifiableSQLTime(time);
   }  //unmodifiableSQLTime

   /**
    * Wraps the specified time as an unmodifable instance.
    *
    * @param milliseconds  The number of milliseconds after January 01, 1970, 00:00:00 GMT;
    *                      only the offset within the day is kept.
    *
    * @return The specified time as an unmodifiable instance.
    */
   public static Time unmodifiableSQLTime(final long milliseconds) {
      // Any long is accepted. The constructor folds it into [0, 86,400,000).
      return new UnmodifiableSQLTime(milliseconds);
   }  //unmodifiableSQLTime

   /**
    * Wraps the specified time as an unmodifable instance.
    *
    * @param hour          The hour to include in the resulting instance.
    * @param minute        The minute to include in the resulting instance.
    * @param second        The second to include in the resulting instance.
    *
    * @return The specified time as an unmodifiable instance.
    */
   public static Time unmodifiableSQLTime(
      final int hour,
      final int minute,
      final int second) {
      // Hour, minute and second are passed straight to Time with no range check here.
      return new UnmodifiableSQLTime(hour, minute, second);
   }  //unmodifiableSQLTime

   /**
    * Returns a flag indicating whether or not the specified date is an
    * unmodifiable instance.
    *
    * @param date          The date instance to inspect.
    *
    * @return {@code true} if the specified date is an unmodifiable date created
    *    by this class; {@code false} otherwise.
    */
   public static boolean isUnmodifiable(final Date date) {
      // Only the private implementations in this class carry the marker, so a caller-made Date
      // subclass is never treated as unmodifiable.
      return (date instanceof Unmodifiable);
   }  //isUnmodifiable

   /**
    * Returns a flag indicating whether or not the specified date is it is an
    * instance of {@code java.util.Date}.
    *
    * @param date          The date instance to inspect.
    *
    * @return A flag indicating whether or not it is safe to treat any date as
    *    an instance of {@code java.util.Date} for the purpose of copying a date.
    *    This method returns {@code true} if it is safe because it is an instance of
    *    {@code java.util.Date}; {@code false} otherwise.
    */
   public static boolean isBasicDate(final Date date) {

      // UnmodifiableDate adds no state beyond Date, so it counts as basic even though its class
      // differs.
      if (date instanceof UnmodifiableDate) {
         return true;
      }
      // Exact class equality is used on purpose: any subclass of Date, including the SQL types,
      // returns false.
      return (date.getClass() == Date.class);
   }  //isBasicDate

   //--------------------------------------------------------------------------
   // DATE FORMAT PARSING OPERATIONS
   //--------------------------------------------------------------------------

   /**
    * Examines the specified text to determine if it matches one of the formats returned
    * by {@link #createDateFormatList()}.  If one of the date formats apply, then it will
    * be parsed and returned.  Otherwise, an {@link IllegalArgumentException} is thrown.
    * <p>
    * <strong>NOTE:</strong>  Since most dates do not include a time of day, times in the
    * returned dates will be relative to midnight in the timezone of the system.  For example,
    * if the specified text was "2006-04-01", then the resulting date would represent April 01,
    * 2006 00:00:00 in the timezone of the system.
    * <p>
    * This method will throw a {@link NullPointerException} if the specified text is {@code null}.
    *
    * @param text          The text that will be parse and used as the return date.
    *
    * @return The date that represents the specified text.
    *
    * @throws NullPointerException If the specified text is {@code null}.
    * @throws IllegalArgumentException If none of the parsing formats apply to
    *    the specified text.
    *
    * @see Date
    * @see #createDateFormatList()
    * @see #formatDate(Date)
    */
   public static Date parseDate(final String text)
      throws NullPointerException, IllegalArgumentException {
      // The parsed value is wrapped, so callers always get an instance whose setters throw.
      return unmodifiableDate(doParse(text));
   }  //parseDate

   /**
    * Examines the specified text to determine if it matches one of the formats returned
    * by {@link #createDateFormatList()}.  If one of the date formats apply, then it will
    * be parsed and returned.  Otherwise, an {@link IllegalArgumentException} is thrown.
    * <p>
    * <strong>NOTE:</strong>  Since most dates do not include a time of day, times in the
    * returned dates will be relative to midnight in the timezone of the system.  For example,
    * if the specified text was "2006-04-01", then the resulting date would represent April 01,
    * 2006 00:00:00 in the timezone of the system.
    * <p>
    * This method will throw a {@link NullPointerException} if the specified text is {@code null}.
    *
    * @param text          The text that will be parse and used as the return date.
    *
    * @return The date that represents the specified text.
    *
    * @throws NullPointerException If the specified text is {@code null}.
    * @throws IllegalArgumentException If none of the parsing formats apply to
    *    the specified text.
    *
    * @see Date
    * @see Constants#EPOCH_AS_SQL_DATE
    * @see #createDateFormatList()
    * @see #formatDate(Date)
    */
   public static java.sql.Date parseSQLDate(final String text)
      throws NullPointerException, IllegalArgumentException {
      // java.sql.Date.valueOf handles the JDBC escape form first. Only when it rejects the text
      // with IllegalArgumentException is the general format list tried.
      try {
         return unmodifiableSQLDate(java.sql.Date.valueOf(text));
      } catch (IllegalArgumentException ex) {
         // The fallback keeps the full parsed millisecond time, including any time of day the
         // matching pattern supplied.
         return unmodifiableSQLDate(doParse(text).getTime());
      }
   }  //parseSQLDate

   /**
    * Examines the specified text to determine if it matches one of the formats returned
    * by {@link #createDateFormatList()}.  If one of the date formats apply, then it will
    * be parsed and returned.  Otherwise, an {@link IllegalArgumentException} is thrown.
    * <p>
    * <strong>NOTE:</strong>  Since most dates do not include a time of day, times in the
    * returned timestamps will be relative to midnight in the timezone of the system.  For example,
    * if the specified text was "2006-04-01", then the resulting timestamp would represent April 01,
    * 2006 00:00:00.000000000 in the timezone of the system.
    * <p>
    * This method will throw a {@link NullPointerException} if the specified text is {@code null}.
    *
    * @param text          The text that will be parse and used as the return date.
    *
    * @return The timestamp that represents the specified text.
    *
    * @throws NullPointerException If the specified text is {@code null}.
    * @throws IllegalArgumentException If none of the parsing formats apply to
    *    the specified text.
    *
    * @see Timestamp
    * @see Constants#EPOCH_AS_SQL_DATE
    * @see #createDateFormatList()
    * @see #formatDate(Date)
    */
   public static Timestamp parseSQLTimestamp(final String text)
      throws NullPointerException, IllegalArgumentException {
      try {
         // Timestamp.valueOf is tried first because it keeps fractional seconds down to
         // nanoseconds, which the SimpleDateFormat patterns cannot.
         return unmodifiableSQLTimestamp(Timestamp.valueOf(text));
      } catch (IllegalArgumentException ex) {
         // The fallback result has millisecond precision only.
         return unmodifiableSQLTimestamp(doParse(text).getTime());
      }
   }  //parseSQLTimestamp

   /**
    * Examines the specified text to determine if it matches one of the formats returned
    * by {@link #createDateFormatList()}.  If one of the date formats apply, then it will
    * be parsed and returned.  Otherwise, an {@link IllegalArgumentException} is thrown.
    * <p>
    * This method will throw a {@link NullPointerException} if the specified text is {@code null}.
    *
    * @param text          The text that will be parse and used as the return date.
    *
    * @return The date that represents the specified text.
    *
    * @throws NullPointerException If the specified text is {@code null}.
    * @throws IllegalArgumentException If none of the parsing formats apply to
    *    the specified text.
    *
    * @see Date
    * @see #createDateFormatList()
    * @see #formatDate(Date)
    */
   private static Date doParse(final String text) {

      // An explicit check, so a null text fails here with a clear message rather than inside a
      // formatter.
      if (text == null) {
         throw new NullPointerException("The specified text cannot be null.");
      }

      // Each thread gets its own list. SimpleDateFormat keeps parse state, so sharing one list
      // across threads would corrupt results.
      final List formatters = (List)FORMATTERS.get();
      final int textLength = text.length();
      // One ParsePosition is reused across formats and must start at 0 for each attempt.
      final ParsePosition position = new ParsePosition(0);

      for (final Iterator i=formatters.iterator(); i.hasNext(); ) {
         final DateFormat dateFormat = (DateFormat)i.next();
         // Strict, so digits that only a lenient calendar reads as a date (month 00, day 00) fail.
         dateFormat.setLenient(false);
         // The position-taking parse returns null on failure instead of throwing, so failures are
         // handled by the checks below.
         final Date value = dateFormat.parse(text, position);

         // On failure, the index is left where it started, so the next format can reuse the
         // position as is.
         if (value == null) {
            continue;
         } else if (position.getIndex() == textLength) {
            return value;
         }
         // A partial match has moved the index, so it must be reset before the next format.
         // Otherwise the next format would start mid-text.
         position.setIndex(0);
      }
      // Empty text ends up here, since no format consumes zero characters to a date.
      throw new IllegalArgumentException(
         "The specified text could not be parsed as a date.  formattedText=[ " + text + " ]");
   }  //doParse

   /**
    * Formats the specified date as a string using the pattern
    * {@code "yyyy-MMM-dd HH:mm:ss.S Z"} in the default timezone of the system.
    *
    * @param date          The date instance to format.
    *
    * @return The textual representation of the specified date instance.
    *
    * @throws NullPointerException If {@code date} is <strong>null</strong>.
    *
    * @see #parseDate(String)
    */
   public static String formatDate(final Date date) {

      // An explicit check, so null fails before the thread-local format is touched.
      if (date == null) {
         throw new NullPointerException(
            "The specified date cannot be null.");
      }

      // A per-thread formatter, because SimpleDateFormat is not safe to share between threads.
      final DateFormat format = (DateFormat)BASIC_FORMAT.get();
      return format.format(date);
   }  //formatDate

   /**
    * Creates the date format list with which to parse a date.
    *
    * @return A sorted, unmodifiable list of the date formats to use to
    *    parse a date.
    *
    * @see DateFormat
    */
   private static final List createDateFormatList() {

      // Every format is built with the default locale and timezone at the time the thread first
      // parses. Month and day names must therefore match that locale.
      final List dateFormats = new ArrayList(100);

      // Date formats with no time and no timezone
      dateFormats.add(new SimpleDateFormat("yyyyMMdd"));                            // 20060416
      dateFormats.add(new SimpleDateFormat("yyyy/MM/dd"));                          // 2006/04/16
      dateFormats.add(new SimpleDateFormat("yyyy.MM.dd"));                          // 2006.04.16
      dateFormats.add(new SimpleDateFormat("yyyy-MM-dd"));                          // 2006-04-16
      dateFormats.add(new SimpleDateFormat("yyyy-MMM-dd"));                         // 2006-Apr-16
      dateFormats.add(new SimpleDateFormat("MMMMM dd, yyyy"));                      // April 16, 2006
      dateFormats.add(new SimpleDateFormat("MMM dd, yyyy"));                        // Apr 16, 2006

      // Date and time formats with no milliseconds and no timezone
      dateFormats.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));                 // 2006/04/16 15:25:26
      dateFormats.add(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"));                 // 2006.04.16 15:25:26
      dateFormats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));                 // 2006-04-16 15:25:26
      dateFormats.add(new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss"));                // 2006-Apr-16 15:25:26
      dateFormats.add(new SimpleDateFormat("MMMMM dd, yyyy HH:mm:ss"));             // April 16, 2006 15:25:26
      dateFormats.add(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss"));               // Apr 16, 2006 15:25:26

      // Date and time formats with no milliseconds and a timezone
      dateFormats.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z"));               // 2006/04/16 15:25:26 EST
      dateFormats.add(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss Z"));               // 2006.04.16 15:25:26 EST
      dateFormats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z"));               // 2006-04-16 15:25:26 EST
      dateFormats.add(new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss Z"));              // 2006-Apr-16 15:25:26 EST
      dateFormats.add(new SimpleDateFormat("MMMMM dd, yyyy HH:mm:ss Z"));           // April 16, 2006 15:25:26 EST
      dateFormats.add(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss Z"));             // Apr 16, 2006 15:25:26 EST

      // Date and time formats with milliseconds and no timezone
      dateFormats.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.S"));               // 2006/04/16 15:25:26.84
      dateFormats.add(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.S"));               // 2006.04.16 15:25:26.84
      dateFormats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S"));               // 2006-04-16 15:25:26.84
      dateFormats.add(new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.S"));              // 2006-Apr-16 15:25:26.84
      dateFormats.add(new SimpleDateFormat("MMMMM dd, yyyy HH:mm:ss.S"));           // April 16, 2006 15:25:26.84
      dateFormats.add(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.S"));             // Apr 16, 2006 15:25:26.84

      // Date and time formats with milliseconds and a timezone
      dateFormats.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.S Z"));             // 2006/04/16 15:25:26.84 EST
      dateFormats.add(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.S Z"));             // 2006.04.16 15:25:26.84 EST
      dateFormats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z"));             // 2006-04-16 15:25:26.84 EST
      dateFormats.add(new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.S Z"));            // 2006-Apr-16 15:25:26.84 EST
      dateFormats.add(new SimpleDateFormat("MMMMM dd, yyyy HH:mm:ss.S Z"));         // April 16, 2006 15:25:26.84 EST
      dateFormats.add(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.S Z"));           // Apr 16, 2006 15:25:26.84 EST

      // Alternate formats with no timezone
      dateFormats.add(new SimpleDateFormat("EEE, MMMMM dd, yyyy"));                 // Sun, April 16, 2006
      dateFormats.add(new SimpleDateFormat("EEE, MMM dd, yyyy"));                   // Sun, Apr 16, 2006
      dateFormats.add(new SimpleDateFormat("EEE MMM  d HH:mm:ss yyyy"));            // Sun Apr 16 15:25:26 2006

      // Alternate formats with no milliseconds and no timezone
      dateFormats.add(new SimpleDateFormat("EEE, MMMMM dd, yyyy HH:mm:ss"));        // Sun, April 16, 2006 15:25:26
      dateFormats.add(new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss"));          // Sun, Apr 16, 2006 15:25:26

       // Alternate formats with milliseconds and no timezone
      dateFormats.add(new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss.S"));        // Sun, Apr 16, 2006 15:25:26.84
      dateFormats.add(new SimpleDateFormat("EEE, MMMMM dd, yyyy HH:mm:ss.S"));      // Sun, April 16, 2006 15:25:26.84

      // Alternate formats with no milliseconds and a timezone
      dateFormats.add(new SimpleDateFormat("EEE, MMMMM dd, yyyy HH:mm:ss Z"));      // Sun, April 16, 2006 15:25:26 EST
      dateFormats.add(new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss Z"));        // Sun, Apr 16, 2006 15:25:26 EST

       // Alternate formats with milliseconds and a timezone
      dateFormats.add(new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss.S Z"));      // Sun, Apr 16, 2006 15:25:26.84 EST
      dateFormats.add(new SimpleDateFormat("EEE, MMMMM dd, yyyy HH:mm:ss.S Z"));    // Sun, April 16, 2006 15:25:26.84 EST

      // sort the list in order of descending pattern length
      Collections.sort(dateFormats, PATTERN_LENGTH_COMPARATOR);
      // Wrapped so a caller holding the thread's list cannot add or remove formats.
      return Collections.unmodifiableList(dateFormats);
   }  //createDateFormatList

   /**
    * Returns a new or pooled {@link SimpleDateFormat} associated with the specified pattern.
    *
    * @param pattern       The pattern to search.
    * @param pool          The date format object pool to search first for an instance
    *                      if not <strong>null</strong>.  If not found, the resulting instance
    *                      is added to the pool if the same {@link ObjectPool} instance
    *                      reference if not <strong>null</strong>.
    *
    * @return A pooled or new instance of {@link SimpleDateFormat}.
    *
    * @throws NullPointerException If the specified pattern is <strong>null</strong>.
    * @throws IllegalArgumentException If the specified pattern is invalid.
    */
   public static SimpleDateFormat getDateFormat(final String pattern, final ObjectPool pool)
      throws NullPointerException, IllegalArgumentException {

      if (pattern == null) {
         throw new NullPointerException("The specified pattern cannot be null.");
      }

      SimpleDateFormat format = null;
      if (pool != null) {
         // The lookup is keyed by class and pattern, while the store below is keyed by pattern
         // alone. Both calls must stay consistent with how ObjectPool matches keys.
         format = (SimpleDateFormat)pool.get(SimpleDateFormat.class, pattern);
      }

      if (format == null) {
         // The SimpleDateFormat constructor throws IllegalArgumentException for a bad pattern,
         // before anything is put into the pool.
         format = new SimpleDateFormat(pattern);
         if (pool != null) {
            // The new format is put into the pool, so any thread sharing the pool can share it
            // too.
            pool.put(pattern, format);
         }
      }
      return format;
   }  //getDateFormat

   //--------------------------------------------------------------------------
   // HELPER OBJECTS
   //--------------------------------------------------------------------------

   /**
    * This implementation of {@link Time} is not modifiable.  This allows
    * it to be reused and be effectively immutable.
    *
    */
   private static final class UnmodifiableSQLTime
      extends Time
      implements Unmodifiable {

      protected static final String UNSUPPORTED_MESSAGE = "This method is not supported since this instance may not be modified.";

      public UnmodifiableSQLTime(final Time source) {
         // Goes through the long constructor, so a copied Time is normalized to its offset within
         // the day.
         this(source.getTime());
      }  //Constructor

      public UnmodifiableSQLTime(final long milliseconds) {
         // Normalizing here keeps every instance in [0, 86,400,000), whichever constructor path is
         // used. normalizeSQLTime relies on this when it skips unmodifiable times.
         super(getNormalizedMillisecondTime(milliseconds));
      }  //Constructor

      public UnmodifiableSQLTime(final int hour, final int minute, final int second) {
         // Hour, minute and second are handed unchecked to Time.
         super(hour, minute, second);
      }  //Constructor

      /** {@inheritDoc} */
      public void setDate(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setDate

      /** {@inheritDoc} */
      public void setHours(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setHours

      /** {@inheritDoc} */
      public void setMinutes(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMinutes

      /** {@inheritDoc} */
      public void setMonth(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMonth

      /** {@inheritDoc} */
      public void setSeconds(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setSeconds

      /** {@inheritDoc} */
      public void setTime(final long value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setTime

      /** {@inheritDoc} */
      public void setYear(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setYear
   }  //UnmodifiableSQLTime

   /**
    * This implementation of {@link Timestamp} is not modifiable.  This allows
    * it to be reused and be effectively immutable.
    *
    */
   private static final class UnmodifiableSQLTimestamp
      extends Timestamp
      implements Unmodifiable {

      protected static final String UNSUPPORTED_MESSAGE = "This method is not supported since this instance may not be modified.";

      public UnmodifiableSQLTimestamp(final Timestamp source) {
         // the source holds milliseconds, not whole seconds
         super(source.getTime());
         // super.setNanos is called because this class's own setNanos throws. Calling the override
         // here would make construction fail.
         super.setNanos(source.getNanos());
      }  //Constructor

      public UnmodifiableSQLTimestamp(final long milliseconds) {
         super(milliseconds);
      }  //Constructor

      public UnmodifiableSQLTimestamp(final long wholeSeconds, final int nanos) {
         // The seconds are turned into milliseconds. Callers must keep wholeSeconds within
         // MINIMUM_SECONDS..MAXIMUM_SECONDS so this multiply cannot overflow.
         super(wholeSeconds * 1000);
         // This replaces the nanos set by the constructor, so the fraction comes only from the
         // nanos argument. It must use super for the same reason as above.
         super.setNanos(nanos);
      }  //Constructor

      /** {@inheritDoc} */
      public void setDate(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setDate

      /** {@inheritDoc} */
      public void setHours(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setHours

      /** {@inheritDoc} */
      public void setMinutes(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMinutes

      /** {@inheritDoc} */
      public void setMonth(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMonth

      /** {@inheritDoc} */
      public void setNanos(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setNanos

      /** {@inheritDoc} */
      public void setSeconds(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setSeconds

      /** {@inheritDoc} */
      public void setTime(final long value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setTime

      /** {@inheritDoc} */
      public void setYear(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setYear
   }  //UnmodifiableSQLTimestamp

   /**
    * This implementation of {@link java.sql.Date} is not modifiable.  This allows
    * it to be reused and be effectively immutable.
    *
    */
   private static final class UnmodifiableSQLDate
      extends java.sql.Date
      implements Unmodifiable {

      protected static final String UNSUPPORTED_MESSAGE = "This method is not supported since this instance may not be modified.";

      public UnmodifiableSQLDate(final java.sql.Date source) {
         // Copies by millisecond time.
         this(source.getTime());
      }  //Constructor

      public UnmodifiableSQLDate(final long milliseconds) {
         super(milliseconds);
      }  //Constructor

      /** {@inheritDoc} */
      public void setDate(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setDate

      /** {@inheritDoc} */
      public void setHours(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setHours

      /** {@inheritDoc} */
      public void setMinutes(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMinutes

      /** {@inheritDoc} */
      public void setMonth(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMonth

      /** {@inheritDoc} */
      public void setSeconds(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setSeconds

      /** {@inheritDoc} */
      public void setTime(final long value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setTime

      /** {@inheritDoc} */
      public void setYear(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setYear
   }  //UnmodifiableSQLDate

   /**
    * This implementation of {@link Date} is not modifiable.  This allows
    * it to be reused and be effectively immutable.
    *
    */
   private static final class UnmodifiableDate
      extends Date
      implements Unmodifiable {

      protected static final String UNSUPPORTED_MESSAGE = "This method is not supported since this instance may not be modified.";

      public UnmodifiableDate(final Date source) {
         // Copies by millisecond time, so a subclass source loses any extra state.
         this(source.getTime());
      }  //Constructor

      public UnmodifiableDate() {
         // Takes the current time at construction.
         super();
      }  //Constructor

      public UnmodifiableDate(final long milliseconds) {
         super(milliseconds);
      }  //Constructor

      /** {@inheritDoc} */
      public void setDate(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setDate

      /** {@inheritDoc} */
      public void setHours(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setHours

      /** {@inheritDoc} */
      public void setMinutes(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMinutes

      /** {@inheritDoc} */
      public void setMonth(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setMonth

      /** {@inheritDoc} */
      public void setSeconds(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setSeconds

      /** {@inheritDoc} */
      public void setTime(final long value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setTime

      /** {@inheritDoc} */
      public void setYear(final int value) {
         throw new java.lang.UnsupportedOperationException(UNSUPPORTED_MESSAGE);
      }  //setYear
   }  //UnmodifiableDate

   /**
    * Marker for the unmodifiable date implementations created by this class.
    *
    */
   private static interface Unmodifiable {
   }  //Unmodifiable

   //--------------------------------------------------------------------------
   // CONSTANTS, MEMBER DATA
   //--------------------------------------------------------------------------

   /** The minimum whole number of seconds accepted by {@link #unmodifiableSQLTimestamp(long, int)}. */
   public static final long MINIMUM_SECONDS = -9223372036854774L;
   /** The maximum whole number of seconds accepted by {@link #unmodifiableSQLTimestamp(long, int)}. */
   public static final long MAXIMUM_SECONDS = 9223372036854774L;

   /** The epoch of all dates represented as a {@link Date} object instance. */
   public static final Date EPOCH_AS_DATE = unmodifiableDate(0L);
   /** The epoch of all dates represented as a {@link java.sql.Date} object instance. */
   public static final java.sql.Date EPOCH_AS_SQL_DATE = unmodifiableSQLDate(0L);
   /** The epoch of all dates represented as a {@link Timestamp} object instance. */
   public static final Timestamp EPOCH_AS_SQL_TIMESTAMP = unmodifiableSQLTimestamp(0L);
   /** The epoch of all dates represented as a {@link Time} object instance. */
   public static final Time EPOCH_AS_SQL_TIME = unmodifiableSQLTime(0L);

   /** Orders date formats by descending pattern length. */
   private static final Comparator PATTERN_LENGTH_COMPARATOR = new Comparator() {
      // Returns the longer pattern first. The lengths are small, so the int subtraction cannot
      // overflow.
      public int compare(final Object expected, final Object actual) {
         return ((SimpleDateFormat)actual).toPattern().length() - ((SimpleDateFormat)expected).toPattern().length();
      }
   };

   /** A thread-local list of date formatters to parse a date. */
   private static final ThreadLocal FORMATTERS = new ThreadLocal() {
      // Built lazily, once per thread, on that thread's first parse.
      protected Object initialValue() {
         return createDateFormatList();
      }
   };

   /** A thread-local date format used to format a date to text. */
   private static final ThreadLocal BASIC_FORMAT = new ThreadLocal() {
      protected Object initialValue() {
         // Formats in the system's default timezone and locale as they are when the thread first
         // formats. The single "S" prints milliseconds without zero padding.
         return new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.S Z");
      }
   };

   /** Numerical constants, epochs, etc. */
   public static interface Constants {

      /** The minimum whole number of seconds accepted by {@link TimeUtilities#unmodifiableSQLTimestamp(long, int)}. */
      public static final long MINIMUM_SECONDS = TimeUtilities.MINIMUM_SECONDS;
      /** The maximum whole number of seconds accepted by {@link TimeUtilities#unmodifiableSQLTimestamp(long, int)}. */
      public static final long MAXIMUM_SECONDS = TimeUtilities.MAXIMUM_SECONDS;

      /** The epoch of all dates represented as a {@link Date} object instance. */
      public static final Date EPOCH_AS_DATE = TimeUtilities.EPOCH_AS_DATE;
      /** The epoch of all dates represented as a {@link java.sql.Date} object instance. */
      public static final java.sql.Date EPOCH_AS_SQL_DATE = TimeUtilities.EPOCH_AS_SQL_DATE;
      /** The epoch of all dates represented as a {@link Timestamp} object instance. */
      public static final Timestamp EPOCH_AS_SQL_TIMESTAMP = TimeUtilities.EPOCH_AS_SQL_TIMESTAMP;
      /** The epoch of all dates represented as a {@link Time} object instance. */
      public static final Time EPOCH_AS_SQL_TIME = TimeUtilities.EPOCH_AS_SQL_TIME;

      // hours

      /** The integer number of hours in a day. */
      public static final int HOURS_PER_DAY = 24;

      /** The integer number of hours in a week. */
      public static final int HOURS_PER_WEEK = HOURS_PER_DAY * 7;

      /** The integer number of hours in 28 days. */
      public static final int HOURS_PER_TWENTY_EIGHT_DAYS = HOURS_PER_DAY * 28;

      /** The integer number of hours in 29 days. */
      public static final int HOURS_PER_TWENTY_NINE_DAYS = HOURS_PER_DAY * 29;

      /** The integer number of hours in 30 days. */
      public static final int HOURS_PER_THIRTY_DAYS = HOURS_PER_DAY * 30;

      /** The integer number of hours in 31 days. */
      public static final int HOURS_PER_THIRTY_ONE_DAYS = HOURS_PER_DAY * 31;

      /** The integer number of hours in a (non-leap) year. */
      public static final int HOURS_PER_YEAR = HOURS_PER_DAY * 365;

      /** The integer number of hours in a leap year. */
      public static final int HOURS_PER_LEAP_YEAR = HOURS_PER_DAY * 366;

      // minutes

      /** The integer number of minutes in an hour. */
      public static final int MINUTES_PER_HOUR = 60;

      /** The integer number of minutes in a day. */
      public static final int MINUTES_PER_DAY = MINUTES_PER_HOUR * HOURS_PER_DAY;

      /** The integer number of minutes in a week. */
      public static final int MINUTES_PER_WEEK = MINUTES_PER_DAY * 7;

      /** The integer number of minutes in 28 days. */
      public static final int MINUTES_PER_TWENTY_EIGHT_DAYS = MINUTES_PER_DAY * 28;

      /** The integer number of minutes in 29 days. */
      public static final int MINUTES_PER_TWENTY_NINE_DAYS = MINUTES_PER_DAY * 29;

      /** The integer number of minutes in 30 days. */
      public static final int MINUTES_PER_THIRTY_DAYS = MINUTES_PER_DAY * 30;

      /** The integer number of minutes in 31 days. */
      public static final int MINUTES_PER_THIRTY_ONE_DAYS = MINUTES_PER_DAY * 31;

      /** The integer number of minutes in a (non-leap) year. */
      public static final int MINUTES_PER_YEAR = MINUTES_PER_DAY * 365;

      /** The integer number of minutes in a leap year. */
      public static final int MINUTES_PER_LEAP_YEAR = MINUTES_PER_DAY * 366;

      // seconds

      /** The integer number of seconds in one minute. */
      public static final int SECONDS_PER_MINUTE = 60;

      /** The integer number of seconds in one hour. */
      public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;

      /** The integer number of seconds in one day. */
      public static final int SECONDS_PER_DAY = SECONDS_PER_MINUTE * MINUTES_PER_DAY;

      /** The integer number of seconds in one week. */
      public static final int SECONDS_PER_WEEK = SECONDS_PER_MINUTE * MINUTES_PER_WEEK;

      /** The integer number of seconds in 28 days. */
      public static final int SECONDS_PER_TWENTY_EIGHT_DAYS = SECONDS_PER_MINUTE * MINUTES_PER_TWENTY_EIGHT_DAYS;

      /** The integer number of seconds in 29 days. */
      public static final int SECONDS_PER_TWENTY_NINE_DAYS = SECONDS_PER_MINUTE * MINUTES_PER_TWENTY_NINE_DAYS;

      /** The integer number of seconds in 30 days. */
      public static final int SECONDS_PER_THIRTY_DAYS = SECONDS_PER_MINUTE * MINUTES_PER_THIRTY_DAYS;

      /** The integer number of seconds in 31 days. */
      public static final int SECONDS_PER_THIRTY_ONE_DAYS = SECONDS_PER_MINUTE * MINUTES_PER_THIRTY_ONE_DAYS;

      /** The integer number of seconds in a (non-leap) year. */
      public static final int SECONDS_PER_YEAR = SECONDS_PER_DAY * 365;

      /** The integer number of seconds in a leap year. */
      public static final int SECONDS_PER_LEAP_YEAR = SECONDS_PER_DAY * 366;

      // milliseconds

      /** The integer number of milliseconds in one second. */
      public static final long MILLISECONDS_PER_SECOND = 1000;

      /** The integer number of milliseconds in one minute. */
      public static final long MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE;

      /** The integer number of milliseconds in one hour. */
      public static final long MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * MINUTES_PER_HOUR;

      /** The integer number of milliseconds in one day. */
      public static final long MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * HOURS_PER_DAY;

      /** The integer number of milliseconds in one week. */
      public static final long MILLISECONDS_PER_WEEK = MILLISECONDS_PER_DAY * 7;

      /** The integer number of milliseconds in 28 days. */
      public static final long MILLISECONDS_PER_TWENTY_EIGHT_DAYS = MILLISECONDS_PER_DAY * 28;

      /** The integer number of milliseconds in 29 days. */
      public static final long MILLISECONDS_PER_TWENTY_NINE_DAYS = MILLISECONDS_PER_DAY * 29;

      /** The integer number of milliseconds in 30 days. */
      public static final long MILLISECONDS_PER_THIRTY_DAYS = MILLISECONDS_PER_DAY * 30;

      /** The integer number of milliseconds in 31 days. */
      public static final long MILLISECONDS_PER_THIRTY_ONE_DAYS = MILLISECONDS_PER_DAY * 31;

      /** The integer number of milliseconds in a (non-leap) year. */
      public static final long MILLISECONDS_PER_YEAR = MILLISECONDS_PER_DAY * 365;

      /** The integer number of milliseconds in a leap year. */
      public static final long MILLISECONDS_PER_LEAP_YEAR = MILLISECONDS_PER_DAY * 366;

      // microseconds

      /** The number of microseconds in a millisecond. */
      public static final long MICROSECONDS_PER_MILLISECOND = 1000;

      /** The number of microseconds in a second. */
      public static final long MICROSECONDS_PER_SECOND = MICROSECONDS_PER_MILLISECOND * MILLISECONDS_PER_SECOND;

      /** The number of microseconds in a minute. */
      public static final long MICROSECONDS_PER_MINUTE = MICROSECONDS_PER_SECOND * SECONDS_PER_MINUTE;

      /** The number of microseconds in a hour. */
      public static final long MICROSECONDS_PER_HOUR = MICROSECONDS_PER_MINUTE * MINUTES_PER_HOUR;

      /** The number of microseconds in a day. */
      public static final long MICROSECONDS_PER_DAY = MICROSECONDS_PER_HOUR * HOURS_PER_DAY;

      /** The number of microseconds in a week. */
      public static final long MICROSECONDS_PER_WEEK = MICROSECONDS_PER_DAY * 7;

      /** The number of microseconds in 28 days. */
      public static final long MICROSECONDS_PER_TWENTY_EIGHT_DAYS = MICROSECONDS_PER_DAY * 28;

      /** The number of microseconds in 29 days. */
      public static final long MICROSECONDS_PER_TWENTY_NINE_DAYS = MICROSECONDS_PER_DAY * 29;

      /** The number of microseconds in 30 days. */
      public static final long MICROSECONDS_PER_THIRTY_DAYS = MICROSECONDS_PER_DAY * 30;

      /** The number of microseconds in 31 days. */
      public static final long MICROSECONDS_PER_THIRTY_ONE_DAYS = MICROSECONDS_PER_DAY * 31;

      /** The number of microseconds in a (non-leap) year. */
      public static final long MICROSECONDS_PER_YEAR = MICROSECONDS_PER_DAY * 365;

      /** The number of microseconds in a leap year. */
      public static final long MICROSECONDS_PER_LEAP_YEAR = MICROSECONDS_PER_DAY * 366;

      // nanoseconds

      /** The number of nanoseconds in a microsecond. */
      public static final long NANOSECONDS_PER_MICROSECOND = 1000;

      /** The number of nanoseconds in a millisecond. */
      public static final long NANOSECONDS_PER_MILLISECOND = NANOSECONDS_PER_MICROSECOND * MICROSECONDS_PER_MILLISECOND;

      /** The number of nanoseconds in a second. */
      public static final long NANOSECONDS_PER_SECOND = NANOSECONDS_PER_MICROSECOND * MICROSECONDS_PER_SECOND;

      /** The number of nanoseconds in a minute. */
      public static final long NANOSECONDS_PER_MINUTE = NANOSECONDS_PER_SECOND * SECONDS_PER_MINUTE;

      /** The number of nanoseconds in a hour. */
      public static final long NANOSECONDS_PER_HOUR = NANOSECONDS_PER_MINUTE * MINUTES_PER_HOUR;

      /** The number of nanoseconds in a day. */
      public static final long NANOSECONDS_PER_DAY = NANOSECONDS_PER_HOUR * HOURS_PER_DAY;

      /** The number of nanoseconds in a week. */
      public static final long NANOSECONDS_PER_WEEK = NANOSECONDS_PER_DAY * 7;

      /** The number of nanoseconds in 28 days. */
      public static final long NANOSECONDS_PER_TWENTY_EIGHT_DAYS = NANOSECONDS_PER_DAY * 28;

      /** The number of nanoseconds in 29 days. */
      public static final long NANOSECONDS_PER_TWENTY_NINE_DAYS = NANOSECONDS_PER_DAY * 29;

      /** The number of nanoseconds in 30 days. */
      public static final long NANOSECONDS_PER_THIRTY_DAYS = NANOSECONDS_PER_DAY * 30;

      /** The number of nanoseconds in 31 days. */
      public static final long NANOSECONDS_PER_THIRTY_ONE_DAYS = NANOSECONDS_PER_DAY * 31;

      /** The number of nanoseconds in a (non-leap) year. */
      public static final long NANOSECONDS_PER_YEAR = NANOSECONDS_PER_DAY * 365;

      /** The number of nanoseconds in a leap year. */
      public static final long NANOSECONDS_PER_LEAP_YEAR = NANOSECONDS_PER_DAY * 366;
   }  //Constants
}  //TimeUtilities
