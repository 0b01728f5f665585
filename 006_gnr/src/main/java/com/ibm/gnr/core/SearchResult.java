package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Represents the results of a search. Note that the array contained within is
 * not copied, so be careful when setting it externally!
 */
public class SearchResult implements Serializable {	
	
	/**
	 * Constructor for bean 
	 */
	public SearchResult() {
		Log.created(871, this);
	}
	
	/**
	 * Creates a new SearchResult
	 * @param transactionId the transaction id
	 * @param sn the surname
	 * @param gn the given name
	 * @param snCultureInt the surname culture code
	 * @param gnCultureInt the givenname culture code
	 * @param matchesArray the matches
	 */
	public SearchResult(int transactionId, String sn, String gn,			
			int snCultureInt, int gnCultureInt, SearchMatch[] matchesArray) 			
	{
		this.transactionId = transactionId;
		this.sn = sn;
		this.gn = gn;
		this.snCultureInt = snCultureInt;
		this.gnCultureInt = gnCultureInt;
		// The array is stored by reference, so later changes the caller makes to it show up in
		// this result.
		this.matchesArray = matchesArray;		
		Log.created(872, this);
	}
	
	/**
	 * Creates a new SearchResult
	 * @param tid the transaction id
	 * @param sn the surname
	 * @param gn the given name
	 * @param snCulture the surname culture
	 * @param gnCulture the givenname culture
	 * @param input_matchesArray the matches
	 */
	public SearchResult(int tid, String sn, String gn,
			Culture snCulture, Culture gnCulture, SearchMatch[] input_matchesArray)
	{
		this.transactionId = tid;
		this.sn = sn;
		this.gn = gn;
		// snCulture and gnCulture must be non-null, since toInt() is called on them; only the int
		// codes are stored, not the Culture objects.
		this.snCultureInt = snCulture.toInt();
		this.gnCultureInt = gnCulture.toInt();
		this.matchesArray = input_matchesArray;
		Log.created(873, this);
	}
	
	/** The transaction id */
	private int transactionId;

	public int getTransactionId() {
		Log.access(874, this, "transactionId", transactionId);
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		Log.assign(875, this, "transactionId", this.transactionId, transactionId);
		this.transactionId = transactionId;
	}
	
	/** The surname searched for */
	private String sn;

	public String getSn() {
		Log.access(876, this, "sn", sn);
		return sn;
	}

	public void setSn(String sn) {
		Log.assign(877, this, "sn", this.sn, sn);
		this.sn = sn;
	}
	
	/** The given name searched for */
	private String gn;

	public String getGn() {
		Log.access(878, this, "gn", gn);
		return gn;
	}

	public void setGn(String gn) {
		Log.assign(879, this, "gn", this.gn, gn);
		this.gn = gn;
	}
	
	/** The surname culture */
	private int snCultureInt;
	
	public int getSnCultureInt() {
		Log.access(880, this, "snCultureInt", snCultureInt);
		return snCultureInt;
	}
	
	public void setSnCultureInt(int snCultureInt) {
		Log.assign(881, this, "snCultureInt", this.snCultureInt, snCultureInt);
		this.snCultureInt = snCultureInt;
	}
	
	/** The given name culture */
	private int gnCultureInt;
	
	public int getGnCultureInt() {
		Log.access(882, this, "gnCultureInt", gnCultureInt);
		return gnCultureInt;
	}
	
	public void setGnCultureInt(int gnCultureInt) {
		Log.assign(883, this, "gnCultureInt", this.gnCultureInt, gnCultureInt);
		this.gnCultureInt = gnCultureInt;
	}
	
	/** The actual matches */
	private SearchMatch[] matchesArray;

	/**
	 * Returns the stored array itself, which may be null; getMatches() is the null-tolerant
	 * alternative.
	 */
	public SearchMatch[] getMatchesArray() {
		Log.access(886, this, "matchesArray", matchesArray);
		return matchesArray;
	}
	
	public void setMatchesArray(SearchMatch[] matchesArray) {
		Log.assign(887, this, "matchesArray", this.matchesArray, matchesArray);
		this.matchesArray = matchesArray;
	}
	
	/*
	 * Friendly accessors ================================================
	 */

	/**
	 * Returns the surname culture for this search result
	 * 
	 * @return the surname culture
	 */
	public Culture getSnCulture() throws InvalidCultureCodeException {
		// The code is parsed on every call and may throw if the stored int, set through
		// setSnCultureInt or the int constructor, is not a known culture.
		Culture result = Culture.parseCulture(snCultureInt);
		Log.access(888, this, "snCulture", result);
		return result;
	}

	public void setSnCulture(Culture snCulture) {
		// The log records the old int code next to the new Culture object, so the two logged
		// values have different types.
		Log.assign(889, this, "snCulture", snCultureInt, snCulture);
		// A null snCulture throws here, after the assignment has already been logged.
		this.snCultureInt = snCulture.toInt();
	}
	
	/**
	 * Returns the givenname culture for this search result
	 * 
	 * @return the givenname culture
	 */
	public Culture getGnCulture() throws InvalidCultureCodeException{
		Culture result = Culture.parseCulture(gnCultureInt);
		Log.access(890, this, "gnCulture", result);
		return result;
	}

	public void setGnCulture(Culture gnCulture) {
		Log.assign(891, this, "gnCulture", gnCultureInt, gnCulture);
		this.gnCultureInt = gnCulture.toInt();
	}

	/** Used when returning a null matches array */
	private static final String [] EMPTY_STRING_ARRAY = new String[0];
	private static final SearchMatch [] EMPTY_SEARCH_MATCH_ARRAY = new SearchMatch[0];
	
	/**
	 * Gets a list of SearchMatch objects.
	 * @return a list of {@link SearchMatch}es 
	 */
	public List getMatches() {		
		// A null array becomes an empty list, so callers never get null. The list is backed by the
		// stored array: set() writes through, and add or remove throw
		// UnsupportedOperationException.
		List result = Arrays.asList(matchesArray == null ? EMPTY_SEARCH_MATCH_ARRAY : matchesArray);
		Log.access(893, this, "matches", result);
		return result;			
	}
	
	/*
	 * Methods ==========================================================
	 */

	/**
	 * Prints information describing this SearchResult object.
	 */
	public String toString() {
		// This int-code form is built first so it remains the output if resolving either culture
		// fails.
		String result = "SearchResult(transactionId=" + transactionId + ", sn="
				+ sn + ", gn=" + gn + ", snCultureInt=" + snCultureInt
				+ ", gnCultureInt=" + gnCultureInt + ", matches=" + getMatches()
				+ ")";
		
		// improve upon if we can resolve the Culture objects 
		try {
			result = "SearchResult(transactionId=" + transactionId + ", sn="
			+ sn + ", gn=" + gn + ", snCulture=" + getSnCulture()
			+ ", gnCulture=" + getGnCulture() + ", matches=" + getMatches()
			+ ")";
		} catch (InvalidCultureCodeException e) {
			// On failure the int-code text is kept and the note is appended, so the result spans
			// two lines.
			result += "\nINVALID CULTURE CODE IN CLASS... showing the \"int\" values instead!";
		}
		return result;
		
	}
	
	/** Serialization */	
	private static final long serialVersionUID = 1L;
	
}
