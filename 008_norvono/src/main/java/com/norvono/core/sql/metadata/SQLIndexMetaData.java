package com.norvono.core.sql.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Defines the interface to a meta data object describing a
 * SQL index.  Instances of this interface are obtained from
 * the getter on SQLTableMetaData.
 *
 * @see com.norvono.core.sql.metadata.SQLTableMetaData
 */
public interface SQLIndexMetaData {

    /** Gets the parent table this index is on. */
    public SQLTableMetaData getTable();

    /** Gets the name of the index. */
    public String getName();

    /** Indicates if this index is unique or not. */
    public boolean isUnique();

    /** Gets the names of columns that are part of this index. */
    public Set getColumnNames();

    /** Gets the meta data for a specified column. */
    public SQLColumnMetaData getColumn( String name );

    /** Gets the meta data for a specified column. */
    public SQLColumnMetaData getColumn( int index )
        throws IndexOutOfBoundsException;

    /** Gets a map of the columns in this index. */
    public Map getColumns();

}
