/*
 * Unchecked RuntimeException subtype whose message constructor hands the text to the superclass,
 * or carries none.
 */
package com.norvono.core.beans;

public class PropertyNotWritableException
  extends RuntimeException
{
  public PropertyNotWritableException()
  {
  }

  public PropertyNotWritableException(String message)
  {
    super(message);
  }
}
