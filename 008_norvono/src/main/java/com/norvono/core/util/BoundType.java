/*
 * Two-valued enumerated constant that marks a bound as exclusive or inclusive. It is sealed into a
 * provider that the static lookup and find methods query by key or numeric id. The *_KEY and *_ID
 * fields, and the Constants interface, repeat the constructor arguments and must stay in step with
 * them.
 */
package com.norvono.core.util;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

@SuppressWarnings("unchecked")
public final class BoundType extends EnumeratedConstant
{
	public static final BoundType EXCLUSIVE = new BoundType( "EXCLUSIVE", 0 );
	public static final BoundType INCLUSIVE = new BoundType( "INCLUSIVE", 1 );
	public static final String EXCLUSIVE_KEY = "EXCLUSIVE";
	public static final int EXCLUSIVE_ID = 0;
	public static final String INCLUSIVE_KEY = "INCLUSIVE";
	public static final int INCLUSIVE_ID = 1;
	/**
	 * Declared after both constants, so static initialization has already constructed them when
	 * this runs.
	 */
	private static final EnumerationProvider PROVIDER = EnumeratedConstant.sealEnumeration( BoundType.class );

	private BoundType( String s, int i )
	{
		super( s, i );
	}

	public static EnumerationProvider getProvider()
	{
		return PROVIDER;
	}

	public static BoundType lookup( String s )
	{
		return (BoundType)PROVIDER.lookup( s );
	}

	public static BoundType lookup( int i )
	{
		return (BoundType)PROVIDER.lookup( i );
	}

	/**
	 * Unlike lookup, find declares IllegalArgumentException, and NullPointerException for a null
	 * key.
	 */
	public static BoundType find( String s )
		throws NullPointerException, IllegalArgumentException
	{
		return (BoundType)PROVIDER.find( s );
	}

	public static BoundType find( int i )
		throws IllegalArgumentException
	{
		return (BoundType)PROVIDER.find( i );
	}

	/**
	 * Lets implementing classes use the constants, keys and ids without qualification.
	 */
	public interface Constants
	{
		BoundType EXCLUSIVE = BoundType.EXCLUSIVE;
		BoundType INCLUSIVE = BoundType.INCLUSIVE;
		int EXCLUSIVE_ID = 0;
		int INCLUSIVE_ID = 1;
		String EXCLUSIVE_KEY = "EXCLUSIVE";
		String INCLUSIVE_KEY = "INCLUSIVE";
	}


}
