package com.norvono.core.sql.statement;

import com.norvono.core.CoreUtilities;
import com.norvono.core.beans.BeanUtilities;
import com.norvono.core.beans.DynamicBean;
import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.ObjectHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.ShortHandle;
import com.norvono.core.security.UserContext;
import com.norvono.core.sql.SQLQueryEngine;
import com.norvono.core.sql.writer.SQLWriter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class that provides methods for applying parametrics to and executing the {@link SQLUpdate} to 
 * which it is bound via the backing {@link PreparedStatement}.
 *
 * <p>BE SURE TO CLOSE THIS CLASS ONCE IT IS DONE.</p>
 *
 * <p>This class has not been optimized for concurrency.  Multi-threaded applications must provide
 * their own synchronization.</p>
 *
 * @see SQLUpdate
 *
 */
public final class SQLUpdater
{
  /**
   * Shared unmodifiable empty set.
   */
  private static final SortedSet EMPTY_SORTED_SET =
    Collections.unmodifiableSortedSet(new TreeSet()); 
  private static final Logger LOGGER = CoreUtilities.getLogger(SQLUpdater.class);
  private SQLUpdate update;
  private PreparedStatement statement;
  private List criteriaWriters;
  /**
   * The TreeMap keeps property values sorted by name, which gives bindColumns a fixed order for
   * the SET parameters.
   */
  private SortedMap valueMap;
  /**
   * Criteria values line up by position with criteriaWriters; a null entry is a criterion that has
   * not been set.
   */
  private List criteriaValues;
  private int batchCount;
  private boolean closed;
  
  /**
   * Constructs a new instance without a backing statement.
   *
   * @param update The {@link SQLUpdate} to which this instance is attached.
   *
   * @throws NullPointerException If the specified parameter is <code>null</code>.
   *
   */
  SQLUpdater(SQLUpdate update)
    throws NullPointerException
  {
    // A statement-less updater keeps its collections null; every method checks statement before
    // touching them.
    if(update == null)
    {
      throw new NullPointerException(
        "The specified parameter may not be null.");
    }
    this.update = update;
    this.statement = null;
    this.valueMap = null;
    this.closed = false;
    this.criteriaValues = null;
    this.criteriaWriters = null;
  }
  
  /**
   * Constructs a new instance.
   *
   * @param update The {@link SQLUpdate} to which this instance is attached.
   *
   * @param statement The backing {@link PreparedStatement}.
   *
   * @param criteriaWriters The list of criteria writers, in order of occurrence.
   *
   * @throws NullPointerException If any of the specified parameters is <code>null</code>.
   *
   */
  SQLUpdater(SQLUpdate update,
             PreparedStatement statement,
             List criteriaWriters)
    throws NullPointerException
  {
    if((update == null) || (statement == null) || (criteriaWriters == null))
    {
      throw new NullPointerException(
        "None of the specified parameters may be null."+
        "  update=[ "+update+" ]"+
        ", statement=[ "+statement+" ]"+
        ", criteriaWriters=[ "+criteriaWriters+" ]");
    }
    this.update = update;
    this.statement = statement;
    this.valueMap = new TreeMap();
    this.closed = false;

    // The return value is discarded, so this call has no effect on the updater's state.
    update.getWhereClause();
    this.criteriaWriters = criteriaWriters;
    int criteriaCount = this.criteriaWriters.size();
    // One empty slot per criteria writer.
    List criteriaValues = new ArrayList(criteriaCount);
    for(int index = 0; index < criteriaCount; index++)
    {
      // The list is filled with nulls so that set(index, ...) works for every valid criteria index
      // without first adding elements.
      criteriaValues.add(null);
    }
    this.criteriaValues = criteriaValues;
  }

  /**
   * Returns the backing {@link SQLUpdate}.
   *
   * @return The backing {@link SQLUpdate}.
   *
   */
  public SQLUpdate getSQLUpdate()
  {
    return this.update;
  }

  /**
   * Returns the number of pending batches contained in the backing {@link PreparedStatement}.
   *
   * @return The number of pending batches contained in the backing {@link PreparedStatement}.
   *
   */
  public int getBatchCount()
  {
    return this.batchCount;
  }

  /**
   * Returns <code>true</code> if this instance has already been closed; <code>false</code>
   * otherwise.
   *
   * @return <code>true</code> if this instance has already been closed; <code>false</code>
   * otherwise.
   *
   */
  public boolean isClosed()
  {
    return this.closed;
  }

