package com.norvono.core.time;

import com.norvono.core.util.Bound;
import com.norvono.core.util.BoundType;

import java.io.Serializable;
import java.util.Date;

/** <p>
    Defines a single bound (lower bound or upper bound) within a TimeOfDayRange.  
    TimeOfDayBound objects are generally not instantiated by themselves or used
    independantly--but instead are immutable members of a TimeOfDayRange object.
    </p>
    
    <p>
    TimeOfDayBound objects are immutable, thread safe, and simply wrap a TimeOfDay
    object while providing the ability to compare the TimeOfDay value against a given
    test value.
    </p>
    
    @see	TimeOfDayRange
*/
public final class TimeOfDayBound
	extends Bound
	implements Serializable, BoundType.Constants
{
	private TimeOfDay value;

	
	/**
	 * A null value is not checked here. It would fail later in compareTimeTo, equals or hashCode.
	 */
	public TimeOfDayBound( TimeOfDay value, BoundType type )
		throws NullPointerException
		{ super( type ); this.value = value; return; }
	
	
	/** Returns the bound value as a TimeOfDay object. */
	public TimeOfDay getValue()
		{ return this.value; }
	
		
	
	/** <p>
	    Returns true if the specified value falls within this range according to the specified BoundType
	    object such that this TimeOfDay can be used as a lower bound.
	    </p>
	*/
	public boolean isLowerBoundFor( final Date check )
		throws NullPointerException
		{ return this.isLowerBoundFor( TimeOfDay.encodeFromDate( check ) ); }
	public boolean isLowerBoundFor( final TimeOfDay check )
		throws NullPointerException		
		{ return this.isLowerBoundFor( check.getEncodedValue() ); }
	/**
	 * encodedTime must use the same encoding as TimeOfDay.getEncodedValue.
	 */
	public boolean isLowerBoundFor( long encodedTime )
	{
		int comparison = this.getValue().compareTimeTo( encodedTime );
		// A value strictly later in the day passes. An equal one passes only for an INCLUSIVE
		// bound.
		return (comparison < 0) || ((comparison == 0) && (this.getType() == INCLUSIVE));
	}
	
	
	/** <p>
	    Returns true if the specified value falls within this range according to the specified BoundType
	    object such that this TimeOfDay can be used as an upper bound.
	    </p>
	*/	
	public boolean isUpperBoundFor( final Date check )
		throws NullPointerException
		{ return this.isUpperBoundFor( TimeOfDay.encodeFromDate( check ) ); }
	public boolean isUpperBoundFor( final TimeOfDay check )
		throws NullPointerException		
		{ return this.isUpperBoundFor( check.getEncodedValue() ); }
	public boolean isUpperBoundFor( long encodedTime )
	{
		int comparison = this.getValue().compareTimeTo( encodedTime );
		// A value strictly earlier in the day passes. An equal one passes only for an INCLUSIVE
		// bound.
		return (comparison > 0) || ((comparison == 0) && (this.getType() == INCLUSIVE));
	}
	
	

	public boolean equals( final Object compare )
	{
		// super.equals must rule out other classes first, before the cast.
		if ( !super.equals( compare ) )
			return false;

		if ( this == compare )
			return true;

		TimeOfDay t1 = this.getValue();
		TimeOfDay t2 = ((TimeOfDayBound)compare).getValue();

		return t1.equals( t2 );
	}
	public int hashCode()
		{ return super.hashCode() ^ this.getValue().hashCode(); }

	public String toString()
	{
		TimeOfDay value = this.getValue();
		return new StringBuffer()
			.append( this.getClass().getName() )
			.append( "={ timeOfDay=[ " )
			.append( this.getValue() )
			.append( " ], type=[ " )
			.append( this.getType() )
			.append( " ] }" )
			.toString();
	}


}
