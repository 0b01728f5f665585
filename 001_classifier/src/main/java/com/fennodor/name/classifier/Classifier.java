/*
 * Wraps one native classifier object behind a long handle and forwards every call to
 * NameClassifierJNI, passing the handle and the wrapper itself. instance() creates the wrapper
 * without taking ownership. allocate() hands out a Results holder, the associate overloads fill it
 * from a culture string, a given name and surname pair, or a single given name, and release()
 * passes it back.
 */
package com.fennodor.name.classifier;

public class Classifier {
  /**
   * Address of the native object. It is 0 after delete(), and the methods below pass it to native
   * code as it is.
   */
  private long cPtr;
  protected boolean swigCMemOwn;

  protected Classifier(long cPtr, boolean cMemOwn) {
    this.swigCMemOwn = cMemOwn;
    this.cPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, the same value a deleted wrapper holds.
   */
  protected static long getCPtr(Classifier obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  /**
   * When swigCMemOwn is false, as for wrappers from instance(), this only zeroes the handle. When
   * the wrapper owns the object, the flag is cleared and UnsupportedOperationException is thrown
   * before the handle is zeroed, so a second call finds the flag false and zeroes it. The method
   * is synchronized so that two threads never both act on a nonzero handle.
   */
  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      cPtr = 0;
    }
  }

  public static Classifier instance() {
    // The wrapper is built without ownership, so delete() never reaches the throwing branch for
    // it.
    return new Classifier(NameClassifierJNI.Classifier_instance(), false);
  }

  public String copyright() {
    return NameClassifierJNI.Classifier_copyright(cPtr, this);
  }

  public int count() {
    return NameClassifierJNI.Classifier_count(cPtr, this);
  }

  public String culture(int maxcult) {
    return NameClassifierJNI.Classifier_culture(cPtr, this, maxcult);
  }

  public Results allocate() {
    // A native 0 means no holder was produced and becomes null here. Any other value is wrapped in
    // a Results that does not own the native object.
    long resultPtr = NameClassifierJNI.Classifier_allocate(cPtr, this);
    return (resultPtr == 0) ? null : new Results(resultPtr, false);
  }

  public void release(Results rh) {
    // A null rh reaches native code as handle 0 through Results.getCPtr.
    NameClassifierJNI.Classifier_release(cPtr, this, Results.getCPtr(rh), rh);
  }

  /**
   * Each overload binds to its own native entry point, so a flag that a shorter overload leaves
   * out takes whatever value the native side applies, not a Java default.
   */
  public boolean associate(String culture, Results results, boolean given, boolean sur, boolean hyph, boolean suffix, boolean pre) {
    return NameClassifierJNI.Classifier_associate__SWIG_0(cPtr, this, culture, Results.getCPtr(results), results, given, sur, hyph, suffix, pre);
  }

  public boolean associate(String culture, Results results, boolean given, boolean sur, boolean hyph, boolean suffix) {
    return NameClassifierJNI.Classifier_associate__SWIG_1(cPtr, this, culture, Results.getCPtr(results), results, given, sur, hyph, suffix);
  }

  public boolean associate(String culture, Results results, boolean given, boolean sur, boolean hyph) {
    return NameClassifierJNI.Classifier_associate__SWIG_2(cPtr, this, culture, Results.getCPtr(results), results, given, sur, hyph);
  }

  public boolean associate(String culture, Results results, boolean given, boolean sur) {
    return NameClassifierJNI.Classifier_associate__SWIG_3(cPtr, this, culture, Results.getCPtr(results), results, given, sur);
  }

  public boolean associate(String culture, Results results, boolean given) {
    return NameClassifierJNI.Classifier_associate__SWIG_4(cPtr, this, culture, Results.getCPtr(results), results, given);
  }

  public boolean associate(String culture, Results results) {
    return NameClassifierJNI.Classifier_associate__SWIG_5(cPtr, this, culture, Results.getCPtr(results), results);
  }

