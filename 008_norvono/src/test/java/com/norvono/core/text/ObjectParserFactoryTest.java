/*
 * Checks ObjectParserFactory, which turns text into a value of a type chosen by name. It runs
 * first with the default providers, then with providers configured through numbered system
 * properties, and then through a properties file in the directory named by com.norvono.home. Each
 * configuration takes effect only after resetObjectParserProviders(), and after the last reset
 * with nothing configured, Integer parsing works again.
 */
package com.norvono.core.text;

import static org.junit.Assert.*;

import com.norvono.core.text.parser.ObjectParserFactory;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

public class ObjectParserFactoryTest {

    /**
     * Numbered provider properties are BASE + ".n", each holding a provider class name, a colon
     * and its settings.
     */
    private static final String BASE = ObjectParserFactory.OBJECT_PARSER_PROVIDER_PROPERTY_BASE;

    @Test
    public void parsesTextIntoTheNamedType() {
        assertEquals(Integer.valueOf(42), ObjectParserFactory.getParser("java.lang.Integer").parse("42"));
        assertEquals(Boolean.TRUE, ObjectParserFactory.getParser("java.lang.Boolean").parse("true"));
        assertEquals(new BigDecimal("1.50"), ObjectParserFactory.getParser("java.math.BigDecimal").parse("1.50"));
        assertEquals("abc", ObjectParserFactory.getParser("java.lang.String").parse("abc"));
        assertEquals(Character.valueOf('x'), ObjectParserFactory.getParser("java.lang.Character").parse("x"));
        Calendar cal = Calendar.getInstance();
        // The date string has to parse to 5 March 2024 in the default calendar; Calendar months
        // are zero-based, so MARCH is 2.
        cal.setTime((Date) ObjectParserFactory.getParser("java.util.Date").parse("2024-03-05"));
        assertEquals(2024, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
        // An unsupported type name yields null rather than an exception.
        assertNull(ObjectParserFactory.getParser("no.such.Type"));
    }

    @Test
    public void configuredProvidersMatchExcludeAndSubstituteNames() throws Exception {
        String reflect = "com.norvono.core.text.parser.ReflectionObjectParserProvider:";
        // .1 covers java.lang.* except Long, calling valueOf. .2 uses a regex, so num:Short
        // matches num:(.*) and is substituted to java.lang.Short. .4 follows a gap at .3.
        System.setProperty(BASE + ".1", reflect + "support.1=java.lang.*,exclude.1=java.lang.Long,reflect-method.1=valueOf");
        System.setProperty(BASE + ".2", reflect + "pattern-mode=regex,support.1=num:(.*),substitute.1=java.lang.$1,reflect-method.1=valueOf");
        System.setProperty(BASE + ".4", reflect + "support.1=*");
        try {
            ObjectParserFactory.resetObjectParserProviders();
            // Only two providers load: .4 is skipped after the missing .3, which is also why
            // java.util.Date, matched only by support.1=*, gets no parser.
            assertEquals(2, ObjectParserFactory.getObjectParserProviders().size());
            assertEquals(Integer.valueOf(5), ObjectParserFactory.getParser("java.lang.Integer").parse("5"));
            // Long is excluded by .1 and does not match the num: pattern of .2.
            assertNull(ObjectParserFactory.getParser("java.lang.Long"));
            assertEquals(Short.valueOf((short) 6), ObjectParserFactory.getParser("num:Short").parse("6"));
            assertNull(ObjectParserFactory.getParser("java.util.Date"));

            // An unknown provider class makes the reset throw IllegalStateException, and the two
            // providers loaded before stay in place.
            System.setProperty(BASE + ".1", "no.such.Provider");
            try {
                ObjectParserFactory.resetObjectParserProviders();
                fail();
            } catch (IllegalStateException expected) {
            }
            assertEquals(2, ObjectParserFactory.getObjectParserProviders().size());
        } finally {
            System.clearProperty(BASE + ".1");
            System.clearProperty(BASE + ".2");
            System.clearProperty(BASE + ".4");
        }

        // A new temporary directory, named with nanoTime, holds the properties file. Pointing
        // com.norvono.home at it makes the reset read that file, which supports only Byte, so
        // Integer has no parser.
        File home = new File(System.getProperty("java.io.tmpdir"), "srd-" + System.nanoTime());
        home.mkdirs();
        FileWriter out = new FileWriter(new File(home, ObjectParserFactory.OBJECT_PARSER_PROPERTIES_FILE));
        out.write(BASE + ".1=" + reflect + "support.1=java.lang.Byte,reflect-method.1=valueOf\n");
        out.close();
        System.setProperty("com.norvono.home", home.getPath());
        try {
            ObjectParserFactory.resetObjectParserProviders();
            assertEquals(Byte.valueOf((byte) 3), ObjectParserFactory.getParser("java.lang.Byte").parse("3"));
            assertNull(ObjectParserFactory.getParser("java.lang.Integer"));
        } finally {
            System.clearProperty("com.norvono.home");
            ObjectParserFactory.resetObjectParserProviders();
        }
        assertEquals(Integer.valueOf(7), ObjectParserFactory.getParser("java.lang.Integer").parse("7"));
    }
}
