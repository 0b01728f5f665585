package com.norvono.core.sql.statement;

import com.norvono.core.sql.SQLTable;

import java.util.List;
import java.util.Map;

/**
 *  This class serves as a starting point for implementations of SQLStatement.
 *  <p>
 *  A statement has root tables, which are the directly-referenced SQLTable objects, and the tables of its sub-queries.
 *  Tables are addressed by an absolute table index: the root tables come first, followed by all of the sub-query tables
 *  in the order in which they were added.  Root tables added through addNewTable are aliased with the &quot;rt&quot;
 *  prefix followed by their index and sub-query tables with the &quot;st&quot; prefix followed by their sub-query
 *  table index.
 *  <p>
 *  Each sub-query, including nested sub-queries, is stored in the subQueryMap under its SQLSubQueryKey.  The mapped value
 *  is a list whose first entry is the SQLSubQuery, followed by one Integer per table of that sub-query, giving the
 *  index of the table within the sub-query table list.
 */
public abstract class AbstractSQLStatement implements SQLStatement
{
	/**  Prefix of the root table alias.  */
	protected static final String ROOT_TABLE_ALIAS_PREFIX     = "rt";
	/**  Prefix of sub-query table aliases.  */
	protected static final String SUBQUERY_TABLE_ALIAS_PREFIX = "st";

	/**  List of directly-accessed tables (i.e., root tables) for this instance.  */
	private List sqlTables;
	/**  List of all tables for the all of the sub-quesries.  */
	private List subQuerySQLTables;
	/**  List of table aliases, in the same order as sqlTable.  */
	private List tableAliases;
	/**  List of table aliases, in the same order as subQueryTables.  */
	private List subQueryTableAliases;
	/**  Tracks whether or not this statement will support multiple tables.  */
	private boolean allowMultipleTables;
	/**  Map of sub-query keys to lists holding the sub-query at index zero, followed by its table indexes.  */
	private Map subQueryMap;
	/**  The index for the next sub-query being added.  */
	private int nextSubQueryIndex = 0;

	/**
	 *  Constructor protected based on default allowMultipleTables.
	 */
	protected AbstractSQLStatement()
	{
		// The no-argument form allows multiple root tables and starts with none.
		this( true );
	}

	/**
	 *  Constructor protected based on allowMultipleTables only.  The specified instance is empty.
	 *
	 *  @param allowMultipleTables  the allowMultipleTables boolean.
	 */
	protected AbstractSQLStatement( boolean allowMultipleTables )
	{
		this.allowMultipleTables = allowMultipleTables;
		if ( this.allowMultipleTables )
		{
			// With multiple tables allowed, the root lists start empty but growable so addNewTable
			// can append to them.
			sqlTables          = new java.util.ArrayList( 5 );
			tableAliases       = new java.util.ArrayList( 5 );
			subQuerySQLTables  = new java.util.ArrayList( 20 );
			subQueryTableAliases = new java.util.ArrayList( 20 );
			// A LinkedHashMap keeps the sub-queries in the order they were added, parents before
			// their nested sub-queries.
			subQueryMap        = new java.util.LinkedHashMap();
		}
		else
		{
			// With a single table, the root lists start empty with room for one table; the table
			// constructor replaces them with singleton lists.
			sqlTables          = new java.util.ArrayList( 1 );
			tableAliases       = new java.util.ArrayList( 1 );
			// The sub-query lists and map are allocated in both modes, since even a single-table
			// statement can hold sub-queries.
			subQuerySQLTables  = new java.util.ArrayList( 20 );
			subQueryTableAliases = new java.util.ArrayList( 20 );
			subQueryMap        = new java.util.LinkedHashMap();
		}
	}

	/**
	 *  Default constructor protected; based on the specified table.  This instance will not allow multiple tables to be added.
	 *
	 *  @param sqlTable  the SQLTable to initialize with.
	 *  @throws NullPointerException  if sqlTable is null.
	 */
	protected AbstractSQLStatement( SQLTable sqlTable )
		throws NullPointerException
	{
		this( sqlTable, false );
	}

