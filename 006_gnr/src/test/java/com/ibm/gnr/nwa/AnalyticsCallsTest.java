/*
 * Makes one call of each Analytics method on the native analytics library and checks a few fields
 * of what comes back. A single Analytics is opened once for all the tests. Results come back as
 * raw Lists of alternates, parses and phrases, so each element is cast down to its class before it
 * is read.
 */
package com.ibm.gnr.nwa;

import static org.junit.Assert.*;

import com.ibm.gnr.core.AnalysisAlternate;
import com.ibm.gnr.core.AnalysisName;
import com.ibm.gnr.core.AnalysisPhrase;
import com.ibm.gnr.core.CountryData;
import com.ibm.gnr.core.CountryElement;
import com.ibm.gnr.core.CountryPhrase;
import com.ibm.gnr.core.Culture;
import com.ibm.gnr.core.CultureData;
import com.ibm.gnr.core.ParseAlternate;
import com.ibm.gnr.core.ParseName;
import com.ibm.gnr.core.VariantData;
import com.ibm.gnr.core.VariantForm;
import com.ibm.gnr.core.VariantPhrase;
import java.io.File;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** One call of each Analytics method, made the way a caller makes it. */
public class AnalyticsCallsTest {

    private static Analytics analytics;

    @BeforeClass
    public static void open() throws Exception {
        System.loadLibrary("analytics");
        // The config is an empty temp file, deleted when the JVM exits.
        File config = File.createTempFile("nameworks", ".config");
        config.deleteOnExit();
        analytics = new Analytics(config.getPath());
    }

    @Test
    public void parseSplitsTitleGivenNameSurnameAndQualifiers() {
        // Each alternate holds ParseName parses; the first parse splits title, given name, surname
        // and qualifiers.
        List alternates = analytics.parse("Dr John Smith Jr", 5);
        ParseName name = (ParseName) ((ParseAlternate) alternates.get(0)).getParses().get(0);
        assertEquals("Dr", name.getTitle().getText());
        assertEquals("John", name.getGn().getText());
        assertEquals("Smith", name.getSn().getText());
        assertEquals("Jr", name.getQualifiers().getText());
    }

    @Test
    public void genderizeAndGenderizeFieldReadTheGivenName() {
        assertTrue(analytics.genderize("Mary Smith").getFemalePercent() > 50);
        assertTrue(analytics.genderizeField("John").getMalePercent() > 50);
    }

    @Test
    public void classifyGivesCulturesOfNameGivenNameAndSurname() throws Exception {
        CultureData one = analytics.classify("Maria Garcia");
        assertEquals(Culture.HISPANIC, one.getNmCulture());
        // The two-part overload takes the surname first and the given name second.
        CultureData two = analytics.classify("Mueller", "Hans");
        assertEquals(Culture.GERMAN, two.getSnCulture());
        assertEquals(Culture.GERMAN, two.getGnCulture());
    }

    @Test
    public void associateGivesCountriesForEachGivenNameAndSurname() {
        CountryData data = analytics.associate("John Paul Smith", 0);
        // John and Paul give two given-name phrases; Smith's first country element is US.
        assertEquals(2, data.getGnCountryPhrases().size());
        CountryPhrase smith = (CountryPhrase) data.getSnCountryPhrases().get(0);
        assertEquals("Smith", smith.getText());
        assertEquals("US", ((CountryElement) smith.getCountryElements().get(0)).getCountry());
        // Surname first here as well; Ivanov has two country elements, RU first.
        CountryData alternate = analytics.associate("Ivanov", "Olga", 2);
        CountryPhrase ivanov = (CountryPhrase) alternate.getSnCountryPhrases().get(0);
        assertEquals(2, ivanov.getCountryElements().size());
        assertEquals("RU", ((CountryElement) ivanov.getCountryElements().get(0)).getCountry());
    }

    @Test
    public void getVariantsGivesFormsForGivenNameAndSurname() {
        VariantData one = analytics.getVariants("Stephen Phillips", null, 3);
        VariantPhrase stephen = (VariantPhrase) one.getVariantPhrases().get(0);
        assertEquals(VariantPhrase.FIELD_GIVEN_NAME, stephen.getField());
        assertEquals("STEFEN", ((VariantForm) stephen.getVariantForms().get(0)).getForm());
        // The overload with a Culture reports that culture's int; phrase 0 is the given name and
        // phrase 1 the surname, which has two forms here with SMYTH first.
        VariantData two = analytics.getVariants("Smith", "John", Culture.ANGLO, 2);
        assertEquals(Culture.ANGLO.toInt(), two.getCultureInt());
        VariantPhrase smith = (VariantPhrase) two.getVariantPhrases().get(1);
        assertEquals(VariantPhrase.FIELD_SURNAME, smith.getField());
        assertEquals(2, smith.getVariantForms().size());
        assertEquals("SMYTH", ((VariantForm) smith.getVariantForms().get(0)).getForm());
    }

    @Test
    public void analyzeGivesEachPersonWithGenderCulturesFormsAndCountries() throws Exception {
        // "and" splits the text into two people; Mary's given-name phrase carries gender data and
        // two variant forms.
        List people = analytics.analyze("Dr John Smith and Mary Jones", -1, 5, 2);
        assertEquals(2, people.size());
        AnalysisName mary = (AnalysisName) ((AnalysisAlternate) people.get(1)).getParses().get(0);
        AnalysisPhrase given = (AnalysisPhrase) mary.getGn().getAnalysisPhrases().get(0);
        assertEquals("Mary", given.getParsePhrase().getText());
        assertTrue(given.getGenderData().getFemalePercent() > 50);
        assertEquals(2, given.getVariantForms().size());
        // The surname comes first in this overload; the Nguyen phrase lists VIETNAMESE among its
        // cultures and VN as its first country.
        List two = analytics.analyze("Nguyen", "Wei", 3, 1, 1);
        AnalysisName wei = (AnalysisName) ((AnalysisAlternate) two.get(0)).getParses().get(0);
        AnalysisPhrase surname = (AnalysisPhrase) wei.getSn().getAnalysisPhrases().get(0);
        assertTrue(surname.getCultures().contains(Culture.VIETNAMESE));
        assertEquals("VN", ((CountryElement) surname.getCountryElements().get(0)).getCountry());
    }
}
