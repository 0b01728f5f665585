package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * This Bean wraps up an array of ParseName types.
 */
public class ParseAlternate implements Serializable {
    
    /** The array of ParseNames. */
    private ParseName[] parsesArray;
    
    /** Just to convert a null into an empty list. */
    private static final ParseName[] EMPTY_PARSE_NAME_ARRAY = new ParseName[0];
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Create an empty instance of this type.
     */
    public ParseAlternate() {
        Log.created(786, this);
    }
    
    /**
     * Create an instance of this type with the passed in values.
     * @param parsesArray The array of ParseNames.
     */
    public ParseAlternate(ParseName[] parsesArray) {
        // The array is kept by reference, not copied, so later changes by the caller show through.
        this.parsesArray = parsesArray;
        Log.created(787, this);
    }


    /**
     * @return Returns the parsesArray.
     */
    public ParseName[] getParsesArray() {
        Log.access(788, this, "parsesArray", this.parsesArray);
        return this.parsesArray;
    }


    /**
     * Setter for parsesArray
     * @param parsesArray The parsesArray to set.
     */
    public void setParsesArray(ParseName[] parsesArray) {
        Log.assign(789, this, "parsesArray", this.parsesArray, parsesArray);
        this.parsesArray = parsesArray;
    }

    /**
     * Get the List of ParseNames in this alternate.
     * @return The List of ParseNames in this alternate.
     */
    public List getParses() {
        // The list is backed by the array: set writes through, add or remove throw, and a null
        // array gives an empty list.
        return Arrays.asList(this.parsesArray == null ? EMPTY_PARSE_NAME_ARRAY : this.parsesArray);
    }
    
    public String toString() {
        return "ParseAlternate(parses=" + this.getParses() + ")";
    }

}
