/*
 * Basic cache contract: key lookup returning wrapped values, plus size and clear.
 */
package com.norvono.core.cache;

public interface Cache {

  public boolean contains(Object key);
  
  public CachedValue get(Object key);
  
  public int size();
  
  public void clear();

}
