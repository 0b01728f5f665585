/*
 * Exercises Scoring through its public calls: categorizing, comparing, keeping names in datalists,
 * searching them, and reading dates. The native library is loaded once, and the config is a new
 * empty file in a temporary folder. Each test then builds its own Scoring on that path.
 */
package com.ibm.gnr.nws;

import static org.junit.Assert.*;

import com.ibm.gnr.core.Category;
import com.ibm.gnr.core.CompareData;
import com.ibm.gnr.core.Culture;
import com.ibm.gnr.core.OriginalName;
import com.ibm.gnr.core.QueryName;
import com.ibm.gnr.core.SearchMatch;
import com.ibm.gnr.core.SearchResult;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scoring as a caller uses it, on the scoring stand-in. */
public class ScoringTest {

    /**
     * The class rule creates the folder before the BeforeClass method runs and removes it after
     * the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String config;

    private Scoring scoring;

    @BeforeClass
    public static void loadLibrary() throws Exception {
        System.loadLibrary("scoring");
        // An empty file; its path is all that Scoring receives.
        config = folder.newFile("nameworks.config").getPath();
    }

    @Before
    public void newScoring() {
        scoring = new Scoring(config);
    }

    @Test
    public void categorizesOrganizationsApartFromPeople() throws Exception {
        assertSame(Category.ORGANIZATION, scoring.categorize("Acme Widgets Inc").getCategory());
        assertSame(Category.PERSONAL, scoring.categorize("Sandra Smith").getCategory());
    }

    @Test
    public void comparesNamesByTheirTokens() {
        // The same tokens in either order score 100, and SMITH is picked as the left surname from
        // the uncommaed form.
        CompareData whole = scoring.compare("John Smith", "Smith, John");
        assertEquals("SMITH", whole.getSnLeft());
        assertEquals(100, whole.getNmScore());
        // Arguments are left surname, left given name, right surname, right given name; SMITH and
        // SMYTH are closer than JOHN and JANE, so the surname score beats the given-name score and
        // the total stays below 100.
        CompareData parts = scoring.compare("SMITH", "JOHN", "SMYTH", "JANE");
        assertEquals("JANE", parts.getGnRight());
        assertTrue(parts.getSnScore() > parts.getGnScore());
        assertTrue(parts.getNmScore() < 100);
    }

    @Test
    public void keepsNamesInDatalists() {
        // A second add under the same key K1 adds an alternate name rather than a new entry, so
        // the fetch below returns two names.
        scoring.addNameToDatalist("WATCH", "K1", "Garcia", "Maria", "GARCIA", "MARIA", Culture.HISPANIC, Culture.HISPANIC);
        scoring.addNameToDatalist("WATCH", "K1", "Garcia Lopez", "Maria", "GARCIA LOPEZ", "MARIA", Culture.HISPANIC, Culture.HISPANIC);
        // The keyless form goes to DEFAULT, which is listed after WATCH.
        scoring.addNameToDatalist("Smith", "John", "SMITH", "JOHN", Culture.ANGLO, Culture.ANGLO);
        assertEquals(Arrays.asList("WATCH", "DEFAULT"), scoring.getDatalistNames());

        // The last pair, GARCIA MARIA, matches the stored K1 entry; the first pair becomes its
        // original name, so its given name reads Mary.
        scoring.updateNameInDatalist("WATCH", "Garcia", "Mary", "GARCIA", "MARY", "GARCIA", "MARIA", Culture.HISPANIC, Culture.ANGLO);
        List names = scoring.dataFetch("WATCH", "K1");
        assertEquals(2, names.size());
        assertEquals("Mary", ((OriginalName) names.get(0)).getGn());
        assertTrue(((OriginalName) names.get(1)).isAlternate());

        // The DEFAULT entry has no key given by the caller, so the key is found by a one-match
        // search.
        SearchResult found = scoring.search(0, "SMITH", Collections.singletonList("DEFAULT"), "JOHN", 1, 0);
        String key = ((SearchMatch) found.getMatches().get(0)).getData();
        scoring.updateNameInDatalist(key, "Smith", "Jon", "SMITH", "JON", Culture.ANGLO, Culture.ANGLO);
        assertEquals("Jon", ((OriginalName) scoring.dataFetch("DEFAULT", key).get(0)).getGn());

        scoring.deleteNameFromDatalist("WATCH", "K1");
        // A deleted entry fetches as an empty list, not null.
        assertTrue(scoring.dataFetch("WATCH", "K1").isEmpty());
    }

    @Test
    public void searchesTheDatalistsNamed() throws Exception {
        scoring.addNameToDatalist("A", "1", "Smith", "John", "SMITH", "JOHN", Culture.ANGLO, Culture.ANGLO);
        scoring.addNameToDatalist("B", "2", "Smyth", "Jon", "SMYTH", "JON", Culture.ANGLO, Culture.ANGLO);

        // An empty list of datalists searches both A and B; the transaction id is echoed back, and
        // the exact match in A comes first with 100.
        SearchResult all = scoring.search(5, "SMITH", Collections.emptyList(), "JOHN", 10, 50);
        assertEquals(5, all.getTransactionId());
        assertEquals(2, all.getMatches().size());
        SearchMatch best = (SearchMatch) all.getMatches().get(0);
        assertEquals("A", best.getDatalist());
        assertEquals(100, best.getNmScore());

        List queries = scoring.analyzeForSearch("John Smith", 1);
        assertEquals(1, queries.size());
        QueryName query = (QueryName) queries.get(0);
        assertEquals("SMITH", query.getSn());
        assertSame(Culture.ANGLO, query.getSnCulture());
        assertTrue(scoring.getSearchStrategyNames().contains("Exact"));
        // The Exact strategy keeps only SMITH JOHN, whose data is its key "1".
        SearchResult exact = scoring.search(6, query, Arrays.asList("A", "B"), "Exact", 10, 1);
        assertEquals(1, exact.getMatches().size());
        assertEquals("1", ((SearchMatch) exact.getMatches().get(0)).getData());

        // Restricted to B with a null strategy, the only candidate is Smyth.
        SearchResult inB = scoring.search(7, "SMITH", "JOHN", Culture.ANGLO, Culture.ANGLO, Arrays.asList("B"), null, 10, 0);
        assertEquals("Smyth", ((SearchMatch) inB.getMatches().get(0)).getSn());
        // With the split form, the second query swaps the parts and takes JOHN as its surname.
        assertEquals("JOHN", ((QueryName) scoring.analyzeForSearch("Smith", "John", 0).get(1)).getSn());
    }

    @Test
    public void comparesDatesParsedFromTheirText() {
        assertEquals(-1, scoring.dateCompare("1970-03-12", "12 Mar 1971"));
        // 03/12/1970 is read month first, matching 1970-03-12.
        assertEquals(0, scoring.dateCompare("03/12/1970", "1970-03-12"));
        // The first date minus the second; February 1972 has 29 days, giving 366.
        assertEquals(366, scoring.dateDifference("1972-03-01", "1971-03-01"));
    }
}
