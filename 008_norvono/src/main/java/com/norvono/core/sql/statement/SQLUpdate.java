package com.norvono.core.sql.statement;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLQueryEngine;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.statement.clause.SQLColumnsClauseable;
import com.norvono.core.sql.statement.clause.SQLCriteriaClause;
import com.norvono.core.sql.statement.clause.SQLCriteriaClauseable;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * {@link AbstractSQLStatement} implementation that represents an UPDATE statement.
 *
 * <p>Instances are not modified after construction; the property set is exposed as an
 * unmodifiable set.</p>
 *
 * @see AbstractSQLStatement
 * @see SQLUpdater
 *
 */
public final class SQLUpdate extends AbstractSQLStatement implements SQLStatement, Serializable
{
  private static final Logger LOGGER = CoreUtilities.getLogger(SQLUpdate.class);

  private boolean excludeRestricted;

  /**
   * The set of {@link SQLPropertyManifest}s to be updated.
   *
   */
  private SortedSet propertySet;

  /**
   * The where clause.
   *
   */
  private SQLCriteriaClause whereClause;
  
  /**
   * Constructs a new instance.
   *
   * @param table The requested table.
   *
   * @param updateClauseable The clauseable for the requested update clause.
   *
   * @param whereClauseable The clauseable for the requested where clause.
   *
   */
  public SQLUpdate(SQLTable table,
                   SQLColumnsClauseable updateClauseable,
                   SQLCriteriaClauseable whereClauseable)
    throws NullPointerException
  {
    // Restricted update properties are excluded by default; use the four-argument constructor to
    // keep them.
    this(table, updateClauseable, true, whereClauseable);
  }

  /**
   * Constructs a new instance.
   *
   * @param table The requested table.
   *
   * @param updateClauseable The clauseable for the requested update clause.
   *
   * @param excludeRestricted Whether the restricted update properties of the table are excluded.
   *
   * @param whereClauseable The clauseable for the requested where clause.
   *
   */
  public SQLUpdate(SQLTable table,
                   SQLColumnsClauseable updateClauseable,
                   boolean excludeRestricted,
                   SQLCriteriaClauseable whereClauseable)
    throws NullPointerException
  {
    // The superclass receives the table first, so a null table fails there or at the later table
    // calls in this constructor.
    super(table);
    if(whereClauseable == null)
    {
      throw new NullPointerException(
        "The specified where clause cannot be null.");
    }
    // The where clause is resolved once here, and every updater prepared from this instance shares
    // it.
    this.whereClause = whereClauseable.clause();
      
    // Extract the update properties.
    SortedSet updateSet = updateClauseable.clause().getPropertySet();

    // Narrow the update property set to the writable properties.
    this.propertySet = new TreeSet();
    // The caller's update set is copied into a new TreeSet, so the narrowing below never modifies
    // the clause's own set.
    this.propertySet.addAll(updateSet);

    Set writeProperties = table.getWriteProperties();
    // Only properties the table reports as writable survive; everything else in the update clause
    // is silently dropped.
    this.propertySet.retainAll(writeProperties);

    // Restricted properties are removed after the writable filter, so a property that is both
    // writable and restricted is excluded when the flag is set.
    if(excludeRestricted)
    {
      Set restrictedProperties = table.getRestrictedUpdateProperties();
      this.propertySet.removeAll(restrictedProperties);
    }
    
    // Implied properties are added after the filtering above, so the engine may add entries that
    // neither the writable nor the restricted filter has checked.
    table.getSQLQueryEngine().populateImpliedUpdateProperties(this.propertySet);
    
    // Make things immutable.
    this.propertySet = Collections.unmodifiableSortedSet(this.propertySet);
    // The flag is stored only for reporting through isExcludingRestricted(); the property set has
    // already been narrowed with it.
    this.excludeRestricted = excludeRestricted;
  }

  public boolean isExcludingRestricted()
  {
    return this.excludeRestricted;
  }
  
  /**
   * Returns the root table of this instance.  The root table is the only table that can be 
   * referenced by this instance.
   *
   * @return The root table of this instance.
   *
   */
  public SQLTable getSQLTable()
  {
    // Table index zero is the root table, and it is the only table an UPDATE built here refers to.
    return this.getSQLTable(0);
  }

  /**
   * Returns the unmodifiable set of properties contained in the update clause of this instance.
   *
   * @return The unmodifiable set of properties contained in the update clause of this instance.
   *
   */
  public SortedSet getPropertySet()
  {
    return this.propertySet;
  }

  /**
   * Returns the where clause of this instance.
   *
   * @return The where clause of this instance.
   *
   */
  public SQLCriteriaClause getWhereClause()
  {
    return this.whereClause;
  }

