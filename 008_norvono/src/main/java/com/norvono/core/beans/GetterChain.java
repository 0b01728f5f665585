package com.norvono.core.beans;

import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.primitive.BooleanPrimitive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GetterChain
  implements Serializable
{
  /**
   * Key is the property expression.
   * Value is SimpleCachedValue{ value=GetterChain }.
   */
  private static final ThreadLocalCache GETTER_CHAIN_CACHE =
    new ThreadLocalCache()
    {
      protected CachedValue obtainValue(Object key)
      {
        // A parse result that is null or empty is rejected, because every chain must hold at least
        // one getter.
        List list = Getter.parseGetters(key.toString());

        if (list == null || list.size() == 0)
        {
          throw new IllegalArgumentException(
            new StringBuffer().append("The returned list of getters was null or " +
            "empty for the specified property expression.  expr=[ ").append(key).
            append(" ], list=[ ").append(list).append(" ]").toString());
        }

        // The private constructor skips copying and null checks, trusting the parsed list as it
        // stands.
        GetterChain chain = new GetterChain(list, false);
        return new SimpleCachedValue(chain);
      }
    };

  private List getters;

  /**
   * The string representation of the specified getter list.
   */
  private String expression;

  /**
   * Get a String that must be in the format of a valid property expression,
   * which will result in the creation of a new GetterChain instance.
   *
   * @param expression the property expression that will be used to create
   * the GetterChain instance.
   * @exception IllegalArgumentException if the expression is erroneous.
   */
  public GetterChain(String expression)
    throws IllegalArgumentException
  {
    // The instance built here is discarded; only the cached chain's shared getter list and
    // expression are copied, so equal expressions share one unmodifiable list per thread cache.
    GetterChain value = (GetterChain) GETTER_CHAIN_CACHE.get(expression).getValue();
    this.getters = value.getters;
    this.expression = value.expression;
  }

  /**
   *
   * @param getters the List of getters to use.
   * @exception NullPointerException if the list is null or any of the getters
   * in the list are null.
   * @exception IllegalArgumentException if the specified list is empty.
   * @exception ClassCastException if the specified list contains any value
   * that is not deriving from the Getter class.
   */
  public GetterChain(List getters)
    throws NullPointerException, IllegalArgumentException, ClassCastException
  {
    if (getters == null)
    {
      throw new NullPointerException("The specified parameter cannot be null.");
    }

    if (getters.size() == 0)
    {
      throw new IllegalArgumentException("The specified list cannot be empty.");
    }

    // Copy the getters, rejecting null elements.
    this.getters = new ArrayList(getters.size());
    int index=0;

    // The index advances with the iterator so the exception can report the position of the first
    // null element.
    for (Iterator it = getters.iterator(); it.hasNext(); ++index)
    {
      // A non-Getter element fails here with ClassCastException before any null check.
      Getter getter = (Getter) it.next();

      if (getter == null)
      {
        throw new NullPointerException(
          new StringBuffer().append("The specified list cannot contain null " +
          "elements.  index=[ ").append(index).append(" ], list=[ ").append(getters).
          append(" ]").toString());
      }

      this.getters.add(getter);
    }
    // The copy is wrapped so callers of getGetters cannot change the chain after the expression is
    // computed.
    this.getters = Collections.unmodifiableList(this.getters);

    this.expression = asExpression(this.getters);
  }

  /**
   * Construct a new GetterChain with the specified getter list.  Note that
   * no validation is done, so everything must be 100% valid from an
   * invocation perspective, or the accessor method will explode at run-time.
   *
   * @param getters the getter list to use to create the new GetterChain.
   * @param dummyValue used merely as a marker to enable the invocation of
   * this constructor (over reliance on the other contstructor).
   */
  private GetterChain(List getters, boolean dummyValue)
  {
    this.getters = getters;
    this.expression = asExpression(this.getters);
  }

  public Object getProperty(Object instance)
  {
    Object object = instance;
    Getter getter = null;

    // Walking stops at the first null intermediate value, so a null anywhere in the path yields
    // null rather than an exception.
    for (Iterator it = this.getters.iterator(); (it.hasNext()) && (object != null); )
    {
      getter = (Getter)it.next();
      object = getter.getProperty(object);
    }
    return object;
  }

  public Object getProperty(Object instance, BooleanPrimitive validOut)
  {
    Object object = instance;
    Getter getter = null;

    Iterator it = this.getters.iterator();
    // Each getter sets validOut.value for its own step, so the last step run decides it.
    for (; it.hasNext() &&
           object != null;)
    {
      getter = (Getter)it.next();
      object = getter.getProperty(object,validOut);
    }
    if (validOut != null)
    {
      // A walk that ended on a null with getters still left did not reach the property.
      validOut.value = it.hasNext() && object == null ? false : validOut.value;
    }
    return object;
  }

  public List getGetters()
  {
    return this.getters;
  }

  public static GetterChain parse(String string)
  {
    return (GetterChain) GETTER_CHAIN_CACHE.get(string).getValue();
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

    GetterChain that = (GetterChain)obj;
    // Chains built from one cached list compare by identity; otherwise the joined expression
    // decides equality.
    return (this.getters == that.getters) ?
           true : this.expression.equals(that.expression);
  }

  public int hashCode()
  {
    // Hash uses the list while equals uses the expression, so equal chains hash alike only if
    // equal getter lists always render the same expression.
    return getters.hashCode();
  }

  private static String asExpression(List getters)
  {
    // Sized at 50 characters per getter as a guess; for three getters the buffer starts at 150.
    StringBuffer sb = new StringBuffer(getters.size() * 50);
    String separator = "";

    // The separator becomes "." only after the first getter, so "a.b.c" has no leading dot.
    for (Iterator it = getters.iterator(); it.hasNext(); separator = ".")
    {
      sb.append(separator);
      sb.append(it.next());
    }
    return sb.toString();
  }

  public String toString()
  {
    return this.expression;
  }

  /**
   * Parses the first argument and applies it to a small nested map and array structure to print
   * the results.
   */
  public static void main(String[] argArr)
  {
    try
    {
      // With no arguments there is no expression to parse, so it exits after a message.
      if (argArr.length == 0)
      {
        System.err.println("Must specify at least one argument.");
        return;
      }
      GetterChain chain = parse(argArr[0]);
      List list = chain.getGetters();
      System.out.println(list.size() + " : " + chain);

      int[] arr1 = {1,2,3};
      Object[] arr2 = {new Integer(4),new Integer(5),new Boolean(false)};
      Object[] arrs = {arr1,arr2};

      List list1 = new ArrayList();
      list1.add(arr1);
      list1.add(arr2);
      list1.add(arrs);

      Map map1 = new HashMap();
      map1.put("foo",arr1);
      map1.put("bar",arr2);
      map1.put("phoo",list1);

      Map map2 = new HashMap();
      map2.put("foox",map1);
      map2.put("barx",new Date());

      System.out.println(chain.getProperty(map2));
      System.out.println(" - - - - - - - - - - - -");
      System.out.println(chain.getProperty(arrs));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
