package com.fennodor.name.parser.jni;

// This class represents some stats about a parsed name.
public class NameStats extends ParsedNameUnit {

	/**
	 * The kids are expected to be Namephrase instances; getNamephrase casts them.
	 */
	public NameStats(String odata, String tdata, ParsedNameUnit[] kids) {

		super(odata, tdata, kids);

	}

	// Returns the number of namephrases.
	public int getNumNamephrases() {

		return getNumChildren();

	}	// getNumNamephrases()

	// Returns the ith namephrase.
	public Namephrase getNamephrase(int i) {

		return (Namephrase)(getChild(i));

	}

	/**
	 * No-arg constructor leaves all state unset.
	 */
	public NameStats() {}

}	// class NameStats
