/*
 * Declares the native entry points behind Genderizer and Results. Each call takes the raw pointer
 * of the object it acts on, followed by the Java wrapper. The four Results fields are read and
 * written as ints, and the category travels as its FrequencyCategory integer value.
 */
package com.fennodor.name.genderizer;

/**
 * 
 * Java JNI Declarations of the SWIG wrappers to the native C++ code.
 */

class NameGenderizerJNI {
  public final static native long Genderizer_instance();
  public final static native String Genderizer_copyright(long jarg1, Genderizer jarg1_);
  public final static native boolean Genderizer_lookup(long jarg1, Genderizer jarg1_, String jarg2, long jarg3, Results jarg3_);
  public final static native long Genderizer_allocate(long jarg1, Genderizer jarg1_);
  public final static native void Genderizer_release(long jarg1, Genderizer jarg1_, long jarg2, Results jarg2_);
  public final static native void Results_category_set(long jarg1, Results jarg1_, int jarg2);
  public final static native int Results_category_get(long jarg1, Results jarg1_);
  public final static native void Results_frequencyPercentile_set(long jarg1, Results jarg1_, int jarg2);
  public final static native int Results_frequencyPercentile_get(long jarg1, Results jarg1_);
  public final static native void Results_femaleRatio_set(long jarg1, Results jarg1_, int jarg2);
  public final static native int Results_femaleRatio_get(long jarg1, Results jarg1_);
  public final static native void Results_maleRatio_set(long jarg1, Results jarg1_, int jarg2);
  public final static native int Results_maleRatio_get(long jarg1, Results jarg1_);
  /**
   * new_Results returns a fresh native record, which the public Results constructor takes as
   * owned. delete_Results frees a record given its pointer and is called only from Results.delete
   * when ownership is set.
   */
  public final static native long new_Results();
  public final static native void delete_Results(long jarg1);
}
