/*
 * Renders SQL functions, functors and literals through five translators and compares each result
 * with the expected dialect text. It then runs several of those texts in H2 to check the value
 * they compute. assertRendered pairs expected strings with TRANSLATORS by position, and evaluate
 * opens a new in-memory H2 database, optionally in a compatibility mode, and selects a single
 * expression.
 */
package com.norvono.core.sql.translate;

import static org.junit.Assert.*;

import com.norvono.core.sql.SQLFunctors;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.function.SQLconcat;
import com.norvono.core.sql.function.SQLifNull;
import com.norvono.core.sql.function.SQLlog10;
import com.norvono.core.sql.function.SQLmonth;
import com.norvono.core.sql.function.SQLround;
import com.norvono.core.sql.function.SQLtruncate;
import com.norvono.core.sql.function.SQLucase;
import com.norvono.core.sql.literal.SQLDateLiteral;
import com.norvono.core.sql.literal.SQLStringLiteral;
import com.norvono.core.sql.literal.SQLTimestampLiteral;
import com.norvono.core.time.TimeOfDay;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * Functions, functors and literals rendered by the portable and the native translators; the text the portable,
 * Oracle and SQL Server translators give is also run on H2 (in the matching compatibility mode).
 */
public class SQLTranslatorTest {

    /**
     * Order matters: the i-th expected text in assertRendered belongs to the i-th translator, so a
     * call with four texts checks every translator but NativeZDB2Translator.
     */
    private static final SQLTranslator[] TRANSLATORS = {
        PortableSQLTranslator.INSTANCE, NativeOracleTranslator.INSTANCE, NativeSQLServerTranslator.INSTANCE,
        NativeDB2Translator.INSTANCE, NativeZDB2Translator.INSTANCE };

