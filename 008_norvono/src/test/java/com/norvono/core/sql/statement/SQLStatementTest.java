/*
 * Exercises SQLTableFactory mappings and the prepared SQLInsert, SQLSelect, SQLUpdate and
 * SQLDelete statements against an in-memory H2 database whose four tables are created once before
 * the class. Each test gets a new connection from the "stmt" provider and builds statements from
 * property names rather than column names. It binds values by name and criteria by zero-based
 * position, then checks rows either through SQLSelectResult or through plain JDBC queries. Rows in
 * stmt_item are wiped after every test, and tests that write to stmt_audit or stmt_types delete
 * their own rows, so each test can assume those three tables start empty.
 */
package com.norvono.core.sql.statement;

import static org.junit.Assert.*;

import com.norvono.core.security.SimpleUserContext;
import com.norvono.core.sql.MetaDataSQLTableProvider;
import com.norvono.core.sql.SQLBinaryCondition;
import com.norvono.core.sql.SQLFunctors;
import com.norvono.core.sql.reader.SQLReaders;
import com.norvono.core.sql.translate.NativeOracleTranslator;
import com.norvono.core.sql.spi.SQLTableProvider;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLTableFactory;
import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.connect.DriverConnectionProvider;
import com.norvono.core.sql.connect.spi.ConnectionProvider;
import com.norvono.core.sql.statement.clause.SQLColumns;
import com.norvono.core.sql.statement.clause.SQLCriteria;
import com.norvono.core.sql.SQLUnaryCondition;
import com.norvono.core.sql.SQLJoinType;
import com.norvono.core.sql.statement.clause.SQLFrom;
import com.norvono.core.sql.statement.clause.SQLOrderBy;
import com.norvono.core.sql.statement.clause.SQLSelectColumns;
import com.norvono.core.sql.translate.PortableSQLTranslator;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.SortedMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Table mappings from SQLTableFactory and insert, select, update and delete round trips on H2.
 */
public class SQLStatementTest {

    /**
     * Opened in connect() and closed in disconnect(), so each test method works on its own
     * connection to the shared in-memory database.
     */
    private Connection connection;

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
     * without it the tables created here would vanish at the close below, before any test runs.
     * The provider array passed to resetConnectionProviders holds only this H2 provider, which is
     * what getConnection("stmt") then draws on.
     */
    @BeforeClass
    public static void database() throws Exception {
        DriverConnectionProvider provider = new DriverConnectionProvider();
        provider.initialize("driver-class=org.h2.Driver,url=jdbc:h2:mem:SQLStatementTest;DB_CLOSE_DELAY=-1,commit-mode=auto");
        ConnectionFactory.resetConnectionProviders(new ConnectionProvider[] { provider });
        Connection connection = ConnectionFactory.getConnection("stmt");
        // item_name is NOT NULL, which restrictedAndImpliedProperties relies on, and in_stock_flag
        // is a CHAR(1) that the mapping writes and reads back as Boolean.
        connection.createStatement().execute("CREATE TABLE stmt_item (item_id INTEGER PRIMARY KEY,"
            + " item_name VARCHAR(40) NOT NULL, in_stock_flag CHAR(1), price DECIMAL(7,2), added DATE)");
        connection.createStatement().execute("CREATE TABLE stmt_tag (tag_item_id INTEGER, tag VARCHAR(10))");
        // One column per SQL type checked by everyColumnTypeRoundTrips, including a CHAR(1) flag
        // beside a real BOOLEAN.
        connection.createStatement().execute("CREATE TABLE stmt_types (type_id BIGINT PRIMARY KEY, small_no SMALLINT, tiny_no TINYINT,"
            + " real_no REAL, double_no DOUBLE PRECISION, at_time TIME, at_stamp TIMESTAMP, bytes VARBINARY(8), memo CLOB, picture BLOB,"
            + " on_off BOOLEAN, yes_no_flag CHAR(1))");
        // The made/changed by/on columns are the ones auditColumnsTakeTheUserAndTheTime assigns
        // creator, modifier, creation and modification roles.
        connection.createStatement().execute("CREATE TABLE stmt_audit (audit_id INTEGER PRIMARY KEY, body VARCHAR(20),"
            + " made_by VARCHAR(20), changed_by VARCHAR(20), made_on TIMESTAMP, changed_on TIMESTAMP)");
        connection.close();
    }

    /**
     * Resets the providers with no arguments once all tests have run, after the one-provider array
     * installed in database().
     */
    @AfterClass
    public static void defaultProviders() {
        ConnectionFactory.resetConnectionProviders();
    }

