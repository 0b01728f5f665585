package com.norvono.core.beans;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumeratedConstantHandle;
import com.norvono.core.handle.BigDecimalHandle;
import com.norvono.core.handle.BigIntegerHandle;
import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.CharacterHandle;
import com.norvono.core.handle.ClassHandle;
import com.norvono.core.handle.DateHandle;
import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.Handle;
import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.ObjectHandle;
import com.norvono.core.handle.SQLDateHandle;
import com.norvono.core.handle.SQLTimeHandle;
import com.norvono.core.handle.SQLTimestampHandle;
import com.norvono.core.handle.ShortHandle;
import com.norvono.core.handle.StringHandle;
import com.norvono.core.primitive.BooleanPrimitive;
import com.norvono.core.reflect.ClassHierarchyComparator;
import com.norvono.core.reflect.ConstructorCall;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;
import com.norvono.core.time.TimeOfDay;
import com.norvono.core.time.TimeOfDayHandle;
import com.norvono.core.util.TypeChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Static utility methods for working with dynamic beans:  type consistency
 * checks, selection of bean properties by their dirty, readable and writable
 * state, copying of property values between beans, construction of bean
 * proxies, creation of default property handles and getter-chain property
 * access.
 */
public final class BeanUtilities
{
  /**
   * Private constructor prevents instantiation. 
   */
  private BeanUtilities()
  {
    super();
  }

  //-------------------------------------------------------------------------
  //  Static Methods
  //-------------------------------------------------------------------------

  /**
   * Determines if the specified classes are compatible with each other. 
   * If one class is assignable from the other class, then they are compatible.
   * If either class is <code>Object</code>, then they are compatible.
   * Finally, if one class is a simple type primitive whose promoted type is
   * the other (non-interface) class, then they are compatible.
   * @param type1         The first class to be compared.
   * @param type2         The second class to be compared.
   * @return              True if the specified classes are compatible, false if not.
   * @exception NullPointerException is thrown if either class is null.
   */
  public static boolean checkTypeConsistency(Class type1, Class type2)
      throws NullPointerException
  {
    boolean consistent = true;

    if (type1 == null || type2 == null)
    {
      throw new NullPointerException("Neither of the specified types may be null."
                                     + "  type1=[ " + type1 + " ]"
                                     + ", type2=[ " + type2 + " ]");
    }
    else if (type1 == type2)
    {
      consistent = true;
    }
    else if (type1 == Object.class || type2 == Object.class)
    {
      consistent = true;
    }
    else if (type1.isAssignableFrom(type2) || type2.isAssignableFrom(type1))
    {
      consistent = true;
    }
    else if (type1.isPrimitive() || type2.isPrimitive())
    {
      // Two distinct primitives never match, since identical ones were accepted by the identity
      // test; for example int and long are inconsistent even though widening exists.
      if (type1.isPrimitive() && type2.isPrimitive())
      {
        consistent = false;
      }
      else
      {
        Class primitiveType = null;
        Class objectType = null;

        if (type1.isPrimitive())
        {
          primitiveType = type1;
          objectType = type2;
        }
        else
        {
          primitiveType = type2;
          objectType = type1;
        }
        // A primitive never matches an interface here, so int and Comparable are inconsistent even
        // though the wrapper implements it.
        if (objectType.isInterface())
        {
          // Interfaces are not matched against the promoted type.
          consistent = false;
        }
        else
        {
          // Only the exact promoted class matches, so a primitive is consistent with its own
          // wrapper class but not with a superclass of it, such as int with Integer but not int
          // with Number. Object was already accepted earlier.
          Class promotedType = ReflectionUtilities.getPromotedType(primitiveType);
  
          if (objectType == promotedType)
          {
            consistent = true;
          }
          else
          {
            consistent = false;
          }
        }
      }
    }
    else
    {
      // Neither class is primitive and neither is assignable from the other.
      consistent = false;
    }
    return consistent;
  }

  /**
   * Determines the narrowest common class for the specified collection
   * of class instances.  The collection of classes must be consistent:
   * every pair of classes must pass
   * <code>{@link #checkTypeConsistency(Class, Class) checkTypeConsistency}</code>.
   * If this requirement cannot be satisfied, then a null is returned.
   * If the collection contains exactly one element, that element will be
   * returned.  If the collection contains exactly one primitive class, that
   * class will be returned.  This method iterates over this collection
   * several times.
   * @param classSet      The collection of class instances being examined.
   * @return              The narrowest class instance that is a super-type
   *                      of every instance in the specified collection or
   *                      null if the instances are incompatible.
   * @exception NullPointerException is thrown if the specified collection of
   * classes is null or contains a null element.
   * @exception IllegalArgumentException is thrown if the specified collection of
   * classes is empty.
   */
  public static Class determineType(Set classSet)
  {
    Class object = null;

    if (classSet == null)
    {
      throw new NullPointerException("The specified class set may not be null.");
    }
    else if (classSet.size() == 0)
    {
      throw new IllegalArgumentException("The specified class set cannot be empty.");
    }
    else if (classSet.size() == 1)
    {
      // A single-element set is returned as is, even a primitive, without any consistency check.
      object = (Class)classSet.iterator().next();
      if (object == null)
      {
        throw new NullPointerException("The specified set may not contain a null element.");
      }
    }
    else
    {
      Class primitive = null;
      int primitiveCount = 0;

      for (Iterator iter = classSet.iterator(); iter.hasNext(); )
      {
        Class current = (Class)iter.next();

        if (current == null)
        {
          throw new NullPointerException("The specified set may not contain a null element.");
        }
        else if (current.isPrimitive())
        {
          ++primitiveCount;
          primitive = current;
        }
      }

      // With exactly one primitive the result is that primitive without any consistency check, so
      // a set such as int and String returns int rather than null.
      if (primitiveCount == 1)
      {
        // The class set only contains one primitive type, so that will be
        // the join as well.
        object = primitive;
      }
      else
      {
        // The array is a snapshot compared against a second iteration over the set, giving every
        // ordered pair, including each class against itself, which costs n squared checks.
        Class[] classArray = (Class[])classSet.toArray(new Class[classSet.size()]);
        boolean compatible = true;

        // We'll do a double loop against all the classes to determine if
        // they are all consistent with each other.
        for (Iterator i1 = classSet.iterator(); compatible && i1.hasNext(); )
        {
          Class c1 = (Class)i1.next();

          for (int i = 0; compatible && i < classArray.length; i++)
          {
            Class c2 = classArray[i];

            // One failing pair stops both loops through the compatible flag.
            if (!checkTypeConsistency(c1, c2))
            {
              compatible = false;
            }
          }
        }
  
        if (compatible)
        {
          // All classes were consistent, so we'll sort the array in descending order.
          Arrays.sort(classArray, ClassHierarchyComparator.DESCENDING);
          // After a descending sort by the hierarchy comparator the first element is taken as the
          // result; which class comes first depends entirely on that comparator.
          object = classArray[0];
        }
        else
        {
          // The class set is inconsistent, so no join can be determined.
          object = null;
        }
      }
    }

    return object;
  }

