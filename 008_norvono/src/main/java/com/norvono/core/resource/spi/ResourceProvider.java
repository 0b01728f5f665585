package com.norvono.core.resource.spi;

import com.norvono.core.resource.ResourceContext;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.util.Locale;
import java.util.Set;

/**
 * Interface that allows pluggable services to provide <code>ResourceContext</code> instances.
 * Implementations of this MAY be delegating to external implementations that have their own
 * configurations for defining resource contexts.
 */
public interface ResourceProvider
        extends
            ServiceProvider
{

    /**
     * Returns a single <code>ResourceContext</code> instance that may be used for resolution of
     * static resources.  There is no guarantee that the returned instance is cached from one call
     * to the next.  No two instances will have the same name.  The returned instance
     * <code>getName()</code> will equal the value of the <code>contextName</code> specified.  The
     * caller may request that this method return a new instance that is similar to an instance
     * already retrieved.  The similarity of the returned instance to the specified instance is
     * defined by the implementing class.  This is entirely a hint that is subject to interpretation
     * by the implementation class.  If the specified result will not be used then <code>null</code>
     * may be specified for that parameter.
     *
     * @param contextName Name of the requested <code>ResourceContext</code>.
     * @param locale Locale for which localized resources are to be resolved.
     * @param similarContext <code>ResourceContext</code> that the caller would like the response
     *        to emulate.
     * @return The <code>ResourceContext</code> instance that best matches the request criteria.
     * @throws IllegalStateException Thrown if this method is invoked on a service provider instance
     *         that has just been shutdown.
     * @throws ProviderImplementationException Thrown if the caller is prevented from completing
     *         this request based on the configuration of this provider implementation.
     */
    ResourceContext getResourceContext( String contextName, Locale locale,
        ResourceContext similarContext )
        throws IllegalStateException,
            ProviderImplementationException;


    /**
     * Returns a set containing the names of all registered <code>ResourceContext</code> instances.
     * Note that it is possible for this set to be empty.  This represents the situation where no
     * <code>ResourceContext</code> instances have been registered.
     *
     * @return Set containing the identifying names of all registered
     *         <code>ResourceContext</code> instances.
     * @throws IllegalStateException Thrown if this method is invoked on a service provider instance
     *         that has just been shutdown.
     * @throws ProviderImplementationException Thrown if the caller is prevented from completing
     *         this request based on the configuration of this provider implementation.
     */
    Set getResourceContextNames()
        throws IllegalStateException,
            ProviderImplementationException;

}
