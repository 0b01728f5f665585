package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;

/**
 * <p>Data on one country found in a CountryData object.
 */
public class CountryElement implements Serializable {

  /**
   * Only a String is held here, and no code in this class checks that it is an ISO alpha-2 code or
   * one of the supplementary codes.
   */
  private String country;   // the country code (ISO alpha-2 code plus any defined supplementary codes).
  /**
   * The documented ranges differ: frequency runs from 1 to 100, while confidence may be 0. Neither
   * range is enforced by the constructor or the setters.
   */
  private int    frequency; // the frequency (1-100) used by the GNR_UC_Country constructor.
  private int    confidence;// the confidence score (0-100); magnitude by which the algorithm is sure that this country is correct.

  private static final long serialVersionUID = 1L;

  /**
   * Constructor. No-args.
   */
  public CountryElement() {
    Log.created(711, this);
  }

  /**
   * Constructor. All args.
   * 
   * @param country   - the country code (ISO alpha-2 code plus any defined supplementary codes).
   * @param frequency - the frequency (1-100) used by the GNR_UC_Country constructor.
   * @param confidence - the confidence score (0-100); magnitude by which the algorithm is sure that this country is correct.
   */
  public CountryElement(String country, int frequency, int confidence) {
    this.country    = country;
    this.frequency  = frequency;
    this.confidence = confidence;
    Log.created(712, this);
  }

  /**
   * Get the country code (ISO alpha-2 code plus any defined supplementary codes).
   * 
   * @return the country
   */
  public String getCountry() {
    Log.access(713, this, "country", country);
    return country;
  }

  /**
   * Set the country code (ISO alpha-2 code plus any defined supplementary codes).
   * 
   * @param country the country to set
   */
  public void setCountry(String country) {
    Log.assign(714, this, "country", this.country, country);
    this.country = country;
  }

  /**
   * Get the frequency (1-100) used by the GNR_UC_Country constructor. This is basically the country score.
   * 
   * @return the frequency
   */
  public int getFrequency() {
    Log.access(715, this, "frequency", frequency);
    return frequency;
  }

  /**
   * Set the frequency (1-100) used by the GNR_UC_Country constructor. This is basically the country score.
   * 
   * @param frequency the frequency to set
   */
  public void setFrequency(int frequency) {
    Log.assign(716, this, "frequency", this.frequency, frequency);
    this.frequency = frequency;
  }

  /**
   * Get the confidence score (0-100); magnitude by which the algorithm is sure that this country is correct.
   * 
   * @return the confidence
   */
  public int getConfidence() {
    Log.access(717, this, "confidence", confidence);
    return confidence;
  }

  /**
   * Set the confidence score (0-100); magnitude by which the algorithm is sure that this country is correct.
   * 
   * @param confidence the confidence to set
   */
  public void setConfidence(int confidence) {
    Log.assign(718, this, "confidence", this.confidence, confidence);
    this.confidence = confidence;
  }

  public String toString() {
    // Only the raw field values are printed; the getters are skipped, so building this string adds
    // no access entries to Log.
    return "CountryElement(" +
           "country="+country+
           ", frequency="+frequency+
           ", confidence="+confidence+
           ")";
  }
} // CountryElement
