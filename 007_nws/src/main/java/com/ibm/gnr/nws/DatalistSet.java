/*
 * Holds a pointer to a native set of datalist names. The int constructor allocates the set and
 * owns it, and push_back appends one string. delete, which finalize also runs, frees the set at
 * most once and then zeroes the pointer.
 */
package com.ibm.gnr.nws;

public class DatalistSet {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DatalistSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DatalistSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      scoringSWIGJNI.delete_DatalistSet(swigCPtr);
    }
    swigCPtr = 0;
  }

  protected DatalistSet(int n) {
    this(scoringSWIGJNI.new_DatalistSet(n), true);
  }

  protected void push_back(String x) {
    scoringSWIGJNI.DatalistSet_push_back(swigCPtr, this, x);
  }

}