    /**
     * Loops over the texts, not the translators; the translator's simple class name labels a
     * failing assertion.
     */
    private static void assertRendered(SQLTextFragment fragment, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            assertEquals(TRANSLATORS[i].getClass().getSimpleName(), texts[i], fragment.getSQLText(TRANSLATORS[i]));
        }
    }

    /**
     * The mode is part of the database name, so each mode gets its own database; a null mode
     * concatenates as "null" and adds no MODE setting. With no DB_CLOSE_DELAY the database goes
     * away on close. H2 accepts SELECT with no FROM, so the method returns the expression's value
     * as a string.
     */
    private static String evaluate(String mode, String expression) throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:SQLTranslatorTest" + mode + (mode == null ? "" : ";MODE=" + mode));
        try {
            ResultSet rs = connection.createStatement().executeQuery("SELECT " + expression);
            assertTrue(rs.next());
            return rs.getString(1);
        } finally {
            connection.close();
        }
    }

    @Test
    public void functionsAndLiteralsPerDialect() throws Exception {
        // The quote in o' is doubled inside the literal. SQL Server joins strings with + and DB2
        // with the CONCAT operator, and both evaluations give O'K.
        SQLTextFragment upper = new SQLucase(new SQLconcat(new SQLStringLiteral("o'"), new SQLStringLiteral("k")));
        assertRendered(upper, "{fn UCASE({fn CONCAT('o''','k')})}", "UPPER(CONCAT('o''','k'))", "UPPER((('o''') + ('k')))",
            "UCASE((('o''') CONCAT ('k')))", "UCASE((('o''') CONCAT ('k')))");
        assertEquals("O'K", evaluate(null, upper.getSQLText(PortableSQLTranslator.INSTANCE)));
        assertEquals("O'K", evaluate("MSSQLServer", upper.getSQLText(NativeSQLServerTranslator.INSTANCE)));

        // Date parts are not zero-padded (2024-2-9). The Oracle and SQL Server forms add a
        // midnight time before extracting the month, and February evaluates to 2.
        SQLTextFragment month = new SQLmonth(new SQLDateLiteral(2024, 2, 9));
        assertRendered(month, "{fn MONTH({d '2024-2-9'})}",
            "TO_NUMBER(TO_CHAR(TO_DATE('2024-2-9 00:00:00', 'YYYY-MM-DD HH24:MI:SS'),'MM'))",
            "DATEPART(MONTH,CONVERT(DATETIME,'2024-2-9 00:00:00'))", "MONTH(DATE('2024-2-9'))", "MONTH(DATE('2024-2-9'))");
        assertEquals("2", evaluate(null, month.getSQLText(PortableSQLTranslator.INSTANCE)));

        // Truncating 2.567 to two places gives 2.56, and rounding that to one place gives 2.6. SQL
        // Server truncates through ROUND with a nonzero third argument.
        SQLTextFragment rounded = new SQLround(new SQLtruncate("2.567", "2"), "1");
        assertRendered(rounded, "{fn ROUND({fn TRUNCATE(2.567,2)},1)}", "ROUND(TRUNC(2.567,2),1)", "ROUND(ROUND(2.567,2,1),1)",
            "ROUND(TRUNCATE(2.567,2),1)");
        assertEquals("2.6", evaluate(null, rounded.getSQLText(PortableSQLTranslator.INSTANCE)));
        assertEquals("2.6", evaluate("Oracle", rounded.getSQLText(NativeOracleTranslator.INSTANCE)));

        assertRendered(new SQLifNull("NULL", "3"), "{fn IFNULL(NULL,3)}", "NVL(NULL,3)", "COALESCE(NULL,3)", "COALESCE(NULL,3)");
        assertEquals("COT(1)", NativeDB2Translator.INSTANCE.cot("1"));
        assertEquals("(1/TAN(1))", NativeZDB2Translator.INSTANCE.cot("1"));
        // IF_THEN_ELSE and COUNT_DISTINCT take their operands as a string array. weekInterval
        // turns n weeks into 7*n DAYS for DB2.
        assertEquals("( CASE WHEN (a > 1) THEN (1) ELSE (0) END )",
            SQLFunctors.IF_THEN_ELSE.getSQLText(NativeDB2Translator.INSTANCE, new String[] { "a > 1", "1", "0" }));
        assertEquals("COUNT( DISTINCT a )", SQLFunctors.COUNT_DISTINCT.getSQLText(NativeOracleTranslator.INSTANCE, new String[] { "a" }));
        assertEquals("( (7*(n)) DAYS )", NativeDB2Translator.INSTANCE.weekInterval("n"));
    }

    @Test
    public void logarithmToBaseTen() throws Exception {
        SQLTextFragment log = new SQLlog10("100");
        assertRendered(log, "{fn LOG10(100)}", "LOG(10,100)", "LOG10(100)", "LOG10(100)");
        assertEquals("2.0", evaluate(null, log.getSQLText(PortableSQLTranslator.INSTANCE)));
        assertEquals("2.0", evaluate("Oracle", log.getSQLText(NativeOracleTranslator.INSTANCE)));
    }

    @Test
    public void fractionsOfASecondKeepTheirLeadingZeros() throws Exception {
        // 3.5 seconds keeps nine fraction digits in the portable and Oracle text, three for SQL
        // Server and six for DB2.
        SQLTextFragment seconds = new SQLTimestampLiteral(2024, 2, 9, 1, 2, 3.5);
        assertRendered(seconds, "{ts '2024-2-9 1:2:3.500000000'}", "TO_TIMESTAMP('2024-2-9 1:2:3.500000000', 'YYYY-MM-DD HH24:MI:SSXFF')",
            "CONVERT(DATETIME,'2024-2-9 1:2:3.500')", "TIMESTAMP('2024-2-9 1:2:3.500000')");
        assertRendered(new SQLTimestampLiteral(2024, 2, 9, 1, 2, 12.1), "{ts '2024-2-9 1:2:12.100000000'}",
            "TO_TIMESTAMP('2024-2-9 1:2:12.100000000', 'YYYY-MM-DD HH24:MI:SSXFF')", "CONVERT(DATETIME,'2024-2-9 1:2:12.100')",
            "TIMESTAMP('2024-2-9 1:2:12.100000')");
        // 5,000,000 nanoseconds is 5 ms, which has to render as .005 with both leading zeros, not
        // as .5.
        SQLTextFragment millis = new SQLTimestampLiteral(2024, 2, 9, new TimeOfDay(1, 2, 3, 5000000));
        assertRendered(millis, "{ts '2024-2-9 1:2:3.005000000'}", "TO_TIMESTAMP( '2024-2-9 1:2:3.005000000', 'YYYY-MM-DD HH24:MI:SSXFF')",
            "CONVERT(DATETIME,'2024-2-9 1:2:3.005')", "TIMESTAMP('2024-2-9 1:2:3.005000')");
        Timestamp expected = Timestamp.valueOf("2024-02-09 01:02:03.005");
        assertEquals(expected.toString(), evaluate(null, millis.getSQLText(PortableSQLTranslator.INSTANCE)));
        assertEquals(expected.toString(), evaluate("Oracle", millis.getSQLText(NativeOracleTranslator.INSTANCE)));
        assertEquals(expected.toString(), evaluate("MSSQLServer", millis.getSQLText(NativeSQLServerTranslator.INSTANCE)));
        // 3.0495 seconds comes back from the SQL Server text as .049, not .050.
        assertEquals("2024-02-09 01:02:03.049", evaluate("MSSQLServer",
            NativeSQLServerTranslator.INSTANCE.timestampLiteral(2024, 2, 9, 1, 2, 3.0495)));
        // Built from a Timestamp, the literal pads date and time parts to two digits and gives
        // three fraction digits, unlike the numeric constructors above.
        assertEquals("{ts '2024-02-09 01:02:03.005'}", new SQLTimestampLiteral(expected).getSQLText(PortableSQLTranslator.INSTANCE));
    }
}
