package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * This Bean represents the data used to determine if a particular
 * given name is more strongly associated with female or male
 * gender.
 */
public class GenderData implements Serializable {
    
    /**
     * The frequency with which the name appeared in the data that
     * produced this GenderData instance.
     */
    private int frequency;
    
    /**
     * The percent of times in which this name was coded female in
     * the data that produced this GenderData instance.
     */
    private int femalePercent;
    
    /**
     * The percent of times in which this name was coded male in the
     * data that produced this GenderData instance.
     */
    private int malePercent;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Create an empty instance of this type.
     */
    public GenderData() {
        Log.created(766, this);
    }
    
    
    /**
     * Create an instance of this type with the passed in values.
     * @param frequency The frequency with which the name appeared
     * in the data that produced this GenderData instance.
     * @param femalePercent The percent of times in which this name
     * was coded female in the data that produced this GenderData instance.
     * @param malePercent The percent of times in which this name was
     * coded male in the data that produced this GenderData instance.
     */
    public GenderData(int frequency, int femalePercent, int malePercent) {
        // No range check is made; the two percentages are not required to add up to 100.
        this.frequency = frequency;
        this.femalePercent = femalePercent;
        this.malePercent = malePercent;
        Log.created(767, this);
    }


    /**
     * @return Returns the frequency.
     */
    public int getFrequency() {
        Log.access(768, this, "frequency", this.frequency);
        return this.frequency;
    }


    /**
     * Setter for frequency
     * @param frequency The frequency to set.
     */
    public void setFrequency(int frequency) {
        Log.assign(769, this, "frequency", this.frequency, frequency);
        this.frequency = frequency;
    }


    /**
     * @return Returns the femalePercent.
     */
    public int getFemalePercent() {
        Log.access(770, this, "femalePercent", this.femalePercent);
        return this.femalePercent;
    }


    /**
     * Setter for femalePercent
     * @param femalePercent The femalePercent to set.
     */
    public void setFemalePercent(int femalePercent) {
        Log.assign(771, this, "femalePercent", this.femalePercent, femalePercent);
        this.femalePercent = femalePercent;
    }


    /**
     * @return Returns the malePercent.
     */
    public int getMalePercent() {
        Log.access(772, this, "malePercent", this.malePercent);
        return this.malePercent;
    }


    /**
     * Setter for malePercent
     * @param malePercent The malePercent to set.
     */
    public void setMalePercent(int malePercent) {
        Log.assign(773, this, "malePercent", this.malePercent, malePercent);
        this.malePercent = malePercent;
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Reports the raw fields without calling the logging getters.
        return "GenderData(frequency=" + this.frequency
                + ", femalePercent=" + this.femalePercent
                + ", malePercent=" + this.malePercent
                + ")";
    }
    
}
