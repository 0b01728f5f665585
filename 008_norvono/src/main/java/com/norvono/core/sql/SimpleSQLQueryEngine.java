package com.norvono.core.sql;

import com.norvono.core.CoreUtilities;

import java.util.logging.Logger;

/**
 * A basic SQL query engine bound to a single SQL table.
 */
public class SimpleSQLQueryEngine extends AbstractSQLQueryEngine {

    /** The class logger used for logging and debugging events.  */
    private static final Logger LOGGER = CoreUtilities.getLogger(SimpleSQLQueryEngine.class);

    /** The SQL table.  */
    private SQLTable sqlTable;

    /**
     * Instantiates the SQL query engine using the specified SQLTable.
     *
     * @param sqlTable                  the SQL table that forms the basis of the query engine.
     * @throws NullPointerException     declared for the SQLTable argument; no check is made here.
     */
    public SimpleSQLQueryEngine(SQLTable sqlTable) throws NullPointerException {

        // A null table is accepted here and is only noticed later, when getSQLTable's result is
        // used.
        this.sqlTable = sqlTable;
    }

    public SQLTable getSQLTable() {

        return sqlTable;
    }
}
