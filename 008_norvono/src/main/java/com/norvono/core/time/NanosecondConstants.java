/*
 * Nanosecond counts for the same spans, each 1000 times the matching microsecond count, ending the
 * chain that starts with HourConstants.
 */
package com.norvono.core.time;

public interface NanosecondConstants
{
	public final static long ONE_MICROSECOND   = 1000;
	/**
	 * Built directly as 1000 * 1000 rather than from MicrosecondConstants.ONE_MILLISECOND; both
	 * give 1,000,000.
	 */
	public final static long ONE_MILLISECOND   = ONE_MICROSECOND * 1000;
	public final static long ONE_SECOND        = ONE_MICROSECOND * MicrosecondConstants.ONE_SECOND;
	public final static long ONE_MINUTE        = ONE_MICROSECOND * MicrosecondConstants.ONE_MINUTE;
	public final static long ONE_HOUR          = ONE_MICROSECOND * MicrosecondConstants.ONE_HOUR;
	public final static long ONE_DAY           = ONE_MICROSECOND * MicrosecondConstants.ONE_DAY;
	public final static long ONE_WEEK          = ONE_MICROSECOND * MicrosecondConstants.ONE_WEEK;
	public final static long TWENTY_EIGHT_DAYS = ONE_MICROSECOND * MicrosecondConstants.TWENTY_EIGHT_DAYS;
	public final static long TWENTY_NINE_DAYS  = ONE_MICROSECOND * MicrosecondConstants.TWENTY_NINE_DAYS;
	public final static long THIRTY_DAYS       = ONE_MICROSECOND * MicrosecondConstants.THIRTY_DAYS;
	public final static long THIRTY_ONE_DAYS   = ONE_MICROSECOND * MicrosecondConstants.THIRTY_ONE_DAYS;
	public final static long ONE_YEAR          = ONE_MICROSECOND * MicrosecondConstants.ONE_YEAR;
	/**
	 * 1000 * 31,622,400,000,000 = 31,622,400,000,000,000, about 3.2e16, still well under the long
	 * maximum of about 9.2e18, so no span here overflows.
	 */
	public final static long ONE_LEAP_YEAR     = ONE_MICROSECOND * MicrosecondConstants.ONE_LEAP_YEAR;


} // end interface NanosecondConstants