  /**
   * Throws an exception if this instance has been closed.
   *
   * @throws IllegalStateException If this instance has been closed.
   *
   */
  protected void assertNotClosed()
    throws IllegalStateException
  {
    if(isClosed())
    {
      throw new IllegalStateException("This instance has already been closed.");
    }
  }
  
  /**
   * Extracts the values of all {@link SQLPropertyManifest}s in the update clause of the
   * corresponding {@link SQLUpdate} of this instance.
   *
   * @param bean The requested {@link DynamicBean}.
   *
   * @return This instance.
   *
   * @throws NullPointerException If the specified parameter is <code>null</code>.
   *
   */
  public SQLUpdater values(DynamicBean bean)
    throws NullPointerException, IllegalStateException
  {
    // The closed check comes before the argument check, so a closed updater reports
    // IllegalStateException even for a null bean.
    assertNotClosed();
    
    if(bean == null)
    {
      throw new NullPointerException(
        "The specified parameter may not be null.");
    }

    if(this.statement != null)
    {
      // Bind values to the selected properties.
      SQLUpdate update = getSQLUpdate();
      // Only handles for properties in the update set are requested from the bean, so the values
      // map never holds other properties.
      Map propertyHandleMap = BeanUtilities.getReadablePropertyHandles(bean,
        update.getPropertySet());
      
      Iterator iterator = propertyHandleMap.entrySet().iterator();
      Map.Entry entry;
      String key;
      ReadableHandle value;
      
      while(iterator.hasNext())
      {
        entry = (Map.Entry)iterator.next();
        
        key = (String)entry.getKey();
        // A null key or handle throws partway through the loop; any entries already put stay in
        // the values map.
        if(key == null)
        {
          throw new NullPointerException(
            "At least one of the specified keys is null.");
        }

        value = (ReadableHandle)entry.getValue();
        if(value == null)
        {
          throw new NullPointerException(
            "The handle for the key was null.  key=[ "+key+" ]");
        }
        
        // A later value for the same key replaces the earlier one, so the last call wins.
        this.valueMap.put(key, value);
        
        if(LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("BINDING VALUE: "+key+" / "+value.getValue());
        }
      }
    }
    
    return this;
  }

  /**
   * Assigns the primary user name of the specified context to all user audit properties
   * of the table of the corresponding {@link SQLUpdate} of this instance.  Does nothing
   * if the specified context is <code>null</code>.
   *
   * @param context The requested {@link UserContext}.  May be <code>null</code>.
   *
   * @return This instance.
   *
   */
  public SQLUpdater values(UserContext context)
    throws NullPointerException, IllegalStateException
  {
    assertNotClosed();
    
    // A null context is allowed and leaves the values unchanged.
    if(context == null)
    {
      return this;
    }

    if(this.statement != null)
    {
      // Bind values to the selected properties.
      String userName = context.getPrimaryUserName();
      SQLUpdate update = getSQLUpdate();
      Set userAuditPropertySet = update.getSQLTable().getUserAuditProperties();
      
      Iterator iterator = userAuditPropertySet.iterator();
      String propertyName;
      
      while(iterator.hasNext())
      {
        propertyName = (String)iterator.next();
        // Each audit property goes through the name filter, so an audit property that is not in
        // the update set is ignored.
        values(propertyName, userName);
      }
    }
    
    return this;
  }

