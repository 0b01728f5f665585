package com.norvono.core.sql.script.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.script.SQLScript;

/**
 *  An interface for retrieving SQL scripts.
 *
 */
public interface SQLScriptProvider extends ServiceProvider
{
	/***************************************************************************
	 *  Returns a SQL script using the specified name.
	 *
	 *  @param name
	 *     The name of the script to retrieve; this may not be null.
	 *
	 *  @param qualifier
	 *     An additional value passed through to the implementation.
	 *
	 *  @return The script associated with the specified name, or null if
	 *          none exists.
	 *
	 *  @throws IllegalStateException
	 *     If this instance has not been initialized or is in an invalid
	 *     state.
	 *
	 *  @throws NullPointerException
	 *     If the specified name is null.
	 *
	 *  @throws ProviderImplementationException
	 *     If an error occurs with this instance.
	 */
	public SQLScript getScript(String name, String qualifier)
		throws IllegalStateException, ProviderImplementationException;
}
