package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Groups alternative parses, each one an
 * 
 * @see AnalysisName object. It has no constraints.
 * 
 */
public class AnalysisAlternate implements Serializable {
    /**
     * Null until a constructor or setter supplies an array; getParses() reads null as empty.
     */
    private AnalysisName[] parsesArray;

    /**
     * Shared zero-length array, so getParses() returns an empty list instead of failing on a null
     * field.
     */
    private static final AnalysisName[] EMPTY_ANALYSIS_NAME_ARRAY = new AnalysisName[0];

    private static final long serialVersionUID = 1L;

    public AnalysisAlternate() {
        Log.created (601, this);
    }

    /**
     * Constructor.
     * 
     * @param parsesArray
     *            The alternative parses.
     */
    public AnalysisAlternate(AnalysisName[] parsesArray) {
        // The caller's array is stored as is, so later changes made through that reference show up
        // here.
        this.parsesArray = parsesArray;
        Log.created (602, this);
    }

    /**
     * Gets the parses Array.
     * 
     * @return The parsesArray field.
     */
    public AnalysisName[] getParsesArray() {
        Log.access (603, this, "parsesArray", parsesArray);
        // Returns the stored array itself, which may be null; callers wanting a non-null view
        // should use getParses().
        return this.parsesArray;
    }

    /**
     * Sets the parses Array.
     * 
     * @param parsesArray
     *            A list of parses.
     */
    public void setParsesArray(AnalysisName[] parsesArray) {
        Log.assign (604, this, "parsesArray", this.parsesArray, parsesArray);
        this.parsesArray = parsesArray;
    }

    /**
     * Gets the parses.
     * 
     * @return A list of parses.
     */
    public List getParses() {
        // Arrays.asList gives a fixed-size list over the array, so set() writes through to the
        // parses and add() or remove() throw.
        List list = Arrays.asList (this.parsesArray == null ? EMPTY_ANALYSIS_NAME_ARRAY
                : this.parsesArray);
        Log.access (605, this, "parses", list);
        return list;
    }

    /** Overrides the super toString(). */
    public String toString() {
        // Going through getParses() prints "[]" for a null array rather than "null".
        return new StringBuffer ().append ("AnalysisAlternate(parses=")
                /*
                 * Can't simply use "this.parsesArray" here because want to catch
                 * null case.
                 */
                .append (getParses ()).append (")").toString ();
    }
}
