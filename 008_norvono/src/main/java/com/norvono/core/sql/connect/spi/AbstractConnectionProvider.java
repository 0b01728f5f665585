package com.norvono.core.sql.connect.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Base for connection providers that gate requests on four capability flags before delegating to a
 * subclass. Every flag starts false, so a subclass that sets none of them returns null from both
 * getConnection methods.
 */
public abstract class AbstractConnectionProvider
                extends AbstractNamedServiceProvider
                implements ServiceProvider, ConnectionProvider {

    /**
     * The logger for this class.
     */
    private static final Logger LOGGER =
                    CoreUtilities.getLogger(AbstractConnectionProvider.class);

    //======================================================================
    // Fields
    //======================================================================

    private boolean providesTransactional = false;
    private boolean providesNonTransactional = false;
    /**
     * Unlike its siblings this flag has no initializer; the constructor assigns it false instead,
     * giving the same default.
     */
    private boolean providesDynamicAuth;
    private boolean providesStaticAuth = false;

    //======================================================================
    // Constructors
    //======================================================================

    /**
     * Constructs an uninitialized provider.
     */
    protected AbstractConnectionProvider(){
        this(false);
    }

    /**
     * The flag is passed straight to the superclass, which owns initialization state;
     * assertInitialized in getConnection relies on it.
     */
    protected AbstractConnectionProvider(boolean initialized){
        super(initialized);
        this.providesDynamicAuth = false;

        LOGGER.finer("Constructing: initialized = " + initialized);
    }

    //======================================================================
    // Protected Methods
    //======================================================================

    /**
     * Sets if this provider provides transactional connections.
     * By default this is false.
     * This method is designed to be called during initialization.
     */
    protected void setProvidesTransactional(boolean value){
        // The setters are not synchronized and the fields are not volatile, so they should be
        // called before the provider is shared between threads.
        LOGGER.finer("Provides Transactional: " + value);
        providesTransactional = value;
    }

    /**
     * Sets if this provider provides non-transactional connections.
     * By default this is false.
     * This method is designed to be called during initialization.
     */
    protected void setProvidesNonTransactional(boolean value){
        LOGGER.finer("Provides Non-Transactional: " + value);
        providesNonTransactional = value;
    }

    protected boolean isProvidingTransactional(){
        return providesTransactional;
    }

    protected boolean isProvidingNonTransactional(){
        return providesNonTransactional;
    }

    /**
     * Sets if this provider provides dynamically authenticated connections.
     * By default this is false.
     * This method is designed to be called during initialization.
     */
    protected void setProvidesDynamicallyAuthenticated(boolean value){
        LOGGER.finer("Provides Dynamically-Authenticated: " + value);
        providesDynamicAuth = value;
    }

    /**
     * Sets if this provider provides statically authenticated connections.
     * By default this is false.
     * This method is designed to be called during initialization.
     */
    protected void setProvidesStaticallyAuthenticated(boolean value){
        LOGGER.finer("Provides Statically-Authenticated: " + value);
        providesStaticAuth = value;
    }

    protected boolean isProvidingDynamicallyAuthenticated(){
        return providesDynamicAuth;
    }

    protected boolean isProvidingStaticallyAuthenticated(){
        return providesStaticAuth;
    }

    //======================================================================
    // ConnectionProvider Interface Methods
    //======================================================================

        public Connection getConnection(String databaseName, Boolean transactional)
            throws IllegalStateException, SQLException,  ProviderImplementationException{
        // Logging happens before validation, so a null database name is still logged before the
        // exception is thrown.
        LOGGER.finer("Attempting to retrieve connection: "
                    + "databaseName=[ " + databaseName + " ], transactional=[ "
                    + transactional + " ]");

        // The initialization check comes before the null check, so an uninitialized provider
        // reports IllegalStateException even when the name is null.
        assertInitialized();

        if(databaseName == null){
            throw new NullPointerException("The specified database name may not be null.");
        }

        // This overload takes no credentials, so it is served only when static authentication is
        // enabled; otherwise the result is null, not an exception.
        if(!isProvidingStaticallyAuthenticated()){
            LOGGER.finer("Cannot provide statically authenticated!");
            return null;
        }

        // A null transactional value skips both capability checks, so "don't care" succeeds as
        // long as static authentication is provided.
        if(transactional != null){
            boolean bTransactional = transactional.booleanValue();
            if(bTransactional && !isProvidingTransactional()){
                LOGGER.finer("Cannot provide transactional!");
                return null;
            }
            if(!bTransactional && !isProvidingNonTransactional()){
                LOGGER.finer("Cannot provide non-transactional!");
                return null;
            }
        }

        // A null processed name means the name is not one this provider handles, so null is
        // returned and the caller can try another provider.
        ProcessedName procName = processName(databaseName);
        LOGGER.finer("Processed name =" + procName);
        if(procName == null)
        {
                return null;
        }

        // procName is known to be non-null here, and transactional is passed unchanged, possibly
        // null.
        return doGetConnection(procName, transactional);
    }

        /**
         * Retrieves a connection to the database with the specified name using the given
         * credentials.
         *
         * @param databaseName the name of the database to connect to
         * @param userName the user name used to connect to the database
         * @param password the password used to connect to the database
         * @param transactional Indicates whether or not the connection should be
         * transactional.  If null is specified the caller is indicating that they don't
         * care.
         * @return a connection with the specified database name and transactional state,
         * or null if this provider cannot provide a connection with the given parameters
         * @throws NullPointerException if the specified database name, user name or
         * password is <code>null</code>
         * @throws IllegalStateException if this ConnectionProvider has not been initialized
         * @throws SQLException if a database access error occurs
         * @throws ProviderImplementationException if the implementation fails to perform
         * as expected
         */
    public Connection getConnection(String databaseName, String userName,
                        String password, Boolean transactional)
                throws IllegalStateException, SQLException,  ProviderImplementationException{

        // Only null or a fixed mask of asterisks is ever logged for the password, never its text.
        LOGGER.finer("Attempting to retrieve connection: "
                            + "databaseName=[ " + databaseName + " ], "
                            + "transactional=[ " + transactional + " ], "
                            + "userName=[ " + userName + " ], "
                            + "password=[ " + (password == null ? password : "*******") + " ]");

        assertInitialized();

        // All three values must be non-null; an empty string passes this check.
        if(databaseName == null || userName == null || password == null){
            throw new NullPointerException("The specified database name, "
                    + "user name, and password may not be null.  "
                    + "databaseName=[ " + databaseName + " ], "
                    + "userName=[ " + userName + " ], "
                    + "password=[ " + (password == null ? password : "*******") + " ]");
        }

        // This overload needs dynamic authentication; a provider may enable either kind of
        // authentication, or both, independently.
        if(!isProvidingDynamicallyAuthenticated()){
            LOGGER.finer("Cannot provide dynamically authenticated!");
            return null;
        }

        // The same capability rule applies as in the single-argument overload: null skips both
        // checks, and false needs non-transactional support.
        if(transactional != null){
            boolean bTransactional = transactional.booleanValue();
            if(bTransactional && !isProvidingTransactional()){
                LOGGER.finer("Cannot provide transactional!");
                return null;
            }
            if(!bTransactional && !isProvidingNonTransactional()){
                LOGGER.finer("Cannot provide non-transactional!");
                return null;
            }
        }

        ProcessedName procName = processName(databaseName);
        LOGGER.finer("Processed name =" + procName);
        if(procName == null){
            return null;
        }

        // Credentials reach the subclass only after every capability check has passed.
        return doGetConnection(procName, userName, password, transactional);
    }

    //======================================================================
    // Methods To Be Implemented
    //======================================================================

    /**
     * Retrieves a connection for given credentials and the specified transactional state.
     * This method should not be called directly, use the appropriate
     * getConnection method.
     * @param procName the parsed database name
     * @param transactional Indicates whether or not the connection should be
     * transactional.  If null is specified the caller is indicating that they don't
     * care.
     * @return a connection with the specified database name and transactional state,
     * or null if this provider cannot provide a connection with the given parameters
     * @throws SQLException if a database access error occurs
     * @throws ProviderImplementationException if the implementation fails to perform
     * as expected
     */
    protected abstract Connection doGetConnection(ProcessedName procName,
                Boolean transactional)throws SQLException, ProviderImplementationException;

    /**
     * Retrieves a connection to the database with the specified name using the
     * specified credentials and with the specified transactional state.
     * This method should not be called directly, use the appropriate
     * getConnection method.
     * @param procName the parsed database name
     * @param userName the user name used to connect to the database
     * @param password the password used to connect to the database
     * @param transactional Indicates whether or not the connection should be
     * transactional.  If null is specified the caller is indicating that they don't
     * care.
     * @throws SQLException if a database access error occurs
     * @throws ProviderImplementationException if the implementation fails to perform
     * as expected
     */
    protected abstract Connection doGetConnection(ProcessedName procName,
                String userName, String password, Boolean transactional)
                throws SQLException, ProviderImplementationException;

}
