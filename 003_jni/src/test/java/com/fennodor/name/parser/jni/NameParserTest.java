/*
 * Drives NameParser over the analyzer data, with a fresh parser opened before each test and closed
 * after it. The tests cover splitting a name into one-based fields, insertComma, per-namephrase
 * stats, the argument order of the overloads, reparsing scored by validity, external token lists
 * and noise filters, batch calls with limits and forcing, and failure to open without
 * NameAnalyzer.dat.
 */
package com.fennodor.name.parser.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// NameParser over the NameParserJNI stand-in; the tests run in 003_jni, NameAnalyzer.dat is in ..
public class NameParserTest {

	private NameParser parser;

	@Before
	public void open() {
		// ".." is resolved against the working directory, so the tests must run from the module
		// folder.
		parser= new NameParser("..");
	}

	@After
	public void close() {
		// Runs after every test; closeTwiceAndMissingAnalyzer shows that closing an already closed
		// parser is allowed.
		parser.close();
	}

	@Test
	public void parsesInsertsCommaAndCounts() {
		ParsedName pn= parser.parseName("Dr John Smith Jr").getName();
		assertEquals("John", pn.getGivenName().getText());
		assertEquals("Smith", pn.getSurname().getText());
		assertEquals("Dr", pn.getField(FieldType.TITLES).getText());
		assertEquals("Jr", pn.getField(FieldType.QUALIFIERS).getText());
		// insertComma moves surname and qualifiers in front of a comma and puts title and given
		// name after it: "Smith Jr,Dr John".
		assertEquals("Smith Jr,Dr John", parser.insertComma("Dr John Smith Jr"));
		NameStats stats= parser.getNameStats("Dr John Smith Jr");
		// One namephrase per word; the first, Dr, has a TITLE stem, and John counts more often as
		// a given name than as a surname.
		assertEquals(4, stats.getNumNamephrases());
		assertEquals(TokenType.TITLE, stats.getNamephrase(0).getStemTokenType());
		assertTrue(stats.getNamephrase(1).getGivenNameCount() > stats.getNamephrase(1).getSurnameCount());
	}

	@Test
	public void overloadsOrderTheirArguments() {
		// The joined text depends on the overload: parseName with two parts gives "John Smith" and
		// with three "Smith John Paul", while getNameStats gives "Smith John" for two parts and
		// "John Paul Smith" for three.
		assertEquals("John Smith", parser.parseName("Smith", "John", false).getName().getText());
		assertEquals("Smith John Paul", parser.parseName("Smith", "John", "Paul", false).getName().getText());
		assertEquals("Smith John", parser.getNameStats("John", "Smith").getText());
		assertEquals("John Paul Smith", parser.getNameStats("John", "Paul", "Smith").getText());
		// the flag of these overloads turns cleaning on, as in the one-text overload
		assertEquals("Smth", parser.parseName("Sm*th", "John", true).getName().getSurname().getText());
		assertEquals("Sm*th", parser.parseName("Sm*th", "John", false).getName().getSurname().getText());
	}

	@Test
	public void insertCommaJoinsEveryParse() {
		// Each parse is turned around and the results are joined with " and "; a lone surname
		// still ends with a comma.
		assertEquals("Smith,John and Jones,Mary", parser.insertComma("John Smith and Mary Jones"));
		assertEquals("Smith,Mary Ann", parser.insertComma("Smith, Mary Ann"));
		assertEquals("Smith,", parser.insertComma("Smith"));
	}

	@Test
	public void fieldLookups() {
		ParsedName pn= parser.parseName("John Smith").getName();
		assertFalse(pn.hasField(FieldType.TITLES));
		// A field that is absent comes back as the shared EMPTY_FIELD instance, not null.
		assertSame(NameField.EMPTY_FIELD, pn.getField(FieldType.TITLES));
		assertEquals(TokenType.NAME_STEM, pn.getGivenName().getNamephrase(0).getToken(0).getType());
		try {
			// FieldType values start at one, so type 0 indexes out of bounds.
			pn.hasField(FieldType.UNKNOWN_FIELD_TYPE);
			throw new AssertionError("field type 0 was looked up");
		} catch (ArrayIndexOutOfBoundsException e) {
			// field types are one-based
		}
	}

	@Test
	public void reparseReadsTheNameTheOtherWay() {
		ParsedName pn= parser.parseName("Smith John").getName();
		assertEquals("John", pn.getSurname().getText());
		// The parser's getValidityScore agrees with the score already stored on the name.
		assertEquals(pn.getValidityScore(), parser.getValidityScore(pn), 1e-9);
		ParsedName re= parser.reparse(pn);
		assertEquals("Smith", re.getSurname().getText());
		assertTrue(re.getValidityScore() > pn.getValidityScore());
		// With no known surnames and threshold 0.5 the reparsed reading wins, so Smith ends up as
		// the surname.
		assertEquals("Smith", parser.parseAndReparse("Smith John", null, 0.5, true).getName().getSurname().getText());
		// John given as a known surname keeps the first reading
		assertEquals("John", parser.parseAndReparse("Smith John", Collections.singletonList("John"), 0.9, true)
		                           .getName().getSurname().getText());
		// The batch form with a limit of 1 reparses the same way as the single call.
		assertEquals("Smith", parser.parseAndReparseNames(new String[] { "Smith John" }, 1, null, 0.5, true)[0]
		                            .getName().getSurname().getText());
	}

	@Test
	public void externalTokensAndNoiseFilters() {
		// The external list is a raw Map from token text to TokenCounts; this entry makes the
		// unknown word Zed a title.
		Map tokens= new HashMap();
		tokens.put("Zed", new TokenCounts(TokenType.TITLE, 0, 0));
		parser.setExternalTokenList(tokens);
		assertEquals(TokenType.TITLE, ((TokenCounts)parser.getExternalTokenList().get("Zed")).tokenType);
		assertEquals("Zed", parser.parseName("Zed John Smith").getName().getField(FieldType.TITLES).getText());

		// The one-argument parseName cleans the text, so the filter drops "deceased"; with
		// cleaning off it stays and is read as the surname.
		parser.setNoiseFilters(Arrays.asList("deceased"));
		assertEquals(Arrays.asList("deceased"), parser.getNoiseFilters());
		assertEquals("Smith", parser.parseName("John Smith deceased").getName().getSurname().getText());
		// without cleaning the noise word stays
		assertEquals("deceased", parser.parseName("John Smith deceased", false).getName().getSurname().getText());
	}

	@Test
	public void parseNamesLimitsAndForces() {
		String[] texts= { "John Smith and Mary Jones", "Dr" };
		// A limit of 1 keeps one name of the two-name text; "Dr" alone yields no name unless force
		// is true.
		ParsedNames[] unforced= parser.parseNames(texts, 1, false, true);
		assertEquals(1, unforced[0].getNumNames());
		assertEquals(0, unforced[1].getNumNames());
		assertEquals(1, parser.parseNames(texts, 1, true, true)[1].getNumNames());
		// With a limit of 1 only John and Smith are counted, giving two namephrases.
		assertEquals(2, parser.getNamesStats(texts, 1)[0].getNumNamephrases());
	}

	@Test
	public void closeTwiceAndMissingAnalyzer() {
		parser.close();
		parser.close();
		try {
			new NameParser("no-such-folder");
			throw new AssertionError("opened without NameAnalyzer.dat");
		} catch (RuntimeException e) {
			// The error message names the missing data file.
			assertTrue(e.getMessage().contains("NameAnalyzer.dat"));
		}
	}

}	// class NameParserTest
