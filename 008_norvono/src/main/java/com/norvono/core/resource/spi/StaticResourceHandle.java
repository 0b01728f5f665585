package com.norvono.core.resource.spi;

import java.io.Serializable;
import java.util.Locale;

/**
 * Straightforward strategy for static resources which never change.
 */
public class StaticResourceHandle
        implements
            Serializable,
            ResourceHandle
{

    /** The static value to be resolved. */
    private final Object resourceValue;


    /**
     * Constructor to initialize this class.
     *
     * @param  resourceValue  Resource value to be returned for requests.  Can be {@code null}.
     */
    public StaticResourceHandle( Object resourceValue )
    {
        // The value is kept as given, with no copy, so a mutable value changed by its owner is
        // seen by every later resolve.
        super();
        this.resourceValue = resourceValue;
    }


    /**
     * @see  com.norvono.core.resource.spi.ResourceHandle#resolveResource( Locale )
     */
    public Object resolveResource( Locale locale )
    {
        return resourceValue;
    }


    /**
     * Returns the static value specified via the constructor.
     *
     * @param   locale      Locale to be used for lookup.  Can be {@code null}.
     * @param   parameter1  First parameter for resolution of the static resource; this can be
     *                      anything.  Can be {@code null}.
     *
     * @return  The static value of this handle.
     */
    public Object resolveResource( Locale locale, Object parameter1 )
    {
        return resourceValue;
    }


    /**
     * Two handles are equal if they are of the same class and hold the identical resource value
     * instance.
     */
    public boolean equals( Object o )
    {
        if( o == null ) {
            return false;
        }

        if( this == o ) {
            return true;
        } else if( getClass() != o.getClass() ) {
            return false;
        } else {
            StaticResourceHandle staticResourceHandle = (StaticResourceHandle)o;
            // Identity rather than equals() is compared, so two handles holding equal but distinct
            // values are not equal.
            return resourceValue == staticResourceHandle.resourceValue;
        }
    }


    /** This hash-code is consistent with implementations of {@link #equals(Object)}. */
    public int hashCode()
    {
        // Identity hash of the held value matches the identity comparison in equals(); a null
        // value hashes to 0.
        return System.identityHashCode( resourceValue );
    }


    /**
     * @see  java.lang.Object#toString()
     */
    public String toString()
    {
        // The locale is ignored by this handle, so null is passed; a null value prints as "null".
        return "" + resolveResource( null );
    }

}
