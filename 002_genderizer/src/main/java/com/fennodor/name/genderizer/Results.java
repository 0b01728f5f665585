/*
 * Holds a pointer to a native result record and exposes its four int fields through getters and
 * setters that call NameGenderizerJNI. Ownership decides cleanup: the public constructor creates
 * and owns a record, which delete() or finalization frees. Records wrapped as not owned, such as
 * those from Genderizer.allocate, are only forgotten here.
 */
package com.fennodor.name.genderizer;

public class Results {
  private long swigCPtr;

  protected boolean swigCMemOwn;

  protected Results(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(Results obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned record at garbage collection if delete was not called first.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing ownership and zeroing the pointer makes a second call do nothing, so the record is
    // never freed twice.
    if (this.swigCPtr != 0L)
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        NameGenderizerJNI.delete_Results(this.swigCPtr);
      }   
    this.swigCPtr = 0L;
  }

  public void setCategory(Genderizer.FrequencyCategory value) {
    NameGenderizerJNI.Results_category_set(this.swigCPtr, this, value.swigValue());
  }

  public Genderizer.FrequencyCategory getCategory() {
    // The native int goes through swigToEnum, which throws IllegalArgumentException for a value
    // outside 0 to 3.
    return Genderizer.FrequencyCategory.swigToEnum(NameGenderizerJNI.Results_category_get(this.swigCPtr, this));
  }

  public void setFrequencyPercentile(int value) {
    NameGenderizerJNI.Results_frequencyPercentile_set(this.swigCPtr, this, value);
  }

  public int getFrequencyPercentile() {
    return NameGenderizerJNI.Results_frequencyPercentile_get(this.swigCPtr, this);
  }

  public void setFemaleRatio(int value) {
    NameGenderizerJNI.Results_femaleRatio_set(this.swigCPtr, this, value);
  }

  public int getFemaleRatio() {
    return NameGenderizerJNI.Results_femaleRatio_get(this.swigCPtr, this);
  }

  public void setMaleRatio(int value) {
    NameGenderizerJNI.Results_maleRatio_set(this.swigCPtr, this, value);
  }

  public int getMaleRatio() {
    return NameGenderizerJNI.Results_maleRatio_get(this.swigCPtr, this);
  }

  public Results() {
    this(NameGenderizerJNI.new_Results(), true);
  }
}
