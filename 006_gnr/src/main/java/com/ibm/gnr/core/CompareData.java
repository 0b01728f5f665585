package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Set;

/**
 * <p>GNRssCompare service request data: one pair of name phrases to compare.
 * <p>There's a conversion from the the java.util.Set handling provided by the methods defined in this POJO.
 */
public class CompareData implements Serializable {

  /**
   * Each field is stored as given and no setter or constructor checks it, so the 0-100 and -1
   * ranges and the culture encodings are only conventions that the reader of this object has to
   * rely on.
   */
  private String snLeft;          // the left surname phrase.
  private String gnLeft;          // the left given name phrase.
  /**
   * The four *CulturesInt fields hold a whole set of cultures packed into one int by
   * Culture.cultureSetToInt, which keeps the object serializable as plain ints and lets the Set
   * accessors below rebuild the set on demand.
   */
  private int  snLeftCulturesInt; // the left surname cultures.
  private int  gnLeftCulturesInt; // the left given name cultures.
  private String snRight;         // the right surname phrase.
  private String gnRight;         // the right given name phrase.
  private int  snRightCulturesInt;// the right surname cultures.
  private int  gnRightCulturesInt;// the right given name cultures.
  /**
   * Unlike the *CulturesInt fields, this holds a single culture as given by Culture.toInt, and it
   * is read back with Culture.parseCulture rather than parseCultures.
   */
  private int  snCultureInt;      // the surname culture of the original input phrase, if known.
  private int  gnCultureInt;      // the given name culture of the original input phrase, if known.
  /**
   * The value -1 marks "no score info", so a consumer must test for it before treating the value
   * as a 0-100 score.
   */
  private int  snScore;           // a surname score (0-100) to apply to this pair of phrases, or -1 for no surname score info.
  private int  gnScore;           // a given name score (0-100) to apply to this pair of phrases, or -1 for no given name score info.
  private int  nmScore;         // overall score to use: 0==least positive... 100==most positive (or -1 for no score).

  /**
   * The version is fixed, so a change to the field layout needs this value bumped, or serialized
   * copies from the old layout will load with mismatched fields.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor. No-args.
   */
  public CompareData() {
    // Every constructor, getter and setter reports to Log with its own fixed number, 662 upward,
    // so copying a method means giving it a fresh number or its log lines become
    // indistinguishable.
    Log.created(662, this);
  }

  /**
   * Constructor. All args.
   * 
   * @param snLeft               - the left surname phrase.
   * @param gnLeft               - the left given name phrase.
   * @param snLeftCulturesInt    - the left surname cultures, in int/binary form.
   * @param gnLeftCulturesInt    - the left given name cultures, in int/binary form.
   * @param snRight              - the right surname phrase.
   * @param gnRight              - the right given name phrase.
   * @param snRightCulturesInt   - the right surname cultures, in int/binary form.
   * @param gnRightCulturesInt   - the right given name cultures, in int/binary form.
   * @param snCultureInt         - the culture of the original input surname phrase, in int/binary form, if known.
   * @param gnCultureInt         - the culture of the original input given name phrase, in int/binary form, if known.
   * @param snScore              - a surname score (0-100) to apply to this pair of phrases, or -1 for no surname score info.
   * @param gnScore              - a given name score (0-100) to apply to this pair of phrases, or -1 for no given name score info.
   * @param nmScore              - the overall score to use. Either the original full name score or -1 for no score info.
   */
  public CompareData(String snLeft, String gnLeft, int snLeftCulturesInt, int gnLeftCulturesInt,
                     String snRight, String gnRight, int snRightCulturesInt, int gnRightCulturesInt,
                     int snCultureInt, int gnCultureInt, int snScore, int gnScore, int nmScore)
  {
    this.snLeft            = snLeft;
    this.gnLeft            = gnLeft;
    this.snLeftCulturesInt = snLeftCulturesInt;
    this.gnLeftCulturesInt = gnLeftCulturesInt;
    this.snRight           = snRight;
    this.gnRight           = gnRight;
    this.snRightCulturesInt= snRightCulturesInt;
    this.gnRightCulturesInt= gnRightCulturesInt;
    this.snCultureInt      = snCultureInt;
    this.gnCultureInt      = gnCultureInt;
    this.snScore           = snScore;
    this.gnScore           = gnScore;
    this.nmScore           = nmScore;
    Log.created(663, this);
  }

