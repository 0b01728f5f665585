package com.norvono.core.category.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

/**
 * This interface is implemented by various objects that wish to support an interface
 * to catalog functional categorizations.
 */
public interface CategorizationProvider extends ServiceProvider
{
    /**
     * Retrieve the CategorizationData for the specified categorization name.
     *
     * @param categorizationName
     *            The name of the categorization to retrieve.
     * @throws IllegalStateException
     *            If the provider has not yet been initialized.
     * @throws ProviderImplementationException
     *            If an unexpected problem occurs during lookup.
     * @throws NullPointerException
     *            If the specified categorization name is <code>null</code>.
     */
    public CategorizationData getCategorizationData
            (String categorizationName)
        throws IllegalStateException, ProviderImplementationException;
}
