/*
 * Holds one search hit as a serializable bean: the source datalist, the matched surname, given
 * name and data string, three integer scores, a record count and two flags. The full constructor
 * fills every field at once, while the no-argument constructor leaves defaults for setters to fill
 * in. Every getter reports the read to Log.access, and every setter reports to Log.assign, each
 * with its own numeric id, the field name and the values. toString reads the fields directly.
 */
package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * Represents a match from a search operation.
 */
public class SearchMatch implements Serializable {

	/**
	 * Fields keep Java defaults here (null strings, zero scores, false flags), and creation is
	 * reported with id 849 rather than the full constructor's 850.
	 */
	public SearchMatch() {
		Log.created(849, this);
	}
	
	/**
	 * Log.created runs only after every assignment, so the object handed to it is fully populated;
	 * moving that call first would pass an object with default fields.
	 */
	public SearchMatch(String datalist, String sn, String gn, String data, int nmScore,
			int snScore, int gnScore, int uniqueRecords, boolean alternate,
			boolean regularized) {
		this.datalist = datalist;
		this.sn = sn;
		this.gn = gn;
		this.data = data;
		this.nmScore = nmScore;
		this.gnScore = gnScore;
		this.snScore = snScore;
		this.uniqueRecords = uniqueRecords;
		this.alternate = alternate;
		this.regularized = regularized;
		Log.created(850, this);
	}

	/** The datalist this search match came from */
	private String datalist;

	public String getDatalist() {
		Log.access(851, this, "datalist", datalist);
		return datalist;
	}

	public void setDatalist(String datalist) {
		// The old value is read for Log.assign before the field is overwritten; swapping these two
		// lines would report the new value as both old and new, and every setter below keeps this
		// order.
		Log.assign(852, this, "datalist", this.datalist, datalist);
		this.datalist = datalist;
	}

	/** The matched surname */
	private String sn;

	public String getSn() {
		Log.access(853, this, "sn", sn);
		return sn;
	}

	public void setSn(String sn) {
		Log.assign(854, this, "sn", this.sn, sn);
		this.sn = sn;
	}

	/** the matched givenname */
	private String gn;

	public String getGn() {
		Log.access(855, this, "gn", gn);
		return gn;
	}

	public void setGn(String gn) {
		Log.assign(856, this, "gn", this.gn, gn);
		this.gn = gn;
	}

	/** the matched data */
	private String data;

	public String getData() {
		Log.access(857, this, "data", data);
		return data;
	}
	
	public void setData(String data) {
		Log.assign(858, this, "data", this.data, data);
		this.data = data;
	}

	/** The name match score */
	private int nmScore;

	public int getNmScore() {
		Log.access(859, this, "nmScore", nmScore);
		return nmScore;
	}

	public void setNmScore(int nmScore) {
		Log.assign(860, this, "nmScore", this.nmScore, nmScore);
		this.nmScore = nmScore;
	}

	/** The surname score */
	private int snScore;

	public int getSnScore() {
		Log.access(861, this, "snScore", snScore);
		return snScore;
	}

	public void setSnScore(int snScore) {
		Log.assign(862, this, "snScore", this.snScore, snScore);
		this.snScore = snScore;
	}

	/** The given name score */
	private int gnScore;

	public int getGnScore() {
		Log.access(863, this, "gnScore", gnScore);
		return gnScore;
	}

	public void setGnScore(int gnScore) {
		Log.assign(864, this, "gnScore", this.gnScore, gnScore);
		this.gnScore = gnScore;
	}

	/** The number of unique records in the datalist */
	private int uniqueRecords;

	public int getUniqueRecords() {
		Log.access(865, this, "uniqueRecords", uniqueRecords);
		return uniqueRecords;
	}

	public void setUniqueRecords(int uniqueRecords) {
		Log.assign(866, this, "uniqueRecords", this.uniqueRecords, uniqueRecords);
		this.uniqueRecords = uniqueRecords;
	}

	/** True if an alternate is included */
	private boolean alternate;

	public boolean isAlternate() {
		Log.access(867, this, "alternate", alternate);
		return alternate;
	}

	public void setAlternate(boolean alternate) {
		Log
				.assign(868, this, "alternate", this.alternate,
						alternate);
		this.alternate = alternate;
	}

	/** True if a regularized form of the name is included */
	private boolean regularized;

	public boolean isRegularized() {
		Log.access(869, this, "regularized", regularized);
		return regularized;
	}

	public void setRegularized(boolean regularized) {
		Log.assign(870, this, "regularized", this.regularized, regularized);
		this.regularized = regularized;
	}

	/** Serialization */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Prints information describing this object.
	 */
	public String toString() {
		// Fields are read directly instead of through the getters, so building this string
		// triggers no Log.access calls; null strings print as "null".
		return "SearchMatch(datalist=" + datalist + ", sn=" + sn + ", gn="
				+ gn + ", data=" + data + ", nmScore=" + nmScore + ", snScore="
				+ snScore + ", gnScore=" + gnScore + ", uniqueRecords="
				+ uniqueRecords + ", alternate=" + alternate + ", regularized="
				+ regularized + ")";
	}
	
}
