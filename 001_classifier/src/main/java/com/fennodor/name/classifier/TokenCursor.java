/*
 * Wraps a native token cursor held as a raw pointer, passing that pointer and this object to
 * NameClassifierJNI for every query. Cursors returned by Results.tokens are built with ownership
 * off, so delete on them only zeroes the pointer.
 */
package com.fennodor.name.classifier;

public class TokenCursor {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TokenCursor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null cursor, so native code receives a null pointer.
   */
  protected static long getCPtr(TokenCursor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Ownership is cleared before throwing, so a second delete skips the throw and zeroes the
    // pointer.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      throw new UnsupportedOperationException("C++ destructor does not have public access");
    }
    swigCPtr = 0;
  }

  public void advance() {
    NameClassifierJNI.TokenCursor_advance(swigCPtr, this);
  }

  public boolean valid() {
    return NameClassifierJNI.TokenCursor_valid(swigCPtr, this);
  }

  public int begin() {
    return NameClassifierJNI.TokenCursor_begin(swigCPtr, this);
  }

  public int end() {
    return NameClassifierJNI.TokenCursor_end(swigCPtr, this);
  }

  public FieldCode field() {
    // Maps the native integer back through FieldCode.swigToEnum.
    return FieldCode.swigToEnum(NameClassifierJNI.TokenCursor_field(swigCPtr, this));
  }

  public boolean lookup(CategoryCode category) {
    return NameClassifierJNI.TokenCursor_lookup(swigCPtr, this, category.swigValue());
  }

  public double score(CategoryCode category, boolean positive) {
    return NameClassifierJNI.TokenCursor_score__SWIG_0(swigCPtr, this, category.swigValue(), positive);
  }

  public double score(CategoryCode category) {
    return NameClassifierJNI.TokenCursor_score__SWIG_1(swigCPtr, this, category.swigValue());
  }

}
