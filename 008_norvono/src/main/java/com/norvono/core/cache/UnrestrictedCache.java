/*
 * Cache variant that lets callers store a value under a key directly.
 */
package com.norvono.core.cache;

public interface UnrestrictedCache extends Cache {

  public void put(Object key, Object value);
  
}