    @Before
    public void connect() throws Exception {
        connection = ConnectionFactory.getConnection("stmt");
    }

    /**
     * Only stmt_item is cleared here; the DELETE has to run before close() because it goes through
     * this connection.
     */
    @After
    public void disconnect() throws Exception {
        connection.createStatement().execute("DELETE FROM stmt_item");
        connection.close();
    }

    @Test
    public void insertSelectUpdateDeleteRoundTrip() throws Exception {
        // The "stmt." prefix selects the table through the factory, but getTableName() reports the
        // bare table name.
        SQLTable table = SQLTableFactory.getTable("stmt.stmt_item");
        assertEquals("stmt_item", table.getTableName());
        PortableSQLTranslator translator = PortableSQLTranslator.INSTANCE;

        // Keys are property names; itemId, itemName and the rest reach item_id, item_name and so
        // on through the table mapping, as the plain JDBC checks in other tests confirm.
        Map values = new HashMap();
        values.put("itemId", Integer.valueOf(7));
        values.put("itemName", "lamp");
        values.put("inStockFlag", Boolean.TRUE);
        values.put("price", new BigDecimal("12.50"));
        values.put("added", Date.valueOf("2024-02-29"));
        // Columns come from the HashMap key set, so their order is whatever the map iterates; the
        // loop binds by name, so that order does not matter.
        SQLInserter inserter = new SQLInsert(table, new SQLColumns(values.keySet())).prepare(connection, translator);
        for (Object entry : values.entrySet()) {
            inserter.values((String) ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
        assertEquals(1, inserter.execute());
        // Two rows are queued: 20 named "a", then 21 with only itemId set. item_name is NOT NULL,
        // yet both rows go in and the delete below finds two, so values bound for one batch row
        // stay in place for the next.
        assertEquals(2, inserter.values("itemId", 20).values("itemName", "a").batch().values("itemId", 21).batch().getBatchCount());
        assertEquals(2, inserter.executeBatch().length);
        inserter.close();
        // GREATER_EQUAL_TO with 20 removes the two batch rows, 20 and 21, leaving only row 7 for
        // the select, update and delete checks that follow.
        SQLDeleter batchDeleter = new SQLDelete(table, new SQLCriteria("itemId", SQLBinaryCondition.GREATER_EQUAL_TO))
            .prepare(connection, PortableSQLTranslator.INSTANCE);
        // criteria(0, ...) binds the first criteria placeholder; positions start at zero.
        assertEquals(2, batchDeleter.criteria(0, 20).execute());
        batchDeleter.close();

        SQLSelect select = new SQLSelect(new SQLSelectColumns(values.keySet()), new SQLFrom(table),
            new SQLCriteria("itemId", SQLBinaryCondition.EQUALS));
        // This selector stays open and is re-executed with fresh criteria after the update and
        // after the delete, so one prepared select sees each change.
        SQLSelector selector = select.prepare(connection, translator);
        SQLSelectResult result = selector.criteria(0, 7).execute();
        assertTrue(result.next());
        // readByName returns the whole row keyed by property name.
        SortedMap row = result.readByName();
        assertEquals("lamp", row.get("itemName"));
        assertEquals(Boolean.TRUE, row.get("inStockFlag"));
        // compareTo is used rather than equals because DECIMAL(7,2) comes back as 12.50 with scale
        // 2, which BigDecimal.equals would treat as different from 12.5.
        assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) row.get("price")));
        assertEquals(Date.valueOf("2024-02-29"), row.get("added"));
        assertFalse(result.next());
        result.close();

        // Only itemName and inStockFlag are set; the itemId criterion is bound separately, by
        // position, after the values.
        SQLUpdater updater = new SQLUpdate(table, new SQLColumns("itemName").add("inStockFlag"),
            new SQLCriteria("itemId", SQLBinaryCondition.EQUALS)).prepare(connection, translator);
        // The primitive false is boxed, written to the CHAR(1) flag and read back below as
        // Boolean.FALSE.
        assertEquals(1, updater.values("itemName", "desk lamp").values("inStockFlag", false).criteria(0, 7).execute());
        updater.close();
        result = selector.criteria(0, 7).execute();
        assertTrue(result.next());
        assertEquals("desk lamp", result.read("itemName"));
        assertEquals(Boolean.FALSE, result.read("inStockFlag"));
        result.close();

