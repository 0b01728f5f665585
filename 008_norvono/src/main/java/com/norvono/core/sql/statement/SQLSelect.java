/*
 * Builds and prepares a SQL SELECT from a columns clause, a FROM clause and optional WHERE and
 * ORDER BY clauses. The constructor filters the requested properties against the FROM tables into
 * a sorted, unmodifiable property map. It also registers tables and subqueries with the inherited
 * statement state and precomputes each property's starting JDBC column index. prepare then walks
 * that same map in sorted order to emit the column list, so the column positions it writes match
 * the indices stored at construction. The SQL text, the collected bind parameters and this
 * statement are handed to an SQLSelector.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLJoinType;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.statement.clause.SQLCriteriaClause;
import com.norvono.core.sql.statement.clause.SQLCriteriaClauseable;
import com.norvono.core.sql.statement.clause.SQLFromClause;
import com.norvono.core.sql.statement.clause.SQLFromClauseable;
import com.norvono.core.sql.statement.clause.SQLOrderByClause;
import com.norvono.core.sql.statement.clause.SQLOrderByClauseable;
import com.norvono.core.sql.statement.clause.SQLSelectColumnsClause;
import com.norvono.core.sql.statement.clause.SQLSelectColumnsClauseable;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

public final class SQLSelect extends AbstractSQLStatement
       implements SQLStatement, Serializable 
{
    private static final Logger LOGGER =
            CoreUtilities.getLogger(SQLSelect.class);
             
    private boolean         distinct; 

    private SortedMap        propertyMap;
    private SQLFromClause    fromClause;
    private SQLCriteriaClause whereClause;
    private SQLOrderByClause  orderByClause;
    /**
     * Maps each property-map key (String or SQLPropertyKey) to the 1-based result column where its
     * reader starts.
     */
    private Map                keyIndexMap;
    
    // Map< String-propertyName, SQLPropertyKey-first-matching-key >
    private Map            nameKeyMap;

    /**
     * The shorter constructors delegate to the five-argument one, passing null for the clauses
     * they omit.
     */
    public SQLSelect(SQLSelectColumnsClauseable columns,
                     SQLFromClauseable from) 
                     throws NullPointerException
    {
        this(false, columns, from, (SQLCriteriaClauseable) null,
             (SQLOrderByClauseable) null);
    }

    public SQLSelect(boolean distinct, SQLSelectColumnsClauseable columns,
                     SQLFromClauseable from) 
                     throws NullPointerException
    {
        this(distinct, columns, from, (SQLCriteriaClauseable) null,
             (SQLOrderByClauseable) null);
    }

    public SQLSelect(SQLSelectColumnsClauseable columns, SQLFromClauseable from, 
                     SQLCriteriaClauseable where)
                     throws NullPointerException
    {
        this(false, columns, from, where, (SQLOrderByClauseable) null);
    }

    public SQLSelect(boolean distinct, SQLSelectColumnsClauseable columns, 
                     SQLFromClauseable from, SQLCriteriaClauseable where)
                     throws NullPointerException
    {
        this(distinct, columns, from, where, (SQLOrderByClauseable) null);
    }

    public SQLSelect(SQLSelectColumnsClauseable columns, SQLFromClauseable from, 
                     SQLOrderByClauseable orderBy)
                     throws NullPointerException
    {
        this(false, columns, from, (SQLCriteriaClauseable) null, orderBy);
    }

    public SQLSelect(boolean distinct, SQLSelectColumnsClauseable columns, 
                     SQLFromClauseable from, SQLOrderByClauseable orderBy)
                     throws NullPointerException
    {
        this(distinct, columns, from, (SQLCriteriaClauseable) null, orderBy);
    } 

    public SQLSelect(SQLSelectColumnsClauseable columns, SQLFromClauseable from, 
                     SQLCriteriaClauseable where, SQLOrderByClauseable orderBy)
                     throws NullPointerException
    {
        this(false, columns, from, where, orderBy);
    }

    /**
     * A null columns or from argument throws NullPointerException when its clause() is called; a
     * null where or orderBy only leaves that clause null.
     */
    public SQLSelect(boolean distinct, SQLSelectColumnsClauseable columns, 
                     SQLFromClauseable from, SQLCriteriaClauseable where, SQLOrderByClauseable orderBy)
                     throws NullPointerException
    {
        this.whereClause = (where == null) ? null
                                           : where.clause();
        this.orderByClause = (orderBy == null) ? null
                                               : orderBy.clause();

        // -- Must fetch/make the FROM clause first, then use the tables 
        // --    to validate and build the map of all properties 
        // --    contained in this query! 
        this.fromClause = from.clause();
        SQLSelectColumnsClause columnsClause = columns.clause(); 

        // The FROM tables must exist before this call, because property keys are validated against
        // the table list by index.
        this.propertyMap = getPropertiesForTables(fromClause, columnsClause);

        propertyMap = Collections.unmodifiableSortedMap( propertyMap );
                
        // The FROM tables and any subqueries in join ON and WHERE criteria are registered with the
        // inherited statement state, which supplies getSQLTable and getTableAlias to prepare.
        List          tableList = fromClause.getTableList();
        addNewTables( tableList );

        List          joinOnClauseList = fromClause.getJoinOnClauseList();
        if (joinOnClauseList != null) {
            for (Iterator iter = joinOnClauseList.iterator(); iter.hasNext(); ) {
                SQLCriteriaClause joinOnClause = 
                        (SQLCriteriaClause) iter.next();
                addNewSubQueries( joinOnClause.getSubQueries() ); 
            }    
        }

        if (this.whereClause != null) {
            addNewSubQueries( this.whereClause.getSubQueries() );
        }
 
        // -- -- -- Create the mappings for every different property so we don't
        // --      have to keep looping through the resulting map!
        int columnIndex = 1;
        keyIndexMap = new HashMap();
        nameKeyMap   = new HashMap(); 

        // Iterates in the same sorted order prepare uses to emit columns. A property's index is
        // therefore the sum of the column counts of the readers before it, plus one. For example,
        // a String key whose reader spans 1 column gets index 1, and a following key with a
        // 3-column reader gets index 2, so the next one starts at 5.
        for (Iterator iter = propertyMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key   = entry.getKey(); 
            Object value = entry.getValue();

            SQLReader sqlReader       = null;
            String    propertyName     = null; 
            SQLPropertyKey propKey     = null;

            // A String key carries its own reader through its SQLReadColumnExpression, while an
            // SQLPropertyKey's reader comes from the table at its table index.
            if (key.getClass() == String.class) {
                propertyName = (String) key;
                sqlReader = ((SQLReadColumnExpression) value).getSQLReader();
            } else {
                propKey       = (SQLPropertyKey) key;
                propertyName  = propKey.getPropertyName(); 
                SQLTable table    = (SQLTable) tableList.get( propKey.getTableIndex() );
                sqlReader = table.getSQLReader( propertyName );
            }
           
            Integer index = new Integer( columnIndex );

            // Only the first key seen for a name is kept. A String key stores null here, because
            // propKey stays null in that branch, and it also blocks any later table key with the
            // same name.
            if (!nameKeyMap.containsKey( propertyName )) {
                nameKeyMap.put( propertyName, propKey );
            }
            
            keyIndexMap.put( key, index );

            columnIndex += sqlReader.getColumnCount();
        }

        // Both maps are wrapped so that the package-level lookups below cannot alter them.
        keyIndexMap = Collections.unmodifiableMap( keyIndexMap );
        nameKeyMap  = Collections.unmodifiableMap( nameKeyMap );
    }

    /**
     * Copies every String key unchanged and keeps an SQLPropertyKey only if its table index is
     * below the table count and that table lists the property among its read properties. An index
     * at or past the table count throws IndexOutOfBoundsException.
     */
    private static SortedMap getPropertiesForTables(SQLFromClause fromClause, 
                                                    SQLSelectColumnsClause columnsClause)
                                                    throws IndexOutOfBoundsException
    {
        // -- Map<String/SQLPropertyKey, SQLReadColumnExpression>
        SortedMap columnPropertyMap = columnsClause.getPropertyMap(); 
        // The comparator fixes the order both the constructor and prepare depend on. prepare stops
        // its literal loop at the first non-String key and slices table keys with subMap ranges.
        SortedMap propertyMap        = new TreeMap( SQLPropertyComparator.ASCENDING_STRINGS_FIRST );
        List        tableList         = fromClause.getTableList();
        int         tableCount        = tableList.size();  

        List tableReadPropertyList = new ArrayList( tableCount ); 

        for (Iterator iter = columnPropertyMap.entrySet().iterator(); iter.hasNext(); ) { 
            Map.Entry entry              = (Map.Entry) iter.next();
            Object key                    = entry.getKey();
            Object value                  = entry.getValue();    

            if (key.getClass() == String.class) {
                propertyMap.put( key, value );
                continue;
            } 

            SQLPropertyKey propKey = (SQLPropertyKey) key;
            int  tableIndex         = propKey.getTableIndex(); 
          
            if (tableIndex >= tableCount) {
                throw new IndexOutOfBoundsException(
                              new StringBuffer().append("The table index for at least one of the specified ")
                              .append("properties is not valid.  tableIndex=[ ").append(tableIndex)
                              .append(" ], propertyKey=[ ").append(propKey).append(" ]").toString() ); 
            }

            // -- Properties the table cannot read are silently skipped.
            SQLTable sqlTable = (SQLTable) tableList.get( tableIndex );
            if (!sqlTable.getReadProperties().contains( propKey.getPropertyName() )) {
                continue;
            } 
            
            propertyMap.put( propKey, value );
        }

        return propertyMap;
    } 

    /**
     * Returns the unmodifiable map of the properties supplied during construction that are
     * readable from the tables of the SQLFromClause supplied on construction.
     *
     * @return SortedMap&lt;String and/or SQLPropertyKey, SQLReadColumnExpression&gt;
     */
    public SortedMap getPropertyMap() {
        return propertyMap;
    }

    /**
     * Returns the SQLFromClause this SQL SELECT operation was constructed with.
     *
     * @return SQLFromClause
     */
    public SQLFromClause getFromClause() {
        return fromClause;
    }

    /**
     * Returns an SQLCriteriaClause supplied during construction that controls which rows,
     * based on the tables in the SQLFromClause object supplied during construction, will be returned.
     *
     * @return SQLCriteriaClause -- may return null
     */
    public SQLCriteriaClause getWhereClause() {
        return whereClause;
    } 

    /**
     * Returns the SQLOrderByClause designated for this select operation.
     *
     * @return SQLOrderByClause -- may return null
     */
    public SQLOrderByClause getOrderByClause() {
        return orderByClause;
    }

    /**
     * Returns the starting result column computed in the constructor, or -1 if the key was not
     * kept in the property map.
     */
    int getColumnIndex( SQLPropertyKey key ) {
        Integer index = (Integer) keyIndexMap.get( key );
        return (index == null) ? -1 
                               : index.intValue();
    }
    
    int getColumnIndex( String propertyName ) {
        Integer index = (Integer) keyIndexMap.get( propertyName );
        return (index == null) ? -1 
                               : index.intValue();
    }

    /**
     * Returns null both for unknown names and for names first seen as String keys.
     */
    SQLPropertyKey getFirstPropertyKey( String propertyName ) {
        return (SQLPropertyKey) nameKeyMap.get( propertyName ); 
    }

    /**
     * Returns the key set of an unmodifiable map, so it cannot be changed through this set.
     */
    Set getPropertyNames() {
        return nameKeyMap.keySet();
    }

    /**
     * Whether FROM and column references get table aliases is left entirely to the translator.
     */
    public boolean isRootTableAliasAllowed( SQLTranslator translator )
                   throws NullPointerException
    {
        return translator.isSelectTableAliasAllowed();
    }

    /**
     * Builds the SQL text in a fixed order: literal expressions, table columns, FROM with joins,
     * WHERE, then ORDER BY. Join ON and WHERE criteria add their bind values to parms in the order
     * they are appended, and the SQLSelector receives them alongside the prepared statement.
     */
    public SQLSelector prepare(Connection conn, SQLTranslator trans)
                       throws NullPointerException, SQLException
    {
        if (conn == null || trans == null) {
            throw new NullPointerException( 
                          new StringBuffer().append("Neither of the specified parameters may be null.  ")
                                            .append("conn=[ ").append(conn).append(" ], trans=[ ")
                                            .append(trans).append(" ]").toString() );
        }

        List parms = new LinkedList();

        boolean    tableAliasesContained = isRootTableAliasAllowed( trans ); 
        SortedMap  propertyMap          = getPropertyMap();
        SQLCriteriaClause  where        = getWhereClause();
        SQLOrderByClause orderBy        = getOrderByClause(); 
        int                propCount      = propertyMap.size();

        // With nothing selected, no SQL is built and the selector is created without a statement
        // or parameters.
        if (propCount == 0) {
            return new SQLSelector(this);
        }

        SQLFromClause from    = getFromClause();
        int            tables = from.getTableList().size(); 

        // -- Initial capacity grows with the number of selected properties.
        final int  BUFFER_SIZE = 2048 + (propCount * 75);
        StringBuffer  buffer   = new StringBuffer( BUFFER_SIZE ); 

        buffer.append("SELECT ");

        // -- First put all the string properties directly in for literal selection.
        int columnCount = 0;
        String separator = "";

        // String keys are expected to sort ahead of all property keys, so the first non-String key
        // ends the literal column section.
        for (Iterator iter = propertyMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object    key    = entry.getKey();
            if (key.getClass() != String.class) {  
                break;
            }
            SQLReadColumnExpression value = (SQLReadColumnExpression) entry.getValue(); 

            SQLExpression expression = value.getExpression();
            buffer.append( separator ); 
            expression.append( buffer, this, null, trans );
            separator = ", "; 
            columnCount++; 
        }

        // -- Iterate through all the tables and append all the columns that are in this propertyMap 
        for (int ii = 0; ii < tables; ii++) {
            // The keys (ii, "") and (ii + 1, "") bound a half-open range that selects the property
            // keys of table ii, given the comparator's ordering of property keys by table index.
            SQLPropertyKey start = new SQLPropertyKey( ii, "" );
            SQLPropertyKey end     = new SQLPropertyKey( ii + 1, "" );
 
            Set names     = this.propertyMap.subMap( start, end ).keySet();

            if (names.size() == 0) continue;
 
            SQLTable sqlTable = getSQLTable( ii );       

            String alias = null;
            if (tableAliasesContained) {
                alias = getTableAlias( ii );
            } 
            buffer.append( separator );
            // The query engine appends the table's columns for these names and reports how many it
            // wrote. The separator becomes ", " only once at least one column has been written.
            columnCount += sqlTable.getSQLQueryEngine().appendReadColumns( buffer, alias, names, trans );
            if (columnCount > 0) {
                separator = ", "; 
            }
        }

        // -- Append the FROM clause assumed/default table(s). 
        buffer.append(" FROM ");

        String tableSeparator = ""; 
        // Table 0 is written plainly. Table ii > 0 uses join type ii - 1; with a join it is
        // written as " <join> name alias ON (criteria)", and without one it is preceded by a
        // comma.
        for (int ii = 0; ii < tables; ii++) { 
            SQLTable sqlTable = getSQLTable( ii );
            SQLJoinType join   = null;
            SQLCriteriaClause joinOnClase = null;

            if (ii > 0) {
                join = from.getJoinType( ii - 1 );
            }

            String tableName  = sqlTable.getTableName(); 
            String tableAlias = null; 
            if (tableAliasesContained) {
                tableAlias = getTableAlias( ii );
            } 

            if (join == null) {
                buffer.append( tableSeparator );
            } else {
                buffer.append(" ");
                join.appendSQLText( buffer, trans ).append(" ");
            }
            buffer.append( tableName );
            if (tableAlias != null) {
                buffer.append(" ").append( tableAlias );
            }

            if (join != null) {
                joinOnClase = from.getJoinOnClause( ii - 1 );
                buffer.append(" ON ");
                // ON criteria parameters go into parms before any WHERE parameters, matching their
                // position in the SQL text.
                joinOnClase.append( buffer, parms, this, null, trans );
            }

            tableSeparator = ", ";
        }

        // -- Append a WHERE clause if one was supplied. 
        if (where != null) {
            // Parentheses keep the supplied criteria grouped as one condition.
            buffer.append(" WHERE ( ");
            where.append( buffer, parms, this, null, trans );
            buffer.append(" )");            
        }

        // -- Append a ORDER BY clause if one was supplied. 
        if (orderBy != null) {
            buffer.append(" ORDER BY ");
            // The alias flag lets ORDER BY references use the same aliases as the FROM list.
            orderBy.append( buffer, this, trans, tableAliasesContained );
        }

        String sql  = buffer.toString();

        // The full SQL is logged at FINE level before the driver prepares it; a driver failure
        // surfaces as SQLException.
        LOGGER.fine( new StringBuffer().append("PREPARED SELECT: ").append(sql).toString() );
        PreparedStatement stmt = conn.prepareStatement( sql );
        return new SQLSelector(this, stmt, parms);
    }
}
