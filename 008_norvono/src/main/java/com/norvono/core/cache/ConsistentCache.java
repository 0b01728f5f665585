/*
 * Cache subtype that adds no operations and only redeclares get.
 */
package com.norvono.core.cache;

public interface ConsistentCache extends Cache {

  public CachedValue get(Object key);

}
