package com.norvono.core.sql.connect;

import com.norvono.core.CoreUtilities;
import com.norvono.core.naming.NamingContextFactory;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.connect.spi.AbstractConnectionProvider;
import com.norvono.core.sql.connect.spi.ConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * A <code>DataSourceConnectionProvider</code> implements the
 * {@link ConnectionProvider} and {@link ServiceProvider} interfaces in terms
 * of implementations of the {@link javax.sql.DataSource} interface.
 * <P>
 * It accepts several optional parameters to be used during initializtaion:
 * <UL>
 * <LI><CODE>jndi-context</CODE> -- the name of the JNDI context that should be
 * use to perform look-ups of the data source.  If it is not specified, a new
 * {@link InitialContext} is used.  The name of the provided constant for
 * this parameter key is <CODE>JNDI_CONTEXT_KEY</CODE></LI>
 * <LI><CODE>type</CODE> -- indicates whether or not this provider
 * will return connections whose data updates are enlisted in a
 * transaction by the data source, or whether it is returning connections
 * that will not automatically be enlisted in transactions by the data
 * source.  The possible values for this parameter are:
 * <UL>
 * <LI><CODE>transactional</CODE> -- indicates that the provider will only
 * return transaction data sources.  This is the default.</LI>
 * <LI><CODE>non-transactional</CODE> -- indicates that the provider will only
 * return non-transactional data sources.</LI>
 * <LI><CODE>both</CODE> -- indicates that the provider may return either
 * transactional or non-transactional data sources.</LI>
 * </UL>
 * The names of the provided constants for these parameter values are
 * <CODE>TYPE_TRANSACTIONAL</CODE>, <CODE>TYPE_NON_TRANSACTIONAL</CODE>
 * and <CODE>TYPE_BOTH</CODE>.  The name of the provided constant for
 * this parameters key is <CODE>TYPE_KEY</CODE></LI>
 * <LI><CODE>authentication</CODE> -- the type of authentication used by
 * connections returned from this data source provider.  If no value is
 * provided then static only is used.  The possible values are:
 * <UL>
 * <LI><CODE>static</CODE> -- indicates that the connections returned by this
 * provider always use the same credentials, whether they are automatically
 * provided by the data source configuration, or by overriding the retrieval
 * of the data source in a sub-class.  The name of the provided constant
 * for this parameter value is <CODE>AUTHENTICATION_STATIC</CODE>.
 * This is the default value if nothing is provided.</LI>
 * <LI><CODE>dynamic</CODE> -- indicates that the connections returned by this
 * provider have a user name and password passed as parameters to the
 * <CODE>getConnection(String, String)</CODE> method in the
 * {@link javax.sql.DataSource} interface.  No user name and password retrieval
 * configuration data can be specified in this case.</LI>
 * <LI><CODE>both</CODE> -- indicates that the connections returned by this
 * provider can either use a fixed user name and password or a user name and
 * password specified to the <CODE>getConnection(String, String)</CODE> method.</LI>
 * </UL></LI>
 * <LI><CODE>user</CODE> -- the name of the user who should be passed for
 * statically authenticated connections.  The name of the provided constant
 * for this parameter key is <CODE>USER_NAME_KEY</CODE></LI>
 * <LI><CODE>password</CODE> -- the password of the user who should be passed for
 * statically authenticated connections.  The name of the provided constant
 * for this parameter key is <CODE>PASSWORD_KEY</CODE></LI>
 * </UL>
 */