  /**
   * Returns a <code>SortedMap</code> of all the <code>BeanProperty</code>
   * objects that are currently marked as dirty.  The returned result is
   * in ascending order by property name.  The returned result will either
   * be an empty map or a map containing dirty properties.
   * @param bean      The bean instance from which the dirty properties
   *                  are to be extracted.
   * @return          The map of dirty properties.
   * @exception NullPointerException is thrown if the specified bean
   * is null.
   */
  public static SortedMap getDirtyProperties(DynamicBean bean)
      throws NullPointerException
  {
    SortedMap dirtyMap = null;

    if (bean == null)
    {
      throw new NullPointerException("The specified parameter may not be null.");
    }
    else
    {
      Map beanPropMap = bean.beanProperties();

      dirtyMap = new TreeMap();
      for (Iterator iter = beanPropMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry nextMapEntry = (Map.Entry)iter.next();
        String nextPropName = (String)nextMapEntry.getKey();
        BeanProperty nextBeanProp = (BeanProperty)nextMapEntry.getValue();

        if (nextBeanProp.isDirty())
        {
          dirtyMap.put(nextPropName, nextBeanProp);
        }
      }
    }
    return dirtyMap;
  }

  /**
   * Returns a <code>SortedSet</code> of all the property names of
   * <code>BeanProperty</code> objects that are currently marked as dirty.
   * The returned result is in ascending order by property name.  The
   * returned result will either be an empty set or a set containing
   * property names.
   * @param bean        The bean instance from which the names of the dirty
   *                    properties are to be extracted.
   * @return            The set of dirty property names.
   * @exception NullPointerException is thrown if the specified bean
   * is null.
   */
  public static SortedSet getDirtyPropertyNames(DynamicBean bean)
      throws NullPointerException
  {
    SortedSet result = null;

    if (bean == null)
    {
      throw new NullPointerException("The specified parameter may not be null.");
    }
    else
    {
      Map beanPropertyMap = bean.beanProperties();

      result = new TreeSet();
      for (Iterator iter = beanPropertyMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry next = (Map.Entry)iter.next();
        String beanPropertyName = (String)next.getKey();
        BeanProperty beanProperty = (BeanProperty)next.getValue();

        if (beanProperty.isDirty())
        {
          result.add(beanPropertyName);
        }
      }
    }
    return result;
  }

  /**
   * Returns a <code>SortedSet</code> of the property names of all the
   * readable <code>BeanProperty</code> objects that are owned by the
   * specified bean.  The returned result is in ascending order by name.
   * The returned result will be an empty set, a set containing some
   * property names, or a set containing all property names.
   * @param bean        The bean instance from which the names of the readable
   *                    properties are to be extracted.
   * @param dirtyOnly   The dirty properties only flag indicates that only the
   *                    properties that are marked as dirty will be returned.
   * @return            The set of names of the readable properties.
   * @exception NullPointerException is thrown if the specified bean
   * is null.
   */
  public static SortedSet getReadablePropertyNames(DynamicBean bean, boolean dirtyOnly)
      throws NullPointerException
  {
    SortedSet result = null;

    if (bean == null)
    {
      throw new NullPointerException("The specified parameter may not be null.");
    }
    else
    {
      Map beanPropMap = bean.beanProperties();

      result = new TreeSet();
      for (Iterator iter = beanPropMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry nextMapEntry = (Map.Entry)iter.next();
        String nextPropName = (String)nextMapEntry.getKey();
        BeanProperty nextBeanProp = (BeanProperty)nextMapEntry.getValue();

        // The dirty filter is applied first, so with dirtyOnly false every readable property is
        // returned whatever its dirty state.
        if (dirtyOnly && !nextBeanProp.isDirty())
        {
          // Only dirty properties are requested and this one is not dirty.
        }
        else if (!nextBeanProp.getDescriptor().isReadable())
        {
          // The bean property is not readable and it should not be included
          // in this result set.
        }
        else
        {
          // If we got this far, the property name should be included in the result set.
          result.add(nextPropName);
        }
      }
    }
    return result;
  }

  /**
   * Returns a <code>SortedSet</code> of the property names of all the
   * writable <code>BeanProperty</code> objects that are owned by the
   * specified bean.  The returned result is in ascending order by name.
   * The returned result will be an empty set, a set containing some
   * property names, or a set containing all property names.
   * @param bean        The bean instance from which the names of the writable
   *                    properties are to be extracted.
   * @param dirtyOnly   The dirty properties only flag indicates that only the
   *                    properties that are marked as dirty will be returned.
   * @return            The set of names of the writable properties.
   * @exception NullPointerException is thrown if the specified bean
   * is null.
   */
  public static SortedSet getWritablePropertyNames(DynamicBean bean, boolean dirtyOnly)
      throws NullPointerException
  {
    SortedSet result = null;

    if (bean == null)
    {
      throw new NullPointerException("The specified parameter may not be null.");
    }
    else
    {
      Map beanPropMap = bean.beanProperties();

      result = new TreeSet();
      for (Iterator iter = beanPropMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry nextMapEntry = (Map.Entry)iter.next();
        String nextPropName = (String)nextMapEntry.getKey();
        BeanProperty nextBeanProp = (BeanProperty)nextMapEntry.getValue();

        if (dirtyOnly && !nextBeanProp.isDirty())
        {
          // Only dirty properties are requested and this one is not dirty.
        }
        else if (!nextBeanProp.getDescriptor().isWritable())
        {
          // The bean property is not writable and it should not be included
          // in this result set.
        }
        else
        {
          // If we got this far, the property name should be included in the result set.
          result.add(nextPropName);
        }
      }
    }
    return result;
  }