  /**
   * Constructor. All args -- you can pass java.util.Set values...bit slower... bit easier.
   * 
   * @param snLeft               - the left surname phrase.
   * @param gnLeft               - the left given name phrase.
   * @param snLeftCultures       - the left surname cultures.
   * @param gnLeftCultures       - the left given name cultures.
   * @param snRight              - the right surname phrase.
   * @param gnRight              - the right given name phrase.
   * @param snRightCultures      - the right surname cultures.
   * @param gnRightCultures      - the right given name cultures.
   * @param snCulture            - the culture of the original input surname phrase, if known.
   * @param gnCulture            - the culture of the original input given name phrase, if known.
   * @param snScore              - a surname score (0-100) to apply to this pair of phrases, or -1 for no surname score info.
   * @param gnScore              - a given name score (0-100) to apply to this pair of phrases, or -1 for no given name score info.
   * @param nmScore              - the overall score to use. Either the original full name score or -1 for no score info.
   * 
   * @throws InvalidCultureSetException 
   */
  public CompareData(String snLeft, String gnLeft, Set snLeftCultures, Set gnLeftCultures,
                     String snRight, String gnRight, Set snRightCultures, Set gnRightCultures,
                     Culture snCulture, Culture gnCulture, int snScore, int gnScore, int nmScore)
                     throws InvalidCultureSetException
  {
    this.snLeft            = snLeft;
    this.gnLeft            = gnLeft;
    // Conversion happens here, so an invalid set throws InvalidCultureSetException out of the
    // constructor, and no half-built object is returned to the caller.
    this.snLeftCulturesInt = Culture.cultureSetToInt(snLeftCultures);
    this.gnLeftCulturesInt = Culture.cultureSetToInt(gnLeftCultures);
    this.snRight           = snRight;
    this.gnRight           = gnRight;
    this.snRightCulturesInt= Culture.cultureSetToInt(snRightCultures);
    this.gnRightCulturesInt= Culture.cultureSetToInt(gnRightCultures);
    // A null snCulture or gnCulture throws NullPointerException here, so "unknown" must be passed
    // as a Culture value rather than as null.
    this.snCultureInt      = snCulture.toInt();
    this.gnCultureInt      = gnCulture.toInt();
    this.snScore           = snScore;
    this.gnScore           = gnScore;
    this.nmScore           = nmScore;
    Log.created(664, this);
  }

  /**
   * Get the left surname phrase.
   * 
   * @return snLeft
   */
  public String getSnLeft() {
    Log.access(665, this, "snLeft", snLeft);
    return snLeft;
  }

  /**
   * Set the left surname phrase.
   * 
   * @param snLeft - the left surname phrase.
   */
  public void setSnLeft(String snLeft) {
    Log.assign(666, this, "snLeft", this.snLeft, snLeft);
    this.snLeft = snLeft;
  }

  /**
   * Get the left given name phrase.
   * 
   * @return gnLeft
   */
  public String getGnLeft() {
    Log.access(667, this, "gnLeft", gnLeft);
    return gnLeft;
  }

  /**
   * Set the left given name phrase.
   * 
   * @param gnLeft - the left given name phrase.
   */
  public void setGnLeft(String gnLeft) {
    Log.assign(668, this, "gnLeft", this.gnLeft, gnLeft);
    this.gnLeft = gnLeft;
  }

  /**
   * Get the left surname cultures, in integer form.
   * 
   * @return the snLeftCulturesInt
   */
  public int getSnLeftCulturesInt() {
    Log.access(669, this, "snLeftCulturesInt", snLeftCulturesInt);
    return snLeftCulturesInt;
  }

  /**
   * Set the left surname cultures, in integer form.
   * 
   * @param snLeftCulturesInt - the left surname cultures, in integer form.
   */
  public void setSnLeftCulturesInt(int snLeftCulturesInt) {
    Log.assign(670, this, "snLeftCulturesInt", this.snLeftCulturesInt, snLeftCulturesInt);
    this.snLeftCulturesInt = snLeftCulturesInt;
  }

  /**
   * Get the left given name cultures, in integer form.
   * 
   * @return the gnLeftCulturesInt
   */
  public int getGnLeftCulturesInt() {
    Log.access(671, this, "gnLeftCulturesInt", gnLeftCulturesInt);
    return gnLeftCulturesInt;
  }

