package com.norvono.core.sql.connect;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface for classes that deliver usable SQL connections and
 * implement well-defined connection semantics.
 * <p>
 * @see ConnectionSemantics
 */
public interface Connector {
//------------------------------------------------------------------------------
    /**
     * Get the connection semantics implemented by the
     * connector.
     *
     * @return Connection semantics implemented by connector.
     */
    public ConnectionSemantics getSemantics();
   
   
    /**
     * Get a connection to the <i>SQL</i> database.
     *
     * @return Open connection to the <i>SQL</i> database.
     * @throws java.sql.SQLException If the connection cannot be obtained.
     */
    public Connection getConnection()
        throws SQLException;

}
