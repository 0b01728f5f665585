/*
 * Maps each culture category to an int value fixed by the native classifier, using a closed set of
 * constants instead of a Java enum. Each constant asks native code for its value while the class
 * initializes, so the class cannot load until those native methods are linked. swigToEnum turns a
 * native int back into the matching constant, and toString gives the constant's name.
 */
package com.fennodor.name.classifier;

public final class CategoryCode {
  /**
   * Static fields initialize in textual order, so every constant here exists before the swigValues
   * array below collects them; if that array were declared above them, it would be filled with
   * nulls.
   */
  public final static CategoryCode CultureUnknown = new CategoryCode("CultureUnknown", NameClassifierJNI.CultureUnknown_get());
  public final static CategoryCode Anglo = new CategoryCode("Anglo", NameClassifierJNI.Anglo_get());
  public final static CategoryCode Arabic = new CategoryCode("Arabic", NameClassifierJNI.Arabic_get());
  public final static CategoryCode Chinese = new CategoryCode("Chinese", NameClassifierJNI.Chinese_get());
  public final static CategoryCode Hispanic = new CategoryCode("Hispanic", NameClassifierJNI.Hispanic_get());
  public final static CategoryCode Korean = new CategoryCode("Korean", NameClassifierJNI.Korean_get());
  public final static CategoryCode Russian = new CategoryCode("Russian", NameClassifierJNI.Russian_get());
  public final static CategoryCode French = new CategoryCode("French", NameClassifierJNI.French_get());
  public final static CategoryCode German = new CategoryCode("German", NameClassifierJNI.German_get());
  public final static CategoryCode Thai = new CategoryCode("Thai", NameClassifierJNI.Thai_get());
  public final static CategoryCode Indonesian = new CategoryCode("Indonesian", NameClassifierJNI.Indonesian_get());
  public final static CategoryCode Yoruban = new CategoryCode("Yoruban", NameClassifierJNI.Yoruban_get());
  public final static CategoryCode Farsi = new CategoryCode("Farsi", NameClassifierJNI.Farsi_get());
  public final static CategoryCode Pakistani = new CategoryCode("Pakistani", NameClassifierJNI.Pakistani_get());
  public final static CategoryCode Indian = new CategoryCode("Indian", NameClassifierJNI.Indian_get());
  public final static CategoryCode Japanese = new CategoryCode("Japanese", NameClassifierJNI.Japanese_get());
  public final static CategoryCode Afghani = new CategoryCode("Afghani", NameClassifierJNI.Afghani_get());
  public final static CategoryCode Vietnamese = new CategoryCode("Vietnamese", NameClassifierJNI.Vietnamese_get());
  public final static CategoryCode SouthwestAsian = new CategoryCode("SouthwestAsian", NameClassifierJNI.SouthwestAsian_get());
  public final static CategoryCode European = new CategoryCode("European", NameClassifierJNI.European_get());
  public final static CategoryCode Han = new CategoryCode("Han", NameClassifierJNI.Han_get());
  public final static CategoryCode MaxCultureNum = new CategoryCode("MaxCultureNum", NameClassifierJNI.MaxCultureNum_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Takes the direct path first: if value 1 belongs to the constant at index 1, it is returned
   * without a search. Otherwise it scans every entry. An int that matches no entry, such as -1,
   * throws IllegalArgumentException.
   */
  public static CategoryCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + CategoryCode.class + " with value " + swigValue);
  }

  private CategoryCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Every constant here uses this constructor. It stores the native value and moves swigNext past
   * it, but swigNext's own initializer runs after all constants are built and sets it back to 0.
   */
  private CategoryCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private CategoryCode(String swigName, CategoryCode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static CategoryCode[] swigValues = { CultureUnknown, Anglo, Arabic, Chinese, Hispanic, Korean, Russian, French, German, Thai, Indonesian, Yoruban, Farsi, Pakistani, Indian, Japanese, Afghani, Vietnamese, SouthwestAsian, European, Han, MaxCultureNum };
  /**
   * This initializer runs after the constants above, so swigNext ends at 0 whatever the
   * constructors left in it.
   */
  private static int swigNext = 0;
}
