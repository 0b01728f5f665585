/*
 * A parse tree node holding original text, transformed text and child nodes; ParsedNames,
 * ParsedName, NameField, Namephrase and NameStats cast these children to typed results.
 */
package com.fennodor.name.parser.jni;

public class ParsedNameUnit {

	private String text, transformedText;
	private ParsedNameUnit[] children;

	public ParsedNameUnit(String otext, String ttext, ParsedNameUnit[] kids) {
		text= otext;
		transformedText= ttext;
		children= kids;
	}


	public String toString() { return getText(); }


	public String getText() { return text; }


	public String getTransformedText() { return transformedText; }


	/**
	 * NameToken passes null children, which counts as zero here.
	 */
	public int getNumChildren() {

		return (children != null)? children.length:0;

	}	// getNumChildren()


	/**
	 * No checks: a null array or an out-of-range i throws.
	 */
	public ParsedNameUnit getChild(int i) { return children[i]; }

	public ParsedNameUnit() {}

	public void setText(String text) {
		this.text = text;
	}

	public void setTransformedText(String transformedText) {
		this.transformedText = transformedText;
	}

	public void setChildren(ParsedNameUnit[] children) {
		this.children = children;
	}

	public ParsedNameUnit[] getChildren() {
		return children;
	}

}	// class ParsedNameUnit