  /**
   * Set the left given name cultures, in integer form.
   * 
   * @param gnLeftCulturesInt - the left given name cultures, in integer form.
   */
  public void setGnLeftCulturesInt(int gnLeftCulturesInt) {
    Log.assign(672, this, "gnLeftCulturesInt", this.gnLeftCulturesInt, gnLeftCulturesInt);
    this.gnLeftCulturesInt = gnLeftCulturesInt;
  }

  /**
   * Get the right surname phrase.
   * 
   * @return snRight
   */
  public String getSnRight() {
    Log.access(673, this, "snRight", snRight);
    return snRight;
  }

  /**
   * Set the right surname phrase.
   * 
   * @param snRight - the right surname phrase.
   */
  public void setSnRight(String snRight) {
    Log.assign(674, this, "snRight", this.snRight, snRight);
    this.snRight = snRight;
  }

  /**
   * Get the right given name phrase.
   * 
   * @return gnRight
   */
  public String getGnRight() {
    Log.access(675, this, "gnRight", gnRight);
    return gnRight;
  }

  /**
   * Set the right given name phrase.
   * 
   * @param gnRight - the right given name phrase.
   */
  public void setGnRight(String gnRight) {
    Log.assign(676, this, "gnRight", this.gnRight, gnRight);
    this.gnRight = gnRight;
  }

  /**
   * Get the right surname cultures, in integer form.
   * 
   * @return the snRightCulturesInt
   */
  public int getSnRightCulturesInt() {
    Log.access(677, this, "snRightCulturesInt", snRightCulturesInt);
    return snRightCulturesInt;
  }

  /**
   * Set the right surname cultures, in integer form.
   * 
   * @param snRightCulturesInt - the right surname cultures, in integer form.
   */
  public void setSnRightCulturesInt(int snRightCulturesInt) {
    Log.assign(678, this, "snRightCulturesInt", this.snRightCulturesInt, snRightCulturesInt);
    this.snRightCulturesInt = snRightCulturesInt;
  }

  /**
   * Get the right given name cultures, in integer form.
   * 
   * @return the gnRightCulturesInt
   */
  public int getGnRightCulturesInt() {
    Log.access(679, this, "gnRightCulturesInt", gnRightCulturesInt);
    return gnRightCulturesInt;
  }

  /**
   * Set the right given name cultures, in integer form.
   * 
   * @param gnRightCulturesInt - the right given name cultures, in integer form.
   */
  public void setGnRightCulturesInt(int gnRightCulturesInt) {
    Log.assign(680, this, "gnRightCulturesInt", this.gnRightCulturesInt, gnRightCulturesInt);
    this.gnRightCulturesInt = gnRightCulturesInt;
  }

  /**
   * Get the culture of the original input surname phrase, in integer form, if known.
   * 
   * @return the snCultureInt
   */
  public int getSnCultureInt() {
    Log.access(681, this, "snCultureInt", snCultureInt);
    return snCultureInt;
  }

  /**
   * Set the culture of the original input surname phrase, in integer form, if known.
   * 
   * @param snCultureInt - the culture of the original input surname phrase, in integer form, if known.
   */
  public void setSnCultureInt(int snCultureInt) {
    Log.assign(682, this, "snCultureInt", this.snCultureInt, snCultureInt);
    this.snCultureInt = snCultureInt;
  }

  /**
   * Get the culture of the original input given name phrase, in integer form, if known.
   * 
   * @return the gnCultureInt
   */
  public int getGnCultureInt() {
    Log.access(683, this, "gnCultureInt", gnCultureInt);
    return gnCultureInt;
  }

  /**
   * Set the culture of the original input given name phrase, in integer form, if known.
   * 
   * @param gnCultureInt - the culture of the original input given name phrase, in integer form, if known.
   */
  public void setGnCultureInt(int gnCultureInt) {
    Log.assign(684, this, "gnCultureInt", this.gnCultureInt, gnCultureInt);
    this.gnCultureInt = gnCultureInt;
  }

  /**
   * Get a surname score (0-100) to apply to this pair of phrases, or -1 for no surname score info,
   * <br>which is a typical use.
   * 
   * @return the snScore
   */
  public int getSnScore() {
    Log.access(685, this, "snScore", snScore);
    return snScore;
  }

  /**
   * Set a surname score (0-100) to apply to this pair of phrases, or -1 for no surname score info,
   * <br>which is a typical use.
   * 
   * @param snScore - a surname score (0-100) to apply to this pair of phrases, or -1 for no surname score info.
   */
  public void setSnScore(int snScore) {
    Log.assign(686, this, "snScore", this.snScore, snScore);
    this.snScore = snScore;
  }