  /**
   * Returns a <code>SortedMap</code> of the readable {@link Handle handles}
   * of the readable <code>BeanProperty</code> objects that are owned by
   * the specified <code>DynamicBean</code>.  The returned result is in
   * ascending order by property name.  The returned result will be an
   * empty map, a map with some handles, or a map with all handles.
   * @param bean        The bean instance from which the properties are to
   *                    be filtered.
   * @param dirtyOnly   The dirty properties only flag indicates that only the
   *                    properties that are marked as dirty will be returned.
   * @return            The map of readable property handles.
   * @exception NullPointerException is thrown if the specified bean
   * is null.
   */
  public static SortedMap getReadablePropertyHandles(DynamicBean bean, boolean dirtyOnly)
      throws NullPointerException
  {
    SortedMap propMap = null;

    if (bean == null)
    {
      throw new NullPointerException("The specified parameter may not be null.");
    }
    else
    {
      Map beanPropMap = bean.beanProperties();

      propMap = new TreeMap();
      for (Iterator iter = beanPropMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry nextMapEntry = (Map.Entry)iter.next();
        String nextPropName = (String)nextMapEntry.getKey();
        BeanProperty nextBeanProp = (BeanProperty)nextMapEntry.getValue();

        if (dirtyOnly && !nextBeanProp.isDirty())
        {
          // Only dirty properties are requested and this one is not dirty.
        }
        else if (!nextBeanProp.getDescriptor().isReadable())
        {
          // If we got this far, the property is not readable and it
          // should not be included in result map.
        }
        else
        {
          // If we got this far, the property should be included in the
          // the result set.
          propMap.put(nextPropName, nextBeanProp.getReadableHandle());
        }
      }
    }
    return propMap;
  }

