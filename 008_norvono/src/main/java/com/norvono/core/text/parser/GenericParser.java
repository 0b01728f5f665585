package com.norvono.core.text.parser;

/**
 * Provides a text parser that can parse multiple types based on an formatting scheme.  The format is: <p />
 *
 * <pre>
 *	|parserName|objectSpecificText
 * </pre>
 *
 * <p>
 *	The parserName must correspond to the name of a parser registered with the 
 *	com.norvono.core.text.parser.ObjectParserFactory.  The objectSpecificText is passed
 *	directly to that parser.
 * </p>
 * 
 * <p>
 *	The vertical bar is only an example; the first character of the text is used as the delimiter.
 * </p>
 */
public class GenericParser extends AbstractObjectParser implements ObjectParser {
	//////////////////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 */
	public GenericParser() {
		super( Object.class );
	}
	
	//////////////////////////////////////////////////////////
	// IMPLEMENTATION METHODS
	//////////////////////////////////////////////////////////
	
	/**
	 * @see com.norvono.core.text.parser.AbstractObjectParser#doParse(java.lang.String)
	 */
	protected Object doParse(String encodedText) {
		// Verify the format of the generic object descriptor.
		if( encodedText.length() < 3 )
			throw new IllegalArgumentException( new StringBuffer()
				.append( "The specified text is not properly formatted for a generic parser.  text=[ " )
				.append( encodedText ).append( " ]" ).toString()
			);
		
		// The opening character is the delimiter, and the search starts after it; for "|int|42"
		// index is 4 and the parser name is "int".
		int index = encodedText.indexOf( encodedText.charAt( 0 ), 1 );
		
		// A name may be empty, as in "||x", which asks the factory for the parser named "".
		if( index < 0 )
			throw new IllegalArgumentException( new StringBuffer()
				.append( "The specified text is not properly formatted for a generic parser.  text=[ " )
				.append( encodedText ).append( " ]" ).toString()
			);
		
		// Get the name of the object parser that will be used to parse the object.
		String parserName = encodedText.substring( 1, index );
		
		// Get the actual parser.
		ObjectParser objectParser = ObjectParserFactory.getParser( parserName );
		
		if( objectParser == null )
			throw new IllegalArgumentException( new StringBuffer()
				.append( "The parser for the specified name could not be found.  parser=[ " )
				.append( parserName ).append( " ], encodedText=[ " ).append( encodedText )
				.append( " ]" ).toString()
			);
		
		// An empty string rather than null is passed on when nothing follows the closing
		// delimiter, so "|int|" reaches the int parser as "".
		String objectText = "";
		
		if( index != encodedText.length() - 1 )
			objectText = encodedText.substring( index + 1 );  
		
		// Delegate the object parsing to the desired parser.
		return objectParser.parse( objectText );
	}
}