  /**
   * Get a given name score (0-100) to apply to this pair of phrases, or -1 for no given name score info,
   * <br>which is a typical use.
   * 
   * @return the gnScore
   */
  public int getGnScore() {
    Log.access(687, this, "gnScore", gnScore);
    return gnScore;
  }

  /**
   * Set a given name score (0-100) to apply to this pair of phrases, or -1 for no given name score info,
   * <br>which is a typical use.
   * 
   * @param gnScore - a given name score (0-100) to apply to this pair of phrases, or -1 for no given name score info.
   */
  public void setGnScore(int gnScore) {
    Log.assign(688, this, "gnScore", this.gnScore, gnScore);
    this.gnScore = gnScore;
  }

  /**
   * Get the overall score (0-100) to use for this pair of phrases.
   * 
   * @return the nmScore
   */
  public int getNmScore() {
    Log.access(689, this, "nmScore", nmScore);
    return nmScore;
  }

  /**
   * Set the overall score (0-100) to use for this pair of phrases.
   * 
   * @param nmScore - the overall score.
   */
  public void setNmScore(int nmScore) {
    Log.assign(690, this, "nmScore", this.nmScore, nmScore);
    this.nmScore = nmScore;
  }

  // utility getter/ setters, using a Set of Culture objects.

  /**
   * Get the left surname cultures, as a Set of Culture objects.
   * 
   * @return the left surname cultures.
   * @throws InvalidCultureCodeException
   */
  public Set getSnLeftCultures() throws InvalidCultureCodeException {
    // The set is rebuilt from the int on every call, so changes to the returned set are not
    // written back; store them with setSnLeftCultures.
    Set cultures = Culture.parseCultures(snLeftCulturesInt);
    Log.access(691, this, "snLeftCultures", cultures);
    return cultures;
  }

  /**
   * Set the left surname cultures, from a Set of Culture objects.
   * 
   * @param cultures - the left surname cultures.
   * @throws InvalidCultureSetException
   */
  public void setSnLeftCultures(Set cultures) throws InvalidCultureSetException {
    // The old value is logged in int form and the new one in Set form, because the conversion only
    // happens on the following line.
    Log.assign(692, this, "snLeftCultures", snLeftCulturesInt, cultures);
    // If the conversion throws, the assignment never runs and the field keeps its previous value,
    // even though the assign has already been logged.
    this.snLeftCulturesInt = Culture.cultureSetToInt(cultures);
  }

  /**
   * Get the left given name cultures, as a Set of Culture objects.
   * 
   * @return the left given name cultures.
   * @throws InvalidCultureCodeException
   */
  public Set getGnLeftCultures() throws InvalidCultureCodeException {
    Set cultures = Culture.parseCultures(this.gnLeftCulturesInt);
    // This logs under the name "gnCultures" while its neighbours use names like "snLeftCultures",
    // so a log search for "gnLeftCultures" will not find these reads.
    Log.access(693, this, "gnCultures", cultures);
    return cultures;
  }

  /**
   * Set the left given name cultures, from a Set of Culture objects.
   * 
   * @param cultures - the left given name cultures.
   * @throws InvalidCultureSetException
   */
  public void setGnLeftCultures(Set cultures) throws InvalidCultureSetException {
    Log.assign(694, this, "gnLeftCultures", this.gnLeftCulturesInt, cultures);
    this.gnLeftCulturesInt = Culture.cultureSetToInt(cultures);
  }

  /**
   * Get the right surname cultures, as a Set of Culture objects.
   * 
   * @return the right surname cultures.
   * @throws InvalidCultureCodeException
   */
  public Set getSnRightCultures() throws InvalidCultureCodeException {
    Set cultures = Culture.parseCultures(this.snRightCulturesInt);
    Log.access(695, this, "snRightCultures", cultures);
    return cultures;
  }

  /**
   * Set the right surname cultures, from a Set of Culture objects.
   * 
   * @param cultures - the right surname cultures.
   * @throws InvalidCultureSetException
   */
  public void setSnRightCultures(Set cultures) throws InvalidCultureSetException {
    Log.assign(696, this, "snRightCultures", this.snRightCulturesInt, cultures);
    this.snRightCulturesInt = Culture.cultureSetToInt(cultures);
  }

