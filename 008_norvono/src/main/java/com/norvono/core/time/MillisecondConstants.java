/*
 * Millisecond counts for the same spans, each 1000 times the matching second count, feeding
 * MicrosecondConstants.
 */
package com.norvono.core.time;

public interface MillisecondConstants
{
	/**
	 * Declared long so each product below is computed in long arithmetic, with the int operands
	 * from SecondConstants widened before multiplying; THIRTY_DAYS, 1000 * 2,592,000 =
	 * 2,592,000,000, would not fit in an int.
	 */
	public final static long ONE_SECOND        = 1000;
	public final static long ONE_MINUTE   = ONE_SECOND * SecondConstants.ONE_MINUTE;
	public final static long ONE_HOUR     = ONE_SECOND * SecondConstants.ONE_HOUR;
	public final static long ONE_DAY      = ONE_SECOND * SecondConstants.ONE_DAY;
	public final static long ONE_WEEK     = ONE_SECOND * SecondConstants.ONE_WEEK;
	public final static long TWENTY_EIGHT_DAYS = ONE_SECOND * SecondConstants.TWENTY_EIGHT_DAYS;
	public final static long TWENTY_NINE_DAYS = ONE_SECOND * SecondConstants.TWENTY_NINE_DAYS;
	public final static long THIRTY_DAYS  = ONE_SECOND * SecondConstants.THIRTY_DAYS;
	public final static long THIRTY_ONE_DAYS = ONE_SECOND * SecondConstants.THIRTY_ONE_DAYS;
	public final static long ONE_YEAR     = ONE_SECOND * SecondConstants.ONE_YEAR;
	public final static long ONE_LEAP_YEAR = ONE_SECOND * SecondConstants.ONE_LEAP_YEAR;


} // end interface MillisecondConstants
