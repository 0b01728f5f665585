/*
 * Checks the value semantics of the analysis results: VariantInfo sorts by weight and then by
 * text, SegmentInfo equality ignores the order of its variants, and two analyses of one name in
 * one culture are equal with equal hash codes.
 */
package com.fennodor.name.variant.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

// Equality and ordering of NameInfo, SegmentInfo and VariantInfo.
public class NameInfoTest
{
    @Test
    public void variantsOrderByWeightThenText()
    {
        VariantInfo[] variants = { new VariantInfo("JON", 900), new VariantInfo("JOHN", 1000),
                                   new VariantInfo("JACK", 900) };
        // Sorting is ascending by weight, with ties broken by text: JACK and JON at 900 come
        // before JOHN at 1000, and JACK before JON.
        Arrays.sort(variants);
        assertEquals("JACK", variants[0].getVariantText());
        assertEquals("JON", variants[1].getVariantText());
        assertEquals("JOHN", variants[2].getVariantText());
        // The weight is part of equality, so the same text with another weight is not equal.
        assertFalse(new VariantInfo("JON", 900).equals(new VariantInfo("JON", 800)));
    }

    @Test
    public void segmentsEqualWhateverTheVariantOrder()
    {
        VariantInfo jon = new VariantInfo("JON", 900), john = new VariantInfo("JOHN", 1000);
        SegmentInfo a = new SegmentInfo("John", SegmentInfo.GIVEN_NAME, new VariantInfo[] { john, jon });
        SegmentInfo b = new SegmentInfo("John", SegmentInfo.GIVEN_NAME, new VariantInfo[] { jon, john });
        // The same variants in another order are equal, but a different field makes the segments
        // unequal.
        assertTrue(a.equals(b));
        assertFalse(a.equals(new SegmentInfo("John", SegmentInfo.SURNAME, new VariantInfo[] { jon, john })));
    }

    @Test
    public void analysesOfOneNameAreEqual()
    {
        // All three analyses are made before close, and the NameInfo results can still be compared
        // after it.
        NVG nvg = new NVG("..");
        NameInfo first = nvg.analyze("John Smith", "anglo");
        NameInfo second = nvg.analyze("John Smith", "anglo");
        NameInfo other = nvg.analyze("John Smith", "chinese");
        nvg.close();
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertFalse(first.equals(other));
    }
}
