/*
 * Checks SQLMetaDataFactory and the data-access objects against H2. A class-level setup installs
 * one driver provider for the names meta and default, then creates a table, a unique index, a
 * sequence-table row and a view on a shared in-memory database. Tests read column schemes, keys,
 * indexes and identity, check views and unknown names, build meta-data for an ad-hoc query, and
 * rebuild the provider list from system properties. The native Oracle and DB2 schema readers run
 * on H2 compatibility modes, with DB2's statements rewritten by a proxy. Teardown restores the
 * default connection providers.
 */
package com.norvono.core.sql.metadata;

import static org.junit.Assert.*;

import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.connect.DriverConnectionProvider;
import com.norvono.core.sql.connect.spi.ConnectionProvider;
import com.norvono.core.sql.dataaccess.DataAccessFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Table and query meta-data of H2 tables through SQLMetaDataFactory and the data-access objects.
 */
public class SQLMetaDataFactoryTest {

    @BeforeClass
    public static void database() throws Exception {
        DriverConnectionProvider provider = new DriverConnectionProvider();
        // support.1 and support.2 make this one provider answer both meta and default. The test
        // expects an unqualified name such as meta_person to resolve through default.
        provider.initialize("support.1=meta,support.2=default,driver-class=org.h2.Driver,"
            + "url=jdbc:h2:mem:SQLMetaDataFactoryTest;DB_CLOSE_DELAY=-1,commit-mode=auto");
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { provider });
        Connection connection = ConnectionFactory.getConnection("meta");
        Statement statement = connection.createStatement();
        statement.execute("CREATE TABLE meta_person (person_id INTEGER PRIMARY KEY, full_name VARCHAR(40) NOT NULL,"
            + " active_flag CHAR(1), born DATE, weight DECIMAL(5,2))");
        statement.execute("CREATE UNIQUE INDEX meta_person_name ON meta_person (full_name, born)");
        // The META_PERSON_ID row is what the test expects to mark person_id as a generic identity
        // column.
        statement.execute("CREATE TABLE system_sequence (sequence_name VARCHAR(40), next_sequence BIGINT, cache_size INTEGER)");
        statement.execute("INSERT INTO system_sequence VALUES ('META_PERSON_ID', 1, 1)");
        statement.execute("CREATE VIEW meta_person_view AS SELECT person_id, full_name FROM meta_person");
        connection.close();
    }

    @AfterClass
    public static void defaultProviders() {
        ConnectionFactory.resetConnectionProviders();
    }

    @Test
    public void tableMetaDataOfAnH2Table() {
        SQLTableMetaData table = SQLMetaDataFactory.getTable("meta.meta_person");
        assertEquals("meta_person", table.getName());
        assertTrue(table.isWritable());
        // Column names come back in lower case, although getColumn also accepts the upper-case
        // PERSON_ID below.
        assertEquals(new HashSet(Arrays.asList("person_id", "full_name", "active_flag", "born", "weight")), table.getColumnNames());
        assertEquals(SQLColumnScheme.INTEGER, table.getColumn("PERSON_ID").getScheme());
        // A CHAR(1) column is expected to map to the BOOLEAN scheme rather than to text.
        assertEquals(SQLColumnScheme.BOOLEAN, table.getColumn("active_flag").getScheme());
        assertEquals(SQLColumnScheme.DECIMAL, table.getColumn("weight").getScheme());
        assertEquals(SQLColumnScheme.DATE, table.getColumn("born").getScheme());
        assertFalse(table.getColumn("full_name").isNullable());
        assertEquals(Types.VARCHAR, table.getColumn("full_name").getDataType());
        assertEquals(new HashSet(Arrays.asList("person_id")), table.getPrimaryKey().getColumnNames());
        assertEquals("person_id", table.getIdentityColumnName());
        assertTrue(table.isGenericIdentity());
        SQLIndexMetaData index = (SQLIndexMetaData) table.getIndexes().get("META_PERSON_NAME");
        // Index columns keep their declared order, full_name then born, so this comparison uses a
        // list rather than a set.
        assertEquals(Arrays.asList("full_name", "born"), new ArrayList(index.getColumnNames()));
        assertTrue(index.isUnique());
    }

    @Test
    public void viewsShortNamesAndMissingTables() {
        SQLTableMetaData view = SQLMetaDataFactory.getTable("meta.meta_person_view");
        assertFalse(view.isWritable());
        // A view is read-only and has no primary key, but its two selected columns are still
        // described.
        assertNull(view.getPrimaryKey());
        assertEquals(2, view.getColumns().size());
        assertNotNull(SQLMetaDataFactory.getTable("meta_person"));
        // A missing table, or an unknown prefix before the dot, gives null rather than an
        // exception.
        assertNull(SQLMetaDataFactory.getTable("meta.no_such_table"));
        assertNull(SQLMetaDataFactory.getTable("unknown.meta_person"));
    }

    @Test
    public void queryMetaData() throws Exception {
        SQLQueryDataAccess access = (SQLQueryDataAccess) DataAccessFactory.getDataAccess(SQLQueryDataAccess.class);
        assertTrue(access instanceof DefaultSQLQueryDataAccess);
        Connection connection = ConnectionFactory.getConnection("meta");
        try {
            // The first argument is the name the meta-data reports, and the second is the SQL run
            // to find its columns. The computed column is known by its alias, twice.
            SQLTableMetaData query = access.getTable(connection, "(SELECT full_name, weight * 2 AS twice FROM meta_person)",
                "SELECT full_name, weight * 2 AS twice FROM meta_person");
            assertFalse(query.isWritable());
            assertEquals(new HashSet(Arrays.asList("full_name", "twice")), query.getColumnNames());
            assertEquals(SQLColumnScheme.TEXT, query.getColumn("full_name").getScheme());
        } finally {
            connection.close();
        }
        // No such table is created here. The test expects this name to resolve to a query over
        // information_schema.tables, with the parenthesised SQL as its name.
        SQLTableMetaData named = SQLMetaDataFactory.getTable("meta.table_names");
        assertEquals("(select table_schema, table_name from information_schema.tables)", named.getName());
        assertEquals(new HashSet(Arrays.asList("table_schema", "table_name")), named.getColumnNames());
    }

    @Test
    public void providersConfiguredBySystemProperties() {
        String property = SQLMetaDataFactory.SQL_META_DATA_PROVIDER_PROPERTY_BASE + ".1";
        String provider = DatabaseSQLMetaDataProvider.class.getName();
        try {
            // column-exclude.1 drops weight from meta_person, leaving four of its five columns.
            // The two later settings have no exclusion and show all five again.
            System.setProperty(property, provider + ":maintain-cache=false,column-exclude.1=meta_person.weight");
            SQLMetaDataFactory.resetSQLMetaDataProviders();
            assertEquals(1, SQLMetaDataFactory.getSQLMetaDataProviders().size());
            assertEquals(4, SQLMetaDataFactory.getTable("meta_person").getColumns().size());
            System.setProperty(property, provider + ":maintain-cache=false");
            SQLMetaDataFactory.resetSQLMetaDataProviders();
            assertEquals(5, SQLMetaDataFactory.getTable("meta_person").getColumns().size());
            System.setProperty(property, provider);
            SQLMetaDataFactory.resetSQLMetaDataProviders();
            assertEquals(5, SQLMetaDataFactory.getTable("meta_person").getColumns().size());
        } finally {
            System.clearProperty(property);
            SQLMetaDataFactory.resetSQLMetaDataProviders();
        }
        // Once the property is cleared, the reset falls back to the default list, which the test
        // expects to hold four providers.
        assertEquals(4, SQLMetaDataFactory.getSQLMetaDataProviders().size());
    }

    @Test
    public void nativeSchemaDataAccessOnH2Modes() throws Exception {
        Connection oracle = DriverManager.getConnection("jdbc:h2:mem:SQLMetaDataFactoryTestOracle;MODE=Oracle");
        Statement statement = oracle.createStatement();
        statement.execute("CREATE TABLE ora_item (item_id INTEGER PRIMARY KEY, made DATE)");
        // A table named user_sequences holding SEQ_ORA_ITEM_ID is what the Oracle reader is
        // expected to find for item_id.
        statement.execute("CREATE TABLE user_sequences (sequence_name VARCHAR(40))");
        statement.execute("INSERT INTO user_sequences VALUES ('SEQ_ORA_ITEM_ID')");
        SQLTableMetaData table = new com.norvono.core.sql.metadata.oracle.SQLSchemaDataAccess().getTable(oracle, "ora_item");
        assertEquals("item_id", table.getIdentityColumnName());
        // The identity comes from a native sequence, not from system_sequence, so it is not
        // generic.
        assertFalse(table.isGenericIdentity());
        // The Oracle reader reports a DATE column under the TIMESTAMP scheme.
        assertEquals(SQLColumnScheme.TIMESTAMP, table.getColumn("made").getScheme());
        // Two separate reads of the same table produce equal meta-data objects.
        assertEquals(table, new com.norvono.core.sql.metadata.oracle.SQLSchemaDataAccess().getTable(oracle, "ora_item"));
        oracle.close();

        final Connection h2 = DriverManager.getConnection("jdbc:h2:mem:SQLMetaDataFactoryTestDB2;MODE=DB2");
        final List issued = new ArrayList();
        // H2 has no DB2 special register "current schema": the statement is noted and run as H2's CURRENT_SCHEMA
        Connection db2 = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
            (proxy, method, args) -> {
                if (method.getName().equals("prepareStatement")) {
                    // The text is recorded before it is rewritten, so the assertion sees the DB2
                    // SQL the reader actually issued.
                    issued.add(args[0]);
                    args[0] = ((String) args[0]).replace("current schema", "CURRENT_SCHEMA");
                }
                return method.invoke(h2, args);
            });
        statement = db2.createStatement();
        statement.execute("CREATE TABLE db2_item (item_id INTEGER PRIMARY KEY, label VARCHAR(10))");
        // A syscat schema with a sequences table lets the DB2 reader's sequence query run on H2.
        // The PUBLIC row matches H2's default schema.
        statement.execute("CREATE SCHEMA syscat");
        statement.execute("CREATE TABLE syscat.sequences (seqschema VARCHAR(40), seqname VARCHAR(40))");
        statement.execute("INSERT INTO syscat.sequences VALUES ('PUBLIC', 'SEQ_DB2_ITEM_ID')");
        table = new com.norvono.core.sql.metadata.db2.SQLSchemaDataAccess().getTable(db2, "db2_item");
        assertEquals("item_id", table.getIdentityColumnName());
        // Only prepareStatement calls are recorded, so the list holds just the reader's two
        // queries: the current schema, then the sequence count with schema and name bound as
        // parameters.
        assertEquals(Arrays.asList("SELECT current schema FROM sysibm.sysdummy1",
            "SELECT COUNT(*) FROM syscat.sequences WHERE seqschema=? AND seqname=?"), issued);
        h2.close();
    }
}
