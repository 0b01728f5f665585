package com.fennodor.name.parser.examples;

import com.fennodor.name.parser.jni.FieldType;
import com.fennodor.name.parser.jni.NameParser;
import com.fennodor.name.parser.jni.NameStats;
import com.fennodor.name.parser.jni.Namephrase;
import com.fennodor.name.parser.jni.ParsedName;
import com.fennodor.name.parser.jni.ParsedNames;

// An example of the NameParser: prints the parse, the insertComma result and the stats of each
// name given.  Usage: NameParserExample <folder of NameAnalyzer.dat> <name>...
public class NameParserExample {

	/**
	 * Indexed with f - 1, because FieldType runs one-based from GIVEN_NAME to
	 * PRECEDING_CONJUNCTION. These labels must stay in that order.
	 */
	private static final String[] FIELDS= { "given name", "surname", "titles", "qualifiers",
	                                        "preceding conjunction" };


	public static void main(String[] argv) {

		// argv[0] is the folder holding NameAnalyzer.dat. Construction throws if the file is not
		// there.
		NameParser parser= new NameParser(argv[0]);

		System.out.println(NameParser.getVersion());

		for (int i= 1; i < argv.length; i++) {

			ParsedNames pnlist= parser.parseName(argv[i]);

			System.out.println("Parse of " + argv[i] + ":");

			for (int n= 0; n < pnlist.getNumNames(); n++) {

				ParsedName pn= pnlist.getName(n);

				System.out.println("  name " + n + ": " + pn.getText() + " (validity "
				                   + pn.getValidityScore() + ")");

				// This loop relies on the field constants being consecutive ints.
				for (int f= FieldType.GIVEN_NAME; f <= FieldType.PRECEDING_CONJUNCTION; f++) {
					if (pn.hasField(f)) {
						System.out.println("    " + FIELDS[f - 1] + " = " + pn.getField(f).getText());
					}
				}

			}	// for (int n= 0; n < pnlist.getNumNames(); n++)

			// insertComma parses the text again itself. For example, "Dr John Smith Jr" gives
			// "Smith Jr,Dr John".
			System.out.println("  insertComma: " + parser.insertComma(argv[i]));

			NameStats stats= parser.getNameStats(argv[i]);

			for (int p= 0; p < stats.getNumNamephrases(); p++) {

				Namephrase np= stats.getNamephrase(p);

				System.out.println("  stats: " + np.getText() + " stem type " + np.getStemTokenType()
				                   + ", given name count " + np.getGivenNameCount()
				                   + ", surname count " + np.getSurnameCount());

			}	// for (int p= 0; p < stats.getNumNamephrases(); p++)

		}	// for (int i= 1; i < argv.length; i++)

		// Closing twice is allowed.
		parser.close();

	}	// main(String[])

}	// class NameParserExample
