package com.norvono.core.handle;

import com.norvono.core.math.LongRange;

import java.io.Serializable;

/***********************************************************************
 * <P>  This defines a handle to a long primitive.  It has the enhanced
 * features of supporting the concept of "null" values and setting the
 * range of values that may validly be assigned to the handle.</P>
 ***********************************************************************/
public class LongHandle extends AbstractHandle implements PrimitiveReadableHandle, Handle,
							  Cloneable, Serializable {
   /*---------------------------------------------------------
    | Private instance variables.
    |--------------------------
    |
    | - value         - the current value of this handle.
    | - initialValue  - the value substituted for nulls.
    |----------------------------------------------------------*/
   private long      value;
   /**
    * Fixed at construction; every null state reads back as this value through getLongValue(), so a
    * null handle compares and hashes like one holding the initial value.
    */
   private final long      initialValue;
   private LongRange range;
   /**
    * Kept apart from value because a long has no null; value keeps its last contents while this
    * flag is set.
    */
   private boolean   nullValue;

   /***************************************************************
    | Blank constructor.
    |--------------------
    *--------------------------------------------------------------**/
   public LongHandle() {
      // Nullability is false and the range is LongRange.ALL, so every long is accepted and the
      // handle starts non-null at 0.
      this(0L, false, null);
   }
   /***************************************************************
    | Blank value, specified nullability constructor.
    |------------------------------------------------
    *--------------------------------------------------------------**/
   public LongHandle(boolean nullable) {
      this(0L, nullable, null);
   }
   /***************************************************************
    | Specified initial value with null substitute, non-nullable constructor.
    |------------------------------------------------------------------------
    *--------------------------------------------------------------**/
   public LongHandle(long initValue) {
      this(initValue, null);
   }
   /***************************************************************
    | Specified initial value with null substitute, nullability constructor.
    |-----------------------------------------------------------------------
    *--------------------------------------------------------------**/
   public LongHandle(long initValue, boolean nullable) {
      this(initValue, nullable, null);
   }
   /***************************************************************
    | Specified initial value with null substitute, overridden range, 
    | non-nullable constructor.
    |-------------------------------------------------------------------
    *--------------------------------------------------------------**/
   public LongHandle(long initValue, LongRange range) {
      this(initValue, false, range);
   }
   /***************************************************************
    | <P>Fully-specified constructor.  Sets up instance variables.</P>
    |       
    | <PRE><B>Parameters:</B>
    |    specifiedValue - the initial value for this handle.
    |                     This is the value that will be used as the
    |                     null substitute value.  Assigning a value
    |                     of null to the handle will set the null
    |                     state, but the underlying value type will 
    |                     be the value specified by this parameter.
    |    nullable       - whether or not the handle is allowed to
    |                     contain a "null" value.  (This refers to
    |                     the handle state -- not the underlying primitive
    |                     value type.
    |    range          - <code>null</code> yields the default
    |                     range of the underlying primitive data
    |                     type.  An instance of LongRange
    |                     restricts the validity of the data 
    |                     contained in this handle.  Setting the
    |                     value of this handle to a value within
    |                     the underlying primitive data type, but
    |                     outside of this range, will result in an
    |                     IllegalArgumentException being thrown.
    | </PRE>
    *--------------------------------------------------------------**/
   public LongHandle(long specifiedValue, boolean nullable, LongRange range) {
      super(nullable);
      // The check runs before any field is assigned, so a rejected value leaves no half-built
      // handle. A null range skips the check because it stands for the full range.
      if (range != null && !range.contains(specifiedValue)) {
	 throw new IllegalArgumentException("The specified value does not fall within the specified " +
					    "range.  value={ " + specifiedValue + " }, range={ " + range +
					    " }");
      }

      value = specifiedValue;
      // The initial value also becomes the null substitute, so it must pass the same range check
      // as any later value.
      initialValue = specifiedValue;
      // A handle always starts non-null, even when nullable is true; only a later doSetValue(null)
      // or setNull(true) sets the null state.
      nullValue = false;
      // A null range is stored as LongRange.ALL so setValue() and getRange() never have to test
      // for null.
      this.range = (range == null) ? LongRange.ALL : range;
   }
   /***************************************************************
    | <P>Returns the current value of this handle.  If the handle is
    | null, this returns null.</P>
    *--------------------------------------------------------------**/
   public Object getValue() {
      return (isNull()) ? null : new Long(getLongValue());
   }
   /***************************************************************
    | <P>Returns the data type of the values in this handle, which
    | is <code>Long.class</code>.</P>
    *--------------------------------------------------------------**/
   public final Class getValueType() {
      return (Long.class);
   }
   /***************************************************************
    | <P>Returns true if and only if this handle is currently in the
    | null state.</P>
    *--------------------------------------------------------------**/
   public boolean isNull() {
      return (nullValue);
   }
   /***************************************************************
    | Allows subclasses to change the null status simply and with
    | a fixed runtime cost.
    *--------------------------------------------------------------**/
   protected void setNull(boolean nullStatus) {
      nullValue = nullStatus;
   }
   /***************************************************************
    | Returns the value substituted for null states.
    *--------------------------------------------------------------**/
   public Object getNullSubstituteValue() {
      return (new Long(getInitialValue()));
   }
   /***************************************************************
    | Returns the value substituted for null states.
    *--------------------------------------------------------------**/
   public long getInitialValue() {
      return (initialValue);
   }
   /***************************************************************
    | Returns the current long value of this handle offering
    | a performant and typesafe long value.
    *--------------------------------------------------------------**/
   public long getLongValue() {
      // A null handle reports the initial value, not the last value set. Example: built with 5,
      // set to 9 and then to null, this returns 5.
      return (isNull()) ? getInitialValue() : value;
   }
   /***************************************************************
    * <P>Compare this handle to another one. If the other handle is
    * a LongHandle, the long value represented by each handle
    * will be compared and true will be returned if they are
    * equal or false will be returned if they are not equal. 
    * Otherwise, this performs an equal comparison between the
    * value of the handle and the relevant object.</P>
    *--------------------------------------------------------------**/
   public boolean handleEquals(Handle h) {
      if (h instanceof LongHandle) {
	 LongHandle lh = (LongHandle)h;
	 // Because of the null substitute, a null handle equals a non-null handle that holds its
	 // initial value.
	 return (this.getLongValue() == lh.getLongValue());
      } else {
	 return (super.valueEquals(h));
      }
   }
   /***************************************************************
    * <P>Compares the current value with the value in the specified
    * object.  An object may be considered equal to a LongHandle
    * value if it is equal to the Long object produced by its
    * current getValue() call.</P>
    *--------------------------------------------------------------**/
   public boolean valueEquals(Object o) {
      if (o == null) {
	 return (false);
      }
      // Only Long instances match. Integer.valueOf(3) never equals a handle holding 3L, while
      // handleEquals would parse or widen other types.
      if (!(o instanceof Long)) {
	 return (false);
      }
      Long lo = (Long)o;
      return (this.getLongValue() == lo.longValue());
   }
   /***************************************************************
    * <P>Returns a hash code derived from the current long value of
    * this handle.</P>
    *--------------------------------------------------------------**/
   public int valueHashCode() {
      // The cast keeps only the low 32 bits. Example: 4294967296L (2^32) hashes to 0, just like
      // 0L.
      return ((int)getLongValue());
   }
   /***************************************************************
    | Returns the restricted range of valid values that can exist
    | in this handle.  This sets the legal valid range of values
    | that may be assigned to this handle.
    *--------------------------------------------------------------**/
   public LongRange getRange() {
      return (range);
   }
   /***************************************************************
    | Allows the handle to safely alter its value based on context
    | specific criteria -- such as range tests.
    |       
    | <PRE><B>Parameters:</B>
    |    o - the object of the underlying primitive type (e.g. Long
    |        for long types) that this handle should update to.  A 
    |        null value may result in a null state in the handle or
    |        an exception being thrown, implementation-dependeng.
    | 
    | <B>Throws:</B>
    |    IllegalArgumentException - if the value is invalid for this
    |                                     handle in some way beyond
    |                                     basic type checking.
    | </PRE>
    *--------------------------------------------------------------**/
   protected void doSetValue(Object o) throws IllegalArgumentException {
      if (o == null) {
	 // A null state is set here whatever the nullability passed to the constructor; this method
	 // does not check it.
	 setNull(true);
	 return;
      }

      // setValue() clears the null flag only after the range check passes, so an out-of-range
      // value leaves both the null state and the old value as they were.
      setValue(interpretValue(o)); // Note that we set that flag in setValue(), too.
   }

   public static long interpretValue(Object o) throws NullPointerException, IllegalArgumentException {
      if (o == null) { throw new NullPointerException("The specified value cannot be null."); }
      // Number.longValue() truncates fractions and can wrap values past the long range. Example:
      // 3.9 becomes 3; 1e30 does not wrap as an int would, but is clamped by the double-to-long
      // conversion.
      if (o instanceof Number) {
	 Number n = (Number)o;
	 return (n.longValue());
      }

      // Any other object is parsed from its toString(). Surrounding whitespace is trimmed first,
      // so " 42 " yields 42.
      String t = o.toString();
      t = t.trim();
      try {
	 return (Long.parseLong(t));
      } catch (NumberFormatException nfe) {
	 throw new IllegalArgumentException("The specified object could not be interpretted as a long.  objectClass=[ " +
					    o.getClass().getName() + " ], object=[ " + o + " ], exception=[ " + nfe +
					    " ]");
      }
   }
   /***************************************************************
    | Allows the handle to safely alter its value based on context
    | specific criteria -- such as range tests.
    |       
    | <PRE><B>Parameters:</B>
    |    specifiedValue - the new value of this handle.
    | 
    | <B>Throws:</B>
    |    IllegalArgumentException - if the value is invalid for this
    |                                     handle in some way beyond
    |                                     basic type checking.
    | </PRE>
    *--------------------------------------------------------------**/
   public void setValue(long specifiedValue) throws IllegalArgumentException {
      // The range is tested before the null flag is cleared, so an out-of-range value changes
      // nothing.
      if (!getRange().contains(specifiedValue)) {
	 throw new IllegalArgumentException("The specified value does not fall within the valid range of " +
					    "allowed values.  value={ " + specifiedValue +
					    " }, range={ " + getRange() + " }");
      }
      setNull(false);
      this.value = specifiedValue;
   }
   /***************************************************************
    | Creates a clone of the current handle.
    *--------------------------------------------------------------**/
   public Object clone() {
      LongHandle h = null;
      // The handle implements Cloneable, so the catch should not be reached. The clone is shallow:
      // it shares the same LongRange instance.
      try { h = (LongHandle)super.clone(); } catch (CloneNotSupportedException cnse) {}
      return (h);
   }
   /***************************************************************
    | Returns a String representation of this handle.
    *--------------------------------------------------------------**/
   public String toString() {
      return (super.toString() + ", range=[ " + getRange() + " ]");
   }
}
