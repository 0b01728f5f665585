/*
 * Holder for one cached object, as returned by cache lookups.
 */
package com.norvono.core.cache;

public interface CachedValue {

  public Object getValue();
  
}
