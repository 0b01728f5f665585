/*
 * Describes a property by name, type, and whether it is readable or writable.
 */
package com.norvono.core.beans;

public interface BeanPropertyDescriptor
{
  String getName();
  Class getType();
  boolean isReadable();
  boolean isWritable();
}
