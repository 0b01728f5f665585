/*
 * Base for comparators whose sort direction is fixed when they are built. compare asks the
 * subclass's doCompare for a result and flips its sign when the comparator is descending. Equality
 * and hash depend only on the concrete class and the direction flag, so a subclass with more state
 * has to extend both.
 */
package com.norvono.core.util;

import java.io.Serializable;
import java.util.Comparator;

public abstract class AbstractComparator implements Comparator, Serializable
{
	private boolean ascending;

	protected AbstractComparator()
	{
		this( true );
	}

	protected AbstractComparator( boolean ascending )
	{
		super();
		this.ascending = ascending;
	}

	public final int compare( Object left, Object right )
		throws	NullPointerException,
				ClassCastException,
				IllegalArgumentException
	{
		int ret = doCompare( left, right );
		// Multiplying by -1 reverses the order, e.g. a doCompare result of 3 becomes -3 for a
		// descending comparator, while 0 stays 0.
		return isAscending() ? ret : ret * -1;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	protected abstract int doCompare( Object left, Object right )
		throws	NullPointerException,
				ClassCastException,
				IllegalArgumentException;

	public boolean equals( Object obj )
	{
		if ( obj == null )
			return false;
		else if ( this == obj )
			return true;
		else if ( getClass() != obj.getClass() )
			return false;

		// The class check above guarantees this cast succeeds.
		AbstractComparator comparator = (AbstractComparator)obj;
		return isAscending() == comparator.isAscending();
	}

	public int hashCode()
	{
		// XOR with 0 or 1 changes only the lowest bit, so ascending and descending instances of
		// one class hash differently.
		return getClass().getName().hashCode() ^ ( isAscending() ? 0 : 1 );
	}

	/**
	 *	Gets a textual representation of this <code>Object</code>.
	 *
	 *	@return	A textual representation of this <code>Object</code>.
	 */
	public String toString()
	{
		return new StringBuffer().
			append( "class=[ " ).append( getClass().getName() ).
			append( " ], ascending=[ " ).append( isAscending() ).append( " ]" ).
			toString();
	}

}
