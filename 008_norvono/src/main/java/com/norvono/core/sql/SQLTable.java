/*
 * Describes a mapped table: its name and identity property, and for each property name the read,
 * write and criteria columns, reader and writers. These are offered both per property and as whole
 * maps. It also gives implied insert and update maps, restricted property sets, groupings by
 * SQLColumnClass and the SQLQueryEngine tied to the table. All collections are raw types, so the
 * compiler does not check their element types.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.writer.SQLWriter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public interface SQLTable {

    public abstract String getTableName();

    public abstract String getIdentityProperty();

    public abstract boolean isGenericIdentity();

    public abstract Set getUserAuditProperties();

    public abstract List getSQLReadColumns(String property);

    public abstract List getSQLWriteColumns(String property);

    /**
     * Only the criteria lookups declare IllegalArgumentException; their read and write
     * counterparts declare no exceptions.
     */
    public abstract List getSQLCriteriaColumns(String property)
        throws IllegalArgumentException;

    public abstract SQLReader getSQLReader(String property);

    public abstract SQLWriter getSQLWriter(String property);

    public abstract SQLWriter getSQLCriteriaWriter(String property)
        throws IllegalArgumentException;

    public abstract Set getReadProperties();

    public abstract Set getWriteProperties();

    public abstract Set getCriteriaProperties();

    public abstract Map getSQLReadColumnMap();

    public abstract Map getSQLWriteColumnMap();

    public abstract Map getSQLCriteriaColumnMap();

    public abstract Map getSQLReaderMap();

    public abstract Map getSQLWriterMap();

    public abstract Map getSQLCriteriaWriterMap();

    public abstract SQLQueryEngine getSQLQueryEngine();

    public abstract SortedMap getImpliedInsertMap();

    public abstract SortedMap getImpliedUpdateMap();

    public abstract Set getRestrictedInsertProperties();

    public abstract Set getRestrictedUpdateProperties();

    public abstract Map getReadColumnClasses();

    public abstract Set getReadProperties(SQLColumnClass columnClass);

    public abstract Map getWriteColumnClasses();

    public abstract Set getWriteProperties(SQLColumnClass columnClass);

    public abstract Map getCriteriaColumnClasses();

    public abstract Set getCriteriaProperties(SQLColumnClass columnClass);
}
