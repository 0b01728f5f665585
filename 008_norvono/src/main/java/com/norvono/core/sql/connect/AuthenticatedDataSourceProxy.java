package com.norvono.core.sql.connect;

import com.norvono.core.naming.NamingContextFactory;
import com.norvono.core.naming.NamingUtilities;
import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.security.TransientCipher;
import com.norvono.core.security.auth.LoginCredentials;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This data source proxy is a serializable data source proxy that obtains
 * its internal data source through the standard JNDI API on each use.
 * Anonymous users are served by the anonymous data source, authenticated
 * users by the data source for authenticated users.
 *
 */

public class AuthenticatedDataSourceProxy implements DataSource, Serializable {

    /** The JNDI context key. */
    private String jndiContextKey;

    /** The JNDI name of the data source for authenticated users. */
    private String jndiName;

    /** The JNDI name of the data source for anonymous (non-authenticated) users. */
    private String anonJNDIName;

    /** The security domain whose credentials represent the identity of the current user. */
    private String domainName;

    /**
     * Construct the data source proxy.
     *
     * @param      jndiName The JNDI name of the data source to use for
     *                      both anonymous (non-authenticated) users and
     *                      multi-user (authenticated) users.
     * @param      domainName The security domain whose credentials represent
     *             the identity of the current user.
     * @exception  NullPointerException if the <code>jndiName</code> or
     *             <code>domainName</code> is <code>null</code>.
     */

    public AuthenticatedDataSourceProxy(
        String jndiName,
        String domainName)
        throws NullPointerException {

        // A null context key makes the proxy use a plain InitialContext on each lookup.
        this(null, jndiName, domainName);
    }

    /**
     * Construct the data source proxy.
     *
     * @param      jndiContextKey The JNDI context key.
     * @param      jndiName The JNDI name of the data source to use for
     *                      both anonymous (non-authenticated) users and
     *                      multi-user (authenticated) users.
     * @param      domainName The security domain whose credentials represent
     *             the identity of the current user.
     * @exception  NullPointerException if the <code>jndiName</code> or
     *             <code>domainName</code> is <code>null</code>.
     */

    public AuthenticatedDataSourceProxy(
        String jndiContextKey,
        String jndiName,
        String domainName)
        throws NullPointerException {

        // One name serves both anonymous and authenticated users here, so both lookups resolve the
        // same data source.
        this(jndiContextKey, jndiName, jndiName, domainName);
    }

    /**
     * Construct the data source proxy.
     *
     * @param      jndiContextKey The JNDI context key.
     * @param      jndiName The JNDI name of the data source to use for
     *             multi-user (authenticated) users.
     * @param      anonJNDIName The JNDI name of the data source to use
     *             for anonymous (non-authenticated) users.
     * @param      domainName The security domain whose credentials represent
     *             the identity of the current user.
     * @exception  NullPointerException if the <code>jndiName</code>,
     *             <code>anonJNDIName</code>, or <code>domainName</code> is <code>null</code>.
     */

    public AuthenticatedDataSourceProxy(
        String jndiContextKey,
        String jndiName,
        String anonJNDIName,
        String domainName)
        throws NullPointerException {

        // All three are checked before any assignment, so a rejected proxy is never half built;
        // the context key alone may be null.
        if ((jndiName == null) || (domainName == null) || (anonJNDIName == null)) {
            throw new NullPointerException(
                "The specified JNDI names and security domain cannot be null.  "
                    + "jndiName=[ "
                    + jndiName
                    + " ]"
                    + ", anonJNDIName=[ "
                    + anonJNDIName
                    + " ]"
                    + ", securityDomain=[ "
                    + domainName
                    + " ]");
        }

        this.jndiContextKey = jndiContextKey;
        this.jndiName = jndiName;
        this.anonJNDIName = anonJNDIName;
        this.domainName = domainName;
    }

    /**
     * Get the JNDI context.
     *
     * @return     The JNDI context.
     */

    protected Context getJNDIContext()
        throws NamingException {

        // A new context is created per call and closed by the caller, so nothing JNDI-related is
        // held in fields and the proxy stays serializable.
        if (jndiContextKey == null) {
            return (new InitialContext());
        } else {
            return (NamingContextFactory.getContext(jndiContextKey));
        }
    }

    /**
     * Get the backing data source based on the current user state.
     *
     * @return     The backing data source.
     * @exception  SQLException if the data source cannot be obtained.
     */

    protected final DataSource getBackingDataSource()
        throws SQLException {

        return (getBackingDataSource(null));
    }

    /**
     * Get the backing data source based on the current user state or the specified authentication state.
     *
     * @param      isAnonymous <code>true</code> to return the JNDI specified
     *                         anonymous data source, <code>false</code> to
     *                         return the JNDI specified data source for
     *                         all (authenticated) users, <code>null</code> to
     *                         return the appropriate data source based on
     *                         the current user state.
     * @return     The backing data source.
     * @exception  SQLException if the data source cannot be obtained.
     */

