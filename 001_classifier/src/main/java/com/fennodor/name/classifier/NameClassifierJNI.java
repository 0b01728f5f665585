/*
 * Declares the native entry points behind CategoryCode, DecisionCode, Classifier, Results and
 * TokenCursor. The class is package-private, so only classes in this package can call it. The
 * constant getters return plain ints that the constant classes read once during initialization.
 * Each instance call takes a long handle followed by the Java wrapper it came from. Calls fail
 * with UnsatisfiedLinkError until a native library supplying these symbols is loaded.
 */
package com.fennodor.name.classifier;

@SuppressWarnings("unused")
class NameClassifierJNI {
  /**
   * Each getter is called once, from the static initializer of the matching CategoryCode constant.
   */
  public final static native int CultureUnknown_get();
  public final static native int Anglo_get();
  public final static native int Arabic_get();
  public final static native int Chinese_get();
  public final static native int Hispanic_get();
  public final static native int Korean_get();
  public final static native int Russian_get();
  public final static native int French_get();
  public final static native int German_get();
  public final static native int Thai_get();
  public final static native int Indonesian_get();
  public final static native int Yoruban_get();
  public final static native int Farsi_get();
  public final static native int Pakistani_get();
  public final static native int Indian_get();
  public final static native int Japanese_get();
  public final static native int Afghani_get();
  public final static native int Vietnamese_get();
  public final static native int SouthwestAsian_get();
  public final static native int European_get();
  public final static native int Han_get();
  public final static native int MaxCultureNum_get();
  /**
   * TokenCursor calls take the cursor's handle and its wrapper first. begin, end and field return
   * plain ints.
   */
  public final static native void TokenCursor_advance(long jarg1, TokenCursor jarg1_);
  public final static native boolean TokenCursor_valid(long jarg1, TokenCursor jarg1_);
  public final static native int TokenCursor_begin(long jarg1, TokenCursor jarg1_);
  public final static native int TokenCursor_end(long jarg1, TokenCursor jarg1_);
  public final static native int TokenCursor_field(long jarg1, TokenCursor jarg1_);
  public final static native boolean TokenCursor_lookup(long jarg1, TokenCursor jarg1_, int jarg2);
  /**
   * The two score forms differ only by a trailing boolean, and the shorter form leaves that value
   * to native code.
   */
  public final static native double TokenCursor_score__SWIG_0(long jarg1, TokenCursor jarg1_, int jarg2, boolean jarg3);
  public final static native double TokenCursor_score__SWIG_1(long jarg1, TokenCursor jarg1_, int jarg2);
  /**
   * Each is read once by the matching DecisionCode constant.
   */
  public final static native int UNDECIDABLE_get();
  public final static native int SINGLE_CATEGORY_get();
  public final static native int SINGLE_GROUP_get();
  public final static native int MULTIPLE_CATEGORIES_get();
  public final static native int MULTIPLE_GROUPS_get();
  /**
   * Results calls also pass the holder's handle and wrapper first. The int given to score, number
   * and culture is passed through unchanged.
   */
  public final static native String Results_name(long jarg1, Results jarg1_);
  public final static native int Results_count(long jarg1, Results jarg1_);
  public final static native int Results_score(long jarg1, Results jarg1_, int jarg2);
  public final static native int Results_number(long jarg1, Results jarg1_, int jarg2);
  public final static native String Results_culture(long jarg1, Results jarg1_, int jarg2);
  public final static native String Results_message(long jarg1, Results jarg1_);
  public final static native int Results_decide(long jarg1, Results jarg1_);
  /**
   * decision and marked each come in two forms. marked with an int argument returns a boolean, and
   * marked without one returns an int.
   */
  public final static native int Results_decision__SWIG_0(long jarg1, Results jarg1_, boolean jarg2);
  public final static native int Results_decision__SWIG_1(long jarg1, Results jarg1_);
  public final static native boolean Results_marked__SWIG_0(long jarg1, Results jarg1_, int jarg2);
  public final static native int Results_marked__SWIG_1(long jarg1, Results jarg1_);
  /**
   * Returns a raw native address as a long, not a wrapper object.
   */
  public final static native long Results_tokens(long jarg1, Results jarg1_);
  /**
   * Takes no handle and returns the native classifier's address, which Classifier.instance()
   * wraps.
   */
  public final static native long Classifier_instance();
  public final static native String Classifier_copyright(long jarg1, Classifier jarg1_);
  public final static native int Classifier_count(long jarg1, Classifier jarg1_);
  public final static native String Classifier_culture(long jarg1, Classifier jarg1_, int jarg2);
  /**
   * A return of 0 means no holder was produced, and Classifier.allocate turns it into null.
   */
  public final static native long Classifier_allocate(long jarg1, Classifier jarg1_);
  public final static native void Classifier_release(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_);
  /**
   * The nineteen associate symbols match the nineteen Classifier overloads one to one. Within each
   * run the number of trailing flags shrinks by one, and Results travels as a handle plus its
   * wrapper wherever the Java overload places it.
   */
  public final static native boolean Classifier_associate__SWIG_0(long jarg1, Classifier jarg1_, String jarg2, long jarg3, Results jarg3_, boolean jarg4, boolean jarg5, boolean jarg6, boolean jarg7, boolean jarg8);
  public final static native boolean Classifier_associate__SWIG_1(long jarg1, Classifier jarg1_, String jarg2, long jarg3, Results jarg3_, boolean jarg4, boolean jarg5, boolean jarg6, boolean jarg7);
  public final static native boolean Classifier_associate__SWIG_2(long jarg1, Classifier jarg1_, String jarg2, long jarg3, Results jarg3_, boolean jarg4, boolean jarg5, boolean jarg6);
  public final static native boolean Classifier_associate__SWIG_3(long jarg1, Classifier jarg1_, String jarg2, long jarg3, Results jarg3_, boolean jarg4, boolean jarg5);
  public final static native boolean Classifier_associate__SWIG_4(long jarg1, Classifier jarg1_, String jarg2, long jarg3, Results jarg3_, boolean given);
  public final static native boolean Classifier_associate__SWIG_5(long jarg1, Classifier jarg1_, String jarg2, long jarg3, Results jarg3_);
  public final static native boolean Classifier_associate__SWIG_6(long jarg1, Classifier jarg1_, String jarg2, String jarg3, long jarg4, Results jarg4_, boolean ghyph, boolean gsuffix, boolean gpre, boolean shyph, boolean ssuffix);
  public final static native boolean Classifier_associate__SWIG_7(long jarg1, Classifier jarg1_, String jarg2, String jarg3, long jarg4, Results jarg4_, boolean ghyph, boolean gsuffix, boolean gpre, boolean shyph);
  public final static native boolean Classifier_associate__SWIG_8(long jarg1, Classifier jarg1_, String jarg2, String jarg3, long jarg4, Results jarg4_, boolean ghyph, boolean gsuffix, boolean gpre);
  public final static native boolean Classifier_associate__SWIG_9(long jarg1, Classifier jarg1_, String jarg2, String jarg3, long jarg4, Results jarg4_, boolean ghyph, boolean gsuffix);
  public final static native boolean Classifier_associate__SWIG_10(long jarg1, Classifier jarg1_, String jarg2, String jarg3, long jarg4, Results jarg4_, boolean ghyph);
  public final static native boolean Classifier_associate__SWIG_11(long jarg1, Classifier jarg1_, String jarg2, String jarg3, long jarg4, Results jarg4_);
  public final static native boolean Classifier_associate__SWIG_12(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3, String jarg4, boolean ghyph, boolean gsuffix);
  public final static native boolean Classifier_associate__SWIG_13(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3, String jarg4, boolean ghyph);
  public final static native boolean Classifier_associate__SWIG_14(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3, String jarg4);
  /**
   * Unlike the associate calls, this takes no Results and returns a plain int.
   */
  public final static native int Classifier_decide(long jarg1, Classifier jarg1_, String jarg2, String jarg3);
  /**
   * Here the fourth argument is an int, matching the Classifier overloads that take hyph as an
   * int.
   */
  public final static native boolean Classifier_associate__SWIG_15(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3, int jarg4, boolean jarg5, boolean jarg6);
  public final static native boolean Classifier_associate__SWIG_16(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3, int jarg4, boolean jarg5);
  public final static native boolean Classifier_associate__SWIG_17(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3, int jarg4);
  public final static native boolean Classifier_associate__SWIG_18(long jarg1, Classifier jarg1_, long jarg2, Results jarg2_, String jarg3);
}
