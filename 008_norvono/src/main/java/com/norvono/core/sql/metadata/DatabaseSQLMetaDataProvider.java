/*
 * Builds table meta-data for a processed table reference: the database and table substitutes are
 * read from the reference, a connection is opened for the current user context, and the lookup is
 * handed to an SQLSchemaDataAccess. Configuration comes as a string or as Properties, which set
 * name support, column exclusions, the data-access class and cache keeping. Initialization runs
 * once under the shared monitor and must precede lookups. Class objects are resolved by name on
 * first use and cached in static fields.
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

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of an <code>SQLMetaDataProvider</code> which
 * uses an SQLSchemaDataAccess object to obtain the table meta-data. 
 * This provider only needs the database name and the table name.
 */
public class DatabaseSQLMetaDataProvider
	extends AbstractSQLMetaDataProvider
	implements SQLMetaDataProvider {
	
	/**
	 * Key under which a reference carries the database name; when it is absent, doGetTable uses
	 * "default".
	 */
	public static final String TABLE_DATABASE_KEY_BASE = "table-database";
	public static final String TABLE_NAME_KEY_BASE = "table-name";
	public static final String DATA_ACCESS_KEY = "data-access";
	public static final String MAINTAIN_CACHE_KEY = "maintain-cache";

	/** 
	 * The table reference information needed for this provider.
	 */
	protected static final Set TABLE_SUBSTITUTE_SET;
	static {
		// The LinkedHashSet keeps insertion order, so the set iterates table-name first, then
		// database.
		Set substituteSet = null;
		
		try {
			substituteSet = new LinkedHashSet();
			
			substituteSet.add(TABLE_NAME_KEY_BASE);
			substituteSet.add(TABLE_DATABASE_KEY_BASE);
		}
		finally {
			TABLE_SUBSTITUTE_SET = Collections.unmodifiableSet(substituteSet);
		}
	}
	
	/**
	 * databaseProviderClass has no initializer, so the value assigned here during static
	 * initialization is not reset when that later declaration is reached.
	 */
	private static final Logger LOGGER = CoreUtilities.getLogger(
		(DatabaseSQLMetaDataProvider.databaseProviderClass == null) ? (DatabaseSQLMetaDataProvider.databaseProviderClass = loadClass(
					"com.norvono.core.sql.metadata.DatabaseSQLMetaDataProvider"
				)
			) : DatabaseSQLMetaDataProvider.databaseProviderClass
		);
		
	/**
	 * Runs for every instance before the constructor body, so the null check there sees the
	 * factory's default.
	 */
	private SQLSchemaDataAccess dataAccess = (SQLSchemaDataAccess) DataAccessFactory.getDataAccess(
			(schemaDataAccessClass == null) ? (schemaDataAccessClass = loadClass(
						"com.norvono.core.sql.metadata.SQLSchemaDataAccess"
					)
				) : schemaDataAccessClass);
	
	/**
	 * Create an instance of this provider.
	 */
	public DatabaseSQLMetaDataProvider() {
		super();
		
		// A null from the factory fails construction at once rather than at the first lookup.
		if (dataAccess == null) {
			throw new IllegalStateException(
				"The data-access implementation for '"
				+ ((schemaDataAccessClass == null) ? (schemaDataAccessClass = loadClass(
						"com.norvono.core.sql.metadata.SQLSchemaDataAccess"
					)
				) : schemaDataAccessClass).getName()
				+ "' could not be found.");
		}
	}
	
	protected Set getDefaultExcludedColumns() {
		return dataAccess.getDefaultExcludedColumns();
	}

	/**
	 * Get the table reference names needed for this provider.
	 * @return A non-empty, unmodifiable <code>Set</code> of
	 *   reference names needed by this provider.
	 */
	protected Set getTableNameSubstituteSet() {
		return TABLE_SUBSTITUTE_SET;
	}
	
	protected void doInitialize(String initParam)
		throws ProviderInitializationException {
			
		if (initParam == null) {
			doInitialize((Properties) null);
			return;
		}
		
		try {
			// Parsing failures and any ProviderInitializationException from the Properties
			// overload are both wrapped in a new exception that carries the raw parameter text.
			doInitialize(AbstractServiceProvider.parseConfiguration(initParam, true));
		}
		catch (Exception e) {
			throw new ProviderInitializationException(
				"Failed to initialize.  initParameter=[ " + initParam + " ]", e);
		}
	}

	public void initialize(Properties props)
		throws IllegalStateException, ProviderInitializationException {
		
		synchronized (monitor) {
			// If doInitialize throws, markInitialized is never reached, so the provider stays
			// uninitialized.
			assertNotInitialized();
			
			doInitialize(props);
			
			markInitialized();
		}
	}
		
	protected void doInitialize(Properties props)
		throws ProviderInitializationException {
		
		// With no properties, only name support and column exclusions are set up; the data access
		// from the field initializer and the cache setting stay as they were.
		if (props == null) {			
			initializeNameSupport(null);
			initializeColumnExclusions(null);
			
			return;
		}
		
		try {
			initializeNameSupport(props);		
			initializeColumnExclusions(props);
		
			String className = props.getProperty(DATA_ACCESS_KEY);
			
			if (className == null) {
				dataAccess = (SQLSchemaDataAccess) DataAccessFactory.getDataAccess(
					((schemaDataAccessClass == null) ? (schemaDataAccessClass = loadClass(
						"com.norvono.core.sql.metadata.SQLSchemaDataAccess"
					)
				) : schemaDataAccessClass));
			}
			else {
				// The named class needs an accessible no-argument constructor; a class that is not
				// an SQLSchemaDataAccess fails the cast and is wrapped below.
				dataAccess = (SQLSchemaDataAccess) Class.forName(className).newInstance();
			}
			
			String keepCache = props.getProperty(MAINTAIN_CACHE_KEY);
			
			// Caching defaults to on; a value turns it on only if it reads "true" ignoring case
			// and surrounding spaces, so " TRUE " gives true and "yes" gives false.
			boolean b = true;
			
			if (keepCache != null) {
				b = Boolean.valueOf(keepCache.trim().toLowerCase()).booleanValue();
			}
			
			setKeepingCache(b);
		}
		catch (ProviderInitializationException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ProviderInitializationException("Failed to initialize.", e);
		}
	}
		
	/**
	 * Attempt to find and return the table denoted by the table reference.
	 *
	 * <p>This provider needs the database and table name; a missing
	 * database name falls back to <code>"default"</code>.  If no connection
	 * can be obtained then <code>null</code> is returned.
	 */
	protected SQLTableMetaData doGetTable(ProcessedName ref)
		throws ProviderImplementationException {
		
		String database = ref.getSubstitute(TABLE_DATABASE_KEY_BASE);
		String tableName = ref.getSubstitute(TABLE_NAME_KEY_BASE);
		
		// Logged before the fallback, so a missing database shows as null here.
		LOGGER.fine("DATABASE / TABLE = " + database + " / " + tableName);
		
		if (database == null) {
			database = "default";
		}
						
		// Exclusions are looked up with the database name after the fallback, e.g. "default"
		// rather than null.
		Set excludedColumns = getExcludedColumns(database, tableName);
		
		if ((excludedColumns.size() > 0) && (LOGGER.isLoggable(Level.FINEST))) {
			LOGGER.finest("Excluding columns for database and table."
				+ "  database=[ " + database + " ]"
				+ ", tableName=[ " + tableName + " ]"
				+ ", columns=[ " + excludedColumns + " ]");
		}
		
		Connection conn = null;
	
		try {
			try {
				conn = ConnectionFactory.getConnection(
					database, SecurityUtilities.getCurrentUserContext());
			}
			catch (SQLException e) {
				// A failed connection means "table not found" to callers, not an error.
				return null;
			}
				
			LOGGER.finer("Obtained Connection: " + (conn != null));
				
			if (conn == null) {
				return null;
			}
						
			SQLTableMetaData table = dataAccess.getTable(conn, tableName, excludedColumns);
			
			LOGGER.finer("Obtained Table: " + (table != null));
			
			return table;
		}
		catch (SQLException e) {
			// SQLExceptions from the meta-data lookup itself are reported as implementation
			// failures, unlike connection failures.
			throw new ProviderImplementationException(e);
		}
		finally {
			// The connection is always passed for closing, including on the early returns above.
			SQLUtilities.close(conn);
		}
	}
	/**
	 * Filled lazily by the expressions that call loadClass, so each name is resolved at most once
	 * per field unless two threads race to it.
	 */
	static Class databaseProviderClass;
	static Class schemaDataAccessClass;

    // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
    static Class loadClass(String paramString)
    {
        try
        {
            return Class.forName(paramString);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
