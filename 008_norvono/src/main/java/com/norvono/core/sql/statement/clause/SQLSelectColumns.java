/*
 * Collects the properties a SELECT should read, then freezes them into an immutable clause object.
 * A caller builds an SQLSelectColumns through its constructors and chained add calls, and each of
 * these puts entries into one sorted map. Plain property names become SQLPropertyKey keys, tagged
 * with a column number and mapped to null. Computed columns are keyed by the bare name and mapped
 * to an SQLReadColumnExpression that pairs an expression with its reader. Calling clause() hands
 * that map to the nested Clause, after which the builder and the clause share the same read-only
 * view, so all entries should be added before clause() is called.
 */
package com.norvono.core.sql.statement.clause;

import com.norvono.core.beans.BeanUtilities;
import com.norvono.core.beans.DynamicBean;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.statement.SQLExpr;
import com.norvono.core.sql.statement.SQLExpression;
import com.norvono.core.sql.statement.SQLPropertyComparator;
import com.norvono.core.sql.statement.SQLPropertyKey;
import com.norvono.core.sql.statement.SQLReadColumnExpression;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SQLSelectColumns extends AbstractSQLClauseBuilder implements SQLClauseBuilder,SQLSelectColumnsClauseable,Serializable
{

  /**
   * Holds every entry until clause() runs, and afterwards points at the clause's read-only view.
   * Keys are either SQLPropertyKey objects or Strings, so the comparator must order both kinds
   * against each other. An entry that the comparator ranks equal to an existing key replaces it
   * instead of adding a second one.
   */
  private SortedMap propertyMap;
  /**
   * Stays null until the first clause() call; getPropertyMap and toString read it once isCompleted
   * reports true.
   */
  private SQLSelectColumnsClause clause;

  public SQLSelectColumns()
  {
    // Both key kinds share this one ordering, which fixes the iteration order used by toString and
    // by the hash of the finished clause.
    SQLPropertyComparator comparator = SQLPropertyComparator.ASCENDING_STRINGS_FIRST;
    this.propertyMap = new TreeMap(comparator);
    this.clause = null;
  }

  /**
   * Forms without a column number use column 0, and so do the set and bean forms below.
   */
  public SQLSelectColumns(String metaPropertyName) throws NullPointerException
  {
    this(0,metaPropertyName);
  }
  
  public SQLSelectColumns(int     column
                         ,String  metaPropertyName
                         ) 
          throws IllegalArgumentException,NullPointerException
  {
    this();
    // A plain property has no expression, so its value is null; the key carries the column number
    // and the name.
    this.propertyMap.put(new SQLPropertyKey(column,metaPropertyName),null);
  }
  
  public SQLSelectColumns(Set metaPropertyNames) throws NullPointerException
  {
    this(0,metaPropertyNames);
  }
  
  public SQLSelectColumns(int column,Set metaPropertyNames) 
          throws IllegalArgumentException,NullPointerException
  {
    this();
    for (Iterator i=metaPropertyNames.iterator();i.hasNext();)
    {
      // Each element is cast to String; an empty set leaves the builder with no entries.
      this.propertyMap.put(new SQLPropertyKey(column,(String)i.next()),null);
    }
  }
  
  public SQLSelectColumns(DynamicBean bean) throws NullPointerException
  {
    // Bean forms without the flag read only the dirty properties.
    this(0,bean,true);
  }

  public SQLSelectColumns(int column,DynamicBean bean) 
          throws IllegalArgumentException,NullPointerException
  {
    this(column,bean,true);
  }

  public SQLSelectColumns(DynamicBean bean,boolean dirtyPropertiesOnly) 
          throws NullPointerException
  {
    this(0,bean,dirtyPropertiesOnly);
  }
 
  public SQLSelectColumns(int         column
                         ,DynamicBean bean
                         ,boolean     dirtyPropertiesOnly
                         ) 
                 throws IllegalArgumentException,NullPointerException
  {
    // dirtyPropertiesOnly picks the key set of BeanUtilities.getDirtyProperties(bean) or of
    // bean.beanProperties(). Either set is then handled exactly like a set of names, so its keys
    // must be Strings.
    this(column
        ,dirtyPropertiesOnly
           ?BeanUtilities.getDirtyProperties(bean).keySet()
           :bean.beanProperties().keySet()
        );
  }

  /**
   * The text, fragment, SQLExpr and SQLExpression forms each wrap their argument one step further
   * and delegate down to the SQLReadColumnExpression constructor. For example, the text "a + b"
   * becomes a SimpleSQLTextFragment, then an SQLExpr, whose expression() is paired with sqlReader.
   */
  public SQLSelectColumns(String            metaPropertyName
                         ,String            sqlText
                         ,SQLReader   sqlReader
                         ) 
           throws NullPointerException
  {
    this(metaPropertyName,new SimpleSQLTextFragment(sqlText),sqlReader);
  }
 
  public SQLSelectColumns(String          metaPropertyName
                         ,SQLTextFragment sqlTextFragment
                         ,SQLReader       sqlReader
                         ) 
           throws NullPointerException
  {
    this(metaPropertyName,new SQLExpr(sqlTextFragment),sqlReader);
  }

  public SQLSelectColumns(String        metaPropertyName
                         ,SQLExpr       expr
                         ,SQLReader     sqlReader
                         ) 
           throws NullPointerException,IllegalStateException
  {
    // expr is dereferenced here, so a null expr fails before the null check below is reached.
    this(metaPropertyName,expr.expression(),sqlReader);
  }
 
  public SQLSelectColumns(String        metaPropertyName
                         ,SQLExpression expression
                         ,SQLReader     sqlReader
                         ) 
           throws NullPointerException
  {
    this(metaPropertyName,new SQLReadColumnExpression(expression,sqlReader));
  }

  public SQLSelectColumns(String                 metaPropertyName
                         ,SQLReadColumnExpression columnExpression
                         ) 
           throws NullPointerException
  {
    this();
    // Computed columns are keyed by the bare name rather than by an SQLPropertyKey, so no column
    // number is stored for them.
    if (   (metaPropertyName != null)
           && (columnExpression != null)
       )
    {
      this.propertyMap.put(metaPropertyName,columnExpression);
    }
    else
    {
      // The message shows both arguments so that the null one can be told apart.
      throw new NullPointerException(new StringBuffer()
                 .append("None of the specified parameters may be null.")
                 .append("  metaPropertyName=[ ").append(metaPropertyName).append(" ]")
                 .append(", columnExpression=[ ").append(columnExpression).append(" ]")
                 .toString()
                ); 
    }
  }

  public SortedMap getPropertyMap()
  {
    // Both branches give a read-only map. After clause() it is the clause's view; before that it
    // is a fresh unmodifiable wrapper over the live map, so later adds still show through a
    // wrapper obtained earlier.
    return (isCompleted())
           ?this.clause.getPropertyMap()
           :Collections.unmodifiableSortedMap(this.propertyMap);
  }

  public SQLSelectColumns add(String metaPropertyName) 
          throws NullPointerException, IllegalStateException
  {
    return add(0,metaPropertyName);
  }

  public SQLSelectColumns add(int    column
                             ,String metaPropertyName
                             ) 
          throws IllegalArgumentException,NullPointerException
                ,IllegalStateException
  {
    // Runs the base-class completion check before the map is touched.
    assertNotCompleted();

    this.propertyMap.put(new SQLPropertyKey(column,metaPropertyName),null);

    return this;
  }
  
  public SQLSelectColumns add(Set metaPropertyNames)
          throws NullPointerException,IllegalStateException 
  {
    return add(0,metaPropertyNames);
  }

  public SQLSelectColumns add(int column,Set metaPropertyNames) 
          throws IllegalArgumentException
                ,NullPointerException
                ,IllegalStateException 
  {
    assertNotCompleted();

    for (Iterator i=metaPropertyNames.iterator();i.hasNext();)
    {
      // Names go in one by one with a String cast, so a non-String element throws
      // ClassCastException after the earlier names have already been added.
      this.propertyMap.put(new SQLPropertyKey(column,(String)i.next()),null);
    }

    return this;
  }
  
  public SQLSelectColumns add(DynamicBean bean) 
          throws NullPointerException,IllegalStateException
  {
    return add(0,bean,true);
  }

  public SQLSelectColumns add(int column,DynamicBean bean) 
          throws IllegalArgumentException,NullPointerException
                ,IllegalStateException
  {
    return add(column,bean,true);
  }

  public SQLSelectColumns add(DynamicBean bean
                             ,boolean     dirtyPropertiesOnly
                             ) 
          throws NullPointerException,IllegalStateException
  {
    return add(0,bean,dirtyPropertiesOnly);
  }

  public SQLSelectColumns add(int         column
                             ,DynamicBean bean
                             ,boolean     dirtyPropertiesOnly
                             ) 
        throws NullPointerException,IllegalStateException
  {
    // The check runs before BeanUtilities or the bean is consulted; the set overload it calls
    // repeats the check.
    assertNotCompleted();
    return add(column
              ,(dirtyPropertiesOnly)
                ?BeanUtilities.getDirtyProperties(bean).keySet()
                :bean.beanProperties().keySet()
              );
  }

  public SQLSelectColumns add(String            metaPropertyName
                             ,String            sqlText
                             ,SQLReader   sqlReader
                             ) 
           throws NullPointerException
  {
    return add(metaPropertyName,new SimpleSQLTextFragment(sqlText),sqlReader);
  }
 
  public SQLSelectColumns add(String          metaPropertyName
                             ,SQLTextFragment sqlTextFragment
                             ,SQLReader       sqlReader
                             ) 
           throws NullPointerException
  {
    return add(metaPropertyName,new SQLExpr(sqlTextFragment),sqlReader);
  }

  public SQLSelectColumns add(String        metaPropertyName
                             ,SQLExpr       expr
                             ,SQLReader     sqlReader
                             ) 
           throws NullPointerException,IllegalStateException
  {
    // A null expr throws here, before the null check in the final overload.
    return add(metaPropertyName,expr.expression(),sqlReader);
  }
 
  public SQLSelectColumns add(String        metaPropertyName
                             ,SQLExpression expression
                             ,SQLReader     sqlReader
                             ) 
           throws NullPointerException
  {
    return add(metaPropertyName,new SQLReadColumnExpression(expression,sqlReader));
  }

  public SQLSelectColumns add(String                 metaPropertyName
                             ,SQLReadColumnExpression columnExpression
                             ) 
           throws NullPointerException
  {
    // No completion check runs on this path. After clause() the map is the read-only view, so the
    // put throws UnsupportedOperationException.
    if (   (metaPropertyName != null)
           && (columnExpression != null)
       )
    {
      this.propertyMap.put(metaPropertyName,columnExpression);
    }
    else
    {
      throw new NullPointerException(new StringBuffer()
                 .append("None of the specified parameters may be null.")
                 .append("  metaPropertyName=[ ").append(metaPropertyName).append(" ]")
                 .append(", columnExpression=[ ").append(columnExpression).append(" ]")
                 .toString()
                ); 
    }

    return this;
  }

  public String toString()
  {
    StringBuffer sb=new StringBuffer();

    // Starts with the base-class text, then adds either the finished clause or the pending keys.
    sb.append(super.toString());

    if (isCompleted())
    {
      sb.append(", clause=[ ").append(this.clause).append(" ]");
    }
    else
    {
      // Only keys are listed, so expression values do not appear; SQLPropertyKey keys print
      // through their own toString.
      sb.append(", properties=[ ").append(propertiesString(getPropertyMap().keySet())).append(" ]");
    }
    
    return sb.toString();
  }

  private static String propertiesString(Collection propertyNames)
  {
    // A null collection prints as empty text rather than failing.
    if (propertyNames == null)
    {
      return "";
    }
    else
    {
      final int	numberOfTables=propertyNames.size();
      // The capacity is only a starting size: 4 names reserve 100 + 4*50 = 300 characters, and the
      // buffer grows if needed.
      final StringBuffer	sb=new StringBuffer(100+(numberOfTables*50));

      // The delimiter is empty for the first name and ", " afterwards, so names a and b give "a,
      // b" with no trailing separator.
      String  delimiter="";
      for (Iterator i=propertyNames.iterator();i.hasNext();)
      {
        sb.append(delimiter);
        sb.append(i.next().toString());
        delimiter=", ";
      }

      return sb.toString();
    }
  }

  public SQLSelectColumnsClause clause()
  {
    // Only the first call builds the clause; later calls return the same object.
    if (this.clause == null)
    {
      // Clause wraps the live TreeMap in a view without copying it, which is why the next line is
      // needed.
      this.clause=new Clause(this.propertyMap);
      // Swapping in the read-only view leaves this builder no writable reference to the TreeMap,
      // so nothing can change the finished clause through it.
      this.propertyMap=this.clause.getPropertyMap();
    
      markCompleted();
    }

    return this.clause;
  }

  /**
   * Immutable result of clause(); equality and hashing depend only on its property map.
   */
  private static class Clause 
          extends AbstractSQLClause
          implements SQLSelectColumnsClause,Serializable
  {
    private SortedMap propertyMap;

    private Clause(SortedMap propertyMap) throws NullPointerException
    {
      this.propertyMap=Collections.unmodifiableSortedMap(propertyMap);
    }
 
    public SortedMap getPropertyMap() { return this.propertyMap; }

    public SQLSelectColumnsClause clause()
    {
      // A finished clause returns itself, so it can be passed wherever an
      // SQLSelectColumnsClauseable is accepted.
      return this;
    }

    public boolean equals(Object o)
    {
      if (o==null)
      {
        return false;
      }
      else if (this==o)
      {
        return true;
      }
      else if (!(getClass() == o.getClass()))
      {
        return false;
      }
      else
      {
        SQLSelectColumnsClause  other=(SQLSelectColumnsClause)o;

        SortedMap me    = this.getPropertyMap();
        SortedMap they  = other.getPropertyMap();

        // Map equality compares entries, not iteration order or comparator.
        return (me==null) ?(they==null) :me.equals(they);
        
      }
    }

    public int hashCode()
    {
      int hashValue=0;

      Map thePropertyMap = getPropertyMap();
      
      if (thePropertyMap != null)
      {  
        hashValue^=thePropertyMap.size();

        Iterator i=thePropertyMap.entrySet().iterator();
      
        // only the size and the first two entries feed the hash
        for (int cnt=0;((cnt<2) && i.hasNext());cnt++)
        {
          // Each entry's hash mixes its key and value hashes, and a null value counts as 0. For
          // three entries the result is 3 ^ h(first) ^ h(second), and the third entry is ignored.
          hashValue^=(i.next()).hashCode();
        }
      }
      
      return hashValue;
    }

    public String toString()
    {
      StringBuffer sb=new StringBuffer();

      // Prints the key list only, without the base-class text that the builder's toString adds.
      sb.append(propertiesString(getPropertyMap().keySet()));

      return sb.toString();
    }
  }
}
