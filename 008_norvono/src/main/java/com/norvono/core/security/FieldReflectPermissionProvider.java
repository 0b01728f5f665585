package com.norvono.core.security;

import com.norvono.core.security.spi.PermissionProvider;
import com.norvono.core.spi.AbstractFieldReflectObjectProvider;
import com.norvono.core.spi.ProviderImplementationException;

import java.security.Permission;

/**
 * This implementation of {@link PermissionProvider} uses Java reflection to get a reference to a
 * specific permission in a separate class.
 */
public class FieldReflectPermissionProvider
        extends
            AbstractFieldReflectObjectProvider
        implements
            PermissionProvider
{

    /**
     * Default constructor for this provider implementation.
     */
    public FieldReflectPermissionProvider()
    {
        // Objects found by reflection must be Permission instances, which makes the cast in
        // getPermission hold.
        super( Permission.class );
    }


    /**
     * Returns the permission defined by the identifying token.
     *
     * @param name Identifying token of the permission.
     * @return  The permission found, or <code>null</code> if no permission defined for the specified
     *          name.
     *
     * @see com.norvono.core.security.spi.PermissionProvider#getPermission(String)
     */
    public Permission getPermission( String name )
        throws IllegalStateException,
            ProviderImplementationException
    {
        // The reflective lookup result is cast without a further check; the superclass type
        // argument is what is relied on.
        return (Permission)getObject( name );
    }

}
