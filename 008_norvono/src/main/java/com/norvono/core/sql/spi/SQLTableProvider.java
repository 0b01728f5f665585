/*
 * Declares a service provider that turns a table name into an SQLTable.
 */
package com.norvono.core.sql.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.SQLTable;

/**
 * Interface definition for a SQL table provider.
 */
public interface SQLTableProvider
    extends ServiceProvider
{
    /**
     * AbstractSQLTableProvider throws NullPointerException on a null name and returns null when
     * processName gives null.
     */
    SQLTable getTable( String name )
        throws IllegalStateException, ProviderImplementationException;
}
