/*
 * The contract for providers asked to load a dynamic bean type from a DynamicBeanType.Definer. The
 * boolean result reports whether this provider loaded it.
 */
package com.norvono.core.beans.spi;

import com.norvono.core.beans.DynamicBeanType;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

public interface DynamicBeanTypeProvider extends ServiceProvider
{
    public boolean loadType(DynamicBeanType.Definer definer) throws IllegalStateException,
            ProviderImplementationException;
}
