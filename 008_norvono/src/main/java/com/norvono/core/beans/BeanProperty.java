/*
 * Declares one property of a bean: its descriptor, reading and writing its value directly or
 * through handles, a token-checked path to the underlying handle and value, a dirty flag, and
 * comparison and hashing by value.
 */
package com.norvono.core.beans;

import com.norvono.core.handle.Handle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.WritableHandle;
import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;

public interface BeanProperty
{
  BeanPropertyDescriptor getDescriptor();
  Object getValue() throws PropertyNotReadableException;
  void setValue(Object value) throws PropertyNotWritableException, NullPointerException, IllegalArgumentException, ClassCastException;
  ReadableHandle getReadableHandle() throws PropertyNotReadableException;
  WritableHandle getWritableHandle() throws PropertyNotWritableException;
  Handle getHandle() throws PropertyNotReadableException, PropertyNotWritableException;
  /**
   * The token-taking methods declare UnauthorizedAccessException, where getValue, setValue and the
   * handle getters declare the not-readable or not-writable exceptions.
   */
  Handle getUnderlyingHandle(SecurityToken token)
      throws UnauthorizedAccessException;
  Object getUnderlyingValue(SecurityToken token)
      throws UnauthorizedAccessException;
  void setUnderlyingValue(SecurityToken token, Object value)
      throws UnauthorizedAccessException, NullPointerException, IllegalArgumentException, ClassCastException;
  boolean isDirty();
  void setDirty(boolean isDirty);
  boolean propertyEquals(BeanProperty peer) throws NullPointerException;
  boolean valueEquals(Object peer);
  int valueHashCode();
}
