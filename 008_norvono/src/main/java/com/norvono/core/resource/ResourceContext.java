package com.norvono.core.resource;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * A named, localized set of resources looked up by key, like a <code>ResourceBundle</code>, with
 * lookups that may fall back to a default value instead of throwing.
 *
 * @see ResourceUtilities#asResourceBundle( ResourceContext )
 * @see ResourceUtilities#asResourceContext( java.util.ResourceBundle )
 */
public interface ResourceContext {

    Locale getLocale();


    String getName();


    Enumeration getKeys();


    Set getKeySet();


    /**
     * A missing key throws MissingResourceException, as ResourceBundle.getObject does.
     */
    Object getObject( String key ) throws MissingResourceException, NullPointerException;


    /**
     * Gives defaultValue for a missing key instead of throwing. NullPointerException is declared
     * on every lookup.
     */
    Object getObject( String key, Object defaultValue ) throws NullPointerException;


    String getString( String key ) throws MissingResourceException, NullPointerException;


    String getString( String key, String defaultValue ) throws NullPointerException;


    /**
     * Callers get String[] values; a value of any other type cannot be returned from this
     * signature.
     */
    String[] getStringArray( String key ) throws MissingResourceException, NullPointerException;


    String[] getStringArray( String key, String defaultValue[] ) throws NullPointerException;

}
