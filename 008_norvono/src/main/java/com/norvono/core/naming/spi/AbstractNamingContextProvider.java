/*
 * Provides a template for naming context providers. The final getContext rejects a null name, then
 * requires the provider to be initialized, then turns the name into a ProcessedName through the
 * inherited processName. It hands the lookup of that processed name to subclasses through
 * doGetContext.
 */
package com.norvono.core.naming.spi;

import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import javax.naming.Context;
import javax.naming.NamingException;

public abstract class AbstractNamingContextProvider extends AbstractNamedServiceProvider implements ServiceProvider, NamingContextProvider {
	/**
	 * The no-argument constructor passes false to the superclass constructor.
	 */
	protected AbstractNamingContextProvider () {
		this (false);
	}
	protected AbstractNamingContextProvider (boolean initialized) {
		super (initialized);
	}

	/**
	 * The null check runs before assertInitialized, so a null name throws NullPointerException
	 * even when the provider is not yet initialized.
	 */
	public final Context getContext (String contextName) throws IllegalStateException, NamingException, ProviderImplementationException {
		if (contextName == null) throw new NullPointerException ("The specified context name may not be null.");
		assertInitialized ();
		ProcessedName processedContextName = processName (contextName);
		// A null processed name returns a null context at once, so doGetContext is only called
		// with non-null names.
		if (processedContextName == null) return null;
	   return doGetContext (processedContextName);
	}
	protected abstract Context doGetContext (ProcessedName processedContextName) throws NamingException, ProviderImplementationException;
 }
