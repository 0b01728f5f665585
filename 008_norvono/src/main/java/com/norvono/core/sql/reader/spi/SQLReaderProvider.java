/*
 * Declares a service provider that hands out an SQLReader for a given name.
 */
package com.norvono.core.sql.reader.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.reader.SQLReader;

public interface SQLReaderProvider extends ServiceProvider {

	
	public SQLReader getSQLReader(String name)
		throws IllegalStateException, ProviderImplementationException;

}
