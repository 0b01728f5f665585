/*
 * Tests each sequencer on in-memory H2. The generic one claims values from a system_sequence
 * table, the max-value one adds an increment to a column's maximum, and the native Oracle and DB2
 * ones run on H2 in those compatibility modes. Native forms that H2 cannot run are checked through
 * the statements a recording proxy captures before the call fails. A class-level setup installs
 * one driver provider and seeds the shared tables; teardown restores the default providers.
 */
package com.norvono.core.sql.sequence;

import static org.junit.Assert.*;

import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLTableFactory;
import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.connect.DriverConnectionProvider;
import com.norvono.core.sql.connect.spi.ConnectionProvider;
import com.norvono.core.sql.translate.NativeDB2Translator;
import com.norvono.core.sql.translate.NativeOracleTranslator;
import com.norvono.core.sql.translate.PortableSQLTranslator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generic and max-value sequencers on H2; the native sequencers on H2 in the matching compatibility mode, or
 * followed through the SQL they issue.
 */
public class SQLSequencerTest {

    private static final String URL = "jdbc:h2:mem:SQLSequencerTest;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void database() throws Exception {
        DriverConnectionProvider provider = new DriverConnectionProvider();
        // There is no support.N entry, and the test expects this provider to answer seq, including
        // the seq prefix of seq.seq_ticket.
        provider.initialize("driver-class=org.h2.Driver,url=" + URL + ",commit-mode=auto");
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { provider });
        Connection connection = ConnectionFactory.getConnection("seq");
        Statement statement = connection.createStatement();
        statement.execute("CREATE TABLE system_sequence (sequence_name VARCHAR(40) PRIMARY KEY, next_sequence BIGINT, cache_size INTEGER)");
        // BIG_ID starts one past Integer.MAX_VALUE (2147483647), so only the long form can return
        // it.
        statement.execute("INSERT INTO system_sequence VALUES ('ORDERS_ID', 41, 1), ('BIG_ID', 2147483648, 1)");
        statement.execute("CREATE TABLE seq_ticket (ticket_no INTEGER PRIMARY KEY, label VARCHAR(10))");
        connection.close();
    }

    @AfterClass
    public static void defaultProviders() {
        ConnectionFactory.resetConnectionProviders();
    }

    @Test
    public void genericSequencerClaimsTheNextValue() throws Exception {
        Connection connection = ConnectionFactory.getConnection("seq");
        try {
            GenericSequencer sequencer = new GenericSequencer("ORDERS_ID");
            // Each call claims a value and advances the row. ORDERS_ID gives 41, then 42 through
            // the long form, so both forms draw on one counter.
            assertEquals(Integer.valueOf(41), sequencer.getNextID(connection, PortableSQLTranslator.INSTANCE));
            assertEquals(Long.valueOf(42), sequencer.getNextLongID(connection, PortableSQLTranslator.INSTANCE));
            // The generic sequencer accepts a null translator.
            assertEquals(Long.valueOf(2147483648L), new GenericSequencer("BIG_ID").getNextLongID(connection, null));
            try {
                // 2147483648 does not fit an int, so the int form fails with SQLException rather
                // than returning a wrapped value.
                new GenericSequencer("BIG_ID").getNextID(connection, null);
                fail("beyond the int range");
            } catch (SQLException expected) {
            }
            try {
                new GenericSequencer("NO_SUCH_ID").getNextID(connection, null);
                fail("unknown sequence");
            } catch (SQLException expected) {
            }
            try {
                // The generic sequencer offers no last value and throws
                // UnsupportedOperationException.
                sequencer.getLastID(connection, null);
                fail("last not supported");
            } catch (UnsupportedOperationException expected) {
            }
        } finally {
            connection.close();
        }
    }

    @Test
    public void maxValueSequencerAddsTheIncrementToTheMaximum() throws Exception {
        SQLTable table = SQLTableFactory.getTable("seq.seq_ticket");
        Connection connection = ConnectionFactory.getConnection("seq");
        try {
            // The arguments are the table, ticketNo for the ticket_no column, a start of 100 and
            // an increment of 5. On an empty table the start value is returned.
            MaxValueSequencer sequencer = new MaxValueSequencer(table, "ticketNo", 100, 5);
            assertEquals(Integer.valueOf(100), sequencer.getNextID(connection, PortableSQLTranslator.INSTANCE));
            connection.createStatement().execute("INSERT INTO seq_ticket VALUES (7, 'a'), (12, 'b')");
            // With rows 7 and 12, the result is the maximum 12 plus the increment 5, giving 17;
            // the start value no longer applies.
            assertEquals(Integer.valueOf(17), sequencer.getNextID(connection, PortableSQLTranslator.INSTANCE));
            // The two-argument form is expected to step by 1: 12 plus 1 gives 13.
            assertEquals(Long.valueOf(13), new MaxValueSequencer(table, "ticketNo").getNextLongID(connection, PortableSQLTranslator.INSTANCE));
        } finally {
            connection.close();
        }
    }

    @Test
    public void nativeSequencersOnH2Modes() throws Exception {
        Connection oracle = DriverManager.getConnection("jdbc:h2:mem:SQLSequencerTestOracle;MODE=Oracle");
        // Oracle mode accepts CREATE SEQUENCE, and the two calls below draw 5 and then 6 from it.
        oracle.createStatement().execute("CREATE SEQUENCE order_seq START WITH 5");
        NativeOracleSequencer oracleSequencer = new NativeOracleSequencer("order_seq");
        assertEquals(Integer.valueOf(5), oracleSequencer.getNextID(oracle, NativeOracleTranslator.INSTANCE));
        assertEquals(Long.valueOf(6), oracleSequencer.getNextLongID(oracle, NativeOracleTranslator.INSTANCE));
        oracle.close();

        Connection db2 = DriverManager.getConnection("jdbc:h2:mem:SQLSequencerTestDB2;MODE=DB2");
        // The identity starts at 30. After one insert, both DB2 sequencers report 30 as the last
        // generated value.
        db2.createStatement().execute("CREATE TABLE item (id INT GENERATED ALWAYS AS IDENTITY (START WITH 30), v INT)");
        db2.createStatement().execute("INSERT INTO item (v) VALUES (1)");
        assertEquals(Integer.valueOf(30), NativeDB2Sequencer.DEFAULT_INSTANCE.getLastID(db2, NativeDB2Translator.INSTANCE));
        assertEquals(Long.valueOf(30), NativeZDB2Sequencer.DEFAULT_INSTANCE.getLastLongID(db2, NativeDB2Translator.INSTANCE));
        db2.close();
    }

    @Test
    public void nativeSequencersIssueTheirDialectsSQL() throws Exception {
        List issued = new ArrayList();
        Connection connection = recording(DriverManager.getConnection("jdbc:h2:mem:SQLSequencerTestText"), issued);
        // Plain H2 cannot run these dialect statements, so each call fails, but the proxy has
        // already captured the SQL by then.
        try {
            new NativeDB2Sequencer("order_seq").getNextID(connection, NativeDB2Translator.INSTANCE);
            fail("H2 has no NEXTVAL FOR");
        } catch (SQLException expected) {
        }
        try {
            NativeSQLServerSequencer.DEFAULT_INSTANCE.getLastLongID(connection, null);
            fail("H2 has no @@identity");
        } catch (SQLException expected) {
        }
        assertEquals("SELECT NEXTVAL FOR order_seq FROM sysibm.sysdummy1", issued.get(0));
        assertEquals("SELECT @@identity", issued.get(1));
        // The SQL Server sequencer only reports last identities; it has no next-value form.
        assertFalse(NativeSQLServerSequencer.DEFAULT_INSTANCE.isNextSupported());
        try {
            // DEFAULT_INSTANCE carries no sequence name, so it cannot draw a next value.
            NativeDB2Sequencer.DEFAULT_INSTANCE.getNextID(connection, null);
            fail("no sequence name");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A named DB2 sequencer only hands out next values. Asking it for the last identity is
            // unsupported.
            new NativeDB2Sequencer("order_seq").getLastID(connection, null);
            fail("named sequence gives no last identity");
        } catch (UnsupportedOperationException expected) {
        }
        connection.close();
    }

    /** A connection that notes the text of every statement it prepares. */
    private static Connection recording(final Connection connection, final List issued) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
            (proxy, method, args) -> {
                if (method.getName().equals("prepareStatement")) {
                    issued.add(args[0]);
                }
                try {
                    // The driver's exception is unwrapped and rethrown, so callers get the
                    // SQLException the tests catch. Otherwise the proxy would turn the checked
                    // InvocationTargetException into UndeclaredThrowableException.
                    return method.invoke(connection, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
    }
}