  /**
   * Returns a <code>SortedMap</code> of the readable {@link Handle handles}
   * of the intersection of the specified name set and the readable
   * <code>BeanProperty</code> objects that are owned by the specified
   * <code>DynamicBean</code>.  The returned result is in ascending order by
   * property name.  The returned map might be empty, may contain some
   * handles, or may contain a handle for every name in the specified set.
   * @param bean            The instance from which the properties are to
   *                        be filtered.
   * @param propertySet     The set of names of the properties to be selected
   *                        from the specified bean object.  The property set
   *                        cannot be null, nor any of its elements.
   * @return                A sorted map of property handles without any null mappings.
   * @exception NullPointerException is thrown if either of the specified parameters
   * is null or if the property set contains a null element.
   */
  public static SortedMap getReadablePropertyHandles(DynamicBean bean, Set propertySet)
      throws NullPointerException
  {
    SortedMap result = null;

    if (bean == null || propertySet == null)
    {
      throw new NullPointerException("Neither of the specified parameters may be null."
                                     + "  bean=[ " + bean + " ]"
                                     + ", propertySet=[ " + propertySet + " ]");
    }
    else
    {
      result = new TreeMap();

      Map beanPropertyMap = bean.beanProperties();

      for (Iterator iter = propertySet.iterator(); iter.hasNext(); )
      {
        String BeanPropertyName = (String)iter.next();

        // Null names are rejected only when reached, so properties put before the null element are
        // discarded with the exception.
        if (BeanPropertyName == null)
        {
          throw new NullPointerException("The specified set may not contain null elements.");
        }
        else
        {
          BeanProperty BeanProperty = (BeanProperty)beanPropertyMap.get(BeanPropertyName);

          // Names the bean does not own are silently left out, so the result may be smaller than
          // the requested set.
          if (BeanProperty == null)
          {
            // No BeanProperty with the specified name is owned by the bean.
          }
          else if (!BeanProperty.getDescriptor().isReadable())
          {
            // The BeanProperty is not readable so it isn't included in the result.
          }
          else
          {
            // If we got this far, the BeanProperty is readable.
            result.put(BeanPropertyName, BeanProperty.getReadableHandle());
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns a <code>SortedMap</code> of the writable {@link Handle handles}
   * of the writable <code>BeanProperty</code> objects that are owned by
   * the specified <code>DynamicBean</code>.  The returned result is in
   * ascending order by property name.  The returned result will be an
   * empty map, a map with some handles, or a map with all handles.
   * @param bean        The bean instance from which the properties are to
   *                    be filtered.
   * @param dirtyOnly   The dirty properties only flag indicates that only the
   *                    properties that are marked as dirty will be returned.
   * @return            The map of writable property handles.
   * @exception NullPointerException is thrown if the specified bean
   * is null.
   */
  public static SortedMap getWritablePropertyHandles(DynamicBean bean, boolean dirtyOnly)
      throws NullPointerException
  {
    SortedMap propMap = null;

    if (bean == null)
    {
      throw new NullPointerException("The specified parameter may not be null.");
    }
    else
    {
      Map beanPropMap = bean.beanProperties();

      propMap = new TreeMap();
      for (Iterator iter = beanPropMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry nextMapEntry = (Map.Entry)iter.next();
        String nextPropName = (String)nextMapEntry.getKey();
        BeanProperty nextBeanProp = (BeanProperty)nextMapEntry.getValue();

        if (dirtyOnly && !nextBeanProp.isDirty())
        {
          // Only dirty properties are requested and this one is not dirty.
        }
        else if (!nextBeanProp.getDescriptor().isWritable())
        {
          // If we got this far, the property is not writable and it
          // should not be included in result map.
        }
        else
        {
          // If we got this far, the property should be included in the
          // the result set.
          propMap.put(nextPropName, nextBeanProp.getWritableHandle());
        }
      }
    }
    return propMap;
  }

  /**
   * Returns a <code>SortedMap</code> of the writable {@link Handle handles}
   * of the intersection of the specified name set and the writable
   * <code>BeanProperty</code> objects that are owned by the specified
   * <code>DynamicBean</code>.  The returned result is in ascending order by
   * property name.  The returned map might be empty, may contain some
   * handles, or may contain a handle for every name in the specified set.
   * @param bean            The instance from which the properties are to
   *                        be filtered.
   * @param propertySet     The set of names of the properties to be selected
   *                        from the specified bean object.  The property set
   *                        cannot be null, nor any of its elements.
   * @return                A sorted map of writable property handles without any null mappings.
   * @exception NullPointerException is thrown if either of the specified parameters
   * is null or if the property set contains a null element.
   */
  public static SortedMap getWritablePropertyHandles(DynamicBean bean, Set propertySet)
      throws NullPointerException
  {
    SortedMap result = null;

    if (bean == null || propertySet == null)
    {
      throw new NullPointerException("Neither of the specified parameters may be null."
                                     + "  bean=[ " + bean + " ]"
                                     + ", propertySet=[ " + propertySet + " ]");
    }
    else
    {
      result = new TreeMap();

      Map beanPropertyMap = bean.beanProperties();

      for (Iterator iter = propertySet.iterator(); iter.hasNext(); )
      {
        String BeanPropertyName = (String)iter.next();

        if (BeanPropertyName == null)
        {
          throw new NullPointerException("The specified set may not contain null elements.");
        }
        else
        {
          BeanProperty BeanProperty = (BeanProperty)beanPropertyMap.get(BeanPropertyName);

          if (BeanProperty == null)
          {
            // No BeanProperty with the specified name is owned by the bean.
          }
          else if (!BeanProperty.getDescriptor().isWritable())
          {
            // The BeanProperty is not writable so it isn't included in the result.
          }
          else
          {
            // If we got this far, the BeanProperty is writable.
            result.put(BeanPropertyName, BeanProperty.getWritableHandle());
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns a <code>SortedMap</code> of the underlying {@link Handle handles}
   * of the <code>BeanProperty</code> objects that are owned by the specified
   * <code>DynamicBean</code>.  The returned result is in ascending order by
   * property name.  The returned result will be an empty map, a map with
   * some handles, or a map with all handles.
   * @param bean            The bean instance from which the properties are to
   *                        be filtered.
   * @param securityToken   The security authorization that is currently in effect.
   * @param dirtyOnly       The dirty properties only flag indicates that only the
   *                        properties that are marked as dirty will be returned.
   * @return                The map of handles.
   * @exception NullPointerException is thrown if either of the specified instances
   * is null.
   * @exception UnauthorizedAccessException is thrown if the security token does
   * not grant access to an underlying handle.
   */
  public static SortedMap getPropertyHandles(DynamicBean bean, SecurityToken securityToken, boolean dirtyOnly)
      throws NullPointerException, UnauthorizedAccessException
  {
    SortedMap propMap = null;

    if (bean == null || securityToken == null)
    {
      throw new NullPointerException("Neither of the specified parameters may be null."
                                     + "  bean=[ " + bean + " ]"
                                     + ", securityToken=[ " + securityToken + " ]");
    }
    else
    {
      Map beanPropMap = bean.beanProperties();

      propMap = new TreeMap();
      for (Iterator iter = beanPropMap.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry nextMapEntry = (Map.Entry)iter.next();
        String nextPropName = (String)nextMapEntry.getKey();
        BeanProperty nextBeanProp = (BeanProperty)nextMapEntry.getValue();

        if (dirtyOnly && !nextBeanProp.isDirty())
        {
          // Only dirty properties are requested and this one is not dirty.
        }
        else
        {
          // If we got this far, the property should be included in the
          // the result set.
          propMap.put(nextPropName, nextBeanProp.getUnderlyingHandle(securityToken));
        }
      }
    }
    return propMap;
  }

  /**
   * Returns a <code>SortedMap</code> of the underlying {@link Handle handles}
   * of the <code>BeanProperty</code> objects owned by the specified
   * <code>DynamicBean</code> whose names are in the specified set.  The
   * returned result is in ascending order by property name and contains an
   * entry for every name in the specified set.  Names for which the bean
   * owns no property are mapped to null.
   * @param bean            The instance from which the properties are to
   *                        be filtered.
   * @param securityToken   The security authorization that is currently in effect.
   * @param propertySet     The set of names of the properties to be selected
   *                        from the specified bean object.  The property set
   *                        cannot be null.
   * @return                A sorted map of property handles, with null mappings
   *                        for names that have no property.
   * @exception NullPointerException is thrown if any of the specified parameters
   * is null.
   * @exception UnauthorizedAccessException is thrown if the security token does
   * not grant access to an underlying handle.
   */
  public static SortedMap getPropertyHandles(DynamicBean bean,
                                            SecurityToken securityToken,
                                            Set propertySet)
      throws NullPointerException, UnauthorizedAccessException
  {
    SortedMap result = null;

    if (bean == null || securityToken == null || propertySet == null)
    {
      throw new NullPointerException("None of the specified parameters may be null."
                                     + "  bean=[ " + bean + " ]"
                                     + ", securityToken=[ " + securityToken + " ]"
                                     + ", propNames=[ " + propertySet + " ]");
    }
    else
    {
      result = new TreeMap();

      Map beanPropertyMap = bean.beanProperties();

      for (Iterator iter = propertySet.iterator(); iter.hasNext(); )
      {
        String BeanPropertyName = (String)iter.next();
        // No null check on the name here: a null element is looked up as is and then put into a
        // TreeMap, which rejects null keys with a NullPointerException.
        BeanProperty BeanProperty = (BeanProperty)beanPropertyMap.get(BeanPropertyName);

        if (BeanProperty == null)
        {
          // No BeanProperty with the specified name is owned by the bean.
          result.put(BeanPropertyName, null);
        }
        else
        {
          // Access is checked per property, so an UnauthorizedAccessException midway discards the
          // partial result.
          result.put(BeanPropertyName, BeanProperty.getUnderlyingHandle(securityToken));
        }
      }
    }
    return result;
  }

  /**
   * Copies the values of the <code>BeanProperty</code> objects of the source
   * bean to the equally named properties of the target bean.  Properties
   * that the target bean does not own are skipped.  Without a source token
   * only readable source properties are copied; without a target token only
   * writable target properties are written.
   * @param sourceBean                  The source bean from which the properties are
   *                                    to be selected.
   * @param sourceBeanOwnerToken        The optional security token used to read the
   *                                    underlying values of the source properties.
   * @param targetBean                  The target bean to which the properties are to
   *                                    be copied.
   * @param targetBeanOwnerToken        The optional security token used to write the
   *                                    underlying values of the target properties.
   * @exception NullPointerException is thrown if any of the bean instances are null.
   */
  public static void copyBeanProperties(DynamicBean sourceBean,
                                        SecurityToken sourceBeanOwnerToken,
                                        DynamicBean targetBean,
                                        SecurityToken targetBeanOwnerToken)
      throws NullPointerException
  {
    // Null beans are not checked explicitly; the NullPointerException comes from these calls.
    Map sourcePropMap = sourceBean.beanProperties();
    Map targetPropMap = targetBean.beanProperties();

    for (Iterator iter = sourcePropMap.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry sourceMapEntry = (Map.Entry)iter.next();
      String propertyName = (String)sourceMapEntry.getKey();
      BeanProperty sourceProperty = (BeanProperty)sourceMapEntry.getValue();
      BeanPropertyDescriptor sourceDescriptor = sourceProperty.getDescriptor();

      // A non-null source token bypasses the readable check and reads the underlying value;
      // without one, unreadable properties are skipped before the target is looked up.
      if (sourceBeanOwnerToken == null && !sourceDescriptor.isReadable())
      {
        // No source token was given and the source bean property is not readable.
        continue;
      }
      else
      {
        BeanProperty targetProperty = (BeanProperty)targetPropMap.get(propertyName);

        if (targetProperty == null)
        {
          // The target bean does not contain the specified property.
          continue;
        }
        else
        {
          BeanPropertyDescriptor targetDescriptor = targetProperty.getDescriptor();

          // Likewise a non-null target token bypasses the writable check and writes through the
          // underlying handle.
          if (targetBeanOwnerToken == null && !targetDescriptor.isWritable())
          {
            // No target token was given and the target bean property is not writable.
            continue;
          }
          else
          {
            Object sourcePropertyValue = null;

            if (sourceBeanOwnerToken == null)
            {
              sourcePropertyValue = sourceProperty.getValue();
            }
            else
            {
              sourcePropertyValue = sourceProperty.getUnderlyingValue(sourceBeanOwnerToken);
            }
  
            if (targetBeanOwnerToken == null)
            {
              // Values are copied in source map order, so a failure in setValue leaves earlier
              // properties already copied.
              targetProperty.setValue(sourcePropertyValue);
            }
            else
            {
              targetProperty.setUnderlyingValue(targetBeanOwnerToken, sourcePropertyValue);
            }
          }
        }
      }
    }
  }

  /**
   * Constructs a bean proxy of the specified interface class.  This
   * method is a convenience call that uses the default class loader
   * to construct the proxy.
   * @param primaryInterface      The interface that will be implemented by
   *                              the bean being constructed.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The bean proxy object.
   * @exception NullPointerException is thrown if the specified interface class
   * is null.
   * @exception IllegalArgumentException is thrown if the interface contains
   * methods that the invocation handler cannot support.
   */
  public static Proxy newBeanProxy(Class primaryInterface,
                                   Map propMap,
                                   SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    return newBeanProxy(new Class[]{ primaryInterface }, propMap, ownerToken);
  }

  /**
   * Constructs a <code>DynamicBean</code> proxy backed by the specified
   * interface class.  This method is a convenience call that uses the
   * default class loader to construct the proxy.
   * @param primaryInterface      The interface that backs the bean being
   *                              constructed.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The bean proxy object.
   * @exception NullPointerException is thrown if the specified interface class
   * is null.
   */
  public static DynamicBean newDynamicBeanProxy(Class primaryInterface,
                                                Map propMap,
                                                SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    return newDynamicBeanProxy(new Class[]{ primaryInterface }, propMap, ownerToken);
  }

  /**
   * Constructs a bean proxy of the specified interface class.  This
   * method is a convenience call.
   * @param primaryInterface      The interface that will be implemented by
   *                              the bean being constructed.
   * @param loader                The optional class loader that will be
   *                              used to define the proxy class.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The bean proxy object.
   * @exception NullPointerException is thrown if the specified interface class
   * is null.
   * @exception IllegalArgumentException is thrown if the interface contains
   * methods that the invocation handler cannot support.
   */
  public static Proxy newBeanProxy(Class primaryInterface,
                                   ClassLoader loader,
                                   Map propMap,
                                   SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    return newBeanProxy(new Class[]{ primaryInterface }, loader, propMap, ownerToken);
  }

  /**
   * Constructs a <code>DynamicBean</code> proxy backed by the specified
   * interface class.  This method is a convenience call.
   * @param primaryInterface      The interface that backs the bean being
   *                              constructed.
   * @param loader                The optional class loader that will be
   *                              used to define the proxy class.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The bean proxy object.
   * @exception NullPointerException is thrown if the specified interface class
   * is null.
   */
  public static DynamicBean newDynamicBeanProxy(Class primaryInterface,
                                                ClassLoader loader,
                                                Map propMap,
                                                SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    return newDynamicBeanProxy(new Class[]{ primaryInterface }, loader, propMap, ownerToken);
  }

  /**
   * Constructs a bean proxy of the specified interface classes.  This
   * is a convenience method that uses the default class loader
   * to construct the proxy.
   * @param interfaces            The interfaces that will be implemented by
   *                              the bean being constructed.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The bean proxy object.
   * @exception NullPointerException is thrown if the specified interface array
   * or any of its elements is null.
   * @exception IllegalArgumentException is thrown if the interfaces contain
   * methods that the invocation handler cannot support.
   */
  public static Proxy newBeanProxy(Class[] interfaces,
                                   Map propMap,
                                   SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    return newBeanProxy(interfaces, (ClassLoader)null, propMap, ownerToken);
  }

  /**
   * Constructs a <code>DynamicBean</code> proxy backed by the specified
   * interface classes.  This is a convenience method that uses the default
   * class loader to construct the proxy.
   * @param interfaces            The interfaces that back the bean being
   *                              constructed.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The DynamicBean proxy object.
   * @exception NullPointerException is thrown if the specified interface array
   * or any of its elements is null.
   */
  public static DynamicBean newDynamicBeanProxy(Class[] interfaces,
                                                Map propMap,
                                                SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    return newDynamicBeanProxy(interfaces, (ClassLoader)null, propMap, ownerToken);
  }

  /**
   * Constructs a bean proxy that implements the specified interfaces.
   * If no class loader is given, the context class loader of the current
   * thread is used, or the class loader of this class if there is none.
   * @param primaryInterfaces     The collection of interfaces that conjoin to form
   *                              the runtime bean proxy.
   * @param loader                The optional class loader that will be
   *                              used to define the proxy class.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The bean proxy object.
   * @exception NullPointerException is thrown if the specified interface array
   * or any of its elements is null.
   * @exception IllegalArgumentException is thrown if the interfaces contain
   * methods that the invocation handler cannot support.
   */
  public static Proxy newBeanProxy(Class[] primaryInterfaces,
                                   ClassLoader loader,
                                   Map propMap,
                                   SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    Proxy proxy = null;

    if (primaryInterfaces == null)
    {
      throw new NullPointerException("The specified interface array may not be null.");
    }
    else
    {
      // Null elements are rejected up front so the failure names the index instead of surfacing
      // later inside the handler or Proxy.
      for (int i = 0; i < primaryInterfaces.length; i++)
      {
        if (primaryInterfaces[i] == null)
        {
          throw new NullPointerException("None of the interfaces in the specified array may be null."
                                         + "  index=[ " + i + " ]"
                                         + ", length=[ " + primaryInterfaces.length + " ]");
        }
      }
  
      // The loader matters because Proxy.newProxyInstance requires every interface to be visible
      // from it; falling back to this class's loader covers threads that have no context loader.
      if (loader == null)
      {
        loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
          loader = BeanUtilities.class.getClassLoader();
        }
      }
      BeanInvocationHandler invocationHandler = new BeanInvocationHandler(primaryInterfaces, propMap, ownerToken);

      // This block verifies that all of the declared methods can be handled by
      // the bean invocation handler.
      {
        Set unsupportedMethods = invocationHandler.getUnsupportedMethods();

        // The check runs before the proxy class is defined, so an unsupported interface produces
        // no proxy at all.
        if (unsupportedMethods.size() > 0)
        {
          throw new IllegalArgumentException("The specified interfaces contain methods"
                                             + " that could not be supported by BeanInvocationHandler."
                                             + "  unsupportedMethods=[ " + unsupportedMethods + " ]");
        }
      }
      // Proxy.newProxyInstance itself rejects arrays holding non-interface classes or duplicates
      // with an IllegalArgumentException.
      proxy = (Proxy)Proxy.newProxyInstance(loader,
                                            primaryInterfaces,
                                            invocationHandler);
    }
    return proxy;
  }

  /** The interfaces implemented by dynamic bean proxies. */
  private static final Class[] DYNAMIC_BEAN_INTERFACE_ARRAY = new Class[] { DynamicBean.class };

  /**
   * Constructs a <code>DynamicBean</code> proxy backed by the specified
   * interfaces.  The proxy implements only the <code>DynamicBean</code>
   * interface.  If no class loader is given, the context class loader of
   * the current thread is used, or the class loader of this class if there
   * is none.
   * @param primaryInterfaces     The collection of interfaces that back the
   *                              runtime bean proxy.
   * @param loader                The optional class loader that will be
   *                              used to define the proxy class.
   * @param propMap               The optional map of values that will
   *                              be used to construct the properties.
   * @param ownerToken            The security token behind this bean instance -
   *                              the owner of the bean.
   * @return                      The DynamicBean proxy.
   * @exception NullPointerException is thrown if the specified interface array
   * or any of its elements is null.
   */
  public static DynamicBean newDynamicBeanProxy(Class[] primaryInterfaces,
                                                ClassLoader loader,
                                                Map propMap,
                                                SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    DynamicBean newInstance = null;

    if (primaryInterfaces == null)
    {
      throw new NullPointerException("The specified interface array may not be null.");
    }
    else
    {
      for (int i = 0; i < primaryInterfaces.length; i++)
      {
        if (primaryInterfaces[i] == null)
        {
          throw new NullPointerException("None of the interfaces in the specified array may be null."
                                         + "  index=[ " + i + " ]"
                                         + ", length=[ " + primaryInterfaces.length + " ]");
        }
      }
  
      if (loader == null)
      {
        loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
          loader = BeanUtilities.class.getClassLoader();
        }
      }
      BeanInvocationHandler invocationHandler = new BeanInvocationHandler(primaryInterfaces, propMap, ownerToken);

      // The proxy implements only DynamicBean, not the primary interfaces; those are passed only
      // to the invocation handler. Unlike newBeanProxy, no unsupported-method check is made, so
      // unsupported methods are not reported here.
      newInstance = (DynamicBean)Proxy.newProxyInstance(loader,
                                                        DYNAMIC_BEAN_INTERFACE_ARRAY,
                                                        invocationHandler);
    }
    return newInstance;
  }

  /**
   * Creates a new bean property map from the property descriptors of the
   * specified bean descriptor.  See
   * <code>{@link #populateProperties(Map, DynamicBeanDescriptor, Map, SecurityToken) populateProperties}</code>
   * for how the initialization map is applied.
   * @param descriptorMap   The bean descriptor that describes the
   *                        properties for a bean object.
   * @param initPropMap     The optional map of handles or initial values
   *                        for the bean properties.
   * @param ownerToken      The security token behind this bean instance -
   *                        the owner of the bean.
   * @return                The map object containing the new bean properties.
   * @exception NullPointerException is thrown if the bean descriptor or the
   * owner token is null.
   * @exception IllegalArgumentException is thrown if the specified ownerToken
   * is not a perpetual token.
   */
  public static Map createProperties(DynamicBeanDescriptor descriptorMap,
                                     Map initPropMap,
                                     SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    Map targetPropMap = new TreeMap();

    populateProperties(targetPropMap, descriptorMap, initPropMap, ownerToken);
    return targetPropMap;
  }

  /**
   * Populates the specified target map with a <code>SimpleBeanProperty</code>
   * for each property descriptor of the specified bean descriptor.  If the
   * initialization map holds a <code>Handle</code> for a property, that
   * handle is used as the property handle.  Otherwise a
   * {@link #createDefaultHandle(Class) default handle} is created for the
   * property type, and if the initialization map contains the property name,
   * the mapped value is set on that handle.
   * @param targetPropertyMap   The target property map holding the bean
   *                            properties.
   * @param beanDescriptor      The bean descriptor that describes the
   *                            properties for a bean object.
   * @param initPropMap         The optional map of handles or initial values
   *                            for the bean properties.
   * @param ownerToken          The security token behind this bean instance -
   *                            the owner of the bean.
   * @exception NullPointerException is thrown if the target map, the bean
   * descriptor or the owner token is null.
   * @exception IllegalArgumentException is thrown if the specified ownerToken
   * is not a perpetual token.
   */
  public static void populateProperties(Map targetPropertyMap,
                                        DynamicBeanDescriptor beanDescriptor,
                                        Map initPropMap,
                                        SecurityToken ownerToken)
      throws NullPointerException,
                 IllegalArgumentException
  {
    if (targetPropertyMap == null || beanDescriptor == null || ownerToken == null)
    {
      throw new NullPointerException("The specified parameters cannot be null."
                                     + "  targetPropMap=[ " + targetPropertyMap + " ]"
                                     + ", beanDescriptor=[ " + beanDescriptor + " ]"
                                     + ", ownerToken=[ " + ownerToken + " ]");
    }
    else
    {
      // Properties keep this token for their lifetime, so a token that is not perpetual is
      // rejected before any property is built; on rejection the target map is left unchanged.
      if (!ownerToken.isPerpetual())
      {
        throw new IllegalArgumentException("The specified SecurityToken must be perpetual."
                                           + "  ownerToken=[ " + ownerToken + " ]");
      }
      else
      {
        Map descriptorMap = beanDescriptor.getPropertyDescriptors();

        // Traverse through the bean descriptor map and use the bean property
        // descriptors to populate the property map.
        for (Iterator iter = descriptorMap.entrySet().iterator(); iter.hasNext(); )
        {
          Map.Entry nextMapEntry = (Map.Entry)iter.next();
          String propertyName = (String)nextMapEntry.getKey();
          BeanPropertyDescriptor descriptor = (BeanPropertyDescriptor)nextMapEntry.getValue();
          Class type = descriptor.getType();
          boolean readable = descriptor.isReadable();
          boolean writable = descriptor.isWritable();
          BeanProperty beanProperty = null;
          final Object initPropValue;
          final boolean initPropValueSet;
          final Handle initPropHandle;

          {
            Object nextInitPropValue = null;
            boolean nextInitPropValueSet = false;
            Handle nextInitPropHandle = null;
  
            if (initPropMap == null)
            {
              // The optional initialization map was not provided, so neither a
              // handle nor a value is used.
            }
            else if (initPropMap.isEmpty())
            {
              // The initialization map was provided but it is empty, so neither
              // a handle nor a value is used.
            }
            else
            {
              Object initValue = initPropMap.get(propertyName);
  
              // instanceof is false for null, so a null mapping takes the value branch rather than
              // the handle branch.
              if (initValue instanceof Handle)
              {
                // The initial property value is a handle reference.
                nextInitPropHandle = (Handle)initValue;
              }
              else
              {
                // The initial property value is not a handle reference, so it will
                // be set on the new property handle if the map contains the name.
                nextInitPropValue = initValue;
                // containsKey separates a name mapped to null from an absent name: an explicit
                // null is still set on the handle, while an absent name leaves the default handle
                // value untouched.
                nextInitPropValueSet = initPropMap.containsKey(propertyName);
              }
            }
            initPropValue = nextInitPropValue;
            initPropValueSet = nextInitPropValueSet;
            initPropHandle = nextInitPropHandle;
          }

          // Use the provided handle or create a new property handle based on the
          // property type, then populate the handle with the initial value.
          {
            Handle underlyingHandle = null;

            if (initPropHandle == null)
            {
              underlyingHandle = createDefaultHandle(type);
            }
            else
            {
              underlyingHandle = initPropHandle;
            }
  
            // When a supplied Handle was used, initPropValueSet is always false, so a handle from
            // the map is never overwritten with a value.
            if (initPropValueSet)
            {
              underlyingHandle.setValue(initPropValue);
            }

            beanProperty = new SimpleBeanProperty(descriptor, underlyingHandle, ownerToken);
          }
          // An existing entry with the same name in the target map is replaced.
          targetPropertyMap.put(propertyName, beanProperty);
        }
      }
    }
  }

  /**
   * Creates a default handle for the specified property type.  Types with
   * a registered handle constructor get a handle from that constructor.
   * Final <code>{@link EnumeratedConstant}</code> types get an
   * <code>EnumeratedConstantHandle</code>; any other type gets an
   * <code>ObjectHandle</code> that checks values against the type.
   * @param propertyType        The type of the property to be handled.
   * @return                    The newly constructed handle.
   */
  public static Handle createDefaultHandle(Class propertyType)
  {
    Handle newInstance = null;
    // Lookup is by exact class, so a subclass of a mapped type gets no entry here and falls
    // through to the enumerated-constant or ObjectHandle branch below.
    ConstructorCall ctorCall = (ConstructorCall)PROPERTY_TYPE_TO_PROPERTY_HANDLE_CONSTRUCTOR_MAP.get(propertyType);

    if (ctorCall != null)
    {
      try
      {
        // ctorCall.newInstance runs the registered handle constructor; wrapper types and Boolean
        // are constructed with the boolean arguments set up in the static block.
        newInstance = (Handle)ctorCall.newInstance();
      }
      catch (InvocationTargetException ite)
      {
        // This should never happen because none of these ctor calls throw exceptions.
        throw new RuntimeException("Received an invocation-target exception from a handle constructor"
                                   + " that should not throw an exception"
                                   , ite);
      }
    }

    // Reached both when the type has no mapping and when a mapped constructor call returned null.
    if (newInstance == null)
    {
      // The final modifier is required because a non-final EnumeratedConstant type could be
      // subclassed, so an EnumeratedConstantHandle bound to it would not cover every value; such
      // types get an ObjectHandle instead.
      if (EnumeratedConstant.class.isAssignableFrom(propertyType)
          && Modifier.isFinal(propertyType.getModifiers()))
      {
        // The property type is assignable to the enumerated constant type and
        // it may not be further specialized.  Therefore it is an enumerated constant.
        newInstance = new EnumeratedConstantHandle(propertyType);
      }
      else
      {
        newInstance = new ObjectHandle(new TypeChecker(propertyType));
      }
    }
    return newInstance;
  }

  /**
   * Gets the value of the identified bean using the specified
   * property chain from that bean.  The chain is used to access
   * the value of an item that is customarily in a aggregating bean.
   * @param bean          The bean instance against which the chain
   *                      call will be made.
   * @param chain         The getter chain making up the property selection list.
   * @return              The extracted property value.
   * @exception NullPointerException is thrown if either of the specified parameters
   * is null.
   * @exception IllegalArgumentException is thrown if the specified getter chain
   * is invalid.
   */
  public static Object getProperty(Object bean, String chain)
      throws NullPointerException, IllegalArgumentException
  {
    // Parsing happens on every call; a null or malformed chain is reported by GetterChain.parse.
    return GetterChain.parse(chain).getProperty(bean);
  }

  /**
   * Gets the value of the identified bean using the specified
   * property chain from that bean.  The chain is used to access
   * the value of an item that is customarily in a aggregating bean.
   * @param bean             The bean instance against which the chain
   *                         call will be made.
   * @param chain            The getter chain making up the property selection list.
   * @param defaultValue     The value to be returned if the chain does not
   *                         report a successful property access.
   * @return                 The extracted property value.
   * @exception NullPointerException is thrown if either of the specified parameters
   * is null.
   * @exception IllegalArgumentException is thrown if the specified getter chain
   * is invalid.
   */
  public static Object getProperty(Object bean, String chain, Object defaultValue)
      throws NullPointerException, IllegalArgumentException
  {
    // The chain sets the flag to report whether the property access succeeded.
    BooleanPrimitive success = new BooleanPrimitive();
    Object value = GetterChain.parse(chain).getProperty(bean, success);

    // The default is used only when the chain reports failure; a successful access that yields
    // null still returns null.
    if (!success.value)
    {
      value = defaultValue;
    }
    return value;
  }

  //-------------------------------------------------------------------------
  //  Class Fields
  //-------------------------------------------------------------------------

  /**
   * Maps property types to the constructor calls that create their default
   * handles.
   */
  private static final Map PROPERTY_TYPE_TO_PROPERTY_HANDLE_CONSTRUCTOR_MAP;

  static
  {
    Map propertyHandleMap = new HashMap();

    try
    {
      // The first eight mappings take care of the simple type primitives:
      propertyHandleMap.put(Double.TYPE, new ConstructorCall(DoubleHandle.class));
      propertyHandleMap.put(Float.TYPE, new ConstructorCall(FloatHandle.class));
      propertyHandleMap.put(Long.TYPE, new ConstructorCall(LongHandle.class));
      propertyHandleMap.put(Integer.TYPE, new ConstructorCall(IntegerHandle.class));
      propertyHandleMap.put(Short.TYPE, new ConstructorCall(ShortHandle.class));
      propertyHandleMap.put(Byte.TYPE, new ConstructorCall(ByteHandle.class));
      propertyHandleMap.put(Character.TYPE, new ConstructorCall(CharacterHandle.class));
      propertyHandleMap.put(Boolean.TYPE, new ConstructorCall(BooleanHandle.class));
      // The next eight mappings take care of the simple type primitive wrapper
      // classes; their handles are constructed with a boolean argument of true.
      propertyHandleMap.put(Double.class, new ConstructorCall(DoubleHandle.class, Boolean.TYPE, Boolean.TRUE));
      propertyHandleMap.put(Float.class, new ConstructorCall(FloatHandle.class, Boolean.TYPE, Boolean.TRUE));
      propertyHandleMap.put(Long.class, new ConstructorCall(LongHandle.class, Boolean.TYPE, Boolean.TRUE));
      propertyHandleMap.put(Integer.class, new ConstructorCall(IntegerHandle.class, Boolean.TYPE, Boolean.TRUE));
      propertyHandleMap.put(Short.class, new ConstructorCall(ShortHandle.class, Boolean.TYPE, Boolean.TRUE));
      propertyHandleMap.put(Byte.class, new ConstructorCall(ByteHandle.class, Boolean.TYPE, Boolean.TRUE));
      propertyHandleMap.put(Character.class, new ConstructorCall(CharacterHandle.class, Boolean.TYPE, Boolean.TRUE));
      // The Boolean handle is constructed with two boolean arguments.
      {
        final Class[] PARAM_TYPE_ARRAY = new Class[]{ Boolean.TYPE, Boolean.TYPE };
        final Object[] PARAM_VALUE_ARRAY = new Object[]{ Boolean.FALSE, Boolean.TRUE };
  
        // The two-argument form keeps Boolean handles apart from the other wrapper handles, whose
        // constructors take a single boolean.
        propertyHandleMap.put(Boolean.class, new ConstructorCall(BooleanHandle.class, PARAM_TYPE_ARRAY, PARAM_VALUE_ARRAY));
      }
      propertyHandleMap.put(String.class, new ConstructorCall(StringHandle.class));
      propertyHandleMap.put(Class.class, new ConstructorCall(ClassHandle.class));
      propertyHandleMap.put(BigInteger.class, new ConstructorCall(BigIntegerHandle.class));
      propertyHandleMap.put(BigDecimal.class, new ConstructorCall(BigDecimalHandle.class));
      propertyHandleMap.put(java.util.Date.class, new ConstructorCall(DateHandle.class));
      propertyHandleMap.put(java.sql.Date.class, new ConstructorCall(SQLDateHandle.class));
      propertyHandleMap.put(java.sql.Time.class, new ConstructorCall(SQLTimeHandle.class));
      propertyHandleMap.put(java.sql.Timestamp.class, new ConstructorCall(SQLTimestampHandle.class));
      propertyHandleMap.put(TimeOfDay.class, new ConstructorCall(TimeOfDayHandle.class));
    }
    finally
    {
      // The assignment sits in a finally block so the blank final field is set even when a
      // ConstructorCall fails; the exception still propagates and fails class initialization, but
      // the field is never left unassigned on a normal path.
      PROPERTY_TYPE_TO_PROPERTY_HANDLE_CONSTRUCTOR_MAP = Collections.unmodifiableMap(propertyHandleMap);
    }
  }
}
