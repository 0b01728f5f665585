package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * Value type bean class representing the result of parsing a personal name into
 * elements such as TITLE, GIVEN, SURNAME, etc. Note that a ParseName may also
 * be merely a PHRASE instead of an actual PERSON, in which case the SN/GN
 * components are used and (sometimes) the FACTOR {1,2,3} on the wrapping
 * PARSE_NAME indicate how the components should be grouped. For details on the
 * other possible field types, see the NameRecognizer class.
 */
public class ParseName implements Serializable {
    /** Confidence rating (2, 3, or 4) for this name */
    private int confidence;

    /** TITLE field with offset and length of the Text */
    private ParseField title;

    /** Given NAME field with offset and length of the Text */
    private ParseField gn;

    /** SurName field with offset and length of the Text */
    private ParseField sn;

    /** QUALIFIER field with offset and length of the Text */
    private ParseField qualifiers;

    /**
     * Changing this value makes previously serialized ParseName instances fail to deserialize with
     * InvalidClassException. Keep it fixed unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 1L; // serialise, as required
    // by Serializable

    /**
     * Standard no-arg constructor which creates a ParseName with a zero
     * confidence and everything else set to null. Typically used when paired
     * with a set of setters.
     */
    public ParseName() {
        // The no-arg constructor leaves confidence at 0 and all four fields null. A 0 falls
        // outside the documented 2 to 4 range, so callers must set a confidence before anyone
        // reads it.
        Log.created(797, this);
    }

    /**
     * Constructor explicitly sets all the relevant instance variables (even
     * those of primitive type such as int) with the ones passed in.
     * 
     * @param confidence
     *            Confidence rating (2, 3, or 4) for this name
     * @param title
     *            TITLE field with offset and length of the Text
     * @param gn
     *            Given NAME field with offset and length of the Text
     * @param sn
     *            SurName field with offset and length of the Text
     * @param qualifiers
     *            QUALIFIER field with offset and length of the Text
     */
    public ParseName(int confidence, ParseField title, ParseField gn,
            ParseField sn, ParseField qualifiers) {
        // No value is checked here. Confidence is stored even when it falls outside 2 to 4, and
        // any ParseField may be null.
        this.confidence = confidence;
        this.title = title;
        this.gn = gn;
        this.sn = sn;
        this.qualifiers = qualifiers;
        Log.created(798, this);
    }

    /**
     * Getter for confidence. Confidence rating (2, 3, or 4) for this name
     * 
     * @return (int) confidence
     */
    public int getConfidence() {
        Log.access(799, this, "confidence", this.confidence);
        // This returns the stored int as is. Nothing here ensures it lies in 2 to 4.
        return confidence;
    }

    /**
     * Setter for confidence. Confidence rating (2, 3, or 4) for this name
     * 
     * @param confidence
     */
    public void setConfidence(int confidence) {
        // The old and new values are logged before the field changes, so the log shows the
        // transition. Any int is accepted.
        Log.assign(800, this, "confidence", this.confidence, confidence);
        this.confidence = confidence;
    }

    /**
     * Getter for title. TITLE field with offset and length of the Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @return (ParseField) title
     */
    public ParseField getTitle() {
        Log.access(801, this, "title", this.title);
        // This returns the stored ParseField reference itself, not a copy. Changes a caller makes
        // to it are visible through this ParseName. The result is null when no title was set.
        return title;
    }

    /**
     * Setter for title. TITLE field with offset and length of the Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @param title
     */
    public void setTitle(ParseField title) {
        // This stores the caller's reference, so the caller and this object share one ParseField.
        // Null is accepted and clears the title.
        Log.assign(802, this, "title", this.title, title);
        this.title = title;
    }

    /**
     * Getter for gn. Given NAME field with offset and length of the Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @return (ParseField) gn
     */
    public ParseField getGn() {
        Log.access(803, this, "gn", this.gn);
        // The stored reference is returned, not a copy. It may be null.
        return gn;
    }

    /**
     * Setter for gn. Given NAME field with offset and length of the Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @param gn
     */
    public void setGn(ParseField gn) {
        Log.assign(804, this, "gn", this.gn, gn);
        this.gn = gn;
    }

    /**
     * Getter for sn. SurName field with offset and length of the Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @return (ParseField) sn
     */
    public ParseField getSn() {
        Log.access(805, this, "sn", this.sn);
        // The stored reference is returned, not a copy. It may be null.
        return sn;
    }

    /**
     * Setter for sn. SurName field with offset and length of the Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @param sn
     */
    public void setSn(ParseField sn) {
        Log.assign(806, this, "sn", this.sn, sn);
        this.sn = sn;
    }

    /**
     * Getter for qualifiers. QUALIFIER field with offset and length of the
     * Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @return (ParseField) qualifiers
     */
    public ParseField getQualifiers() {
        Log.access(807, this, "qualifiers", this.qualifiers);
        // The stored reference is returned, not a copy. It may be null.
        return qualifiers;
    }

    /**
     * Setter for qualifiers. QUALIFIER field with offset and length of the
     * Text.
     * 
     * @see ParseField
     * @see PersonRecognizer
     * @see ParseResult
     * 
     * @param qualifiers
     */
    public void setQualifiers(ParseField qualifiers) {
        Log.assign(808, this, "qualifiers", this.qualifiers, qualifiers);
        this.qualifiers = qualifiers;
    }

    /**
     * Overrides default toString(), returning a standard representation of this
     * class suitable for logging, debugging, etc.
     * 
     * @return (String) a readable representation of this ParseName
     */
    public String toString() {
        // StringBuffer.append(Object) writes "null" for null fields and otherwise uses each
        // ParseField's own toString. For example, an empty ParseName prints as
        // "ParseName(confidence=0, title=null, gn=null, sn=null, qualifiers=null)".
        StringBuffer buf = new StringBuffer();
        buf.append("ParseName(");
        buf.append("confidence=");
        buf.append(this.confidence);
        buf.append(", ");
        buf.append("title=");
        buf.append(this.title);
        buf.append(", ");
        buf.append("gn=");
        buf.append(this.gn);
        buf.append(", ");
        buf.append("sn=");
        buf.append(this.sn);
        buf.append(", ");
        buf.append("qualifiers=");
        buf.append(this.qualifiers);
        buf.append(")");
        return buf.toString();
    }

}
