/*
 * Resolves dynamic bean types by name and builds bean instances from them. forName reads through
 * the ThreadLocalCache made by TYPE_CACHE_REFERENCE, whose obtainValue checks hardCache and
 * otherwise calls loadType. loadType asks each provider in PROVIDER_LIST in turn to fill a one-use
 * Definer, and the first type defined wins. Each public method that changes the provider list
 * holds MONITOR and then resets the cache. A type fixes a descriptor, handle constructors per
 * property and initial values, and newInstance builds a fresh value map from them for each
 * TypedDynamicBean; only the name and a hash signature are serialized, and readResolve checks that
 * signature.
 */
package com.norvono.core.beans;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.beans.spi.DynamicBeanTypeProvider;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.handle.Handle;
import com.norvono.core.reflect.ConstructorCall;
import com.norvono.core.security.SecurityToken;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.util.ConsistentHasher;
import com.norvono.core.util.ThreadLocalHybrid;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

public final class DynamicBeanType implements CoreConstants, Serializable
{
  /**
   * These three names configure the ServiceProviderList built below, together with the
   * DynamicBeanTypeProvider class.
   */
  public static final String DYNAMIC_BEAN_TYPE_PROVIDER_PROPERTY_BASE = "com.norvono.dynamic.bean.type.provider";
  public static final String DYNAMIC_BEAN_TYPE_PROPERTIES_FILE = "dynamic-bean-type.properties";
  public static final String SERVICE_NAME = "com.norvono.dynamic.bean.type";

  /**
   * The class is resolved through classForName the first time and kept in dynamicBeanTypeClass, so
   * later reads reuse it.
   */
  private static final Logger LOGGER = CoreUtilities.getLogger(DynamicBeanType.dynamicBeanTypeClass == null ? (DynamicBeanType.dynamicBeanTypeClass = classForName("com.norvono.core.beans.DynamicBeanType")) : DynamicBeanType.dynamicBeanTypeClass);
  /**
   * Holds the providers that loadType asks in order; its contents are set by the static block and
   * the reset, prepend and append methods.
   */
  private static final ServiceProviderList PROVIDER_LIST =
    new ServiceProviderList(
      SERVICE_NAME,
      DynamicBeanType.dynamicBeanTypeProviderClass == null ? (DynamicBeanType.dynamicBeanTypeProviderClass = classForName("com.norvono.core.beans.spi.DynamicBeanTypeProvider")) : DynamicBeanType.dynamicBeanTypeProviderClass,
      DYNAMIC_BEAN_TYPE_PROVIDER_PROPERTY_BASE,
      DYNAMIC_BEAN_TYPE_PROPERTIES_FILE);

  /**
   * Guards hardCache, loadType and every change to the provider list made through the public
   * methods.
   */
  private static final Object MONITOR = new Object();
  /**
   * Maps a type name to its loaded DynamicBeanType and is never cleared in this class, so a loaded
   * type outlives later provider changes.
   */
  private static Map hardCache = new HashMap();
  /**
   * forName reads types through the ThreadLocalCache that initialValue creates here, and the
   * public provider methods call reset on it after changing the list.
   */
  private static ThreadLocalHybrid TYPE_CACHE_REFERENCE =
    new ThreadLocalHybrid()
    {
      protected Object initialValue()
      {
        return new ThreadLocalCache()
        {
          // hardCache.get and put run under MONITOR, so threads share one map safely and load each
          // type once.
          protected CachedValue obtainValue(Object key)
          {
            String typeName = (String)key;
            LOGGER.fine(new StringBuffer().append("LOOKING UP TYPE: ").append(typeName).toString());
            DynamicBeanType type;
            synchronized (MONITOR)
            {
              // loadType also locks MONITOR; Java monitors are reentrant, so the nested lock here
              // does not block.
              type = (DynamicBeanType)hardCache.get(typeName);
              LOGGER.fine(new StringBuffer().append("TYPE FOUND: ").append(typeName).append(" / ").append(type != null).toString());
              // A name that no provider defines yields null, and that null is stored too; because
              // get then returns null again, a later lookup here calls loadType once more.
              if (type == null)
              {
                LOGGER.fine(new StringBuffer().append("LOADING TYPE: ").append(typeName).toString());
                type = loadType(typeName);
                hardCache.put(typeName, type);
              }
            }
            return new SimpleCachedValue(type);
          }
        };
      }
    };

