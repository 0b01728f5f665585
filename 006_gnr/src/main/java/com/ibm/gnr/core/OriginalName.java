package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * This Bean is intended to represent a name as it was originally
 * provided; it captures a division of the name into simple sn
 * and gn parts along with the entire original data.
 */
public class OriginalName implements Serializable {
    
    /** The sn as originally provided by the calling code. */
    private String sn;
    
    /** The gn as originally provided by the calling code. */
    private String gn;
    
    /** The entire name just as it was originally provided by the calling code. */
    private String data;
    
    /** Indicates if its sn/gn were deemed to be an alternate. */
    private boolean alternate;
    
    /** Indicates if the data passed in seemed regularized. */
    private boolean regularized;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Create an empty instance of this type.
     */
    public OriginalName() {
        Log.created(774, this);
    }

    /**
     * Create an instance of this type with the passed in values.
     * @param sn The sn as originally provided by the calling
     * code.
     * @param gn The gn as originally provided by the calling
     * code.
     * @param data The entire name just as it was originally provided
     * by the calling code.
     * @param alternate Indicates if its sn/gn were deemed to be an alternate.
     * @param regularized Indicates if the data passed in seemed
     * regularized.
     */
    public OriginalName(String sn, String gn, String data, boolean alternate, boolean regularized) {
        // Values are kept as given; no splitting or trimming is done, and sn, gn and data are not
        // checked against each other.
        this.sn = sn;
        this.gn = gn;
        this.data = data;
        this.alternate = alternate;
        this.regularized = regularized;
        Log.created(775, this);
    }


    /**
     * @return Returns the sn.
     */
    public String getSn() {
        Log.access(776, this, "sn", this.sn);
        return this.sn;
    }

    /**
     * Setter for sn
     * @param sn The sn to set.
     */
    public void setSn(String sn) {
        Log.assign(777, this, "sn", this.sn, sn);
        this.sn = sn;
    }

    /**
     * @return Returns the gn.
     */
    public String getGn() {
        Log.access(778, this, "gn", this.gn);
        return this.gn;
    }

    /**
     * Setter for gn
     * @param gn The gn to set.
     */
    public void setGn(String gn) {
        Log.assign(779, this, "gn", this.gn, gn);
        this.gn = gn;
    }

    /**
     * @return Returns the data.
     */
    public String getData() {
        Log.access(780, this, "data", this.data);
        return this.data;
    }

    /**
     * Setter for data
     * @param data The data to set.
     */
    public void setData(String data) {
        Log.assign(781, this, "data", this.data, data);
        this.data = data;
    }

    /**
     * @return Returns the alternate.
     */
    public boolean isAlternate() {
        Log.access(782, this, "alternate", this.alternate);
        return this.alternate;
    }
    /**
     * Setter for alternate
     * @param alternate The alternate to set.
     */
    public void setAlternate(boolean alternate) {
        Log.assign(783, this, "alternate", this.alternate, alternate);
        this.alternate = alternate;
    }
    /**
     * @return Returns the regularized.
     */
    public boolean isRegularized() {
        Log.access(784, this, "regularized", this.regularized);
        return this.regularized;
    }
    /**
     * Setter for regularized
     * @param regularized The regularized to set.
     */
    public void setRegularized(boolean regularized) {
        Log.assign(785, this, "regularized", this.regularized, regularized);
        this.regularized = regularized;
    }
    
    /**
     * Nulls print as "null", so an empty instance still renders.
     */
    public String toString() {
        return "OriginalName(sn=" + this.sn
                + ", gn=" + this.gn
                + ", data=" + this.data
                + ", alternate=" + this.alternate
                + ", regularized=" + this.regularized
                + ")";
    }

}
