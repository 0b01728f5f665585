package com.fennodor.name.parser.jni;

public class NameParser {

	static {
		System.loadLibrary("NameParserJNI");
	}

	// Returns the version of the native library.
	public static native String getVersion();


	/**
	 * Handle to the native parser; it is set to 0 before acquisition so that close() can tell
	 * whether anything was acquired.
	 */
	private long nativeImplementationPtr;


	/**
	 * Uses the default analyzer file name "NameAnalyzer.dat" inside analDir.
	 */
	public NameParser(String analDir) {

		nativeImplementationPtr= 0L;

		acquireNativeImplementation(analDir, "NameAnalyzer.dat");

	}	// NameParser(String)


	public NameParser(String analDir, String analFname) {

		nativeImplementationPtr= 0L;

		acquireNativeImplementation(analDir, analFname);

	}	// NameParser(String, String)


	private native void acquireNativeImplementation(String analDir,
	                                                String analFname);


	public native void close();


	/**
	 * Releases the native resources if the caller never called close(), so close() must tolerate
	 * being called twice.
	 */
	protected void finalize() {
		close();
	}


	// Returns a map representing information about any external tokens that may 
	// be used during parsing.
	public native java.util.Map getExternalTokenList();


	// Allows the user to specify which external tokens to use during parsing.
	public native void setExternalTokenList(java.util.Map tokenmap);


	// Returns the list of noise filters being used.
	public native java.util.List getNoiseFilters();


	// Sets the noise filters.
	public native void setNoiseFilters(java.util.List filters);


	public native ParsedNames parseName(String text, boolean context, 
	                                    boolean keepask);


	// Parses a name and performs cleaning.
	public ParsedNames parseName(String text) {

		// Defaults are cleaning on and keepask off.
		return parseName(text, true, false);
	
	}	// parseName(String)


	// Parses a name.  If `context' is true, the name will be cleaned.
	public ParsedNames parseName(String text, boolean context) {

		return parseName(text, context, false);
	
	}	// parseName(String, boolean)


	// Parses a name from two sets of names.
	public ParsedNames parseName(String last, String first, boolean context) {

		// Builds "first last", in that order, whatever the parameter order is. The caller's
		// context flag controls cleaning, and keepask is off.
		StringBuffer sbuf= new StringBuffer();

		sbuf.append(first).append(" ");
		sbuf.append(last);

		return parseName(sbuf.toString(), context, false);

	}	// parseName(String, String, boolean)


	// Parses a name from three sets of names.
	public ParsedNames parseName(String last, String first, String middle,
	                             boolean context) {

		// Builds "last first middle", unlike the two-part overload. Here too, context controls
		// cleaning.
		StringBuffer sbuf= new StringBuffer();

		sbuf.append(last).append(" ");
		sbuf.append(first).append(" ");
		sbuf.append(middle);

		return parseName(sbuf.toString(), context, false);

	}	// parseName(String, String, String, boolean)


	public native ParsedNames[] parseNames(String[] textlist, int nparses,
	                                       boolean forceparse,
	                                       boolean context);


	/**
	 * For each parse, writes "conjunction surname qualifiers,titles given". For example, given "Dr
	 * John Smith Jr", this gives "Smith Jr,Dr John" if the native parse splits it that way.
	 * Several parses are concatenated with no separator.
	 */
	public String insertComma(String text, boolean context) {

		StringBuffer result= new StringBuffer();

		ParsedNames pnlist= parseName(text, context);

		int npcount= pnlist.getNumNames();

		for (int i= 0; i < npcount; i++) {

			StringBuffer bta= new StringBuffer();

			ParsedName pn= pnlist.getName(i);

			// Missing fields return EMPTY_FIELD, so getText() is "" and adds nothing.
			smartAppend(result, pn.getField(FieldType.PRECEDING_CONJUNCTION).getText());
			smartAppend(result, pn.getField(FieldType.SURNAME).getText());
			smartAppend(result, pn.getField(FieldType.QUALIFIERS).getText());

			result.append(',');

			// bta starts with plain append, so a missing title leaves no leading space before the
			// given name.
			bta.append(pn.getField(FieldType.TITLES).getText());
			smartAppend(bta, pn.getField(FieldType.GIVEN_NAME).getText());

			result.append(bta);
		
		}	// for (int i= 0; i < npcount; i++)

		return result.toString();

	}	// insertComma(String, boolean)


	// Parses and inserts comma.
	public String insertComma(String text) {

		return insertComma(text, true);
	
	}	// insertComma(String)


	private void smartAppend(StringBuffer buf, String rhs) {

		// A space is added only between two non-empty pieces, so empty fields never produce
		// doubled or edge spaces.
		if ((buf.length() != 0) && (rhs.length() != 0)) {
			buf.append(' ');
		}

		buf.append(rhs);

	}	// smartAppend(StringBuffer, String)


	public native NameStats getNameStats(String text);


	/**
	 * Builds "last first", reversing the argument order.
	 */
	public NameStats getNameStats(String first, String last) {

		StringBuffer sbuf= new StringBuffer();

		sbuf.append(last).append(" ");
		sbuf.append(first);

		return getNameStats(sbuf.toString());

	}	// getNameStats(String, String)


	/**
	 * Builds "first middle last", which is the opposite orientation from the two-argument
	 * overload.
	 */
	public NameStats getNameStats(String first, String middle, String last) {

		StringBuffer sbuf= new StringBuffer();

		sbuf.append(first).append(" ");
		sbuf.append(middle).append(" ");
		sbuf.append(last);

		return getNameStats(sbuf.toString());

	}	// getNameStats(String, String, String)


	public native NameStats[] getNamesStats(String[] textlist, int nparses);


	// Gets a score saying how valid a ParsedName result is.
	public native double getValidityScore(ParsedName pn);


	// Reparses the ParsedName.
	public native ParsedName reparse(ParsedName pn);


	// Parses a name, reparsing it against a cutoff score.
	public native ParsedNames parseAndReparse(String text, 
	                                          java.util.List tlist,
	                                          double cutoff, boolean context);


	public native ParsedNames[] parseAndReparseNames(String[] textlist,
	                                                 int nparses, 
	                                                 java.util.List tlist,
	                                                 double cutoff, 
	                                                 boolean context);

}	// class NameParser