  static
  {
    // Starts true so the defaults below are installed both when the call returns true and when it
    // throws; in the throwing case the exception still propagates after the finally block.
    boolean shouldResetDefault = true;
    try
    {
      shouldResetDefault = PROVIDER_LIST.resetServiceProviders(null);
    }
    finally
    {
      if (shouldResetDefault)
      {
        DynamicBeanTypeProvider[] ps = getDefaultProviderConfiguration();
        PROVIDER_LIST.resetServiceProviders(null, ps);
      }
    }
  }

  /**
    * <p>Builds the default provider configuration.</p>
    *
    * @return A default configuration.
    */
  private static DynamicBeanTypeProvider[] getDefaultProviderConfiguration()
  {
    // Holds one ReflectionBeanTypeProvider; the cast below relies on it being at index 0.
    DynamicBeanTypeProvider[] ps = new DynamicBeanTypeProvider[] { new ReflectionBeanTypeProvider() };

    // Initialize the provider instance without any properties.
    ((ReflectionBeanTypeProvider) ps[0]).initialize((Properties)null);

    return ps;
  }

  private static DynamicBeanType loadType(String typeName)
  {
    // Stays null until a provider's Definer records a type, and the loop condition then stops at
    // that provider.
    DynamicBeanType rval = null;

    synchronized (MONITOR)
    {
      // Order matters: providers earlier in this list are asked first.
      List ps = PROVIDER_LIST.getServiceProviders(null);
      LOGGER.finer(new StringBuffer().append("Got provider list: ").append(ps.size()).append(" providers").toString());

      for (Iterator pI = ps.iterator(); pI.hasNext() && rval == null;)
      {
        DynamicBeanTypeProvider p = (DynamicBeanTypeProvider)pI.next();
        LOGGER.finer(new StringBuffer().append("Provider: ").append(p).toString());
        // A fresh Definer for each provider, so a provider that defines nothing leaves no state
        // behind for the next one.
        Definer definer = new Definer(typeName);
        try
        {
          p.loadType(definer);
        }
        finally
        {
          // Runs even if the provider throws, so the Definer is unusable once the provider's call
          // has returned; any such exception still leaves this method.
          definer.invalidate();
        }
        // Read after invalidate, which works because getDynamicBeanType makes no validity check.
        rval = definer.getDynamicBeanType();
        LOGGER.finer(new StringBuffer().append("DynamicBeanType loaded by provider: ").append(rval != null).toString());
      }

      LOGGER.fine(new StringBuffer().append("DynamicBeanType found: ").append(rval != null).toString());
      LOGGER.fine(new StringBuffer().append("DynamicBeanType: ").append(rval).toString());
    }
    return rval;
  }

  /**
    * Returns the <code>DynamicBeanType</code> instance that is associated with
    * the specified name.  Returns <code>null</code> if the specified name does
    * not correspond to any bean type.  Note that in order for a <code>DynamicBeanType</code>
    * to be identified, a type with the given name must be loadable by the
    * <code>Definer</code> instances created for the active <code>DynamicBeanTypeProvider</code>s.
    *
    * @throws NullPointerException If the specified type name is <code>null</code>.
    * @return A <code>DynamicBeanType</code> instance associated with the specified name
    *    or <code>null</code> if no such type can be found.
    */
  public static DynamicBeanType forName(String typeName) throws NullPointerException
  {
    if (typeName == null) { throw new NullPointerException("The specified type name cannot be null."); }
    // The cached value comes from obtainValue above, so the result may be null when no provider
    // defines the name.
    return (DynamicBeanType)((ThreadLocalCache)TYPE_CACHE_REFERENCE.get()).get(typeName).getValue();
  }

  public static List getDynamicBeanTypeProviders()
  {
    AccessControlContext accessC = getAccessControlContext();
    // The context is null when no security manager is installed.
    return PROVIDER_LIST.getServiceProviders(accessC);
  }

