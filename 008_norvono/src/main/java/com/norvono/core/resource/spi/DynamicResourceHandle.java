/*
 * Resolves a resource lazily from a context name and a key. Each resolveResource call asks
 * ResourceFactory for the context of that name at a locale and reads the key from it, so the
 * handle itself keeps no resource value. A fixed locale, when set, replaces the caller's locale.
 * An optional monitor serializes the final key read across every handle that shares it. equals and
 * hashCode cover all four fields and compare the monitor by identity.
 */
package com.norvono.core.resource.spi;

import com.norvono.core.resource.ResourceContext;
import com.norvono.core.resource.ResourceFactory;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A <code>ResourceHandle</code> implementation which stores the resource context name for the
 * resource instead of holding the resource itself.  This implementation performs a lookup on
 * the resource every time the handle is resolved.
 */
public class DynamicResourceHandle implements Serializable, ResourceHandle {

    private final String contextName;

    private final String resourceKey;

    /**
     * Optional lock object; null means the key lookup runs without synchronization, and equals
     * compares it by reference.
     */
    private final Object monitor;

    /**
     * When non-null this replaces any locale passed to resolveResource; null means the caller's
     * locale is followed.
     */
    private final Locale fixedLocale;


    public DynamicResourceHandle( String contextName, String resourceKey, Locale fixedLocale )
        throws NullPointerException
    {
        this( contextName, resourceKey, fixedLocale, null );
    }


    public DynamicResourceHandle( String contextName, String resourceKey, Locale fixedLocale, Object monitor )
        throws NullPointerException
    {
        // Only the name and the key are required; fixedLocale and monitor may both be null.
        if ( ( contextName == null ) || ( resourceKey == null ) ) {
            throw new NullPointerException( "Neither, the resource context name, nor the resource key may be null."
                + "  contextName=[ " + contextName + " ], resourceKey=[ " + resourceKey + " ]" );
        }

        this.contextName = contextName;
        this.resourceKey = resourceKey;
        this.fixedLocale = fixedLocale;
        this.monitor = monitor;
    }


    public String getContextName() {
        return this.contextName;
    }


    public String getResourceKey() {
        return this.resourceKey;
    }


    public Locale getFixedLocale() {
        return this.fixedLocale;
    }


    protected Object getMonitor() {
        return this.monitor;
    }


    public Object resolveResource( Locale locale )
        throws MissingResourceException
    {
        Object result;
        // Example: with a fixed locale of fr and a caller locale of en, the fr context is used;
        // with no fixed locale, the en context is used.
        final Locale renderLocale = ( ( getFixedLocale() == null ) ? locale : getFixedLocale() );
        final ResourceContext context = ResourceFactory.getResourceContext( this.contextName, renderLocale );

        final Object monitor = getMonitor();
        if ( monitor == null ) {
            result = context.getObject( this.resourceKey );
        }
        else {
            // Only the getObject call is held under the monitor; fetching the context from
            // ResourceFactory happens outside the lock.
            synchronized ( monitor ) {
                result = context.getObject( this.resourceKey );
            }
        }

        return ( result );
    }


    public Object resolveResource( Locale locale, Object defaultValue ) {
        Object result;
        final Locale renderLocale = ( ( getFixedLocale() == null ) ? locale : getFixedLocale() );
        // Unlike the one-argument form, this uses the three-argument factory call and checks for a
        // null context, so a missing context yields defaultValue instead of reaching getObject.
        final ResourceContext context = ResourceFactory.getResourceContext( this.contextName, renderLocale, null );
        if ( context == null ) {
            return ( defaultValue );
        }

        final Object monitor = getMonitor();
        if ( monitor == null ) {
            result = context.getObject( this.resourceKey, defaultValue );
        }
        else {
            synchronized ( monitor ) {
                result = context.getObject( this.resourceKey, defaultValue );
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

        // Requires an exact class match, so a subclass instance never equals a base
        // DynamicResourceHandle even when all fields match.
        if ( getClass() != object.getClass() ) {
            return false;
        }

        final DynamicResourceHandle that = ( DynamicResourceHandle ) object;

        // Test the monitors first
        if ( this.getMonitor() != that.getMonitor() ) {
            return false;
        }

        // Test the contextName
        if ( !getContextName().equals( that.getContextName() ) ) {
            return false;
        }

        // Test the fixedLocale, which may be null
        final Locale thisFixedLocale = this.getFixedLocale();
        final Locale thatFixedLocale = that.getFixedLocale();
        // Null-safe locale test: two nulls match, a null and a non-null do not, and otherwise
        // Locale.equals decides.
        if ( ( thisFixedLocale == null ) ? ( thatFixedLocale != null ) : ( !thisFixedLocale.equals( thatFixedLocale ) ) ) {
            return false;
        }

        // Test the resourceKey
        if ( !getResourceKey().equals( that.getResourceKey() ) ) {
            return false;
        }

        return true;
    }


    /** Important to override in subclasses! */
    public int hashCode() {
        // Example: contextName "a" (hash 97) and resourceKey "b" (hash 98) give 97 ^ 98 = 3 before
        // the locale and the monitor are folded in.
        int hash = this.getContextName().hashCode() ^ this.getResourceKey().hashCode();

        final Locale fixedLocale = this.getFixedLocale();
        if ( fixedLocale != null ) {
            hash = hash ^ fixedLocale.hashCode();
        }

        final Object monitor = this.getMonitor();
        if ( monitor != null ) {
            // identityHashCode matches equals, which compares monitors by reference, so equal
            // handles always hash alike.
            hash = hash ^ System.identityHashCode( monitor );
        }

        return hash;
    }


    public String toString() {
        return ( "class=[ " + getClass().getName() + " ]"
            + ", contextName=[ " + getContextName() + " ]"
            + ", resourceKey=[ " + getResourceKey() + " ]"
            + ", locale=[ " + getFixedLocale() + " ]"
            + ", monitor=[ " + getMonitor() + " ]" );
    }
}
