package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * 
 * A simple property object for name categorization data. Note: THIS CLASS IS
 * MUTABLE.
 * 
 */
public class CategorizeData implements Serializable {
    /**
     * This is the "single int that can represent a single Category enumeration
     * value". The setter and getter methods below are provided as convenience.
     */
    private int categoryInt;

    /**
     * This is the "single int that can represent a single Reason enumeration
     * value". The setter and getter methods below are provided as convenience.
     */
    private int reasonInt;

    /**
     * No range is enforced; any int is accepted.
     */
    private int confidence;

    private static final long serialVersionUID = 1L;

    public CategorizeData() {
        Log.created (642, this);
    }

    /**
     * Constructor.
     */
    public CategorizeData(int categoryInt, int reasonInt, int confidence) {
        // The ints are stored unchecked; an invalid code only shows up when getCategory() or
        // getReason() is called.
        this.categoryInt = categoryInt;
        this.reasonInt = reasonInt;
        this.confidence = confidence;
        Log.created (643, this);
    }

    /**
     * Constructor.
     */
    public CategorizeData(Category category, Reason reason, int confidence) {
        // Throws NullPointerException if category or reason is null, before anything is assigned
        // or logged.
        this.categoryInt = category.toInt ();
        this.reasonInt = reason.toInt ();
        this.confidence = confidence;
        Log.created (644, this);
    }

    /**
     * Gets the category int.
     * 
     * @return The category int.
     */
    public int getCategoryInt() {
        Log.access (645, this, "categoryInt", categoryInt);
        // Raw code, which may not map to any Category.
        return this.categoryInt;
    }

    /**
     * Sets the category int.
     * 
     * @param categoryInt
     *            The category int.
     */
    public void setCategoryInt(int categoryInt) {
        Log.assign (646, this, "categoryInt", this.categoryInt, categoryInt);
        // No validation, unlike setCategory(), which can only store a code that came from a
        // Category object.
        this.categoryInt = categoryInt;
    }

    /**
     * Gets the reason int.
     * 
     * @return The reason int.
     */
    public int getReasonInt() {
        Log.access (647, this, "reasonInt", reasonInt);
        return this.reasonInt;
    }

    /**
     * Sets the reason int.
     * 
     * @param reasonInt
     *            The reason int.
     */
    public void setReasonInt(int reasonInt) {
        Log.assign (648, this, "reasonInt", this.reasonInt, reasonInt);
        this.reasonInt = reasonInt;
    }

    /**
     * Gets the confidence int.
     * 
     * @return The confidence int.
     */
    public int getConfidence() {
        Log.access (649, this, "confidence", confidence);
        return this.confidence;
    }

    /**
     * Sets the confidence int.
     * 
     * @param confidence
     *            The confidence int.
     */
    public void setConfidence(int confidence) {
        Log.assign (650, this, "confidence", this.confidence, confidence);
        this.confidence = confidence;
    }

    /**
     * Gets the category.
     * 
     * @return The category. A convenience method which is actually an
     *         equivalent for getCategoryInt().
     */
    public Category getCategory() throws InvalidCategoryCodeException {
        // Decoded on each call and throws InvalidCategoryCodeException for an unmapped int.
        Category category = Category.parseCategory (categoryInt);
        Log.access (651, this, "category", category);
        return category;
    }

    /**
     * Sets the category.
     * 
     * @param category
     *            The category. A convenience method which is actually an
     *            equivalent for setCategoryInt().
     */
    public void setCategory(Category category) {
        // The old value is logged as the raw int while the new one is logged as the Category
        // object.
        Log.assign (652, this, "category", categoryInt, category);
        // A null category throws NullPointerException after the assign has already been logged.
        this.categoryInt = category.toInt ();
    }

    /**
     * Gets the reason.
     * 
     * @return The reason. A convenience method which is actually an equivalent
     *         for getReasonInt().
     */
    public Reason getReason() throws InvalidReasonCodeException {
        // Throws InvalidReasonCodeException if reasonInt does not map to a Reason.
        Reason reason = Reason.parseReason (reasonInt);
        Log.access (653, this, "reason", reason);
        return reason;
    }

    /**
     * Sets the reason.
     * 
     * @param reason
     *            The reason. A convenience method which is actually an
     *            equivalent for setReasonInt().
     */
    public void setReason(Reason reason) {
        Log.assign (654, this, "reason", reasonInt, reason);
        // A null reason throws NullPointerException, leaving reasonInt unchanged.
        this.reasonInt = reason.toInt ();
    }

    /** Overrides the super toString(). */
    public String toString() {
        // Int-based text kept as the fallback in case decoding below throws.
        String s = new StringBuffer ().append ("CategorizeData(categoryInt=").append (categoryInt)
                .append (", reasonInt=").append (reasonInt).append (", confidence=").append (
                        confidence).append (")").toString ();
        try {
            // The category is decoded before the reason, so with both invalid only the category
            // note is added.
            s = new StringBuffer ().append ("CategorizeData(category=").append (getCategory ())
                    .append (", reason=").append (getReason ()).append (", confidence=").append (
                            confidence).append (")").toString ();
        } catch (InvalidCategoryCodeException e) {
            s = s + "\nINVALID CATEGORY CODE... showing the \"int\" value instead!";
        } catch (InvalidReasonCodeException e) {
            s = s + "\nINVALID REASON CODE... showing the \"int\" value instead!";
        }
        return s;
    }
}