    protected DataSource getBackingDataSource(Boolean isAnonymous)
        throws SQLException {

        Context jndiContext = null;

        try {

            // Get the context.

            jndiContext = getJNDIContext();

            // If the anonymous user state was not specified, resolve from the current login credentials.

            if (isAnonymous == null) {
                // Anonymous means no credentials exist for this proxy's security domain;
                // credentials for other domains do not count.
                LoginCredentials loginCredentials = getCurrentLoginCredentials();
                isAnonymous = (loginCredentials == null) ? Boolean.TRUE : Boolean.FALSE;
            }

            // Get the appropriate JNDI name.

            String jndiName =
                (isAnonymous.booleanValue() ? this.anonJNDIName : this.jndiName);

            // Lookup the JNDI data source.

            DataSource backingDataSource =
                (DataSource) NamingUtilities.lookup(jndiContext, jndiName, dataSourceClass == null ? (dataSourceClass = loadClass("javax.sql.DataSource")) : dataSourceClass);

            // Guards against the JNDI name resolving back to this proxy, which would recurse
            // forever on getConnection.
            if (this == backingDataSource) {
                throw new SQLException("Circular referencing of data sources.");
            }

            return (backingDataSource);

        } catch (NamingException e) {

            // Only the exception's string form is kept; the original NamingException is not
            // attached as a cause.
            throw new SQLException("A JNDI failure occurred: " + e);

        } finally {

            // Close the context.

            NamingUtilities.close(jndiContext);
        }
    }

    /**
     * Get the current login credentials.
     *
     * @return     The current login credentials or <code>null</code> for none.
     */

    protected LoginCredentials getCurrentLoginCredentials() {

        // Reads the credentials of whichever user is current on this call, so the result can
        // differ between calls on the same proxy.
        return (SecurityUtilities.CURRENT_USER_CONTEXT.getLoginCredentials(domainName));
    }

    /**
     * Attempt to establish a database connection.
     *
     * @return     A connection to the database.
     * @exception  SQLException if a database access error occurs.
     */

    public Connection getConnection()
        throws SQLException {

        // Declared outside the try so the finally block can erase it on every path, including
        // decryption or connection failure.
        char[] password = null;

        try {

            LoginCredentials loginCredentials = getCurrentLoginCredentials();
            // The credentials and the data source are resolved by two separate reads of the
            // current user, so they only agree if the user context does not change in between.
            DataSource backingDataSource = getBackingDataSource();

            // If anonymous, get the connection using the backing datasource directly.

            if (loginCredentials == null) {
                // Anonymous callers get the data source's own default identity, with no user name
                // or password passed.
                return (backingDataSource.getConnection());
            }

            // Get the authenticated connection from the backing datasource using the decrypted password.

            String userName = loginCredentials.getUserName();
            // The decrypted password lives only in this char array, which the finally block
            // erases; the String built from it below cannot be erased.
            password = TransientCipher.decryptText64(loginCredentials.getEncryptedPassword());
            return (backingDataSource.getConnection(userName, new String(password)));

        } catch (SQLException e) {

            // Just re-throw SQL exceptions.

            throw (e);

        } catch (Exception e) {

            // Wrap all other failures.

            throw (new SQLException("Failure occurred while obtaining Connection: " + e));

        } finally {

            // Runs on success and failure; a null array from the anonymous path reaches eraseText
            // here as well.
            TransientCipher.eraseText(password);
        }
    }

    /**
     * Attempt to establish a database connection that is authenticated for a user and password.
     *
     * @param      username The database user on whose behalf the connection is
     *             being made.
     * @param      password The user's password.
     * @return     A connection to the database.
     * @exception  SQLException if a database access error occurs.
     */

    public Connection getConnection(
        String username,
        String password)
        throws SQLException {

        // Get the connection to the dynamically authenticated database connection using the backing datasource.

        return (getBackingDataSource(Boolean.FALSE).getConnection(username, password));
    }

    /**
     * Gets the maximum time in seconds that this data source can wait while attempting to connect to a database.
     *
     * @return     The login timeout, in seconds.
     * @exception  SQLException if a database access error occurs.
     */

    public int getLoginTimeout()
        throws SQLException {

        // These DataSource settings are forwarded to the data source chosen for the current user,
        // so anonymous and authenticated callers may read or change different objects.
        return (getBackingDataSource().getLoginTimeout());
    }

    /**
     * Sets the maximum time in seconds that this data source will wait while
     * attempting to  connect to a database.
     * 
     * A value of zero specifies that the timeout is the default system timeout   if there is one; otherwise, it specifies that there is no timeout.
     *
     * @param      seconds The data source login timeout, in seconds.
     * @exception  SQLException if a database access error occurs.
     */

