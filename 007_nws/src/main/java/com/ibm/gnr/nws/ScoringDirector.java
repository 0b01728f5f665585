/*
 * Wraps a native scoring object reached through a long address and lets Java subclasses replace
 * its overridable create and set steps. A new instance either adopts an existing address or
 * creates and connects a fresh native object, and the ownership flag decides whether delete frees
 * that object. The create and set methods are the targets of the static upcalls in scoringSWIGJNI.
 * The director-prefixed methods call straight into the native object. Every call shares swigCPtr,
 * which is 0 after delete.
 */
package com.ibm.gnr.nws;

public class ScoringDirector {
  /**
   * Address of the native object, or 0 after delete or disconnect. Every native call below passes
   * it without checking it first.
   */
  private long swigCPtr;
  
  /**
   * True when this wrapper must free the native object. Only delete acts on it, and the ownership
   * methods change it.
   */
  protected boolean swigCMemOwn;
  
  /**
   * Adopts an existing native address without connecting callbacks. cMemoryOwn decides whether
   * delete will later free it.
   */
  protected ScoringDirector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for null, so an absent wrapper reaches native code as a zero address.
   */
  protected static long getCPtr(ScoringDirector obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }
  
  /**
   * Frees owned native memory at garbage collection when delete was never called. The guard in
   * delete stops it from freeing twice.
   */
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native object only when the address is nonzero and owned, and clears ownership
   * before the native delete. The address is zeroed in every case, so a second call does nothing.
   * Because the method is synchronized, two threads, or a thread and the finalizer, cannot both
   * pass the guard.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L && swigCMemOwn) {
      swigCMemOwn = false;
      scoringSWIGJNI.delete_ScoringDirector(swigCPtr);
    } 
    swigCPtr = 0L;
  }
  
  /**
   * Ownership is dropped first, so the delete that follows only zeroes the address and never frees
   * the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  /**
   * Passes false to the native side and clears the local flag, so neither delete nor finalize
   * frees the object afterward.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    scoringSWIGJNI.ScoringDirector_change_ownership(this, swigCPtr, false);
  }
  
  /**
   * Reverses swigReleaseOwnership: delete frees the native object again, and true is passed to the
   * native side.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    scoringSWIGJNI.ScoringDirector_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * Creates and owns a new native object, then connects this instance to it. The delegated
   * constructor must run first, because the connect call reads swigCPtr and swigCMemOwn.
   */
  protected ScoringDirector() {
    this(scoringSWIGJNI.new_ScoringDirector(), true);
    scoringSWIGJNI.ScoringDirector_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  /**
   * Passes the property string to whatever address is current, which is 0 after delete.
   */
  protected void initialize(String props) {
    scoringSWIGJNI.ScoringDirector_initialize(this.swigCPtr, this, props);
  }
  
  // Callbacks dispatch to the explicit base implementation when a subclass is in use.
  protected Object createQueryNameList(int size) {
    // The check compares the exact class, so a subclass at any depth takes the explicit entry.
    // That entry runs the native base body directly, so a subclass that calls super here does not
    // loop back into its own override. Every create and set method below repeats this pattern.
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createQueryNameList(this.swigCPtr, this, size)
      : scoringSWIGJNI.ScoringDirector_createQueryNameListSwigExplicitScoringDirector(this.swigCPtr, this, size);
  }
  
  /**
   * names is handed to native code unchanged. The five ints keep the order minCount, maxCount,
   * minLength, maxLength, caseMode in both native entries.
   */
  protected void setQueryName(Object names, int index, String name, String base, int minCount, int maxCount, int minLength, int maxLength, int caseMode) {
    if (getClass() == ScoringDirector.class) {
      scoringSWIGJNI.ScoringDirector_setQueryName(this.swigCPtr, this, names, index, name, base, minCount, maxCount, minLength, maxLength, caseMode);
    } else {
      scoringSWIGJNI.ScoringDirector_setQueryNameSwigExplicitScoringDirector(this.swigCPtr, this, names, index, name, base, minCount, maxCount, minLength, maxLength, caseMode);
    } 
  }
  
  /**
   * Uses the same exact-class dispatch as createQueryNameList, here for datalist names.
   */
  protected Object createDatalistNameList(int size) {
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createDatalistNameList(this.swigCPtr, this, size)
      : scoringSWIGJNI.ScoringDirector_createDatalistNameListSwigExplicitScoringDirector(this.swigCPtr, this, size);
  }
  
  protected void setDatalistName(Object names, int index, String name) {
    if (getClass() == ScoringDirector.class) {
      scoringSWIGJNI.ScoringDirector_setDatalistName(this.swigCPtr, this, names, index, name);
    } else {
      scoringSWIGJNI.ScoringDirector_setDatalistNameSwigExplicitScoringDirector(this.swigCPtr, this, names, index, name);
    } 
  }
  
  protected Object createSearchStrategyNameList(int size) {
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createSearchStrategyNameList(this.swigCPtr, this, size)
      : scoringSWIGJNI.ScoringDirector_createSearchStrategyNameListSwigExplicitScoringDirector(this.swigCPtr, this, size);
  }
  
  protected void setSearchStrategyName(Object names, int index, String name) {
    if (getClass() == ScoringDirector.class) {
      scoringSWIGJNI.ScoringDirector_setSearchStrategyName(this.swigCPtr, this, names, index, name);
    } else {
      scoringSWIGJNI.ScoringDirector_setSearchStrategyNameSwigExplicitScoringDirector(this.swigCPtr, this, names, index, name);
    } 
  }
  
  /**
   * The three counts arrive as queries, datalists, strategies and are forwarded in that order. All
   * three are int, so swapping them would still compile.
   */
  protected Object createCategorizeData(int queries, int datalists, int strategies) {
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createCategorizeData(this.swigCPtr, this, queries, datalists, strategies)
      : scoringSWIGJNI.ScoringDirector_createCategorizeDataSwigExplicitScoringDirector(this.swigCPtr, this, queries, datalists, strategies);
  }
  
  /**
   * size and totalCount are separate ints. The datalist and strategy strings sit between size and
   * the three trailing counts.
   */
  protected Object createSearchResults(int size, String datalist, String strategy, int totalCount, int maxNames, int maxMatches) {
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createSearchResults(this.swigCPtr, this, size, datalist, strategy, totalCount, maxNames, maxMatches)
      : scoringSWIGJNI.ScoringDirector_createSearchResultsSwigExplicitScoringDirector(this.swigCPtr, this, size, datalist, strategy, totalCount, maxNames, maxMatches);
  }
  
  /**
   * Takes twelve arguments. matchCount, maxCount, qualityBand and score are four adjacent ints,
   * and perfect and mandatory are two adjacent booleans, so an out-of-order call still compiles.
   */
  protected void setSearchMatch(Object matches, int index, String name, String datalist, String band, String queryName, int matchCount, int maxCount, int qualityBand, int score, boolean perfect, boolean mandatory) {
    if (getClass() == ScoringDirector.class) {
      scoringSWIGJNI.ScoringDirector_setSearchMatch(this.swigCPtr, this, matches, index, name, datalist, band, queryName, matchCount, maxCount, qualityBand, score, perfect, mandatory);
    } else {
      scoringSWIGJNI.ScoringDirector_setSearchMatchSwigExplicitScoringDirector(this.swigCPtr, this, matches, index, name, datalist, band, queryName, matchCount, maxCount, qualityBand, score, perfect, mandatory);
    } 
  }
  
  protected Object createOriginalNamesList(int size) {
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createOriginalNamesList(this.swigCPtr, this, size)
      : scoringSWIGJNI.ScoringDirector_createOriginalNamesListSwigExplicitScoringDirector(this.swigCPtr, this, size);
  }
  
  protected void setOriginalName(Object names, int index, String type, String full, String base, boolean mainName, boolean active) {
    if (getClass() == ScoringDirector.class) {
      scoringSWIGJNI.ScoringDirector_setOriginalName(this.swigCPtr, this, names, index, type, full, base, mainName, active);
    } else {
      scoringSWIGJNI.ScoringDirector_setOriginalNameSwigExplicitScoringDirector(this.swigCPtr, this, names, index, type, full, base, mainName, active);
    } 
  }
  
  /**
   * Returns a new object rather than filling a list slot. Its seven trailing ints, from matchCount
   * to derivedLength, must keep the order the native entries expect.
   */
  protected Object createCompareData(String id, String base, int index, int matchType, String name, String queryName, int matchCount, int maxCount, int qualityBand, int score, int parentIndex, int derivedId, int derivedLength) {
    return (getClass() == ScoringDirector.class)
      ? scoringSWIGJNI.ScoringDirector_createCompareData(this.swigCPtr, this, id, base, index, matchType, name, queryName, matchCount, maxCount, qualityBand, score, parentIndex, derivedId, derivedLength)
      : scoringSWIGJNI.ScoringDirector_createCompareDataSwigExplicitScoringDirector(this.swigCPtr, this, id, base, index, matchType, name, queryName, matchCount, maxCount, qualityBand, score, parentIndex, derivedId, derivedLength);
  }
  
  /**
   * The director-prefixed methods call native code with no class check. No upcall for them exists
   * in scoringSWIGJNI, so overriding one changes only what Java callers get. Each overload pair
   * maps to the __SWIG_0 and __SWIG_1 entries.
   */
  protected Object directorAnalyzeForSearch(String name, int matchLimit) {
    return scoringSWIGJNI.ScoringDirector_directorAnalyzeForSearch__SWIG_0(this.swigCPtr, this, name, matchLimit);
  }
  
  protected Object directorAnalyzeForSearch(String name, String datalists, int matchLimit) {
    return scoringSWIGJNI.ScoringDirector_directorAnalyzeForSearch__SWIG_1(this.swigCPtr, this, name, datalists, matchLimit);
  }
  
  protected Object directorGetDatalistNames() {
    return scoringSWIGJNI.ScoringDirector_directorGetDatalistNames(this.swigCPtr, this);
  }
  
  /**
   * The longer overload inserts extra and id strings before countryCode and qualityBand.
   */
  protected void directorAddName(String datalistName, String name, String fullName, String keyId, int countryCode, int qualityBand) {
    scoringSWIGJNI.ScoringDirector_directorAddName__SWIG_0(this.swigCPtr, this, datalistName, name, fullName, keyId, countryCode, qualityBand);
  }
  
  protected void directorAddName(String datalistName, String matchName, String fullName, String keyId, String extra, String id, int countryCode, int qualityBand) {
    scoringSWIGJNI.ScoringDirector_directorAddName__SWIG_1(this.swigCPtr, this, datalistName, matchName, fullName, keyId, extra, id, countryCode, qualityBand);
  }
  
  protected void directorUpdateName(String datalistName, String name, String fullName, String keyId, String extra, int countryCode, int qualityBand) {
    scoringSWIGJNI.ScoringDirector_directorUpdateName__SWIG_0(this.swigCPtr, this, datalistName, name, fullName, keyId, extra, countryCode, qualityBand);
  }
  
  /**
   * originalKeyId and originalMatch come after extra, which separates this form from the shorter
   * one.
   */
  protected void directorUpdateName(String datalistName, String matchName, String fullName, String keyId, String extra, String originalKeyId, String originalMatch, int countryCode, int qualityBand) {
    scoringSWIGJNI.ScoringDirector_directorUpdateName__SWIG_1(this.swigCPtr, this, datalistName, matchName, fullName, keyId, extra, originalKeyId, originalMatch, countryCode, qualityBand);
  }
  
  protected void directorDeleteName(String datalistName, String matchName) {
    scoringSWIGJNI.ScoringDirector_directorDeleteName(this.swigCPtr, this, datalistName, matchName);
  }
  
  protected Object directorGetSearchStrategyNames() {
    return scoringSWIGJNI.ScoringDirector_directorGetSearchStrategyNames(this.swigCPtr, this);
  }
  
  protected int directorDateCompare(String date1, String date2) {
    return scoringSWIGJNI.ScoringDirector_directorDateCompare(this.swigCPtr, this, date1, date2);
  }
  
  protected int directorDateDifference(String date1, String date2) {
    return scoringSWIGJNI.ScoringDirector_directorDateDifference(this.swigCPtr, this, date1, date2);
  }
  
  protected Object directorCategorize(String name) {
    return scoringSWIGJNI.ScoringDirector_directorCategorize(this.swigCPtr, this, name);
  }
  
  /**
   * Passes the set both as its native address and as the Java object, so the set stays reachable
   * while the native call runs.
   */
  protected Object directorSearch(int maxNames, String datalist, DatalistSet datalists, String queryName, int maxResults, int matchLimit) {
    return scoringSWIGJNI.ScoringDirector_directorSearch__SWIG_0(this.swigCPtr, this, maxNames, datalist, DatalistSet.getCPtr(datalists), datalists, queryName, maxResults, matchLimit);
  }
  
  /**
   * datalists moves from third place in the other overload to sixth here. strategies,
   * maxStrategies and defaultStrategy follow it.
   */
  protected Object directorSearch(int maxNames, String datalist, String queryName, int maxResults, int matchLimit, DatalistSet datalists, String strategies, int maxStrategies, int defaultStrategy) {
    return scoringSWIGJNI.ScoringDirector_directorSearch__SWIG_1(this.swigCPtr, this, maxNames, datalist, queryName, maxResults, matchLimit, DatalistSet.getCPtr(datalists), datalists, strategies, maxStrategies, defaultStrategy);
  }
  
  protected Object directorDataFetch(String field, String table) {
    return scoringSWIGJNI.ScoringDirector_directorDataFetch(this.swigCPtr, this, field, table);
  }
  
  protected Object directorCompare(String listStr, String list1Str) {
    return scoringSWIGJNI.ScoringDirector_directorCompare__SWIG_0(this.swigCPtr, this, listStr, list1Str);
  }
  
  /**
   * The four-string form maps to __SWIG_1, and the two-string form above maps to __SWIG_0.
   */
  protected Object directorCompare(String op1, String op2, String op3, String op4) {
    return scoringSWIGJNI.ScoringDirector_directorCompare__SWIG_1(this.swigCPtr, this, op1, op2, op3, op4);
  }
}
