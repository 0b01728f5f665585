package com.norvono.core.sql.connect;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.connect.spi.AbstractConnectionProvider;
import com.norvono.core.sql.connect.spi.ConnectionProvider;
import com.norvono.core.util.PropertiesUtilities;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A <code>DriverConnectionProvider</code> implements the
 * {@link ConnectionProvider} and {@link ServiceProvider} interfaces in
 * terms of implementations of the {@link java.sql.Driver}.
 * <P>
 * It requires at least a single required parameter to be used during 
 * initialization:
 * This is the name of the class that implements the {@link java.sql.Driver}
 * interface.
 * <UL>
 * <LI><CODE>driver-class</CODE> -- required in the properties passed to the
 * initialization method.  This is the name of the class that implements the
 * {@link java.sql.Driver} interface that will be used to obtain database
 * connections.  Due to notable problems with the definition of the way class
 * loading occurs in the JDBC specification, it is highly recommended that the
 * driver JAR is already loaded in the current context class loader at the
 * time that initialization occurs.  The name of the constant provided for
 * this key is <CODE>DRIVER_CLASS_KEY</CODE>.</LI>
 * </UL>
 * It also accepts several optional parameters to be used during initialization:
 * <UL>
 * <LI><CODE>driver-jar</CODE> -- the 0-based sequence of names of JAR files
 * containing the driver classes specified by the <CODE>driver-class</CODE>
 * parameter.  This array of values is an array indexed from 0.  Each
 * <CODE>driver-jar</CODE> key index is a path to a JAR that needs to be 
 * loaded so that the <CODE>driver-class</CODE> can be found and instantiated.
 * The name of the provided constant for the key that is the base of these
 * parameters is <CODE>DRIVER_JAR_KEY_BASE</CODE>.</LI>
 * <LI><CODE>commit-mode</CODE> -- the commit mode for the resulting database
 * connection.  The allowed values are:
 * <UL>
 * <LI><CODE>manual</CODE> -- meaning that all commits must be done explicitly
 * by the caller and will not be done by the connection.  The name of the
 * provided constant for this value is <CODE>COMMIT_MANUAL</CODE>.  This
 * is the default mode.</LI>
 * <LI><CODE>auto</CODE> -- meaning that all SQL statements issued on the 
 * connection will be automatically committed by the connection.  The name of
 * the provided constant for this value is <CODE>COMMIT_AUTO</CODE>.</LI>
 * </UL>
 * The names for the constants for these values are <CODE>COMMIT_MODE_KEY</CODE>,
 * <CODE>COMMIT_AUTO</CODE> and <CODE>COMMIT_MANUAL</CODE></LI>
 * <LI><CODE>url</CODE> -- the URL for the database connection.  This parameter
 * is required.  A constant named <CODE>URL_KEY</CODE> is provided to be used
 * as the key for this value.</LI>
 * <LI><CODE>user</CODE> -- the static user name to use for the database
 * connection.  If this parameter is specified, then
 * <CODE>password</CODE> must also be specified.  This parameter cannot be
 * used with the properties of the list <CODE>properties.1</CODE>
 * properties.  A constant named <CODE>USER_NAME_KEY</CODE> is provided to
 * be used as the key for this value.</LI>
 * <LI><CODE>password</CODE> -- the static password to use for the database
 * connection.  If this parameter is specified, then <CODE>user</CODE> must
 * also be specified.  This parameter cannot be used with the properties
 * of the list <CODE>properties.1</CODE> properties.  A constant named
 * <CODE>PASSWORD_KEY</CODE> is provided to be used as the key for this
 * value.</LI>
 * <LI><CODE>authentication</CODE> -- the type of authentication used by
 * this provider instance.  The allowed values are:
 * <UL>
 * <LI><CODE>static</CODE> -- all connections returned by the provider
 * will use the same authentication data, regardless.  The name of the
 * provided constant for this value is <CODE>AUTHENTICATION_STATIC</CODE>.</LI>
 * <LI><CODE>dynamic</CODE> -- all connections returned by the provider
 * must have their authentication data specified for the user and/or
 * password.  The name of the provided constant for this value is
 * <CODE>AUTHENTICATION_DYNAMIC</CODE>.</LI>
 * <LI><CODE>both</CODE> -- connections returned by the provider can either
 * use static credentials or user/password specified credentials.  The name of
 * the provided constant for this value is <CODE>AUTHENTICATION_BOTH</CODE>.
 * </LI>
 * </UL>
 * Refer to the {@link AbstractConnectionProvider} JavaDoc for more details
 * about the exact semantics of these values.  The name of given to the key
 * used when specifying this value is <CODE>AUTHENTICATION_KEY</CODE>.</LI>
 * <LI><CODE>user-property</CODE> -- the name of the property for the user
 * name that should be used when passing the user name to the driver.  This
 * is only needed when the <CODE>properties.1</CODE> properties are utilized
 * and the user name is required in a non-standard way.  The default is
 * <CODE>user</CODE>, which is generally the standard.  The name given
 * to the key used when specifying this value is 
 * <CODE>USER_NAME_PROPERTY_KEY</CODE>.</LI>
 * <LI><CODE>password-property</CODE> -- the name of the property for the
 * password that should be used when passing the password to the driver.
 * This is only needed when the <CODE>properties.1</CODE> properties are
 * utilized and the password is required in a non-standard way.  The default
 * is <CODE>password</CODE>, which is generally the standard.  The name
 * given to the key used when specifying this value is
 * <CODE>PASSWORD_PROPERTY_KEY</CODE>.</LI>
 * <LI><CODE>properties.1</CODE> -- a 1-based list of properties that should
 * be passed to the database driver when returning connections if required
 * by the driver.  These properties effectively behave in the same way as if
 * they were passed to {@link java.sql.DriverManager#getConnection(String, java.util.Properties)}.
 * These properties <EM>should contain specific values required by a 
 * specific database driver</EM>.  Having properties that are not
 * required by the driver will not cause problems as long as they do
 * not conflict in any way.  Please refer to the database driver vendor's
 * online information about specific properties and their values for
 * the desired database driver.  This parameter <EM>will not</EM> be
 * used to verify that the properties make any sense or are valid.  The
 * name given to the key base used when specifying this value is
 * <CODE>PROPERTIES_KEY_BASE</CODE>.  This is optional.</LI>
 * </UL>
 */
public class DriverConnectionProvider extends AbstractConnectionProvider
    implements ServiceProvider, ConnectionProvider {
    /**
     * The name of the parameter key in the parameter string passed
     * to the initialize method for the name of the class that implements the
     * {@link java.sql.Driver} interface.  This parameter is required.
     */
     public static final String
         DRIVER_CLASS_KEY = "driver-class";

    /**
     * This name of the base key name for the parameter keys of the names
     * of the JARs into which the driver class should be loaded prior to
     * instantiating the driver class.
     */
    public static final String 
        DRIVER_JAR_KEY_BASE = "driver-jar";

    /**
     * The name of the parameter key in the parameter string passed
     * to the initialize method for the URL (language) for connections made
     * by the underlying driver.
     */
    public static final String URL_KEY = "url";
    
    /**
     * The name of the parameter key in the parameter string passed
     * to the initialize method for the base of the list of properties
     * that should be passed to the underlying driver when connections
     * are established.
     */
    public static final String PROPERTIES_KEY_BASE = "properties";

    /**
     * The name of the optional initialization parameter key in the parameter
     * string for the mode for commits on connections returned by
     * this provider.
     * The possible values are:
     * <UL>
     * <LI><CODE>manual</CODE> -- meaning that commits must be done explicitly
     * by the caller of this provider and will not occur automatically.  The
     * name of the provided constant for this value is 
     * <CODE>COMMIT_MANUAL</CODE>.</LI>
     * <LI><CODE>auto</CODE> -- indicates that all connections returned by the
     * provider will commit SQL updates and statements out to the database
     * directly as soon as they complete successfully.  The name of the provided
     * constant for this value is <CODE>COMMIT_AUTO</CODE>.</LI>
     * </UL>
     * The default value when this parameter is not specified is
     * <CODE>COMMIT_MANUAL</CODE>.  The name of the provided constant for this
     * parameter key is <CODE>COMMIT_MODE_KEY</CODE>.
     */
    public static final String COMMIT_MODE_KEY = "commit-mode";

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
     * may be specified.</LI>
     * <LI><CODE>both</CODE> -- indicates that the provider uses the static
     * database user name and passsord when returning database connections
     * through {@link ConnectionProvider#getConnection()} or
     * {@link ConnectionProvider#getConnection(boolean)} and uses the user
     * name and password requested otherwise.  Refer to the JavaDoc for the
     * {@link #doGetConnection(ProcessedName, String, String, Boolean)} method
     * for the exact semantics of this in this case.</LI>
     * </UL>
     * The name of the provided constant for this parameter key is
     * <CODE>AUTHENTICATION_KEY</CODE>.
     */
    public static final String AUTHENTICATION_KEY = "authentication";

    /**
     * The name of the property key used to configure the name of the property
     * that should be used when passing a user name to a database driver.
     * By default the value for this key is {@link #USER_NAME_KEY}.
     * The name of the provided constant for this parameter key is
     * <CODE>USER_NAME_PROPERTY_KEY</CODE>.
     */
    public static final String
        USER_NAME_PROPERTY_KEY = "user-property";

    /**
     * The name of the property key used to configure the name of the property
     * that should be used when passing a password to a database driver.
     * By default the value for this key is {@link #PASSWORD_KEY}.
     * The name of the provided constant for this parameter key is
     * <CODE>PASSWORD_PROPERTY_KEY</CODE>.
     */
    public static final String
        PASSWORD_PROPERTY_KEY = "password-property";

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
     * The value for the {@link #COMMIT_MODE_KEY} initialization key that
     * indicates that connections provided by the provider instance associated
     * with this value should have auto-commit turned off and require
     * manual commits from the caller.
     */
    public static final String COMMIT_MANUAL = "manual";

    /**
     * The value for the {@link #COMMIT_MODE_KEY} initialization key that
     * indicates that connections provided by the provider instance associated
     * with this value should have auto-commit turned on.
     */
    public static final String COMMIT_AUTO = "auto";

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
	(DriverConnectionProvider.class);

    /**
     * The {@link java.sql.Driver} instance that will be used to obtain
     * connections as specfied by this provider instance.
     */
    private Driver driver = null;

    /**
     * The URL that is provided to the <CODE>connect</CODE> method of the
     * {@link java.sql.Driver}.
     */
    private String url = null;

    /**
     * The set of properties that are passed to the <CODE>connect</CODE>
     * method of the {@link java.sql.Driver}.
     */
    private Properties properties = null;

    /**
     * Per-thread copies of the driver properties used for dynamically
     * authenticated connections; only created when dynamic authentication
     * is supported.
     */
    private ThreadLocal localProps = null;
    
    /**
     * The auto-commit setting on connections returned by this provider.
     */
    private boolean autoCommit;
    
    /**
     * The static user name to use when retrieving database connections.
     */
   private String staticUserName = null;

    /**
     * The static password to use when retrieving database connections.
     */
   private String staticPassword = null;

   /**
    * The name of the user-name property to add to the list properties that
    * are provided to the {@link java.sql.Driver#connect(String, Properties)}
    * method so that the user name can be set on the connection.
    */
   private String userNamePropKey = null;

   /**
    * The name of the password property to add to the list properties that
    * are provided to the {@link java.sql.Driver#connect(String, Properties)}
    * method so that the password can be set on the connection.
    */
   private String passwordPropKey = null;

    /**
     * Construct a new <CODE>DriverConnectionProvider</CODE> instance.  No
     * parameters are used for construction.  The provider must be initalized
     * using its initialization methods before it can be used to return a
     * connection.
     */
    public DriverConnectionProvider() {
	// Construction only; nothing can be used until initialize has completed.
	super();
    } // end DriverConnectionProvider()//

    /**
     * Obtains the set of substitutes to use for automatic name support
     * processing.  This implementation always returns <CODE>null</CODE>, so
     * no name substitution is performed.
     *
     * @return the set of substitutes to use if name substitution is
     *         desired, and <CODE>null</CODE> if not.
     */
    protected Set getNamedSupportSubstituteSet() {
	// A null set turns name substitution off, which is why the database name is ignored when a
	// connection is made.
	return (null);
    } // end getNamedSupportSubstituteSet()//

    /**
     * Initializes this service provider from the specified string parameters.
     * 
     * @param initParameter the parameter that determines the
     *                      initialization of the resource.
     *
     * @throws ProviderInitializationException if the service provider could not
     *                                         be initialized correctly.
     *
     */
    protected void doInitialize
	(String initParameter)
	throws ProviderInitializationException {
	// Unlike the data source provider, this provider has no defaults, because the driver class and
	// URL are required.
	if (initParameter == null) {
	    throw new ProviderInitializationException
		("The specified initialization parameter cannot be null.");
	} // end if//

	// Any failure below, including a ProviderInitializationException, is rewrapped without the
	// original parameter string.
	try {
	    Properties parameters = AbstractServiceProvider.parseConfiguration
		(initParameter, true);

	   doInitialize(parameters);
	} catch (Exception e) {
	    throw new ProviderInitializationException
		("Failed to initialize.", e);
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
       // Holding the monitor across the check, the initialization and the marking keeps
       // initialization to a single successful run.
       synchronized(monitor) {
	   assertNotInitialized();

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
    // Note -- this method isn't synchronized becaues it is only used internally
    //         and any operation that invokes this method must already
    //         synchronize on the state refresh monitor and check
    //         initialization.//
    protected void doInitialize
	(Properties properties)
	throws ProviderInitializationException {
	// Null is rejected because the driver class and URL must be present.
	if (properties == null) {
	    throw new ProviderInitializationException
		("The specified initialization properties cannot be null.");
	} // end if//

        // This provider is always non-transactional, whatever the configuration says.
        setProvidesTransactional(false);
        setProvidesNonTransactional(true);
	// Each step below can throw; fields set by earlier steps, such as the driver, are not reset on
	// failure.
	try {
	    initializeNameSupport(properties);

	    // Load the driver's class.  Note: It is recommended that
	    // all JDBC driver JARs get loaded into the current
	    // context class loader.//

            // First, grab the current context class loader.//

            ClassLoader loader = Thread.currentThread().getContextClassLoader();

            // If this is null, then load this class' class loader.//

            if (loader == null) {
                // Falls back to this class's own loader when the thread has no context class
                // loader.
                loader = DriverConnectionProvider.class.getClassLoader();
            } // end if//

            // If a set of JARs into which to load the driver is specified,
            // then load those URL using the loader created above as the
            // parent class loader.//

            String[] jars = PropertiesUtilities.getSequencedValues
                (properties, DRIVER_JAR_KEY_BASE);

            // Driver JARs get a new loader that has the current one as its parent, so classes
            // already visible there are still found.
            if ((jars != null) && (jars.length > 0)) {
                loader = CoreUtilities.getClassLoader(jars, loader);
            } // end if//

	    // Load the driver class using the specified loader.//
            
	    Class driverClass = Class.forName
		(properties.getProperty(DRIVER_CLASS_KEY), true, loader);

	    // Create an instance of the driver class.//

	    driver = (Driver)driverClass.newInstance();

	    // Obtain the URL for which to connect to the database.//

	    url = properties.getProperty(URL_KEY);

	    // The URL is checked only after the driver has already been loaded and instantiated.
	    if (url == null) {
		throw new ProviderInitializationException
		    ("The '" + URL_KEY + "' initialization property is " +
		     "required and was not provided.");
	    } // end if//

	    // Get the optional properties for the connection.

	    this.properties = PropertiesUtilities.getSubProperties
		(properties, PROPERTIES_KEY_BASE);

	    // Find the commit mode and store the commit mode for use
	    // when a connection is asked for.//

	    String commitMode = properties.getProperty(COMMIT_MODE_KEY);

	    // An absent commit mode means manual, so auto-commit is off; values are matched
	    // case-sensitively.
	    if (commitMode == null) {
		autoCommit = false;
	    } else if (commitMode.equals(COMMIT_AUTO)) {
		autoCommit = true;
	    } else if (commitMode.equals(COMMIT_MANUAL)) {
		autoCommit = false;
	    } else {
		// An unknown commit mode aborts initialization rather than falling back to manual.
		throw new ProviderInitializationException
		    ("The specified commit mode was not valid.  " +
		     "commitMode=[ " + commitMode + " ]");
	    } // end else//

	    // Find the authentication type of the data source.//
	   
	    String authentication = properties.getProperty(AUTHENTICATION_KEY);

	    // Absent authentication means static only, and no per-thread properties are created.
	    if (authentication == null) {
		setProvidesStaticallyAuthenticated(true);
		setProvidesDynamicallyAuthenticated(false);
	    } else if (authentication.equals(AUTHENTICATION_STATIC)) {
		setProvidesStaticallyAuthenticated(true);
		setProvidesDynamicallyAuthenticated(false);
	    } else if (authentication.equals(AUTHENTICATION_DYNAMIC)) {
		setProvidesStaticallyAuthenticated(false);
		setProvidesDynamicallyAuthenticated(true);
                // The per-thread properties are created only when dynamic connections are allowed;
                // in static-only mode it stays null.
                localProps = new ThreadLocal();
	    } else if (authentication.equals(AUTHENTICATION_BOTH)) {
		setProvidesStaticallyAuthenticated(true);
		setProvidesDynamicallyAuthenticated(true);
                // Both modes that accept caller credentials need the per-thread properties used by
                // doGetConnection(String, String).
                localProps = new ThreadLocal();
	    } else {
		// An unknown authentication value aborts initialization.
		throw new ProviderInitializationException
		    ("The specified authentication type was not " +
		     "valid.  authenticatio=[ " + authentication + " ]");
	    } // end else//

            // Find out if any user name and password properties overrides were
            // provided.//

            String userNameProperty = properties.getProperty
                (USER_NAME_PROPERTY_KEY);

            // Overriding the property names only makes sense with an explicit driver properties
            // list, which the next check enforces.
            String passwordProperty = properties.getProperty
                (PASSWORD_PROPERTY_KEY);

            // Renaming the credential properties requires properties.1 to exist; otherwise
            // initialization fails.
            if (((userNameProperty != null) || (passwordProperty != null)) &&
                (this.properties == null)) {
                throw new ProviderInitializationException
                    ("Cannot specify the user-name property key and " +
                     "password property key when the '" + PROPERTIES_KEY_BASE +
                     ".1' property has NOT been specified.");
            } // end if//

            // Renaming is refused for explicit static authentication, but an absent authentication
            // key, which also means static, is allowed.
            if (((userNameProperty != null) || (passwordProperty != null)) &&
                AUTHENTICATION_STATIC.equals(authentication)) {
                throw new ProviderInitializationException
                    ("Cannot specify the user-name property key and " +
                     "password property key when authentication type is " +
                     "set to 'staitc-only'");
            } // end if//

            // When not overridden, the credential properties are named "user" and "password".
            this.userNamePropKey = 
                (userNameProperty == null ? USER_NAME_KEY : userNameProperty);

            // These keys are used both for static credentials and for each caller's credentials on
            // dynamic connections.
            this.passwordPropKey = 
                (passwordProperty == null ? PASSWORD_KEY : passwordProperty);
            // Find the static user name if one is provided.//

            String userName = properties.getProperty(USER_NAME_KEY);

            // Find the static password if one is provided.//

            String password = properties.getProperty(PASSWORD_KEY);

            // Static credentials and an explicit properties list cannot both be given; credentials
            // must then go inside the list.
            if (((userName != null) || (password != null)) &&
                (this.properties != null)) {
                throw new ProviderInitializationException
                    ("Cannot specify user-name and password if the '" +
                     PROPERTIES_KEY_BASE + ".1' property has been specified.");
            } // end if//

            // Static credentials are refused when authentication is dynamic only.
            if ((userName != null) || (password != null)) {
                if (AUTHENTICATION_DYNAMIC.equals(authentication)) {
                    throw new ProviderInitializationException
                        ("Cannot specify the user-name and password if the " +
                         "authentication type is set to 'dynamic-only'");
                } // end if//
            } // end if//

            // User name and password must be given together; one without the other fails here.
            if (((userName != null) && (password == null)) ||
                ((userName == null) && (password != null))) {
                throw new ProviderInitializationException
                    ("If the one of the user name or password is specified, " +
                     "then both must be specified.  userName=[ " + userName +
                     " ], password=[ " +
                     (password == null ? password : "*******") + " ]");
            } // end if//

            // These fields are either both null or both non-null once this point is reached.
            this.staticUserName = userName;
            this.staticPassword = password;

            // Determine if we want to force the name of the user and
            // password properties into the properties.//

            if (this.properties == null) {
                // With no properties list, an empty one is built so the driver always receives a
                // non-null Properties object.
                this.properties = new Properties();

                // Static credentials go in under the configured keys, which here are always "user"
                // and "password" because overrides need a list.
                if (staticUserName != null) {
                    this.properties.setProperty
                        (userNamePropKey, staticUserName);
                    // The password is not null here because the pairing check above passed.
                    this.properties.setProperty
                        (passwordPropKey, staticPassword);
                } // end if//
            } // end if//
	} catch (ProviderInitializationException e) {
	    // Validation errors pass through unchanged; only unexpected exceptions are wrapped.
	    throw e;
	} catch (Exception e) {
	    throw new ProviderInitializationException
		("Failed to initialize.", e);
	} // end catch//
    } // end doInitialize(Properties)//

    /**
     * Obtains a database {@link java.sql.Connection} from this provider with
     * the specified semantics and database name.  The default name
     * substitution is ignored.  Instead, the connection information passed
     * to the initialize method by the caller is used to obtain a
     * connection from the underlying {@link java.sql.Driver}.
     * <P>
     * This provider only provides non-transactional connections; the
     * transactional parameter is not examined by this method.
     * <P>
     * Sub-classes may override {@link #doGetConnection()} if they have
     * additional configuration fixutres that must be used.
     *
     * @param name the name of the database for which to obtain a connection;
     *             it is ignored.
     * @param transactional the transactional semantics that the returned
     *                      connection must support.  The actual behavior of
     *                      the returned connection should match the semantics
     *                      defined in
     *                      {@link ConnectionProvider#getConnection()} and
     *                      {@link ConnectionProvider#getConnection(boolean)}.
     *
     * @return the database connection.
     *
     * @throws SQLException if any SQL error occurs that causes the connection
     *                      not to be available.
     * @throws ProviderImplementationException if the connection was available
     *                                         but it is determined that 
     *                                         implementation for this provider
     *                                         doesn't work.
     */
    protected final Connection doGetConnection
	(ProcessedName name, Boolean transactional)
	throws SQLException, ProviderImplementationException {
	// Final, so the name and transactional flag are always ignored; subclasses change behaviour
	// through doGetConnection() instead.
	return (doGetConnection());
    } // end doGetConnection(ProcessedName, boolean)//

    /**
     * Obtains a database {@link java.sql.Connection} from this provider with
     * the specified semantics and database name using the specified user name
     * and password.  The default name substitution is ignored.  Instead, the
     * connection information passed
     * to the initialize method by the caller is used to obtain a
     * connection from the underlying {@link java.sql.Driver}.  The user
     * name <EM>and</EM> password specified here are used regardless of any
     * statically set user name or password setting.
     * <P>
     * This provider only provides non-transactional connections; the
     * transactional parameter is not examined by this method.
     * <P>
     * Sub-classes may override {@link #doGetConnection(String, String)} if
     * they have additional configuration fixutres that must be used.
     *
     * @param name the name of the database for which to obtain a connection;
     *             it is ignored.
     * @param transactional the transactional semantics that the returned
     *                      connection must support.  The actual behavior of
     *                      the returned connection should match the semantics
     *                      defined in
     *                      {@link ConnectionProvider#getConnection()} and
     *                      {@link ConnectionProvider#getConnection(boolean)}.
     * @param userName the user name to use when obtaining the database
     *                 connection.
     * @param password the password to user when obtaining the database
     *                 connection.
     *
     * @return the database connection.
     *
     * @throws SQLException if any SQL error occurs that causes the connection
     *                      not to be available.
     * @throws ProviderImplementationException if the connection was available
     *                                         but it is determined that
     *                                         implementation for this
     *                                         provider doesn't work.
     */
    protected final Connection doGetConnection
        (ProcessedName name, String userName, String password,
         Boolean transactional)
        throws SQLException, ProviderImplementationException {
        // Final, so only the caller's credentials matter; subclasses override
        // doGetConnection(String, String) instead.
        return (doGetConnection(userName, password));
    } // end doGetConnection(ProcessedName, boolean)//

    /**
     * Obtains a database {@link java.sql.Connection} from this provider.  The
     * connection information passed to the initialize method by the caller
     * is used to obtain a connection from the underlying
     * {@link java.sql.Driver}.  This method may be overriden
     * by sub-classes to change this behavior.
     *
     * @return the database connection.
     *
     * @throws SQLException if any SQL error occurs that causes the connection
     *                      not to be available.
     * @throws ProviderImplementationException if the connection was available
     *                                         but it is determined that 
     *                                         implementation for this provider
     *                                         doesn't work.
     *
     * @see #doGetConnection(java.lang.String, java.lang.String)
     */
    protected Connection doGetConnection()
	throws SQLException, ProviderImplementationException {
	// Static credentials reach the driver only through the stored properties; the user name and
	// password read below are not otherwise used.
	Connection connection = null;

	// Get all the required information for the connection.//

	Driver driver = getDriver();
	// The URL and properties are read through the getters so that subclasses can supply other
	// values.
	String url = getURL();
	Properties properties = getProperties();
        String userName = getUserName();
        String password = getPassword();

	// Connect to the database.//

	connection = driver.connect(url, properties);

	// Make sure the connection's auto-commit setting is the same as the
	// configured value for this provider.//

	connection.setAutoCommit(getAutoCommit());

	// Auto-commit has already been set from the configured commit mode before the connection is
	// returned.
	return (connection);
    } // end doGetConnection()//

    /**
     * Obtains a database {@link java.sql.Connection} from this provider
     * using the specified user name and password.  The connection information
     * passed to the initialize for the rest of the connection property
     * information.  The specified user name and password <EM>are</EM> used,
     * passed under the configured user-name and password property keys.
     *
     * @return the database connection.
     *
     * @param userName the name of the user for which to obtain a connection.
     * @param password the password for the connection to obtain.
     *
     * @throws SQLException if any SQL error occurs that causes the connection
     *                      not to be available.
     * @throws ProviderImplementationException if the connection was available
     *                                         but it is determined that 
     *                                         implementation for this provider
     *                                         doesn't work.
     *
     * @see #doGetConnection()
     */
    protected Connection doGetConnection
        (String userName, String password)
	throws SQLException, ProviderImplementationException {
	// Needs the per-thread properties, which exist only when authentication is dynamic or both.
	Connection connection = null;

	// Get all the required information for the connection.//

	Driver driver = getDriver();
	String url = getURL();
	// The shared properties are only copied here, never changed, so one caller's credentials
	// cannot leak into another's.
	Properties properties = getProperties();

        // Look to see if the calling thread has local properties needed for the
        // dynamic authentication.  If not, then generate the required
        // thread-specific set of properties.//
        Properties localProperties = (Properties)localProps.get();
        
        // Each thread copies the shared properties once and then reuses its copy, overwriting the
        // credentials on each call.
        if (localProperties == null) {
            localProperties = new Properties();
            // A copy made before the static credentials are read still contains them, but the two
            // setProperty calls below replace them.
            localProperties.putAll(properties);
            localProps.set(localProperties);
        } // end if//
            
        // Set the user name and property into the local properties.//
        
        localProperties.setProperty(getUserNamePropertyKey(), userName);
        // Properties refuses null values, so a null user name or password throws
        // NullPointerException here.
        localProperties.setProperty(getPasswordPropertyKey(), password);
        
        // Connect to the database.//

	connection = driver.connect(url, localProperties);

	// Make sure the connection's auto-commit setting is the same as the
	// configured value for this provider.//

	connection.setAutoCommit(getAutoCommit());

	return (connection);
    } // end doGetConnection(String, String)//

    /**
     * Obtains the auto-commit setting on all connections obtained by this
     * provider.  This will be <CODE>true</CODE> if connections returned
     * by this provider are set to automatically commit each statement executed
     * individually, and <CODE>false</CODE> if connections must be explicitly
     * committed.
     *
     * @return <CODE>true</CODE> if connections returned by this provider are
     *         set to automatically commit each statement, and <CODE>false</CODE>
     *         if not.
     */
    protected boolean getAutoCommit() {
	// Set only during initialization, from the commit mode.
	return (this.autoCommit);
    } // end getAutoCommit()//
    
    /**
     * Obtains the URL used to obtain connections from the
     * {@link java.sql.Driver}.
     *
     * @return the URL used to  obtain database connections from the
     *         {@link java.sql.Driver}.
     */
    protected String getURL() {
	// Never null after a successful initialization.
	return (this.url);
    } // end getURL()//

    /**
     * Obtains the {@link java.sql.Driver} class being used
     * to obtain database connections.
     *
     * @return the {@link java.sql.Driver} class being used
     *         to obtain database connections.
     */
    protected Class getDriverClass() {
	// Valid only after initialization; before that the driver is null.
	return (this.driver.getClass());
    } // end getDriverClass()//

    /**
     * Obtains the {@link java.sql.Driver} instance being used
     * to obtain database connections.
     *
     * @return the {@link java.sql.Driver} instance being used
     *         to obtain database connections.
     */
    protected Driver getDriver() {
	// One driver instance is shared by every connection this provider creates.
	return (this.driver);
    } // end getDriver()//

    /**
     * Obtains the static user name to use when performing statically
     * authenticated connects.
     *
     * @return the static user name to use.
     */
    protected String getUserName() {
        // Null unless static credentials were configured.
        return (staticUserName);
    } // end getUserName()//

    /**
     * Obtains the static password to use when performing statically
     * authenticated connects.
     *
     * @return the static password to use.
     */
    protected String getPassword() {
        // Null exactly when the static user name is null.
        return (staticPassword);
    } // end getPassword()//

    /**
     * Obtains the name of the property that should be used to pass the user
     * name to the database driver.
     *
     * @return the name of the user-name property.
     */
    protected String getUserNamePropertyKey() {
        // Defaults to "user" unless overridden through user-property.
        return (userNamePropKey);
    } // end getUserNamePropertyKey()//

    /**
     * Obtains the name of the property that should be used to pass the password
     * to the database driver.
     *
     * @return the name of the password property.
     */
    protected String getPasswordPropertyKey() {
        // Defaults to "password" unless overridden through password-property.
        return (passwordPropKey);
    } // end getPasswordPropertyKey()//

    /**
     * Obtains the set of properties that should be passed to the
     * {@link java.sql.Driver} when obtaining database connections.
     *
     * @return the set of properties.
     */
    protected Properties getProperties() {
	// Never null after a successful initialization; it is shared across threads and must not be
	// modified.
	return (this.properties);
    } // end getProperties()//
}
