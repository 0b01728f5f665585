/*
 * Microsecond counts for the same spans, each 1000 times the matching millisecond count, and the
 * source for NanosecondConstants. Every initializer is a constant expression, so the references to
 * other interfaces are resolved when compiling.
 */
package com.norvono.core.time;

public interface MicrosecondConstants
{
	public final static long ONE_MILLISECOND   = 1000;
	public final static long ONE_SECOND        = ONE_MILLISECOND * MillisecondConstants.ONE_SECOND;
	public final static long ONE_MINUTE        = ONE_MILLISECOND * MillisecondConstants.ONE_MINUTE;
	/**
	 * 1000 * 3,600,000 = 3,600,000,000, already past the int range, which is why every field here
	 * is long.
	 */
	public final static long ONE_HOUR          = ONE_MILLISECOND * MillisecondConstants.ONE_HOUR;
	public final static long ONE_DAY           = ONE_MILLISECOND * MillisecondConstants.ONE_DAY;
	public final static long ONE_WEEK          = ONE_MILLISECOND * MillisecondConstants.ONE_WEEK;
	public final static long TWENTY_EIGHT_DAYS = ONE_MILLISECOND * MillisecondConstants.TWENTY_EIGHT_DAYS;
	public final static long TWENTY_NINE_DAYS  = ONE_MILLISECOND * MillisecondConstants.TWENTY_NINE_DAYS;
	public final static long THIRTY_DAYS      = ONE_MILLISECOND * MillisecondConstants.THIRTY_DAYS;
	public final static long THIRTY_ONE_DAYS   = ONE_MILLISECOND * MillisecondConstants.THIRTY_ONE_DAYS;
	/**
	 * 1000 * 31,536,000,000 = 31,536,000,000,000 microseconds in a 365-day year.
	 */
	public final static long ONE_YEAR         = ONE_MILLISECOND * MillisecondConstants.ONE_YEAR;
	public final static long ONE_LEAP_YEAR     = ONE_MILLISECOND * MillisecondConstants.ONE_LEAP_YEAR;


} // end interface MicrosecondConstants
