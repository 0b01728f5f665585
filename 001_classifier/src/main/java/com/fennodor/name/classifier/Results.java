package com.fennodor.name.classifier;

/**
* <p>
* This object converts evaluations into a series of judgements about individual
* tokens in the expression as well as the expression as a whole. These are
* reported as an integer countof the number of separate cultures inferred and
* the decision rule finally applied.
* </p>
*
*
*/
public class Results {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Results(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to pointer zero.
   */
  protected static long getCPtr(Results obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper cannot be freed from Java: delete() drops ownership, then throws. A
   * non-owning or already-cleared wrapper just has its pointer set to zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      throw new UnsupportedOperationException("C++ destructor does not have public access");
    }
    swigCPtr = 0;
  }

  public String name() {
    return NameClassifierJNI.Results_name(swigCPtr, this);
  }

  public int count() {
    return NameClassifierJNI.Results_count(swigCPtr, this);
  }

  public int score(int item) {
    return NameClassifierJNI.Results_score(swigCPtr, this, item);
  }

  public int number(int kind) {
    return NameClassifierJNI.Results_number(swigCPtr, this, kind);
  }

  public String culture(int item) {
    return NameClassifierJNI.Results_culture(swigCPtr, this, item);
  }

  public String message() {
    return NameClassifierJNI.Results_message(swigCPtr, this);
  }

  public int decide() {
    return NameClassifierJNI.Results_decide(swigCPtr, this);
  }

  /**
   * The native result code is mapped back through DecisionCode.swigToEnum.
   */
  public DecisionCode decision(boolean auto) {
    return DecisionCode.swigToEnum(NameClassifierJNI.Results_decision__SWIG_0(swigCPtr, this, auto));
  }

  public DecisionCode decision() {
    return DecisionCode.swigToEnum(NameClassifierJNI.Results_decision__SWIG_1(swigCPtr, this));
  }

  /**
   * Passing null for thiscategory throws NullPointerException before the native call.
   */
  public boolean marked(CategoryCode thiscategory) {
    return NameClassifierJNI.Results_marked__SWIG_0(swigCPtr, this, thiscategory.swigValue());
  }

  public CategoryCode marked() {
    return CategoryCode.swigToEnum(NameClassifierJNI.Results_marked__SWIG_1(swigCPtr, this));
  }

  public TokenCursor tokens() {
    // A zero pointer from the native side becomes null, so callers must check before iterating
    // tokens.
    long cPtr = NameClassifierJNI.Results_tokens(swigCPtr, this);
    // The cursor is created without ownership, so delete() on it only clears its pointer and never
    // throws.
    return (cPtr == 0) ? null : new TokenCursor(cPtr, false);
  }

}
