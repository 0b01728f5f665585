/*
 * Checks every numeric range type both through the parser registry and directly. It covers bracket
 * notation with open, closed and infinite ends, membership, the sign of checkValue, and a toString
 * form that parses back to an equal range. The second test lists texts that must fail to parse,
 * plus one range whose bounds are reversed.
 */
package com.norvono.core.math;

import static org.junit.Assert.*;

import com.norvono.core.text.parser.ObjectParserFactory;
import java.math.BigDecimal;
import java.math.BigInteger;
import org.junit.Test;

public class NumericRangeTest {

    @Test
    public void everyRangeTypeParsesChecksAndFormats() {
        Object[][] cases = {
            { IntegerRange.class, Integer.valueOf(5), Integer.valueOf(10) },
            { LongRange.class, Long.valueOf(5), Long.valueOf(10) },
            { ShortRange.class, Short.valueOf((short) 5), Short.valueOf((short) 10) },
            { ByteRange.class, Byte.valueOf((byte) 5), Byte.valueOf((byte) 10) },
            { DoubleRange.class, Double.valueOf(5), Double.valueOf(10) },
            { FloatRange.class, Float.valueOf(5), Float.valueOf(10) },
            { BigIntegerRange.class, BigInteger.valueOf(5), BigInteger.TEN },
            { BigDecimalRange.class, new BigDecimal("5"), BigDecimal.TEN },
        };
        for (int i = 0; i < cases.length; i++) {
            Class type = (Class) cases[i][0];
            // Parsers are found by the range class name. The spaces inside "[ 5, 10 )" are
            // ignored, since toString must give "[5, 10)".
            NumericRange range = (NumericRange) ObjectParserFactory.getParser(type.getName()).parse("[ 5, 10 )");
            assertEquals(type.getName(), "[" + cases[i][1] + ", " + cases[i][2] + ")", range.toString());
            assertTrue(type.getName(), range.contains((Number) cases[i][1]));
            assertFalse(type.getName(), range.contains((Number) cases[i][2]));
            // checkValue answers 1 for a value above the range; here 10 falls outside the open
            // upper end of [5, 10).
            assertEquals(type.getName(), 1, range.checkValue((Number) cases[i][2]));
            NumericRange open = (NumericRange) ObjectParserFactory.getParser(type.getName()).parse("(-infinity, 5]");
            assertEquals(type.getName(), "(-INFINITY, " + cases[i][1] + "]", open.toString());
            // An Integer is checked against every range type, so each type must accept a Number of
            // another class. The result is -1 because 4 lies below 5.
            assertEquals(type.getName(), -1, range.checkValue(Integer.valueOf(4)));
            NumericRange other = (NumericRange) ObjectParserFactory.getParser(type.getName()).parse("(5, 10]");
            assertFalse(type.getName(), other.contains((Number) cases[i][1]));
            assertTrue(type.getName(), other.contains((Number) cases[i][2]));
            // The Integer 7 lies inside (5, 10] for every type, including the floating and
            // big-number ranges.
            assertTrue(type.getName(), other.contains(Integer.valueOf(7)));
            // The round trip requires toString to produce text that the same parser turns back
            // into an equal range.
            assertEquals(type.getName(), range, ObjectParserFactory.getParser(type.getName()).parse(range.toString()));
        }
        assertEquals(IntegerRange.parse("[5,10)"), IntegerRange.parse("[ 5 , 10 )"));
        assertEquals(IntegerRange.NON_NEGATIVE, IntegerRange.parse("[0, infinity)"));
        assertTrue(IntegerRange.parse("(0, 7]").contains(7));
        assertFalse(LongRange.parse("(0, 7]").contains(0L));
        // With radix 16, "1f" reads as 31 and "20" reads as 32. The upper bound 32 minus one gives
        // the expected 31.
        assertEquals(31, IntegerRange.parse("[1f, 20]", 16).getUpperBound().getValue() - 1);
    }

    @Test
    public void malformedOrContradictoryRangesAreRejected() {
        // These are, in order: no brackets, no comma, three bounds, a non-numeric bound, and two
        // unknown bracket characters. All of them are format errors.
        String[] bad = { "5, 10", "[5 10]", "[5, 10, 20]", "[x, 10]", "{5, 10]", "[5, 10>" };
        for (int i = 0; i < bad.length; i++) {
            try {
                IntegerRange.parse(bad[i]);
                fail(bad[i]);
            } catch (NumericRangeFormatException expected) {
            }
        }
        // The text is well formed but its lower bound is above its upper bound, so the error is
        // InvalidNumericRangeException and not a format error.
        try {
            DoubleRange.parse("[10, 5]");
            fail();
        } catch (InvalidNumericRangeException expected) {
        }
    }
}