  /**
   * Returns <code>true</code> if the specified translator is capable of processing
   * the root table alias of this instance.
   *
   * @param translator The requested translator.
   *
   * @return <code>true</code> if the specified translator is capable of processing
   * the root table alias of this instance.
   *
   * @throws NullPointerException If the specified translator is <code>null</code>.
   *
   */
  public boolean isRootTableAliasAllowed(SQLTranslator translator)
    throws NullPointerException
  {
    return translator.isUpdateTableAliasAllowed();
  }
  
  /**
   * Creates a {@link SQLUpdater} using the specified connection and translator objects.  The
   * {@link SQLUpdater} can be used to prepare the query for execution by assigning actual criteria
   * values to the underlying SQL PreparedStatement.  If the update set of this instance is empty,
   * the returned {@link SQLUpdater} has no backing statement and does nothing.
   *
   * @param conn The requested connection (specific to the attached database).
   *
   * @param trans The requested SQL translator (specific to the attached database).
   *
   * @return A new {@link SQLUpdater} attached to this instance, using the specified parameters.
   * {@link SQLUpdater#close()} must be called following all executions of the specified query
   * in order to avoid connection resource leaks.
   *
   * @throws NullPointerException If either of the parameters are <code>null</code>.
   *
   * @throws IllegalArgumentException If no writable properties could be written for the update set.
   *
   * @throws SQLException If an exception occurs when attempting to prepare the specified query.
   *
   */
  public SQLUpdater prepare(Connection conn, SQLTranslator trans)
    throws NullPointerException, SQLException
  {
    // Both arguments are checked up front, so a null is reported before any SQL is built, even
    // when the property set is empty.
    if((conn == null) || (trans == null))
    {
      throw new NullPointerException(
        "Neither of the specified parameters may be null.  conn=[ "+
        conn+" ], trans=[ "+trans+" ]");
    }
    // Used for storing writers for bindings, in order of occurrence.
    LinkedList bindingWriterList = new LinkedList();

    // Whether the translator allows aliases decides both the alias after the table name and the
    // alias passed to the column writers, so the two always agree.
    boolean allowAlias = isRootTableAliasAllowed(trans);
    
    // Save some typing...
    SortedSet updateSet = getPropertySet();
    SQLTable table = getSQLTable();
    SQLQueryEngine engine = table.getSQLQueryEngine();
    SQLCriteriaClause whereClause = getWhereClause();

    // Write out the components of the query.
    PreparedStatement statement = null;
    int propertyCount = updateSet.size();
    StringBuffer buffer = null;
    String tableAlias = null;

    // Return an updater without a statement if nothing is left to update.
    if(propertyCount == 0)
    {
      // With an empty property set, no SQL is built or prepared; the returned updater has no
      // statement, and all its binding and execute calls do nothing.
      return new SQLUpdater(this);
    }
    // The buffer is sized ahead of time to limit regrowth; for example, 4 properties give 2048 + 4
    // * 75 = 2348 characters.
    buffer = new StringBuffer(2048 + (propertyCount * 75));

    // Only alias the table if the translator supports it.
    if(allowAlias)
    {
      // When the translator forbids aliases, tableAlias stays null, so neither the table nor the
      // column writers are aliased.
      tableAlias = getTableAlias(0);
    }

    //////////////////////////////
    // Build the UPDATE clause. //
    //////////////////////////////
    buffer.append("UPDATE ")
      .append(table.getTableName());
    
    if(tableAlias != null)
    {
      buffer.append(" ")
        .append(tableAlias);
    }

    buffer.append(" SET ");
    
    // The engine writes the SET assignments and returns how many it wrote; the bind order in
    // SQLUpdater must match the placeholder order written here.
    int updateCount = engine.appendWriteUpdaters(buffer, tableAlias,
      updateSet, trans);
    
    // A non-empty set can still produce no assignments if the engine writes none of its
    // properties; an UPDATE with an empty SET list would be invalid SQL.
    if(updateCount == 0)
    {
      // Never execute an update with no values to write.
      throw new IllegalArgumentException(
        "The specified property set does not contain any writable properties for the backing SQLTable."+
        "  setSize=[ "+updateSet.size()+" ]"+
        ", set=[ "+updateSet+" ]"+
        ", writeProperties=[ "+table.getWriteProperties()+" ]");
    }
    /////////////////////
    // End UPDATE clause
    ////////////////////
    
    ////////////////////////////
    // Build the WHERE clause //
    ////////////////////////////
    buffer.append(" WHERE ( ");
    
    // Create the WHERE portion.
    whereClause.append(buffer, bindingWriterList, this, null, trans);
    
    // Close the criteria portion.
    buffer.append(" )");
    
    // The WHERE criteria are always wrapped in parentheses, and every statement built here has a
    // WHERE clause, so it never updates a whole table without criteria.
    String query = buffer.toString();
    // The logged text holds placeholders, not bound values.
    LOGGER.fine(query);

    // The returned updater owns this statement and must be closed to release it. If the prepare
    // fails, no updater is created.
    statement = conn.prepareStatement(query);
    return new SQLUpdater(this, statement, bindingWriterList);
  }
}