	/**
	 *  Default constructor protected; based on the specified table.  Multi-table support is determined with allowMultipleTables.
	 *
	 *  @param sqlTable            the SQLTable to initialize with.
	 *  @param allowMultipleTables  the allowMultipleTables boolean.
	 *  @throws NullPointerException  if sqlTable is null.
	 */
	protected AbstractSQLStatement( SQLTable sqlTable, boolean allowMultipleTables )
		throws NullPointerException
	{
		// Delegating first allocates the sub-query structures, so the null check below runs only
		// after allocation.
		this( allowMultipleTables );
		if ( sqlTable == null )
			throw new NullPointerException( "The specified sql table cannot be null." );

		this.allowMultipleTables = allowMultipleTables;
		if ( this.allowMultipleTables )
		{
			// We've already allocated everything.
			sqlTables.add( sqlTable );
			// The alias given here is "t0", not the "rt" prefix that addNewTable uses, so a root
			// table passed to the constructor and one added later follow different alias patterns.
			tableAliases.add( "t0" );
		}
		else
		{
			// Singleton lists are fixed-size, so any later add on them throws
			// UnsupportedOperationException; addNewTable rejects the call beforehand whenever
			// multiple tables are not allowed.
			sqlTables = java.util.Collections.singletonList( sqlTable );
			tableAliases = java.util.Collections.singletonList( "t0" );
		}
	}

	/**
	 *  Adds the specified SQLTable as a root table.  If you are trying to add multiple tables and this instance doesn't allow them,
	 *  then this will fail.
	 *
	 *  @param sqlTable  the SQLTable to add.
	 *  @throws NullPointerException  if sqlTable is null.
	 *  @throws IllegalStateException  if you try adding another table when this doesn't allow them.
	 */
	protected void addNewTable( SQLTable sqlTable )
		throws IllegalStateException
	{
		if ( sqlTable == null )
			throw new NullPointerException( "The specified sql table cannot be null." );

		// The count taken before the add is also the new table's index, so the third root table
		// gets alias "rt2".
		int rootTableCount = getRootTableCount();
		// A second root table is refused only when multiple tables are disallowed; an empty
		// statement may still take its first one.
		if ( ( isAllowingMultipleTables() == false ) &&
			 ( rootTableCount > 0 ) )
			throw new IllegalStateException( "Cannot add more than one directly-accessed table to this instance because multiple tables are not allowed for this statement.  this=[ " + this + " ]" );

		sqlTables.add( sqlTable );
		tableAliases.add( ROOT_TABLE_ALIAS_PREFIX + rootTableCount );
	}

	/**
	 *  Adds each of the tables in the specified list as a root table.  If the list contains more than one table and this instance
	 *  doesn't allow multiple tables, then this will fail.  If some of the tables are added, then the exception is thrown, which
	 *  will cause this instance to be in an inconsistent state.  Therefore, if this throws the exception, you should stop
	 *  using this object.
	 *
	 *  @param sqlTableList  the list of SQLTable objects to add.
	 *  @throws NullPointerException  if sqlTableList is null.
	 *  @throws IllegalStateException  if you try adding another table when this doesn't allow them.
	 */
	protected void addNewTables( List sqlTableList )
		throws IllegalStateException
	{
		if ( sqlTableList == null )
			throw new NullPointerException( "The specified sql table list cannot be null." );

		// Tables are added one by one, so a failure part way leaves the earlier tables in place.
		java.util.Iterator sqlTableIter = sqlTableList.iterator();
		while ( sqlTableIter.hasNext() == true )
		{
			addNewTable( (SQLTable)sqlTableIter.next() );
		}
	}

	/**
	 *  Adds the specified sub-query to this instance and returns its associated SQLSubQueryKey.  All tables associated with the sub-query will be
	 *  added to this instance.  Therefore, if this throws an exception, then this instance will be in an inconsistent state.
	 *
	 *  @param subQuery  the SQLSubQuery to add.
	 *  @return  The newly-created SQLSubQueryKey object associated with the specified SQLSubQuery.
	 *  @throws NullPointerException  if subQuery is null.
	 */
	protected SQLSubQueryKey addNewSubQuery( SQLSubQuery subQuery )
		throws NullPointerException
	{
		// The counter is post-incremented, so the first top-level sub-query gets index 0, the next
		// 1, and so on; a failed add still uses up its index.
		SQLSubQueryKey key = new SQLSubQueryKey( nextSubQueryIndex++ );
		addNewSubQuery( subQuery, key );
		return( key );
	}

	/**
	 *  Adds the specified sub-queries to this instance.  All tables associated with each sub-query will be added to this instance.
	 *  Therefore, if this throws an exception, then this instance will be in an inconsistent state.
	 *
	 *  @param subQueryList  the list of SQLSubQuery objects to add.
	 *  @throws NullPointerException  if subQueryList is null.
	 */
	protected void addNewSubQueries( List subQueryList )
		throws NullPointerException
	{
		if ( subQueryList == null )
			throw new NullPointerException( "The specified sub-query list cannot be null." );

		java.util.Iterator sqlSubQueryIter = subQueryList.iterator();
		while ( sqlSubQueryIter.hasNext() == true )
		{
			addNewSubQuery( (SQLSubQuery)sqlSubQueryIter.next() );
		}
	}

