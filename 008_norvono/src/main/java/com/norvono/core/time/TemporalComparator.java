package com.norvono.core.time;

import com.norvono.core.util.AbstractComparator;

import java.util.Comparator;
import java.util.Date;

/** <p>
    Compares the values within Date objects, and is thus useful for sorts that need to order
    items by date/time values.
    </p>
    
    <p>
    The <code>compare( m1, m2 )</code> method behaves as follows:
    </p>
    
    <blockquote><pre>
    return ( m1 &lt; m2 ? -1 : (m1 &gt; m2 ? 1 : 0));
    </pre></blockquote>
    
    <p>
    When a descending order is requested, the result is reversed.
    </p>
    
    <p>
    TemporalComparator objects are immutable, and therefore threadsafe.
    </p>
    
    @see	java.util.Date
*/
public class TemporalComparator
    extends AbstractComparator
    implements Comparator
{
	/**
	 * These are shared immutable instances, so there is no need to construct new comparators.
	 */
	public final static TemporalComparator ASCENDING = new TemporalComparator( true );
	public final static TemporalComparator DESCENDING = new TemporalComparator( false );



	// CONSTRUCTORS ==============================================================
    /** Contructs a new comparator that compares elements by date/time in ascending order. */
    public TemporalComparator()
        { this( true ); return; }

	/** Contructs a new comparator that compares elements by date/time in the specified order. */
	public TemporalComparator( boolean ascending )
		{ super( ascending ); return; }


	// IMPLEMENTATION
	// ==============
	protected int doCompare( Object o1, Object o2 )
	{
		// A non-Date argument throws ClassCastException.
		Date t1 = (Date)o1;
		Date t2 = (Date)o2;
		
		// Ordering is ascending. AbstractComparator handles reversal for DESCENDING.
		return TimeUtilities.compare( t1, t2 );
	}


    
}  // end class TemporalComparator
