/*
 * Produces string keys from a 33-byte buffer and encodes the buffer with Base64. The first 8 bytes
 * hold a counter that starts at a random value, and the other 25 bytes are fresh random bytes on
 * each call. nextKey is synchronized because every call shares the buffer and the counter.
 */
package com.norvono.core.util;

import java.io.Serializable;
import java.util.Random;

public final class TemporaryUniqueKeyGenerator implements Serializable
{
  private Random prng;
  private byte[ ] bytes;
  private long sequence;

  public TemporaryUniqueKeyGenerator( )
  {
      super( );

      prng = new Random( System.currentTimeMillis( ) ^ super.hashCode( ) ^ Runtime.getRuntime( ).freeMemory( ) );
      sequence = prng.nextLong( );
      bytes = new byte[ 33 ];
  }

  public synchronized String nextKey( )
  {
    int i;
    long shft;
    long mask;

    prng.nextBytes( bytes );
    sequence++;
    // The first 8 bytes carry the sequence number, big-endian; the rest stay random.
    for( i=0; i<8; i++ )
    {
      // For i=0 the shift is 56, which takes the most significant byte; for i=7 it is 0, which
      // takes the least.
      shft = 8 * ( 7 - i );
      mask = 0xffL << shft;
      bytes[ i ] = (byte) ( ( mask & sequence ) >>> shft );
    }

    String nextKey = Base64.encode( bytes );

    return nextKey;
  }

  public static void main( String[ ] args )
  {
    try
    {
      if( args.length == 0 )
      {
        System.err.println( "Must specify the number of iterations." );
        return;
      }
      
      TemporaryUniqueKeyGenerator txtg = new TemporaryUniqueKeyGenerator( );
      int loops = Integer.parseInt( args[ 0 ] );
      for( int i=0; i<loops; i++ )
        System.out.println( txtg.nextKey( ) );
    } catch( Exception ex )
    {
      ex.printStackTrace( );
    }
  }
}
