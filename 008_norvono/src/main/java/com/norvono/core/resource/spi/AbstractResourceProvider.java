/*
 * Base for resource providers in which getResourceContext is final: each call first runs
 * assertInitialized from AbstractServiceProvider, and only then passes the name, locale and parent
 * to the subclass's doGetResourceContext.
 */
package com.norvono.core.resource.spi;

import com.norvono.core.resource.ResourceContext;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.util.Locale;

/**
 * Abstract base class for implemented Resource Service Providers.  All Resource Service Providers
 * should inherit from this class.
 *
 * @see ServiceProvider
 */
public abstract class AbstractResourceProvider extends AbstractServiceProvider
    implements ServiceProvider, ResourceProvider {

    protected AbstractResourceProvider() {
    }


    protected AbstractResourceProvider( boolean initImmediately ) {
        // The flag goes unchanged to the AbstractServiceProvider constructor.
        super( initImmediately );
    }


    public final ResourceContext getResourceContext(
        String contextName,
        Locale locale,
        ResourceContext parent )
        throws IllegalStateException, ProviderImplementationException
    {
        assertInitialized();

        return ( doGetResourceContext( contextName, locale, parent ) );
    }


    /**
     * Subclasses build or find the context here, and they are reached only after the
     * initialization check in getResourceContext has returned.
     */
    protected abstract ResourceContext doGetResourceContext( String contextName, Locale locale, ResourceContext parent )
        throws ProviderImplementationException;

}
