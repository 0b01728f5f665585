/*
 * Declares a bean whose properties are reached by name. Values can be read and set with or without
 * a SecurityToken, and each property has a dirty flag. The bean also exposes its descriptor, its
 * property map and single BeanProperty objects.
 */
package com.norvono.core.beans;

import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;

import java.util.Map;

public interface DynamicBean
{
  Object getValue(String propertyName)
      throws NullPointerException, UnknownPropertyException, PropertyNotReadableException;
  /**
   * The token overloads declare UnauthorizedAccessException where the token-free ones declare the
   * not-readable or not-writable exception.
   */
  Object getValue(SecurityToken token, String propertyName)
      throws NullPointerException, UnknownPropertyException, UnauthorizedAccessException;
  void setValue(String propertyName, Object value)
      throws NullPointerException, IllegalArgumentException, ClassCastException, UnknownPropertyException, PropertyNotWritableException;
  void setValue(SecurityToken token, String propertyName, Object value)
      throws NullPointerException, IllegalArgumentException, ClassCastException, UnknownPropertyException, UnauthorizedAccessException;
  boolean isDirty(String propertyName) throws UnknownPropertyException;
  void setDirty(String propertyName, boolean isDirty) throws UnknownPropertyException;

  DynamicBeanDescriptor beanDescriptor();
  Map beanProperties();
  BeanProperty getBeanProperty(String propertyName) throws NullPointerException, UnknownPropertyException;
}
