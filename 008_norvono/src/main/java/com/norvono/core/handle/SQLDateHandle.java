package com.norvono.core.handle;

import com.norvono.core.time.TemporalRange;
import com.norvono.core.time.TimeUtilities;

import java.io.Serializable;

/***********************************************************************
 * A Handle implementation for java.sql.Date instances.
 ***********************************************************************/
public class SQLDateHandle extends AbstractHandle
			   implements Handle, Cloneable, Serializable {
   /*---------------------------------------------------------
    | Private instance variables.
    |----------------------------
    |
    | - value  - the current value of this handle.
    | - range  - the range of values this date to which this handle
    |            may safely point.
    |----------------------------------------------------------*/
   private java.sql.Date value;
   /**
    * Never null after construction; a null range passed in becomes TemporalRange.ALL.
    */
   private TemporalRange range;

   /***************************************************************
    * <P>A default, no-argument constrctor.  This simply calls the
    * 3-arg constructor.</P>
    *--------------------------------------------------------------*/
   public SQLDateHandle() {
      this(null, true, null);
   }
   /***************************************************************
    * <P>Constructor with a range and no initial value.  This simply
    * calls the 3-arg constructor.</P>
    *--------------------------------------------------------------*/
   public SQLDateHandle(TemporalRange range) {
      this(null, true, range);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value with a
    * default nullability.</P>
    *--------------------------------------------------------------*/
   public SQLDateHandle(java.sql.Date value) {
      this(value, true, null);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value and 
    * nullability.</P>
    *--------------------------------------------------------------*/
   public SQLDateHandle(java.sql.Date value, boolean nullable)
      throws NullPointerException {
      this(value, nullable, null);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value and 
    * range.</P>
    *--------------------------------------------------------------*/
   public SQLDateHandle(java.sql.Date value, TemporalRange range)
      throws IllegalArgumentException {
      this(value, true, range);
   }
   /***************************************************************
    * <P>Advanced/fully-specified constructor that allows setting 
    * or all relevant data:  initial value, nullability, and
    * range.</P>
    *--------------------------------------------------------------*/
   public SQLDateHandle(java.sql.Date value, boolean nullable, TemporalRange range)
      throws NullPointerException, IllegalArgumentException {
      super(nullable);
      // When nullable is false, the null check is made first and the range is never consulted for
      // a null value.
      if ((!nullable) && (value == null)) {
	 throw new NullPointerException("The specified initial value cannot be null if the " +
					"specified nullability is false.");
      } else if ((value != null) && (range != null) && (!range.contains(value))) {
	 throw new IllegalArgumentException("The specified value does not fall within the specified " +
					    "range.  value={ " + value + " }, range={ " + range + " }");
      }
      // The stored value comes from TimeUtilities.unmodifiableSQLDate, so the value held is the
      // one that helper returns, not the caller's instance itself.
      this.value = TimeUtilities.unmodifiableSQLDate(value);
      // A null range is replaced by TemporalRange.ALL so doSetValue() can call contains() without
      // a null test.
      this.range = (range == null) ? TemporalRange.ALL : range;
   }

   /***************************************************************
    * <P>Returns the current value of this handle.</P>
    *--------------------------------------------------------------**/
   public Object getValue() {
      return (getSQLDateValue());
   }
   /***************************************************************
    * <P>Returns the Class emblematic of the type of class this handle
    * is supporting:  <code>java.sql.Date.class</code>.</P>
    *--------------------------------------------------------------**/
   public final Class getValueType() {
      return (java.sql.Date.class);
   }
   /***************************************************************
    * <P>Returns true if and only if the current value of this handle 
    * is a null date.</P>
    *--------------------------------------------------------------**/
   public boolean isNull() {
      // Null state here means a null stored date; there is no null substitute as in LongHandle.
      return (getValue() == null);
   }
   /***************************************************************
    * <P>Returns the strongly typed value of this handle.</P>
    *--------------------------------------------------------------**/
   public java.sql.Date getSQLDateValue() {
      return (value);
   }
   /***************************************************************
    * <P>Returns the temporal restrictions on the possible values for
    * this handle.</P>
    *--------------------------------------------------------------**/
   public TemporalRange getRange() {
      return (range);
   }
   /***************************************************************
    * <P>Used to set the value of this handle.</P>
    *       
    * <PRE><B>Parameters:</B>
    *    o - the value to set this handle to.
    * 
    * <B>Throws:</B>
    *    IllegalArgumentException - if the specified value is 
    *                                     illegal.
    * </PRE>
    *--------------------------------------------------------------**/
   protected void doSetValue(Object o) throws IllegalArgumentException {
      if (o == null) {
	 // Setting null skips the range check and, as with the other handles, this method does not
	 // check nullability.
	 value = null;
	 return;
      }

      // The input is converted before the range check. A value that cannot be interpreted throws
      // IllegalArgumentException and leaves the current value unchanged.
      java.sql.Date d = interpretValue(o);
      TemporalRange validationLimit = getRange();
      if (!validationLimit.contains(d)) {
	 throw new IllegalArgumentException("The specified java.sql.Date is not within the legal range of " +
					    "values for this handle.  value={ " + d + " }, range={ " +
					    validationLimit + " }");
      }

      value = d;
   }

   public static java.sql.Date interpretValue(Object o) throws NullPointerException, IllegalArgumentException {
      /* Very lenient handling of incoming input to jam it into the handle... */
      if (o == null) { throw new NullPointerException("The specified value cannot be null."); }
      // The java.sql.Date test must come before the java.util.Date test, since java.sql.Date is a
      // subclass and would otherwise take the millisecond path.
      if (o instanceof java.sql.Date) {
	 return (TimeUtilities.unmodifiableSQLDate((java.sql.Date)o));
      }
      if (o instanceof java.util.Date) {
	 // Any other java.util.Date, including Timestamp, is reduced to its millisecond time before it
	 // is wrapped.
	 return (TimeUtilities.unmodifiableSQLDate(TimeUtilities.getMillisecondTime((java.util.Date)o)));
      }

      String t = o.toString();
      t = t.trim();
      try {
	 // The text is first tried as a date string. If that fails for any reason, it is retried as a
	 // millisecond count. Example: "0" fails as a date and becomes epoch 0 ms.
	 return (TimeUtilities.parseSQLDate(t));
      } catch (Exception e) {
	 try {
	    return (TimeUtilities.unmodifiableSQLDate(Long.parseLong(t)));
	 } catch (NumberFormatException nfe) {
	    // Only the NumberFormatException from the millisecond attempt is reported; the exception
	    // from the date parse is dropped.
	    throw new IllegalArgumentException("The specified object could not be interpretted as a java.sql.Date.  objectClass=[ " +
					       o.getClass().getName() + " ], object=[ " + o + " ], exception=[ " + nfe + " ]");
	 }
      }
   }

   public Object clone() {
      SQLDateHandle h = null;
      // The clone is shallow. It shares the range and the stored date instance with the original.
      try { h = (SQLDateHandle)super.clone(); } catch (CloneNotSupportedException e) { }
      return (h);
   }

   public String toString() {
      return (super.toString() + ", range=[ " + getRange() + " ]");
   }

}
