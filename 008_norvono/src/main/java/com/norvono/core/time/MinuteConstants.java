/*
 * Minute counts for the same spans, each formed as 60 times the matching hour count, and read in
 * turn by SecondConstants.
 */
package com.norvono.core.time;

public interface MinuteConstants
{
	public final static int ONE_HOUR           = 60;
	public final static int ONE_DAY            = ONE_HOUR * HourConstants.ONE_DAY;
	public final static int ONE_WEEK           = ONE_HOUR * HourConstants.ONE_WEEK;
	public final static int TWENTY_EIGHT_DAYS  = ONE_HOUR * HourConstants.TWENTY_EIGHT_DAYS;
	public final static int TWENTY_NINE_DAYS   = ONE_HOUR * HourConstants.TWENTY_NINE_DAYS;
	public final static int THIRTY_DAYS        = ONE_HOUR * HourConstants.THIRTY_DAYS;
	public final static int THIRTY_ONE_DAYS    = ONE_HOUR * HourConstants.THIRTY_ONE_DAYS;
	/**
	 * For example 60 * 8760 = 525,600; every value here stays far inside int range.
	 */
	public final static int ONE_YEAR           = ONE_HOUR * HourConstants.ONE_YEAR;
	public final static int ONE_LEAP_YEAR      = ONE_HOUR * HourConstants.ONE_LEAP_YEAR;

	
} // end interface MinuteConstants
