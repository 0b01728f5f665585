package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Data on one phrase - either given name phrase, or surname phrase; each phrase can have multiple countries with scores.
 */
public class CountryPhrase implements Serializable {

  /**
   * The phrase text is held as given, with no null check or change of any kind.
   */
  private String            text;

  /**
   * A null array and an empty array mean the same thing to getCountryElements, which returns an
   * empty list in both cases.
   */
  private CountryElement[] countryElementsArray = null; // the analysis of this phrase. Array of objects, one element per country.
  private static final CountryElement[] EMPTY_COUNTRY_ELEMENT_ARRAY = new CountryElement[]{}; // representation of "no country elements" for consistency.

  private static final long serialVersionUID = 1L;

  /**
   * Constructor. No-args.
   */
  public CountryPhrase() {
    Log.created(719, this);
  }

  /**
   * Constructor. Args.
   * 
   * @param text                           - the given name phrase, or surname phrase
   * @param countryElementsArray          - the analysis of this phrase.
   */
  public CountryPhrase(String text, CountryElement[] countryElementsArray) {
    this.text = text;
    this.countryElementsArray = countryElementsArray;
    Log.created(720, this);
  }

  /**
   * Get given name phrase, or surname phrase.
   * 
   * @return the text
   */
  public String getText() {
    Log.access(721, this, "text", text);
    return text;
  }

  /**
   * Set given name phrase, or surname phrase.
   * 
   * @param text the text to set
   */
  public void setText(String text) {
    Log.assign(722, this, "text", this.text, text);
    this.text = text;
  }

  /**
   * Get the analysis of this phrase, an array, one element for each country of this phrase.
   * 
   * @return countryElementsArray
   */
  public CountryElement[] getCountryElementsArray() {
    Log.access(723, this, "countryElementsArray", countryElementsArray);
    return countryElementsArray;
  }

  /**
   * Sets the analysis of this phrase, an array, one element for each country of this phrase.
   * 
   * @param countryElementsArray the countryElementsArray to set
   */
  public void setCountryElementsArray(CountryElement[] countryElementsArray) {
    Log.assign(724, this, "countryElementsArray", this.countryElementsArray, countryElementsArray);
    this.countryElementsArray = countryElementsArray;
  }

  /**
   * Get the analysis of this phrase, as a List.
   * <br>Note: if there is no value, then the list will have no entries.
   * 
   * @return List of CountryElement objects.
   */
  public List getCountryElements() {
    // The list is a fixed-size view backed by countryElementsArray, so set() on it changes the
    // stored array, and add() or remove() throws UnsupportedOperationException.
    List list = Arrays.asList(countryElementsArray == null ? EMPTY_COUNTRY_ELEMENT_ARRAY : countryElementsArray);
    Log.access(725, this, "countryElementsArray", list);
    return list;
  }

  public String toString() {
    // Going through getCountryElements prints a null array as [] and prints each element with
    // CountryElement.toString.
    return "CountryPhrase(" +
           "text="+text+
           ", countryElements="+this.getCountryElements()+
           ")";
  }
}
