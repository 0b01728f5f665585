package com.norvono.core.sql.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Defines the interface to a meta data object describing a
 * SQL primary key.  Instances of this interface are obtained from
 * the getter on SQLTableMetaData.
 *
 * @see com.norvono.core.sql.metadata.SQLTableMetaData
 */
public interface SQLPrimaryKeyMetaData {

    /** Gets the parent table this primary key is on. */
    public SQLTableMetaData getTable();

    /** Gets the name of the primary key. */
    public String getName();

    /** Gets the names of columns that are part of this primary key. */
    public Set getColumnNames();

    /** Gets the meta data for a specified column. */
    public SQLColumnMetaData getColumn( String name );

    /** Gets the meta data for a specified column. */
    public SQLColumnMetaData getColumn( int index );

    /** Gets a map of the columns in this primary key. */
    public Map getColumns();

}
