package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Group phrases into alternatives for GN, SN, TITLE and QUALS.
 * 
 * TO DO: Probably should add constraints to some of the setter methods.
 * 
 */
public class AnalysisField implements Serializable {
    private String text;

    /**
     * May be null; getAnalysisPhrases() treats null as an empty list.
     */
    private AnalysisPhrase[] analysisPhrasesArray;

    /**
     * Shared empty array used when no phrases are set, so callers never get null from
     * getAnalysisPhrases().
     */
    private static final AnalysisPhrase[] EMPTY_ANALYSIS_PHRASE_ARRAY = new AnalysisPhrase[0];

    private static final long serialVersionUID = 1L;

    public AnalysisField() {
        Log.created (606, this);
    }

    /**
     * Constructor.
     * 
     * @param text
     *            The original text string for this field.
     * @param analysisPhrasesArray
     *            The list of AnalysisPhrase objects that analyze this field's
     *            text, under this parse.
     */
    public AnalysisField(String text, AnalysisPhrase[] analysisPhrasesArray) {
        this.text = text;
        // The array is kept by reference, not copied, so the caller and this field share the same
        // elements.
        this.analysisPhrasesArray = analysisPhrasesArray;
        Log.created (607, this);
    }

    /**
     * Gets the text String.
     * 
     * @return The original text string for this field.
     */
    public String getText() {
        Log.access (608, this, "text", text);
        return this.text;
    }

    /**
     * Sets the text String.
     * 
     * @param text
     *            The original text string for this field.
     */
    public void setText(String text) {
        Log.assign (609, this, "text", this.text, text);
        this.text = text;
    }

    /**
     * Gets the analysis phrases array.
     *
     * @return The list of AnalysisPhrase objects that analyze this field's
     *         text, under this parse.
     */
    public AnalysisPhrase[] getAnalysisPhrasesArray() {
        Log.access (610, this, "analysisPhrasesArray", analysisPhrasesArray);
        // Hands out the internal array, possibly null; writing to it changes this field.
        return this.analysisPhrasesArray;
    }

    /**
     * Sets the analysis phrases array.
     *
     * @param analysisPhrasesArray The new array of AnalysisPhrase objects.
     */
    public void setAnalysisPhrasesArray(AnalysisPhrase[] analysisPhrasesArray) {
        Log.assign (611, this, "analysisPhrasesArray", this.analysisPhrasesArray,
                analysisPhrasesArray);
        this.analysisPhrasesArray = analysisPhrasesArray;
    }

    /**
     * Gets the analysis phrases.
     * 
     * @return The list of AnalysisPhrase objects that analyze this field's text,
     *         under this parse.
     */
    public List getAnalysisPhrases() {
        // The list is backed by the array: element writes pass through, and resizing throws
        // UnsupportedOperationException.
        List list = Arrays.asList (
                this.analysisPhrasesArray == null ? EMPTY_ANALYSIS_PHRASE_ARRAY
                        : this.analysisPhrasesArray);
        Log.access (612, this, "analysisPhrases", list);
        return list;
    }

    /** Overrides the super toString(). */
    public String toString() {
        // Text is appended directly, so a null text prints as "null" while a null phrase array
        // prints as "[]".
        return new StringBuffer ().append ("AnalysisField(text=").append (text)
                .append (", analysisPhrases=")
                /*
                 * Can't simply use "this.analysisPhrasesArray" here because want
                 * to catch null case.
                 */
                .append (getAnalysisPhrases ()).append (")").toString ();
    }

}