    public void setLoginTimeout(int seconds)
        throws SQLException {

        // The proxy does not store the timeout; each call resolves the backing data source again,
        // so the value only lasts as long as that data source keeps it.
        getBackingDataSource().setLoginTimeout(seconds);
    }

    /**
     * Get the log writer for this data source.
     *
     * @return     The log writer for this data source or <code>null</code>
     *             if logging is disabled.
     * @exception  SQLException if a database access error occurs.
     */

    public PrintWriter getLogWriter()
        throws SQLException {

        return (getBackingDataSource().getLogWriter());
    }

    /**
     * Set the log writer for this data source.
     *
     * @param      out The new log writer or <code>null</code> to disable logging.
     * @exception  SQLException if a database access error occurs.
     */

    public void setLogWriter(PrintWriter out)
        throws SQLException {

        getBackingDataSource().setLogWriter(out);
    }

    /**
     * This proxy does not log through java.util.logging.
     *
     * @exception  SQLFeatureNotSupportedException always.
     */

    public Logger getParentLogger()
        throws SQLFeatureNotSupportedException {

        throw new SQLFeatureNotSupportedException("No parent logger.");
    }

    /**
     * Return this proxy if it is an instance of the interface, else unwrap the backing data source.
     *
     * @param      iface The interface wanted.
     * @return     This proxy or an object of the backing data source.
     * @exception  SQLException if no object implements the interface.
     */

    public <T> T unwrap(Class<T> iface)
        throws SQLException {

        if (iface.isInstance(this)) {
            return (iface.cast(this));
        }
        return (getBackingDataSource().unwrap(iface));
    }

    /**
     * Determine if this proxy or the backing data source implements the interface.
     *
     * @param      iface The interface.
     * @return     <code>true</code> if so, else <code>false</code>.
     * @exception  SQLException if the backing data source cannot be obtained.
     */

    public boolean isWrapperFor(Class<?> iface)
        throws SQLException {

        return (iface.isInstance(this) || getBackingDataSource().isWrapperFor(iface));
    }

    /**
     * Determine if this object equals another object.
     *
     * @param      o The object.
     * @return     <code>true</code> if this object is equal to the other object, else <code>false</code>.
     */

    public boolean equals(Object o) {

        // Test references.

        if (o == null) {
            // Null is never equal, so the class test below never dereferences null.
            return (false);
        }

        if (this == o) {
            return (true);
        }

        // Test classes.

        if (this.getClass() != o.getClass()) {
            // Exact class match keeps equals symmetric across subclasses.
            return (false);
        }

        AuthenticatedDataSourceProxy that = (AuthenticatedDataSourceProxy) o;

        // Test jndiContextKey.

        if (this.jndiContextKey == null ? that.jndiContextKey != null : !this.jndiContextKey.equals(that.jndiContextKey))
            return (false);

        // Test jndiName.

        if (this.jndiName == null ? that.jndiName != null : !this.jndiName.equals(that.jndiName))
            return (false);

        // Test anonJNDIName.

        if (this.anonJNDIName == null ? that.anonJNDIName != null : !this.anonJNDIName.equals(that.anonJNDIName))
            return (false);

        // Test securityDomain.

        if (this.domainName == null ? that.domainName != null : !this.domainName.equals(that.domainName))
            return (false);

        return (true);
    }

    /**
     * Generate a hash code for this instance.
     *
     * @return     The hash code.
     */

    public int hashCode() {

        // XOR of all four fields; two proxies with jndiName and anonJNDIName swapped hash equal
        // but are not equal.
        int resultCode = 0;

        if (jndiContextKey != null) {
            resultCode ^= jndiContextKey.hashCode();
        }

        if (jndiName != null) {
            resultCode ^= jndiName.hashCode();
        }

        if (anonJNDIName != null) {
            resultCode ^= anonJNDIName.hashCode();
        }

        if (domainName != null) {
            resultCode ^= domainName.hashCode();
        }

        return (resultCode);
    }

    /**
     * Generate a string that represents this instance.
     *
     * @return     The instance string.
     */

    public String toString() {

        return ("class=[ "
            + this.getClass().getName()
            + " ]"
            + ", jndiContextKey=[ "
            + jndiContextKey
            + " ]"
            + ", jndiName=[ "
            + jndiName
            + " ]"
            + ", anonJNDIName=[ "
            + anonJNDIName
            + " ]"
            + ", securityDomain=[ "
            + domainName
            + " ] ");
    }

    /**
     * The <code>DataSource</code> class.
     */

    static Class dataSourceClass;

    /**
     * Lazily loads a class by name; a missing class becomes NoClassDefFoundError with the original
     * exception kept as its cause.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
        throw (NoClassDefFoundError)
            new NoClassDefFoundError().initCause(x);
        }
    }
}
