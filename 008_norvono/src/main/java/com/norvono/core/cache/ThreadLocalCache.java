/*
 * Abstract two-level cache: each thread first reads its own local map, then falls back under a
 * shared monitor to one global map, and subclasses supply missing values through obtainValue. Both
 * maps sit behind soft references, so either may be dropped under memory pressure and is then
 * rebuilt empty on next access. A local miss copies the global map into the thread's map, so later
 * hits on that thread need no lock.
 */
package com.norvono.core.cache;

import com.norvono.core.CoreUtilities;
import com.norvono.core.util.ReferenceWrapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ThreadLocalCache implements ConsistentCache, Serializable {

  private static final Logger LOGGER = CoreUtilities.getLogger(ThreadLocalCache.class);

  private transient Object monitor = new Object();

  /**
   * Transient; this field and monitor are recreated in readObject after deserialization.
   */
  private transient ThreadLocal threadLocalMapRef = new ThreadLocal();
  
  /**
   * Null until first use; a null here or a cleared reference makes getGlobalMap build a fresh map.
   */
  private ReferenceWrapper globalMapRef = null;
  
  /**
   * Identity by default; the narrowed key is the one stored in both maps, while obtainValue still
   * receives the original key.
   */
  protected Object narrowKey(Object key) {
    return key;
  }
  
  public boolean contains(Object key) {
    Object theKey = narrowKey(key);
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("KEY: " + key);
      LOGGER.fine("NARROWED KEY: " + theKey);
    }
    Map localMap = getLocalMap();
    CachedValue cachedValue = (CachedValue)localMap.get(theKey);
    LOGGER.fine("VALUE FOUND: " + (cachedValue != null));
    // The global map is copied locally only when it holds the key; contains never calls
    // obtainValue.
    if (cachedValue == null) {
      synchronized(getMonitor()) {
        Map globalMap = getGlobalMap();
        cachedValue = (CachedValue)globalMap.get(theKey);
        if (cachedValue != null) {
          localMap.putAll(globalMap);
        }
      }
    }
    return (cachedValue != null);
  }
  
  public CachedValue get(Object key) {
    Object theKey = narrowKey(key);
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("KEY: " + key);
      LOGGER.fine("NARROWED KEY: " + theKey);
    }
    Map localMap = getLocalMap();
    CachedValue cachedValue = (CachedValue)localMap.get(theKey);
    LOGGER.fine("VALUE FOUND: " + (cachedValue != null));
    if (cachedValue == null) {
      synchronized(getMonitor()) {
        Map globalMap = getGlobalMap();
        localMap.putAll(globalMap);
        cachedValue = (CachedValue)globalMap.get(theKey);
        // Only a miss in both maps calls obtainValue, inside the monitor, so each narrowed key is
        // obtained once until the global map is cleared or rebuilt.
        if (cachedValue == null) {
          cachedValue = obtainValue(key);
          localMap.put(theKey, cachedValue);
          globalMap.put(theKey, cachedValue);
        }
      }
    }
    return cachedValue;
  }
  
  protected abstract CachedValue obtainValue(Object key);
  
  protected final Map getLocalMap() {
    Map localMap = null;
    SoftReference localMapRef = (SoftReference)threadLocalMapRef.get();
    if (localMapRef != null) {
      LocalMapWrapper localMapWrapper = (LocalMapWrapper)localMapRef.get();
      if (localMapWrapper != null) {
        localMap = localMapWrapper.getLocalMap();
      }
    }
    if (localMap == null) {
      Map globalMap = getGlobalMap();
      localMap = createNewLocalMap();
      LocalMapWrapper localMapWrapper = new LocalMapWrapper(globalMap, localMap);
      localMapRef = new SoftReference(localMapWrapper);
      threadLocalMapRef.set(localMapRef);
    }
    return localMap;
  }
  
  protected final Map getGlobalMap() {
    Map globalMap;
    synchronized(getMonitor()) {
      globalMap = null;
      if (globalMapRef != null) {
        globalMap = (Map)globalMapRef.get();
      }
      // Built under the monitor so concurrent callers agree on one replacement map.
      if (globalMap == null) {
        globalMap = createNewGlobalMap();
        SoftReference globalMapR = new SoftReference(globalMap);
        globalMapRef = new ReferenceWrapper(globalMapR);
      }
    }
    return globalMap;
  }
  
  public int size() {
    Map globalMap = getGlobalMap();
    return globalMap.size();
  }
  
  /**
   * Only the calling thread's local map and the shared global map are emptied.
   */
  public void clear() {
    Map localMap = getLocalMap();
    localMap.clear();
    Map globalMap = getGlobalMap();
    globalMap.clear();
  }
  
  protected final Object getMonitor() {
    return monitor;
  }
  
  /**
   * Without these assignments getMonitor would return null and every synchronized block would
   * throw NullPointerException.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    monitor = new Object();
    threadLocalMapRef = new ThreadLocal();
  }
  
  protected Map createNewGlobalMap() {
    return new HashMap();
  }
  
  protected Map createNewLocalMap() {
    return new HashMap();
  }
  
  /**
   * Target of each thread's soft reference; it also keeps its global map strongly reachable while
   * the wrapper lives.
   */
  private static class LocalMapWrapper implements Serializable {
    
    private Map globalMap;
    private Map localMap;
    
    private LocalMapWrapper(Map globalMap, Map localMap) {
      this.globalMap = globalMap;
      this.localMap = localMap;
    }
    
    public Map getLocalMap() {
      return localMap;
    }
    
  }

}