	/**
	 *  Adds the specified SQLSubQuery under the specified SQLSubQueryKey, along with the sub-queries associated with this sub-query, if any.
	 *  The keys of the nested sub-queries are created from the specified key.
	 *
	 *  @param subQuery  the SQLSubQuery to add.
	 *  @param key       the SQLSubQueryKey for the sub-query.
	 *  @throws NullPointerException  if subQuery is null.
	 */
	protected void addNewSubQuery( SQLSubQuery subQuery, SQLSubQueryKey key )
		throws NullPointerException
	{
		// Handle the tables first.
		java.util.List subQueryTables = subQuery.getTables();
		// The capacity of size plus one holds the sub-query itself at index zero, followed by one
		// Integer per table.
		java.util.List mapList = new java.util.ArrayList( subQueryTables.size() + 1 );
		mapList.add( subQuery );
		java.util.Iterator sqlTableIter = subQueryTables.iterator();
		// Sub-query table indexes continue from the tables already added across all sub-queries,
		// so aliases stay unique: if two tables exist, this sub-query's tables become "st2",
		// "st3".
		int subQueryTableIndex = subQuerySQLTables.size();
		while ( sqlTableIter.hasNext() == true )
		{
			SQLTable sqlTable = (SQLTable)sqlTableIter.next();
			String tableAlias = SUBQUERY_TABLE_ALIAS_PREFIX + subQueryTableIndex;
			// The stored Integer is relative to the sub-query table list, not absolute;
			// getAbsoluteTableIndex adds the root table count later.
			mapList.add( new Integer( subQueryTableIndex ) );
			subQuerySQLTables.add( sqlTable );
			subQueryTableAliases.add( tableAlias );
			subQueryTableIndex++;
		}
		// Map the key to the sub-query and its table indexes.
		subQueryMap.put( key, mapList );
		// Now we can process any sub-queries that may exist.
		java.util.List subSubQueryList = subQuery.getSubQueries();
		java.util.Iterator sqlSubQueryIter = subSubQueryList.iterator();
		int subQueryIndex = 0;
		while ( sqlSubQueryIter.hasNext() == true )
		{
			// Nested sub-queries are added after the parent's tables and map entry, so a parent's
			// tables always come before its children's in the absolute index order, depth first.
			addNewSubQuery( (SQLSubQuery)sqlSubQueryIter.next(), new SQLSubQueryKey( key, subQueryIndex ) );
			subQueryIndex++;
		}
	}

	/**
	 *  Returns the allowMultipleTables boolean for this instance.
	 *
	 *  @return  The allowMultipleTables boolean for this instance.
	 */
	protected boolean isAllowingMultipleTables()
	{
		return( allowMultipleTables );
	}

	/**
	 *  Returns the total number tables for this instance.
	 *
	 *  @return  The total number of tables.
	 */
	public int getTableCount()
	{
		// The absolute index space covers the root tables followed by every sub-query table,
		// nested ones included.
		return( getRootTableCount() + subQuerySQLTables.size() );
	}

	/**
	 *  Returns the number of root tables for this instance.  The root tables are all of the directly accessed SQLTable objects.
	 *
	 *  @return  The total number of root tables.
	 */
	public int getRootTableCount()
	{
		// The root lists are allocated in both modes, so this counts zero for a statement built
		// without a table.
		return( sqlTables.size() );
	}

	/**
	 *  Returns the table alias for the indicated table.  A discussion of table aliases is provided in the class description.
	 *
	 *  @param tableIndex  the index of the desired table.
	 *  @return  The alias String for the indicated table.
	 *  @throws IndexOutOfBoundsException  if the indicated table index is not in place.
	 */
	public String getTableAlias( int tableIndex )
		throws IndexOutOfBoundsException
	{
		if ( ( tableIndex < 0 ) ||
			 ( tableIndex >= getTableCount() ) )
			throw new IndexOutOfBoundsException( "The specified table index does not identify a table for this instance.  tableIndex=[ " + tableIndex + " ], tableCount=[ " + getTableCount() + " ]" );

		int rootTableCount = getRootTableCount();
		// Indexes below the root count address root aliases; the rest are shifted down into the
		// sub-query alias list.
		if ( tableIndex < rootTableCount )
			return( (String)tableAliases.get( tableIndex ) );

		return( (String)subQueryTableAliases.get( tableIndex - rootTableCount ) );
	}

