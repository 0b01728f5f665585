package com.norvono.core.time;

import com.norvono.core.handle.AbstractHandle;
import com.norvono.core.handle.Handle;

import java.io.Serializable;
import java.util.Date;

/**
	Manages a TimeOfDay value.  A TimeOfDayRange can optionally
	be provided to limit the range of values to which the TimeOfDayHandle can be set.
*/
public class TimeOfDayHandle
    extends AbstractHandle
    implements Handle, Cloneable, Serializable
{
    // Data fields
	private TimeOfDay value;
	/**
	 * Never null after construction. It defaults to TimeOfDayRange.ALL.
	 */
	private TimeOfDayRange range;

	
    
    // CONSTRUCTORS
    // ============
    public TimeOfDayHandle()
        { this( null, true, null ); return; }
	public TimeOfDayHandle( TimeOfDayRange range )
		{ this( null, true, range ); return; }

    public TimeOfDayHandle( TimeOfDay value )
        { this( value, true, null ); return; }
	public TimeOfDayHandle( TimeOfDay value, boolean nullable )
		throws NullPointerException
		{ this( value, nullable, null ); return; }
    public TimeOfDayHandle( TimeOfDay value, TimeOfDayRange range )
		throws IllegalArgumentException
		{ this( value, true, range ); return; }
    public TimeOfDayHandle( TimeOfDay value, boolean nullable, TimeOfDayRange range )
		throws NullPointerException, IllegalArgumentException
    {
		super( nullable );

		// Validate the nullability and initial value and, if non-null, then make sure value falls within
		// the specified range, if one was supplied.
		if ( !nullable && (value == null) )
		{
			throw new NullPointerException(
					"The specified initial value cannot be null if the specified nullability is false." );
		}
		
		if ( (value != null) && (range != null) && !range.contains( value ) )
		{
			throw new IllegalArgumentException(
			        new StringBuffer()
			            .append( "The specified value does not fall within the specified range.  " )
						.append( "value={ " )
						.append( value )
						.append( " }, range={ " )
						.append( range )
						.append( " }" )
		        	    .toString()
			        );
		}
		this.value = value;
		// Substituting ALL lets doSetValue call contains without a null check.
		this.range = (range == null) ? TimeOfDayRange.ALL : range;
		
        return;
    }
    
    public Object getValue() { return this.getTimeOfDayValue(); }
	
	public final Class getValueType()
		{ return TimeOfDay.class; }

	public boolean isNull()
		{ return this.getValue() == null; }
	
    public TimeOfDay getTimeOfDayValue() { return this.value; }
	
	public TimeOfDayRange getRange() { return this.range; }
	
	protected void doSetValue( Object value )
		throws IllegalArgumentException
	{
		// A null value is stored without any nullability check here.
		if ( value == null )
			{ this.value = null; return; }

		// This method will throw IllegalArgumentException to tell the caller
		// that value is not what I need.
		TimeOfDay tod = interpretValue( value );
		
		// Make sure the interpreted value falls within this handle's range.
		TimeOfDayRange range = this.getRange();
		// The range is checked after conversion, so Date and string input get the same limit as
		// TimeOfDay.
		if ( !range.contains( tod ) )
		{
			throw new IllegalArgumentException(
					new StringBuffer()
			        	.append( "The specified TimeOfDay is not within the legal range of values for this handle.  " )
						.append( "value={ " )
						.append( tod )
						.append( " }, range={ " )
						.append( range )
						.append( " }" )
						.toString()
					);
		}
		
		// The value is assigned only after validation, so a rejected value leaves the old one in
		// place.
		this.value = tod;
		
		return;
	}
	

	/** Turns an object into a TimeOfDay object for storage within this handle.
	    
	    <p>
	    TimeOfDay values are returned as is, Date values are converted, and any other
	    object is parsed from its string form.  IllegalArgumentException is thrown if
	    the string cannot be parsed.
	    </p>
	*/
	public static TimeOfDay interpretValue( Object value )
		throws NullPointerException, IllegalArgumentException
	{
		// A TimeOfDay is returned unchanged, with no copy made. A Date is reduced to its time of
		// day.
		if ( value == null )
			{ throw new NullPointerException( "The specified value cannot be null." ); } 
		else if ( value instanceof TimeOfDay )
			{ return (TimeOfDay)value; }
		else if ( value instanceof Date )
			{ return new TimeOfDay( (Date)value ); }
		
		// At this point we try to do any neccessary string conversions
		// to try to convert the object into a TimeOfDay value, but if it
		// can't be interpretted then we throw an exception.
		final String svalue = value.toString();
		
		// Any parse failure, checked or not, is reported as IllegalArgumentException with the
		// original exception included.
		try
		{
			return TimeOfDay.parse( svalue );
		}
		catch ( Exception e )
		{
			throw new IllegalArgumentException(
			        new StringBuffer()
			            .append( "The specified object could not be " +
							"interpretted as a TimeOfDay.  " )
						.append( "objectClass=[ " )
						.append( value.getClass().getName() )
						.append( " ], value=[ " )
						.append( value )
						.append( " ], exception=[ " )
						.append( e )
						.append( " ]" )
					    .toString() );
		}
	}


	/**
	 * Shallow copy: value and range are shared with the original. The catch assumes the superclass
	 * supports cloning.
	 */
	public Object clone()
	{
		TimeOfDayHandle clone = null;
		try { clone = (TimeOfDayHandle)super.clone(); }
		catch ( CloneNotSupportedException e ) {} // will never happen
		
		return clone;
	}


	public String toString()
		{
			return
			new StringBuffer()
				.append( this.getClass().getName() )
				.append( "= { nullable={ " )
				.append( this.isNullable() )
				.append( " }, value={ " )
				.append( this.getValue() )
				.append( " }, range={ " )
				.append( this.getRange() )
				.append( " } }" )
				.toString();
		}
    

}
