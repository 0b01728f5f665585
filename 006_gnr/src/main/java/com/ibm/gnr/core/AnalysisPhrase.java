package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class AnalysisPhrase implements Serializable {
    /**
     * Null when built with the no-argument constructor.
     */
    private ParsePhrase parsePhrase;

    private GenderData genderData;

    /**
     * This is the "single int that represents a set of Culture enumeration
     * values". The actual set may be obtained by calling the convenience method
     * getCultures().
     */
    private int culturesInt;

    /**
     * Null means no variant forms; getVariantForms() turns null into an empty list.
     */
    private VariantForm[] variantFormsArray;

    private CountryElement[] countryElementsArray;

    /**
     * Shared zero-length arrays back the empty lists returned when the matching field is null.
     */
    private static final VariantForm[] EMPTY_VARIANT_FORM_ARRAY = new VariantForm[0];

    private static final CountryElement[] EMPTY_COUNTRY_ELEMENT_ARRAY = new CountryElement[0];

    private static final long serialVersionUID = 1L;

    public AnalysisPhrase() {
        Log.created (625, this);
    }

    /**
     * Constructor.
     * 
     * @param parsePhrase
     *            The ParsePhrase object to which this AnalysisPhrase object is
     *            associated.
     * @param genderData
     *            Gender data data for the text string.
     * @param culturesInt
     *            The Cultures for the text string.
     * @param variantFormsArray
     *            Variant form(s) for the text string, if any.
     * @param countryElementsArray
     *            Country component(s) of the text string, if any.
     */
    public AnalysisPhrase(ParsePhrase parsePhrase, GenderData genderData, int culturesInt,
            VariantForm[] variantFormsArray, CountryElement[] countryElementsArray) {
        this.parsePhrase = parsePhrase;
        this.genderData = genderData;
        // Stored without checks, so an int that does not map to valid cultures is accepted here
        // and only fails later in getCultures().
        this.culturesInt = culturesInt;
        this.variantFormsArray = variantFormsArray;
        this.countryElementsArray = countryElementsArray;
        Log.created (626, this);
    }

    /**
     * Constructor.
     * 
     * @param parsePhrase
     *            The ParsePhrase object to which this AnalysisPhrase object is
     *            associated.
     * @param genderData
     *            Gender data data for the text string.
     * @param cultures
     *            The Cultures for the text string.
     * @param variantFormsArray
     *            Variant form(s) for the text string, if any.
     * @param countryElementsArray
     *            Country component(s) of the text string, if any.
     */
    public AnalysisPhrase(ParsePhrase parsePhrase, GenderData genderData, Set cultures,
            VariantForm[] variantFormsArray, CountryElement[] countryElementsArray)
    throws InvalidCultureSetException {
        this.parsePhrase = parsePhrase;
        this.genderData = genderData;
        // Unlike the int constructor, this one checks the set and throws
        // InvalidCultureSetException before the object is logged as created.
        this.culturesInt = Culture.cultureSetToInt (cultures);
        this.variantFormsArray = variantFormsArray;
        this.countryElementsArray = countryElementsArray;
        Log.created (627, this);
    }

    /**
     * Gets the parse phrase.
     * 
     * @return The ParsePhrase object to which this AnalysisPhrase object is
     *         associated.
     */
    public ParsePhrase getParsePhrase() {
        Log.access (628, this, "parsePhrase", parsePhrase);
        return this.parsePhrase;
    }

    /**
     * Sets the parse phrase.
     * 
     * @param parsePhrase
     *            The ParsePhrase object to which this AnalysisPhrase object is
     *            associated.
     */
    public void setParsePhrase(ParsePhrase parsePhrase) {
        Log.assign (629, this, "parsePhrase", this.parsePhrase, parsePhrase);
        this.parsePhrase = parsePhrase;
    }

    /**
     * Gets the gender data.
     * 
     * @return Gender data data for the text string.
     */
    public GenderData getGenderData() {
        Log.access (630, this, "genderData", genderData);
        return this.genderData;
    }

    /**
     * Sets the gender data.
     * 
     * @param genderData
     *            Gender data data for the text string.
     */
    public void setGenderData(GenderData genderData) {
        Log.assign (631, this, "genderData", this.genderData, genderData);
        this.genderData = genderData;
    }

    /**
     * Gets the cultures int.
     * 
     * @return The Cultures for the text string.
     */
    public int getCulturesInt() {
        Log.access (632, this, "culturesInt", culturesInt);
        // The encoded value itself; getCultures() decodes it and can throw if it is invalid.
        return this.culturesInt;
    }

    /**
     * Sets the cultures int.
     * 
     * @param culturesInt
     *            The Cultures for the text string.
     */
    public void setCulturesInt(int culturesInt) {
        Log.assign (633, this, "culturesInt", this.culturesInt, culturesInt);
        // No validation: an invalid value is only detected later in getCultures() or toString().
        this.culturesInt = culturesInt;
    }

    /**
     * Gets the variant forms array.
     * 
     * @return Variant form(s) for the text string, if any.
     */
    public VariantForm[] getVariantFormsArray() {
        Log.access (634, this, "variantFormsArray", variantFormsArray);
        return this.variantFormsArray;
    }

    /**
     * Sets the variant forms array.
     * 
     * @param variantFormsArray
     *            Variant form(s) for the text string, if any.
     */
    public void setVariantFormsArray(VariantForm[] variantFormsArray) {
        Log.assign (635, this, "variantFormsArray", this.variantFormsArray, variantFormsArray);
        this.variantFormsArray = variantFormsArray;
    }

    /**
     * Gets the country elements array.
     * 
     * @return Country component(s) of the text string, if any.
     */
    public CountryElement[] getCountryElementsArray() {
        Log.access (636, this, "countryElementsArray", countryElementsArray);
        return this.countryElementsArray;
    }

    /**
     * Sets the country elements array.
     * 
     * @param countryElementsArray
     *            Country component(s) of the text string, if any.
     */
    public void setCountryElementsArray(CountryElement[] countryElementsArray) {
        Log.assign (637, this, "countryElementsArray", this.countryElementsArray,
                countryElementsArray);
        this.countryElementsArray = countryElementsArray;
    }

    /**
     * Gets the set of Culture enumeration values.
     * 
     * @return The Cultures for the text string.
     */
    public Set getCultures() throws InvalidCultureCodeException {
        // Decoded again on every call, not cached, so a later setCulturesInt() is always
        // reflected.
        Set set = Culture.parseCultures (culturesInt);
        Log.access (638, this, "cultures", set);
        return set;
    }

    /**
     * Sets the set of Culture enumeration values.
     * 
     * @param cultures
     *            The Cultures for the text string.
     */
    public void setCultures(Set cultures) throws InvalidCultureSetException {
        // The old int is logged before conversion; if the set is invalid the exception leaves
        // culturesInt unchanged.
        Log.assign (639, this, "cultures", culturesInt, cultures);
        this.culturesInt = Culture.cultureSetToInt (cultures);
    }

    /**
     * Gets a list of the variant forms.
     * 
     * @return Variant form(s) for the text string, if any.
     */
    public List getVariantForms() {
        // Fixed-size view backed by the array; element writes change the stored forms.
        List list = Arrays.asList (this.variantFormsArray == null ? EMPTY_VARIANT_FORM_ARRAY
                : this.variantFormsArray);
        Log.access (640, this, "variantForms", list);
        return list;
    }

    /**
     * Gets a list of country elements.
     * 
     * @return Country component(s) of the text string, if any.
     */
    public List getCountryElements() {
        List list = Arrays.asList (this.countryElementsArray == null ? EMPTY_COUNTRY_ELEMENT_ARRAY
                : this.countryElementsArray);
        Log.access (641, this, "countryElements", list);
        return list;
    }

    /** Overrides the super toString(). */
    public String toString() {
        // The int-based string is built first so there is a fallback if decoding the cultures
        // throws.
        String s = new StringBuffer ().append ("AnalysisPhrase(parsePhrase=").append (parsePhrase)
                .append (", genderData=").append (genderData).append (", culturesInt=").append (
                        culturesInt).append (", variantForms=").append (getVariantForms ()).append (
                                ", countryElements=").append (getCountryElements ()).append (")").toString ();
        try {
            // Replaces the fallback only when every culture code decodes; otherwise s keeps the
            // int form.
            s = new StringBuffer ().append ("AnalysisPhrase(parsePhrase=").append (parsePhrase)
                    .append (", genderData=").append (genderData).append (", cultures=").append (
                            getCultures ()).append (", variantForms=").append (getVariantForms ()).append (
                                    ", countryElements=").append (getCountryElements ()).append (")").toString ();
        } catch (InvalidCultureCodeException e) {
            // Keeps the int-based text and adds a note, so toString() never throws for a bad
            // culture code.
            s = s + "\nINVALID CULTURE CODE IN SET... showing the \"int\" value instead!";
        }
        return s;
    }
}
