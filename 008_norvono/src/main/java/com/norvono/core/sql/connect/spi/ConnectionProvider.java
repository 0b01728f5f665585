package com.norvono.core.sql.connect.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Both methods signal "not mine" by returning null, so callers should treat null as a normal
 * result, distinct from the exceptions thrown for bad input or failure.
 */
public interface ConnectionProvider extends ServiceProvider {

    /**
         * Retrieves a connection for the database with the specified name and
         * transactional state.
         *
         * @param databaseName the name of the database to connect to
         * @param transactional Indicates whether or not the connection should be
         * transactional.  If null is specified the caller is indicating that they don't
         * care.
         * @return a connection with the specified database name and transactional state,
         * or null if this provider cannot provide a connection with the given parameters
         * @throws NullPointerException if the specified database name is null
         * @throws IllegalStateException if this ConnectionProvider has not been initialized
         * @throws SQLException if a database access error occurs
         * @throws ProviderImplementationException if the implementation fails to perform
         * as expected
         */
        public Connection getConnection(String databaseName, Boolean transactional)
            throws IllegalStateException, SQLException,  ProviderImplementationException;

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
        public Connection getConnection(String databaseName, String userName, String password,
                Boolean transactional) throws IllegalStateException, SQLException,
                ProviderImplementationException;
}
