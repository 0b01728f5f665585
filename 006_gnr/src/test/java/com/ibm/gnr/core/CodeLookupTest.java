/*
 * Checks the lookups that turn native int codes into Culture, Category and Reason: single culture
 * codes, culture bitmaps in both directions, and the separate exception each lookup throws on an
 * unknown code or a set holding something other than cultures.
 */
package com.ibm.gnr.core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import org.junit.Test;

/** The code lookups that decode the ints handed back by the native libraries. */
public class CodeLookupTest {

    @Test
    public void culturesAreLookedUpByCodeAndBitmap() throws Exception {
        assertSame(Culture.HAN, Culture.parseCulture(20));
        // 6 is 2 plus 4, bits 1 and 2, giving ANGLO then ARABIC in a LinkedHashSet;
        // cultureSetToInt turns the set back into 6.
        assertEquals(new LinkedHashSet<>(Arrays.asList(Culture.ANGLO, Culture.ARABIC)), Culture.parseCultures(6));
        assertEquals(6, Culture.cultureSetToInt(new HashSet<>(Arrays.asList(Culture.ANGLO, Culture.ARABIC))));
        // An empty set gives -1, not 0.
        assertEquals(-1, Culture.cultureSetToInt(Collections.emptySet()));
    }

    @Test
    public void unknownCultureCodesThrow() {
        for (int code : new int[] { 21, -1 }) {
            try {
                Culture.parseCulture(code);
                fail("code " + code);
            } catch (InvalidCultureCodeException expected) {
            }
        }
        // A bitmap of 0, of -1, or with bit 21 set next to the valid bit 1 each throws.
        for (int bitmap : new int[] { 0, -1, 1 << 21 | 2 }) {
            try {
                Culture.parseCultures(bitmap);
                fail("bitmap " + bitmap);
            } catch (InvalidCultureCodeException expected) {
            }
        }
    }

    @Test(expected = InvalidCultureSetException.class)
    public void aCultureSetHoldsOnlyCultures() throws Exception {
        // A set holding a String instead of a Culture throws InvalidCultureSetException.
        Culture.cultureSetToInt(Collections.singleton("Anglo"));
    }

    @Test
    public void categoriesAndReasonsAreLookedUpByCode() throws Exception {
        assertSame(Category.BOTH, Category.parseCategory(3));
        assertSame(Reason.FALLTHRU, Reason.parseReason(42));
        try {
            // The int of a default-constructed Category is not a valid code.
            Category.parseCategory(new Category().toInt());
            fail();
        } catch (InvalidCategoryCodeException expected) {
        }
        try {
            Reason.parseReason(43);
            fail();
        } catch (InvalidReasonCodeException expected) {
        }
    }
}
