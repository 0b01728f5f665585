package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Set;

/**
 * Value type bean class representing what will be found in the ALIAS (not its
 * base component) in a name.dct file, which is used to bootstrap a
 * QueriableName. This class is used internally by the QueriableName; see that
 * class for details on how to use the API in your application.
 */
public class QueryName implements Serializable {
    /** Surname of the Person */
    private String sn;

    /** Given Name of the Person */
    private String gn;

    /** Confidence flag in the range of 2-4 */
    private int confidence;

    /** int where a bit is on to represent a Culture for this component */
    private int snCulturesInt;

    /** int where a bit is on to represent a Culture for this component */
    private int gnCulturesInt;

    /** int for Culture deduced for the sn */
    private int snCultureInt;

    /** int for Culture deduced for the gn */
    private int gnCultureInt;

    /**
     * Changing this value makes previously serialized QueryName instances fail to deserialize with
     * InvalidClassException. The serialized state is the four ints, not Culture objects or Sets.
     */
    private static final long serialVersionUID = 1L; // serialise, as required
    // by Serializable

    /**
     * Standard no-arg constructor which creates a QueryName with a zero
     * confidence and everything else set to null. Typically used when paired
     * with a set of setters.
     */
    public QueryName() {
        // The no-arg constructor leaves all four culture ints at 0 and sn and gn null. Whether 0
        // decodes to a valid Culture depends on Culture.parseCulture, so the Culture getters may
        // throw until the culture ints are set.
        Log.created(817, this);
    }

    /**
     * Constructor explicitly sets all the relevant instance variables (even
     * those of primitive type such as int) with the ones passed in.
     * 
     * @param sn
     *            Surname of the Person
     * @param gn
     *            Given Name of the Person
     * @param confidence
     *            Confidence flag in the range of 2-4
     * @param snCulturesInt
     *            int where a bit is on to represent a Culture for this
     *            component
     * @param gnCulturesInt
     *            int where a bit is on to represent a Culture for this
     *            component
     * @param snCultureInt
     *            int for Culture deduced for the sn
     * @param gnCultureInt
     *            int for Culture deduced for the gn
     */
    public QueryName(String sn, String gn, int confidence, int snCulturesInt,
            int gnCulturesInt, int snCultureInt, int gnCultureInt) {
        // The raw ints are stored without checks, so an invalid culture code only surfaces later,
        // when a Culture or Set getter decodes it.
        this.sn = sn;
        this.gn = gn;
        this.confidence = confidence;
        this.snCulturesInt = snCulturesInt;
        this.gnCulturesInt = gnCulturesInt;
        this.snCultureInt = snCultureInt;
        this.gnCultureInt = gnCultureInt;
        Log.created(818, this);
    }

    /**
     * Constructor explicitly sets all the relevant instance variables (even
     * those of primitive type such as int) with the ones passed in.
     * 
     * @param sn
     *            Surname of the Person
     * @param gn
     *            Given Name of the Person
     * @param confidence
     *            Confidence flag in the range of 2-4
     * @param snCultures
     *            Set (of Cultures) for this component
     * @param gnCultures
     *            Set (of Cultures) for this component
     * @param snCulture
     *            Culture deduced for the sn
     * @param gnCulture
     *            Culture deduced for the gn
     * @exception InvalidCultureSetException
     */
    public QueryName(String sn, String gn, int confidence, Set snCultures,
            Set gnCultures, Culture snCulture, Culture gnCulture)
            throws InvalidCultureSetException {
        // Each conversion runs in turn, and the first failure aborts construction. If
        // cultureSetToInt throws, no QueryName is returned. A null snCulture or gnCulture causes a
        // NullPointerException here.
        this.sn = sn;
        this.gn = gn;
        this.confidence = confidence;
        // The Set is reduced to an int on entry, so later changes to the caller's Set do not
        // affect this QueryName.
        this.snCulturesInt = Culture.cultureSetToInt(snCultures);
        this.gnCulturesInt = Culture.cultureSetToInt(gnCultures);
        this.snCultureInt = snCulture.toInt();
        this.gnCultureInt = gnCulture.toInt();
        Log.created(819, this);
    }

    /**
     * Getter for sn. Surname of the Person.
     * 
     * @return (String) sn
     */
    public String getSn() {
        Log.access(820, this, "sn", this.sn);
        return sn;
    }

    /**
     * Setter for sn. Surname of the Person.
     * 
     * @param sn
     */
    public void setSn(String sn) {
        Log.assign(821, this, "sn", this.sn, sn);
        this.sn = sn;
    }

    /**
     * Getter for gn. Given Name of the Person.
     * 
     * @return (String) gn
     */
    public String getGn() {
        Log.access(822, this, "gn", this.gn);
        return gn;
    }

