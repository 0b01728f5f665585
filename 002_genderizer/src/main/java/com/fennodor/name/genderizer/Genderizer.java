/*
 * Wraps a native genderizer object held as a raw pointer, and forwards each call to a static
 * native method in NameGenderizerJNI along with that pointer and the wrapper itself. Callers get
 * the object from instance(), which never owns the native memory. They then obtain a Results from
 * allocate, pass it to lookup so it is filled for a name, and give it back with release.
 * FrequencyCategory turns the native integer category into one of four constants.
 */
package com.fennodor.name.genderizer;

public class Genderizer {
  private long swigCPtr;

  protected boolean swigCMemOwn;

  protected Genderizer(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(Genderizer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * This throws only when the pointer is marked as owned, and it clears that mark first. Wrappers
   * from instance() are never owned, so for them the call just zeroes the pointer, and later calls
   * then pass 0 to the native side.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L)
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }   
    this.swigCPtr = 0L;
  }

  public static Genderizer instance() {
    return new Genderizer(NameGenderizerJNI.Genderizer_instance(), false);
  }

  public String copyright() {
    return NameGenderizerJNI.Genderizer_copyright(this.swigCPtr, this);
  }

  public boolean lookup(String name, Results result) {
    return NameGenderizerJNI.Genderizer_lookup(this.swigCPtr, this, name, Results.getCPtr(result), result);
  }

  public Results allocate() {
    long cPtr = NameGenderizerJNI.Genderizer_allocate(this.swigCPtr, this);
    // A zero native pointer becomes null. Otherwise the wrapper is marked as not owning the
    // record, so its delete and finalize never free it; hand it back through release instead.
    return (cPtr == 0L) ? null : new Results(cPtr, false);
  }

  public void release(Results r) {
    NameGenderizerJNI.Genderizer_release(this.swigCPtr, this, Results.getCPtr(r), r);
  }

  public final static class FrequencyCategory {
    public final static FrequencyCategory NONE = new FrequencyCategory("NONE");

    public final static FrequencyCategory LOW = new FrequencyCategory("LOW");
    public final static FrequencyCategory MED = new FrequencyCategory("MED");
    public final static FrequencyCategory HIGH = new FrequencyCategory("HIGH");

    public final int swigValue() {
      return this.swigValue;
    }

    public String toString() {
      return this.swigName;
    }

    /**
     * Constants hold values 0 to 3 in declaration order, equal to their array index, so the first
     * check finds them directly. The loop covers a value that differs from its index, and an
     * unknown value such as 7 throws.
     */
    public static FrequencyCategory swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue]; 
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i]; 
      throw new IllegalArgumentException("No enum " + FrequencyCategory.class + " with value " + swigValue);
    }

    private FrequencyCategory(String swigName) {
      this.swigName = swigName;
      // Takes the next number from the shared counter, so NONE, LOW, MED and HIGH get 0, 1, 2 and
      // 3 as they are built in that order.
      this.swigValue = this.swigNext++;
    }

    private FrequencyCategory(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      this.swigNext = swigValue + 1;
    }

    private FrequencyCategory(String swigName, FrequencyCategory swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      this.swigNext = this.swigValue + 1;
    }

    private static FrequencyCategory[] swigValues = new FrequencyCategory[] { NONE, LOW, MED, HIGH };
 
    private static int swigNext = 0;
 
    private final int swigValue;
 
    private final String swigName;
  }
}
