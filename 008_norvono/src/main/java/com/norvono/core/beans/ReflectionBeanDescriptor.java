package com.norvono.core.beans;

import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.reflect.ClassNameComparator;

import java.beans.Introspector;
import java.io.InvalidObjectException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Instances of this class represent the property metadata of a set of
 * classes.  The metadata is obtained through the use of Java reflection
 * (hence the class name).
 */
public final class ReflectionBeanDescriptor
  implements DynamicBeanDescriptor, Serializable
{
  /**
   * Cache of created descriptors.
   *
   * Key is DescriptorKey instance.
   * Value is SimpleCachedValue{ value=ReflectionBeanDescriptor }
   */
  private static final ThreadLocalCache DESCRIPTOR_CACHE = new ThreadLocalCache()
  {
    // Building a descriptor reflects over every public method of every class in the key, so
    // results are cached per key.
    protected CachedValue obtainValue(Object key)
    {
      ReflectionBeanDescriptor descriptor = ReflectionBeanDescriptor.create((DescriptorKey) key);
      return new SimpleCachedValue(descriptor);
    }
  };

  private DescriptorKey descKey;

  /**
   * Set of property names (String) prepared for read-only access to users of
   * this instance.
   */
  private transient Set propertyNames = null;

  /**
   * Map of String instances to BeanPropertyDescriptors.  Prepared for
   * read-only access by users.
   */
  private transient Map propertyDescriptors = null;

  /**
   * Map of Method instances to String property names.  Used internally and
   * prepared for read-only access by users.
   */
  private transient Map methodMap = null;

  /**
   * Lazily loaded java.lang.Boolean class.
   */
  static Class booleanClass;

  /**
   * The maps are copied and wrapped, so the builder's maps may be reused without affecting this
   * descriptor.
   */
  private ReflectionBeanDescriptor(DescriptorKey key,
                                  Map propertyDescriptors,
                                  Map methodMap)
    throws NullPointerException
  {
    this.descKey = key;

    this.propertyDescriptors = new HashMap();
    this.propertyDescriptors.putAll(propertyDescriptors);
    this.propertyDescriptors = Collections.unmodifiableMap(this.propertyDescriptors);

    // Built from the constructor argument's key set, not the copy, though both hold the same
    // names.
    this.propertyNames = Collections.unmodifiableSet(propertyDescriptors.keySet());

    this.methodMap = new HashMap();
    this.methodMap.putAll(methodMap);
    this.methodMap = Collections.unmodifiableMap(this.methodMap);
  }

  /**
   * Get the DynamicBeanDescriptor that defines the property metadata for the
   * specified classes.
   *
   * @param clazz array of classes to include when generating the descriptor.
   * @param explicitTypeMap map of property name (String) to property type
   * (Class), may be null.
   * @return the DynamicBeanDescriptor that represents the property metadata
   * for the specified class.
   * @exception NullPointerException if the specified array is null or if any
   * of the elements in the array are null.
   * @exception IllegalArgumentException if the array is empty.
   */
  public static ReflectionBeanDescriptor getDescriptor(Class[] clazz, Map explicitTypeMap)
    throws NullPointerException, IllegalArgumentException
  {
    return getDescriptor(clazz, explicitTypeMap, false);
  }

  /**
   *
   * @param clazzArr array of classes to include when generating the descriptor.
   * @param explicitTypeMap map of property name (String) properties to
   * return types for.  The defined types must be instances of Class.  This
   * instance must be unique and may be reused internally by the descriptor,
   * therefore a copy should be made and this instance abandoned.
   * @param skipValidation if set to true no validation or copying of the
   * explicit type map is done, which should only be done if the caller is
   * sure that the map is valid.
   * @return the DynamicBeanDescriptor that represents the property metadata
   * for the specified class.
   * @exception NullPointerException if the specified array is null or if any
   * of the elements in the array are null or if any of the keys or values in
   * the explicit type map are null.
   * @exception IllegalArgumentException if the array is empty.
   */
  static ReflectionBeanDescriptor getDescriptor(Class[] clazzArr, Map explicitTypeMap, boolean skipValidation)
    throws NullPointerException, IllegalArgumentException
  {
    if (clazzArr == null)
    {
      throw new NullPointerException("The specified class array cannot be null.");
    }
    if (clazzArr.length == 0)
    {
      throw new IllegalArgumentException("The specified class array cannot be empty.");
    }

     // Collect the specified classes, rejecting null elements.
    Set classSet = null;

    // Most of the time this array will only have a single element, so optimize
    // for that.
    if (clazzArr.length == 1)
    {
      Class clazz = clazzArr[0];
      if (clazz == null)
      {
        throw new NullPointerException("The specified class in the array cannot be null.");
      }
      classSet = Collections.singleton(clazz);
    }
    else
    {
      Set tempSet = new HashSet();
      for (int i = 0; i < clazzArr.length; ++i)
      {
        Class clazz = clazzArr[i];
        if (clazz == null)
        {
          throw new NullPointerException(
            new StringBuffer().append("At least one of the classes in the specified " +
            "class array is null.  index=[ ").append(i).append(" ]").toString());
        }
        tempSet.add(clazz);
      }
      classSet = Collections.unmodifiableSet(tempSet);
    }

     // Defend from mutation of the submitted map.
     Map typeMap = null;

    // The map may be null.
    if (skipValidation)
    {
      typeMap = explicitTypeMap == null ? Collections.EMPTY_MAP : explicitTypeMap;
    }
     else if (explicitTypeMap == null || explicitTypeMap.size() == 0)
     {
       typeMap = Collections.EMPTY_MAP;
     }
     else
     {
       Map tempMap = new HashMap();
       for (Iterator it = explicitTypeMap.entrySet().iterator(); it.hasNext(); )
       {
         Map.Entry entry = (Map.Entry) it.next();

         String propName = (String) entry.getKey();
         Class propType = (Class) entry.getValue();
         if (propName == null || propType == null )
         {
           throw new NullPointerException(
             new StringBuffer().append("The specified explicit type map contains a " +
             "null key and/or null value.  propName=[ ").append(propName).
             append(" ], propType=[ ").append(propType).append(" ]").toString());
         }
         tempMap.put(propName, propType);
       }

       // It is imperative that no reference to the submitted map be retained,
       // to provent mutation.
       typeMap = Collections.unmodifiableMap(tempMap);
     }

     // The key must be built from the defensive copies, since it is retained both in the cache and
     // in the descriptor.
     DescriptorKey key = new DescriptorKey(classSet, typeMap);
     ReflectionBeanDescriptor descriptor = (ReflectionBeanDescriptor)
             DESCRIPTOR_CACHE.get(key).getValue();
     // Guards against a cache that returns a null value without raising an exception.
     if (descriptor == null)
     {
       throw new IllegalStateException("Failed to get descriptor, but got no exception.");
     }
     return descriptor;
  }

  private static ReflectionBeanDescriptor create(DescriptorKey key)
  {
      Map propertyDescriptors = new HashMap();
      Map methodMap = new HashMap();

     // Map the String property name to a list of method instances.
     Map readMethodMap = new HashMap();
     Map writeMethodMap = new HashMap();

     // Since more than one method can be used to define the type of property,
     // it is important to ensure consistency and only allow one type,
     // otherwise some weird one-off runtime errors will result.  Anyway, here
     // is a map of property names to types.
     Map readTypeMap = new HashMap();
     Map writeTypeMap = new HashMap();

     for (Iterator it = key.getClasses().iterator(); it.hasNext(); )
     {
       Class clazz = (Class) it.next();

       Method[] arr = clazz.getMethods();
       for (int i = 0; i < arr.length; ++i)
       {
         Method method = arr[i];
         String methodName = method.getName();
         Class[] argTypes = method.getParameterTypes();
         Class returnType = method.getReturnType();

         String propName = null;
         boolean isReader = true;

         // Length checks keep a bare "get", "is", "has" or "set" from producing an empty property
         // name.
         if (methodName.startsWith("get") && methodName.length() > 3 && argTypes.length == 0)
         {
           propName = methodName.substring(3);
         }
         else if (methodName.startsWith("is") && methodName.length() > 2 && argTypes.length == 0 &&
                 (returnType == (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) || (returnType == Boolean.TYPE)))
         {
           propName = methodName.substring(2);
         }
         else if (methodName.startsWith("has") && methodName.length() > 3 && argTypes.length == 0 &&
                 (returnType == (booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass) || (returnType == Boolean.TYPE)) )
         {
           propName = methodName.substring(3);
         }
         else if (methodName.startsWith("set") && methodName.length() > 3 && argTypes.length == 1)
         {
           isReader = false;
           propName = methodName.substring(3);
         }
         else
         {
           continue;
         }
         // Decapitalize turns "getFooBar" into "fooBar" but leaves "getURL" as "URL".
         propName = Introspector.decapitalize(propName);

        // Each non-primitive return and argument type is loaded through the context loader,
        // failing descriptor creation early if it cannot be resolved.
        if (!returnType.isPrimitive())
        {
          ClassLoader loader = Thread.currentThread().getContextClassLoader();
          try
          {
            if (loader == null)
            {
              Class.forName(returnType.getName());
            }
            else
            {
              Class.forName(returnType.getName(), true, loader);
            }
          }
          catch (ClassNotFoundException ex)
          {
            throw new RuntimeException(
              new StringBuffer().append("Failed to load class for return type.  " +
              "type=[ ").append(returnType.getName()).append(" ]").toString(), ex);
          }
        }

         Class argType = argTypes.length == 1 ? argTypes[0] : null;
        if ((argType != null) && (!argType.isPrimitive()))
        {
           ClassLoader loader = Thread.currentThread().getContextClassLoader();
          try
          {
            if (loader == null)
            {
              Class.forName(argType.getName());
            }
            else
            {
              Class.forName(argType.getName(), true, loader);
            }
          }
          catch (ClassNotFoundException ex)
          {
            throw new RuntimeException(
              new StringBuffer().append("Failed to load class for argument type.  " +
              "type=[ ").append(argType.getName()).append(" ]").toString(), ex);
          }
        }

         if (isReader)
         {
           // Properties given an explicit type skip the return type consistency check entirely.
           if (!key.getExplicitTypeMap().containsKey(propName))
           {
             Set types = (Set) readTypeMap.get(propName);
             if (types == null)
             {
               // Types are kept sorted by class name so determineType sees them in a stable order.
               types = new TreeSet(ClassNameComparator.ASCENDING_CASE);
               readTypeMap.put(propName, types);
             }

             // The check runs only for a new return type; the loop stops at the first inconsistent
             // known type and the whole descriptor fails.
             boolean exists = types.contains(returnType);
             boolean all = true;

             for (Iterator it2 = types.iterator(); exists == false && all == true && it2.hasNext(); )
             {
               Class type = (Class) it2.next();
               if (!BeanUtilities.checkTypeConsistency(returnType, type))
               {
                 all = false;
               }
             }
             if (all != true)
             {
               throw new IllegalArgumentException(
                 new StringBuffer().append("Multiple accessors with inconsistent " +
                 "return types have been defined for the property.  propertyName=[ ").
                 append(propName).append(" ]").toString());
             }
             types.add(returnType);
           }
           List list = (List) readMethodMap.get(propName);
           if (list == null)
           {
             list = new LinkedList();
             readMethodMap.put(propName, list);
           }
           list.add(method);
         }
         else
         {
           if (!key.getExplicitTypeMap().containsKey(propName))
           {
             Set types = (Set) writeTypeMap.get(propName);
             if (types == null)
             {
               types = new TreeSet(ClassNameComparator.ASCENDING_CASE);
               writeTypeMap.put(propName, types);
             }
             // Mutator parameter types are collected without the consistency check applied to
             // accessors.
             types.add(argType);
           }
           List list = (List) writeMethodMap.get(propName);
           if (list == null)
           {
             list = new LinkedList();
             writeMethodMap.put(propName, list);
           }
           list.add(method);
         }
       }
     }

    // Collect all the property names.
    Set propertyNames = new HashSet();
    propertyNames.addAll(readMethodMap.keySet());
    propertyNames.addAll(writeMethodMap.keySet());

    // A property with both accessors and mutators takes its type from the accessors; mutator types
    // are used only when it is write-only.
    for (Iterator it = propertyNames.iterator(); it.hasNext(); )
    {
      String propName = (String) it.next();

      SimpleBeanPropertyDescriptor descriptor = new SimpleBeanPropertyDescriptor();
      descriptor.setName(propName);
      descriptor.setReadable(readMethodMap.containsKey(propName));
      descriptor.setWritable(writeMethodMap.containsKey(propName));

      Class type = (Class) key.getExplicitTypeMap().get(propName);
      if (type == null)
      {
        if (descriptor.isReadable())
        {
          type = BeanUtilities.determineType((Set) readTypeMap.get(propName));
          if (type == null)
          {
            throw new IllegalStateException("The type could not be determined from the specified accessor method return types.");
          }
        }
        else
        {
          type = BeanUtilities.determineType((Set) writeTypeMap.get(propName));
          if (type == null)
          {
            throw new IllegalStateException("The type could not be determined from the specified mutator method parameter types.");
          }
        }
      }
      descriptor.setType(type);
      // Freezing before taking the view keeps the stored descriptor from changing.
      descriptor.freeze();
      propertyDescriptors.put(propName, descriptor.getView());
    }

    // Now, organize all of the method instances into a map to indicate which
    // methods are used to get/set which property.
    for (Iterator it = readMethodMap.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) it.next();
      String propName = (String) entry.getKey();
      List list = (List) entry.getValue();
      for (Iterator it2 = list.iterator(); it2.hasNext(); )
      {
        Method method = (Method) it2.next();
        methodMap.put(method, propName);
      }
    }
    for (Iterator it = writeMethodMap.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) it.next();
      String propName = (String) entry.getKey();
      List list = (List) entry.getValue();
      for (Iterator it2 = list.iterator(); it2.hasNext(); )
      {
        Method method = (Method) it2.next();
        methodMap.put(method, propName);
      }
    }
    return new ReflectionBeanDescriptor(key, propertyDescriptors,  methodMap);
  }

  /**
   * Replaces a deserialized instance with the cached descriptor for the same
   * key, so that the same descriptor instance is used.
   */
  private Object readResolve()
    throws InvalidObjectException
  {
    // Only the key is serialized, so resolving through the cache rebuilds the transient maps and
    // returns the shared instance for that thread.
    ReflectionBeanDescriptor descriptor = null;
     try
     {
      descriptor = (ReflectionBeanDescriptor)
        DESCRIPTOR_CACHE.get(descKey).getValue();
     }
     catch (Exception ex)
     {
      // The cause is printed here because InvalidObjectException is built from the message only.
      ExceptionUtilities.printStackTrace(ex);
      throw new InvalidObjectException(
        new StringBuffer().append("Failed to resolve object.  exception=[ ").
        append(ex).append(" ]").toString());
     }
     if (descriptor == null)
     {
       throw new InvalidObjectException(
         new StringBuffer().append("Failed to obtain descriptor for key.  " +
         "key=[ ").append(descKey).append(" ]").toString());
     }
    return descriptor;
  }

  public Set getDefiningClasses()
  {
    return this.descKey.getClasses();
  }

  public Map getDefiningPropertyTypes()
  {
    return this.descKey.getExplicitTypeMap();
  }

  public Set getPropertyNames()
  {
    return this.propertyNames;
  }

  public boolean hasProperty(String propertyName)
    throws NullPointerException
  {
    if (propertyName == null)
    {
      throw new NullPointerException("The specified property name cannot be null.");
    }
    return this.getPropertyNames().contains(propertyName);
  }

  public Map getPropertyDescriptors()
  {
    return this.propertyDescriptors;
  }

  /**
   *
   * @param propertyName the non-null name of a property that is of interest.
   * @return the non-null read-only descriptor for the specified property.
   * @exception NullPointerException if the name is null.
   */
  public BeanPropertyDescriptor getDescriptor(String propertyName)
    throws NullPointerException, UnknownPropertyException
  {
    if (propertyName == null)
    {
      throw new NullPointerException("The specified property name cannot be null.");
    }
    BeanPropertyDescriptor descriptor = (BeanPropertyDescriptor) this.getPropertyDescriptors().get(propertyName);

    if (descriptor == null)
    {
      throw new UnknownPropertyException(
        new StringBuffer().append("The specified property is not recognized.  " +
        "propertyName=[ ").append(propertyName).append(" ]").toString());
    }

    return descriptor;
  }

  /**
   *
   * @param propertyName the non-null name of a property that is of interest.
   * @return the class that represents the property type.
   * @exception NullPointerException if the name is null.
   */
  public Class getPropertyType(String propertyName)
    throws NullPointerException, UnknownPropertyException
  {
    if (propertyName == null)
    {
      throw new NullPointerException("The specified property name cannot be null.");
    }
    BeanPropertyDescriptor descriptor = (BeanPropertyDescriptor) this.getPropertyDescriptors().get(propertyName);

    if (descriptor == null)
    {
      throw new UnknownPropertyException(
        new StringBuffer().append("The specified property is not recognized.  " +
        "propertyName=[ ").append(propertyName).append(" ]").toString());
    }

    return descriptor.getType();
  }

  /**
   *
   * @param propertyName the non-null name of a property that is of interest.
   * @return true if the property is accessible (readable).
   * @exception NullPointerException if the name is null.
   */
  public boolean isReadable(String propertyName)
    throws NullPointerException, UnknownPropertyException
  {
    if (propertyName == null)
    {
      throw new NullPointerException("The specified property name cannot be null.");
    }
    BeanPropertyDescriptor descriptor = (BeanPropertyDescriptor) this.getPropertyDescriptors().get(propertyName);

    if (descriptor == null)
    {
      throw new UnknownPropertyException(
        new StringBuffer().append("The specified property is not recognized.  " +
        "propertyName=[ ").append(propertyName).append(" ]").toString());
    }
    return descriptor.isReadable();
  }

  /**
   *
   * @param propertyName the non-null name of a property that is of interest.
   * @return true if the property is mutable (writable).
   * @exception NullPointerException if the name is null.
   */
  public boolean isWritable(String propertyName)
    throws NullPointerException, UnknownPropertyException
  {
    if (propertyName == null)
    {
      throw new NullPointerException("The specified property name cannot be null.");
    }
    BeanPropertyDescriptor descriptor = (BeanPropertyDescriptor) this.getPropertyDescriptors().get(propertyName);

    if (descriptor == null)
    {
      throw new UnknownPropertyException(
        new StringBuffer().append("The specified property is not recognized.  " +
        "propertyName=[ ").append(propertyName).append(" ]").toString());
    }
    return descriptor.isWritable();
  }

  public Map getMethodMap()
  {
    return this.methodMap;
  }

  public String getPropertyName(Method method)
  {
    if (method == null)
    {
      throw new NullPointerException("The specified method cannot be null.");
    }
    return (String) this.getMethodMap().get(method);
  }

  public String toString()
  {
    Map propDescMap = this.getPropertyDescriptors();
    Map methodMap = this.getMethodMap();

    int propertyCount = propDescMap == null ? 0 : propDescMap.size();
    int methodCount = methodMap == null ? 0 : methodMap.size();

    // Capacity estimate: 2 properties and 4 methods start the buffer at 300+200+800=1300.
    StringBuffer sb = new StringBuffer(300 + (propertyCount * 100) + (methodCount * 200));
    sb.append("class=[ ");
    sb.append(getClass().getName());
    sb.append(" ], propertyCount=[ ");
    sb.append(propertyCount);
    sb.append(" ], methodCount=[ ");
    sb.append(methodCount);

    if (propDescMap != null)
    {
      for (Iterator it = propDescMap.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) it.next();
        // Each entry first closes the previous bracket, so the output stays balanced without a
        // trailing close.
        sb.append(" ], ");
        sb.append(entry.getKey());
        sb.append("=[ ");
        sb.append(entry.getValue());
      }
    }

    if (methodMap != null)
    {
      int count = 0;
      for (Iterator it = methodMap.entrySet().iterator(); it.hasNext(); ++count)
      {
        Map.Entry entry = (Map.Entry) it.next();
        sb.append(" ], method( ");
        sb.append(count);
        sb.append(" )=[ ");
        sb.append(entry.getKey());
        sb.append(" -> ");
        sb.append(entry.getValue());
      }
    }
    return sb.toString();
  }

   /**
    * A missing core class is turned into NoClassDefFoundError with the original exception as its
    * cause.
    */
   static Class classForName(String name) {
       try {
           return Class.forName(name);
       } catch (ClassNotFoundException ex) {
           throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
       }
   }

  /**
   * Key of the descriptor cache: the defining classes together with the
   * explicitly defined property types.
   */
  private static class DescriptorKey
    implements Serializable
  {
    /**
     * The set of classes that are searched for public bean properties
     * (accessor/mutators).
     */
    private final Set classSet;

    /**
     * The map of the name of a property (String) to the type (Class) that
     * should be used for that property.  The class type for the defined
     * property will be used without any attempt to determine the type from
     * the accessor or mutator methods.
     *
     * <p>Any properties that are not defined in this map will have their type
     * determined from the return type of the accessor (or parameter type
     * passed into a mutator if the accessor is not defined).</p>
     */
    private final Map explicitTypeMap;

    public DescriptorKey(Set classSet, Map explicitTypeMap)
    {
      this.classSet = classSet;
      // A null map is stored as the empty map, so null and empty explicit types produce equal
      // keys.
      this.explicitTypeMap = explicitTypeMap == null ? Collections.EMPTY_MAP : explicitTypeMap;
    }

    public boolean equals(Object obj)
    {
      if (obj == null)
      {
        return false;
      }

      if (this == obj)
      {
        return true;
      }

      if (getClass() != obj.getClass())
      {
        return false;
      }

      DescriptorKey that = (DescriptorKey)obj;

      if (this.classSet == null ? that.classSet != null :
          this.classSet.equals(that.classSet) == false)
      {
        return false;
      }
      if (this.explicitTypeMap == null ? that.explicitTypeMap != null :
          this.explicitTypeMap.equals(that.explicitTypeMap) == false)
      {
        return false;
      }
      return true;
    }

    /**
     * Combined with XOR so it agrees with equals comparing both fields.
     */
    public int hashCode()
    {
      int hash = 0;
      if (this.classSet != null)
      {
        hash ^= this.classSet.hashCode();
      }
      if (this.explicitTypeMap != null)
      {
        hash ^= this.explicitTypeMap.hashCode();
      }
      return hash;
    }

    public Set getClasses()
    {
      return this.classSet;
    }

    public Map getExplicitTypeMap()
    {
      return this.explicitTypeMap;
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("class=[ ");
      sb.append(getClass().getName());
      sb.append(" ], classSet=[ ");
      sb.append(getClasses());
      sb.append(" ], explicitTypeMap=[ ");
      sb.append(getExplicitTypeMap());
      sb.append(" ]");
      return sb.toString();
    }
  }
}
