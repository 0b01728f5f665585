package com.norvono.core.sql.metadata;

import com.norvono.core.sql.dataaccess.DataAccess;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Defines the interface for retrieving SQL table meta data that is
 * specific to queries.
 */
public interface SQLQueryDataAccess
    extends DataAccess {

    /**
     * Gets the query meta data for the specified query acquired via the
     * specified connection, catalog, and query name.
     *
     * @param connection
     *  The connection to use to acquire the query meta data content.
     * @param catalog
     *  The catalog within which the query is found.
     * @param queryName
     *  The short or fully-qualified name of the query.
     *
     * @return
     *  The query meta data, or null if it can't be found.
     *
     * @throws NullPointerException
     *  Thrown if the specified connection or query name are null.
     * @throws SQLException
     *  Thrown if there is a problem obtaining the specified query.
     */
    public SQLTableMetaData getTable( Connection connection, String catalog, String queryName )
        throws SQLException, NullPointerException;

}
