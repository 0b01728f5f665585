package com.norvono.core.text.parser;

/**
 * Defines an object that can parse an object from its text representation.  Classes
 * that implement this interface should also override the 'equals' and 'hashCode' methods.
 */
public interface ObjectParser {
	/**
	 * Retrieves the type of object to be parsed.
	 *
	 * @return The type of object to be parsed.
	 */
	Class getObjectType();
	
	/**
	 * Parses an object from its text representation.
	 *
	 * @param textToParse The text representation of the object.
	 * @return The object to return.
	 * @throws NullPointerException if the specified text to parse is null.
	 * @throws IllegalArgumentException if the text is invalid.
	 */
	Object parse(String textToParse) throws NullPointerException, IllegalArgumentException;
}
