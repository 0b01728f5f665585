package com.norvono.core.resource;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * <code>ResourceUtilities</code> contains a number of useful <code>static</code> utility
 * methods for working with resources and the resource service to ensure safer and 'simpler'
 * interoperability between <code>java.util.ResourceBundle</code>s,
 * <code>ResourceContext</code>s and resources derived from them ( both <code>String</code>s
 * and all other Objects.
 */
public final class ResourceUtilities {

    /**
     * Empty-language locale used as the root of every lineage, so each list starts with it; its
     * toString() is the empty string.
     */
    private static final Locale BASE_LOCALE = new Locale("");

    /**
     * Maps locale.toString() to a SoftReference of the lineage list, so cached lineages may be
     * dropped under memory pressure and rebuilt on demand.
     */
    private static final Map lineageCache = new HashMap();

    /**
     * Maps "language", "language_country" or "language_country_variant" strings to SoftReferences
     * of shared Locale instances reused across lineages.
     */
    private static final Map localeCache = new HashMap();

    /**
     * Single lock guarding both caches; HashMap is not thread-safe, so every read and write of
     * either map must hold it.
     */
    private static final Object monitor = new Object();


    private ResourceUtilities() {
    }


    /**
     * Looks up, and if found, returns the <code>Object</code> for the given key in the given
     * <code>ResourceBundle</code>.  If the resource is not found, returns the default value.
     * An <code>Object</code> is the only type since using this method does NOT imply any
     * specific type, String or otherwise, which must be known beforehand.
     *
     * @param rb
     * @param key Value to lookup
     * @param defaultValue Value to return if the key is not found
     * @return Object - The <code>Object</code> for the given key, or defaultValue
     * if the resource was not found
     * @throws NullPointerException if either the key, or ResourceBundle is <code>null</code>
     *
     * @see ResourceBundle#getObject( java.lang.String )
     * @see java.util.ResourceBundle#handleGetObject( java.lang.String )
     */
    public static Object getObject( ResourceBundle rb, String key, Object defaultValue ) throws NullPointerException {
        // Rejected up front so a null bundle or key fails with a message naming both values.
        if ( ( rb == null) || ( key == null ) ) {
            throw new NullPointerException(
                "Neither the specified ResourceBundle, nor the specified key, may be null."
                + "  bundle=[ " + rb + " ], key=[ " + key + " ]" );
        }

        // Only a missing key falls back to the default; a ClassCastException or other failure from
        // the bundle still propagates.
        try {
            return rb.getObject( key );
        }
        catch ( MissingResourceException mEx ) {
            return ( defaultValue );
        }
    }


    /**
     * Looks up, and if found, returns the <code>String</code> for the given key in the given
     * <code>ResourceBundle</code>.  If the resource is not found, returns the default value.
     * This is a convenience (and optionally safer) method to using <code>ResourceBundle.getString(
     * String key )</code>, and allows the default value to be specified.
     *
     * @param rb
     * @param key Value to lookup
     * @param defaultValue Value to return if the key is not found
     * @return String - The <code>String</code> for the given key, or the default value if the
     * resource was not found
     * @throws NullPointerException if either the key, or ResourceBundle is <code>null</code>
     * @throws ClassCastException if the specified resource key is not of class
     * <code>String</code>.  Compare to <code>ResourceBundle.getObject( String key )</code>.
     *
     * @see ResourceBundle#getString( java.lang.String )
     * @see ResourceBundle#getStringArray( java.lang.String )
     */
    public static String getString( ResourceBundle rb, String key, String defaultValue ) throws NullPointerException {
        if ( ( rb == null ) || ( key == null ) ) {
            throw new NullPointerException(
                "Neither the specified ResourceBundle, nor the specified key, may be null."
                + "  bundle=[ " + rb + " ], key=[ " + key + " ]" );
        }

        // A resource present but not a String still throws ClassCastException rather than
        // returning the default.
        try {
            return rb.getString( key );
        }
        catch ( MissingResourceException mEx ) {
            return ( defaultValue );
        }
    }


    /**
     * Looks up, and if found, returns the <code>String[]</code> for the given key in the given
     * <code>ResourceBundle</code>.  If the resource is not found, returns the default value.
     * This is a convenience (and optionally safer) method to using <code>ResourceBundle.getStringArray(
     * String key )</code>, and allows the default value to be specified.
     *
     * @param rb
     * @param key Value to lookup
     * @param defaultValue Value to return if the key is not found
     * @return <code>String[]</code> - The <code>String[]</code> for the given key, or the default
     * value - if the resource was not found
     * @throws NullPointerException if either the key, or ResourceBundle is <code>null</code>
     * @throws ClassCastException if the specified resource is not of class
     * <code>String[]</code>.  Compare to <code>ResourceBundle.getObject( String key )</code>.
     *
     * @see ResourceBundle#getStringArray( java.lang.String )
     */
    public static String[] getStringArray( ResourceBundle rb, String key, String[] defaultValue ) throws NullPointerException {
        if ( ( rb == null ) || ( key == null ) ) {
            throw new NullPointerException(
                "Neither the specified ResourceBundle, nor the specified key, may be null."
                + "  bundle=[ " + rb + " ], key=[ " + key + " ]" );
        }

        // A resource present but not a String[] still throws ClassCastException rather than
        // returning the default.
        try {
            return rb.getStringArray( key );
        }
        catch ( MissingResourceException mEx ) {
            return ( defaultValue );
        }
    }


    /**
     * <code>ResourceContext</code>s may be either instances of <code>ResourceBundle</code>s or
     * not.  Unfortunately, there are instances when a <code>ResourceBundle</code> MUST be passed,
     * and instances when a <code>ResourceContext</code> MUST be passed.  Unfortunately, there is
     * not way to polymorph one into another without a bridge class.  This method checks to see if
     * the given <code>ResourceContext</code> is a <code>ResourceBundle</code>, returning its cast
     * value, and if not, creates and returns a bridge class.
     *
     * @param ctx
     * @return ResourceBundle
     * @throws NullPointerException
     *
     * @see ResourceContext
     * @see #asResourceContext( ResourceBundle )
     */
    public static ResourceBundle asResourceBundle( ResourceContext ctx ) throws NullPointerException {
        // A null context is not a ResourceBundle, so it reaches the bridge constructor rather than
        // failing here.
        if ( ctx instanceof ResourceBundle ) {
            return ( ( ResourceBundle ) ctx );
        }
        else {
            return ( new ResourceBridge( ctx ) );
        }
    }


    /**
     * <code>ResourceContext</code>s may be either instances of <code>ResourceBundle</code>s or
     * not.  Unfortunately, there are instances when a <code>ResourceBundle</code> MUST be passed,
     * and instances when a <code>ResourceContext</code> MUST be passed.  Unfortunately, there is
     * not way to polymorph one into another without a bridge class.  This method checks to see if
     * the given <code>ResourceBundle</code> is a <code>ResourceContext</code>, returning its cast
     * value, and if not, creates and returns a bridge class.
     *
     * @param rb
     * @return ResourceContext
     *
     * @see ResourceContext
     * @see #asResourceBundle( ResourceContext )
     */
    public static ResourceContext asResourceContext( ResourceBundle rb ) {
        // A null bundle falls through to the bridge constructor, like the null case in
        // asResourceBundle.
        if ( rb instanceof ResourceContext ) {
            return ( ( ResourceContext ) rb );
        }
        else {
            return ( new ResourceBridge( rb ) );
        }
    }


    /**
     * Returns the cached, unmodifiable list of locales from the base locale down to the
     * specified locale, ordered from least to most specific.
     */
    public static List getLocaleLineage( Locale locale ) throws NullPointerException {
        // The locale string is the cache key, so null has to be rejected before it is used.
        if ( locale == null ) {
            throw new NullPointerException( "The specified locale cannot be null." );
        }

        final String localeKey = locale.toString();

        // Lookup, build and store all happen under the lock, so two threads cannot build the same
        // lineage at once.
        synchronized ( monitor ) {
            // Check the cache
            SoftReference cacheRef = ( SoftReference ) lineageCache.get( localeKey );
            // The soft reference may have been cleared, which is treated the same as a cache miss.
            List cacheItem = ( cacheRef == null ) ? null : ( List ) cacheRef.get();

            if ( cacheItem == null ) {
                final String language = locale.getLanguage();
                final String country = locale.getCountry();
                final String startVariant = locale.getVariant();
                final StringTokenizer tok = new StringTokenizer( localeKey, "_" );

                // Capacity is only an estimate; for example, "en_US_WIN" gives 3 tokens plus 1 for
                // the base locale.
                List result = new ArrayList( tok.countTokens() + 1 );      // + 1 for "default" base locale
                Locale curItem;
                SoftReference curRef;

                // Always add the base locale
                result.add( ResourceUtilities.BASE_LOCALE );

                // For a locale with no language, the language entry is skipped, but country
                // entries still use the empty language, e.g. "_US".
                if ( language.length() > 0 ) {
                    curRef = ( SoftReference ) localeCache.get( language );
                    curItem = ( curRef == null ) ? null : ( Locale ) curRef.get();
                    if ( curItem == null ) {
                        curItem = new Locale( language );
                        localeCache.put( language, new SoftReference( curItem ) );
                    }

                    // Language itself is only here if itself is a non-empty string.
                    result.add( curItem );
                }

                // The key matches Locale.toString() for language plus country, so the entry is
                // shared with other lineages.
                if ( country.length() > 0 ) {
                    final String localeKey2 = language + "_" + country;
                    curRef = ( SoftReference ) localeCache.get( localeKey2 );
                    curItem = ( curRef == null ) ? null : ( Locale ) curRef.get();
                    if ( curItem == null ) {
                        curItem = new Locale( language, country );
                        localeCache.put( localeKey2, new SoftReference( curItem ) );
                    }

                    // Country itself is only here if itself is a non-empty string.
                    result.add( curItem );

                }

                // Each variant segment adds one more specific locale. For example, "en_US_A_B"
                // yields en_US_A and then en_US_A_B after the base, en and en_US.
                if ( startVariant.length() > 0 ) {
                    final StringTokenizer variantTok = new StringTokenizer( startVariant, "_" );
                    final StringBuffer sb = new StringBuffer( startVariant.length() );
                    String sep = "";

                    while ( variantTok.hasMoreTokens() ) {
                        sb.append( sep ).append( variantTok.nextToken() );
                        sep = "_";

                        final String newVariant = sb.toString();
                        final String localeKey2 = language + "_" + country + "_" + newVariant;
                        curRef = ( SoftReference ) localeCache.get( localeKey2 );
                        curItem = ( curRef == null ) ? null : ( Locale ) curRef.get();
                        if ( curItem == null ) {
                            curItem = new Locale( language, country, newVariant );
                            localeCache.put( localeKey2, new SoftReference( curItem ) );
                        }

                        result.add( curItem );
                    }
                }

                // The cached list is shared by every caller, so it is made read-only to stop one
                // caller from changing another's lineage.
                cacheItem = Collections.unmodifiableList( result );
                lineageCache.put( localeKey, new SoftReference( cacheItem ) );
            }

            return ( cacheItem );
        }
    }
}
