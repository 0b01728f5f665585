package com.norvono.core.sql.connect;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.naming.NamingConstants;
import com.norvono.core.security.TransientCipher;
import com.norvono.core.security.UserContext;
import com.norvono.core.security.auth.LoginCredentials;
import com.norvono.core.spi.NamedServiceProviderSupport;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.spi.ServiceProviderPermission;
import com.norvono.core.sql.connect.spi.ConnectionProvider;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The connection factory.  This factory basically federates the specific
 * connection providers, which may connect to diverse types of databases,
 * pooling mechanisms, and connection encapsulations.
 *
 */

public final class ConnectionFactory
    implements ServiceProviderPermission.Constants, NamedServiceProviderSupport.Constants, NamingConstants, CoreConstants {

    /** The connection provider property base. */
    public static final String CONNECTION_PROVIDER_PROPERTY_BASE = "com.norvono.sql.connection.provider";

    /** The connection properties default file. */
    public static final String CONNECTION_PROPERTIES_FILE = "connection.properties";

    /** The connection provider service name. */
    public static final String SERVICE_NAME = "com.norvono.sql.connection";

    /** The security domain prefix. */
    public static final String SECURITY_DOMAIN_PREFIX = "sql:";

    /** The logger. */
    private static final Logger LOGGER = CoreUtilities.getLogger(ConnectionFactory.connectionFactoryClass == null ? (ConnectionFactory.connectionFactoryClass = loadClass("com.norvono.core.sql.connect.ConnectionFactory")) : ConnectionFactory.connectionFactoryClass);

    /** The set of connection providers. */
    private static final ServiceProviderList PROVIDER_LIST = 
        new ServiceProviderList(
            SERVICE_NAME,
            ConnectionFactory.connectionProviderClass == null ? (ConnectionFactory.connectionProviderClass = loadClass("com.norvono.core.sql.connect.spi.ConnectionProvider")) : ConnectionFactory.connectionProviderClass,
            CONNECTION_PROVIDER_PROPERTY_BASE,
            CONNECTION_PROPERTIES_FILE);

    static {

        // Initialize the provider list.

        boolean initializeFailed = true;

        // initializeFailed starts true, so if loading the machine configuration throws, the
        // finally block still installs the default providers before the exception leaves class
        // initialization.
        try {

            // Reset the provider configuration using the machine property file.

            initializeFailed = PROVIDER_LIST.resetServiceProviders(null);

        } finally {

            // If the machine provider list could not be obtained, initialize the provider list using the default static configuration.

            if (initializeFailed) {
                // The fallback also runs when resetServiceProviders returns true, which marks a
                // failed load.
                ConnectionProvider[] defaultConfiguration = getDefaultProviderConfiguration();
                // A null access control context is passed because this runs during class
                // initialization, not on behalf of a caller.
                PROVIDER_LIST.resetServiceProviders(null, defaultConfiguration);
            }
        }
    }

    /**
     * The constructor.
     */

    private ConnectionFactory() {
    }

    /**
     * Get the security domain for a database.
     *
     * @param      database The database name.
     * @return     The security domain.
     * @exception  NullPointerException if the <code>database</code> is <code>null</code>.
     */

    public static final String getSecurityDomain(String database)
        throws NullPointerException {

        // Checked here so every user-context overload rejects a null name before touching
        // credentials.
        if (database == null) {
            throw new NullPointerException("The specified database name cannot be null.");
        }

        // Example: database "orders" maps to security domain "sql:orders", the key used to find
        // login credentials.
        return (SECURITY_DOMAIN_PREFIX + database);
    }

    /**
     * Get a connection for a database.
     *
     * @param      databaseName The database name.  The connection providers
     *             will resolve this name to a particular database
     *             identity.
     * @return     The connection.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     * @exception  SQLException if a connection cannot be obtained.
     */

    public static Connection getConnection(String databaseName)
        throws NullPointerException, SQLException {

        // Logged before the null check, so a null name still appears in the log as "null".
        LOGGER.fine("Connection requested for: " + databaseName);

        if (databaseName == null) {
            throw new NullPointerException("The specified database name cannot be null.");
        }

        // Check each connection provider.

        Connection connection = null;

        // Providers are asked in list order; prepend and append change which one wins.
        List providerList = PROVIDER_LIST.getServiceProviders(null);
        LOGGER.finer("Got provider list: " + providerList.size() + " providers");

        Iterator iterator = providerList.iterator();

        // Stops at the first non-null connection; a provider returning null passes the request to
        // the next, while a provider that throws ends the search.
        while (iterator.hasNext() && (connection == null)) {

            ConnectionProvider provider = (ConnectionProvider) iterator.next();
            LOGGER.finer("Provider: " + provider);

            // A null transactional argument asks the provider for its default semantics.
            connection = provider.getConnection(databaseName, null);
            LOGGER.finer("Connection found for provider: " + (connection != null));
        }

        LOGGER.fine("Connection found: " + (connection != null));

        // Throw an error if no connection could be obtained.

        if (connection == null) {
            // Reached when the list is empty or every provider declined.
            throw new SQLException(
                "Failed to connect to the specified database."
                    + "  databaseName=[ "
                    + databaseName
                    + " ]");
        }

        // Return the connection.

        return (connection);
    }

    /**
     * Get a transactional or non-transactional connection for a database.
     *
     * @param      databaseName The database name.  The connection providers
     *             will resolve this name to a particular database
     *             identity.
     * @param      transactional <code>true</code> to obtain a transactional
     *             connection, <code>false</code> to obtain a
     *             non-transactional connection.
     * @return     The connection.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     * @exception  SQLException if a connection cannot be obtained.
     */

    public static Connection getConnection(String databaseName, boolean transactional)
        throws SQLException {

        // Builds "Transactional" or "Non-Transactional" from the shared suffix.
        LOGGER.fine((transactional ? "T" : "Non-T") + "ransactional Connection requested for: " + databaseName);

        if (databaseName == null) {
            throw new NullPointerException("The specified database name cannot be null.");
        }

        // Check each connection provider.

        Connection connection = null;

        List providerList = PROVIDER_LIST.getServiceProviders(null);
        LOGGER.finer("Got provider list: " + providerList.size() + " providers");

        Iterator iterator = providerList.iterator();

        while (iterator.hasNext() && (connection == null)) {

            ConnectionProvider provider = (ConnectionProvider) iterator.next();
            LOGGER.finer("Provider: " + provider);

            // The primitive is boxed to the shared constants so providers see TRUE or FALSE, never
            // null.
            connection = provider.getConnection(databaseName, transactional ? Boolean.TRUE : Boolean.FALSE);
            LOGGER.finer("Connection found for provider: " + (connection != null));
        }

        LOGGER.fine("Connection found: " + (connection != null));

        // Throw an error if no connection could be obtained.

        if (connection == null) {
            throw new SQLException(
                "Failed to connect to the specified database."
                    + "  databaseName=[ "
                    + databaseName
                    + " ]"
                    + ", transactional=[ "
                    + transactional
                    + " ]");
        }

        // Return the connection.

        return (connection);
    }

    /**
     * Get a connection for a database authenticated for a user.
     *
     * @param      databaseName The database name.  The connection providers
     *             will resolve this name to a particular database
     *             identity.
     * @param      username The database user on whose behalf the connection is
     *             being made.
     * @param      password The user's password.
     * @return     The connection.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     * @exception  SQLException if a connection cannot be obtained.
     */

    public static Connection getConnection(
        String databaseName,
        String username,
        String password)
        throws NullPointerException, SQLException {

        // The user name is logged but the password never is.
        LOGGER.fine("Dynamically authenticated connection requested for: " + username + "@" + databaseName);

        if (databaseName == null) {
            throw new NullPointerException("The specified database name cannot be null.");
        }

        // Check each connection provider.

        Connection connection = null;

        List providerList = PROVIDER_LIST.getServiceProviders(null);
        LOGGER.finer("Got provider list: " + providerList.size() + " providers");

        Iterator iterator = providerList.iterator();

        while (iterator.hasNext() && (connection == null)) {

            ConnectionProvider provider = (ConnectionProvider) iterator.next();
            LOGGER.finer("Provider: " + provider);

            // Null transactional again means provider default semantics.
            connection = provider.getConnection(databaseName, username, password, null);
            LOGGER.finer("Connection found for provider: " + (connection != null));
        }

        LOGGER.fine("Connection found: " + (connection != null));

        // Throw an error if no connection could be obtained.

        if (connection == null) {
            throw new SQLException(
                "Failed to connect to the specified database."
                    + "  databaseName=[ "
                    + databaseName
                    + " ]");
        }

        // Return the connection.

        return (connection);
    }

    /**
     * Get a transactional or non-transactional connection for a database authenticated for a user.
     *
     * @param      databaseName The database name.  The connection providers
     *             will resolve this name to a particular database
     *             identity.
     * @param      username The database user on whose behalf the connection is
     *             being made.
     * @param      password The user's password.
     * @param      transactional <code>true</code> to obtain a transactional
     *             connection, <code>false</code> to obtain a
     *             non-transactional connection.
     * @return     The connection.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     * @exception  SQLException if a connection cannot be obtained.
     */

    public static Connection getConnection(
        String databaseName,
        String username,
        String password,
        boolean transactional)
        throws SQLException {

        LOGGER.fine("Dynamically authenticated " + (transactional ? "T" : "Non-T") + "ransactional connection requested for: " + username + "@" + databaseName);

        if (databaseName == null) {
            throw new NullPointerException("The specified database name cannot be null.");
        }

        // Check each connection provider.

        Connection connection = null;

        List providerList = PROVIDER_LIST.getServiceProviders(null);
        LOGGER.finer("Got provider list: " + providerList.size() + " providers");

        Iterator iterator = providerList.iterator();

        while (iterator.hasNext() && (connection == null)) {

            ConnectionProvider provider = (ConnectionProvider) iterator.next();
            LOGGER.finer("Provider: " + provider);

            // Same first-non-null search as the other overloads, with an explicit transactional
            // flag.
            connection = provider.getConnection(databaseName, username, password, transactional ? Boolean.TRUE : Boolean.FALSE);
            LOGGER.finer("Connection found for provider: " + (connection != null));
        }

        // Throw an error if no connection could be obtained.

        if (connection == null) {
            // Unlike the other overloads, no final summary line is logged before this failure.
            throw new SQLException(
                "Failed to connect to the specified database."
                    + "  databaseName=[ "
                    + databaseName
                    + " ]"
                    + ", transactional=[ "
                    + transactional
                    + " ]");
        }

        // Return the connection.

        return (connection);
    }

    /**
     * Get a connection for a database, using the authentication credentials obtained from a user context.
     *
     * @param      databaseName The database name.  The connection providers
     *             will resolve this name to a particular database
     *             identity.  The security domain for the corresponding database
     *             is resolved from this database name using the {@link #getSecurityDomain}
     *             method.
     * @param      userContext The user context.
     * @return     The connection.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     * @exception  SQLException if a connection cannot be obtained.
     * The user's login credentials, if any, will be used to
     * authenticate the connection for the database.  If no login credentials
     * for the user exist in the user context, a generic (unknown)
     * connection may be returned.
     */

    public static Connection getConnection(
        String databaseName,
        UserContext userContext)
        throws NullPointerException, SQLException {

        // Get the security domain.

        String securityDomain = getSecurityDomain(databaseName);

        LOGGER.fine("Obtain connection for database.  database=[ " + databaseName + " ], securityDomain=[ " + securityDomain + " ]");

        // Resolve the login credentials of the authenticated user for the database.

        LoginCredentials loginCredentials = null;

        if (userContext != null) {
            // A null user context is handled the same as a user with no credentials and gets the
            // unauthenticated path.
            loginCredentials = userContext.getLoginCredentials(securityDomain);
        }

        // Get the login credentials password.

        char[] password = null;

        // Get and return the database connection based on whether login credential were found.

        Connection connection;

        if (loginCredentials == null) {

            // Unknown log in credentials.

            LOGGER.fine("No credentials for security domain: " + securityDomain);

            // Without credentials, the connection comes from providers using their own configured
            // identity.
            connection = getConnection(databaseName);

        } else {

            // Found log in credentials.

            LOGGER.fine("Found credentials for security domain: " + securityDomain);

            // Get the database connection.

            String username = loginCredentials.getUserName();
            // The password exists decrypted only between this line and the erase below.
            password = TransientCipher.decryptText64(loginCredentials.getEncryptedPassword());

            // If this throws, the erase below is skipped and the decrypted array is not cleared.
            connection = getConnection(databaseName, username, new String(password));

            // Clear the password.

            TransientCipher.eraseText(password);
        }

        return (connection);
    }

    /**
     * Get a transactional or non-transactional connection for a database, using the authentication credentials obtained from a user context.
     *
     * @param      databaseName The database name.  The connection providers
     *             will resolve this name to a particular database
     *             identity.  The security domain for the corresponding database
     *             is resolved from this database name using the {@link #getSecurityDomain}
     *             method.
     * @param      userContext The user context.
     * @param      transactional <code>true</code> to obtain a transactional
     *             connection, <code>false</code> to obtain a
     *             non-transactional connection.
     * @return     The connection.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     * @exception  SQLException if a connection cannot be obtained.
     * The user's login credentials, if any, will be used to
     * authenticate the connection for the database.  If no login credentials
     * for the user exist in the user context, a generic (unknown)
     * connection may be returned.
     */

    public static Connection getConnection(
        String databaseName,
        UserContext userContext,
        boolean transactional)
        throws SQLException {

        // Get the security domain.

        String securityDomain = getSecurityDomain(databaseName);

        // Resolve the login credentials of the authenticated user for the database.

        LoginCredentials loginCredentials = null;

        if (userContext != null) {
            // Same lookup as the non-transactional overload, keyed by the "sql:"-prefixed domain.
            loginCredentials = userContext.getLoginCredentials(securityDomain);
        }

        // Get the login credentials password.

        char[] password = null;

        // Get and return the database connection based on whether login credential were found.

        Connection connection;

        // Identical flow to the overload above, but it passes the transactional flag through and
        // logs nothing.
        if (loginCredentials == null) {

            // Unknown log in credentials.

            connection = getConnection(databaseName, transactional);

        } else {

            // Found log in credentials.

            // Get the database connection.

            String username = loginCredentials.getUserName();
            password = TransientCipher.decryptText64(loginCredentials.getEncryptedPassword());

            // An exception here also skips the erase, leaving the decrypted array in memory.
            connection = getConnection(databaseName, username, new String(password), transactional);

            // Clear the password.

            TransientCipher.eraseText(password);
        }

        return (connection);
    }

    /**
     * Get the list of connection providers.
     *
     * @return     The provider list.
     */

    public static List getConnectionProviders() {

        // Null when no security manager is installed, which the provider list receives as no
        // context.
        AccessControlContext accessControlContext = getAccessControlContext();

        return (PROVIDER_LIST.getServiceProviders(accessControlContext));
    }

    /**
     * Get the default provider configuration.
     *
     * @return     The default connection provider configuration.
     */

    private static ConnectionProvider[] getDefaultProviderConfiguration() {

        // Fabricate a configuration of "find the first 'transactional' data source".

        ConnectionProvider[] connectionProviders = new ConnectionProvider[2];

        // First default provider: matches every database ("*") through the component-jdbc JNDI
        // context with static authentication.
        DataSourceConnectionProvider transactionalProvider = new DataSourceConnectionProvider();

        Properties providerProps = new Properties();
        providerProps.put("support." + 1, "*");
        providerProps.put("jndi-context", "component-jdbc");
        providerProps.put("authentication", "static");
        providerProps.put("type", "transactional");
        transactionalProvider.initialize(providerProps);

        // Save the first configured transactional provider.

        connectionProviders[0] = transactionalProvider;

        // Configure the transactional provider that substitutes the default data source.

        providerProps.put("substitute." + 0, "default");

        // The same Properties object now also holds the substitute entry, so this provider keeps
        // the first provider's settings and adds the substitution.
        DataSourceConnectionProvider connectionProvider = new DataSourceConnectionProvider();
        // The first provider was initialized before the substitute key was added; if initialize
        // keeps a reference instead of copying, it may also see that key.
        connectionProvider.initialize(providerProps);

        // Save the second configured transactional provider.

        connectionProviders[1] = connectionProvider;

        // Return the configuration array.

        return (connectionProviders);
    }

    /**
     * Reset the list of connection providers to the configured list, falling back to the default configuration.
     *
     * @exception  ProviderConfigurationException if the configuration
     *             cannot be established.
     * @exception  SecurityException if the caller does not have the
     *             necessary permissions.
     */

    public static void resetConnectionProviders()
        throws ProviderConfigurationException, SecurityException {

        // Use the current context in security aware environments.

        AccessControlContext accessControlContext = getAccessControlContext();

        // Reset to the specified provider configuration.

        if (PROVIDER_LIST.resetServiceProviders(accessControlContext)) {
            // Fallback mirrors the static initializer: a true result means the configured
            // providers could not be loaded.
            ConnectionProvider[] defaultConfiguration = getDefaultProviderConfiguration();
            PROVIDER_LIST.resetServiceProviders(accessControlContext, defaultConfiguration);
        }
    }

    /**
     * Reset the list of connection providers to a new list of connection providers.
     *
     * @param      providers The new contents of the provider list.
     * @exception  NullPointerException if the <code>providers</code> is
     *             <code>null</code>.
     * @exception  IllegalArgumentException if any of the <code>providers</code>
     *             are of the wrong type.
     * @exception  IllegalStateException if the set is sealed.
     * @exception  SecurityException if the caller does not have the
     *             necessary permissions.
     */

    public static void resetConnectionProviders(ConnectionProvider[] providers)
        throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {

        // Use the current context in security aware environments.

        AccessControlContext accessControlContext = getAccessControlContext();

        // Set the providers.

        PROVIDER_LIST.resetServiceProviders(accessControlContext, providers);
    }

    /**
     * Prepend the list of connection providers with a new list of connection providers.
     *
     * @param      providers The new contents to prepend to the provider list.
     * @exception  NullPointerException if the <code>providers</code> is
     *             <code>null</code>.
     * @exception  IllegalArgumentException if any of the <code>providers</code>
     *             are of the wrong type.
     * @exception  IllegalStateException if the set is sealed.
     * @exception  SecurityException if the caller does not have the
     *             necessary permissions.
     */

    public static void prependConnectionProviders(ConnectionProvider[] providers)
        throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {

        // Use the current context in security aware environments.

        AccessControlContext accessControlContext = getAccessControlContext();

        // Set the providers.

        PROVIDER_LIST.prependServiceProviders(accessControlContext, providers);
    }

    /**
     * Append the list of connection providers with a new list of connection providers.
     *
     * @param      providers The new contents to append to the provider list.
     * @exception  NullPointerException if the <code>providers</code> is
     *             <code>null</code>.
     * @exception  IllegalArgumentException if any of the <code>providers</code>
     *             are of the wrong type.
     * @exception  IllegalStateException if the set is sealed.
     * @exception  SecurityException if the caller does not have the
     *             necessary permissions.
     */

    public static void appendConnectionProviders(ConnectionProvider[] providers)
        throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {

        // Use the current context in security aware environments.

        AccessControlContext accessControlContext = getAccessControlContext();

        // Set the providers.

        PROVIDER_LIST.appendServiceProviders(accessControlContext, providers);
    }

    /**
     * Get the current access control context if a security manager is
     * installed.
     *
     * @return     The access control context or <code>null</code> if no
     *             security manager is installed.
     */

    private static AccessControlContext getAccessControlContext() {

        // Returns null instead of calling AccessController when no security manager is installed,
        // leaving the provider list with no context to check.
        if (System.getSecurityManager() == null) {
            return (null);
        }

        return (AccessController.getContext());
    }

    /**
     * Execute a command line argument.
     *
     * @param      args The command line arguments.
     */

    public static void main(String[] args) {

        try {

            // Check the database name.

            if (args.length == 0) {

                System.out.println("Please specify a database name.");
                return;
            }

            String databaseName = args[0];

            // Connections opened in even passes are collected here and closed together at the end
            // of each outer pass.
            List cachedConnections = new LinkedList();

            // Configure the appropriate number of connection obtains with optional statement execution.

            for (int i = 0; i < 4; i++) {

                for (int j = 0; j < 20; j++) {

                    System.out.println();

                    // Get the connection.

                    Connection connection = getConnection(databaseName);

                    // Even passes (0 and 2) hold 20 connections open at once; odd passes close
                    // each one right away.
                    if ((i % 2) == 0) {
                        cachedConnections.add(connection);
                    }

                    System.out.println("Connected!");

                    // If a sql statement was specified, execute it.

                    if (args.length >= 2) {

                        String sql = args[1];
                        PreparedStatement statement = connection.prepareStatement(sql);

                        // Execute the SQL statement and print the results.

                        ResultSet rs = statement.executeQuery();

                        // Get the columns in the result set.

                        int columnCount = rs.getMetaData().getColumnCount();

                        System.out.println("Executed Query: " + sql);

                        // Print the SQL result set.

                        while (rs.next()) {
                            // Prints columns tab-separated, using the 1-based JDBC column index.
                            String columnSeparator = "";

                            for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
                                System.out.print(columnSeparator);
                                System.out.print(rs.getString(columnIndex));
                                columnSeparator = "\t";
                            }

                            System.out.println();
                        }

                        rs.close();
                        statement.close();
                    }

                    if ((i % 2) == 1) {

                        // Simulate the client work.

                        connection.close();

                        System.out.println("Sleeping...");
                        // An 8 second pause after each close in odd passes, giving 20 x 8 = 160
                        // seconds per odd pass.
                        Thread.sleep(8000);
                    }
                }

                // Close the cached connections.

                for (Iterator iterator = cachedConnections.iterator(); iterator.hasNext();) {
                    Connection connection = (Connection) iterator.next();
                    connection.close();
                }
            }

            System.out.println();
            System.out.println("CLOSED CONNECTION");

            // Exercises a reload of providers after all connections are closed.
            resetConnectionProviders();
            System.out.println("RESET PROVIDERS");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The <code>ConnectionFactory</code> class.
     */

    static Class connectionFactoryClass;

    /**
     * The <code>ConnectionProvider</code> class.
     */

    static Class connectionProviderClass;

    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
        throw (NoClassDefFoundError)
            new NoClassDefFoundError().initCause(x);
        }
    }
}
