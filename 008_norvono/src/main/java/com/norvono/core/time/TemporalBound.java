package com.norvono.core.time;

import com.norvono.core.util.Bound;
import com.norvono.core.util.BoundType;

import java.io.Serializable;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/** <p>
    Defines a single bound (lower bound or upper bound) within a TemporalRange.  
    TemporalBound objects are generally not instantiated by themselves or used
    independantly--but instead are immutable members of a TemporalRange object.
    </p>
    
    <p>
    TemporalBound objects are immutable, thread safe, and provide the stored
    date/time value in a variety of different formats.  All formats are prepared
    when the bound is constructed.
    </p>
    
    @see	TemporalRange
*/
public final class TemporalBound
	extends Bound
	implements Serializable, BoundType.Constants
{
	/**
	 * All four forms are filled in by the constructor. Timestamp is the canonical form used by
	 * equals, hashCode and range checks.
	 */
	private Date      dateValue;
	private java.sql.Date sqlDateValue;
	private Timestamp sqlTimestampValue;
	private java.sql.Time sqlTimeValue;
	private boolean nanosecondPrecision;
	
	
	/**
	 * Uses the current time in milliseconds, so nanosecond precision is false.
	 */
	public TemporalBound( BoundType type )
		throws NullPointerException
		{ this( System.currentTimeMillis(), type ); return; }
	public TemporalBound( final java.sql.Date value, BoundType type )
		throws NullPointerException
		{ this( (Date)value, type ); return; }
	public TemporalBound( final Timestamp value, BoundType type )
		throws NullPointerException
		{ this( (Date)value, type ); return; }
	public TemporalBound( final Time value, BoundType type )
		throws NullPointerException
		{ this( (Date)value, type ); return; }
	public TemporalBound( long millisecondTime, BoundType type )
		throws NullPointerException
		{ this( TimeUtilities.unmodifiableDate( millisecondTime ), type ); return; }
	/**
	 * Only this overload and a Timestamp argument give nanosecond precision.
	 */
	public TemporalBound( long millisecondTime, int nanoseconds, BoundType type )
		throws NullPointerException, IllegalArgumentException
		{ this( TimeUtilities.unmodifiableSQLTimestamp( millisecondTime, nanoseconds ), type ); return; }
	public TemporalBound( Date value, BoundType type )
		throws NullPointerException
	{
		// Called before the null check, so a null type is rejected by Bound before the value is
		// examined.
		super( type );


		// Validate the input arguments
		if ( value == null )
			throw new NullPointerException ( "The specified date/time value cannot be null." );
		
		// Timestamp and Time must be tested before java.sql.Date and Date, because all of them
		// extend java.util.Date.
		if ( value instanceof Timestamp )
		{
			this.nanosecondPrecision = true;
			this.sqlTimestampValue = TimeUtilities.unmodifiableSQLTimestamp( (Timestamp)value );
			// Milliseconds are taken from the stored copy, so the other forms agree with the
			// Timestamp, not with a later-mutated argument.
			final long milliseconds = TimeUtilities.getMillisecondTime( this.sqlTimestampValue );
			this.dateValue = TimeUtilities.unmodifiableDate( milliseconds );
			this.sqlDateValue = TimeUtilities.unmodifiableSQLDate( milliseconds );
			this.sqlTimeValue = TimeUtilities.unmodifiableSQLTime( milliseconds );
		}
		else if ( value instanceof java.sql.Date )
		{
			this.nanosecondPrecision = false;
			this.sqlDateValue = TimeUtilities.unmodifiableSQLDate( (java.sql.Date)value );
			final long milliseconds = TimeUtilities.getMillisecondTime( value );
			this.dateValue = TimeUtilities.unmodifiableDate( milliseconds );
			this.sqlTimestampValue = TimeUtilities.unmodifiableSQLTimestamp( milliseconds );
			this.sqlTimeValue = TimeUtilities.unmodifiableSQLTime( milliseconds );
		}
		else if ( value instanceof Time )
		{
			this.nanosecondPrecision = false;
			this.sqlTimeValue = TimeUtilities.unmodifiableSQLTime( (Time)value );
			final long milliseconds = TimeUtilities.getMillisecondTime( this.sqlTimeValue );
			this.dateValue = TimeUtilities.unmodifiableDate( milliseconds );
			this.sqlDateValue = TimeUtilities.unmodifiableSQLDate( milliseconds );
			this.sqlTimestampValue = TimeUtilities.unmodifiableSQLTimestamp( milliseconds );
		}
		else
		{
			this.nanosecondPrecision = false;
			// A plain Date copy. Its Timestamp form has only millisecond nanos, so it equals a
			// Timestamp bound at that same millisecond.
			this.dateValue = TimeUtilities.unmodifiableBasicDate( value );
			final long milliseconds = TimeUtilities.getMillisecondTime( value );
			this.sqlDateValue = TimeUtilities.unmodifiableSQLDate( milliseconds );
			this.sqlTimestampValue = TimeUtilities.unmodifiableSQLTimestamp( milliseconds );
			this.sqlTimeValue = TimeUtilities.unmodifiableSQLTime( milliseconds );
		}
		
		return;
	}
	
	
	/** <p>
	    Returns true if, and only if, the bound value was given as a Timestamp and
	    therefore provides nanosecond precision.  If the date/time value is only defined
	    by the millisecond value, then false is returned.
	    </p>
	
	*/
	public boolean isNanosecondPrecise()
		{ return this.nanosecondPrecision; }

	
	
	
	/** Returns the bound value as a Date. */
	public Date getDateValue()
		{ return this.dateValue; }
	
	/** Returns the bound value as a java.sql.Date. */
	public java.sql.Date getSQLDateValue()
		{ return this.sqlDateValue; }
	
	/** Returns the bound value as a java.sql.Time. */
	public Time getSQLTimeValue()
		{ return this.sqlTimeValue; }
	
	/** Returns the bound value as a java.sql.Timestamp. */
	public Timestamp getSQLTimestampValue()
		{ return this.sqlTimestampValue; }
		
		
	
	/** <p>
	    Returns true if the specified Date object falls within this range according to the specified BoundType
	    object such that this TemporalBound can be used as a lower bound.
	    </p>
	*/
	public boolean isLowerBoundFor( final Date check )
		throws NullPointerException		
	{
		int comparison;
		// A nanosecond-precise bound compares using its Timestamp so that sub-millisecond nanos
		// count.
		if  (this.isNanosecondPrecise() )
			comparison = TimeUtilities.compare( this.getSQLTimestampValue(), check );
		else
			comparison = TimeUtilities.compare( this.getDateValue(), check );
			
		// A value strictly after the bound passes. An equal value passes only when the bound is
		// INCLUSIVE.
		return (comparison < 0) || ((comparison == 0) && (this.getType() == INCLUSIVE));
	}
	
	
	/** <p>
	    Returns true if the specified Date object falls within this range according to the specified BoundType
	    object such that this TemporalBound can be used as an upper bound.
	    </p>
	*/	
	public boolean isUpperBoundFor( final Date check )
		throws NullPointerException
	{
		int comparison;
		if ( this.isNanosecondPrecise() )
			comparison = TimeUtilities.compare( this.getSQLTimestampValue(), check );
		else
			comparison = TimeUtilities.compare( this.getDateValue(), check );
			
		// This mirrors isLowerBoundFor. A value strictly before the bound passes, and an equal one
		// only when INCLUSIVE.
		return (comparison > 0) || ((comparison == 0) && (this.getType() == INCLUSIVE));
	}
	
	

	public boolean equals( final Object compare )
	{
		// super.equals must reject other classes and types first, so that the cast below cannot
		// fail.
		if ( !super.equals( compare ) )
			return false;

		if ( this == compare )
			return true;

		Timestamp ts1 = this.getSQLTimestampValue();
		Timestamp ts2 = ((TemporalBound)compare).getSQLTimestampValue();

		// Equality is by Timestamp, so Date and Timestamp bounds with the same instant and type
		// are equal.
		return ts1.equals(ts2);
	}
	/**
	 * Hashes the same Timestamp used by equals, which keeps the two consistent.
	 */
	public int hashCode()
		{ return super.hashCode() ^ this.getSQLTimestampValue().hashCode(); }

	public String toString()
	{
		Timestamp sts = this.getSQLTimestampValue();
		return new StringBuffer()
			.append( this.getClass().getName() )
			.append( "={ dateValue=[ " )
			.append( this.getDateValue() )
			.append( " ], seconds=[ " )
			.append( (sts.getTime() / 1000L) )
			.append( " ], nanoseconds=[ " )
			.append( sts.getNanos() )
			.append( " ], type=[ " )
			.append( this.getType() )
			.append( " ] }" )
			.toString();
	}


} // end class TemporalBound
