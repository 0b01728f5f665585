/*
 * Describes the properties of a dynamic bean by name: the set of names, a descriptor per name, and
 * its type and access flags. UnknownPropertyException is declared for names it does not hold.
 */
package com.norvono.core.beans;

import java.util.Map;
import java.util.Set;

public interface DynamicBeanDescriptor
{
  Set getPropertyNames();
  boolean hasProperty(String propertyName) throws NullPointerException;
  Map getPropertyDescriptors();
  BeanPropertyDescriptor getDescriptor(String propertyName)
      throws NullPointerException, UnknownPropertyException;
  Class getPropertyType(String propertyName)
      throws NullPointerException, UnknownPropertyException;
  boolean isReadable(String propertyName)
      throws NullPointerException, UnknownPropertyException;
  boolean isWritable(String propertyName)
      throws NullPointerException, UnknownPropertyException;
}
