/*
 * Declares the native entry points behind AnalyticsDirector and the static callbacks that native
 * code uses to reach a Java AnalyticsDirector. Each native method takes the native object's
 * address as a long, plus the Java wrapper, so the wrapper stays reachable during the call. The
 * SwigDirector_ callbacks pass every argument unchanged and in the same order to the instance
 * method of the same name on the given wrapper. The create* callbacks return an Object, and the
 * set* callbacks take an Object as their data argument. A static initializer registers the module
 * with native code when the class is initialized.
 */
package com.ibm.gnr.nwa;

/**
 * Package-private and made only of static members, so it is reached only from classes in this
 * package, such as AnalyticsDirector. Every native method here throws UnsatisfiedLinkError unless
 * the library that implements it has been loaded first.
 */
class analyticsSWIGJNI {
  /**
   * Allocates the native object and returns its address as a long. That value is the jarg1 handle
   * passed to the other AnalyticsDirector_ methods, so it must stay valid until
   * delete_AnalyticsDirector receives it.
   */
  public final static native long new_AnalyticsDirector();
  /**
   * Takes the handle and the wrapper, plus one String, and returns nothing, so any failure has to
   * surface as a thrown exception.
   */
  public final static native void AnalyticsDirector_initialize(long jarg1, AnalyticsDirector jarg1_, String jarg2);
  /**
   * Releases the native object behind the handle. After this call the same long must not be passed
   * to any other method here, because nothing on the Java side checks that it is still live.
   */
  public final static native void delete_AnalyticsDirector(long jarg1);
  /**
   * Each create and set operation comes as a pair. The plain form follows the usual SWIG director
   * dispatch, which can land in a Java override through the matching SwigDirector_ callback below.
   * The SwigExplicitAnalyticsDirector form runs the native base implementation directly. This lets
   * a Java override call the base behaviour without being sent back into itself.
   */
  public final static native Object AnalyticsDirector_createCountryData(long jarg1, AnalyticsDirector jarg1_, int jarg2, int jarg3);
  public final static native Object AnalyticsDirector_createCountryDataSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, int jarg2, int jarg3);
  public final static native void AnalyticsDirector_setCountryDataPhrase(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, String jarg5, int jarg6);
  public final static native void AnalyticsDirector_setCountryDataPhraseSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, String jarg5, int jarg6);
  public final static native void AnalyticsDirector_setCountryDataPhraseElement(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, String jarg6, int jarg7, int jarg8);
  public final static native void AnalyticsDirector_setCountryDataPhraseElementSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, String jarg6, int jarg7, int jarg8);
  public final static native Object AnalyticsDirector_createGenderData(long jarg1, AnalyticsDirector jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native Object AnalyticsDirector_createGenderDataSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native Object AnalyticsDirector_createCultureData(long jarg1, AnalyticsDirector jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7);
  public final static native Object AnalyticsDirector_createCultureDataSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7);
  /**
   * The parse-data methods take a single int when creating and return an Object. The setParse*
   * methods that follow take that kind of Object as jarg2, together with index ints.
   */
  public final static native Object AnalyticsDirector_createParseData(long jarg1, AnalyticsDirector jarg1_, int jarg2);
  public final static native Object AnalyticsDirector_createParseDataSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, int jarg2);
  public final static native void AnalyticsDirector_setParseAlternate(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4);
  public final static native void AnalyticsDirector_setParseAlternateSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4);
  /**
   * Strings and ints alternate from jarg6 to jarg13, giving four String/int pairs. The matching
   * callback below names them string1 to string4 and mandatory1 to mandatory4, so their order must
   * match exactly.
   */
  public final static native void AnalyticsDirector_setParseName(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, String jarg6, int jarg7, String jarg8, int jarg9, String jarg10, int jarg11, String jarg12, int jarg13);
  public final static native void AnalyticsDirector_setParseNameSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, String jarg6, int jarg7, String jarg8, int jarg9, String jarg10, int jarg11, String jarg12, int jarg13);
  public final static native void AnalyticsDirector_setParsePhrase(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, String jarg7, int jarg8, int jarg9);
  public final static native void AnalyticsDirector_setParsePhraseSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, String jarg7, int jarg8, int jarg9);
  public final static native Object AnalyticsDirector_createAnalysisData(long jarg1, AnalyticsDirector jarg1_, int jarg2);
  public final static native Object AnalyticsDirector_createAnalysisDataSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, int jarg2);
  public final static native void AnalyticsDirector_setAnalysisAlternate(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4);
  public final static native void AnalyticsDirector_setAnalysisAlternateSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4);
  public final static native void AnalyticsDirector_setAnalysisName(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, String jarg6, String jarg7, int jarg8, String jarg9, int jarg10, String jarg11);
  public final static native void AnalyticsDirector_setAnalysisNameSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, String jarg6, String jarg7, int jarg8, String jarg9, int jarg10, String jarg11);
  public final static native void AnalyticsDirector_setAnalysisPhrase(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, int jarg9, int jarg10, int jarg11, int jarg12, int jarg13, int jarg14, int jarg15);
  public final static native void AnalyticsDirector_setAnalysisPhraseSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, int jarg9, int jarg10, int jarg11, int jarg12, int jarg13, int jarg14, int jarg15);
  public final static native void AnalyticsDirector_setVariantFormForAnalysisPhrase(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, int jarg9);
  public final static native void AnalyticsDirector_setVariantFormForAnalysisPhraseSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, int jarg9);
  public final static native void AnalyticsDirector_setCountryElementForAnalysisPhrase(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, int jarg9, int jarg10);
  public final static native void AnalyticsDirector_setCountryElementForAnalysisPhraseSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, int jarg9, int jarg10);
  public final static native void AnalyticsDirector_setVariantForm(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, String jarg5, int jarg6);
  public final static native void AnalyticsDirector_setVariantFormSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, int jarg3, int jarg4, String jarg5, int jarg6);
  public final static native void AnalyticsDirector_setVariantPhrase(long jarg1, AnalyticsDirector jarg1_, Object jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  public final static native void AnalyticsDirector_setVariantPhraseSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, Object jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  public final static native Object AnalyticsDirector_createVariantData(long jarg1, AnalyticsDirector jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native Object AnalyticsDirector_createVariantDataSwigExplicitAnalyticsDirector(long jarg1, AnalyticsDirector jarg1_, String jarg2, int jarg3, int jarg4);
  /**
   * The __SWIG_0 and __SWIG_1 suffixes separate overloads of one native operation that differ only
   * in their parameter lists. In each pair, the _1 form takes one extra leading String argument
   * before the rest.
   */
  public final static native Object AnalyticsDirector_directorAssociate__SWIG_0(long jarg1, AnalyticsDirector jarg1_, String jarg2, int jarg3);
  public final static native Object AnalyticsDirector_directorAssociate__SWIG_1(long jarg1, AnalyticsDirector jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native Object AnalyticsDirector_directorClassify__SWIG_0(long jarg1, AnalyticsDirector jarg1_, String jarg2);
  public final static native Object AnalyticsDirector_directorClassify__SWIG_1(long jarg1, AnalyticsDirector jarg1_, String jarg2, String jarg3);
  public final static native Object AnalyticsDirector_directorGenderize(long jarg1, AnalyticsDirector jarg1_, String jarg2);
  public final static native Object AnalyticsDirector_directorGenderizeField(long jarg1, AnalyticsDirector jarg1_, String jarg2);
  /**
   * Like the other director* queries, this one returns a plain Object. The caller has to cast it
   * to whatever type native code actually builds.
   */
  public final static native Object AnalyticsDirector_directorParse(long jarg1, AnalyticsDirector jarg1_, String jarg2, int jarg3);
  public final static native Object AnalyticsDirector_directorVariants__SWIG_0(long jarg1, AnalyticsDirector jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native Object AnalyticsDirector_directorVariants__SWIG_1(long jarg1, AnalyticsDirector jarg1_, String jarg2, String jarg3, int jarg4, int jarg5);
  public final static native Object AnalyticsDirector_directorAnalyze__SWIG_0(long jarg1, AnalyticsDirector jarg1_, String jarg2, int jarg3, int jarg4, int jarg5);
  public final static native Object AnalyticsDirector_directorAnalyze__SWIG_1(long jarg1, AnalyticsDirector jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  /**
   * Ties the Java wrapper to the native object at cptr. mem_own says whether Java is responsible
   * for the native memory. weak_global chooses how strongly the native side keeps hold of the
   * wrapper.
   */
  public final static native void AnalyticsDirector_director_connect(AnalyticsDirector obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Transfers ownership of the native object between the Java wrapper and native code, using
   * take_or_release to choose the direction. It takes the same wrapper and pointer pair as
   * director_connect.
   */
  public final static native void AnalyticsDirector_change_ownership(AnalyticsDirector obj, long cptr, boolean take_or_release);

  /**
   * Native code calls this static method when it needs a Java implementation to create country
   * data. Dispatch is virtual through self, so a subclass override runs in place of the base
   * method. Its return value goes straight back to the native caller.
   */
  public static Object SwigDirector_AnalyticsDirector_createCountryData(AnalyticsDirector self, int sizeTag, int entries) {
    return self.createCountryData(sizeTag, entries);
  }
  /**
   * Returns nothing to native code. Any data the Java implementation records has to be stored in
   * the data object or in the wrapper itself.
   */
  public static void SwigDirector_AnalyticsDirector_setCountryDataPhrase(AnalyticsDirector self, Object data, int countryCode, int index, String element, int type) {
    self.setCountryDataPhrase(data, countryCode, index, element, type);
  }
  /**
   * Forwards all seven values after self in the order they arrive. If the parameters of
   * setCountryDataPhraseElement are reordered, both this line and the native caller have to change
   * with it.
   */
  public static void SwigDirector_AnalyticsDirector_setCountryDataPhraseElement(AnalyticsDirector self, Object data, int countryCode, int phraseIndex, int elementIndex, String element, int type, int mandatory) {
    self.setCountryDataPhraseElement(data, countryCode, phraseIndex, elementIndex, element, type, mandatory);
  }
  public static Object SwigDirector_AnalyticsDirector_createGenderData(AnalyticsDirector self, int nameCount, int maxNames, int maxTerms) {
    return self.createGenderData(nameCount, maxNames, maxTerms);
  }
  /**
   * Passes six size or limit ints to createCultureData. These are not checked on the Java side, so
   * a zero or negative value reaches the Java implementation unchanged.
   */
  public static Object SwigDirector_AnalyticsDirector_createCultureData(AnalyticsDirector self, int nameCount, int maxNames, int maxBases, int maxTerms, int maxPrefixTerms, int maxStartTerms) {
    return self.createCultureData(nameCount, maxNames, maxBases, maxTerms, maxPrefixTerms, maxStartTerms);
  }
  public static Object SwigDirector_AnalyticsDirector_createParseData(AnalyticsDirector self, int phraseCount) {
    return self.createParseData(phraseCount);
  }
  public static void SwigDirector_AnalyticsDirector_setParseAlternate(AnalyticsDirector self, Object data, int phraseIndex, int alternateIndex) {
    self.setParseAlternate(data, phraseIndex, alternateIndex);
  }
  public static void SwigDirector_AnalyticsDirector_setParseName(AnalyticsDirector self, Object data, int phraseIndex, int nameTag, int field1, String string1, int mandatory1, String string2, int mandatory2, String string3, int mandatory3, String string4, int mandatory4) {
    self.setParseName(data, phraseIndex, nameTag, field1, string1, mandatory1, string2, mandatory2, string3, mandatory3, string4, mandatory4);
  }
  /**
   * The start and end ints arrive last and are passed through unchanged. Whether they are
   * consistent with string1 is decided only by native code and the receiving method.
   */
  public static void SwigDirector_AnalyticsDirector_setParsePhrase(AnalyticsDirector self, Object data, int phraseIndex, int index, int field1, int mandatory, String string1, int start, int end) {
    self.setParsePhrase(data, phraseIndex, index, field1, mandatory, string1, start, end);
  }
  public static Object SwigDirector_AnalyticsDirector_createAnalysisData(AnalyticsDirector self, int phraseCount) {
    return self.createAnalysisData(phraseCount);
  }
  public static void SwigDirector_AnalyticsDirector_setAnalysisAlternate(AnalyticsDirector self, Object data, int index, int alternate) {
    self.setAnalysisAlternate(data, index, alternate);
  }
  public static void SwigDirector_AnalyticsDirector_setAnalysisName(AnalyticsDirector self, Object data, int index, int sign, int field1, String string1, String string2, int mandatory1, String string3, int mandatory2, String string4) {
    self.setAnalysisName(data, index, sign, field1, string1, string2, mandatory1, string3, mandatory2, string4);
  }
  public static void SwigDirector_AnalyticsDirector_setAnalysisPhrase(AnalyticsDirector self, Object data, int index, int termCount, int sign, int mandatory, int field1, String string1, int encoding, int partStart1, int partEnd1, int partStart2, int partEnd2, int partStart3, int partEnd3) {
    self.setAnalysisPhrase(data, index, termCount, sign, mandatory, field1, string1, encoding, partStart1, partEnd1, partStart2, partEnd2, partStart3, partEnd3);
  }
  /**
   * Unlike setVariantForm below, this callback also carries an analysis index, a variant index and
   * a dependent flag, and passes them straight through.
   */
  public static void SwigDirector_AnalyticsDirector_setVariantFormForAnalysisPhrase(AnalyticsDirector self, Object data, int index, int variantIndex, int field1, int mandatory, int dependent, String string1, int baseTermCount) {
    self.setVariantFormForAnalysisPhrase(data, index, variantIndex, field1, mandatory, dependent, string1, baseTermCount);
  }
  public static void SwigDirector_AnalyticsDirector_setCountryElementForAnalysisPhrase(AnalyticsDirector self, Object data, int index, int field1, int mandatory1, int field2, int mandatory2, String string1, int type, int contextSize) {
    self.setCountryElementForAnalysisPhrase(data, index, field1, mandatory1, field2, mandatory2, string1, type, contextSize);
  }
  public static void SwigDirector_AnalyticsDirector_setVariantForm(AnalyticsDirector self, Object data, int index, int field1, String string1, int mandatory) {
    self.setVariantForm(data, index, field1, string1, mandatory);
  }
  public static void SwigDirector_AnalyticsDirector_setVariantPhrase(AnalyticsDirector self, Object data, String string1, int field1, int mandatory, int termCount) {
    self.setVariantPhrase(data, string1, field1, mandatory, termCount);
  }
  public static Object SwigDirector_AnalyticsDirector_createVariantData(AnalyticsDirector self, String string4, int maxVariants, int maxTerms) {
    return self.createVariantData(string4, maxVariants, maxTerms);
  }

  /**
   * Once the library is loaded, this native call prepares the native side so it can invoke the
   * SwigDirector_ callbacks above.
   */
  private final static native void swig_module_init();
  static {
    // Runs once, when the class is initialized. If the native library is not loaded by then, class
    // initialization fails and every later use of the class fails too.
    swig_module_init();
  }
}
