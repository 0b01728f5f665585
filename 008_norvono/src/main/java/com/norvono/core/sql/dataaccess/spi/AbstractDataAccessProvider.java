/*
 * Gives data access providers one guarded lookup. The final getDataAccess runs the inherited
 * assertInitialized check before handing the requested class to the subclass's doGetDataAccess, so
 * subclasses cannot skip the initialization check.
 */
package com.norvono.core.sql.dataaccess.spi;

import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.dataaccess.DataAccess;

public abstract class AbstractDataAccessProvider extends AbstractServiceProvider implements ServiceProvider, DataAccessProvider
{
	protected AbstractDataAccessProvider()
	{
		super();
	}

	public final DataAccess getDataAccess(Class daClass)
		throws IllegalStateException, ProviderImplementationException
	{
		assertInitialized();
		return doGetDataAccess(daClass);
	}

	protected abstract DataAccess doGetDataAccess(Class daClass)
		throws ProviderImplementationException;
}
