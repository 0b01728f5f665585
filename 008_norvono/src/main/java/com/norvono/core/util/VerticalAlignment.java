/*
 * Defines three alignment constants, TOP, MIDDLE and BOTTOM, each built from a string key and an
 * integer id handed to EnumeratedConstant. Once all three exist, the static initializer passes
 * this class to EnumeratedConstant.sealEnumeration and keeps the provider it returns. Every lookup
 * and find call goes through that provider.
 */
package com.norvono.core.util;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

/**
  *  Indicates whether or not a set of related vertical objects should be vertical top aligned,
  *  centered or aligned at the bottom.
  */
public final class VerticalAlignment extends EnumeratedConstant
{
  public static final VerticalAlignment TOP;
  public static final String TOP_KEY = "TOP";
  public static final int TOP_ID = 0;

  public static final VerticalAlignment MIDDLE;
  public static final String MIDDLE_KEY = "MIDDLE";
  public static final int MIDDLE_ID = 1;

  public static final VerticalAlignment BOTTOM;
  public static final String BOTTOM_KEY = "BOTTOM";
  public static final int BOTTOM_ID = 2;

  static
  {
    try
    {
      // The constants are created before sealEnumeration is called, so they exist when this class
      // is handed to it.
      TOP = new VerticalAlignment( TOP_KEY, TOP_ID );
      MIDDLE = new VerticalAlignment( MIDDLE_KEY, MIDDLE_ID );
      BOTTOM = new VerticalAlignment( BOTTOM_KEY, BOTTOM_ID );

      PROVIDER = EnumeratedConstant.sealEnumeration( ( VerticalAlignment.verticalAlignmentClass == null ? (VerticalAlignment.verticalAlignmentClass = loadClass("com.norvono.core.util.VerticalAlignment")) : VerticalAlignment.verticalAlignmentClass ) );
    } catch( Exception e )
    {
      // Any failure is printed and rethrown as ExceptionInInitializerError, so the class fails to
      // initialize rather than leaving the constants null.
      e.printStackTrace( );
      throw new ExceptionInInitializerError( e );
    }
  }
  
  /**
   * Mirrors the alignment constants of {@link VerticalAlignment}.
   */
  public interface Constants
  {
    /**
     * A class that implements this interface can use these names without qualifying them.
     */
    final VerticalAlignment TOP = VerticalAlignment.TOP;
    final String TOP_KEY = VerticalAlignment.TOP_KEY;
    final int TOP_ID = VerticalAlignment.TOP_ID;
    final VerticalAlignment MIDDLE = VerticalAlignment.MIDDLE;
    final String MIDDLE_KEY = VerticalAlignment.MIDDLE_KEY;
    final int MIDDLE_ID = VerticalAlignment.MIDDLE_ID;
    final VerticalAlignment BOTTOM = VerticalAlignment.BOTTOM;
    final String BOTTOM_KEY = VerticalAlignment.BOTTOM_KEY;
    final int BOTTOM_ID = VerticalAlignment.BOTTOM_ID;
  }

  private static final EnumerationProvider PROVIDER;

  /**
   * Private, so the three static constants are the only instances.
   */
  private VerticalAlignment(final String key,int id )
  {
    super( key, id );
  }

  public static EnumerationProvider getProvider( )
  {
    return PROVIDER;
  }

  public static VerticalAlignment lookup( final String key )
  {
    // Delegates to the provider and casts the result; a null result passes through the cast
    // unchanged.
    return (VerticalAlignment) getProvider( ).lookup( key );
  }

  public static VerticalAlignment lookup( int id )
  {
    return (VerticalAlignment) getProvider( ).lookup( id );
  }

  public static VerticalAlignment find( final String key )
    throws NullPointerException, IllegalArgumentException
  {
    // Unlike lookup, find declares IllegalArgumentException, and for a String key also
    // NullPointerException.
    return (VerticalAlignment) getProvider( ).find( key );
  }

  public static VerticalAlignment find( int id )
    throws IllegalArgumentException
  {
    return (VerticalAlignment) getProvider( ).find( id );
  }
    /**
     * Loads the named class and rethrows ClassNotFoundException as NoClassDefFoundError, with the
     * original as its cause.
     */
    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)
            (new NoClassDefFoundError()).initCause(e); }
    }
    /**
     * Caches the class object passed to sealEnumeration; it is null until first loaded.
     */
    static Class verticalAlignmentClass;
}