    /**
     * Setter for gn. Given Name of the Person.
     * 
     * @param gn
     */
    public void setGn(String gn) {
        Log.assign(823, this, "gn", this.gn, gn);
        this.gn = gn;
    }

    /**
     * Getter for confidence. Confidence flag in the range of 2-4.
     * 
     * @return (int) confidence
     */
    public int getConfidence() {
        Log.access(824, this, "confidence", this.confidence);
        return confidence;
    }

    /**
     * Setter for confidence. Confidence flag in the range of 2-4.
     * 
     * @param confidence
     */
    public void setConfidence(int confidence) {
        Log.assign(825, this, "confidence", this.confidence, confidence);
        this.confidence = confidence;
    }

    /**
     * Getter for sn_cultures. Int where a bit is on to represent a Culture for
     * this component..
     * 
     * @return (int) snCulturesInt
     */
    public int getSnCulturesInt() {
        Log.access(826, this, "snCulturesInt", this.snCulturesInt);
        return snCulturesInt;
    }

    /**
     * Setter for sn_cultures. Int where a bit is on to represent a Culture for
     * this component..
     * 
     * @param snCulturesInt
     */
    public void setSnCulturesInt(int snCulturesInt) {
        Log.assign(827, this, "snCulturesInt", this.snCulturesInt,
                snCulturesInt);
        // This stores the bit mask as given. Bits that match no Culture are only caught when
        // getSnCultures decodes it.
        this.snCulturesInt = snCulturesInt;
    }

    /**
     * Getter for gn_cultures. Int where a bit is on to represent a Culture for
     * this component..
     * 
     * @return (int) gnCulturesInt
     */
    public int getGnCulturesInt() {
        Log.access(828, this, "gnCulturesInt", this.gnCulturesInt);
        return gnCulturesInt;
    }

    /**
     * Setter for gn_cultures. Int where a bit is on to represent a Culture for
     * this component..
     * 
     * @param gnCulturesInt
     */
    public void setGnCulturesInt(int gnCulturesInt) {
        Log.assign(829, this, "gnCulturesInt", this.gnCulturesInt,
                gnCulturesInt);
        // The mask is stored unchecked. Invalid bits fail only in getGnCultures.
        this.gnCulturesInt = gnCulturesInt;
    }

    /**
     * Getter for sn_culture. Int for Culture deduced for the sn..
     * 
     * @return (int) snCultureInt
     */
    public int getSnCultureInt() {
        Log.access(830, this, "snCultureInt", this.snCultureInt);
        return snCultureInt;
    }

    /**
     * Setter for sn_culture. Int for Culture deduced for the sn..
     * 
     * @param snCultureInt
     */
    public void setSnCultureInt(int snCultureInt) {
        Log.assign(831, this, "snCultureInt", this.snCultureInt,
                snCultureInt);
        // This is a single culture code, not a mask, and it is stored unchecked. getSnCulture is
        // where an invalid value throws.
        this.snCultureInt = snCultureInt;
    }

    /**
     * Getter for gn_culture. Int for Culture deduced for the gn..
     * 
     * @return (int) gnCultureInt
     */
    public int getGnCultureInt() {
        Log.access(832, this, "gnCultureInt", this.gnCultureInt);
        return gnCultureInt;
    }

    /**
     * Setter for gn_culture. Int for Culture deduced for the gn..
     * 
     * @param gnCultureInt
     */
    public void setGnCultureInt(int gnCultureInt) {
        Log.assign(833, this, "gnCultureInt", this.gnCultureInt, gnCultureInt);
        // The code is stored unchecked. getGnCulture is where an invalid value throws.
        this.gnCultureInt = gnCultureInt;
    }

    /**
     * Getter for sn_cultures. Set (of Cultures) for this component..
     * <p>
     * This method returns a "convenience version" of the instance variable for
     * use in application logic.
     * 
     * @exception InvalidCultureCodeException
     * @return {Culture} snCultures
     */
    public Set getSnCultures() throws InvalidCultureCodeException {
        // A new Set is decoded from the int on every call. Changing the returned Set does not
        // change this QueryName; use setSnCultures to store a change.
        Set snCultures = Culture.parseCultures(this.snCulturesInt);
        Log.access(834, this, "snCultures", snCultures);
        return snCultures;
    }

    /**
     * Setter for sn_cultures. Set (of Cultures) for this component..
     * 
     * @param snCultures
     * @exception InvalidCultureSetException
     */
    public void setSnCultures(Set snCultures) throws InvalidCultureSetException {
        // The log entry is written before the conversion. If cultureSetToInt throws, the log shows
        // an assignment that never happened, and snCulturesInt keeps its old value.
        Log.assign(835, this, "snCultures", this.snCulturesInt, snCultures);
        this.snCulturesInt = Culture.cultureSetToInt(snCultures);
    }

