/*
 * Declares the service-provider contract for looking up SQL table metadata by name;
 * AbstractSQLMetaDataProvider implements it by processing the name and optionally caching the
 * result.
 */
package com.norvono.core.sql.metadata.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.metadata.SQLTableMetaData;

public interface SQLMetaDataProvider extends ServiceProvider {
  /**
   * @throws IllegalStateException as specified by
   *         <code>ServiceProvider.isInitialized()</code>
   */
  public SQLTableMetaData getTable(String tableName)
      throws IllegalStateException,
             ProviderImplementationException;
}
