/*
 * Adapts either a ResourceContext or a ResourceBundle so the one object serves as both. Each
 * constructor sets exactly one of the two fields. Every method branches on whether the context is
 * non-null, forwarding to the context or reading the bundle. Lookups with a default all go through
 * getObject(key, default), and ResourceBundle's own lookups reach it through handleGetObject.
 */
package com.norvono.core.resource;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Bridge between <code>ResourceBundle</code> and <code>ResourceContext</code>: it wraps either
 * one and serves as both, so each can be passed where the other is required.
 *
 * @see ResourceUtilities#asResourceBundle( ResourceContext )
 * @see ResourceUtilities#asResourceContext( ResourceBundle )
 */
final class ResourceBridge extends ResourceBundle implements ResourceContext {

    /**
     * Non-null only when built from a context; the bundle is then null.
     */
    private final ResourceContext context;

    /**
     * Non-null only when built from a bundle; the context is then null.
     */
    private final ResourceBundle bundle;


    ResourceBridge( ResourceContext context ) throws NullPointerException {
        if ( context == null ) {
            throw new NullPointerException( "The specified resource context cannot be null." );
        }
        this.context = context;
        this.bundle = null;
    }


    ResourceBridge( ResourceBundle bundle ) throws NullPointerException {
        if ( bundle == null ) {
            throw new NullPointerException( "The specified resource bundle cannot be null." );
        }
        this.context = null;
        this.bundle = bundle;
    }


    /**
     * Null for a missing key, so ResourceBundle.getObject throws MissingResourceException.
     */
    protected Object handleGetObject( String key ) {
        // With a bundle, this reads through ResourceUtilities.getObject with a null default.
        return ( getObject( key, null ) );
    }


    public Enumeration getKeys() {
        return ( ( this.context != null ) ? this.context.getKeys() : this.bundle.getKeys() );
    }


    public Set getKeySet() {
        // The bundle's key set is wrapped so callers cannot change it.
        return ( ( this.context != null ) ? this.context.getKeySet() : Collections.unmodifiableSet( this.bundle.keySet() ) );
    }


    public Locale getLocale() {
        return ( ( this.context != null ) ? this.context.getLocale() : this.bundle.getLocale() );
    }


    public String getName() {
        // A bundle's base name can be null when it was not loaded by name.
        return ( ( this.context != null ) ? this.context.getName() : this.bundle.getBaseBundleName() );
    }


    public Object getObject( String key, Object defaultValue ) throws NullPointerException {
        if ( this.context != null ) {
            return ( this.context.getObject( key, defaultValue ) );
        }
        else {
            return ( ResourceUtilities.getObject( this.bundle, key, defaultValue ) );
        }
    }


    public String getString( String key, String defaultValue ) throws NullPointerException {
        // A value that is not a String makes the cast throw ClassCastException.
        return ( ( String ) getObject( key, defaultValue ) );
    }


    public String[] getStringArray( String key, String defaultValue[] ) throws NullPointerException {
        // Likewise, the stored value must be a String array.
        return ( ( String[] ) getObject( key, defaultValue ) );
    }

}
