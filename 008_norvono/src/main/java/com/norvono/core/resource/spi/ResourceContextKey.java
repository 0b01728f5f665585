/*
 * Pairs a context name with a locale as an immutable key. equals and hashCode cover both fields,
 * and compareTo sorts by name and then by the locale's string form. The constructor rejects null
 * for either field, so the other methods dereference both freely.
 */
package com.norvono.core.resource.spi;

import java.io.Serializable;
import java.util.Locale;

/**
 * A basic value class which holds both the resource context name and locale.
 * Locales may not be null.
 */
public class ResourceContextKey implements Serializable, Comparable {

    private final String contextName;

    private final Locale locale;


    public ResourceContextKey( String contextName, Locale locale )
        throws NullPointerException
    {
        if ( ( contextName == null ) || ( locale == null ) ) {
            throw new NullPointerException( "The specified context name and locale cannot be null."
                + "  contextName=[ " + contextName + " ], locale=[ " + locale + " ]" );
        }

        this.contextName = contextName;
        this.locale = locale;
    }


    public String getContextName() {
        return ( this.contextName );
    }


    public Locale getLocale() {
        return ( this.locale );
    }


    public boolean equals( Object o ) {
        if ( o == null ) {
            return false;
        }

        if ( this == o ) {
            return true;
        }

        if ( getClass() != o.getClass() ) {
            return false;
        }

        ResourceContextKey that = ( ResourceContextKey ) o;

        if ( getContextName().equals( that.getContextName() )
            && getLocale().equals( that.getLocale() ) )
        {
            return true;
        }
        else {
            return false;
        }
    }


    public int hashCode() {
        // Combines both field hashes with XOR, matching equals, which compares the same two
        // fields.
        return ( getContextName().hashCode() ^ getLocale().hashCode() );
    }


    public int compareTo( Object o ) {
        if ( this == o ) {
            return 0;
        }

        if ( o == null ) {
            throw new NullPointerException( "The specified object cannot be null." );
        }

        // Only keys of the exact same class compare; any other object, subclasses included, throws
        // ClassCastException.
        if ( getClass() != o.getClass() ) {
            throw new ClassCastException( "The specified object must be an instance of " + getClass().getName()
                + ".  objectClass=[ " + o.getClass().getName() + " ]" );
        }

        final ResourceContextKey that = ( ResourceContextKey ) o;
        int result = getContextName().compareTo( that.getContextName() );

        if ( result != 0 ) {
            return result;
        }

        // Locales are ordered by toString. Example: ("a", en) against ("a", en_US) compares "en"
        // with "en_US", and the shorter prefix sorts first, so the result is negative.
        result = getLocale().toString().compareTo( that.getLocale().toString() );

        return result;
    }


    public String toString() {
        return ( "class=[ " + getClass().getName() + " ]"
            + ", contextName=[ " + getContextName() + " ]"
            + ", locale=[ " + getLocale() + " ]" );
    }
}
