/*
 * Second counts for the same spans, each 60 times the matching minute count; MillisecondConstants
 * builds on these.
 */
package com.norvono.core.time;

public interface SecondConstants
{
	public final static int ONE_MINUTE     = 60;
	public final static int ONE_HOUR       = ONE_MINUTE * MinuteConstants.ONE_HOUR;
	public final static int ONE_DAY        = ONE_MINUTE * MinuteConstants.ONE_DAY;
	public final static int ONE_WEEK       = ONE_MINUTE * MinuteConstants.ONE_WEEK;
	public final static int TWENTY_EIGHT_DAYS = ONE_MINUTE * MinuteConstants.TWENTY_EIGHT_DAYS;
	public final static int TWENTY_NINE_DAYS = ONE_MINUTE * MinuteConstants.TWENTY_NINE_DAYS;
	public final static int THIRTY_DAYS   = ONE_MINUTE * MinuteConstants.THIRTY_DAYS;
	public final static int THIRTY_ONE_DAYS = ONE_MINUTE * MinuteConstants.THIRTY_ONE_DAYS;
	public final static int ONE_YEAR      = ONE_MINUTE * MinuteConstants.ONE_YEAR;
	/**
	 * 60 * 527,040 = 31,622,400, the largest value here and still well below the int limit of
	 * about 2.1 billion, so int arithmetic holds.
	 */
	public final static int ONE_LEAP_YEAR = ONE_MINUTE * MinuteConstants.ONE_LEAP_YEAR;


} // end interface SecondConstants
