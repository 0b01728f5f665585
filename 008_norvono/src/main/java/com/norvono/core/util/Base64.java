package com.norvono.core.util;

/**
 * Standard, padded Base64 without line breaks; hands on to java.util.Base64.
 */
public final class Base64
{
  private Base64( )
  {
  }

  /**
   * Output is 4 characters per 3 bytes, rounded up with padding: 5 bytes give 8 characters.
   */
  public static String encode( byte[ ] data )
  {
    return java.util.Base64.getEncoder( ).encodeToString( data );
  }

  /**
   * Throws IllegalArgumentException when the text is not valid Base64.
   */
  public static byte[ ] decode( String text )
    throws IllegalArgumentException
  {
    return java.util.Base64.getDecoder( ).decode( text );
  }
}
