/*
 * Read-only description of a table: its name, whether it is writable, its columns by name or
 * index, its primary key, an identity column and its indexes by name.
 */
package com.norvono.core.sql.metadata;

import java.util.Map;
import java.util.Set;

public interface SQLTableMetaData {

    String getName();

    boolean isWritable();

    Set getColumnNames();

    SQLColumnMetaData getColumn(String columnName);

    SQLColumnMetaData getColumn(int index) throws IndexOutOfBoundsException;

    Map getColumns();

    SQLPrimaryKeyMetaData getPrimaryKey();

    String getIdentityColumnName();

    boolean isGenericIdentity();

    SQLColumnMetaData getIdentityColumn();

    Set getIndexNames();

    SQLIndexMetaData getIndex(String indexName);

    Map getIndexes();
}
