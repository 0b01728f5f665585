package com.norvono.core.sql.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.SQLTable;

import java.util.logging.Logger;

/**
 * Abstract class that provides common SQL table provider functionality.
 * Optionally provides basic table caching capability.
 */
public abstract class AbstractSQLTableProvider
    extends AbstractNamedServiceProvider
    implements ServiceProvider, SQLTableProvider
{

    private static final Logger LOGGER =
        CoreUtilities.getLogger( AbstractSQLTableProvider.class );

    /** Flag controling whether or not tables should be cached */
    private boolean cacheTables;
    /** Cache of tables - if caching is being used. */
    private ThreadLocalCache tableCache =
        new ThreadLocalCache() {
            // Cache entries are keyed by the original, unprocessed name, so two names that process
            // to the same table still get separate entries.
            protected Object narrowKey( final Object key ) {
                ProcessedName pn = (ProcessedName)key;
                return pn.getOriginalName();
            }

            // Runs only on a cache miss; a null table from doGetTable is wrapped and cached like
            // any other value.
            protected CachedValue obtainValue( Object key ) {
                ProcessedName pn = (ProcessedName)key;
                SQLTable table = AbstractSQLTableProvider.this.doGetTable( pn );

                return new SimpleCachedValue( table );
            }
        };

    protected AbstractSQLTableProvider() {
        // Defaults to caching on and starting out uninitialized.
        this( true, false /*initialized*/ );
    }

    /**
     * Set the caching state of this instance; the instance starts
     * out uninitialized.
     */
    protected AbstractSQLTableProvider(boolean cacheTables) {
        this( cacheTables, false );
    }

    /**
     * The initialized flag is passed to the superclass, which owns the initialization state
     * checked by assertInitialized and assertNotInitialized.
     */
    protected AbstractSQLTableProvider( final boolean cacheTables, boolean initialized ) {
        super( initialized );
        LOGGER.finer("Constructing: initialized = " + initialized);
        LOGGER.finer("Constructing: caching = " + cacheTables);
        this.cacheTables = cacheTables;
    }

    protected boolean isKeepingCache() {
        return cacheTables;
    }

    /**
     * Allow a change in the caching capability.  Caching is oredinarily
     * set in the constructor, but this method allows subclasses to redefine
     * the behavior.
     */
    protected void setKeepingCache( final boolean cacheTables )
        throws IllegalStateException
    {
        // Caching may only change before initialization, so a table cache never holds a mix of
        // entries from both modes.
        assertNotInitialized();
        this.cacheTables = cacheTables;
    }


    /**
     * Requires an initialized instance and a non-null name; returns null when the name cannot be
     * processed or no table exists.
     */
    public SQLTable getTable( String tableName )
        throws IllegalStateException, ProviderImplementationException
    {
        LOGGER.finer("Attempting to create SQL table: " + tableName );
        assertInitialized();

        if ( tableName == null ) {
            throw new NullPointerException(
                "The specified table name may not be null."
            );
        }


        SQLTable table = null;
        ProcessedName pn = processName( tableName );
        LOGGER.finer("Processed name=" + pn);

        // A null processed name means the provider rejects the name, so neither the cache nor
        // doGetTable is consulted.
        if ( pn == null ) return table;

        if ( isKeepingCache() ) {
            // The cache is thread-local, so each thread builds and keeps its own table instances.
            table = (SQLTable)tableCache.get( pn ).getValue();
            // The logged flag is true when no table was found, not when one was.
            LOGGER.finer("Cached table found: " + pn + " / " + (table == null));


        } else {
            table = doGetTable( pn );
            LOGGER.finer("Table found: " + pn + " / " + (table == null));
        }

        return table;
    }

    /**
     * Called with a non-null processed name; may return null when the provider has no such table.
     */
    protected abstract SQLTable doGetTable( ProcessedName processedName )
        throws ProviderImplementationException;

}
