/*
 * Tests ConnectionFactory's static provider registry. Providers come from the shipped settings,
 * from a system property, or from instances passed in directly, and connections are then requested
 * by logical name against a shared in-memory H2 database. Each test replaces the registry.
 * resetProviders runs after every test to clear the property and restore the defaults, so no test
 * sees another's configuration. The tests also cover pool limits, JNDI data sources under
 * java:comp/env/jdbc, per-user credentials, rejected settings, and the sandbox tracking of
 * ConnectionFactoryDriver.
 */
package com.norvono.core.sql.connect;

import static org.junit.Assert.*;

import com.norvono.core.security.SimpleUserContext;
import com.norvono.core.security.auth.SimpleLoginCredentials;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.connect.spi.ConnectionProvider;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import org.h2.jdbcx.JdbcDataSource;

import org.junit.After;
import org.junit.Test;

/**
 * Connections by logical name through the driver, pooled driver and data source providers.
 */
public class ConnectionFactoryTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
     * Tables made through one connection therefore stay visible to later connections and to the
     * other tests that use this URL.
     */
    private static final String URL = "jdbc:h2:mem:ConnectionFactoryTest;DB_CLOSE_DELAY=-1";

    @After
    public void resetProviders() {
        // The property is cleared before the reset because the no-argument reset rereads system
        // properties, as systemPropertyDriverProvider relies on. A leftover entry would otherwise
        // carry into the next test.
        System.clearProperty(ConnectionFactory.CONNECTION_PROVIDER_PROPERTY_BASE + ".1");
        ConnectionFactory.resetConnectionProviders();
    }

    @Test
    public void shippedConnectionPropertiesConnectDefault() throws Exception {
        // The no-argument reset loads the default configuration. The test expects it to serve the
        // name default from a database that reports itself as DEFAULT.
        ConnectionFactory.resetConnectionProviders();
        Connection connection = ConnectionFactory.getConnection("default");
        try {
            ResultSet rs = connection.createStatement().executeQuery("SELECT DATABASE()");
            assertTrue(rs.next());
            assertEquals("DEFAULT", rs.getString(1));
        } finally {
            connection.close();
        }
    }

    @Test
    public void systemPropertyDriverProvider() throws Exception {
        // The value is a provider class name, a colon, then comma-separated settings. support.1
        // limits the provider to the name orders, and commit-mode=auto is expected to give
        // auto-commit connections.
        System.setProperty(ConnectionFactory.CONNECTION_PROVIDER_PROPERTY_BASE + ".1",
            DriverConnectionProvider.class.getName() + ":support.1=orders,driver-class=org.h2.Driver,url=" + URL + ",commit-mode=auto");
        ConnectionFactory.resetConnectionProviders();
        Connection connection = ConnectionFactory.getConnection("orders");
        try {
            assertTrue(connection.getAutoCommit());
        } finally {
            connection.close();
        }
        // The property's provider replaces the defaults, so nothing supports default any more. The
        // factory reports this as SQLException rather than returning null.
        try {
            ConnectionFactory.getConnection("default");
            fail("a name no provider supports");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void pooledProviderReusesConnections() throws Exception {
        PooledDriverConnectionProvider pool = new PooledDriverConnectionProvider();
        Properties settings = new Properties();
        settings.setProperty("driver-class", "org.h2.Driver");
        settings.setProperty("url", URL);
        // With a minimum and maximum of one, a second request fails while the only connection is
        // out. With timeout 0 the test expects that failure to surface as SQLException.
        settings.setProperty("min-pool-size", "1");
        settings.setProperty("max-pool-size", "1");
        settings.setProperty("timeout", "0");
        pool.initialize(settings);
        // Passing instances installs them as the only providers. This pool has no support.N
        // setting, yet the test expects it to serve the name pooled.
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { pool });
        Connection first = ConnectionFactory.getConnection("pooled");
        first.createStatement().execute("CREATE TABLE pooled (id INT)");
        try {
            ConnectionFactory.getConnection("pooled");
            fail("pool of one is exhausted");
        } catch (SQLException expected) {
        }
        // Closing hands the single connection back to the pool, which is what lets the next
        // getConnection succeed. The returned handle itself reports closed afterwards.
        first.close();
        assertTrue(first.isClosed());
        Connection second = ConnectionFactory.getConnection("pooled");
        second.createStatement().execute("INSERT INTO pooled VALUES (1)");
        second.close();
    }

    @Test
    public void dataSourceProviderLooksUpComponentJdbc() throws Exception {
        // Relies on the test environment providing an InitialContext that resolves java:comp.
        // subcontext creates env and jdbc beneath it when they are absent.
        Context env = (Context) new InitialContext().lookup("java:comp");
        env = subcontext(subcontext(env, "env"), "jdbc");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(URL);
        // rebind replaces any binding an earlier test left under the same name instead of failing
        // as bind would.
        env.rebind("inventory", dataSource);
        DataSourceConnectionProvider provider = new DataSourceConnectionProvider();
        // component-jdbc is expected to resolve names under java:comp/env/jdbc.
        // type=non-transactional limits the provider to requests with transactional false, so the
        // true request below fails.
        provider.initialize("jndi-context=component-jdbc,type=non-transactional");
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { provider });
        Connection connection = ConnectionFactory.getConnection("inventory", false);
        assertFalse(connection.isClosed());
        connection.close();
        try {
            ConnectionFactory.getConnection("inventory", true);
            fail("transactional connections not provided");
        } catch (SQLException expected) {
        }
        // Nothing is bound as unbound, so the lookup fails and the factory reports it as
        // SQLException.
        try {
            ConnectionFactory.getConnection("unbound");
            fail("no such data source");
        } catch (SQLException expected) {
        }
    }

    /**
     * Returns the existing subcontext, or creates it on NameNotFoundException. This lets several
     * tests in one JVM build on the same JNDI tree.
     */
    private static Context subcontext(Context parent, String name) throws Exception {
        try {
            return (Context) parent.lookup(name);
        } catch (NameNotFoundException e) {
            return parent.createSubcontext(name);
        }
    }

    @Test
    public void dynamicAuthenticationUsesTheUsersCredentials() throws Exception {
        // Goes straight through DriverManager, bypassing the factory, to create the H2 user that
        // the dynamic provider will log in as.
        Connection admin = java.sql.DriverManager.getConnection(URL);
        admin.createStatement().execute("CREATE USER IF NOT EXISTS clerk PASSWORD 'secret' ADMIN");
        admin.close();
        DriverConnectionProvider provider = new DriverConnectionProvider();
        // authentication=dynamic makes the provider take the user and password from the caller
        // instead of from its settings.
        provider.initialize("driver-class=org.h2.Driver,url=" + URL + ",authentication=dynamic");
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { provider });
        SimpleUserContext user = new SimpleUserContext("clerk");
        // The credentials are stored in the user context under the security domain the factory
        // reports for ledger, which is where the test expects the provider to look.
        user.setLoginCredentials(ConnectionFactory.getSecurityDomain("ledger"),
            new SimpleLoginCredentials("clerk", "secret".toCharArray()));
        Connection connection = ConnectionFactory.getConnection("ledger", user);
        ResultSet rs = connection.createStatement().executeQuery("SELECT CURRENT_USER");
        assertTrue(rs.next());
        // H2 folds unquoted identifiers to upper case, so the user created as clerk is reported as
        // CLERK.
        assertEquals("CLERK", rs.getString(1));
        connection.close();
        try {
            ConnectionFactory.getConnection("ledger", new SimpleUserContext("nobody"));
            fail("no credentials and no static authentication");
        } catch (SQLException expected) {
        }
        try {
            // This overload passes the user and password directly. A wrong password fails H2's
            // login and surfaces as SQLException.
            ConnectionFactory.getConnection("ledger", "clerk", "wrong");
            fail("wrong password");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void driverSettingsAreChecked() {
        // Each entry is expected to make initialize throw ProviderInitializationException. For
        // example, the first lacks driver-class, the second lacks url, and the last asks for a
        // minimum pool of 3 above a maximum of 2.
        String[] bad = {
            "url=" + URL,
            "driver-class=org.h2.Driver",
            "driver-class=org.h2.Driver,url=" + URL + ",commit-mode=sometimes",
            "driver-class=org.h2.Driver,url=" + URL + ",authentication=anyone",
            "driver-class=org.h2.Driver,url=" + URL + ",user=sa",
            "driver-class=org.h2.Driver,url=" + URL + ",user=sa,password=,authentication=dynamic",
            "driver-class=org.h2.Driver,url=" + URL + ",user=sa,password=,properties.1=user=sa",
            "driver-class=org.h2.Driver,url=" + URL + ",user-property=login",
            "driver-class=org.h2.Driver,url=" + URL + ",min-pool-size=3,max-pool-size=2" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new PooledDriverConnectionProvider().initialize(bad[i]);
                fail(bad[i]);
            } catch (ProviderInitializationException expected) {
            }
        }
        // The multi-catch lets either exception reach the assertion, which then requires a null
        // name to fail with NullPointerException, not SQLException.
        try {
            ConnectionFactory.getConnection(null);
            fail("null name");
        } catch (NullPointerException | SQLException expected) {
            assertTrue(expected instanceof NullPointerException);
        }
    }

    @Test
    public void withoutSettingsTheComponentDataSourcesServe() throws Exception {
        Context jdbc = subcontext(subcontext((Context) new InitialContext().lookup("java:comp"), "env"), "jdbc");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(URL);
        jdbc.rebind("default", dataSource);
        // The home property is saved and restored in finally because it changes how the
        // no-argument reset loads providers for later tests. Here it points at a directory the
        // test expects to hold no settings.
        String home = System.getProperty("com.norvono.home");
        System.setProperty("com.norvono.home", new java.io.File("target/no-such-home").getAbsolutePath());
        try {
            ConnectionFactory.resetConnectionProviders();
            // Without settings the test expects exactly two default providers. Any name requested
            // with transactional true should then be served by the data source bound as default.
            assertEquals(2, ConnectionFactory.getConnectionProviders().size());
            Connection connection = ConnectionFactory.getConnection("anything", true);
            // The expected value is the database part of URL without its option, which is how the
            // test expects the metadata to report it.
            assertEquals("jdbc:h2:mem:ConnectionFactoryTest", connection.getMetaData().getURL());
            connection.close();
        } finally {
            if (home == null) {
                System.clearProperty("com.norvono.home");
            } else {
                System.setProperty("com.norvono.home", home);
            }
            jdbc.unbind("default");
        }
    }

    @Test
    public void pooledConnectionsAreCommittedAndClosedWithTheirProvider() throws Exception {
        PooledDriverConnectionProvider pool = new PooledDriverConnectionProvider();
        // The pool may start empty (min 0) and holds at most two connections.
        pool.initialize("driver-class=org.h2.Driver,url=" + URL + ",min-pool-size=0,max-pool-size=2,shrink-period=0");
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { pool });
        Connection first = ConnectionFactory.getConnection("pool");
        // Pooled connections start with auto-commit off. The second connection asserts the same
        // after the first switched it on, so the pool resets that setting on reuse.
        assertFalse(first.getAutoCommit());
        first.createStatement().execute("CREATE TABLE IF NOT EXISTS pooled_note (id INT)");
        first.createStatement().execute("INSERT INTO pooled_note VALUES (1)");
        // Under JDBC, turning auto-commit on inside a transaction commits it. That is why the
        // separate connection below counts one row.
        first.setAutoCommit(true);
        first.close();
        // A second close must be harmless, and any later use of the handle must throw
        // SQLException.
        first.close();
        try {
            first.createStatement();
            fail("closed");
        } catch (SQLException expected) {
        }
        Connection second = ConnectionFactory.getConnection("pool");
        assertFalse(second.getAutoCommit());
        Connection other = java.sql.DriverManager.getConnection(URL);
        ResultSet rs = other.createStatement().executeQuery("SELECT COUNT(*) FROM pooled_note");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        other.close();
        // The reset is expected to destroy the pool it replaces. The connection still checked out
        // from it must close cleanly afterwards.
        ConnectionFactory.resetConnectionProviders();
        assertTrue(pool.isDestroyed());
        second.close();
        assertTrue(second.isClosed());
    }

    @Test
    public void factoryDriverOpensAndTracksConnections() throws Exception {
        ConnectionFactoryDriver driver = new ConnectionFactoryDriver();
        // A URL without the driver's own prefix yields null, following the JDBC rule that a driver
        // declines URLs it does not accept.
        assertNull(driver.connect(URL, null));
        // sandbox=track registers the connection so that closeSandboxConnections closes it.
        // sandbox=proxy, with the database name given in info, survives that call.
        Connection tracked = driver.connect(ConnectionFactoryDriver.DRIVER_URL_PREFIX + "database=default,sandbox=track", null);
        Connection proxied = driver.connect(ConnectionFactoryDriver.DRIVER_URL_PREFIX + "sandbox=proxy", database("default"));
        assertFalse(tracked.isClosed());
        assertEquals("DEFAULT", catalog(proxied));
        ConnectionFactoryDriver.closeSandboxConnections();
        assertTrue(tracked.isClosed());
        assertEquals("DEFAULT", catalog(proxied));
        proxied.close();
        assertTrue(proxied.isClosed());
        ConnectionFactoryDriver.closeSandboxConnections();
        try {
            // An auth value the driver does not know makes connect throw SQLException.
            driver.connect(ConnectionFactoryDriver.DRIVER_URL_PREFIX + "database=default,auth=sometimes", null);
            fail("unknown auth mode");
        } catch (SQLException expected) {
        }
    }

    /**
     * Puts the database name in Properties so the driver takes it from info rather than from the
     * URL.
     */
    private static Properties database(String name) {
        Properties info = new Properties();
        info.setProperty(ConnectionFactoryDriver.DATABASE_NAME_KEY, name);
        return info;
    }

    private static String catalog(Connection connection) throws SQLException {
        return connection.getCatalog();
    }
}
