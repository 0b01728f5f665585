package com.norvono.core.sql.connect;

import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.security.UserContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This is an abstract connector implementation.
 *
 */

public abstract class AbstractConnector implements Connector, ConnectionSemantics.Constants, Serializable {

    /** The database name. */
    private String databaseName;

    /** The connection semantics. */
    private Boolean transactional;

    /**
     * The constructor.
     *
     * @param      databaseName The database name.
     * @param      transactional <code>true</code> to specify transactional
     *             connections, <code>false</code> to specify non-transactional
     *             connections, or <code>null</code> to use default connection
     *             semantics.
     * @exception  NullPointerException if the <code>databaseName</code> is <code>null</code>.
     */

    protected AbstractConnector(String databaseName, Boolean transactional)
        throws NullPointerException {

        // The name is the only required field; a null transactional value is allowed and means
        // default semantics.
        if (databaseName == null) {
            throw new NullPointerException("The specified database name cannot be null.");
        }

        this.databaseName = databaseName;
        this.transactional = transactional;

        // Normalize the transactional state.

        if (this.transactional != null) {
            // Replaces any Boolean instance with the shared constant, so later identity checks and
            // equals see one canonical value per state.
            this.transactional = this.transactional.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    /**
     * Get a connection from the underlying connection provider.
     *
     * @return     The connection.
     * @exception  SQLException if a connection cannot be obtained.
     */

    public Connection getConnection()
        throws SQLException {

        // The user context is read on each call, so the connection follows whichever user is
        // current at call time rather than when the connector was built.
        UserContext userContext = SecurityUtilities.getCurrentUserContext();
        Boolean transactional = isTransactional();
        Connection connection;

        // A null state must pick the two-argument factory call; unboxing it instead would throw
        // NullPointerException.
        if (transactional == null) {

            // Use the default transactional semantics.

            connection = ConnectionFactory.getConnection(getDatabaseName(), userContext);

        } else {

            // Use the transactional semantics for this connector.

            connection = ConnectionFactory.getConnection(getDatabaseName(), userContext, transactional.booleanValue());
        }

        return (connection);
    }

    /**
     * Get the database name.
     *
     * @return     The database name.
     */

    protected String getDatabaseName() {

        return (this.databaseName);
    }

    /**
     * Get the connection transactional state.
     *
     * @return     <code>True</code> to specify transactional connections.
     *             <code>false</code> to specify non-transactional connections.
     *             <code>null</code> to use default connection semantics (this is the default).
     */

    protected Boolean isTransactional() {

        return (this.transactional);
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
            // Null is never equal, so the class comparison below never dereferences null.
            return (false);
        }

        if (this == o) {
            return (true);
        }

        // Test classes.

        if (this.getClass() != o.getClass()) {
            // Exact class match rather than instanceof keeps equals symmetric between different
            // subclasses sharing these fields.
            return (false);
        }

        // Test database name.

        AbstractConnector that = (AbstractConnector) o;

        String thisDatabaseName = this.getDatabaseName();
        String thatDatabaseName = that.getDatabaseName();

        // The constructor rejects a null name, but this branch still keeps equals consistent if a
        // subclass overrides getDatabaseName to return null.
        if (thisDatabaseName == null) {

            if (thatDatabaseName != null) {
                return (false);
            }

        } else {

            if (!thisDatabaseName.equals(thatDatabaseName)) {
                return (false);
            }
        }

        // Test transactional state.

        Boolean thisTransactional = this.isTransactional();
        Boolean thatTransactional = that.isTransactional();

        // Null (default semantics) only equals null; TRUE and FALSE never match it.
        if (thisTransactional == null) {

            if (thatTransactional != null) {
                return (false);
            }

        } else {

            if (!thisTransactional.equals(thatTransactional)) {
                return (false);
            }
        }

        return (true);
    }  

     /**
     * Get the hash code for this instance.
     *
     * @return     The hash code.
     */

    public int hashCode() {

        // Seeding with the class name keeps hashCode consistent with the exact-class rule in
        // equals.
        int hashCode = this.getClass().getName().hashCode();

        String databaseName = this.getDatabaseName();

        if (databaseName != null) {
            // XOR of the parts; equal objects produce the same value because each part comes from
            // the same getters equals compares.
            hashCode ^= databaseName.hashCode();
        }

        Boolean transactional = this.isTransactional();

        if (transactional != null) {
            // Boolean.TRUE and Boolean.FALSE hash to different constants, so transactional and
            // non-transactional connectors on one database usually land apart.
            hashCode ^= transactional.hashCode();
        }

        return (hashCode);
    }

     /**
     * Get a string representation of this instance.
     *
     * @return     The string representation of this instance.
     */

    public String toString() {

        return ("class=[ " + this.getClass().getName() + " ], databaseName=[ " + getDatabaseName() + " ], transactional=[ " + this.isTransactional() + " ]");
    }
}
