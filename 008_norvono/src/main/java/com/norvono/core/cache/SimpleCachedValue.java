/*
 * Serializable holder for one cached object, which may be null; equals and hashCode follow the
 * held value, so holders of equal values, or two holders of null, are equal and share a hash.
 */
package com.norvono.core.cache;

import java.io.Serializable;

public final class SimpleCachedValue implements CachedValue, Serializable {

  private Object value;
  
  public SimpleCachedValue(Object value) {
    this.value = value;
  }
  
  public Object getValue() {
    return value;
  }

  public boolean equals(Object object) {
    if (object == null) return false;
    if (this == object) return true;
    if (getClass() != object.getClass()) return false;
    SimpleCachedValue simpleCachedValue = (SimpleCachedValue) object;
    Object value1 = this.getValue();
    Object value2 = simpleCachedValue.getValue();
    return (value1 == null) ? (value2 == null) : value1.equals(value2);
  }

  public int hashCode() {
    Object theValue = getValue();
    return (theValue == null) ? 0 : theValue.hashCode();
  }

  /**
   * Yields text like class=[ com.norvono.core.cache.SimpleCachedValue ], value=[ 42 ] for a held
   * Integer 42.
   */
  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("class=[ ");
    stringBuffer.append(getClass().getName());
    stringBuffer.append(" ]");
    stringBuffer.append(", value=[ ");
    stringBuffer.append(getValue());
    stringBuffer.append(" ]");
    return stringBuffer.toString();
  }
  
}
