/*
 * Feeds single NAME records to SuperHasher.enhanceUMF and checks the tags it appends: upper-cased
 * name parts, an optional gender attribute, three culture tags and a GNR_HASH attribute. The
 * expected values depend on the name data the hasher loads at run time. Tags already present and
 * non-empty are not added again, while empty tags are treated as missing. One test writes a
 * temporary file and passes it to getNamesFromFile and main.
 */
package com.norvono.app.gnrnamehasher;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

/** The hasher's enhancement of one UMF record, run from the module folder (nameworks.config, srd/). */
public class SuperHasherTest {

    /**
     * Wraps the given child tags in a NAME element, so each test supplies only the inner tags.
     */
    private static String enhance(String name) throws Exception {
        return new SuperHasher().enhanceUMF("<NAME>" + name + "</NAME>", false);
    }

    /**
     * Counts matches of part, which is used as a regex, by splitting with limit -1 so trailing
     * empty pieces are kept. For example, "<A><A>" split on "<A>" gives three empty pieces, which
     * counts as 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void enhanceUMFAddsNamePartsGenderCulturesAndHashes() throws Exception {
        String umf = enhance("<FULL_NAME>Dr John Smith Jr</FULL_NAME>");
        // The FULL_NAME is kept exactly as given. The derived parts are upper-cased and appended
        // after it in a fixed order: first, last, prefix, generation, gender attribute, then the
        // three culture tags.
        assertTrue(umf, umf.startsWith("<NAME><FULL_NAME>Dr John Smith Jr</FULL_NAME><FIRST_NAME>JOHN</FIRST_NAME>"
                + "<LAST_NAME>SMITH</LAST_NAME><NAME_PFX>DR</NAME_PFX><NAME_GEN>JR</NAME_GEN>"
                + "<ATTRIBUTE><ATTR_TYPE>GENDER</ATTR_TYPE><ATTR_VALUE>M</ATTR_VALUE></ATTRIBUTE>"
                + "<CULTURE>ANGLO</CULTURE><SN_CULTURE>ANGLO</SN_CULTURE><GN_CULTURE>ANGLO</GN_CULTURE>"));
        // The hash value joins the first and last name with a bar.
        assertTrue(umf, umf.contains("<ATTR_TYPE>GNR_HASH</ATTR_TYPE><ATTR_VALUE>JOHN|SMITH</ATTR_VALUE>"));
        assertTrue(umf, umf.endsWith("</NAME>"));
    }

    @Test
    public void mainEnhancesEachRecordOfAFileSkippingBlankLines() throws Exception {
        File file = File.createTempFile("names", ".umf");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("<NAME><FULL_NAME>Dr John Smith Jr</FULL_NAME></NAME>\n\n<NAME><FULL_NAME>Acme Widgets Inc</FULL_NAME></NAME>\n");
        out.close();
        // The blank line between the two records is skipped, so exactly two names are read.
        assertEquals(2, new SuperHasher().getNamesFromFile(file.getPath()).size());
        // main is only checked to complete on that file without throwing.
        SuperHasher.main(new String[] { file.getPath() });
    }

    @Test
    public void anOrganizationComesBackAsLastNameOnly() throws Exception {
        String umf = enhance("<FULL_NAME>Acme Widgets Inc</FULL_NAME>");
        // An organization keeps all its words, including "Inc", in LAST_NAME and gets the culture
        // COMPANY. It receives no first name, suffix or gender.
        assertTrue(umf, umf.contains("<LAST_NAME>ACME WIDGETS INC</LAST_NAME><CULTURE>COMPANY</CULTURE>"));
        assertFalse(umf, umf.contains("FIRST_NAME") || umf.contains("NAME_SFX") || umf.contains("GENDER"));
        String person = enhance("<FULL_NAME>Maria Garcia</FULL_NAME>");
        assertTrue(person, person.contains("<FIRST_NAME>MARIA</FIRST_NAME><LAST_NAME>GARCIA</LAST_NAME>"));
    }

    @Test
    public void tagsAlreadyInTheRecordAreKept() throws Exception {
        // The record already carries NAME_PFX, GENDER and CULTURE. The counts prove none of them
        // is added a second time, while the missing first and last names are still filled in.
        String umf = enhance("<FULL_NAME>Dr John Smith</FULL_NAME><NAME_PFX>DR</NAME_PFX>"
                + "<GENDER>M</GENDER><CULTURE>ANGLO</CULTURE>");
        assertEquals(umf, 1, count(umf, "<NAME_PFX>"));
        assertEquals(umf, 1, count(umf, "<CULTURE>"));
        assertFalse(umf, umf.contains("<ATTR_TYPE>GENDER"));
        assertTrue(umf, umf.contains("<FIRST_NAME>JOHN</FIRST_NAME><LAST_NAME>SMITH</LAST_NAME>"));
    }

    @Test
    public void generationGoesToNameGenOtherQualifiersToNameSfx() throws Exception {
        // A generation such as III goes only to NAME_GEN, and an academic qualifier such as PhD
        // goes only to NAME_SFX.
        String gen = enhance("<FULL_NAME>John Smith III</FULL_NAME>");
        assertTrue(gen, gen.contains("<NAME_GEN>III</NAME_GEN>"));
        assertFalse(gen, gen.contains("NAME_SFX"));
        String sfx = enhance("<FULL_NAME>John Smith PhD</FULL_NAME>");
        assertTrue(sfx, sfx.contains("<NAME_SFX>PHD</NAME_SFX>"));
        assertFalse(sfx, sfx.contains("NAME_GEN"));
    }

    @Test
    public void emptyTagsCountAsAbsent() throws Exception {
        // FULL_NAME is empty, so the split comes from LAST_NAME "SMITH JR". JR moves to NAME_GEN
        // and LAST_NAME becomes SMITH. The empty NAME_GEN is filled rather than joined by a second
        // one, and the given FIRST_NAME keeps its original case.
        String umf = enhance("<FULL_NAME></FULL_NAME><FIRST_NAME>John</FIRST_NAME>"
                + "<LAST_NAME>SMITH JR</LAST_NAME><NAME_GEN></NAME_GEN>");
        assertTrue(umf, umf.startsWith("<NAME><FULL_NAME></FULL_NAME><FIRST_NAME>John</FIRST_NAME>"
                + "<LAST_NAME>SMITH</LAST_NAME><NAME_GEN>JR</NAME_GEN>"));
        assertEquals(umf, 1, count(umf, "<NAME_GEN>"));
        String full = enhance("<FULL_NAME>Mary Jones</FULL_NAME><FIRST_NAME></FIRST_NAME>");
        // An empty FIRST_NAME is left in place, and the derived first name is appended after it as
        // a second tag.
        assertTrue(full, full.contains("<FIRST_NAME></FIRST_NAME><FIRST_NAME>MARY</FIRST_NAME>"));
    }

    @Test
    public void onlyTheWordAndMakesAConjunction() throws Exception {
        // "Anderson" contains "and" inside the word yet is not split, and it still yields gender
        // F.
        String sandra = enhance("<FULL_NAME>Sandra Anderson</FULL_NAME>");
        assertTrue(sandra, sandra.contains("<FIRST_NAME>SANDRA</FIRST_NAME><LAST_NAME>ANDERSON</LAST_NAME>"));
        assertTrue(sandra, sandra.contains("<ATTR_TYPE>GENDER</ATTR_TYPE><ATTR_VALUE>F</ATTR_VALUE>"));
        // The standalone word "and" merges both given names into one FIRST_NAME, and no gender is
        // assigned to the couple.
        String couple = enhance("<FULL_NAME>John and Mary Smith</FULL_NAME>");
        assertTrue(couple, couple.contains("<FIRST_NAME>JOHN MARY</FIRST_NAME><LAST_NAME>SMITH</LAST_NAME>"));
        assertFalse(couple, couple.contains("GENDER"));
    }
}
