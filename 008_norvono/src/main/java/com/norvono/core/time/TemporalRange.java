/*
 * Holds an optional lower and upper TemporalBound, where null leaves that side unbounded, and
 * tests Date values against them. The constructor rejects bound pairs that cannot form a range,
 * checkValue places a value below, inside or above, and contains reduces that to a boolean.
 * Equality and hashing follow the two bounds, which lets a static map of the predefined epoch
 * ranges serve readResolve.
 */
package com.norvono.core.time;

import com.norvono.core.util.BoundType;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** <p>
    Defines a range of temporal or date/time values.
    </p>
    
    @see	TemporalBound
*/
public final class TemporalRange
    implements Serializable, BoundType.Constants
{
	/**
	 * Declared before the range constants because static fields initialize in textual order;
	 * placed after them, these would still be null and those ranges would become unbounded.
	 */
	private final static TemporalBound EPOCH_EXCLUSIVE = new TemporalBound( 0L, EXCLUSIVE );
	private final static TemporalBound EPOCH_INCLUSIVE = new TemporalBound( 0L, INCLUSIVE );
	
	public final static TemporalRange ALL = new TemporalRange();
	public final static TemporalRange BEFORE_EPOCH = new TemporalRange( null, EPOCH_EXCLUSIVE );
	public final static TemporalRange AFTER_EPOCH = new TemporalRange( EPOCH_EXCLUSIVE, null );
	public final static TemporalRange EPOCH_AND_EARLIER = new TemporalRange( null, EPOCH_INCLUSIVE );
	public final static TemporalRange EPOCH_AND_LATER = new TemporalRange( EPOCH_INCLUSIVE, null );

	
	/**
	 * Maps each predefined range to itself so readResolve can find an equal instance; lookups rely
	 * on the equals and hashCode below, and the map is made unmodifiable once filled.
	 */
	private static Map knownInstanceMap;
	static
	{
		knownInstanceMap = new HashMap();
		knownInstanceMap.put( ALL, ALL );
		knownInstanceMap.put( BEFORE_EPOCH, BEFORE_EPOCH );
		knownInstanceMap.put( AFTER_EPOCH, AFTER_EPOCH );
		knownInstanceMap.put( EPOCH_AND_EARLIER, EPOCH_AND_EARLIER );
		knownInstanceMap.put( EPOCH_AND_LATER, EPOCH_AND_LATER );
		knownInstanceMap = Collections.unmodifiableMap( knownInstanceMap );
	}
	
	
	
	private TemporalBound lowerBound, upperBound;
	
	public TemporalRange()
		{ this( null, null ); return; }
		
	public TemporalRange( TemporalBound lowerBound, TemporalBound upperBound )
		throws InvalidTemporalRangeException
	{
		if ( (lowerBound != null ) && (upperBound != null ) )
		{
			Timestamp lowerValue = lowerBound.getSQLTimestampValue();
			Timestamp upperValue = upperBound.getSQLTimestampValue();
			
			// Accepts lower before upper, and any pair with equal values even when both are
			// exclusive, which yields an empty range; lower 100 ms with upper 50 ms fails all
			// three tests and throws.
			if ( (lowerValue.equals( upperValue ) || lowerBound.isLowerBoundFor( upperValue ))
						|| upperBound.isUpperBoundFor( lowerValue ))
					{} // Value of bounds works out to a valid range.
			else
			{
				throw new InvalidTemporalRangeException(
				        new StringBuffer()
							.append( "The specified lower bound and upper bound cannot be used together because they " +
									"do not define a valid or empty range.  " )
							.append( "lowerBound=[ " )
							.append( lowerBound )
							.append( " ], upperBound=[ " )
							.append( upperBound )
							.append( " ]" )
							.toString() );
			}
		}
			
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		
		return;
	}
	
	public TemporalBound getLowerBound()
		{ return this.lowerBound; }
	public TemporalBound getUpperBound()
		{ return this.upperBound; }
		
	public boolean contains( Date value )
		throws NullPointerException
		{ return this.checkValue( value ) == 0; }
		
	/**
	 * Returns -1 below the lower bound, 1 above the upper bound, else 0, testing the lower side
	 * first. With an exclusive lower at 0 and inclusive upper at 10, value 0 gives -1, 10 gives 0,
	 * 11 gives 1.
	 */
	public int checkValue( Date value )
		throws NullPointerException	
	{
		TemporalBound lowerBound = this.getLowerBound();
		TemporalBound upperBound = this.getUpperBound();
		
		if ( (lowerBound != null) && !lowerBound.isLowerBoundFor( value ) )
			return -1;
		
		if ( (upperBound != null) && !upperBound.isUpperBoundFor( value ) )
			return 1;
		
		return 0;
	}

	
    public boolean equals( final Object compare )
    {
    	if ( this == compare )
    		return true;
    		
    	if ( compare == null )
    		return false;
    	
    	if ( this.getClass() != compare.getClass() )
    		return false;
    	
    	final TemporalRange other = (TemporalRange)compare;
    	final TemporalBound myLower = this.getLowerBound();
    	final TemporalBound myUpper = this.getUpperBound();
    	final TemporalBound otherLower = other.getLowerBound();
    	final TemporalBound otherUpper = other.getUpperBound();
    	
    	return
    		((myLower == null) ? (otherLower == null) : myLower.equals( otherLower ))
    		&& ((myUpper == null) ? (otherUpper == null) : myUpper.equals( otherUpper ));			
    }
        
    
    public int hashCode()
    {
    	final TemporalBound myLower = this.getLowerBound();
    	final TemporalBound myUpper = this.getUpperBound();
    	
    	int hashCode = 0;
    	
    	// XOR of the bound hashes, with a missing side adding nothing, so ALL hashes to 0.
    	if ( myLower != null )
    		hashCode ^= myLower.hashCode();
    	if ( myUpper != null )
    		hashCode ^= myUpper.hashCode();
    		
    	return hashCode;
    }
    
    
	public String toString()
	{
		return new StringBuffer()
			.append( this.getClass().getName() )
			.append( "={ lowerBound=[ " )
			.append( this.getLowerBound() )
			.append( " ], upperBound=[ " )
			.append( this.getUpperBound() )
			.append( " ] }" )
			.toString();
	}
	
	
	// SERIALIZATION SUPPORT
	// =====================
	private Object readResolve()
		throws InvalidObjectException
	{
		// Swaps a deserialized copy for the matching shared constant so identity checks like ==
		// ALL keep working; any other range is returned as read.
		Object knownInstance = knownInstanceMap.get( this );
		return ((knownInstance == null) ? this : knownInstance);
	}


} // end class TemporalRange
