/*
 * Hour counts for fixed calendar spans; MinuteConstants multiplies these to start the chain of
 * finer units.
 */
package com.norvono.core.time;

public interface HourConstants
{
	public final static int ONE_DAY               = 24;
	public final static int ONE_WEEK              = 168;
	public final static int TWENTY_EIGHT_DAYS     = 672;
	public final static int TWENTY_NINE_DAYS      = 696;
	public final static int THIRTY_DAYS           = 720;
	public final static int THIRTY_ONE_DAYS       = 744;
	public final static int ONE_YEAR              = 8760;
	/**
	 * 366 days of 24 hours: 8784 = 8760 + 24.
	 */
	public final static int ONE_LEAP_YEAR         = 8784;


} // end interface HourConstants
