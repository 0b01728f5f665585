/*
 * Defines small EnumeratedConstant subclasses: sealed final classes, a non-final class, and a
 * final class that is never sealed. A provider lists sealed constants in ascending value order,
 * looks them up by key or int value, and parses through ObjectParserFactory. Sub-providers encode
 * as "class:-key" or "class:+key". The handle accepts either a key or a numeric value as text, and
 * each fault (bad key, non-final class, duplicate key or value, unsealed class) has its own
 * exception.
 */
package com.norvono.core.enumeration;

import static org.junit.Assert.*;

import com.norvono.core.text.parser.ObjectParserFactory;
import java.util.Arrays;
import org.junit.Test;

public class EnumeratedConstantTest {

    public static final class Side extends EnumeratedConstant {
        public static final Side ONE = new Side("one", 1);
        public static final Side TWO = new Side("two", 2);
        public static final Side THREE = new Side("three", 3);
        public static final Side FOUR = new Side("four", 4);

        private Side(String key, int value) {
            super(key, value);
        }

        static {
            // Static initializers run in textual order, so sealing happens after all four
            // constants are constructed.
            sealEnumeration(Side.class);
        }
    }

    public static final class Wide extends EnumeratedConstant {
        /**
         * The values sit near the int limits and are declared out of order. The provider must
         * still list LOW, MID, HIGH, even though HIGH minus LOW, 4000000000, exceeds the int
         * range.
         */
        public static final Wide HIGH = new Wide("high", 2000000000);
        public static final Wide LOW = new Wide("low", -2000000000);
        public static final Wide MID = new Wide("mid", 0);

        private Wide(String key, int value) {
            super(key, value);
        }

        static {
            sealEnumeration(Wide.class);
        }
    }

    /**
     * The class is not final, so constructing it throws InvalidEnumerationClassException.
     */
    public static class Open extends EnumeratedConstant {
        private Open() {
            super("open", 1);
        }
    }

    /**
     * Final but never sealed, so construction still checks keys and values for duplicates, while
     * getProvider refuses the class.
     */
    public static final class Twice extends EnumeratedConstant {
        private Twice(String key, int value) {
            super(key, value);
        }
    }

    @Test
    public void sealedEnumerationIsLookedUpParsedAndEncoded() {
        EnumerationProvider all = EnumeratedConstant.getProvider(Side.class);
        assertEquals(Arrays.asList(Side.ONE, Side.TWO, Side.THREE, Side.FOUR), all.getValueList());
        assertSame(Side.TWO, all.lookup("two"));
        assertSame(Side.THREE, all.find(3));
        // lookup with an unused value returns null, whereas find with an unknown key throws.
        assertNull(all.lookup(9));
        EnumerationProvider wide = EnumeratedConstant.getProvider(Wide.class);
        assertEquals(Arrays.asList(Wide.LOW, Wide.MID, Wide.HIGH), wide.getValueList());
        assertSame(Wide.HIGH, wide.lookup(2000000000));
        assertSame(Side.FOUR, ObjectParserFactory.getParser(Side.class.getName()).parse("four"));

        EnumerationProvider some = EnumeratedConstant.parseProvider(Side.class.getName() + ":-two");
        assertEquals(Arrays.asList(Side.ONE, Side.THREE, Side.FOUR), some.getValueList());
        assertEquals(Side.class.getName() + ":-two", EnumeratedConstant.encodeProvider(some));
        EnumerationProvider one = all.inclusiveSubProvider(java.util.Collections.singleton(Side.THREE));
        assertEquals(Side.class.getName() + ":+three", EnumeratedConstant.encodeProvider(one));
        // Parsing the encoded "+three" text gives a provider equal to the sub-provider.
        assertEquals(one, EnumeratedConstant.parseProvider(Side.class.getName() + ":+three"));

        EnumeratedConstantHandle handle = new EnumeratedConstantHandle(Side.class);
        // "2" is taken as the value 2, and "one" as a key.
        handle.setValue("2");
        assertSame(Side.TWO, handle.getValue());
        handle.setValue("one");
        assertSame(Side.ONE, handle.getValue());
    }

    @Test
    public void unknownKeysAndOpenClassesAreRejected() {
        EnumerationProvider all = EnumeratedConstant.getProvider(Side.class);
        try {
            all.find("five");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // "*" is not an accepted marker before a key.
            EnumeratedConstant.parseProvider(Side.class.getName() + ":*two");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The handle's provider excludes ONE, so setting ONE is refused.
            new EnumeratedConstantHandle(EnumeratedConstant.getProvider(Side.class).exclusiveSubProvider(Side.ONE)).setValue(Side.ONE);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new Open();
            fail();
        } catch (InvalidEnumerationClassException expected) {
        }
        // The first Twice succeeds. Reusing key "a" raises the key exception, and reusing value 1
        // under a new key raises the ID exception.
        new Twice("a", 1);
        try {
            new Twice("a", 2);
            fail();
        } catch (DuplicateEnumerationKeyException expected) {
        }
        try {
            new Twice("b", 1);
            fail();
        } catch (DuplicateEnumerationIDException expected) {
        }
        try {
            EnumeratedConstant.getProvider(Twice.class);
            fail();
        } catch (EnumerationNotSealedException expected) {
        }
    }
}
