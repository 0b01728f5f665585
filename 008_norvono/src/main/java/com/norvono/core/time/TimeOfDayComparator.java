package com.norvono.core.time;

import com.norvono.core.util.AbstractComparator;

import java.util.Comparator;
import java.util.Date;

/** <p>
    Compares the values within TimeOfDay objects, and is thus useful for sorts that need to order
    items by time-of-day values.
    </p>
    
    <p>
    TimeOfDayComparator objects are immutable, and therefore threadsafe.
    </p>
    
    @see	com.norvono.core.time.TimeOfDay
*/
public class TimeOfDayComparator
    extends AbstractComparator
    implements Comparator
{
	public final static TimeOfDayComparator ASCENDING = new TimeOfDayComparator( true );
	public final static TimeOfDayComparator DESCENDING = new TimeOfDayComparator( false );



	// CONSTRUCTORS ==============================================================
    /** Contructs a new comparator that compares objects by time-of-day in ascending order. */
    public TimeOfDayComparator()
        { this( true ); return; }

	/** Contructs a new comparator that compares objects by time-of-day in the specified order. */
	public TimeOfDayComparator( boolean ascending )
		{ super( ascending ); return; }


	// IMPLEMENTATION
	// ==============
	protected int doCompare( Object o1, Object o2 )
	{
		// Either argument may be a TimeOfDay or a Date. Anything else throws ClassCastException.
		if ( o1 instanceof TimeOfDay )
		{
			final TimeOfDay LHS = (TimeOfDay)o1;
			
			if ( o2 instanceof TimeOfDay )
				return LHS.compareTimeTo( (TimeOfDay)o2 );
			else
				return LHS.compareTimeTo( (Date)o2 );
		}
		else
		{
			final Date LHS = (Date)o1;
		
			if ( o2 instanceof TimeOfDay )
				return TimeOfDay.compareTime( LHS, (TimeOfDay)o2 );
			else
				return TimeOfDay.compareTime( LHS, (Date)o2 );
		}
	}


    
}  // end class TimeOfDayComparator
