/*
 * Lists the name field kinds as four constants numbered in Java rather than by native code.
 * swigToEnum maps an int back to its constant.
 */
package com.fennodor.name.classifier;

public final class FieldCode {
  public final static FieldCode NameFieldTypeUnknown = new FieldCode("NameFieldTypeUnknown");
  public final static FieldCode GivenName = new FieldCode("GivenName");
  public final static FieldCode SurName = new FieldCode("SurName");
  public final static FieldCode MaxFieldTypeNum = new FieldCode("MaxFieldTypeNum");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static FieldCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + FieldCode.class + " with value " + swigValue);
  }

  /**
   * swigNext starts at its default 0 while the constants are built, so NameFieldTypeUnknown gets
   * 0, GivenName 1, SurName 2 and MaxFieldTypeNum 3. Its later initializer then sets swigNext back
   * to 0.
   */
  private FieldCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  @SuppressWarnings("unused")
  private FieldCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  @SuppressWarnings("unused")
  private FieldCode(String swigName, FieldCode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static FieldCode[] swigValues = { NameFieldTypeUnknown, GivenName, SurName, MaxFieldTypeNum };
  private static int swigNext = 0;
}
