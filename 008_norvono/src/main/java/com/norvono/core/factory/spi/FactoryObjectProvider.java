package com.norvono.core.factory.spi;

import com.norvono.core.factory.ObjectFactory;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

/**
 * Service provider that returns FactoryObjectData for a type and key, or null when it does not
 * support the type.
 */
public interface FactoryObjectProvider extends ServiceProvider
{
    /**
     * This method is used to obtain a factory resource from the provider.
     * The resource is described by an object type and an object key.  If
     * the provider is not properly initialized, an <i>IllegalStateException</i>
     * is thrown.  If either parameter is <b>null</b>, a <i>NullPointerException</i>
     * is thrown.  If there is an implementation problem with the provider, a
     * <i>ProviderImplementationException</i> is thrown.  If a given object
     * type is not supported by a provider, a <b>null</b> value must be returned.
     * 
     * @param objectType The fully qualified type name of the resource.
     * @param objectKey The key identifying the specific instance of the resource.
     * @param linker An object used to "link" any objects discovered within the resource settings.
     * 
     * @return The data describing the object of the given type and key, or a <b>null</b> value if the provider does not support the given object type.
     * 
     * @throws IllegalStateException If the provider is not properly initialized or is in an invalid state.
     * @throws NullPointerException If either parameter is <b>null</b>.
     * @throws ProviderImplementationException If there is an implementation problem with the provider.
     */
    FactoryObjectData getFactoryObjectData( String objectType, String objectKey, ObjectFactory.Linker linker )
    throws IllegalStateException, ProviderImplementationException;

}
