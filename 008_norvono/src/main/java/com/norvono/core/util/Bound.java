/*
 * Base for bounds that carry a BoundType, which must not be null. Equality and hash are decided by
 * the concrete class and the type.
 */
package com.norvono.core.util;

import java.io.Serializable;

public abstract class Bound implements Serializable
{
	protected BoundType type;

	protected Bound( BoundType type )
		throws NullPointerException
	{
		super();
		this.type = null;

		// Rejecting null here keeps hashCode and toString from meeting a null type.
		if ( type == null )
		{
			throw new NullPointerException( "The bound type may not be null." );
		}

		this.type = type;
	}

	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		else if ( obj == null )
			return false;
		else if ( getClass() != obj.getClass() )
			return false;

		Bound bound = (Bound)obj;

		// Compares references, so two types match only when they are the same BoundType instance.
		return type == bound.type;
	}

	public int hashCode()
	{
		// Consistent with equals, since equal bounds share the same type instance.
		return type.hashCode();
	}

	/**
	 *	Returns a textual representation of this <code>Object</code>.
	 *
	 *	@return	A textual representation of this <code>Object</code>.
	 */
	public String toString()
	{
		return new StringBuffer().
			append( "class=[ " ).append( getClass().getName() ).
			append( " ], type=[ " ).append( type ).
			append( " ]" ).
			toString();
	}

	public BoundType getType()
	{
		return type;
	}
}
