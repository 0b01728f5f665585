/*
 * Checks that result classes keep the raw int codes and decode them only in the getters, which
 * throw on an unknown code, while toString falls back to showing the ints with an INVALID marker.
 */
package com.ibm.gnr.core;

import static org.junit.Assert.*;

import org.junit.Test;

/** Decoding the int codes of results into Category, Reason and Culture, with fallbacks. */
public class ResultDecodingTest {

    @Test
    public void categorizeDataDecodesItsCodes() throws Exception {
        // Category code 2 decodes to ORGANIZATION and reason 11 to TRAILINGORG.
        CategorizeData data = new CategorizeData(2, 11, 90);
        assertSame(Category.ORGANIZATION, data.getCategory());
        assertSame(Reason.TRAILINGORG, data.getReason());
        assertTrue(data.toString().startsWith("CategorizeData(category=Category(categoryInt=2"));
    }

    @Test
    public void invalidCodesShowAsInts() {
        CategorizeData badCategory = new CategorizeData(9, 11, 90);
        try {
            badCategory.getCategory();
            fail();
        } catch (InvalidCategoryCodeException expected) {
        }
        // The getter throws, but toString still succeeds and ends with the invalid-category note.
        assertTrue(badCategory.toString().endsWith("INVALID CATEGORY CODE... showing the \"int\" value instead!"));
        assertTrue(new CategorizeData(1, 99, 90).toString().contains("INVALID REASON CODE"));

        // A culture bitmap of 0 is invalid, as CodeLookupTest shows, so toString marks the culture
        // code as invalid.
        CompareData compare = new CompareData("SMITH", "JOHN", 0, 2, "SMYTH", "JON", 2, 2, 1, 1, 80, 75, 78);
        assertTrue(compare.toString().startsWith("CompareData(snLeft=SMITH, gnLeft=JOHN, snLeftCulturesInt=0,"));
        assertTrue(compare.toString().contains("INVALID CULTURE CODE"));
    }

    @Test
    public void searchResultsDecodeCulturesAndMatches() throws Exception {
        // These ints are single culture codes: 1 is ANGLO and 4 is HISPANIC; null matches give an
        // empty list.
        SearchResult result = new SearchResult(1, "SMITH", "JOHN", 1, 4, null);
        assertSame(Culture.ANGLO, result.getSnCulture());
        assertSame(Culture.HISPANIC, result.getGnCulture());
        assertTrue(result.getMatches().isEmpty());
        // After gnCultureInt is set to the unknown code 21, toString falls back to the ints.
        result.setGnCultureInt(21);
        assertTrue(result.toString().endsWith("INVALID CULTURE CODE IN CLASS... showing the \"int\" values instead!"));
    }
}
