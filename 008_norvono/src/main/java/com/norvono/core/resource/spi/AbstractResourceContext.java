package com.norvono.core.resource.spi;

import com.norvono.core.resource.ResourceContext;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * <code>AbstractResourceContext</code> implementation intended to form the base of
 * implemented resource service providers with enhance extensibility, and support for the traditional
 * <code>ResourceBundle</code> characteristics.  Such characteristics include hierarchical bundle
 * traversal and delegation.
 * <p>
 * Supported <code>ResourceBundle</code> features include:
 * <ul>
 *  <li>Hierarchical traversal through the parent contexts.</li>
 *  <li>Hierarchical feature delegation.</li>
 * </ul>
 * </p>
 *
 * @see java.util.PropertyResourceBundle
 * @see java.util.ListResourceBundle
 * @see java.util.ResourceBundle
 */
public abstract class AbstractResourceContext implements ResourceContext, Serializable {

    private Locale locale;

    private String name;


    protected AbstractResourceContext( Locale locale ) throws NullPointerException {
        if ( locale == null ) {
            throw new NullPointerException( "The specified locale cannot be null." );
        }
        // The name is left null by this constructor, unlike the two-argument form.
        this.locale = locale;
    }


    protected AbstractResourceContext( Locale locale, String name ) throws NullPointerException {
        if ( locale == null ) {
            throw new NullPointerException( "The specified locale cannot be null." );
        }

        // A null or empty name is replaced so getName() never returns an empty string from this
        // constructor.
        if ( ( name == null ) || name.equals( "" ) ) {
            name = "*UNNAMED*";
        }

        this.locale = locale;
        this.name = name;
    }


    /** Doesn't need to be Serializable - it's really a constant */
    protected List getDelegateContexts() {
        // An empty list means no delegates; subclasses override this to supply delegates, which
        // are searched before the parent.
        return ( Collections.EMPTY_LIST );
    }


    /**
     * Null ends the parent walk in getObject.
     */
    protected AbstractResourceContext getParentContext() {
        return ( null );
    }


    public Locale getLocale() {
        return ( this.locale );
    }


    public String getName() {
        return ( this.name );
    }


    public Enumeration getKeys() {
        return ( Collections.enumeration( getKeySet() ) );
    }


    /**
     * Lookup order for each level is the context's own handle, then its delegates depth first,
     * then the parent. The first handle found wins.
     */
    public final Object getObject( String key ) throws MissingResourceException, NullPointerException {
        ResourceHandle handle = null;
        AbstractResourceContext curContext = this;

        // Find the most specific handle.  Simultaneously search the context hierarchy (withOUT
        // delegates), and the context delegates.  Since it involves much of the same code, it has
        // been mashed into one loop.
        while ( ( curContext != null ) && ( handle == null ) ) {
            handle = curContext.getHandle( key );
            if ( handle == null ) {
                handle = searchDelegates( curContext, key );
            }
            curContext = curContext.getParentContext();
        }

        // Make sure a handle has been found before trying to resolve it.
        if ( handle == null ) {
            throw new MissingResourceException( ( "The specified resource was not found."
                + "  key=[ " + key + " ]" ), getClass().getName(), key );
        }

        // The handle is resolved with this context's locale, not the locale of the context that
        // held the handle.
        return ( handle.resolveResource( getLocale() ) );
    }


    /**
     * A key present nowhere returns defaultValue without touching any handle. A found handle may
     * still fall back to the default itself.
     */
    public final Object getObject( String key, Object defaultValue ) throws NullPointerException {
        ResourceHandle handle = null;
        AbstractResourceContext curContext = this;

        // Find the most specific handle.  Simultaneously search the context hierarchy (withOUT
        // delegates), and the context delegates.  Since it involves much of the same code, it has
        // been mashed into one loop.
        while ( ( curContext != null ) && ( handle == null ) ) {
            handle = curContext.getHandle( key );
            if ( handle == null ) {
                handle = searchDelegates( curContext, key );
            }
            curContext = curContext.getParentContext();
        }

        // Make sure a handle has been found before trying to resolve it.
        return ( ( handle == null ) ? defaultValue : handle.resolveResource( getLocale(), defaultValue ) );
    }


    /**
     * Helper method to recursively search through the specified context's delegate contexts,
     * and return the first resolved handle found.
     * Returns null if no handle can be found.
     *
     * @param context
     * @param key
     * @return the first handle found, or <code>null</code>
     *
     */
    protected static ResourceHandle searchDelegates( AbstractResourceContext context, String key ) {
        ResourceHandle foundHandle = null;

        // Stops at the first delegate, or nested delegate, that holds the key. A cycle among
        // delegates would recurse without end.
        for ( Iterator di = context.getDelegateContexts().iterator(); ( di.hasNext() && ( foundHandle == null ) ); ) {
            AbstractResourceContext dlgCtx = ( AbstractResourceContext ) di.next();
            foundHandle = dlgCtx.getHandle( key );
            if ( foundHandle == null ) {
                foundHandle = searchDelegates( dlgCtx, key );
            }
        }
        return ( foundHandle );
    }


    /**
     * Should return null when the key is absent, so the search moves on to delegates and parents.
     */
    protected abstract ResourceHandle getHandle( String key ) throws NullPointerException;


    public final String getString( String key )
        throws MissingResourceException, NullPointerException
    {
        // A resource that is not a String throws ClassCastException.
        return ( ( String ) getObject( key ) );
    }


    public final String getString( String key, String defaultValue )
        throws NullPointerException
    {
        return ( ( String ) getObject( key, defaultValue ) );
    }


    public final String[] getStringArray( String key )
        throws MissingResourceException, NullPointerException
    {
        return ( ( String[] ) getObject( key ) );
    }

    public final String[] getStringArray( String key, String defaultValue[] )
        throws NullPointerException
    {
        return ( ( String[] ) getObject( key, defaultValue ) );
    }

}
