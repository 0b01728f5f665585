/*
 * Base for objects that move once from mutable to frozen. freeze runs the subclass's validity
 * check, sets the flag and then calls the frozen hook; later calls do nothing. assertFrozen and
 * assertNotFrozen let subclasses guard operations that need one state or the other.
 */
package com.norvono.core.util;

import java.io.Serializable;

public abstract class AbstractFreezable implements Freezable, Serializable
{
	private boolean frozen;

	protected AbstractFreezable()
	{
		this( false );
	}

	protected AbstractFreezable( boolean frozen )
	{
		super();
		this.frozen = frozen;
	}

	public final void freeze() throws IllegalStateException
	{
		if ( !isFrozen() )
		{
	    	// If assertValid throws, the flag stays false and objectFrozen is not called, so the
	    	// object remains mutable.
	    	assertValid();
			frozen = true;
			objectFrozen();
		}
	}

	public final boolean isFrozen()
	{
    	return frozen;
   }

	public final void assertFrozen() throws IllegalStateException
	{
		if ( !isFrozen() )
		{
			throw new IllegalStateException( "This object has not yet been frozen." );
		}
	}

	public final void assertNotFrozen() throws IllegalStateException
	{
		if ( isFrozen() )
		{
			throw new IllegalStateException( "This object has already been frozen." );
		}
	}

	/**
	 * The default accepts any state; an override throws IllegalStateException to block freezing.
	 */
	protected void assertValid()
		throws IllegalStateException
	{
	}

	protected void objectFrozen()
	{
	}

}