public class DataSourceConnectionProvider extends AbstractConnectionProvider
    implements ServiceProvider, ConnectionProvider {
    /**
     * The name of the optional initialization parameter key in the parameter
     * string for the JNDI context name that should be used to retrieve the
     * database data source.
     */
    public static final String JNDI_CONTEXT_KEY = "jndi-context";

    /**
     * The name of the optional parameter key in the parameter string passed
     * to the initialize method that indicates the type of the provider.
     * The possible values are:
     * <UL>
     * <LI><CODE>transactional</CODE> -- indicates that the provider will only
     * return transaction data sources.  This is the default.</LI>
     * <LI><CODE>non-transactional</CODE> -- indicates that the provider will only
     * return non-transactional data sources.</LI>
     * <LI><CODE>both</CODE> -- indicates that the provider may return either
     * transactional or non-transactional data sources.</LI>
     * </UL>
     * The names of the provided constants for these parameter values are
     * <CODE>TYPE_TRANSACTIONAL</CODE>, <CODE>TYPE_NON_TRANSACTIONAL</CODE>
     * and <CODE>TYPE_BOTH</CODE>.
     */
    public static final String TYPE_KEY = "type";

    /**
     * The name of the optional initialization parameter key in the parameter
     * string for the type of authentication used for
     * {@link ConnectionProvider} interface methods.  The possible values are:
     * <UL>
     * <LI><CODE>static</CODE> -- indicates that the provider always uses the
     * same database user name and passsord when returning database connections.
     * How the user name and password are determined are dependent on the
     * sub-class implementation.  Sub-classes of this class that allow external
     * configuration of the user name and password may specify the keys
     * <CODE>user</CODE> and <CODE>password</CODE> in the properties.</LI>
     * <LI><CODE>dynamic</CODE> -- indicates that the provider always uses the
     * specified database user name and passsord parameters when returning
     * database connections through
     * {@link ConnectionProvider#getConnection(String, String)} or
     * {@link ConnectionProvider#getConnection(String, String, boolean)}.  When
     * providing this mode, neither <CODE>user</CODE> nor <CODE>password</CODE>
     * may be specified as this data source provider implementation will not
     * retrieve the user name and password information in any form.</LI>
     * <LI><CODE>both</CODE> -- indicates that the provider always uses the
     * specified database user name and passsord parameters when returning
     * database connections through {@link ConnectionProvider#getConnection()}
     * or {@link ConnectionProvider#getConnection(boolean)} if one is provided
     * and otherwise uses the user name and password requested.  Refer to the
     * JavaDoc for the
     * {@link #doGetConnection(ProcessedName, String, String, Boolean)} method
     * for the exact semantics of this in this case.</LI>
     * </UL>
     * The name of the provided constant for this parameter key is
     * <CODE>AUTHENTICATION_KEY</CODE>.
     */
    public static final String AUTHENTICATION_KEY = "authentication";
    
    /**
     * The name of the optional initialization parameter key in the parameter
     * string for the name of the user to use as the user name for connections
     * when the {@link #AUTHENTICATION_KEY} is specified as <CODE>static</CODE>.
     * This key needs to be used in conjunction with the <CODE>password</CODE>
     * password.  The name of the provided constant for this parameter key is
     * <CODE>USER_NAME_KEY</CODE>.
     */
    public static final String
        USER_NAME_KEY = "user";

    /**
     * The name of the optional initialization parameter key in the parameter
     * string for the name of the password to use when connections when the
     * {@link #AUTHENTICATION_KEY} is specified as <CODE>static</CODE>.  This
     * key needs to be used in conjunction with the <CODE>user</CODE> parameter.
     * The name of the provided constant for this parameter key is
     * <CODE>PASSWORD_KEY</CODE>.
     */
    public static final String
        PASSWORD_KEY = "password";

    /**
     * The name of the possible value for the {@link #TYPE_KEY} that indicates
     * that the provider can return transaction data sources.
     */
    public static final String TYPE_TRANSACTIONAL = "transactional";

    /**
     * The name of the possible value for the {@link #TYPE_KEY} that indicates
     * that the provider can return non-transaction data sources.
     */
    public static final String TYPE_NON_TRANSACTIONAL = "non-transactional";

    /**
     * The name of the possible value for the {@link #TYPE_KEY} that indicates
     * that the provider can return either transaction or non-transaction data
     * sources.
     */
    public static final String TYPE_BOTH = "both";
    
    /**
     * The name of the possible value for the {@link #AUTHENTICATION_KEY} that
     * indicates that the provider can return connections with static
     * authentication information only.
     */
    public static final String AUTHENTICATION_STATIC = "static";
   
    /**
     * The name of the possible value for the {@link #AUTHENTICATION_KEY} that
     * indicates that the provider can return connections with dynamic
     * authentication information only.
     */
    public static final String AUTHENTICATION_DYNAMIC = "dynamic";

    /**
     * The name of the possible value for the {@link #AUTHENTICATION_KEY} that
     * indicates that the provider can return connections with either static
     * or dynamic authentication information.
     */
    public static final String AUTHENTICATION_BOTH = "both";

    /**
     * The <CODE>Logger</CODE> instance for this module.
     */
    private static final Logger LOGGER = CoreUtilities.getLogger
	(DataSourceConnectionProvider.class);

    /**
     * The name of the JNDI context used to retrieve the database data source.
     */
    private String contextName = null;

    /**
     * The static user name to use when retrieving database connections.
     */
   private String staticUserName = null;

    /**
     * The static password to use when retrieving database connections.
     */
   private String staticPassword = null;
   
   /**
    * Constructs a new <CODE>DataSourceConnectionProvider</CODE> instance.
    */
   public DataSourceConnectionProvider() {
       super();

       LOGGER.fine("Constructing...");
   }

   /**
    * Initializes this service provider from the specified string parameters.
    * 
    * @param initParameter the optional parameter that determines the
    *                      initialization of the resource.
    *
    * @throws ProviderInitializationException if the service provider could not
    *                                         be initialized correctly.
    *
    */
   protected void doInitialize
       (String initParameter)
       throws ProviderInitializationException {
       // The raw parameter string is logged as given, so any user name and password written into
       // it reach the log at FINE level.
       LOGGER.fine("Initializing: " + initParameter);

       // A null parameter string is not an error here: it falls through to the default settings in
       // doInitialize(Properties) rather than being parsed.
       if (initParameter == null) {
	   doInitialize((Properties)null);
	   return;
       } // end if//

       // Any failure in parsing or in doInitialize(Properties), including a
       // ProviderInitializationException, is rewrapped so the message carries the original
       // parameter string.
       try {
	   Properties parameters = AbstractServiceProvider.parseConfiguration
	       (initParameter, true);

	   doInitialize(parameters);
       } catch (Exception e) {
	   throw new ProviderInitializationException
	       ("Failed to initialize.  initParameter=[ " +
		initParameter + " ]", e);
       } // end catch//
   } // end doInitialize(String)//

   /**
    * This method peforms initialization on the service provider using the
    * specific properties passed to it.  This method may be overriden by
    * sub-classes to implement specific initialization behavior.
    *
    * @param properties the parameters which will be used to initialize the
    *                   service provider.
    *
    * @throws IllegalStateException if the implementation is already
    *                               initialized.
    * @throws ProviderInitializationException if the service provider could not
    *                                         be initialized correctly.
    */
   public void initialize
       (Properties properties)
       throws IllegalStateException, ProviderInitializationException {
       // The properties are logged before validation, so a configured password can appear in the
       // FINE log.
       LOGGER.fine("Initializing: " + properties);

       // Holding the monitor across the check, the initialization and the marking keeps two
       // callers from both passing assertNotInitialized and initializing twice.
       synchronized(monitor) {
	   assertNotInitialized();

	   // If this throws, markInitialized is skipped, so the provider stays uninitialized and
	   // initialize may be called again.
	   doInitialize(properties);

	   markInitialized();
       } // end synchronized//
   } // end initialize(Properties)//

   /**
    * This method peforms initialization on the service provider using the
    * specific properties passed to it.  This method may be overriden by
    * sub-classes to implement specific initialization behavior.
    *
    * @param properties the parameters which will be used to initialize the
    *                   service provider.
    *
    * @throws ProviderInitializationException if the service provider could not
    *                                         be initialized correctly.
    */
   protected void doInitialize
       (Properties properties)
       throws ProviderInitializationException {
       // A null properties object selects transactional-only, statically authenticated connections
       // with no context name, the same result as an empty set of properties.
       if (properties == null) {
	   // Use default settings.//

	   initializeNameSupport(properties);

	   // These four flags match the defaults of the null branches for the type and authentication
	   // keys below.
	   setProvidesTransactional(true);
	   setProvidesNonTransactional(false);
	   setProvidesStaticallyAuthenticated(true);
	   setProvidesDynamicallyAuthenticated(false);

	   LOGGER.fine("Initialized with default setting.");

	   return;
       } // end if//

       // Each key is validated in turn; the first bad value throws and leaves any flags already
       // set by earlier steps in place.
       try {
	   initializeNameSupport(properties);

	   // Find and store off context name.//

	   contextName = properties.getProperty(JNDI_CONTEXT_KEY);

	   // A null context name means getJNDIContext will create a new InitialContext on every
	   // lookup.
	   LOGGER.finer("Context Name = " + contextName);

	   // Find the type of the data source.//

	   String type = properties.getProperty(TYPE_KEY);

	   // Absent type means transactional only; values are matched exactly and case-sensitively, so
	   // "Both" is rejected.
	   if (type == null) {
	       setProvidesTransactional(true);
	       setProvidesNonTransactional(false);
	   } else if (type.equals(TYPE_TRANSACTIONAL)) {
	       setProvidesTransactional(true);
	       setProvidesNonTransactional(false);
	   } else if (type.equals(TYPE_NON_TRANSACTIONAL)) {
	       setProvidesTransactional(false);
	       setProvidesNonTransactional(true);
	   } else if (type.equals(TYPE_BOTH)) {
	       setProvidesTransactional(true);
	       setProvidesNonTransactional(true);
	   } else {
	       // An unknown type value aborts initialization rather than falling back to the default.
	       throw new ProviderInitializationException
		   ("The specified transaction type was not valid.  type=[ " +
		    type + " ]");
	   } // end else//
	   
           LOGGER.finer("Transactional Type = " + type);

	   // Find the authentication type of the data source.//
	   
	   String authentication = properties.getProperty(AUTHENTICATION_KEY);

	   // Absent authentication means static only; values are matched exactly and case-sensitively.
	   if (authentication == null) {
	       setProvidesStaticallyAuthenticated(true);
	       setProvidesDynamicallyAuthenticated(false);
	   } else if (authentication.equals(AUTHENTICATION_STATIC)) {
	       setProvidesStaticallyAuthenticated(true);
	       setProvidesDynamicallyAuthenticated(false);
	   } else if (authentication.equals(AUTHENTICATION_DYNAMIC)) {
	       setProvidesStaticallyAuthenticated(false);
	       setProvidesDynamicallyAuthenticated(true);
	   } else if (authentication.equals(AUTHENTICATION_BOTH)) {
	       setProvidesStaticallyAuthenticated(true);
	       setProvidesDynamicallyAuthenticated(true);
	   } else {
	       // An unknown authentication value aborts initialization rather than falling back to the
	       // default.
	       throw new ProviderInitializationException
		   ("The specified authentication type was not " +
		    "valid.  authenticatio=[ " + authentication + " ]");
	   } // end else//
	   
	   LOGGER.finer("Authentication Type = " + authentication);

           // Find the static user name if one is provided.//

           String userName = properties.getProperty(USER_NAME_KEY);

           // Find the static password if one is provided.//

           String password = properties.getProperty(PASSWORD_KEY);

           // Credentials are rejected only for dynamic authentication; static and both accept
           // them, and an absent key counts as static.
           if ((userName != null) || (password != null)) {
               if (AUTHENTICATION_DYNAMIC.equals(authentication)) {
                   throw new ProviderInitializationException
                       ("A user name and/or password was specified for a " +
                        "provider that only allows dynamic authentication " +
                        "where the caller must specify the user name and " +
                        "password.  You may only specify a static user name " +
                        "and password if statically authenticated " +
                        "connections are supported.  user=[ " + userName +
                        " ], password=[ " +
                        (password == null ? password : "******") +
                        " ], authentication=[ " + authentication + " ]");
               } // end if//
           } // end if//

           // User name and password must be given together or not at all; for example user alone,
           // or password alone, fails here.
           if (((userName != null) && (password == null)) ||
               ((userName == null) && (password != null))) {
               throw new ProviderInitializationException
                   ("If the one of the user name or password is specified, " +
                    "then both must be specified.  userName=[ " + userName +
                    " ], password=[ " +
                    (password == null ? password : "*******") + " ]");
           } // end if//

           // Both fields are either null or non-null together, which doGetConnection relies on
           // when it tests only the user name.
           this.staticUserName = userName;
           this.staticPassword = password;
       } catch (ProviderInitializationException e) {
	   // Initialization errors raised above pass through unchanged; only unexpected exceptions are
	   // wrapped below.
	   throw e;
       } catch (Exception e) {
	   throw new ProviderInitializationException
	       ("Failed to initialize.", e);
       } // end catch//
   } // end doInitialize(Properties)//

   /**
    * Obtains a database {@link java.sql.Connection} from this provider with
    * the specified semantics and database name.  The default name
    * substitution is performed on the database name and then used to look
    * up the {@link javax.sql.DataSource} which will return the
    * database connection.
    * This method may be overriden by sub-classes to change this behavior.
    *
    * @param name the name of the database for which to obtain a connection,
    *             subject to the default substitution.
    * @param transactional the transactional semantics that the returned
    *                      connection must support.  The actual behavior of
    *                      the returned connection should match the semantics
    *                      defined in
    *                      {@link ConnectionProvider#getConnection()} and
    *                      {@link ConnectionProvider#getConnection(boolean)}.
    *                      Sub-classes may override this parameter as described
    *                      in the parameter definition for this class under
    *                      the <CODE>type</CODE> parameter.
    *
    * @return the database connection, or <CODE>null</CODE> if the JNDI name
    *         was not found.
    *
    * @throws SQLException if any SQL error occurs that causes the connection
    *                      not to be available.
    * @throws ProviderImplementationException if the connection was available
    *                                         but it is determined that 
    *                                         implementation for this provider
    *                                         doesn't work.
    */
   protected Connection doGetConnection
       (ProcessedName name, Boolean transactional)
       throws SQLException, ProviderImplementationException {
       // Lookups are by JNDI name; the database name goes through default substitution before the
       // lookup.
       LOGGER.fine("Connection Requested: databaseName=[ " +
		   name + " ], transactional=[ " + transactional + " ]");

       // Determine JNDI name of data source.//

       String jndiName = getDefaultSubstitute(name);

       LOGGER.finer("Substituted JNDI Name = " + jndiName);

       // Find the DataSource.//

       DataSource dataSource = null;
       // The context is declared outside the try so the NamingException handler can list its
       // bindings.
       Context context = null;

       // A new context is obtained on every call; nothing from a lookup is cached between
       // connections.
       try {
	   context = getJNDIContext();

	   LOGGER.finer("Requesting data source!");

	   // The bound object must be a DataSource; any other type raises a ClassCastException that is
	   // not caught here.
	   dataSource = (DataSource)context.lookup(jndiName);

	   LOGGER.finer("Obtained data source!");
       } catch (NameNotFoundException e) {
	   // Indicate not found using null.//

	   LOGGER.finer("JNDI name was not found: " + jndiName);

	   // A missing binding is reported to the caller as a null connection, not as an exception.
	   return (null);
       } catch (NamingException e) {
	   // Other naming failures are treated as a broken provider and rethrown after logging what
	   // the context holds.
	   LOGGER.severe("Naming exception during lookup: " + jndiName);

	   LOGGER.severe("Objects bound in context: ");

	   // Listing the bindings is diagnostic only; a failure while listing, including a null
	   // context, is logged and swallowed so the original exception is still the one thrown.
	   NamingEnumeration enumeration = null;

	   try {
	       // The listing is done on the name "/" of the same context that failed the lookup.
	       enumeration = context.list("/");

	       while (enumeration.hasMore()) {
		   LOGGER.severe(enumeration.next().toString());
	       } // end while//
	   } catch (Exception e2) {
	       LOGGER.severe("COULD NOT DETERMINE!!!!");
	   } // end catch//

	   // The cause is kept so the original naming error stays visible to the caller.
	   throw new ProviderImplementationException
	       ("Failed to perform JNDI lookup.", e);
       } // end catch//

       // Perform implementation specific code to verify the in-play
       // transactional semantics.//

       // Can happen now in sub-classes when connection is obtained.//

       LOGGER.finer("Obtaining connection from DataSource....");

       
       // Static credentials are passed only when configured; otherwise the data source supplies
       // its own.
       if (staticUserName != null) {
           // hmm, do I need to do the user/password edge conditions here also?
           return (dataSource.getConnection(staticUserName, staticPassword));
       } else {
           // With no static credentials this relies on the data source's own configured
           // credentials.
           return (dataSource.getConnection());
       } // end if/else//
   } // end doGetConnection(ProcessedName, boolean)//

    /**
     * Obtains a database {@link java.sql.Connection} from this provider with
     * the specified semantics and database name using the specified user name
     * and password.  The default name substitution is performed on the
     * database name and then used to look up the
     * {@link javax.sql.DataSource} which will return the database connection.
     * This method may be overriden by sub-classes to change this behavior.
     * <P>
     * The specified user name and password are always used, regardless of
     * the static user name and password specified in initialization.
     *
     * @param name the name of the database for which to obtain a connection,
     *             subject to the default substitution.
     * @param transactional the transactional semantics that the returned
     *                      connection must support.  The actual behavior of
     *                      the returned connection should match the semantics
     *                      defined in
     *                      {@link ConnectionProvider#getConnection()} and
     *                      {@link ConnectionProvider#getConnection(boolean)}.
     *                      Sub-classes may override this parameter as
     *                      described in the parameter definition for this
     *                      class under the <CODE>type</CODE> parameter.
     * @param userName the user name to use when obtaining the database
     *                 connection.
     * @param password the password to user when obtaining the database
     *                 connection.
     *
     * @return the database connection, or <CODE>null</CODE> if the JNDI name
     *         was not found.
     *
     * @throws SQLException if any SQL error occurs that causes the connection
     *                      not to be available.
     * @throws ProviderImplementationException if the connection was available
     *                                         but it is determined that
     *                                         implementation for this
     *                                         provider doesn't work.
     */
    protected Connection doGetConnection
        (ProcessedName name, String userName, String password,
         Boolean transactional)
        throws SQLException, ProviderImplementationException {
        // The password is left out of this log line on purpose; only the user name and database
        // name are logged.
        LOGGER.fine("Dynamically authenticated connection Requested: " +
                    "databaseName=[ " + name + " ], userName=[ " + userName +
                    " ], transactional=[ " + transactional + " ]");

        // Determine JNDI name of data source.//

        String jndiName = getDefaultSubstitute(name);

        // The same substitution and lookup rules apply as in the statically authenticated method.
        LOGGER.finer("Substituted JNDI Name = " + jndiName);

        // Find the DataSource.//

        DataSource dataSource = null;

        // Unlike the statically authenticated method, this one does not list the context bindings
        // on a naming failure.
        try {
            Context context = getJNDIContext();

            LOGGER.finer("Requesting data source!");

            dataSource = (DataSource)context.lookup(jndiName);

            LOGGER.finer("Obtained data source!");
        } catch (NameNotFoundException e) {
            // Indicate not found using null.//

            LOGGER.finer("JNDI name was not found: " + jndiName);

            // A missing binding yields a null connection, matching the statically authenticated
            // method.
            return (null);
        } catch (NamingException e) {
            LOGGER.severe("Naming exception during lookup: " + jndiName);

            throw new ProviderImplementationException
                ("Failed to perform JNDI lookup.", e);
        } // end catch//

        // Perform implementation specific code to verify the in-play
        // transactional semantics.//

        // Can happen now in sub-classes when connection is obtained.//

        LOGGER.finer("Obtaining connection from DataSource....");

        // The caller's user name and password are always used here, even when static credentials
        // were configured.
        return (dataSource.getConnection(userName, password));
    } // end doGetConnection(ProcessedName, String, String, boolean)//

    /**
     * Obtains the initial naming context to use when looking up data source
     * from which the connection should be obtained.  This method is used to
     * internally for the implementation.  Overriding this method
     * may provide sub-classes with the desired control over the context in
     * which the data source for the connection is found.
     * <P>
     * If a JNDI context name was specified in this provider's properties,
     * then this will be the name of the JNDI context returned.  Otherwise,
     * a new {@link InitialContext} instance is returned.
     *
     * @return the context in which the data source for the connection is
     *         located.
     *
     * @throws NamingException if an error occurs while finding or initializing
     *                         the naming context.
     *
     * @see javax.naming.Context
     */
    protected Context getJNDIContext()
	throws NamingException {
       // A named context is resolved through NamingContextFactory on every call; without one, a
       // fresh InitialContext is built each time.
       return (contextName == null ? new InitialContext() :
	       NamingContextFactory.getContext(contextName));
   } // end getJNDIContext()//
}