  public static void resetDynamicBeanTypeProviders()
      throws ProviderConfigurationException, SecurityException
  {
    // Holding MONITOR means no loadType or hardCache lookup runs while the provider list changes.
    synchronized (MONITOR)
    {
      AccessControlContext accessC = getAccessControlContext();
      // Same rule as the static block: when this reload returns true, the default provider array
      // is set by a second call.
      if (PROVIDER_LIST.resetServiceProviders(accessC))
      {
        DynamicBeanTypeProvider[] defaultProviders = getDefaultProviderConfiguration();
        PROVIDER_LIST.resetServiceProviders(accessC, defaultProviders);
      }
      // Done inside the lock and after the list change, so no obtainValue call runs between the
      // two steps.
      TYPE_CACHE_REFERENCE.reset();
    }
  }

  public static void resetDynamicBeanTypeProviders(DynamicBeanTypeProvider[] providers)
      throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
  {
    synchronized (MONITOR)
    {
      AccessControlContext accessC = getAccessControlContext();
      // The given array is used as is; unlike the no-argument form, there is no fallback to the
      // defaults.
      PROVIDER_LIST.resetServiceProviders(accessC, providers);
      TYPE_CACHE_REFERENCE.reset();
    }
  }

  public static void prependDynamicBeanTypeProviders(DynamicBeanTypeProvider[] providers)
      throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
  {
    synchronized (MONITOR)
    {
      AccessControlContext accessC = getAccessControlContext();
      PROVIDER_LIST.prependServiceProviders(accessC, providers);
      TYPE_CACHE_REFERENCE.reset();
    }
  }

  public static void appendDynamicBeanTypeProviders(DynamicBeanTypeProvider[] providers)
      throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
  {
    synchronized (MONITOR)
    {
      AccessControlContext accessC = getAccessControlContext();
      PROVIDER_LIST.appendServiceProviders(accessC, providers);
      TYPE_CACHE_REFERENCE.reset();
    }
  }

  /**
    * <p>Obtains the access control context (<code>AccessControlContext</code>) instance for the current situation.</p>
    *
    * @return If the security manager is not null, then an <code>AccessControlContext</code> instance is obtained
    *    for the current situation.  If no security manager is present, then <code>null</code> is returned.
    */
  private static AccessControlContext getAccessControlContext()
  {
    return (System.getSecurityManager() == null) ? null : AccessController.getContext();
  }

  private String typeName;
  /**
   * Packs hashes of the properties, handle constructors and initial values; readResolve compares
   * it to detect a changed definition.
   */
  private long signature;
  /**
   * Only typeName and signature are serialized; the three transient fields are null on a
   * deserialized copy until readResolve swaps in the registered instance.
   */
  private transient DynamicBeanDescriptor beanDescriptor = null;
  private transient Map handleCtorMap = null;
  private transient Map initialValueMap = null;

