/*
 * Base for object transforms. transform hands the input to the subclass's doTransform, but when
 * the null-identity flag is set (the default) a null input is returned as null without calling
 * doTransform. Equality and hash depend on the concrete class and that flag.
 */
package com.norvono.core.util;

import java.io.Serializable;

public abstract class AbstractObjectTransform implements ObjectTransform, Serializable
{
	private boolean nullIdentity;

	protected AbstractObjectTransform()
	{
		this( true );
	}

	protected AbstractObjectTransform( boolean nullIdentity )
	{
		super();
		this.nullIdentity = nullIdentity;
	}

	protected boolean isNullIdentity()
	{
		return nullIdentity;
	}

	public final Object transform( Object obj )
		throws	NullPointerException,
				ClassCastException,
				IllegalArgumentException
	{
		// With the flag off, null reaches doTransform, which must then handle it itself.
		if ( obj == null && isNullIdentity() )
			return null;

		return doTransform( obj );
	}

	protected abstract Object doTransform( Object obj )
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

		AbstractObjectTransform transform = (AbstractObjectTransform)obj;
		return isNullIdentity() == transform.isNullIdentity();
	}

	public int hashCode()
	{
		// XOR with 0 or 1 gives the two flag settings of one class different hashes.
		return getClass().getName().hashCode() ^ ( isNullIdentity() ? 0 : 1 );
	}

}
