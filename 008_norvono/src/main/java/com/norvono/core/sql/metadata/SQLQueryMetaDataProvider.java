/*
 * Resolves table metadata for named SQL queries instead of physical tables. A processed name
 * supplies a query name and an optional database as substitutes, and the query text comes from
 * SQLQueryFactory. A connection is opened for the current user's security context, and a
 * SQLQueryDataAccess builds the table from the query. Configuration arrives as a string parsed
 * into Properties, or as Properties directly. initialize runs once under the shared monitor.
 */
package com.norvono.core.sql.metadata;

import com.norvono.core.CoreUtilities;
import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.dataaccess.DataAccessFactory;
import com.norvono.core.sql.metadata.spi.AbstractSQLMetaDataProvider;
import com.norvono.core.sql.metadata.spi.SQLMetaDataProvider;
import com.norvono.core.sql.query.SQLQueryFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class SQLQueryMetaDataProvider extends AbstractSQLMetaDataProvider implements SQLMetaDataProvider {

    public static final String QUERY_DATABASE_KEY_BASE = "query-database";
    public static final String QUERY_NAME_KEY_BASE = "query-name";
    public static final String DATA_ACCESS_KEY = "data-access";
    public static final String MAINTAIN_CACHE_KEY = "maintain-cache";

    /**
     * Holds the two substitute keys in insertion order, query-name then query-database, read-only;
     * doGetTable reads both keys back from the ProcessedName.
     */
    protected static final Set TABLE_SUBSTITUTE_SET;

    private static final Logger LOGGER = CoreUtilities.getLogger(SQLQueryMetaDataProvider.class);

    /**
     * Filled from DataAccessFactory at construction, so the provider has a data access even when
     * no properties are given; doInitialize may replace it.
     */
    private SQLQueryDataAccess dataAccess = (SQLQueryDataAccess) DataAccessFactory.getDataAccess(SQLQueryDataAccess.class);

    static {

        Set set = null;

        try {

            set = new LinkedHashSet();
            set.add(QUERY_NAME_KEY_BASE);
            set.add(QUERY_DATABASE_KEY_BASE);
        }

        finally {

            TABLE_SUBSTITUTE_SET = Collections.unmodifiableSet(set);
        }
    }

    public SQLQueryMetaDataProvider() {

        super();

        if (dataAccess == null) {

            throw new IllegalStateException(new StringBuffer()
                .append("The data-access implementation for '")
                .append(SQLQueryDataAccess.class.getName())
                .append("' could not be found.")
                .toString());
        }
    }

    protected Set getTableNameSubstituteSet() {

        return TABLE_SUBSTITUTE_SET;
    }

    /**
     * A null parameter skips parsing. Any failure, including one from the Properties overload, is
     * rewrapped with the raw parameter text in the message.
     */
    protected void doInitialize(String initParameter) throws ProviderInitializationException {

        if (initParameter == null) {

            doInitialize((Properties) null);

            return;
        }

        try {

            doInitialize(AbstractServiceProvider.parseConfiguration(initParameter, true));
        }

        catch (Exception e) {

            throw new ProviderInitializationException(new StringBuffer()
                .append("Failed to initialize.  initParameter=[ ")
                .append(initParameter)
                .append(" ]")
                .toString(),
                e);
        }
    }

    public void initialize(Properties properties) throws IllegalStateException, ProviderInitializationException {

        // Check, setup and mark run under one lock, so concurrent callers cannot both initialize;
        // if doInitialize throws, markInitialized is never reached and the provider stays
        // uninitialized.
        synchronized (monitor) {

            assertNotInitialized();
            doInitialize(properties);
            markInitialized();
        }
    }

    protected void doInitialize(Properties properties) throws ProviderInitializationException {

        // With no properties only name support is set up; the data access stays as constructed and
        // setKeepingCache is not called.
        if (properties == null) {

            initializeNameSupport(null);

            return;
        }

        try {

            initializeNameSupport(properties);

            String dataAccessName = properties.getProperty(DATA_ACCESS_KEY);

            if (dataAccessName == null) {

                this.dataAccess = (SQLQueryDataAccess) DataAccessFactory.getDataAccess(SQLQueryDataAccess.class);
            }

            else {

                // The named class is built through its no-argument constructor; a class that is
                // not a SQLQueryDataAccess fails the cast and surfaces as a
                // ProviderInitializationException from the generic catch.
                this.dataAccess = (SQLQueryDataAccess) Class.forName(dataAccessName).newInstance();
            }

            String maintainCache = properties.getProperty(MAINTAIN_CACHE_KEY);

            // Caching defaults to on. The value is trimmed and lowercased, and Boolean.valueOf
            // accepts only "true", so " TRUE " keeps the cache while "yes" or "1" turns it off.
            boolean keepCache = true;

            if (maintainCache != null) {

                keepCache = (Boolean.valueOf(maintainCache.trim().toLowerCase())).booleanValue();
            }

            setKeepingCache(keepCache);
        }

        catch (ProviderInitializationException pie) {

            throw pie;
        }

        catch (Exception e) {

            throw new ProviderInitializationException("Failed to initialize.", e);
        }
    }

    protected SQLTableMetaData doGetTable(ProcessedName name) throws ProviderImplementationException {

        String db = name.getSubstitute(QUERY_DATABASE_KEY_BASE);

        String queryName = name.getSubstitute(QUERY_NAME_KEY_BASE);

        String query = SQLQueryFactory.getQuery(queryName);

        LOGGER.fine(new StringBuffer()
            .append("DATABASE / QUERY NAME = ")
            .append(db)
            .append(" / ")
            .append(queryName)
            .toString());

        LOGGER.fine(new StringBuffer()
            .append("QUERY = ")
            .append(query)
            .toString());

        // An unknown query name yields no table, and no connection is opened.
        if (query == null) {

            return null;
        }

        if (db == null) {

            db = "default";
        }

        Connection connection = null;

        try {

            try {

                connection = ConnectionFactory.getConnection(db, SecurityUtilities.getCurrentUserContext());
            }

            catch (SQLException e) {

                return null;
            }

            LOGGER.finer(new StringBuffer()
                .append("Obtained Connection: ")
                .append(connection != null)
                .toString());

            if (connection == null) {

                return null;
            }

            // "SELECT id FROM t" becomes "(SELECT id FROM t)"; the data access receives this form
            // and the unwrapped text.
            String fullQuery = new StringBuffer()
                .append("(")
                .append(query)
                .append(")")
                .toString();

            return dataAccess.getTable(connection, fullQuery, query);
        }

        catch (SQLException e) {

            throw new ProviderImplementationException(e);
        }

        finally {

            // Runs on every exit after the connection attempt, including the early null returns,
            // so an obtained connection is passed to SQLUtilities.close on each path.
            SQLUtilities.close(connection);
        }
    }
}
