package com.fennodor.name.parser.jni;

/**
 * The children are expected to be ParsedName instances, one per alternative parse.
 */
public class ParsedNames extends ParsedNameUnit {

	public ParsedNames(String otext, String ttext, ParsedNameUnit[] kids) {
		super(otext, ttext, kids);
	}


	public int getNumNames() { return getNumChildren(); }


	public ParsedName getName(int scon) { return (ParsedName)(getChild(scon)); }


	// Returns the first name on the list.
	public ParsedName getName() { return getName(0); }

	public ParsedNames() {}


}	// class ParsedNames
