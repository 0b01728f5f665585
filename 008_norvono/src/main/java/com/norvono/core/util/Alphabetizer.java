/*
 * Comparator that orders objects by their string form, either case-sensitively or not; the base
 * class applies the direction. The four constants cover each combination of case sensitivity and
 * direction. Equality and hash extend the base's class-and-direction check with the case flag.
 */
package com.norvono.core.util;

import java.util.Comparator;

public class Alphabetizer extends AbstractComparator implements Comparator
{
	public static final Alphabetizer ASCENDING_CASE = new Alphabetizer( true, true );
	public static final Alphabetizer DESCENDING_CASE = new Alphabetizer( true, false );
	public static final Alphabetizer ASCENDING_NO_CASE = new Alphabetizer( false, true );
	public static final Alphabetizer DESCENDING_NO_CASE = new Alphabetizer( false, false );

	private boolean caseSensitive;

	public Alphabetizer()
	{
		this( true );
	}

	public Alphabetizer( boolean caseSensitive )
	{
		this( caseSensitive, true );
	}

	public Alphabetizer( boolean caseSensitive, boolean ascending )
	{
		super( ascending );
		this.caseSensitive = caseSensitive;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	protected final int doCompare( Object left, Object right )
		throws	NullPointerException,
				ClassCastException
	{
		// getString is the hook subclasses override; the default calls toString, so a null operand
		// throws NullPointerException.
		String leftstr = getString( left );
		String rightstr = getString( right );

		// Example: "apple" against "Banana" is negative ignoring case, but positive
		// case-sensitively, since 'B' (66) precedes 'a' (97).
		return isCaseSensitive() ? leftstr.compareTo( rightstr ) : leftstr.compareToIgnoreCase( rightstr );
	}

	protected String getString( Object obj )
		throws	NullPointerException,
				ClassCastException
	{
		return obj.toString();
	}

	public boolean equals( Object obj )
	{
		// The base check has already confirmed the same concrete class, so the cast below cannot
		// fail.
		if ( !super.equals( obj ) )
			return false;
		else if ( this == obj )
			return true;

		Alphabetizer alphabetizer = (Alphabetizer)obj;
		return isCaseSensitive() == alphabetizer.isCaseSensitive();
	}

	public int hashCode()
	{
		// XOR with 2 or 4 touches bits the base's direction bit does not, so the four flag
		// combinations of one class get four distinct hashes.
		return super.hashCode() ^ ( isCaseSensitive() ? 2 : 4 );
	}

	/**
	 *	Gets a textual representation of this <code>Object</code>.
	 *
	 *	@return	A textual representation of this <code>Object</code>.
	 */
	public String toString()
	{
		return new StringBuffer().
			append( super.toString() ).
			append( ", caseSensitive=[ " ).append( isCaseSensitive() ).append(" ]" ).
			toString();
	}
}
