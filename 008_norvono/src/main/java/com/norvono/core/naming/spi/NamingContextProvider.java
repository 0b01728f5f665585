package com.norvono.core.naming.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * An interface that is implemented by naming service providers.
 *
 */
public interface NamingContextProvider extends ServiceProvider {
	/**
	 * Obtains and returns the context with the specified name.
	 * @return a {@link Context} that is usable by the caller.
	 * @throws IllegalStateException if this class or service provider is in an illegal state for this operation.
	 * @throws NamingException if a naming service encounters an exception while attempting to obtain the specified context by name.
	 * @throws ProviderImplementationException if any problem with the implementation of a service provider is encountered.
	 * @throws NullPointerException if the specified context name is <b>null</b>.
	 */
	public Context getContext (String contextName) throws IllegalStateException, NamingException, ProviderImplementationException;
 }
