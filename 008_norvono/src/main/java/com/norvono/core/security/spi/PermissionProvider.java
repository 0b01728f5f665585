package com.norvono.core.security.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.security.Permission;

/**
 * An object that associates a named permission with a <code>Permission</code>
 * instance.
 * 
 * In general, any <code>PermissionProvider</code> should be considered a 
 * factory for named <code>Permission</code> instances, so method names
 * should reflect this fact.
 */
public interface PermissionProvider extends ServiceProvider {
    /**
     * Retrieves a named permission from this instance.
     *
     * @param name  The name whose corresponding <code>Permission</code> instance
     * should be returned.
     * @return The <code>Permission</code> instance associated with the supplied
     * name, or null if there isn't one.
     * @throws IllegalStateException Thrown if this <code>ServiceProvider</code> is 
     * not ready to be used.
     * @throws NullPointerException Thrown if the supplied name is null.
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation.
     */
    public Permission getPermission(String name) throws IllegalStateException, ProviderImplementationException;
}
