/*
 * Declares the data access contract for reading a schema: listing a connection's table names and
 * building table metadata, optionally leaving out given columns, with a default exclusion set.
 */
package com.norvono.core.sql.metadata;

import com.norvono.core.sql.dataaccess.DataAccess;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

public interface SQLSchemaDataAccess extends DataAccess {

    Set getDefaultExcludedColumns();

    Set getTableNames(Connection connection) throws NullPointerException, SQLException;

    SQLTableMetaData getTable(Connection connection, String tableName) throws SQLException, NullPointerException;

    SQLTableMetaData getTable(Connection connection, String tableName, Set excludedColumns) throws SQLException, NullPointerException;
}
