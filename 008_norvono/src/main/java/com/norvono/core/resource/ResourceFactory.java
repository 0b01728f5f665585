package com.norvono.core.resource;

import com.norvono.core.resource.spi.ResourceProvider;
import com.norvono.core.spi.ServiceProviderList;

import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Factory for <code>ResourceContext</code> instances, looked up by name and locale through a
 * configurable list of {@link ResourceProvider} instances.
 *
 * @see ResourceProvider
 */
public final class ResourceFactory
{

    /** Base name of all JVM system properties that can contain resource providers. */
    private static final String RESOURCE_PROVIDER_PROPERTY_BASE = "com.norvono.resource.provider";

    /** Name of the properties file containing resource provider definitions. */
    private static final String RESOURCE_PROPERTIES_FILE = "resource.properties";

    /** Security-checked name of the resource service used to access this factory. */
    private static final String SERVICE_NAME = "com.norvono.resource";

    /** Instance to be used for tracking the list of providers. */
    private static final ServiceProviderList PROVIDER_LIST = new ServiceProviderList( SERVICE_NAME,
        ResourceProvider.class,
        RESOURCE_PROVIDER_PROPERTY_BASE, RESOURCE_PROPERTIES_FILE );

    /**
     * Loads the configured providers, falling back to the default, empty, configuration when
     * none is found.
     */
    static {
        // Starts true, so the finally block installs the empty provider list when
        // resetServiceProviders either returns true or throws. A thrown exception still leaves the
        // static initializer and fails class initialization.
        boolean doInit = true;
        try {
            doInit = PROVIDER_LIST.resetServiceProviders( null );
        }
        finally
        {
            if( doInit )
            {
                PROVIDER_LIST.resetServiceProviders( null, new ResourceProvider[ 0 ] );
            }
        }
    }


    private ResourceFactory()
    {
    }


    /**
     * Returns the context of the specified name and locale.
     *
     * @throws  MissingResourceException If no provider has a context of that name.
     */
    public static ResourceContext getResourceContext( String contextName, Locale locale )
        throws MissingResourceException
    {
        // A null from the three-argument form becomes MissingResourceException. The exception
        // carries this class's name and contextName as its key.
        ResourceContext context = getResourceContext( contextName, locale, null );
        if( context == null ) {
            throw new MissingResourceException( "No resource context was found for the specified name."
                + "  contextName=[ " + contextName + " ], locale=[ " + locale + " ]",
                ResourceFactory.class.getName(), contextName );
        }
        return context;
    }


    /**
     * Providers are asked in list order and the first non-null context wins.
     *
     * @return  The context found, or <code>null</code> if no provider has one of that name.
     */
    public static ResourceContext getResourceContext( String contextName, Locale locale, ResourceContext similarContext )
    {
        ResourceContext context = null;
        // With no providers the loop never runs and null is returned. similarContext is passed
        // unchanged to every provider.
        Iterator itty = PROVIDER_LIST.getServiceProviders( null ).iterator();
        while( itty.hasNext() && ( context == null ) ) {
            ResourceProvider provider = ( ResourceProvider )itty.next();
            // The loop stops at the first provider that returns non-null, so list order decides
            // which provider wins.
            context = provider.getResourceContext( contextName, locale, similarContext );
        }
        return context;
    }

}
