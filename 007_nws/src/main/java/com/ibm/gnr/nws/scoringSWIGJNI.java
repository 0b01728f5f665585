/*
 * Declares the native entry points for a datalist set and the scoring director, along with static
 * upcalls that native code uses to reach Java overrides. Each native method takes an object
 * address as a long, and most also take the Java wrapper itself. Each create and set operation
 * comes as a pair, a plain entry and an explicit one, and ScoringDirector picks between them by
 * its exact class. The upcalls forward straight to ScoringDirector instance methods. The static
 * initializer runs module setup before any native call made through this class.
 */
package com.ibm.gnr.nws;

/**
 * The class is package-private, so only code in this package can reach these entries.
 */
class scoringSWIGJNI {
  /**
   * Returns the address of a new native set. delete_DatalistSet takes that same address to free
   * it.
   */
  public static final native long new_DatalistSet(int paramInt);
  
  /**
   * Appends one string, taking the address and the wrapper together, the same pairing the
   * ScoringDirector entries use.
   */
  public static final native void DatalistSet_push_back(long paramLong, DatalistSet paramDatalistSet, String paramString);
  
  public static final native void delete_DatalistSet(long paramLong);
  
  /**
   * ScoringDirector's no-argument constructor adopts the returned address as owned, then calls
   * ScoringDirector_director_connect.
   */
  public static final native long new_ScoringDirector();
  
  public static final native void ScoringDirector_initialize(long paramLong, ScoringDirector paramScoringDirector, String paramString);
  
  /**
   * Within this code it is called only from ScoringDirector.delete, and only for a nonzero, owned
   * address.
   */
  public static final native void delete_ScoringDirector(long paramLong);
  
  /**
   * The plain entry is used when the wrapper's class is exactly ScoringDirector. Its SwigExplicit
   * twin serves subclasses and runs the base body without dispatching back into Java.
   */
  public static final native Object ScoringDirector_createQueryNameList(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  public static final native Object ScoringDirector_createQueryNameListSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  /**
   * After the list object, paramInt1 is the slot index and paramString1 and paramString2 are name
   * and base. paramInt2 to paramInt6 carry minCount, maxCount, minLength, maxLength and caseMode,
   * in that order.
   */
  public static final native void ScoringDirector_setQueryName(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6);
  
  public static final native void ScoringDirector_setQueryNameSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6);
  
  public static final native Object ScoringDirector_createDatalistNameList(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  public static final native Object ScoringDirector_createDatalistNameListSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  /**
   * paramInt is the slot index and paramString is the name. The strategy-name setters below use
   * the same layout.
   */
  public static final native void ScoringDirector_setDatalistName(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt, String paramString);
  
  public static final native void ScoringDirector_setDatalistNameSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt, String paramString);
  
  public static final native Object ScoringDirector_createSearchStrategyNameList(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  public static final native Object ScoringDirector_createSearchStrategyNameListSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  public static final native void ScoringDirector_setSearchStrategyName(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt, String paramString);
  
  public static final native void ScoringDirector_setSearchStrategyNameSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt, String paramString);
  
  /**
   * paramInt1 to paramInt3 are queries, datalists and strategies.
   */
  public static final native Object ScoringDirector_createCategorizeData(long paramLong, ScoringDirector paramScoringDirector, int paramInt1, int paramInt2, int paramInt3);
  
