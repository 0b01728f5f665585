/*
 * Resolves a resource by reading a fixed key from a ResourceContext object that the handle holds
 * directly, rather than looking the context up by name. The locale passed to either
 * resolveResource method is ignored, since the held context carries its own locale. An optional
 * monitor serializes the getObject call. Equality treats the context and the monitor by identity
 * and the key by value.
 */
package com.norvono.core.resource.spi;

import com.norvono.core.resource.ResourceContext;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Resolves a resource by delegating to a specified resource context.
 */
public class LinkedResourceHandle implements Serializable, ResourceHandle {

    private final ResourceContext resourceContext;

    private final String resourceKey;

    /**
     * Optional lock; null means getObject runs without synchronization.
     */
    private final Object monitor;


    public LinkedResourceHandle( ResourceContext resourceContext, String resourceKey )
        throws NullPointerException
    {
        this( resourceContext, resourceKey, null );
    }


    public LinkedResourceHandle( ResourceContext resourceContext, String resourceKey, Object monitor )
        throws NullPointerException
    {
        if ( ( resourceContext == null || ( resourceKey == null ) ) ) {
            throw new NullPointerException( "Neither, the resource context, nor the resource key may be null."
                + "  resourceContext=[ " + resourceContext + " ], resourceKey=[ " + resourceKey + " ]" );
        }

        this.resourceContext = resourceContext;
        this.resourceKey = resourceKey;
        this.monitor = monitor;
    }


    public String getResourceKey() {
        return this.resourceKey;
    }


    protected ResourceContext getResourceContext() {
        return this.resourceContext;
    }


    protected Object getMonitor() {
        return this.monitor;
    }


    /**
     * When the key is absent, the MissingResourceException from the context's getObject propagates
     * to the caller.
     */
    public Object resolveResource( Locale unused ) throws MissingResourceException {
        Object result;
        final ResourceContext context = getResourceContext();
        final String key = getResourceKey();
        final Object monitor = getMonitor();

        if ( monitor == null ) {
            result = context.getObject( key );
        }
        else {
            synchronized ( monitor ) {
                result = context.getObject( key );
            }
        }

        return ( result );
    }


    public Object resolveResource( Locale unused, Object defaultValue ) {
        Object result;
        final ResourceContext context = getResourceContext();
        final String key = getResourceKey();
        final Object monitor = getMonitor();

        // Returns whatever the context's two-argument getObject gives, so a missing key yields
        // defaultValue rather than an exception.
        if ( monitor == null ) {
            result = this.resourceContext.getObject( this.resourceKey, defaultValue );
        }
        else {
            synchronized ( monitor ) {
                result = this.resourceContext.getObject( this.resourceKey, defaultValue );
            }
        }

        return ( result );
    }


    /** Important to override in subclasses! */
    public boolean equals( Object object ) {
        if ( object == null ) {
            return false;
        }

        if ( this == object ) {
            return true;
        }

        if ( getClass() != object.getClass() ) {
            return false;
        }

        // Handles are equal only when they point to the very same context and monitor objects; two
        // distinct contexts with identical contents do not count as equal.
        LinkedResourceHandle that = ( LinkedResourceHandle ) object;

        // Test the context, the monitor and the key
        if ( ( this.getResourceContext() != that.getResourceContext() )
            || ( this.getMonitor() != that.getMonitor() )
            || ( !this.getResourceKey().equals( that.getResourceKey() ) ) )
        {
            return false;
        }

        return true;
    }


    /** Important to override in subclasses! */
    public int hashCode() {
        // System.identityHashCode on the context mirrors the reference comparison in equals, while
        // the key uses String.hashCode because it is compared by value.
        int hash = System.identityHashCode( getResourceContext() ) ^ getResourceKey().hashCode();

        if ( this.getMonitor() != null ) {
            hash = hash ^ System.identityHashCode( this.getMonitor() );
        }

        return hash;
    }


    public String toString() {
        // Renders the resolved resource value, not the handle's fields; a null resource prints as
        // "null" through the string concatenation.
        return ( "" + resolveResource( null ) );
    }
}
