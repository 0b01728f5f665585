package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * This Bean wraps up the list of ParsePhrases under a particular
 * field/text key.
 */
public class ParseField implements Serializable {
    
    /** The key text under which the parsePhrases are indexed. */
    private String text;
    
    /** The ParsePhrase Array under this text key. */
    private ParsePhrase[] parsePhrasesArray;
    
    /** Just to convert a null into an empty list. */
    private static final ParsePhrase[] EMPTY_PARSE_PHRASE_ARRAY = new ParsePhrase[0];
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Create an empty instance of this type.
     */
    public ParseField() {
        Log.created(790, this);
    }
    
    /**
     * Create an instance of this type with the passed in values.
     * @param text The key text under which the parsePhrases are indexed.
     * @param parsePhrasesArray The ParsePhrase Array under this text key.
     */
    public ParseField(String text, ParsePhrase[] parsePhrasesArray) {
        // The array is kept by reference, so the caller and this bean share it.
        this.text = text;
        this.parsePhrasesArray = parsePhrasesArray;
        Log.created(791, this);
    }


    /**
     * @return Returns the text.
     */
    public String getText() {
        Log.access(792, this, "text", this.text);
        return this.text;
    }


    /**
     * Setter for text
     * @param text The text to set.
     */
    public void setText(String text) {
        Log.assign(793, this, "text", this.text, text);
        this.text = text;
    }


    /**
     * @return Returns the parsePhrasesArray.
     */
    public ParsePhrase[] getParsePhrasesArray() {
        Log.access(794, this, "parsePhrasesArray", this.parsePhrasesArray );
        return this.parsePhrasesArray;
    }


    /**
     * Setter for parsePhrasesArray
     * @param parsePhrasesArray The parsePhrasesArray to set.
     */
    public void setParsePhrasesArray(ParsePhrase[] parsePhrasesArray) {
        Log.assign(795, this, "parsePhrasesArray", this.parsePhrasesArray, parsePhrasesArray);
        this.parsePhrasesArray = parsePhrasesArray;
    }

    /**
     * Get the List of ParsePhrases under this field type.
     * @return The List of ParsePhrases under this field type.
     */
    public List getParsePhrases() {
        // A null array reads as an empty list; otherwise the list is backed by the array and has a
        // fixed size.
        List answer = Arrays.asList(this.parsePhrasesArray == null ? EMPTY_PARSE_PHRASE_ARRAY : this.parsePhrasesArray);
        Log.access(796, this, "parsePhrasesArray", answer);
        return answer;
    }
    
    public String toString() {
        // Calls getParsePhrases, so printing also writes a log access entry.
        return "ParseField(text=" + this.text
                + ", parsePhrases=" + this.getParsePhrases()
                + ")";
    }

}
