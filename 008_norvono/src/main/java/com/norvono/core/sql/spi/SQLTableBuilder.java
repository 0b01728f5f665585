package com.norvono.core.sql.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.sql.SQLTable;

/**
 * Interface definition for constructs that can create instances of SQLTable.
 */
public interface SQLTableBuilder
{

    /**
     * Builds a new table on each call; failures surface as ProviderImplementationException.
     */
    SQLTable createTable() throws ProviderImplementationException;
}
