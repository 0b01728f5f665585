/*
 * Holds the native decision outcomes as five constants whose int values are read from native code
 * during class initialization. swigToEnum maps a native int back to its constant, and toString
 * gives the name.
 */
package com.fennodor.name.classifier;

public final class DecisionCode {
  public final static DecisionCode UNDECIDABLE = new DecisionCode("UNDECIDABLE", NameClassifierJNI.UNDECIDABLE_get());
  public final static DecisionCode SINGLE_CATEGORY = new DecisionCode("SINGLE_CATEGORY", NameClassifierJNI.SINGLE_CATEGORY_get());
  public final static DecisionCode SINGLE_GROUP = new DecisionCode("SINGLE_GROUP", NameClassifierJNI.SINGLE_GROUP_get());
  public final static DecisionCode MULTIPLE_CATEGORIES = new DecisionCode("MULTIPLE_CATEGORIES", NameClassifierJNI.MULTIPLE_CATEGORIES_get());
  public final static DecisionCode MULTIPLE_GROUPS = new DecisionCode("MULTIPLE_GROUPS", NameClassifierJNI.MULTIPLE_GROUPS_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns directly from the array when the value equals its own index. Otherwise it scans all
   * five entries, and an int that matches none throws IllegalArgumentException.
   */
  public static DecisionCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DecisionCode.class + " with value " + swigValue);
  }

  private DecisionCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DecisionCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DecisionCode(String swigName, DecisionCode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * This array must stay after the constants, because static fields initialize in textual order
   * and an earlier array would hold nulls.
   */
  private static DecisionCode[] swigValues = { UNDECIDABLE, SINGLE_CATEGORY, SINGLE_GROUP, MULTIPLE_CATEGORIES, MULTIPLE_GROUPS };
  private static int swigNext = 0;
}
