/*
 * Turns one-character text into a Character; null text never reaches doParse, because the
 * inherited parse returns null first.
 */
package com.norvono.core.text.parser;

/**
 * Provides a parser for a Character object.
 */
public class CharacterParser extends AbstractObjectParser implements ObjectParser {
	//////////////////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 */
	public CharacterParser() {
		// Registering Character.class makes every CharacterParser equal, with the same hash code.
		super( Character.class );
	}
	
	//////////////////////////////////////////////////////////
	// IMPLEMENTATION METHODS
	//////////////////////////////////////////////////////////
	
	/**
	 * @see com.norvono.core.text.parser.AbstractObjectParser#doParse(java.lang.String)
	 */
	protected Object doParse(String encodedText) throws IllegalArgumentException {
		// Both empty text and longer text throw; for example, "ab" has length 2.
		if( encodedText.length() != 1 )
			throw new IllegalArgumentException( new StringBuffer()
				.append( "The specified text can only be one character in length.  encodedText=[ " )
				.append( encodedText ).append( " ]" ).toString()
			);
		
		return new Character(encodedText.charAt(0));
	}
}
