package com.norvono.core.sql.metadata;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.NamedServiceProviderSupport;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.metadata.spi.SQLMetaDataProvider;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Provides access to SQL table meta data through the configured
 * meta data providers.
 */
public final class SQLMetaDataFactory
    implements CoreConstants, NamedServiceProviderSupport.Constants {

    /**
     * The property prefix denoting an entry in the properties file that
     * represents a provider configuration.
     */
    public static final String SQL_META_DATA_PROVIDER_PROPERTY_BASE = "com.norvono.sql.metadata.provider";

    /**
     * The name of the properties file to use when configuring the
     * SQL meta data providers.
     */
    public static final String SQL_META_DATA_PROPERTIES_FILE = "sql-metadata.properties";

    /** The name associated with the service provider list. */
    public static final String SERVICE_NAME = "com.norvono.sql.metadata";

    /** Prevent instances from being created. */
    private SQLMetaDataFactory() { }

    /**
     * Gets the table meta data for the specified table.
     *
     * @param tableName
     *  The source-specific name of the table to get.  This may be the short
     *  name, a pseudo-qualified name, or a fully-qualified name depending on
     *  the providers configured (they define the search path for finding
     *  tables).
     *
     * @return
     *  The table meta data for the specified table, or null if it
     *  could not be found.
     */
    public static SQLTableMetaData getTable( String tableName ) {

        // Null is rejected up front, so providers never receive a null name.
        if( tableName == null ) {
            throw new NullPointerException( "The specified table name cannot be null." );
        }

        LOGGER.finer( "SQLTableMetData requested for: " + tableName );
        SQLTableMetaData result = null;
        // A null context is passed here, unlike the other methods, which pass the caller's
        // context.
        List providers = PROVIDER_LIST.getServiceProviders( null );
        LOGGER.finer( "Got provider list: " + providers.size() + " providers" );
        // Providers are asked in list order and the first non-null answer wins, so the order of
        // providers decides which source handles a name.
        for( Iterator iter = providers.iterator();
             iter.hasNext(); ) {

            SQLMetaDataProvider provider =
                (SQLMetaDataProvider) iter.next();

            LOGGER.finer( "Provider: " + provider );
            // Null from a provider means the name is not supported or not found, and the search
            // moves on to the next one.
            result = provider.getTable( tableName );
            LOGGER.finer( "SQLTableMetaData created by provider: " + ( result != null ) );
            // Found a provider that can do the job.
            if( result != null ) { break; }

        } // Loop over the providers.

        LOGGER.fine( "SQLTableMetaData found: " + ( result != null ) );
        // Null when no provider answered, including when the list is empty.
        return result;
    }

    /**
     * Gets a list of the currently configured providers.
     *
     * @return
     *  A list containing the currently configured providers.
     */
    public static List getSQLMetaDataProviders() {

        AccessControlContext context = getAccessControlContext();

        return PROVIDER_LIST.getServiceProviders( context );

    }

    /**
     * Resets the provider list from its configuration, falling back to
     * the internal default.
     *
     * @throws ProviderConfigurationException
     *  Indicates there was a problem configuring the
     *  provider list.
     * @throws SecurityException
     *  Thrown if the calling context does not have administrative
     *  access to manage the providers.
     */
    public static void resetSQLMetaDataProviders()
        throws ProviderConfigurationException, SecurityException {

        AccessControlContext context = getAccessControlContext();

        // The fallback runs only when the reset returns true, the same signal the static
        // initializer treats as a request to use the defaults.
        if( PROVIDER_LIST.resetServiceProviders( context ) ) {
            SQLMetaDataProvider[] providers =
                getDefaultProviderConfiguration();

            // The default set is built anew on each reset, so providers are never shared between
            // resets.
            PROVIDER_LIST.resetServiceProviders( context, providers );

        }

    }

    /**
     * Resets the provider list to the specified providers.
     *
     * @param providers
     *  One or more providers to set as the sole providers in
     *  the list.
     *
     * @throws NullPointerException
     *  Thrown if an illegal attempt is made to reset the list.
     * @throws IllegalArgumentException
     *  Thrown if an illegal attempt is made to reset the list.
     * @throws IllegalStateException
     *  Thrown if an illegal attempt is made to reset the list.
     * @throws SecurityException
     *  Thrown if the calling context does not have administrative
     *  access to manage the providers.
     */
    public static void resetSQLMetaDataProviders( SQLMetaDataProvider[] providers )
        throws NullPointerException, IllegalArgumentException,
               IllegalStateException, SecurityException {

        AccessControlContext context = getAccessControlContext();

        PROVIDER_LIST.resetServiceProviders( context, providers );

    }

    /**
     * Prepends the specified providers to the list, placing them in front
     * of currently-set providers.
     *
     * @param providers
     *  One or more providers to prepend to the provider list.
     *
     * @throws NullPointerException
     *  Thrown if an illegal attempt is made to prepend to the list.
     * @throws IllegalArgumentException
     *  Thrown if an illegal attempt is made to prepend to the list.
     * @throws IllegalStateException
     *  Thrown if an illegal attempt is made to prepend to the list.
     * @throws SecurityException
     *  Thrown if the calling context does not have administrative
     *  access to manage the providers.
     */
    public static void prependSQLMetaDataProviders( SQLMetaDataProvider[] providers )
        throws NullPointerException, IllegalArgumentException,
               IllegalStateException, SecurityException {

        AccessControlContext context = getAccessControlContext();

        PROVIDER_LIST.prependServiceProviders( context, providers );

    }

    /**
     * Appends the specified providers to the list, placing them after
     * the currently-set providers.
     *
     * @param providers
     *  One or more providers to append to the provider list.
     *
     * @throws NullPointerException
     *  Thrown if an illegal attempt is made to append to the list.
     * @throws IllegalArgumentException
     *  Thrown if an illegal attempt is made to append to the list.
     * @throws IllegalStateException
     *  Thrown if an illegal attempt is made to append to the list.
     * @throws SecurityException
     *  Thrown if the calling context does not have administrative
     *  access to manage the providers.
     */
    public static void appendSQLMetaDataProviders( SQLMetaDataProvider[] providers )
        throws NullPointerException, IllegalArgumentException,
               IllegalStateException, SecurityException {

        AccessControlContext context = getAccessControlContext();

        PROVIDER_LIST.appendServiceProviders( context, providers );

    }

    /**
     * Gets the access control context if a security manager exists in
     * the JVM.
     *
     * @return
     *  The access context to secure against, null if
     *  a security manager is not installed in the JVM.
     */
    private static AccessControlContext getAccessControlContext() {

        // Without a security manager a null context is passed, and the provider list then performs
        // no context check.
        return( System.getSecurityManager() == null ) ?
            null : AccessController.getContext();

    }

    /**
     * Gets the default provider configuration as a number of objects
     * that are initialized with provider-specific configuration
     * properties.
     */
    private static SQLMetaDataProvider[] getDefaultProviderConfiguration() {

        // Array order is search order: the cached table and query providers come first and the
        // uncached ones after.
        SQLMetaDataProvider[] result = new SQLMetaDataProvider[4];

        // Database tables, by qualified or short name.
        DatabaseSQLMetaDataProvider tableProvider = new DatabaseSQLMetaDataProvider();
        Properties tableProperties = new Properties();
        // Patterns are regular expressions and $n refers to a capture group; for example
        // "sales.orders" uses rule 1, database "sales" and name "orders", while "orders" uses rule
        // 2 and the default database.
        tableProperties.setProperty( "pattern-mode", "regex" );
        // Names starting with "nocache:" are excluded from both rules, so they fall through to the
        // uncached providers later in the list.
        tableProperties.setProperty( "table-exclude.1", "nocache:.*" );
        // The greedy first group splits at the last dot, so "a.b.c" gives database "a.b" and name
        // "c".
        tableProperties.setProperty( "table-support.1", "(.*)\\.(.*)" );
        tableProperties.setProperty( "table-exclude.2", "nocache:.*" );
        tableProperties.setProperty( "table-support.2", "(.*)" );
        // Column exclusion is set for tables but not for queries.
        tableProperties.setProperty( "column-exclude.1", "*" );
        // Extract the catalog, or use the default one for short names.
        tableProperties.setProperty( "table-database.1", "$1" );
        tableProperties.setProperty( "table-database.2", "default" );
        // Extract the table name.
        tableProperties.setProperty( "table-name.1", "$2" );
        tableProperties.setProperty( "table-name.2", "$1" );
        tableProvider.initialize( tableProperties );

        // Queries, by qualified or short name.
        SQLQueryMetaDataProvider queryProvider = new SQLQueryMetaDataProvider();
        Properties queryProperties = new Properties();
        queryProperties.setProperty( "pattern-mode", "regex" );
        // This exclusion is numbered 0 while the support rules are numbered 1 and 2.
        queryProperties.setProperty( "table-exclude.0", "nocache:.*" );
        queryProperties.setProperty( "table-support.1", "(.*)\\.(.*)" );
        queryProperties.setProperty( "table-exclude.2", "nocache:.*" );
        queryProperties.setProperty( "table-support.2", "(.*)" );
        queryProperties.setProperty( "query-database.1", "$1" );
        queryProperties.setProperty( "query-database.2", "default" );
        queryProperties.setProperty( "query-name.1", "$2" );
        queryProperties.setProperty( "query-name.2", "$1" );
        queryProvider.initialize( queryProperties );

        // Uncached database tables for names prefixed with "nocache:".
        DatabaseSQLMetaDataProvider uncachedTableProvider = new DatabaseSQLMetaDataProvider();
        Properties uncachedTableProperties = new Properties();
        // The uncached providers turn caching off, so each request for a "nocache:" name goes back
        // to the source.
        uncachedTableProperties.setProperty( "maintain-cache", "false" );
        uncachedTableProperties.setProperty( "pattern-mode", "regex" );
        // The prefix sits outside the groups, so "nocache:sales.orders" gives database "sales" and
        // name "orders", the same as the cached rule.
        uncachedTableProperties.setProperty( "table-support.1", "nocache:(.*)\\.(.*)" );
        uncachedTableProperties.setProperty( "table-support.2", "nocache:(.*)" );
        uncachedTableProperties.setProperty( "column-exclude.1", "*" );
        uncachedTableProperties.setProperty( "table-database.1", "$1" );
        uncachedTableProperties.setProperty( "table-database.2", "default" );
        uncachedTableProperties.setProperty( "table-name.1", "$2" );
        uncachedTableProperties.setProperty( "table-name.2", "$1" );
        uncachedTableProvider.initialize( uncachedTableProperties );

        // Uncached queries for names prefixed with "nocache:".
        SQLQueryMetaDataProvider uncachedQueryProvider = new SQLQueryMetaDataProvider();
        Properties uncachedQueryProperties = new Properties();
        uncachedQueryProperties.setProperty( "maintain-cache", "false" );
        uncachedQueryProperties.setProperty( "pattern-mode", "regex" );
        uncachedQueryProperties.setProperty( "table-support.1", "nocache:(.*)\\.(.*)" );
        uncachedQueryProperties.setProperty( "table-support.2", "nocache:(.*)" );
        uncachedQueryProperties.setProperty( "query-database.1", "$1" );
        uncachedQueryProperties.setProperty( "query-database.2", "default" );
        uncachedQueryProperties.setProperty( "query-name.1", "$2" );
        uncachedQueryProperties.setProperty( "query-name.2", "$1" );
        uncachedQueryProvider.initialize( uncachedQueryProperties );

        // A table is tried before a query of the same name, so a query cannot shadow a table.
        result[0] = tableProvider;
        result[1] = queryProvider;
        result[2] = uncachedTableProvider;
        result[3] = uncachedQueryProvider;

        return result;

    } // end of getDefaultProviderConfiguration method.

    /**
     * Test method used to get table meta data for any number of tables.
     */
    public static void main( String[] args ) {

        try {

            // Each argument is looked up on its own; one that is not found prints a marker and the
            // loop goes on, but any exception ends the whole run.
            for( int i = 0; i < args.length; i++ ) {

                String tableName = args[i];

                SQLTableMetaData table = SQLMetaDataFactory.getTable( tableName );

                System.out.println();
                System.out.println();
                System.out.println( "--------------------------------------------------" );

                if( table == null ) {
                    System.out.println( "NOT FOUND: " + tableName );
                } else {

                    System.out.println( "TABLE: " + table.getName() );

                    // The casts assume the table maps hold only column and index metadata objects.
                    for( final SQLColumnMetaData column : (Collection<SQLColumnMetaData>) table.getColumns().values() ) {
                        System.out.println( "COLUMN: "
                                            + column.getName() + " "
                                            + SQLUtilities.getSQLTypeName( column.getDataType() ) + "( "
                                            + column.getPrecision() + ", "
                                            + column.getScale() + ") "
                                            + ( ( column.isNullable() ) ? "" : "NOT " ) + "NULL"
                                            + ( ( column.getDefaultValue() != null )
                                                ? ( " DEFAULT "
                                                        + column.getDefaultValue() ) : "" )
                                            + "\t -- "
                                            + ( column.getScheme() == null ? "unknown" : column.getScheme().getKey() ) );
                    }

                    System.out.println();

                    SQLPrimaryKeyMetaData pkey = table.getPrimaryKey();

                    // Tables without a primary key skip this line.
                    if( pkey != null ) {
                        System.out.println( "PRIMARY KEY: " + pkey.getName() + " " + pkey.getColumnNames() );
                    }

                    System.out.println();
                    System.out.println( "IDENTITY COLUMN: " + table.getIdentityColumnName() + " (" + ( ( table.isGenericIdentity() ) ? "generic" : "native" ) + ")" );
                    System.out.println();

                    for( final SQLIndexMetaData index : (Collection<SQLIndexMetaData>) table.getIndexes().values() ) {
                        System.out.println( "INDEX : " + index.getName() + " " + ( ( index.isUnique() ) ? "UNIQUE " : "" ) + index.getColumnNames() );
                    }

                }

            }

        } catch( final Exception exception ) {
            exception.printStackTrace();
        }

    } // end of main method.

    /** The instance of the logger used for this package. */
    private static final Logger LOGGER =
        CoreUtilities.getLogger( SQLMetaDataFactory.sqlMetaDataFactoryClass == null ? ( SQLMetaDataFactory.sqlMetaDataFactoryClass = loadClass( "com.norvono.core.sql.metadata.SQLMetaDataFactory" ) ) : SQLMetaDataFactory.sqlMetaDataFactoryClass );

    /** The service provider for this factory. */
    private static final ServiceProviderList PROVIDER_LIST =
        new ServiceProviderList( SERVICE_NAME,
                                 SQLMetaDataFactory.sqlMetaDataProviderClass == null ? ( SQLMetaDataFactory.sqlMetaDataProviderClass = loadClass( "com.norvono.core.sql.metadata.spi.SQLMetaDataProvider" ) ) : SQLMetaDataFactory.sqlMetaDataProviderClass,
                                 SQL_META_DATA_PROVIDER_PROPERTY_BASE,
                                 SQL_META_DATA_PROPERTIES_FILE
                               );

    /** Initialize the provider list. */
    static {

        // Starts true so the defaults still get installed when the configured reset throws; the
        // finally block installs them before the exception propagates.
        boolean useDefault = true;

        try {
            // A null context is used because class initialization runs outside any caller's
            // security check.
            useDefault = PROVIDER_LIST.resetServiceProviders( null );
        } finally {
            if( useDefault ) {
                PROVIDER_LIST.resetServiceProviders(
                    null, getDefaultProviderConfiguration()
                );
            }
        }

    }

    /** Classes resolved by name, cached on first use. */
    static Class sqlMetaDataFactoryClass;
    static Class sqlMetaDataProviderClass;

    /**
     * Loads the class with the specified name.
     *
     * @param name
     *  The fully-qualified name of the class to load.
     *
     * @return
     *  The class with the specified name.
     *
     * @throws NoClassDefFoundError
     *  Thrown if the class cannot be found.
     */
    static Class loadClass( String name ) {
        try {
            return Class.forName( name );
        } catch( ClassNotFoundException cnfe ) {
            // A missing class surfaces as an Error that keeps the original exception as its cause.
            throw (NoClassDefFoundError) ( new NoClassDefFoundError() ).initCause( cnfe );
        }
    }

}
