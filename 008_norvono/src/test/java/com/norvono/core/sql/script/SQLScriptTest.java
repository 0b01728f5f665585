/*
 * Runs SimpleSQLScript against an in-memory H2 database. A three-statement script feeds each
 * statement's results into the next, and a one-statement insert runs both as a batch and singly.
 * SQLScriptFactory is asked for scripts through a provider passed in directly or named in a system
 * property. A new connection opens before each test; afterwards the property is cleared, the
 * default providers return, and the connection closes.
 */
package com.norvono.core.sql.script;

import static org.junit.Assert.*;

import com.norvono.core.spi.ProcessedName;
import com.norvono.core.sql.BasicSQLType;
import com.norvono.core.sql.script.spi.AbstractSQLScriptProvider;
import com.norvono.core.sql.script.spi.SQLScriptProvider;
import com.norvono.core.sql.script.spi.SimpleSQLScript;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SimpleSQLScript with parameters and chained results on H2; SQLScriptFactory with a provider the caller
 * configures.
 */
public class SQLScriptTest {

    private Connection connection;

    @Before
    public void connect() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:SQLScriptTest;DB_CLOSE_DELAY=-1");
    }

    @After
    public void disconnect() throws Exception {
        System.clearProperty(SQLScriptFactory.SQL_SCRIPT_PROVIDER_PROPERTY_BASE + ".1");
        SQLScriptFactory.resetSQLScriptProviders();
        connection.close();
    }

    /** The script the test provider hands out: 5 -> 6 -> {6, 24} -> {7, 25}. */
    static SQLScript chainedScript() {
        // Statement indexes start at 0, while parameter and column positions start at 1. A string
        // parameter names a script parameter; an int names a result column of the previous
        // statement.
        SimpleSQLScript script = new SimpleSQLScript();
        // The script's value result is column 1 of the last statement, which runs once for each
        // row the statement before it returned.
        script.addResult("value", BasicSQLType.SQL_INTEGER, 1);
        script.addParameter("value", BasicSQLType.SQL_INTEGER);
        script.addStatement("SELECT CAST(? AS INTEGER) + 1");
        script.addStatementResult(0, 1, BasicSQLType.SQL_INTEGER);
        script.addStatementParameter(0, 1, "value");
        script.addStatement("SELECT CAST(? AS INTEGER) + 1 UNION SELECT CAST(? AS INTEGER) * 4");
        script.addStatementResult(1, 1, BasicSQLType.SQL_INTEGER);
        script.addStatementParameter(1, 1, "value");
        script.addStatementParameter(1, 2, 1);
        script.addStatement("SELECT CAST(? AS INTEGER) + 1");
        script.addStatementResult(2, 1, BasicSQLType.SQL_INTEGER);
        script.addStatementParameter(2, 1, 1);
        // freeze ends building. Only the frozen script's view is executed or batched in these
        // tests.
        script.freeze();
        return script.getView();
    }

    /** A provider configured by the caller: it knows the script "chain". */
    public static class ChainScriptProvider extends AbstractSQLScriptProvider {
        protected void doInitialize(String initParameter) {
            // parseConfiguration reads entries such as support.1, and initializeNameSupport uses
            // them to restrict which names this provider answers.
            initializeNameSupport(parseConfiguration(initParameter, true));
        }

        protected SQLScript doGetScript(ProcessedName name, String qualifier) {
            // Any name other than chain gives null, which the factory passes back as no script.
            return name.getOriginalName().equals("chain") ? chainedScript() : null;
        }
    }

    private static TreeSet values(SQLScriptResult result) throws Exception {
        TreeSet values = new TreeSet();
        // Collecting into a TreeSet makes the comparison independent of the order in which the
        // UNION returns its rows.
        while (result.next()) {
            values.add(result.getObject("value"));
        }
        return values;
    }

    @Test
    public void scriptChainsParametersAndResults() throws Exception {
        Map parameters = new HashMap();
        parameters.put("value", Integer.valueOf(5));
        SQLScriptResult result = chainedScript().execute(connection, parameters);
        assertEquals(new TreeSet(Arrays.asList(7, 25)), values(result));
        // The script only queries, so no rows are counted as updated.
        assertEquals(0, result.getUpdateRowCount());
        // The loop left the cursor after the last row. first moves it back, and the following
        // calls walk it the way a scrollable JDBC ResultSet moves.
        assertTrue(result.first());
        Object firstValue = result.getObject("value");
        assertTrue(result.next());
        Object secondValue = result.getObject("value");
        assertTrue(result.previous());
        assertEquals(1, result.getRow());
        assertEquals(firstValue, result.getObject("value"));
        assertTrue(result.relative(1));
        assertEquals(secondValue, result.getObject("value"));
        assertTrue(result.relative(-1));
        assertEquals(firstValue, result.getObject("value"));
        assertTrue(result.last());
        assertFalse(result.next());
        assertTrue(result.isAfterLast());
        assertTrue(result.previous());
        assertEquals(((Integer) secondValue).intValue(), result.getInt("value"));
        // A negative position counts from the end, so -1 lands on the last row.
        assertTrue(result.absolute(-1));
        assertTrue(result.isLast());
        assertTrue(result.first());
        assertFalse(result.previous());
        assertTrue(result.isBeforeFirst());
        try {
            // An empty map lacks the value parameter, and execute rejects it with
            // IllegalArgumentException.
            chainedScript().execute(connection, new HashMap());
            fail("missing parameter");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // This three-statement script cannot be batched; only the single-statement script
            // below is.
            chainedScript().startBatch(connection);
            fail("three statements cannot be batched");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void singleStatementScriptsRunInBatches() throws Exception {
        connection.createStatement().execute("CREATE TABLE script_note (id INTEGER, body VARCHAR(20))");
        SimpleSQLScript script = new SimpleSQLScript();
        script.addParameter("id", BasicSQLType.SQL_INTEGER);
        script.addParameter("body", BasicSQLType.SQL_STRING);
        script.addStatement("INSERT INTO script_note (id, body) VALUES (?, ?)");
        script.addStatementParameter(0, 1, "id");
        script.addStatementParameter(0, 2, "body");
        script.freeze();
        // Each addBatch binds one map by parameter name. executeBatch returns one count per added
        // row, three here.
        SQLScriptBatch batch = script.getView().startBatch(connection);
        for (int id = 1; id <= 3; id++) {
            Map row = new HashMap();
            row.put("id", Integer.valueOf(id));
            row.put("body", "note " + id);
            batch.addBatch(row);
        }
        assertEquals(3, batch.getBatchCount());
        assertEquals(3, batch.executeBatch().length);
        batch.close();
        Map row = new HashMap();
        row.put("id", Integer.valueOf(4));
        row.put("body", "last");
        // Run outside a batch, the same insert reports one changed row.
        assertEquals(1, script.getView().execute(connection, row).getUpdateRowCount());
    }

    @Test
    public void factoryAsksTheProvidersTheCallerConfigured() throws Exception {
        // Before any provider is set, the defaults know no script named chain.
        assertNull(SQLScriptFactory.getScript("chain"));
        ChainScriptProvider provider = new ChainScriptProvider();
        provider.initialize("support.1=chain");
        SQLScriptFactory.resetSQLScriptProviders(new SQLScriptProvider[] { provider });
        Map parameters = new HashMap();
        parameters.put("value", Integer.valueOf(1));
        // With value 1 the chain runs 1+1=2, then {2, 2*4=8}, then each plus one, giving {3, 9}.
        assertEquals(new TreeSet(Arrays.asList(3, 9)), values(SQLScriptFactory.getScript("chain").execute(connection, parameters)));
        // other is not a supported name, so the qualified lookup gives null.
        assertNull(SQLScriptFactory.getScript("other", "context"));

        // The pattern ch* is expected to match chain. The provider named in the property is built
        // from its class name, which the public static nested class with its implicit no-argument
        // constructor allows.
        System.setProperty(SQLScriptFactory.SQL_SCRIPT_PROVIDER_PROPERTY_BASE + ".1", ChainScriptProvider.class.getName() + ":support.1=ch*");
        SQLScriptFactory.resetSQLScriptProviders();
        assertEquals(1, SQLScriptFactory.getSQLScriptProviders().size());
        assertNotNull(SQLScriptFactory.getScript("chain"));
    }
}