  private DynamicBeanType(String name, DynamicBeanDescriptor descriptor, Map handleCtorCallMap, Map initialValueMap)
  {
    typeName = name;

    // Builds this type's own frozen SimpleBeanDescriptor from the given one and keeps its view,
    // which getDescriptor hands out.
    SimpleBeanDescriptor b = new SimpleBeanDescriptor();
    b.addAllProperties(descriptor);
    b.freeze();
    beanDescriptor = b.getView();

    // An absent map becomes EMPTY_MAP, so later code never meets null here; a given map is copied
    // entry by entry into a new map wrapped as unmodifiable.
    this.handleCtorMap = Collections.EMPTY_MAP;
    if (handleCtorCallMap != null)
    {
      this.handleCtorMap = new HashMap();

      for (Iterator handleCtorCallIter = handleCtorCallMap.entrySet().iterator(); handleCtorCallIter.hasNext();)
      {
        Map.Entry entry = (Map.Entry)handleCtorCallIter.next();
        String propertyName = (String)entry.getKey();
        ConstructorCall constructorCall = (ConstructorCall)entry.getValue();
        // Both the key and the value must be non-null; the message includes both input maps.
        if ((propertyName == null) || (constructorCall == null))
        {
          throw new NullPointerException(
            new StringBuffer()
              .append("A property name or constructor call value in the handle contructor call map is null.  ")
              .append("propName=[ ").append(propertyName).append(" ], constructorCall=[ ").append(constructorCall).append(" ], ")
              .append("typeName=[ ").append(name).append(" ], ")
              .append("handleCtorMap=[ ").append(handleCtorCallMap).append(" ], ")
              .append("initialValueMap=[ ").append(initialValueMap).append(" ]")
              .toString());
        }
        this.handleCtorMap.put(propertyName, constructorCall);
      }
      this.handleCtorMap = Collections.unmodifiableMap(this.handleCtorMap);
    }

    this.initialValueMap = Collections.EMPTY_MAP;
    if (initialValueMap != null)
    {
      this.initialValueMap = new HashMap();
      for (Iterator initialValueIter = initialValueMap.entrySet().iterator(); initialValueIter.hasNext();)
      {
        Map.Entry entry = (Map.Entry)initialValueIter.next();
        String propertyName = (String)entry.getKey();
        Object initialValue = entry.getValue();
        // Only keys are checked: a null initial value is kept, and later set on the handle or
        // stored as it is.
        if (propertyName == null)
        {
          throw new NullPointerException(
            new StringBuffer()
              .append("A property name key was null in the initial value map.  ")
              .append("typeName=[ ").append(name).append(" ], ")
              .append("handleCtorMap=[ ").append(handleCtorCallMap).append(" ], ")
              .append("initialValueMap=[ ").append(initialValueMap).append(" ]")
              .toString());
        }
        this.initialValueMap.put(propertyName, initialValue);
      }
      this.initialValueMap = Collections.unmodifiableMap(this.initialValueMap);
    }

    /**
      * Generate a type signature using the descriptions of the properties
      * as well as the construction of the handles and the initial values.
      */
    int[] hashes = new int[2];
    // hPos alternates 0, 1, 0, ..., so the first, third, ... entry of each loop is folded into
    // hashes[0] and the second, fourth, ... into hashes[1]; which slot an entry lands in depends
    // on the order in which the map yields it.
    int hPos = 0;
    // Reads the descriptor passed in, not the frozen copy.
    for (Iterator iterator = descriptor.getPropertyDescriptors().values().iterator(); iterator.hasNext();)
    {
      BeanPropertyDescriptor bpd = (BeanPropertyDescriptor)iterator.next();
      hashes[hPos] = hashes[hPos] ^ bpd.getName().hashCode();
      hashes[hPos] = hashes[hPos] ^ bpd.getType().getName().hashCode();
      // The constants differ for true and false, so flipping either flag changes the hash.
      // Readable but not writable XORs in 0xF0F00000 and 0x00000F0F, 0xF0F00F0F together; readable
      // and writable gives 0xFFFF0000.
      hashes[hPos] = hashes[hPos] ^ (bpd.isReadable() ? 0xF0F00000 : 0x0000F0F0);
      hashes[hPos] = hashes[hPos] ^ (bpd.isWritable() ? 0x0F0F0000 : 0x00000F0F);
      hPos = 1 - hPos;
    }

    hPos = 0;
    // handleCtorMap here is the field set above and never null; the parameter is
    // handleCtorCallMap.
    for (Iterator iterator = handleCtorMap.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String propertyName = (String)entry.getKey();
      ConstructorCall cCall = (ConstructorCall)entry.getValue();
      Constructor ctor = cCall.getConstructor();
      hashes[hPos] = hashes[hPos] ^ ConsistentHasher.Utilities.hash(cCall);

      // The parameter type names of the constructor are folded into the same slot.
      Class[] argTypes = ctor.getParameterTypes();
      for (int idx = 0; idx < argTypes.length; idx++)
      {
        hashes[hPos] = hashes[hPos] ^ argTypes[idx].getName().hashCode();
      }
      hPos = 1 - hPos;
    }

    hPos = 0;
    // Uses the field, so with no initial values this loop adds nothing.
    for (Iterator iterator = this.initialValueMap.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String propertyName = (String)entry.getKey();
      Object initialValue = entry.getValue();

      hashes[hPos] = hashes[hPos] ^ propertyName.hashCode();
      hashes[hPos] = hashes[hPos] ^ ConsistentHasher.Utilities.hash(initialValue);

      hPos = 1 - hPos;
    }

    // hashes[0] lands in the high 32 bits and hashes[1] is widened to long before the OR; for
    // example 1 and 2 give 0x0000000100000002.
    this.signature = ((long)(hashes[0]) << 32) | hashes[1];
  }

