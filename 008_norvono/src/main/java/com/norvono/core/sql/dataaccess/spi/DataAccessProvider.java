/*
 * Declares the provider lookup that returns a DataAccess for a requested class, or throws
 * IllegalStateException or ProviderImplementationException.
 */
package com.norvono.core.sql.dataaccess.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.dataaccess.DataAccess;

public interface DataAccessProvider extends ServiceProvider
{
	public DataAccess getDataAccess(Class daClass)
		throws IllegalStateException, ProviderImplementationException;
}
