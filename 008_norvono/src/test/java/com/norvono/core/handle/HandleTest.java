/*
 * Checks that each handle type converts a text or other object into its own value type, and that a
 * refused assignment leaves the earlier value in place. The first test runs a table of handle,
 * input and expected value through setValue, then tries a nullable handle, a read-only view and
 * the primitive wrappers. The second test runs a table of inputs that each handle must refuse.
 */
package com.norvono.core.handle;

import static org.junit.Assert.*;

import com.norvono.core.math.DoubleRange;
import com.norvono.core.math.IntegerRange;
import com.norvono.core.primitive.IntPrimitive;
import com.norvono.core.primitive.LongPrimitive;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import org.junit.Test;

public class HandleTest {

    @Test
    public void handlesInterpretTextIntoTheirTypes() {
        // Each row holds a handle, an input and the expected value. The expected value's class is
        // also the value type the handle must report, so ShortHandle must yield a Short and not an
        // Integer.
        Object[][] cases = {
            { new IntegerHandle(), "42", Integer.valueOf(42) },
            { new LongHandle(), " 9000000000 ", Long.valueOf(9000000000L) },
            { new ShortHandle(), "7", Short.valueOf((short) 7) },
            { new ByteHandle(), "8", Byte.valueOf((byte) 8) },
            { new DoubleHandle(), "2.5", Double.valueOf(2.5) },
            { new FloatHandle(), "1.5", Float.valueOf(1.5f) },
            { new BooleanHandle(), "TRUE", Boolean.TRUE },
            { new CharacterHandle(), "z", Character.valueOf('z') },
            { new BigIntegerHandle(), "123456789012345678901", new BigInteger("123456789012345678901") },
            { new BigDecimalHandle(), "1.50", new BigDecimal("1.50") },
            { new StringHandle(), Integer.valueOf(12), "12" },
            { new ClassHandle(), "java.lang.String", String.class },
            { new DateHandle(), Long.valueOf(1000000000000L), new Date(1000000000000L) },
        };
        for (int i = 0; i < cases.length; i++) {
            Handle handle = (Handle) cases[i][0];
            // The padded Long row shows that surrounding spaces are trimmed before parsing, and
            // that 9000000000 is read past the int range.
            handle.setValue(cases[i][1]);
            assertEquals(handle.getClass().getName(), cases[i][2], handle.getValue());
            assertEquals(handle.getClass().getName(), cases[i][2].getClass(), handle.getValueType());
            assertTrue(handle.valueEquals(cases[i][2]));
        }
        // The handle is built with 7 and the nullable flag. Setting null is accepted and getValue
        // returns null, yet getIntegerValue still answers 7.
        IntegerHandle nullable = new IntegerHandle(7, true);
        nullable.setValue(null);
        assertNull(nullable.getValue());
        assertEquals(7, nullable.getIntegerValue());
        // The view is made before the handle changes and still returns 3 afterwards, so it reads
        // through to the handle.
        ReadableHandle view = HandleUtilities.readOnlyHandle(nullable);
        nullable.setValue("3");
        assertEquals(Integer.valueOf(3), view.getValue());
        ObjectHandle any = new ObjectHandle(new IntPrimitive(3));
        assertEquals(new IntPrimitive(3), any.getValue());
        assertTrue(new IntPrimitive(2).compareTo(new IntPrimitive(3)) < 0);
        // Comparing Long.MAX_VALUE with -1 must come out positive; a comparison done by
        // subtracting the two would get the sign wrong.
        assertTrue(new LongPrimitive(Long.MAX_VALUE).compareTo(new LongPrimitive(-1)) > 0);
    }

    @Test
    public void rangesNullabilityAndBadTextAreEnforced() {
        // Each row pairs a handle with an input it must refuse: 11 is above [0, 10], 0 sits on the
        // open lower end, "abc" is longer than the limit of 2, String is not a Number, "12.0" is
        // not integer text, "ab" is two characters for one char, and "soon" is not a date.
        Object[][] cases = {
            { new IntegerHandle(5, IntegerRange.parse("[0, 10]")), "11" },
            { new DoubleHandle(1.0, DoubleRange.parse("(0, 1]")), Double.valueOf(0) },
            { new StringHandle("ab", 2), "abc" },
            { new ClassHandle(Integer.class, Number.class), String.class },
            { new IntegerHandle(), "12.0" },
            { new CharacterHandle(), "ab" },
            { new DateHandle(), "soon" },
        };
        for (int i = 0; i < cases.length; i++) {
            Handle handle = (Handle) cases[i][0];
            Object before = handle.getValue();
            try {
                handle.setValue(cases[i][1]);
                fail(handle + " took " + cases[i][1]);
            } catch (IllegalArgumentException expected) {
            }
            // A refused value must not be partly applied, so the handle still returns what it held
            // before the call.
            assertEquals(before, handle.getValue());
        }
        // A handle made without the nullable flag refuses null with NullPointerException, which is
        // a different exception from the IllegalArgumentException given for bad values.
        try {
            new IntegerHandle().setValue(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