  public String getName()
  {
    return typeName;
  }

  public DynamicBeanDescriptor getDescriptor()
  {
    return beanDescriptor;
  }

  /**
   * The no-argument form passes a null token.
   */
  public TypedDynamicBean newInstance() { return newInstance(null); }
  public TypedDynamicBean newInstance(SecurityToken token)
  {
    // Each call builds a new map through createHandleValueMap, with new handles whenever the type
    // has handle constructors.
    return new TypedDynamicBean(this, createHandleValueMap(), token);
  }

  public String toString()
  {
    return
      new StringBuffer()
        .append("class=[ ").append(getClass().getName()).append(" ], ")
        .append("name=[ ").append(getName()).append(" ]")
        .toString();
  }

  protected Map createHandleValueMap()
  {
    // With no handle constructors this returns the unmodifiable initialValueMap itself, the same
    // object for every instance.
    if ((handleCtorMap == null) || (handleCtorMap.size() == 0)) { return initialValueMap; }

    // The TreeMap keeps the entries sorted by property name.
    Map rval = new TreeMap();
    for (Iterator handleCtorCallIter = handleCtorMap.entrySet().iterator(); handleCtorCallIter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)handleCtorCallIter.next();
      String propertyName = (String)entry.getKey();
      ConstructorCall constructorCall = (ConstructorCall)entry.getValue();

      Handle newHandle = null;
      try
      {
        // Each property gets a new Handle on every call.
        newHandle = (Handle)constructorCall.newInstance();
      }
      catch (InvocationTargetException ite)
      {
        // A failing handle constructor cannot be recovered from here.
        throw new RuntimeException(ite);
      }
      if (initialValueMap.containsKey(propertyName)) { newHandle.setValue(initialValueMap.get(propertyName)); }
      rval.put(propertyName, newHandle);
    }
    // In the second pass a name with a handle has its value set on that handle, and any other name
    // is stored with its raw value. Example: a handle constructor for a and initial values a=1,
    // b=2 give { a -> new handle holding 1, b -> 2 }.
    for (Iterator initialValueIter = initialValueMap.entrySet().iterator(); initialValueIter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)initialValueIter.next();
      String propertyName = (String)entry.getKey();
      Handle handle = (Handle)rval.get(propertyName);
      Object v = entry.getValue();
      if (handle != null)
      {
        handle.setValue(v);
      }
      else
      {
        rval.put(propertyName, v);
      }
    }
    return rval;
  }

  protected Object readResolve() throws InvalidObjectException
  {
    String name = getName();
    // forName consults the current providers and returns the registered instance, whose transient
    // maps are filled.
    DynamicBeanType type = forName(name);
    if (type == null)
    {
      throw new InvalidObjectException(
        new StringBuffer()
          .append("The DynamicBeanType could not be deserialized because the name was not recognized.  ")
          .append("type=[ ").append(name).append(" ]")
          .toString());
    }
    // A known name whose definition changed since serialization gives a different signature and is
    // rejected.
    if (this.signature != type.signature)
    {
      throw new InvalidObjectException(
        new StringBuffer()
          .append("The DynamicBeanType deserialized differs from the one that was originally serialized on the far end.  ")
          .append("type=[ ").append(name).append(" ]")
          .toString());
    }
    // The registered instance replaces the deserialized copy.
    return type;
  }

  /**
   * Given to one provider for one loadType call: it accepts at most one defineType, only from the
   * thread that created it, and only until loadType invalidates it.
   */
  public static final class Definer
  {
    private String typeName;
    private boolean valid;
    private boolean completed;
    /**
     * Cleared by invalidate, after which assertSameThread fails for every thread.
     */
    private Thread initialThread;
    private DynamicBeanType beanType;

    private Definer(String typeName)
    {
      this.typeName = typeName;
      this.valid = true;
      this.completed = false;
      this.beanType = null;
      this.initialThread = Thread.currentThread();
    }

    public String getTypeName()
    {
      // Checks validity only, not the calling thread.
      assertValid();
      return typeName;
    }
    public void defineType(DynamicBeanDescriptor descriptor, Map handleCtorCallMap, Map initialValueMap)
        throws IllegalStateException
    {
      // The thread check comes first, so after invalidate a caller gets the thread message rather
      // than the validity one.
      assertSameThread();
      assertValid();
      if (completed) { throw new IllegalStateException(new StringBuffer().append("This instance has already been used to define a dynamic bean type.  this=[ ").append(this).append(" ]").toString()); }
      // A null descriptor is rejected before the try, so completed stays false and the provider
      // may call again.
      if (descriptor == null) { throw new NullPointerException("Cannot specify a null bean descriptor."); }
      try
      {
        this.beanType = new DynamicBeanType(getTypeName(), descriptor, handleCtorCallMap, initialValueMap);
      }
      finally
      {
        // Set in finally, so if the constructor throws (for example on a null map key) the Definer
        // is still used up; if the provider catches that exception, beanType stays null and
        // loadType moves on to the next provider.
        completed = true;
      }
    }

    public String toString()
    {
      // Goes through getTypeName, so it throws IllegalStateException once the Definer is
      // invalidated.
      return
        new StringBuffer()
          .append("class=[ ").append(getClass().getName()).append(" ], ")
          .append("typeName=[ ").append(getTypeName()).append(" ]")
          .toString();
    }

    /**
     * Makes no checks, so loadType can read the result after invalidate.
     */
    private DynamicBeanType getDynamicBeanType() { return beanType; }
    private void invalidate()
    {
      this.valid = false;
      this.initialThread = null;
    }
    private void assertSameThread() throws IllegalStateException
    {
      if (Thread.currentThread() != initialThread) { throw new IllegalStateException("Cannot access this object from outside the thread in which it was created."); }
    }
    private void assertValid() throws IllegalStateException
    {
      // The message names the provider interface, resolved and cached the same way as the class
      // for LOGGER.
      if (!valid) { throw new IllegalStateException(new StringBuffer().append("An instance of ").append(getClass().getName()).append(" can only accessed within the scope of the ").append("call to the loadType(...) method of ").append((dynamicBeanTypeProviderClass == null ? (dynamicBeanTypeProviderClass = classForName("com.norvono.core.beans.spi.DynamicBeanTypeProvider")) : dynamicBeanTypeProviderClass).getName()).append(".").toString()); }
    }
  }

  /**
   * Prints each named type with its properties, or NOT FOUND; the first exception ends the whole
   * run with a stack trace.
   */
  public static final void main(String[] args)
  {
    try
    {
      for (int idx = 0; idx < args.length; idx++)
      {
        DynamicBeanType type = forName(args[idx]);
        System.out.println();
        System.out.println();
        System.out.println("=======================================================");
        if (type == null)
        {
          System.out.println("NOT FOUND: " + args[idx]);
        }
        else
        {
          System.out.println("TYPE       : " + type.getName());
          System.out.println();
          for (Iterator propIter = (type.getDescriptor().getPropertyDescriptors().values()).iterator(); propIter.hasNext();)
          {
            BeanPropertyDescriptor p = (BeanPropertyDescriptor)propIter.next();
            System.out.println(
              new StringBuffer()
                .append("PROPERTY   : ").append(p.getName()).append(" / ").append(p.getType().getName())
                .append(" ( ")
                .append(p.isReadable() ? "readable" : "not-readable").append(" / ").append(p.isWritable() ? "writable" : "not-writable")
                .append(" )")
                .toString());
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

/**
 * Filled by the conditional expressions above. They are declared without initializers, so the
 * value stored while LOGGER is built is not overwritten later in static initialization.
 */
static Class dynamicBeanTypeClass;
static Class dynamicBeanTypeProviderClass;

/**
 * Turns ClassNotFoundException into a NoClassDefFoundError carrying it as cause, so callers,
 * including the static field initializers, need no checked-exception handling.
 */
static Class classForName(String s)
{
  try
  {
    return Class.forName(s);
  }
  catch (ClassNotFoundException e)
  {
    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
  }
}

}
