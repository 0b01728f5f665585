package com.norvono.core.text;

import static org.junit.Assert.*;

import com.norvono.core.text.parser.ObjectParserFactory;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

public class ObjectParserFactoryTest {

    @Test
    public void parsesTextIntoTheNamedType() {
        assertEquals(Integer.valueOf(42), ObjectParserFactory.getParser("java.lang.Integer").parse("42"));
        assertEquals(Boolean.TRUE, ObjectParserFactory.getParser("java.lang.Boolean").parse("true"));
        assertEquals(new BigDecimal("1.50"), ObjectParserFactory.getParser("java.math.BigDecimal").parse("1.50"));
        assertEquals("abc", ObjectParserFactory.getParser("java.lang.String").parse("abc"));
        assertEquals(Character.valueOf('x'), ObjectParserFactory.getParser("java.lang.Character").parse("x"));
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date) ObjectParserFactory.getParser("java.util.Date").parse("2024-03-05"));
        assertEquals(2024, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
        assertNull(ObjectParserFactory.getParser("no.such.Type"));
    }
}
