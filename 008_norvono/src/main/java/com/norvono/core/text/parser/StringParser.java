package com.norvono.core.text.parser;

/**
 * This parser does nothing interesting.
 *
 *
 */
public class StringParser extends AbstractObjectParser implements ObjectParser {
    
    public StringParser() {
        // String.class is the object type this parser reports.
        super(String.class);
    }
    
    
    /**
     * Implemented to return the same thing passed in.
     */
    protected Object doParse (String substituted) {
        // The text is returned unchanged, so null in gives null out.
        return substituted;
    }

} // END OF CLASS BLOCK