  /**
   * Assigns the handles of the specified map to the properties of the update clause of the
   * corresponding {@link SQLUpdate} of this instance.  Properties not in the update clause
   * are dropped.
   *
   * @param map The requested {@link Map}.
   *
   * @return This instance.
   *
   * @throws NullPointerException If the specified parameter is <code>null</code>.
   *
   */
  public SQLUpdater values(Map map)
    throws NullPointerException, IllegalStateException
  {
    assertNotClosed();
    
    if(map == null)
    {
      throw new NullPointerException(
        "The specified parameter may not be null.");
    }

    if(this.statement != null)
    {
      // Every entry is validated and stored first, then anything outside the update set is
      // removed. A bad entry throws before that removal, which can leave foreign keys in the map.
      Iterator iterator = map.entrySet().iterator();
      Map.Entry entry;
      String key;
      ReadableHandle value;
      
      while(iterator.hasNext())
      {
        entry = (Map.Entry)iterator.next();
        
        key = (String)entry.getKey();
        if(key == null)
        {
          throw new NullPointerException(
            "At least one of the specified keys is null.");
        }

        value = (ReadableHandle)entry.getValue();
        if(value == null)
        {
          throw new NullPointerException(
            "The handle for the key was null.  key=[ "+key+" ]");
        }
        
        this.valueMap.put(key, value);
        
        if(LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("BINDING VALUE: "+key+" / "+value.getValue());
        }
      }
      // Make sure we only keep the ones that were selected.
      this.valueMap.keySet()
        .retainAll(getSQLUpdate().getPropertySet());
    }
    return this;
  }

  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.  Property names that are not part of the update clause are ignored.
   *
   * @param name The requested property name.
   *
   * @param handle The requested {@link ReadableHandle} at which the value can be read.
   *
   * @return This instance.
   *
   * @throws NullPointerException If the specified name or handle is <code>null</code>.
   *
   */
  public SQLUpdater values(String name, ReadableHandle handle)
    throws NullPointerException, IllegalStateException
  {
    assertNotClosed();
    
    if((name == null) || (handle == null))
    {
      throw new NullPointerException(
        "Neither of the specified parameters may be null."+
        "  propertyName=[ "+name+" ], handle=[ "+handle+" ]");
    }
    
    if(this.statement != null)
    {
      // Only write the update values, not everything else matching.
      if(getSQLUpdate().getPropertySet().contains(name))
      {
        this.valueMap.put(name, handle);

        if(LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("BINDING VALUE: "+name+" / "+handle.getValue());
        }
      }
    }
    
    return this;
  }

  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.  Property names that are not part of the update clause are ignored.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.  May be <code>null</code>.
   *
   * @return This instance.
   *
   * @throws NullPointerException If the specified name is <code>null</code>.
   *
   */
  public SQLUpdater values(String name, Object value)
    throws NullPointerException, IllegalStateException
  {
    assertNotClosed();
    
    if(name == null)
    {
      throw new NullPointerException(
        "The specified property name may not be null.");
    }
    
    if(this.statement != null)
    {
      // Only write the update values, not everything else matching.
      if(getSQLUpdate().getPropertySet().contains(name))
      {
        // A null value is wrapped in a handle, so it is stored as an explicit null rather than
        // being treated as unset.
        this.valueMap.put(name, new ObjectHandle(value));

        if(LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("BINDING VALUE: "+name+" / "+value);
        }
      }
    }
    
    return this;
  }

  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, boolean value)
    throws NullPointerException, IllegalStateException
  {
    // The primitive overloads wrap the value and delegate, so the closed, null and name checks all
    // happen in values(String, ReadableHandle).
    BooleanHandle handle = new BooleanHandle(value);
    return values(name, handle);
  }

  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, byte value)
    throws NullPointerException, IllegalStateException
  {
    ByteHandle handle = new ByteHandle(value);
    return values(name, handle);
  }

  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, short value)
    throws NullPointerException, IllegalStateException
  {
    ShortHandle handle = new ShortHandle(value);
    return values(name, handle);
  }

  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, int value)
    throws NullPointerException, IllegalStateException
  {
    IntegerHandle handle = new IntegerHandle(value);
    return values(name, handle);
  }
  
  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, long value)
    throws NullPointerException, IllegalStateException
  {
    LongHandle handle = new LongHandle(value);
    return values(name, handle);
  }
  
  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, float value)
    throws NullPointerException, IllegalStateException
  {
    FloatHandle handle = new FloatHandle(value);
    return values(name, handle);
  }
  
  /**
   * Assigns the parameter value of the update clause property corresponding to the specified
   * property name.
   *
   * @param name The requested property name.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @see SQLUpdater#values(String,ReadableHandle)
   *
   */
  public SQLUpdater values(String name, double value)
    throws NullPointerException, IllegalStateException
  {
    DoubleHandle handle = new DoubleHandle(value);
    return values(name, handle);
  }
  
  /**
   * Resets all update clause parameters.
   *
   * @return This instance.
   *
   */
  public SQLUpdater resetValues()
    throws IllegalStateException
  {
    assertNotClosed();
    
    if(this.statement != null)
    {
      // Clearing the map means that properties without a value fall back to whatever bindColumns
      // does with a missing key.
      this.valueMap.clear();
    }
    return this;
  }

  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param handle The requested {@link ReadableHandle} at which the value can be read.
   *
   * @return This instance.
   *
   * @throws NullPointerException If the specified handle is <code>null</code>.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   */
  public SQLUpdater criteria(int index, ReadableHandle handle)
    throws NullPointerException, IndexOutOfBoundsException, IllegalStateException
  {
    assertNotClosed();
    
    // The handle is null-checked even when there is no statement, unlike the index, which is
    // checked only when a statement exists.
    if(handle == null)
    {
      throw new NullPointerException(
        "The specified handle cannot be null.");
    }
    
    if(this.statement != null)
    {
      // Valid indexes are zero-based, from 0 to the number of criteria writers minus one, with one
      // slot for each criteria placeholder.
      if((index < 0) || (index >= this.criteriaValues.size()))
      {
        throw new IndexOutOfBoundsException(
          "The specified index does not refer to a criteria parameter for this instance."+
          "  index=[ "+index+" ], parameterCount=[ "+this.criteriaValues.size()+" ]");
      }
      else
      {
        this.criteriaValues.set(index, handle);

        if(LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("BINDING CRITERIA: "+index+" / "+handle.getValue());
        }
      }
    }
    
    return this;
  }

  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.  May be <code>null</code>.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   */
  public SQLUpdater criteria(int index, Object value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    assertNotClosed();
    
    if(this.statement != null)
    {
      if((index < 0) || (index >= this.criteriaValues.size()))
      {
        throw new IndexOutOfBoundsException(
          "The specified index does not refer to a criteria parameter for this instance."+
          "  index=[ "+index+" ], parameterCount=[ "+this.criteriaValues.size()+" ]");
      }
      else
      {
        // As with values, a null value is wrapped, so it counts as an explicitly bound null.
        this.criteriaValues.set(index, new ObjectHandle(value));

        if(LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("BINDING CRITERIA: "+index+" / "+value);
        }
      }
    }
    
    return this;
  }

  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, boolean value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    BooleanHandle handle = new BooleanHandle(value);
    return criteria(index, handle);
  }

  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, byte value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    ByteHandle handle = new ByteHandle(value);
    return criteria(index, handle);
  }

  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, short value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    ShortHandle handle = new ShortHandle(value);
    return criteria(index, handle);
  }

  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, int value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    IntegerHandle handle = new IntegerHandle(value);
    return criteria(index, handle);
  }
  
  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, long value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    LongHandle handle = new LongHandle(value);
    return criteria(index, handle);
  }
  
  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, float value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    FloatHandle handle = new FloatHandle(value);
    return criteria(index, handle);
  }
  
  /**
   * Assigns the parameter value of the criteria clause at the specified index.
   *
   * @param index The requested index.
   *
   * @param value The requested value.
   *
   * @return This instance.
   *
   * @throws IndexOutOfBoundsException If the specified index does not refer to a criteria parameter
   * in the WHERE clause.
   *
   * @see SQLUpdater#criteria(int,ReadableHandle)
   *
   */
  public SQLUpdater criteria(int index, double value)
    throws IndexOutOfBoundsException, IllegalStateException
  {
    DoubleHandle handle = new DoubleHandle(value);
    return criteria(index, handle);
  }
  
  /**
   * Resets all criteria clause parameters.
   *
   * @return This instance.
   *
   */
  public SQLUpdater resetCriteria()
    throws IllegalStateException
  {
    assertNotClosed();
    
    if(this.statement != null)
    {
      // Reset all criteria.
      ListIterator iterator = this.criteriaValues.listIterator();
      
      while(iterator.hasNext())
      {
        iterator.next();
        // Setting a slot to null, rather than removing it, keeps the list length equal to the
        // writer count so indexes stay valid.
        iterator.set(null);
      }
    }
    
    return this;
  }
  
  /**
   * Binds the current parameters to the backing {@link PreparedStatement} and adds it
   * to the current batch, if applicable.
   *
   * @return This instance.
   *
   * @throws SQLException If an exception occurs when executing the backing statement.
   *
   */
  public SQLUpdater batch()
    throws SQLException, IllegalStateException
  {
    assertNotClosed();
    
    if(this.statement != null)
    {
      SQLQueryEngine engine = getSQLUpdate().getSQLTable().getSQLQueryEngine();
      SQLWriter writer = null;
      // JDBC parameter indexes start at 1. SET values are bound first and criteria after them,
      // matching their order in the prepared SQL.
      int index = 1;
      
      // Bind statement values in order.
      index = engine.bindColumns(this.statement, index, this.valueMap);
      
      Iterator criteriaWriters = this.criteriaWriters.iterator();
      ReadableHandle handle = null;
      Iterator criteriaValues = this.criteriaValues.iterator();
      
      while(criteriaWriters.hasNext())
      {
        writer = (SQLWriter)criteriaWriters.next();
        // The two lists have the same length from construction, so next() on the values cannot run
        // out before the writers do.
        handle = (ReadableHandle)criteriaValues.next();

        // Now bind the criteria.
        index = writer.sqlWrite(handle, index, this.statement);
      }
      this.statement.addBatch();
    }
    
    // The count goes up even with no statement, so executeBatch on an empty updater follows the
    // same batch-then-execute rule.
    this.batchCount++;
    return this;
  }

  /**
   * Executes the statement and returns the update count.
   *
   * @return The number of rows updated.
   *
   * @throws SQLException If an exception occurs when executing the backing statement.
   *
   */
  public int execute()
    throws SQLException, IllegalStateException
  {
    assertNotClosed();
    
    int updateCount = 0;
    
    // Direct execution is refused while batches are pending, because binding parameters here would
    // disturb the queued batch.
    if(getBatchCount() > 0)
    {
      throw new IllegalStateException(
        "Cannot bind and execute directly since there are pending batched statements."+
        "  batchCount=[ "+getBatchCount()+" ]");
    }
    
    if(this.statement != null)
    {
      SQLQueryEngine engine = getSQLUpdate().getSQLTable().getSQLQueryEngine();
      SQLWriter writer = null;
      int index = 1;

      // Bind statement values in order.
      index = engine.bindColumns(this.statement, index, this.valueMap);
      
      Iterator criteriaWriters = this.criteriaWriters.iterator();
      ReadableHandle handle = null;
      Iterator criteriaValues = this.criteriaValues.iterator();
      
      while(criteriaWriters.hasNext())
      {
        writer = (SQLWriter)criteriaWriters.next();
        handle = (ReadableHandle)criteriaValues.next();
        
        // Now bind the criteria.
        index = writer.sqlWrite(handle, index, this.statement);
      }
      // Bound parameters stay on the statement after execution; calling again reuses any value
      // that has not been replaced.
      updateCount = this.statement.executeUpdate();

      LOGGER.fine("UPDATE COUNT =  "+updateCount);
    }

    return updateCount;
  }

  /**
   * Executes all batched statements and returns the update count array returned by
   * the backing {@link PreparedStatement}.
   *
   * @return The update counts of all batched statements, or <code>null</code> if there
   * is no backing statement.
   *
   * @throws SQLException If an exception occurs when executing the backing statement.
   *
   */
  public int [] executeBatch()
    throws SQLException, IllegalStateException
  {
    assertNotClosed();
    
    int [] updateCounts = null;
    
    // Executing an empty batch is an error rather than returning an empty array.
    if(getBatchCount() == 0)
    {
      throw new IllegalStateException(
        "Cannot execute the batch since there are no pending batched statements."+
        "  batchCount=[ "+getBatchCount()+" ]");
    }
    
    if(this.statement != null)
    {
      // The counter is reset before executing, so it reads zero even if executeBatch throws.
      this.batchCount = 0;
      updateCounts = this.statement.executeBatch();
    }
    else
    {
      this.batchCount = 0;
      // A statement-less updater returns null here instead of an array of counts.
      updateCounts = null;
    }
    return updateCounts;
  }
  
  /**
   * Closes the backing {@link PreparedStatement} and clears the batch counter.  It is
   * good practice to call this method before garbage collection.
   *
   * @throws SQLException If an exception occurs when executing the
   * {@link PreparedStatement#close()} method.
   *
   */
  public void close()
    throws SQLException
  {
    if(isClosed())
    {
      return;
    }
    else if(this.statement == null)
    {
      // With no statement there is nothing to release, so closed stays false and the updater stays
      // usable.
      return;
    }

    // If close throws, closed stays false and batchCount keeps its value, so close can be called
    // again.
    this.statement.close();
    this.closed = true;
    this.batchCount = 0;
  }
}
