/*
 * Serves resources from a fixed map of String keys to ResourceHandle objects, which is copied and
 * frozen at construction. Lookups go through AbstractResourceContext.getObject, which calls
 * getHandle here and then walks the delegate contexts and the parent chain given to the
 * constructor. The set of every key reachable through the map, the parent and the delegates is
 * computed once in the constructor and returned by getKeySet. A placeholder instance holds no
 * entries of its own and reports its parent's locale, so every lookup falls through to the parent.
 */
package com.norvono.core.resource.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.resource.ResourceContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple initializable resource context instance with no 'backend'.  This instance relies on
 * the resource context being 'manually' initialized via the specified map of String keys to
 * resource handles.
 */
public class MapResourceContext extends AbstractResourceContext implements ResourceContext {

    private static final Logger LOGGER = CoreUtilities.getLogger( MapResourceContext.class );

    /**
     * A private copy of the caller's map, wrapped unmodifiable, so later changes to the caller's
     * map are not seen.
     */
    private Map resourceMap;

    /**
     * Snapshot taken in the constructor; the parent and delegate key sets it copies are likewise
     * fixed at their own construction, so it stays accurate.
     */
    private Set combinedKeySet;

    private MapResourceContext parentContext;

    private List delegateContexts;

    private boolean placeholder;


    public MapResourceContext( Map resourceMap, Locale locale ) {
        this( resourceMap, locale, null, null, null );
    }


    public MapResourceContext( Map resourceMap, Locale locale, MapResourceContext parentContext )
        throws NullPointerException
    {
        this( resourceMap, locale, null, parentContext, null );
    }


    public MapResourceContext( Map resourceMap, Locale locale, MapResourceContext parentContext, List delegateContexts )
        throws NullPointerException
    {
        this( resourceMap, locale, null, parentContext, delegateContexts );
    }


    public MapResourceContext( Map resourceMap, Locale locale, String name, MapResourceContext parentContext, List delegateContexts )
        throws NullPointerException
    {
        this( resourceMap, locale, name, parentContext, delegateContexts, false );
    }


    /**
     * Every shorter constructor ends here. The superclass turns a null or empty name into
     * *UNNAMED* and throws NullPointerException for a null locale.
     */
    public MapResourceContext( Map resourceMap, Locale locale, String name, MapResourceContext parentContext, List delegateContexts, boolean placeholder )
        throws NullPointerException
    {
        super( locale, name );

        // A placeholder discards the given map, so a null map is accepted in that case.
        if ( placeholder ) {
            resourceMap = Collections.EMPTY_MAP;
        }
        if ( resourceMap == null ) {
            throw new NullPointerException( "The specified map cannot be null" );
        }
        // A null delegate list is allowed and treated as empty, but a list that contains null is
        // rejected.
        if ( delegateContexts != null && delegateContexts.contains( null ) ) {
            throw new NullPointerException( "The the delegate contexts list cannot contain null" );
        }

        this.resourceMap = new HashMap();

        // Enumerate through the data, and look for non-valid data
        for ( Iterator iter = resourceMap.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry entry = ( Map.Entry ) iter.next();
            // Keys must be Strings and values must be ResourceHandles; any other type throws
            // ClassCastException here.
            final String key = ( String ) entry.getKey();
            final ResourceHandle handle = ( ResourceHandle ) entry.getValue();

            if ( ( key == null ) || ( handle == null ) ) {
                throw new NullPointerException( "Neither the key, nor the handle may be null."
                    + "  key=[ " + key + " ], handle=[ " + handle + " ]" );
            }

            this.resourceMap.put( key, handle );
        }

        // Ensure the map is immutable
        this.resourceMap = Collections.unmodifiableMap( this.resourceMap );

        this.parentContext = parentContext;
        this.delegateContexts = ( ( delegateContexts == null ) || delegateContexts.isEmpty() )
            ? Collections.EMPTY_LIST : Collections.unmodifiableList( new ArrayList( delegateContexts ) );
        this.placeholder = placeholder;

        // Calculate the combined key set with the parent key set and the delegate context key
        // sets.
        final Set mySet = this.resourceMap.keySet();

        // With no parent and no delegates, the map's own key set is reused directly; it is already
        // unmodifiable through the wrapped map.
        if ( ( this.parentContext == null ) && this.delegateContexts.isEmpty() ) {
            this.combinedKeySet = mySet;
        }
        else {
            this.combinedKeySet = new HashSet();
            this.combinedKeySet.addAll( mySet );

            if ( this.parentContext != null ) {
                // The parent's set already includes its own parent and delegates, so one addAll
                // covers the whole chain. Example: own key a and parent keys b and c give a, b and
                // c.
                this.combinedKeySet.addAll( this.parentContext.getKeySet() );
            }

            for ( Iterator di = this.delegateContexts.iterator(); di.hasNext(); ) {
                // Delegates must be MapResourceContext instances, or this cast throws
                // ClassCastException.
                final MapResourceContext ctx = ( MapResourceContext ) di.next();
                final Set ctxSet = ctx.getKeySet();
                this.combinedKeySet.addAll( ctxSet );
            }

            this.combinedKeySet = Collections.unmodifiableSet( this.combinedKeySet );
        }
    }


    public final Enumeration getKeys() {
        return super.getKeys();
    }


    public final Set getKeySet() {
        return this.combinedKeySet;
    }


    public Locale getLocale() {
        // Because AbstractResourceContext resolves handles with getLocale(), a placeholder that
        // has a parent resolves resources at the parent's locale.
        return ( ( this.placeholder && ( this.parentContext != null ) ) ? this.parentContext.getLocale() : super.getLocale() );
    }


    /**
     * This is always the locale given to the constructor, even for a placeholder.
     */
    public Locale getActualLocale() {
        return ( super.getLocale() );
    }


    public boolean isPlaceholder() {
        return ( this.placeholder );
    }


    protected AbstractResourceContext getParentContext() {
        return ( this.parentContext );
    }


    protected List getDelegateContexts() {
        return ( this.delegateContexts );
    }


    protected final ResourceHandle getHandle( String key ) throws NullPointerException {
        if ( LOGGER.isLoggable( Level.FINEST ) ) {
            LOGGER.finest( "In resource context \"" + getName() + "." + getActualLocale() + "\" searching for key: " + key );
        }

        // The null check comes after the log call, which only concatenates the key and so
        // tolerates null.
        if ( key == null ) {
            throw new NullPointerException( "The specified key may not be null." );
        }

        // Safe cast, since the map only contains resource handles
        final ResourceHandle handle = ( ResourceHandle ) this.resourceMap.get( key );

        if ( handle != null && LOGGER.isLoggable( Level.FINEST ) ) {
            LOGGER.finest( "Resource Found. handle: " + handle );
        }

        return ( handle );
    }


    public String toString() {
        final StringBuffer buffer = new StringBuffer( 100 );
        // Appends the name, the reported locale and the actual locale to the superclass output;
        // the two locales can differ only for a placeholder with a parent.
        buffer.append( super.toString() );
        buffer.append( "[ " );
        buffer.append( "name=" ).append( getName() );
        buffer.append( ", locale=" ).append( getLocale() );
        buffer.append( ", actualLocale=" ).append( getActualLocale() );
        buffer.append( " ]" );
        return ( buffer.toString() );
    }
}