        SQLDeleter deleter = new SQLDelete(table, new SQLCriteria("itemId", SQLBinaryCondition.EQUALS)).prepare(connection, translator);
        assertEquals(1, deleter.criteria(0, 7).execute());
        deleter.close();
        result = selector.criteria(0, 7).execute();
        assertFalse(result.next());
        result.close();
        selector.close();
    }

    @Test
    public void criteriaOrderAndJoins() throws Exception {
        // Seed data: 1 lamp Y 10.00, 2 desk N 99.00, 3 lantern NULL 5.00, 4 chair Y 45.00, with
        // tag light on items 1 and 3 and wood on 4.
        connection.createStatement().execute("INSERT INTO stmt_item VALUES (1, 'lamp', 'Y', 10.00, NULL),"
            + " (2, 'desk', 'N', 99.00, NULL), (3, 'lantern', NULL, 5.00, NULL), (4, 'chair', 'Y', 45.00, NULL)");
        connection.createStatement().execute("INSERT INTO stmt_tag VALUES (1, 'light'), (3, 'light'), (4, 'wood')");
        SQLTable item = SQLTableFactory.getTable("stmt.stmt_item");
        SQLTable tag = SQLTableFactory.getTable("stmt.stmt_tag");
        PortableSQLTranslator translator = PortableSQLTranslator.INSTANCE;

        // group() wraps the preceding OR, giving (itemName LIKE ? OR price > ?) AND inStockFlag IS
        // NOT NULL. With 'la%' and 40 the OR keeps 1, 2, 3 and 4, and the null flag drops 3.
        // Ordering by price with false gives 99, 45, 10, that is 2, 4, 1, so false means
        // descending. Without the group the AND would bind only to the price test and 3 would
        // stay.
        SQLCriteria where = new SQLCriteria("itemName", SQLBinaryCondition.LIKE).or("price", SQLBinaryCondition.GREATER_THAN)
            .group().and("inStockFlag", SQLUnaryCondition.IS_NOT_NULL);
        SQLSelector selector = new SQLSelect(new SQLSelectColumns("itemId"), new SQLFrom(item), where,
            new SQLOrderBy("price", false)).prepare(connection, translator);
        SQLSelectResult result = selector.criteria(0, "la%").criteria(1, new BigDecimal("40")).execute();
        StringBuffer ids = new StringBuffer();
        while (result.next()) {
            ids.append(result.read("itemId"));
        }
        result.close();
        selector.close();
        assertEquals("241", ids.toString());

        where = new SQLCriteria("price", SQLBinaryCondition.LESS_THAN).and("inStockFlag", SQLUnaryCondition.IS_NULL).not()
            .advance().and("itemName", SQLBinaryCondition.EQUALS).or("price", SQLBinaryCondition.LESS_THAN).group();
        selector = new SQLSelect(new SQLSelectColumns("itemId"), new SQLFrom(item), where, new SQLOrderBy("itemId"))
            .prepare(connection, translator);
        // Placeholders are numbered in the order conditions were added: 0 is the first price, 1
        // itemName, 2 the second price. With 50, desk and 20, the expected 12 follows when not()
        // negates the whole first pair and group() wraps only the two conditions after advance().
        // NOT(price < 50 AND flag IS NULL) keeps 1, 2 and 4, (itemName = 'desk' OR price < 20)
        // keeps 1, 2 and 3, and their AND leaves 1 and 2 in itemId order.
        result = selector.criteria(0, new BigDecimal("50")).criteria(1, "desk").criteria(2, new BigDecimal("20")).execute();
        ids.setLength(0);
        while (result.next()) {
            ids.append(result.read("itemId"));
        }
        result.close();
        selector.close();
        assertEquals("12", ids.toString());

        // Builds MAX(tagItemId) FROM stmt_tag WHERE tag = ?; as in the join below, the leading 0
        // picks a table by its place in FROM, here the subquery's only table. Its placeholder
        // becomes the outer selector's criterion 0, because the outer comparison takes the
        // subquery instead of a value. For light the tagged ids are 1 and 3, so the max, 3,
        // selects lantern.
        SQLSubQuery lastTagged = new SQLSubQuery(new SQLSubQueryColumn(SQLFunctors.MAX.of(0, "tagItemId")), new SQLFrom(tag),
            new SQLCriteria("tag", SQLBinaryCondition.EQUALS));
        selector = new SQLSelect(new SQLSelectColumns("itemName"), new SQLFrom(item),
            new SQLCriteria("itemId", SQLBinaryCondition.EQUALS, lastTagged)).prepare(connection, translator);
        result = selector.criteria(0, "light").execute();
        assertTrue(result.next());
        assertEquals("lantern", result.read("itemName"));
        result.close();
        selector.close();

        // Table indexes follow FROM order, 0 for stmt_item and 1 for stmt_tag, both in the
        // selected columns and in the join condition itemId = tagItemId. Filtering on tag light
        // keeps lamp and lantern, sorted by name; chair, tagged wood, drops out.
        SQLSelect join = new SQLSelect(new SQLSelectColumns("itemName").add(1, "tag"),
            new SQLFrom(item, SQLJoinType.INNER_JOIN, tag, new SQLCriteria(0, "itemId", SQLBinaryCondition.EQUALS, 1, "tagItemId")),
            new SQLCriteria(1, "tag", SQLBinaryCondition.EQUALS), new SQLOrderBy("itemName"));
        selector = join.prepare(connection, translator);
        result = selector.criteria(0, "light").execute();
        assertTrue(result.next());
        // read(table, property) picks a column by table index, while readByName below keys the
        // joined row by the bare property name.
        assertEquals("lamp", result.read(0, "itemName"));
        assertEquals("light", result.read(1, "tag"));
        assertTrue(result.next());
        assertEquals("lantern", result.readByName().get("itemName"));
        assertFalse(result.next());
        result.close();
        selector.close();
    }

    @Test
    public void restrictedAndImpliedProperties() throws Exception {
        // itemId, the primary key, is listed as a restricted update property; the update below
        // shows the effect.
        SQLTable table = SQLTableFactory.getTable("stmt.stmt_item");
        assertTrue(table.getRestrictedUpdateProperties().contains("itemId"));
        PortableSQLTranslator translator = PortableSQLTranslator.INSTANCE;
        // An insert naming only itemId has to fail with SQLException, because item_name is NOT
        // NULL and gets no value.
        SQLInserter inserter = new SQLInsert(table, new SQLColumns("itemId")).prepare(connection, translator);
        try {
            inserter.values("itemId", 9).execute();
            fail("item_name is NOT NULL and always inserted");
        } catch (java.sql.SQLException expected) {
        }
        inserter.close();
        // Raw JDBC insert; stmt_item is empty at this point because disconnect() cleared it and
        // the failed insert added nothing.
        connection.createStatement().execute("INSERT INTO stmt_item (item_id, item_name) VALUES (5, 'stool')");
        SQLUpdater updater = new SQLUpdate(table, new SQLColumns("itemId").add("itemName"),
            new SQLCriteria("itemId", SQLBinaryCondition.EQUALS)).prepare(connection, translator);
        // The update reports one row, yet the check below finds item_id still 5 while item_name
        // became bench, so the restricted itemId is left out of the SET.
        assertEquals(1, updater.values("itemId", 6).values("itemName", "bench").criteria(0, 5).execute());
        updater.close();
        java.sql.ResultSet rs = connection.createStatement().executeQuery("SELECT item_id, item_name FROM stmt_item");
        assertTrue(rs.next());
        assertEquals(5, rs.getInt(1));
        assertEquals("bench", rs.getString(2));
    }

    @Test
    public void auditColumnsTakeTheUserAndTheTime() throws Exception {
        MetaDataSQLTableProvider provider = new MetaDataSQLTableProvider();
        // conform-prop-names turns columns such as made_by into properties such as madeBy, and
        // each class-<column> entry gives a column its audit role.
        provider.initialize("support.1=stmt.stmt_audit,conform-prop-names=true,class-made_by=CREATOR,"
            + "class-changed_by=MODIFIER,class-made_on=CREATION,class-changed_on=MODIFICATION");
        // Prepending makes this provider answer for stmt.stmt_audit. Providers are reset right
        // after the lookup, while the SQLTable already obtained keeps this mapping for the rest of
        // the test.
        SQLTableFactory.prependSQLTableProviders(new SQLTableProvider[] { provider });
        SQLTable table = SQLTableFactory.getTable("stmt.stmt_audit");
        SQLTableFactory.resetSQLTableProviders();
        // Only the CREATOR and MODIFIER columns count as user audit properties.
        assertEquals(new HashSet(Arrays.asList("madeBy", "changedBy")), table.getUserAuditProperties());
        PortableSQLTranslator translator = PortableSQLTranslator.INSTANCE;

        SQLInserter inserter = new SQLInsert(table, new SQLColumns("auditId").add("body")).prepare(connection, translator);
        // Only auditId and body are named. The SimpleUserContext for ann supplies both user
        // columns, and both timestamps get filled with no value from the test.
        assertEquals(1, inserter.values("auditId", 1).values("body", "first").values(new SimpleUserContext("ann")).execute());
        inserter.close();
        java.sql.ResultSet rs = connection.createStatement().executeQuery("SELECT made_by, changed_by, made_on, changed_on FROM stmt_audit");
        assertTrue(rs.next());
        assertEquals("ann", rs.getString(1));
        assertEquals("ann", rs.getString(2));
        assertNotNull(rs.getTimestamp(3));
        assertNotNull(rs.getTimestamp(4));
        java.sql.Timestamp madeOn = rs.getTimestamp(3);

        SQLUpdater updater = new SQLUpdate(table, new SQLColumns("body"), new SQLCriteria("auditId", SQLBinaryCondition.EQUALS))
            .prepare(connection, translator);
        // On update the user context fills only the modifier: changed_by becomes bob while made_by
        // and made_on keep their insert values.
        assertEquals(1, updater.values("body", "second").values(new SimpleUserContext("bob")).criteria(0, 1).execute());
        updater.close();
        rs = connection.createStatement().executeQuery("SELECT made_by, changed_by, made_on, body FROM stmt_audit");
        assertTrue(rs.next());
        assertEquals("ann", rs.getString(1));
        assertEquals("bob", rs.getString(2));
        assertEquals(madeOn, rs.getTimestamp(3));
        assertEquals("second", rs.getString(4));
        // disconnect() does not clear stmt_audit, so the test removes its own row.
        connection.createStatement().execute("DELETE FROM stmt_audit");
    }

    @Test
    public void everyColumnTypeRoundTrips() throws Exception {
        SQLTable table = SQLTableFactory.getTable("stmt.stmt_types");
        Map values = new HashMap();
        // 1L << 40 is 1,099,511,627,776, beyond the int range, so the BIGINT mapping has to keep a
        // long.
        values.put("typeId", Long.valueOf(1L << 40));
        values.put("smallNo", Short.valueOf((short) -7));
        values.put("tinyNo", Byte.valueOf((byte) 5));
        values.put("realNo", Float.valueOf(1.5f));
        values.put("doubleNo", Double.valueOf(-2.25));
        values.put("atTime", java.sql.Time.valueOf("13:14:15"));
        values.put("atStamp", java.sql.Timestamp.valueOf("2024-02-29 13:14:15.123"));
        // Both byte arrays, for VARBINARY and BLOB, have to come back as byte[], since the
        // comparison below casts them.
        values.put("bytes", new byte[] { 1, 2, 3 });
        values.put("memo", "a long text");
        values.put("picture", new byte[] { 9, 8 });
        values.put("onOff", Boolean.TRUE);
        // FALSE written to the CHAR(1) yes_no_flag has to return as Boolean.FALSE, like the real
        // BOOLEAN onOff.
        values.put("yesNoFlag", Boolean.FALSE);
        SQLInserter inserter = new SQLInsert(table, new SQLColumns(values.keySet())).prepare(connection, PortableSQLTranslator.INSTANCE);
        for (Object entry : values.entrySet()) {
            inserter.values((String) ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
        assertEquals(1, inserter.execute());
        inserter.close();
        // No criteria are given, because the table holds only the row just inserted.
        SQLSelector selector = new SQLSelect(new SQLSelectColumns(values.keySet()), new SQLFrom(table))
            .prepare(connection, PortableSQLTranslator.INSTANCE);
        SQLSelectResult result = selector.execute();
        assertTrue(result.next());
        SortedMap row = result.readByName();
        result.close();
        selector.close();
        for (Object key : values.keySet()) {
            Object expected = values.get(key);
            Object actual = row.get(key);
            // Arrays are compared by content, since equals on arrays is identity.
            if (expected instanceof byte[]) {
                assertArrayEquals((String) key, (byte[]) expected, (byte[]) actual);
            } else if (expected instanceof Number) {
                assertEquals((String) key, ((Number) expected).doubleValue(), ((Number) actual).doubleValue(), 0);
            } else {
                assertEquals((String) key, expected, actual);
            }
        }
        // disconnect() does not clear stmt_types, so the row is removed here.
        connection.createStatement().execute("DELETE FROM stmt_types");
    }

    @Test
    public void tableProvidersConfiguredBySystemProperties() {
        // A provider entry is the class name, optionally followed by a colon and its
        // comma-separated settings.
        String property = SQLTableFactory.SQL_TABLE_PROVIDER_PROPERTY_BASE + ".1";
        String provider = MetaDataSQLTableProvider.class.getName();
        try {
            // support.1=stmt.* accepts only prefixed names, so the bare stmt_tag lookup below
            // returns null. identity-stmt.stmt_tag=tag_item_id:true makes tag_item_id the
            // identity, reported as tagItemId with isGenericIdentity true.
            System.setProperty(property, provider + ":support.1=stmt.*,conform-prop-names=true,maintain-cache=false,"
                + "identity-stmt.stmt_tag=tag_item_id:true");
            SQLTableFactory.resetSQLTableProviders();
            SQLTable tag = SQLTableFactory.getTable("stmt.stmt_tag");
            assertEquals("tagItemId", tag.getIdentityProperty());
            assertTrue(tag.isGenericIdentity());
            assertNull(SQLTableFactory.getTable("stmt_tag"));
            // With the class name alone and no settings, stmt.stmt_tag is still found, its read
            // column map is keyed by the column name tag_item_id, and no identity is set.
            System.setProperty(property, provider);
            SQLTableFactory.resetSQLTableProviders();
            tag = SQLTableFactory.getTable("stmt.stmt_tag");
            assertTrue(tag.getSQLReadColumnMap().containsKey("tag_item_id"));
            assertNull(tag.getIdentityProperty());
        } finally {
            // After the property is cleared and providers are reset again, exactly one provider
            // has to remain, as the final assert checks.
            System.clearProperty(property);
            SQLTableFactory.resetSQLTableProviders();
        }
        assertEquals(1, SQLTableFactory.getSQLTableProviders().size());
    }

    @Test
    public void expressionColumnsPerDialect() throws Exception {
        // Row 8 has price 2.50; the expressions below are worked from that value.
        connection.createStatement().execute("INSERT INTO stmt_item (item_id, item_name, price) VALUES (8, 'vase', 2.50)");
        SQLTable table = SQLTableFactory.getTable("stmt.stmt_item");
        // twice is (price * 2) + 1 = 6.00, loud is the upper case of vase, and room is LOG10(100)
        // = 2.0. rounded is ROUND(price + 0.14, 2 - 1) = ROUND(2.64, 1) = 2.6: comma() starts the
        // second argument and group() closes the call, so the minus lands inside it. Read outside
        // the call, ROUND(2.64, 2) - 1 would give 1.64. Each column carries its own reader, which
        // sets the Java type read back.
        SQLSelect select = new SQLSelect(new SQLSelectColumns("twice", new SQLExpr(0, "price").times("2").group().plus("1"),
            SQLReaders.BIG_DECIMAL_READER).add("loud", SQLFunctors.UCASE.of(0, "itemName"), SQLReaders.STRING_READER)
            .add("room", SQLFunctors.LOG10.of("100"), SQLReaders.DOUBLE_READER)
            .add("rounded", SQLFunctors.ROUND.of(0, "price").plus("0.14").comma("2").minus("1").group(), SQLReaders.BIG_DECIMAL_READER),
            new SQLFrom(table));
        SQLSelector selector = select.prepare(connection, PortableSQLTranslator.INSTANCE);
        SQLSelectResult result = selector.execute();
        assertTrue(result.next());
        assertEquals(0, new BigDecimal("6").compareTo((BigDecimal) result.read("twice")));
        assertEquals("VASE", result.read("loud"));
        assertEquals(Double.valueOf(2), result.read("room"));
        assertEquals(0, new BigDecimal("2.6").compareTo((BigDecimal) result.read("rounded")));
        result.close();
        selector.close();

        // The proxy records the SQL of each prepareStatement call and forwards every call to the
        // real connection, so the Oracle text can be inspected; only prepare and close run, and
        // nothing executes.
        final StringBuffer issued = new StringBuffer();
        Connection recording = (Connection) java.lang.reflect.Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class[] { Connection.class }, (proxy, method, args) -> {
                if (method.getName().equals("prepareStatement")) {
                    issued.append(args[0]);
                }
                return method.invoke(connection, args);
            });
        select.prepare(recording, NativeOracleTranslator.INSTANCE).close();
        // Oracle renders the upper-case function as UPPER( and LOG10 as LOG(10,100). The grouped
        // product ends in ".price * 2)", with the column qualified.
        assertTrue(issued.toString(), issued.indexOf("UPPER(") > 0 && issued.indexOf("LOG(10,100)") > 0
            && issued.indexOf(".price * 2)") > 0);
    }
}
