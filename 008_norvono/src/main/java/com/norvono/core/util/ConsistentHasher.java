package com.norvono.core.util;

import java.lang.reflect.Array;

/**
 * Marks a class whose <tt>hashCode( )</tt> depends only on its value, so an equal instance gives
 * the same hash in every JVM (no identity hashes).
 */
public interface ConsistentHasher
{
  /**
   * Hashes for mixing into a consistent hash.
   */
  public static final class Utilities
  {
    private Utilities( )
    {
    }

    /**
     * Returns 0 for null; a class hashes by its name and an array by its elements; any other
     * object by its own <tt>hashCode( )</tt>, which is consistent for ConsistentHashers, strings,
     * numbers and other value types.
     */
    public static int hash( Object object )
    {
      // Classes hash by name because Class.hashCode is an identity hash and differs between JVMs.
      if( object == null )
        return 0;
      else if( object instanceof Class )
        return ( (Class)object ).getName( ).hashCode( );
      else if( object.getClass( ).isArray( ) )
      {
        int hash = 1;
        int length = Array.getLength( object );

        // Elements are hashed recursively, so nested arrays also hash by content; an empty array
        // gives 1, and an array holding only null gives 31.
        for( int i = 0; i < length; i++ )
          hash = 31 * hash + hash( Array.get( object, i ) );

        return hash;
      }
      else
        return object.hashCode( );
    }
  }
}
