/*
 * Analyzes names through NVG, which opens the analyzer data in the parent folder; each test closes
 * it when done. The tests check the segments of a name with their fields and weighted variants,
 * how the culture passed in or guessed changes the fields, and the errors after close and when the
 * data file is missing.
 */
package com.fennodor.name.variant.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// NVG over the NameVariantGeneratorJNI stand-in; the tests run in 005_jni, NameAnalyzer.dat is in ..
public class NameVariantGeneratorTest
{
    @Test
    public void analyzesSegmentsWithWeightedVariants()
    {
        NVG nvg = new NVG("..");
        // A null culture lets the generator choose: anglo here, chinese for Wang Wei.
        NameVariantGenerator.NameInfo info = nvg.analyze("Dr John Smith Jr", null);
        nvg.close();
        assertEquals("anglo", info.getNameCulture());
        assertEquals(4, info.getSegmentCount());
        assertEquals(SegmentInfo.UNKNOWN, info.getSegment(0).nameField);
        // The title Dr gets field UNKNOWN, and its variant has WEIGHT_NOT_AVAILABLE.
        assertEquals(VariantInfo.WEIGHT_NOT_AVAILABLE, info.getSegment(0).getVariant(0).variantWeight);
        NameVariantGenerator.SegmentInfo given = info.getSegment(1);
        assertEquals(SegmentInfo.GIVEN_NAME, given.nameField);
        assertEquals("JOHN", given.getVariant(0).variantText);
        // The first variant is the upper-cased name at MAXIMUM_VARIANT_WEIGHT; later variants
        // weigh less.
        assertEquals(VariantInfo.MAXIMUM_VARIANT_WEIGHT, given.getVariant(0).variantWeight);
        assertTrue(given.getVariant(1).variantWeight < VariantInfo.MAXIMUM_VARIANT_WEIGHT);
        assertEquals(SegmentInfo.SURNAME, info.getSegment(2).nameField);
    }

    @Test
    public void cultureDecidesTheFields()
    {
        NVG nvg = new NVG("..");
        // The culture decides the fields: hispanic reads Garcia as a surname, anglo as a second
        // given name.
        assertEquals(SegmentInfo.SURNAME, nvg.analyze("Maria Garcia Lopez", "hispanic").getSegment(1).nameField);
        assertEquals(SegmentInfo.GIVEN_NAME, nvg.analyze("Maria Garcia Lopez", "anglo").getSegment(1).nameField);
        NameVariantGenerator.NameInfo guessed = nvg.analyze("Wang Wei", null);
        nvg.close();
        assertEquals("chinese", guessed.nameCulture);
        assertEquals(SegmentInfo.SURNAME, guessed.getSegment(0).nameField);
    }

    @Test
    public void analyzeAfterCloseFails()
    {
        NVG nvg = new NVG("..");
        nvg.close();
        // A second close is allowed, but analyze after close throws a RuntimeException that names
        // close.
        nvg.close();
        try {
            nvg.analyze("John Smith", null);
            throw new AssertionError("analyzed after close");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("after NameVariantGenerator.close()"));
        }
        try {
            new NVG("no-such-folder");
            throw new AssertionError("initialized without NameAnalyzer.dat");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("NameAnalyzer.dat"));
        }
    }
}