    /**
     * Getter for gn_cultures. Set (of Cultures) for this component..
     * <p>
     * This method returns a "convenience version" of the instance variable for
     * use in application logic.
     * 
     * @exception InvalidCultureCodeException
     * @return {Culture} gnCultures
     */
    public Set getGnCultures() throws InvalidCultureCodeException {
        // A new Set is decoded on every call. Changes to it are not written back.
        Set gnCultures = Culture.parseCultures(this.gnCulturesInt);
        Log.access(836, this, "gnCultures", gnCultures);
        return gnCultures;
    }

    /**
     * Setter for gn_cultures. Set (of Cultures) for this component..
     * 
     * @param gnCultures
     * @exception InvalidCultureSetException
     */
    public void setGnCultures(Set gnCultures) throws InvalidCultureSetException {
        // The log is written first. If cultureSetToInt throws, gnCulturesInt is left unchanged.
        Log.assign(837, this, "gnCultures", this.gnCulturesInt, gnCultures);
        this.gnCulturesInt = Culture.cultureSetToInt(gnCultures);
    }

    /**
     * Getter for sn_culture. Culture deduced for the sn..
     * <p>
     * This method returns a "convenience version" of the instance variable for
     * use in application logic.
     * 
     * @exception InvalidCultureCodeException
     * @return {Culture} snCulture
     */
    public Culture getSnCulture() throws InvalidCultureCodeException {
        // A fresh decode runs on every call. An int stored through setSnCultureInt or the int
        // constructor is checked only here and may throw.
        Culture snCulture = Culture.parseCulture(this.snCultureInt);
        Log.access(838, this, "snCulture", snCulture);
        return snCulture;
    }

    /**
     * Setter for sn_culture. Culture deduced for the sn..
     * 
     * @param snCulture
     */
    public void setSnCulture(Culture snCulture) {
        // The log entry is written before toInt() is called. A null snCulture logs the assignment
        // and then throws NullPointerException, leaving the field unchanged.
        Log.assign(839, this, "snCulture", this.snCultureInt, snCulture);
        this.snCultureInt = snCulture.toInt();
    }

    /**
     * Getter for gn_culture. Culture deduced for the gn..
     * <p>
     * This method returns a "convenience version" of the instance variable for
     * use in application logic.
     * 
     * @exception InvalidCultureCodeException
     * @return {Culture} gnCulture
     */
    public Culture getGnCulture() throws InvalidCultureCodeException {
        Culture gnCulture = Culture.parseCulture(this.gnCultureInt);
        Log.access(840, this, "gnCulture", gnCulture);
        return gnCulture;
    }

    /**
     * Setter for gn_culture. Culture deduced for the gn..
     * 
     * @param gnCulture
     */
    public void setGnCulture(Culture gnCulture) {
        // A null gnCulture is logged and then throws NullPointerException before the field
        // changes.
        Log.assign(841, this, "gnCulture", this.gnCultureInt, gnCulture);
        this.gnCultureInt = gnCulture.toInt();
    }

    /**
     * Overrides default toString(), returning a standard representation of this
     * class suitable for logging, debugging, etc.
     * 
     * @return (String) a readable representation of this QueryName
     */
    public String toString() {
        String buf = null;
        // The int form is built first so that buf already holds a usable result if decoding the
        // cultures fails below. This string reads the fields directly and cannot throw.
        buf = "QueryName(" + "sn=" + this.sn + ", " + "gn=" + this.gn + ", "
                + "confidence=" + this.confidence + ", " + "snCulturesInt="
                + this.snCulturesInt + ", " + "gnCulturesInt="
                + this.gnCulturesInt + ", " + "snCultureInt="
                + this.snCultureInt + ", " + "gnCultureInt=" + this.gnCultureInt
                + ")";
        // The decoded form replaces buf only if all four getters succeed, because the assignment
        // happens after the whole expression is evaluated. If any one of them throws, buf keeps
        // the int form. These getters also emit their own access log entries, so toString is not
        // log-silent.
        try {
            buf = "QueryName(" + "sn=" + this.sn + ", " + "gn=" + this.gn
                    + ", " + "confidence=" + this.confidence + ", "
                    + "snCultures=" + this.getSnCultures() + ", "
                    + "gnCultures=" + this.getGnCultures() + ", "
                    + "snCulture=" + this.getSnCulture() + ", " + "gnCulture="
                    + this.getGnCulture() + ")";
        } catch (InvalidCultureCodeException e) {
            // This note is appended to the int form built above, not to a partly decoded string.
            // The output is therefore always either entirely decoded or entirely raw ints plus
            // this line.
            buf += "\nINVALID CULTURE CODE IN CLASS... showing the \"int\" values instead!";
        }
        return buf;
    }

}