  public static final native Object ScoringDirector_createCategorizeDataSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, int paramInt1, int paramInt2, int paramInt3);
  
  /**
   * paramInt1 is size, and paramString1 and paramString2 are datalist and strategy. paramInt2 to
   * paramInt4 are totalCount, maxNames and maxMatches.
   */
  public static final native Object ScoringDirector_createSearchResults(long paramLong, ScoringDirector paramScoringDirector, int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, int paramInt4);
  
  public static final native Object ScoringDirector_createSearchResultsSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, int paramInt4);
  
  /**
   * paramString1 to paramString4 are name, datalist, band and queryName. paramInt2 to paramInt5
   * are matchCount, maxCount, qualityBand and score, and the booleans are perfect then mandatory.
   */
  public static final native void ScoringDirector_setSearchMatch(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean1, boolean paramBoolean2);
  
  public static final native void ScoringDirector_setSearchMatchSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean1, boolean paramBoolean2);
  
  public static final native Object ScoringDirector_createOriginalNamesList(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  public static final native Object ScoringDirector_createOriginalNamesListSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, int paramInt);
  
  /**
   * paramString1 to paramString3 are type, full and base. The booleans are mainName then active.
   */
  public static final native void ScoringDirector_setOriginalName(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt, String paramString1, String paramString2, String paramString3, boolean paramBoolean1, boolean paramBoolean2);
  
  public static final native void ScoringDirector_setOriginalNameSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, Object paramObject, int paramInt, String paramString1, String paramString2, String paramString3, boolean paramBoolean1, boolean paramBoolean2);
  
  /**
   * paramString1 and paramString2 are id and base, and paramInt1 and paramInt2 are index and
   * matchType. paramString3 and paramString4 are name and queryName, and paramInt3 to paramInt9
   * are the seven ints from matchCount through derivedLength.
   */
  public static final native Object ScoringDirector_createCompareData(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, String paramString4, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9);
  
  public static final native Object ScoringDirector_createCompareDataSwigExplicitScoringDirector(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, String paramString4, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9);
  
  /**
   * Overloaded ScoringDirector methods get numbered entries. In each of the five pairs, __SWIG_0
   * takes fewer arguments than __SWIG_1.
   */
  public static final native Object ScoringDirector_directorAnalyzeForSearch__SWIG_0(long paramLong, ScoringDirector paramScoringDirector, String paramString, int paramInt);
  
  public static final native Object ScoringDirector_directorAnalyzeForSearch__SWIG_1(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, int paramInt);
  
  public static final native Object ScoringDirector_directorGetDatalistNames(long paramLong, ScoringDirector paramScoringDirector);
  
  public static final native void ScoringDirector_directorAddName__SWIG_0(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2);
  
  /**
   * paramString5 and paramString6 are extra and id, placed before countryCode and qualityBand.
   */
  public static final native void ScoringDirector_directorAddName__SWIG_1(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, int paramInt2);
  
  public static final native void ScoringDirector_directorUpdateName__SWIG_0(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt1, int paramInt2);
  
  /**
   * paramString6 and paramString7 are originalKeyId and originalMatch.
   */
  public static final native void ScoringDirector_directorUpdateName__SWIG_1(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, int paramInt1, int paramInt2);
  
  public static final native void ScoringDirector_directorDeleteName(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2);
  
  public static final native Object ScoringDirector_directorGetSearchStrategyNames(long paramLong, ScoringDirector paramScoringDirector);
  
  /**
   * Both date entries return their int directly to ScoringDirector, which passes it on unchanged.
   */
  public static final native int ScoringDirector_directorDateCompare(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2);
  
  public static final native int ScoringDirector_directorDateDifference(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2);
  
  public static final native Object ScoringDirector_directorCategorize(long paramLong, ScoringDirector paramScoringDirector, String paramString);
  
  /**
   * paramLong2 is DatalistSet.getCPtr of paramDatalistSet. paramString2, paramInt2 and paramInt3
   * are queryName, maxResults and matchLimit.
   */
  public static final native Object ScoringDirector_directorSearch__SWIG_0(long paramLong1, ScoringDirector paramScoringDirector, int paramInt1, String paramString1, long paramLong2, DatalistSet paramDatalistSet, String paramString2, int paramInt2, int paramInt3);
  
  /**
   * Here queryName, maxResults and matchLimit come before the set. paramString3, paramInt4 and
   * paramInt5 carry strategies, maxStrategies and defaultStrategy.
   */
  public static final native Object ScoringDirector_directorSearch__SWIG_1(long paramLong1, ScoringDirector paramScoringDirector, int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, long paramLong2, DatalistSet paramDatalistSet, String paramString3, int paramInt4, int paramInt5);
  
  public static final native Object ScoringDirector_directorDataFetch(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2);
  
  public static final native Object ScoringDirector_directorCompare__SWIG_0(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2);
  
  public static final native Object ScoringDirector_directorCompare__SWIG_1(long paramLong, ScoringDirector paramScoringDirector, String paramString1, String paramString2, String paramString3, String paramString4);
  
  /**
   * Takes the wrapper, its address, its ownership flag and a further flag. ScoringDirector calls
   * it once, right after creating the native object.
   */
  public static final native void ScoringDirector_director_connect(ScoringDirector paramScoringDirector, long paramLong, boolean paramBoolean1, boolean paramBoolean2);
  
  /**
   * The boolean is the new ownership state. ScoringDirector sets its own flag to the same value
   * just before calling.
   */
  public static final native void ScoringDirector_change_ownership(ScoringDirector paramScoringDirector, long paramLong, boolean paramBoolean);
  
  /**
   * Static upcalls take the wrapper as self and call the matching instance method, so a subclass
   * override runs. If the method is not overridden, the base method calls back into native code
   * through the entry chosen by its exact-class check.
   */
  public static Object SwigDirector_ScoringDirector_createQueryNameList(ScoringDirector self, int size) {
    return self.createQueryNameList(size);
  }
  
  /**
   * Arguments are forwarded in the order they arrive. Reordering them here would silently swap
   * same-typed values such as minCount and maxCount.
   */
  public static void SwigDirector_ScoringDirector_setQueryName(ScoringDirector self, Object names, int index, String name, String base, int minCount, int maxCount, int minLength, int maxLength, int caseMode) {
    self.setQueryName(names, index, name, base, minCount, maxCount, minLength, maxLength, caseMode);
  }
  
  public static Object SwigDirector_ScoringDirector_createDatalistNameList(ScoringDirector self, int size) {
    return self.createDatalistNameList(size);
  }
  
  public static void SwigDirector_ScoringDirector_setDatalistName(ScoringDirector self, Object names, int index, String name) {
    self.setDatalistName(names, index, name);
  }
  
  public static Object SwigDirector_ScoringDirector_createSearchStrategyNameList(ScoringDirector self, int size) {
    return self.createSearchStrategyNameList(size);
  }
  
  public static void SwigDirector_ScoringDirector_setSearchStrategyName(ScoringDirector self, Object names, int index, String name) {
    self.setSearchStrategyName(names, index, name);
  }
  
  /**
   * Forwards queries, datalists and strategies unchanged, in the same order the native entry
   * declares them.
   */
  public static Object SwigDirector_ScoringDirector_createCategorizeData(ScoringDirector self, int queries, int datalists, int strategies) {
    return self.createCategorizeData(queries, datalists, strategies);
  }
  
  public static Object SwigDirector_ScoringDirector_createSearchResults(ScoringDirector self, int size, String datalist, String strategy, int totalCount, int maxNames, int maxMatches) {
    return self.createSearchResults(size, datalist, strategy, totalCount, maxNames, maxMatches);
  }
  
  /**
   * The twelve arguments pass straight through. Both booleans stay in the order perfect then
   * mandatory.
   */
  public static void SwigDirector_ScoringDirector_setSearchMatch(ScoringDirector self, Object matches, int index, String name, String datalist, String band, String queryName, int matchCount, int maxCount, int qualityBand, int score, boolean perfect, boolean mandatory) {
    self.setSearchMatch(matches, index, name, datalist, band, queryName, matchCount, maxCount, qualityBand, score, perfect, mandatory);
  }
  
  public static Object SwigDirector_ScoringDirector_createOriginalNamesList(ScoringDirector self, int size) {
    return self.createOriginalNamesList(size);
  }
  
  public static void SwigDirector_ScoringDirector_setOriginalName(ScoringDirector self, Object names, int index, String type, String full, String base, boolean mainName, boolean active) {
    self.setOriginalName(names, index, type, full, base, mainName, active);
  }
  
  /**
   * Returns whatever the instance method builds, so an override controls the object handed back to
   * native code.
   */
  public static Object SwigDirector_ScoringDirector_createCompareData(ScoringDirector self, String id, String base, int index, int matchType, String name, String queryName, int matchCount, int maxCount, int qualityBand, int score, int parentIndex, int derivedId, int derivedLength) {
    return self.createCompareData(id, base, index, matchType, name, queryName, matchCount, maxCount, qualityBand, score, parentIndex, derivedId, derivedLength);
  }
  
  /**
   * Kept private so that only the static initializer below calls it.
   */
  private static final native void swig_module_init();
  
  static {
    // Runs once, when the class is initialized on the first use of any of its members, so module
    // setup comes before every native call made through this class.
    swig_module_init();
  }
}
