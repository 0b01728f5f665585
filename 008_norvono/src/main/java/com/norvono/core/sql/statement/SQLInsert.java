/*
 * Describes an INSERT into one table. The constructor fixes which properties will be written, and
 * prepare turns that set into a prepared INSERT wrapped in an SQLInserter. The set starts from the
 * columns clause and is cut to the table's write properties. It may then lose the
 * restricted-insert properties, gains the properties the query engine implies, and drops the
 * identity property unless asked to keep it. The result is stored read-only. prepare has the
 * table's query engine write both the column list and the value list from that same sorted set, so
 * the two lists line up. toString renders only the column list, for diagnostics.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.sql.SQLQueryEngine;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.statement.clause.SQLColumnsClauseable;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class SQLInsert extends AbstractSQLStatement implements SQLStatement, Serializable {
    
    
    
    /**
     * Excludes restricted-insert properties and keeps the identity property.
     */
    public SQLInsert(SQLTable anSQLTable, SQLColumnsClauseable seduceables) throws NullPointerException {
        this(anSQLTable, seduceables, true);
    }
    
    /**
     * Keeps the identity property and passes on the clause of the given columns.
     */
    public SQLInsert(SQLTable anSQLTable, SQLColumnsClauseable seduceables, boolean doExcludeRestricted) throws NullPointerException, IllegalArgumentException {
        this(anSQLTable, seduceables.clause(), doExcludeRestricted, true);
    }
    
    
    public SQLInsert(SQLTable anSQLTable, SQLColumnsClauseable seduceables, boolean doExcludeRestricted, boolean doIncludeIdentity) throws NullPointerException, IllegalArgumentException {
        super(anSQLTable);
        
        // Checked after super has already received the table, so a null table reaches the
        // superclass before this message is raised.
        if (anSQLTable == null || seduceables == null) {
            throw new NullPointerException("Neither the specified table, nor the specified columns can be null.  table=[ " + anSQLTable + " ], columns=[ " + seduceables + " ]");
        }
        
        
        // Copied into a fresh TreeSet, so the narrowing steps below change only this statement's
        // set and not the one held by the clause; elements keep their natural order.
        SortedSet sortedSet = seduceables.clause().getPropertySet();
        
        propertySet = new TreeSet();
        propertySet.addAll(sortedSet);
        
        Set writeProperties = anSQLTable.getWriteProperties();
        // Keeps only properties the table can write, e.g. columns {a, b, c} against write
        // properties {a, c} leave {a, c}.
        propertySet.retainAll(writeProperties);
        
        
        if (doExcludeRestricted) {
            Set restrictedInsertProperties = anSQLTable.getRestrictedInsertProperties();
            propertySet.removeAll(restrictedInsertProperties);
        }
        
        
        SQLQueryEngine queryEngine = anSQLTable.getSQLQueryEngine();
        // Runs after the restricted removal, so implied properties stay even if they are
        // restricted; the identity step below still applies to them.
        queryEngine.populateImpliedInsertProperties(propertySet);
        
        
        String identityProperty = anSQLTable.getIdentityProperty();
        if (identityProperty != null) {
            if (!doIncludeIdentity) {
                propertySet.remove(identityProperty);
            }
        }
        
        
        // Read-only from here on, so callers of getPropertySet cannot change which columns are
        // inserted.
        propertySet = Collections.unmodifiableSortedSet(propertySet);
        
        
        this.excludeRestricted = doExcludeRestricted;
        this.includeIdentity = doIncludeIdentity;
    }
    
    
    public boolean isExcludingRestricted() {
        return excludeRestricted;
    }
    
    public boolean isIncludingIdentity() {
        return includeIdentity;
    }
    
    
    public SQLTable getSQLTable() {
        return getSQLTable(0);
    }
    
    public SortedSet getPropertySet() {
        return propertySet;
    }
    
    
    public String toString() {
        SQLTable anSQLTable = getSQLTable();
        SQLQueryEngine engine = anSQLTable.getSQLQueryEngine();
        
        
        SortedSet set = getPropertySet();
        Iterator properties = null;
        int setSize = set.size();
        
        // Capacity estimate only: 500 plus 75 per property, e.g. 4 properties reserve 800
        // characters.
        StringBuffer buff = new StringBuffer(500 + (setSize * 75) );
        
        
        String tableName = anSQLTable.getTableName();
        
        
        
        buff.append("INSERT INTO ");
        buff.append(tableName);
        buff.append(" ( ");
        
        
        // Empty before the first property and ", " after it, so {a, b} renders as "INSERT INTO T (
        // a, b )".
        String delimiter = "";
        for (properties = set.iterator(); properties.hasNext(); ) {
            buff.append(delimiter);
            
            Object property = properties.next();
            buff.append(property);
            
            delimiter = ", ";
        }
        buff.append(" )");
        
        
        return buff.toString();
    }
    
    
    
    
    /**
     * The translator decides whether the INSERT target may carry an alias; a null translator fails
     * on this call.
     */
    public boolean isRootTableAliasAllowed(SQLTranslator trans) throws NullPointerException {
        boolean isAllowed = trans.isInsertTableAliasAllowed();
        return isAllowed;
    }
    
    
    /**
     * Builds "INSERT INTO table [alias] ( columns ) VALUES ( values )" through the query engine
     * and prepares it on the connection. With an empty property set it returns a statement-less
     * inserter and touches no connection.
     */
    public SQLInserter prepare(Connection conn, SQLTranslator trans) throws NullPointerException, SQLException {
        if (conn == null || trans == null) {
            throw new NullPointerException("Neither of the specified parameters may be null.  conn=[ " + conn + " ], trans=[ " + trans + " ]");
        }
        
        boolean isRootTableAliasAllowed = isRootTableAliasAllowed(trans);
        
        SQLTable anSQLTable = getSQLTable();
        SQLQueryEngine engine = anSQLTable.getSQLQueryEngine();
        
        
        SortedSet set = getPropertySet();
        int setSize = set.size();
        
        // Nothing to insert: the inserter works without a statement.
        if (setSize == 0) {
            return new SQLInserter(this);
        }
        
        
        
        
        
        StringBuffer buff = new StringBuffer(500 + (setSize * 75) );
        
        
        String tableName = anSQLTable.getTableName();
        String alias = null;
        // The alias comes from the first table slot and is used only when the translator allows
        // it; otherwise the engine gets a null alias.
        if (isRootTableAliasAllowed) {
            alias = getTableAlias(0);
        }
        
        
        buff.append("INSERT INTO ");
        buff.append(tableName);
        if (alias != null) {
            buff.append(" " + alias);
        }
        buff.append(" ( ");
        
        
        // The engine appends the column names and returns how many it wrote; zero means no
        // property in the set matched a writable column.
        int readColumns = engine.appendWriteColumns(buff, alias, set, trans);
        if (readColumns == 0) {
            throw new IllegalArgumentException("The specified property set does not contain any writable properties for the backing SQLTable.  setSize=[ " + setSize + " ], set=[ " + set + " ], writeProperties=[ " + anSQLTable.getWriteProperties() + " ]");
        }
        
        
        buff.append(" )");
        
        
        buff.append(" VALUES ( ");
        
        
        int valueInsertions = engine.appendWriteInserters(buff, alias, set, trans);
        // Both counts must match so that each listed column gets exactly one value.
        if (valueInsertions != readColumns) {
            throw new IllegalStateException("Inconsistent return values between appendWriteColumns() and appendWriteInserters() for specified property set.  appendWriteColumnCount=[ " + readColumns + " ], appendWriteInsertersCount=[ " + valueInsertions + " ], specifiedProperties=[ " + set + " ]");
        }
        
        
        buff.append(" )");
        
        
        String insertSQL = buff.toString();
        
        
        // The prepared statement is handed to the returned inserter, whose close method closes it.
        PreparedStatement stmt = conn.prepareStatement(insertSQL);
        
        return new SQLInserter(this, stmt);
    }
    
    
    private boolean excludeRestricted;
    private boolean includeIdentity;
    private SortedSet propertySet;
}
