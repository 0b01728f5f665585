package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * Group the GN, SN, TITLE and QUALS fields into alternatives for a given parse.
 * 
 * TO DO: Probably should add constraints to some of the setter methods.
 * 
 */
public class AnalysisName implements Serializable {
    /**
     * Defaults to 0 when the no-argument constructor is used; no range is enforced here or in the
     * setter.
     */
    private int confidence;

    private String title;

    /**
     * Null until set; toString() then prints "null" for it.
     */
    private AnalysisField gn;

    private AnalysisField sn;

    private String qualifiers;

    private static final long serialVersionUID = 1L;

    public AnalysisName() {
        Log.created (613, this);
    }
    /**
     * Constructor.
     * 
     * @param confidence
     *            The confidence with which this parse matches the input text.
     * @param title
     *            The title portion of this parse.
     * @param gn
     *            The GN portion of this parse.
     * @param sn
     *            The SN portion of this parse.
     * @param qualifiers
     *            The qualifiers (generational/geographic/etc.) portion of this
     *            parse.
     */
    public AnalysisName(int confidence, String title, AnalysisField gn, AnalysisField sn,
            String qualifiers) {
        // Every argument is stored unchecked and by reference; the two fields are shared with the
        // caller, not copied.
        this.confidence = confidence;
        this.title = title;
        this.gn = gn;
        this.sn = sn;
        this.qualifiers = qualifiers;
        Log.created (614, this);
    }

    /**
     * Gets the confidence int.
     * 
     * @return The confidence with which this parse matches the input text.
     */
    public int getConfidence() {
        Log.access (615, this, "confidence", confidence);
        return this.confidence;
    }

    /**
     * Sets the confidence int.
     * 
     * @param confidence
     *            The confidence with which this parse matches the input text.
     */
    public void setConfidence(int confidence) {
        Log.assign (616, this, "confidence", this.confidence, confidence);
        this.confidence = confidence;
    }

    /**
     * Gets the title String.
     * 
     * @return The title portion of this parse.
     */
    public String getTitle() {
        Log.access (617, this, "title", title);
        return this.title;
    }

    /**
     * Sets the title String.
     * 
     * @param title
     *            The title portion of this parse.
     */
    public void setTitle(String title) {
        Log.assign (618, this, "title", this.title, title);
        this.title = title;
    }

    /**
     * Gets the GN field analysis.
     * 
     * @return The GN portion of this parse.
     */
    public AnalysisField getGn() {
        Log.access (619, this, "gn", gn);
        return this.gn;
    }

    /**
     * Sets the GN field analysis.
     * 
     * @param gn
     *            The GN portion of this parse.
     */
    public void setGn(AnalysisField gn) {
        Log.assign (620, this, "gn", this.gn, gn);
        this.gn = gn;
    }

    /**
     * Gets the SN field analysis.
     * 
     * @return The SN portion of this parse.
     */
    public AnalysisField getSn() {
        Log.access (621, this, "sn", sn);
        return this.sn;
    }

    /**
     * Sets the SN field analysis.
     * 
     * @param sn
     *            The SN portion of this parse.
     */
    public void setSn(AnalysisField sn) {
        Log.assign (622, this, "sn", this.sn, sn);
        this.sn = sn;
    }

    /**
     * Gets the qualifiers String.
     * 
     * @return The qualifiers portion of this parse.
     */
    public String getQualifiers() {
        Log.access (623, this, "qualifiers", qualifiers);
        return this.qualifiers;
    }

    /**
     * Sets the qualifiers String.
     * 
     * @param qualifiers
     *            The qualifiers portion of this parse.
     */
    public void setQualifiers(String qualifiers) {
        Log.assign (624, this, "qualifiers", this.qualifiers, qualifiers);
        this.qualifiers = qualifiers;
    }

    /** Overrides the super toString(). */
    public String toString() {
        // Nested fields are printed through their own toString(), so the output includes the full
        // phrase tree.
        return new StringBuffer ().append ("AnalysisName(confidence=").append (confidence)
                .append (", title=").append (title).append (", gn=").append (gn)
                .append (", sn=").append (sn).append (", qualifiers=").append (qualifiers)
                .append (")").toString ();
    }

}
