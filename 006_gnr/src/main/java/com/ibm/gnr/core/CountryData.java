package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * <p>The data produced from the GNRssCountry service.
 */
public class CountryData implements Serializable {

  /**
   * A null here means no analysis was set; the List getters turn it into an empty list, but the
   * array getters return the null unchanged.
   */
  private       CountryPhrase[] gnCountryPhrasesArray = null; // the analysis of this given name phrase.
  private       CountryPhrase[] snCountryPhrasesArray = null; // the analysis of this surname phrase.

  /**
   * One shared empty array is enough, because the list that Arrays.asList builds over a
   * zero-length array can hold no elements to change.
   */
  private static final CountryPhrase[] EMPTY_COUNTRY_PHRASE_ARRAY = new CountryPhrase[]{}; // representation of "no country phrases" for consistency.

  private static final long serialVersionUID = 1L;

  /**
   * Constructor. No-args.
   */
  public CountryData() {
    Log.created(703, this);
  }

  /**
   * Constructor. All args.
   * 
   * @param gnCountryPhrasesArray          - the analysis of this given name phrase.
   * @param snCountryPhrasesArray          - the analysis of this surname phrase.
   */
  public CountryData(CountryPhrase[] gnCountryPhrasesArray, CountryPhrase[] snCountryPhrasesArray) {
    // The arrays are stored by reference, not copied, so later changes the caller makes to them
    // show through this object.
    this.gnCountryPhrasesArray = gnCountryPhrasesArray;
    this.snCountryPhrasesArray = snCountryPhrasesArray;
    Log.created(704, this);
  }

  /**
   * Get the analysis of the given name phrase, as an array.
   * 
   * @return the gnCountryPhrasesArray
   */
  public CountryPhrase[] getGnCountryPhrasesArray() {
    Log.access(705, this, "gnCountryPhrasesArray", gnCountryPhrasesArray);
    return gnCountryPhrasesArray;
  }

  /**
   * Set the analysis of the given name phrase, from an array.
   * 
   * @param gnCountryPhrasesArray the gnCountryPhrasesArray to set
   */
  public void setGnCountryPhrasesArray(CountryPhrase[] gnCountryPhrasesArray) {
    Log.assign(706, this, "gnCountryPhrasesArray", this.gnCountryPhrasesArray, gnCountryPhrasesArray);
    this.gnCountryPhrasesArray = gnCountryPhrasesArray;
  }

  /**
   * Get the analysis of the surname phrase, as an array.
   * 
   * @return the snCountryPhrasesArray
   */
  public CountryPhrase[] getSnCountryPhrasesArray() {
    Log.access(707, this, "snCountryPhrasesArray", snCountryPhrasesArray);
    return snCountryPhrasesArray;
  }

  /**
   * Set the analysis of the surname phrase, from an array.
   * 
   * @param snCountryPhrasesArray the snCountryPhrasesArray to set
   */
  public void setSnCountryPhrasesArray(CountryPhrase[] snCountryPhrasesArray) {
    Log.assign(708, this, "snCountryPhrasesArray", this.snCountryPhrasesArray, snCountryPhrasesArray);
    this.snCountryPhrasesArray = snCountryPhrasesArray;
  }

  /**
   * Get the analysis of the given name phrase, as a List.
   * <br>Note: if there is no value, then the list will have no entries.
   * 
   * @return List of CountryPhrase objects.
   */
  public List getGnCountryPhrases() {
    // The list is a fixed-size view over the stored array: set() on it writes straight into the
    // array, and add() or remove() throws UnsupportedOperationException.
    List list = Arrays.asList(gnCountryPhrasesArray == null ? EMPTY_COUNTRY_PHRASE_ARRAY : gnCountryPhrasesArray);
    Log.access(709, this, "gnCountryPhrasesArray", list);
    return list;
  }

  /**
   * Get the analysis of the surname phrase, as a List.
   * <br>Note: if there is no value, then the list will have no entries.
   * 
   * @return List of CountryPhrase objects.
   */
  public List getSnCountryPhrases() {
    List list = Arrays.asList(snCountryPhrasesArray == null ? EMPTY_COUNTRY_PHRASE_ARRAY : snCountryPhrasesArray);
    Log.access(710, this, "snCountryPhrasesArray", list);
    return list;
  }

  public String toString() {
    // The List getters are used so that a null array prints as [] and not as null, and each one
    // also writes an access entry to Log.
    return "CountryData(" +
           "gnCountryPhrases="+this.getGnCountryPhrases()+
           ", snCountryPhrases="+this.getSnCountryPhrases()+
           ")";
  }
} // CountryData