	/**
	 *  Returns the table corresponding to the indicated table index.  The table index is an absolute index that starts with
	 *  all of the directly-referenced tables and then all of the tables associated with all of the sub-queries.  For example,
	 *  suppose that this instance uses two SQLTable objects and there are three SQLSubQuery objects, each with one SQLTable.
	 *  Index zero would represent the first SQLTable and index one would represent the second SQLTable.  Then index two would
	 *  represent the first SQLTable of the first sub-query, up to index four for the third sub-query.
	 *
	 *  @param tableIndex  the index of the desired table.
	 *  @return  The SQLTable for the indicated table.
	 *  @throws IndexOutOfBoundsException  if the indicated table index is not in place.
	 */
	public SQLTable getSQLTable( int tableIndex )
		throws IndexOutOfBoundsException
	{
		if ( ( tableIndex < 0 ) ||
			 ( tableIndex >= getTableCount() ) )
			throw new IndexOutOfBoundsException( "The specified table index does not identify a table for this instance.  tableIndex=[ " + tableIndex + " ], tableCount=[ " + getTableCount() + " ]" );

		int rootTableCount = getRootTableCount();
		if ( tableIndex < rootTableCount )
			// Root table.
			return( (SQLTable)sqlTables.get( tableIndex ) );

		// For example, with 2 root tables, absolute index 4 reads sub-query table 2.
		return( (SQLTable)subQuerySQLTables.get( tableIndex - rootTableCount ) );
	}

	/**
	 *  Returns the sub-query associated with the specified SQLSubQueryKey object.  A NullPointerException will be thrown
	 *  if the key is null.  An IllegalArgumentException is thrown if the key is not recognized, which indicates that there
	 *  is something wrong.
	 *
	 *  @param subQueryKey  the key object of the desired sub-query.
	 *  @return  the SQLSubQuery object associated with the specified SQLSubQueryKey object.
	 */
	public SQLSubQuery getSubQuery( SQLSubQueryKey subQueryKey )
		throws NullPointerException, IllegalArgumentException
	{
		if ( subQueryKey == null )
			throw new NullPointerException( "The speciifed parameter cannot be null." );

		java.util.List sqlTables = (java.util.List)subQueryMap.get( subQueryKey );
		if ( sqlTables == null )
			throw new IllegalArgumentException( "The specified SQLSubQueryKey is not recognized by this statement.  key=[ " + subQueryKey + " ]" );

		// Entry zero of the mapped list is always the sub-query; the tail holds its table indexes.
		return( (SQLSubQuery)sqlTables.get( 0 ) );
	}

	/**
	 *  Returns the absolute table index corresponding to the relative table of the Nth sub-query.
	 *
	 *  @param subQueryKey  the SQLSubQueryKey for the sub-query.
	 *  @param relativeTableIndex  the relative table index of the indicated sub-query.
	 *  @return  the corresponding absolute table index for this instance.
	 *  @throws NullPointerException  if subQueryKey is null.
	 *  @throws IllegalArgumentException  if subQueryKey is not recognized.
	 *  @throws IndexOutOfBoundsException  if relativeTableIndex is not a valid table index for the sub-query.
	 */
	public int getAbsoluteTableIndex( SQLSubQueryKey subQueryKey, int relativeTableIndex )
		throws NullPointerException, IllegalArgumentException, IndexOutOfBoundsException
	{
		if ( subQueryKey == null )
			throw new NullPointerException( "The speciifed SQLSubQueryKey cannot be null." );

		java.util.List sqlTables = (java.util.List)subQueryMap.get( subQueryKey );
		if ( sqlTables == null )
			throw new IllegalArgumentException( "The specified SQLSubQueryKey is not recognized by this statement.  key=[ " + subQueryKey + " ]" );

		// Remember that there is an entry for the SQLSubQuery and one for each index.
		int tableCount = sqlTables.size() - 1;
		if ( ( relativeTableIndex < 0 ) ||
			 ( relativeTableIndex >= tableCount ) )
			throw new IndexOutOfBoundsException( "The specified relative table index is not a valid table index for the sub-query.  tableCount=[ " + tableCount + " ], subQueryKey=[ " + subQueryKey + " ], tableIndex=[ " + relativeTableIndex + " ], subQuery=[ " + sqlTables.get( 0 ) + " ]" );

		// Find the table index in the list; the +1 is to compensate for the zero index of the SQLSubQuery object.
		Integer tableIndex = (Integer)sqlTables.get( relativeTableIndex + 1 );
		// For example, with 2 root tables and a stored sub-query index of 3, the absolute index is
		// 5.
		return( getRootTableCount() + tableIndex.intValue() );
	}
}
