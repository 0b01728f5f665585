package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * Value type bean class representing the result of parsing a Phrase. This is,
 * among others, returned from the PhraseRecognizer. For details on the possible
 * field types, see the NameRecognizer class.
 */
public class ParsePhrase implements Serializable {
    /** text that was recognized */
    private String text;

    /** FACTOR for group */
    private int gnFactor;

    /** FACTOR for group */
    private int snFactor;

    /**
     * Changing this value makes previously serialized ParsePhrase instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L; // serialise, as required
    // by Serializable

    /**
     * Standard no-arg constructor which creates a ParsePhrase with zero factors
     * and a null text. Typically used when paired with a set of setters.
     */
    public ParsePhrase() {
        // The no-arg constructor leaves text null and both factors at 0. Callers that read
        // getText() must allow for null until setText is called.
        Log.created(809, this);
    }

    /**
     * Constructor explicitly sets all the relevant instance variables (even
     * those of primitive type such as int) with the ones passed in.
     * 
     * @param text
     *            text that was recognized
     * @param gnFactor
     *            FACTOR for group
     * @param snFactor
     *            FACTOR for group
     */
    public ParsePhrase(String text, int gnFactor, int snFactor) {
        // Neither factor is range-checked, and text may be null or empty. Any int is stored
        // unchanged.
        this.text = text;
        this.gnFactor = gnFactor;
        this.snFactor = snFactor;
        Log.created(810, this);
    }

    /**
     * Getter for text. Text that was recognized.
     * 
     * @see NameRecognizer
     * @see ParseResult
     * 
     * @return (String) text
     */
    public String getText() {
        Log.access(811, this, "text", this.text);
        return text;
    }

    /**
     * Setter for text. Text that was recognized.
     * 
     * @see NameRecognizer
     * @see ParseResult
     * 
     * @param text
     */
    public void setText(String text) {
        Log.assign(812, this, "text", this.text, text);
        // This stores the caller's String. Null is accepted.
        this.text = text;
    }

    /**
     * Getter for gn_factor. FACTOR for group.
     * 
     * @see NameRecognizer
     * @see ParseResult
     * 
     * @return (int) gnFactor
     */
    public int getGnFactor() {
        Log.access(813, this, "gnFactor", this.gnFactor);
        return gnFactor;
    }

    /**
     * Setter for gn_factor. FACTOR for group.
     * 
     * @see NameRecognizer
     * @see ParseResult
     * 
     * @param gnFactor
     */
    public void setGnFactor(int gnFactor) {
        Log.assign(814, this, "gnFactor", this.gnFactor, gnFactor);
        // Any int is accepted, including 0 and negative values.
        this.gnFactor = gnFactor;
    }

    /**
     * Getter for sn_factor. FACTOR for group.
     * 
     * @see NameRecognizer
     * @see ParseResult
     * 
     * @return (int) snFactor
     */
    public int getSnFactor() {
        Log.access(815, this, "snFactor", this.snFactor);
        return snFactor;
    }

    /**
     * Setter for sn_factor. FACTOR for group.
     * 
     * @see NameRecognizer
     * @see ParseResult
     * 
     * @param snFactor
     */
    public void setSnFactor(int snFactor) {
        Log.assign(816, this, "snFactor", this.snFactor, snFactor);
        this.snFactor = snFactor;
    }

    /**
     * Overrides default toString(), returning a standard representation of this
     * class suitable for logging, debugging, etc.
     * 
     * @return (String) a readable representation of this ParsePhrase
     */
    public String toString() {
        // A null text prints as "text=null". For example, new ParsePhrase("abc", 1, 2) prints
        // "ParsePhrase(text=abc, gnFactor=1, snFactor=2)".
        StringBuffer buf = new StringBuffer();
        buf.append("ParsePhrase(");
        buf.append("text=");
        buf.append(this.text);
        buf.append(", ");
        buf.append("gnFactor=");
        buf.append(this.gnFactor);
        buf.append(", ");
        buf.append("snFactor=");
        buf.append(this.snFactor);
        buf.append(")");
        return buf.toString();
    }

}