  /**
   * Get the right given name cultures, as a Set of Culture objects.
   * 
   * @return the right given name cultures.
   * @throws InvalidCultureCodeException
   */
  public Set getGnRightCultures() throws InvalidCultureCodeException {
    Set cultures = Culture.parseCultures(this.gnRightCulturesInt);
    Log.access(697, this, "gnRightCultures", cultures);
    return cultures;
  }

  /**
   * Set the right given name cultures, from a Set of Culture objects.
   * 
   * @param cultures - the right given name cultures.
   * @throws InvalidCultureSetException
   */
  public void setGnRightCultures(Set cultures) throws InvalidCultureSetException {
    Log.assign(698, this, "gnRightCultures", this.gnRightCulturesInt, cultures);
    this.gnRightCulturesInt = Culture.cultureSetToInt(cultures);
  }

  /**
   * Get the culture of the original input surname phrase, from a Culture object, if known.
   * 
   * @return the surname phrase culture.
   * @throws InvalidCultureCodeException 
   */
  public Culture getSnCulture() throws InvalidCultureCodeException {
    // Throws InvalidCultureCodeException when the stored int, which a setSnCultureInt call may
    // have set to anything, is not a valid culture code.
    Culture culture = Culture.parseCulture(this.snCultureInt);
    Log.access(699, this, "snCulture", culture);
    return culture;
  }

  /**
   * Set the culture of the original input surname phrase, from a Culture object, if known.
   *
   * @param culture - the surname phrase culture.
   */
  public void setSnCulture(Culture culture) {
    Log.assign(700, this, "snCulture", this.snCultureInt, culture);
    // Unlike the Set setters this cannot fail on content, but a null culture throws
    // NullPointerException after the assign has already been logged.
    this.snCultureInt = culture.toInt();
  }

  /**
   * Get the culture of the original input given name phrase, from a Culture object, if known.
   * 
   * @return the given name phrase culture.
   * @throws InvalidCultureCodeException 
   */
  public Culture getGnCulture() throws InvalidCultureCodeException {
    Culture culture = Culture.parseCulture(this.gnCultureInt);
    Log.access(701, this, "gnCulture", culture);
    return culture;
  }

  /**
   * Set the culture of the original input given name phrase, from a Culture object, if known.
   *
   * @param culture - the given name phrase culture.
   */
  public void setGnCulture(Culture culture) {
    Log.assign(702, this, "gnCulture", this.gnCultureInt, culture);
    this.gnCultureInt = culture.toInt();
  }

  public String toString() {
    // The plain int form is built first, so that if any culture code below fails to parse, the
    // method still has a complete string to return instead of throwing.
    String result = "CompareData(" +
                    "snLeft="+snLeft+", gnLeft="+gnLeft+", snLeftCulturesInt="+snLeftCulturesInt+", gnLeftCulturesInt="+gnLeftCulturesInt+
                    ", snRight="+snRight+", gnRight="+gnRight+", snRightCulturesInt="+snRightCulturesInt+", gnRightCulturesInt="+gnRightCulturesInt+
                    ", snCultureInt="+snCultureInt+", gnCultureInt="+gnCultureInt+
                    ", snScore="+snScore+", gnScore="+gnScore+", nmScore="+nmScore+
                    ")";
    try {
      // A single bad code anywhere makes the whole readable form unavailable, and the int form is
      // then used for all six culture fields, not only for the bad one.
      result = "CompareData(" +
               "snLeft="+snLeft+", gnLeft="+gnLeft+", snLeftCultures="+this.getSnLeftCultures()+", gnLeftCultures="+this.getGnLeftCultures()+
               ", snRight="+snRight+", gnRight="+gnRight+", snRightCultures="+this.getSnRightCultures()+", gnRightCultures="+this.getGnRightCultures()+
               ", snCulture="+this.getSnCulture()+", gnCulture="+this.getGnCulture()+
               ", snScore="+snScore+", gnScore="+gnScore+", nmScore="+nmScore+
               ")";
    }
    catch(InvalidCultureCodeException e) { // ignore -- use the plain "int" form in the result String object instead.
      // The warning is appended to the int form, so the output still carries every raw value
      // needed to find which code was invalid.
      result+= "\nINVALID CULTURE CODE IN THIS CLASS... showing the \"int\" values instead!";
    }
    return result;
  } // toString
} // CompareData