  public boolean associate(String given, String sur, Results results, boolean ghyph, boolean gsuffix, boolean gpre, boolean shyph, boolean ssuffix) {
    return NameClassifierJNI.Classifier_associate__SWIG_6(cPtr, this, given, sur, Results.getCPtr(results), results, ghyph, gsuffix, gpre, shyph, ssuffix);
  }

  public boolean associate(String given, String sur, Results results, boolean ghyph, boolean gsuffix, boolean gpre, boolean shyph) {
    return NameClassifierJNI.Classifier_associate__SWIG_7(cPtr, this, given, sur, Results.getCPtr(results), results, ghyph, gsuffix, gpre, shyph);
  }

  public boolean associate(String given, String sur, Results results, boolean ghyph, boolean gsuffix, boolean gpre) {
    return NameClassifierJNI.Classifier_associate__SWIG_8(cPtr, this, given, sur, Results.getCPtr(results), results, ghyph, gsuffix, gpre);
  }

  public boolean associate(String given, String sur, Results results, boolean ghyph, boolean gsuffix) {
    return NameClassifierJNI.Classifier_associate__SWIG_9(cPtr, this, given, sur, Results.getCPtr(results), results, ghyph, gsuffix);
  }

  public boolean associate(String given, String sur, Results results, boolean ghyph) {
    return NameClassifierJNI.Classifier_associate__SWIG_10(cPtr, this, given, sur, Results.getCPtr(results), results, ghyph);
  }

  public boolean associate(String given, String sur, Results results) {
    return NameClassifierJNI.Classifier_associate__SWIG_11(cPtr, this, given, sur, Results.getCPtr(results), results);
  }

  /**
   * Java picks among the forms with Results first, name strings first or a culture string first
   * only by argument types: (String, String, Results) and (Results, String, String) reach
   * different native entry points.
   */
  public boolean associate(Results results, String given, String sur, boolean ghyph, boolean gsuffix) {
    return NameClassifierJNI.Classifier_associate__SWIG_12(cPtr, this, Results.getCPtr(results), results, given, sur, ghyph, gsuffix);
  }

  public boolean associate(Results results, String given, String sur, boolean ghyph) {
    return NameClassifierJNI.Classifier_associate__SWIG_13(cPtr, this, Results.getCPtr(results), results, given, sur, ghyph);
  }

  public boolean associate(Results results, String given, String sur) {
    return NameClassifierJNI.Classifier_associate__SWIG_14(cPtr, this, Results.getCPtr(results), results, given, sur);
  }

  /**
   * Returns the native int unchanged. DecisionCode.swigToEnum turns an int into a constant and
   * throws if none matches.
   */
  public int decide(String given, String sur) {
    return NameClassifierJNI.Classifier_decide(cPtr, this, given, sur);
  }

  /**
   * In these single-name forms hyph is an int, not a boolean, which keeps associate(results,
   * given, 1) apart from associate(results, given, sur).
   */
  public boolean associate(Results results, String given, int hyph, boolean gsuffix, boolean gpre) {
    return NameClassifierJNI.Classifier_associate__SWIG_15(cPtr, this, Results.getCPtr(results), results, given, hyph, gsuffix, gpre);
  }

  public boolean associate(Results results, String given, int hyph, boolean gsuffix) {
    return NameClassifierJNI.Classifier_associate__SWIG_16(cPtr, this, Results.getCPtr(results), results, given, hyph, gsuffix);
  }

  public boolean associate(Results results, String given, int hyph) {
    return NameClassifierJNI.Classifier_associate__SWIG_17(cPtr, this, Results.getCPtr(results), results, given, hyph);
  }

  public boolean associate(Results results, String given) {
    return NameClassifierJNI.Classifier_associate__SWIG_18(cPtr, this, Results.getCPtr(results), results, given);
  }

}
