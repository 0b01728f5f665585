/*
 * Unchecked RuntimeException subtype, so throwers need not declare it; built bare or with a
 * message.
 */
package com.norvono.core.beans;

public class PropertyNotReadableException
  extends RuntimeException
{
  public PropertyNotReadableException()
  {
  }

  public PropertyNotReadableException(String string)
  {
    super(string);
  }
}
